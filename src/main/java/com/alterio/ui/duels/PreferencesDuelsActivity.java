/*
 * Lets the user view and edit their duel preferences: whether duels are auto-accepted, and a
 * maximum distance for distance-type duels and for speed-type duels. onCreate shows greyed
 * defaults and asks DuelsApiServer for the saved preferences. A successful reply fills the screen
 * through setPreferencesInScreen, while any failure shows an error toast and closes the screen.
 * Dialog picks are kept in two int fields where 0 means no pick yet, so the server value is used
 * instead. The toolbar save action sends the switch state and both distances, and returns
 * RESULT_OK when the server accepts them.
 */
package com.alterio.ui.duels;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.DuelsApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.preferences.UserDuelPreferences;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.duels.SelectDistanceDuelDialog;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.UnitsUtils;

import org.json.JSONObject;

public class PreferencesDuelsActivity extends BaseActivity {

    /**
     * Also passed as the request tag to both DuelsApiServer calls.
     */
    public final static String TAG = "PreferencesDuelsActivity";

    /**
     * Switches between the two drawables below as auto-accept is turned on or off.
     */
    @BindView(R.id.icon_auto_accept_preferences)
    ImageView mImageAutoAccept;
    @BindDrawable(R.drawable.ic_auto_default)
    Drawable mIconAutoAcceptDefault;
    @BindDrawable(R.drawable.ic_auto_grey)
    Drawable mIconAutoAcceptGrey;
    /**
     * Its checked state is what save sends as auto-accept; its change listener is attached only
     * once the preferences have loaded.
     */
    @BindView(R.id.switch_auto_accept_enable)
    SwitchCompat mSwitchAutoAccept;
    @BindView(R.id.title_duel_distance)
    CustomTextView mTitleDuelDistance;
    @BindView(R.id.button_distance)
    CustomTextView mButtonDistance;
    @BindView(R.id.button_change_distance)
    CustomTextView mButtonChangeDistance;
    @BindView(R.id.button_speed)
    CustomTextView mButtonSpeed;
    @BindView(R.id.button_change_speed)
    CustomTextView mButtonChangeSpeed;

    /**
     * Null until getPreferences parses a reply; the distance click handlers read it when no pick
     * has been made, and save refuses to send while it is null.
     */
    private UserDuelPreferences mPreferencesUserDuel;

    /**
     * Evaluated once when the activity is built and used only for the title text; the other
     * methods read UserLogged.getUserUnit again on each call.
     */
    private boolean mUnitInMetrical = UserLogged.getUserUnit().equals("km") ? true : false;
    /**
     * 0 means the user has not picked a value on this screen, so the server value is used. For
     * example, if the server holds 10 and the dialog is never opened, save sends 10; after a pick
     * of 21 it sends 21.
     */
    private int mDistanceDuelDistance = 0;
    /**
     * Same rule as the distance field, for speed-type duels.
     */
    private int mDistanceDuelSpeed = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which uses the bound views.
        setContentView(R.layout.activity_preferences_duels);
        setActionBar(R.id.toolbar_duel_preferences);
        showHomeUpButton();
        GATracker.trackScreen(PreferencesDuelsActivity.this,  "Duel_preference");
        // Shows the off state until the server reply arrives.
        initViews();
        // Runs last; the request is asynchronous and the screen is filled from its callback.
        getPreferences();

    }

    /**
     * Set the save button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A TextView is used as the action view so that the item shows as bold text; its clicks go
        // to onClickSavePreferences, not to onOptionsItemSelected.
        TextView button_save = new TextView(getApplicationContext());
        button_save.setText(getString(R.string.save).toUpperCase());
        button_save.setClickable(true);
        button_save.setTextColor(getResources().getColor(R.color.white_ghost));
        button_save.setOnClickListener(onClickSavePreferences);
        button_save.setPadding(5, 0, 30, 0);
        TypedValue outValue = new TypedValue();
        // Resolves the theme attribute to a drawable resource id, so the text gets the theme's
        // standard touch feedback.
        getApplicationContext().getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        button_save.setBackgroundResource(outValue.resourceId);
        button_save.setTypeface(null, Typeface.BOLD);
        button_save.setTextSize(14);
        // Item id 0 with order 1, always shown in the toolbar.
        menu.add(Menu.NONE, 0, 1, R.string.save).setActionView(button_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    private void initViews() {

        // Off state until setPreferencesInScreen applies the saved value.
        mImageAutoAccept.setImageDrawable(mIconAutoAcceptGrey);
        mSwitchAutoAccept.setChecked(false);

        // title meters d'un duel
        mTitleDuelDistance.setText(mUnitInMetrical ? getString(R.string.kms_you_have_to_run) : getString(R.string.miles_you_have_to_run));
    }

    /**
     * Tapping the whole row toggles the switch; once setPreferencesInScreen has added the
     * listener, this also refreshes the icons and the enabled buttons.
     */
    @OnClick(R.id.layout_container_duel_auto_accept)
    void onClickLayoutAutoAccept(View view) {
        // Al clic al divisor també es modificará el estat del switchcompat
        mSwitchAutoAccept.setChecked(!mSwitchAutoAccept.isChecked());
    }

    @OnClick(R.id.button_distance)
    void onClickDistance(View view) {
        // Preselects the local pick, or the server's distance-type value when there is no pick
        // yet; the choice is capped at Duel.MAX_DISTANCE_DISTANCE.
        showPopupSelectDistance(true,
                (mDistanceDuelDistance == 0) ? mPreferencesUserDuel.getType().getUserDuelPreferenceKmType().getDistance() : mDistanceDuelDistance,
                Duel.MAX_DISTANCE_DISTANCE);
    }

    @OnClick(R.id.button_change_distance)
    void onClickChangeDistance(View view) {
        // Does the same as onClickDistance, for the second button in the distance row.
        showPopupSelectDistance(true,
                (mDistanceDuelDistance == 0) ? mPreferencesUserDuel.getType().getUserDuelPreferenceKmType().getDistance() : mDistanceDuelDistance,
                Duel.MAX_DISTANCE_DISTANCE);
    }

    @OnClick(R.id.button_speed)
    void onClickSpeed(View view) {
        // Preselects the local pick, or the server's speed-type value when there is no pick yet;
        // the choice is capped at Duel.MAX_DISTANCE_SPEED.
        showPopupSelectDistance(false,
                (mDistanceDuelSpeed == 0) ? mPreferencesUserDuel.getType().getUserDuelPreferenceSpeedType().getDistance() : mDistanceDuelSpeed,
                Duel.MAX_DISTANCE_SPEED);
    }

    @OnClick(R.id.button_change_speed)
    void onClickChangeSpeed(View view) {
        // Does the same as onClickSpeed, for the second button in the speed row.
        showPopupSelectDistance(false,
                (mDistanceDuelSpeed == 0) ? mPreferencesUserDuel.getType().getUserDuelPreferenceSpeedType().getDistance() : mDistanceDuelSpeed,
                Duel.MAX_DISTANCE_SPEED);
    }

    /**
     * Obre el popup per seleccionar un rang de distancia del duel
     */
    private void showPopupSelectDistance(final boolean typeDistance, int currentSelectedDistance, int max) {
        // typeDistance decides where the result goes: true stores it in mDistanceDuelDistance,
        // false stores it in mDistanceDuelSpeed.
        SelectDistanceDuelDialog dialog = SelectDistanceDuelDialog.newInstance(getString(R.string.select_distance_max), currentSelectedDistance, max);
        dialog.show(getSupportFragmentManager(), SelectDistanceDuelDialog.TAG);
        // The pick updates the field first and then the label, because the label methods read the
        // field.
        dialog.setListener(new SelectDistanceDuelDialog.OnDistanceSelectedListener() {
            @Override
            public void onDistanceSelected(int distance) {
                if (typeDistance) {
                    mDistanceDuelDistance = distance;
                    setDistanceDuelDistance();
                }
                else {
                    mDistanceDuelSpeed = distance;
                    setDistanceDuelSpeed();
                }
            }
        });
    }

    /***
     * Obtenir del servidor les preferencies de l'usuari actual
     */
    private void getPreferences() {

        // Every branch of both callbacks below dismisses this loading dialog.
        showDialogLoading();
        DuelsApiServer.getPreferences(new Response.Listener<String>() {

            @Override
            public void onResponse(String preferencesResponse) {
                try {
                    // Dismissed first so the dialog closes even if parsing throws.
                    dismissDialog();
                    // On a null reply the screen stays in its initial state and
                    // mPreferencesUserDuel stays null, so save shows the access error.
                    if (preferencesResponse != null) {
                        JSONObject jsonObjectResponse = new JSONObject(preferencesResponse);
                        // Expects the preferences under the "data" key; a missing key throws a
                        // JSONException, which the catch below handles.
                        JSONObject jsonUserDuelPreferences = jsonObjectResponse.getJSONObject("data");
                        // A null result leads to the error toast and closes the screen.
                        mPreferencesUserDuel = UserDuelPreferences.buildFromJSON(jsonUserDuelPreferences);
                        if (mPreferencesUserDuel != null) {
                            // Mostrem les preferencies guardades de l'usuari
                            setPreferencesInScreen();
                        }
                        else {

                            // Mostra un toast d'error de accedir al servidor i tanca la finestre
                            finish();
                            Toast.makeText(getApplicationContext(), getString(R.string.error_access_preferences), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    // Any exception from parsing or from setPreferencesInScreen is logged, shown
                    // as a toast, and closes the screen.
                    Crashlytics.logException(e);
                    dismissDialog();
                    e.printStackTrace();

                    // Mostra un toast d'error de accedir al servidor i tanca la finestra
                    Toast.makeText(getApplicationContext(), getString(R.string.error_access_preferences), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network and HTTP errors follow the same path as a parse failure.
                Crashlytics.logException(error);
                dismissDialog();
                error.printStackTrace();

                // Mostra un toast d'error de accedir al servidor i tanca la finestra
                Toast.makeText(getApplicationContext(), getString(R.string.error_access_preferences), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, TAG);

    }

    /**
     * Posa les preferencies guardades al servidor
     */
    private void setPreferencesInScreen() {

        mImageAutoAccept.setImageDrawable(
                (mPreferencesUserDuel.isAutoAccept()) ? mIconAutoAcceptDefault : mIconAutoAcceptGrey);

        // Checked before the listener is attached, so this call does not trigger it; the next line
        // applies the state directly.
        mSwitchAutoAccept.setChecked(mPreferencesUserDuel.isAutoAccept());
        setIsEnableLayoutsTypeDuel(mPreferencesUserDuel.isAutoAccept());
        // From here on, each toggle refreshes the icons and enables or disables the distance
        // controls.
        mSwitchAutoAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                setIsEnableLayoutsTypeDuel(isChecked);
            }
        });

        // Stored in km. A value of 0 or less shows the prompt text and hides the change button; a
        // positive value shows the amount with its unit.
        int distance = mPreferencesUserDuel.getType().getUserDuelPreferenceKmType().getDistance();
        if (distance > 0) {

            // Mostrem les kilometres
            if (UserLogged.getUserUnit().equals("km")) {
                mButtonDistance.setText(distance + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
            }

            // Cas que sigui en milles
            else {
                // Converted with UnitsUtils.getMilesFromKms when the user's unit is not "km"; for
                // example, a stored 10 is shown as the miles value that helper returns for 10.
                mButtonDistance.setText(
                        UnitsUtils.getMilesFromKms(distance) + " "
                        + UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
            }

            mButtonChangeDistance.setVisibility(View.VISIBLE);
        }
        else {
            mButtonChangeDistance.setVisibility(View.GONE);
            mButtonDistance.setText(getString(R.string.select_distance_max));
        }

        // Same display rule as above, for the speed-type distance.
        distance = mPreferencesUserDuel.getType().getUserDuelPreferenceSpeedType().getDistance();
        if (distance > 0) {

            if (UserLogged.getUserUnit().equals("km")) {
                mButtonSpeed.setText(distance + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
            }
            else {
                mButtonSpeed.setText(
                        UnitsUtils.getMilesFromKms(distance) + " "
                                + UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
            }

            mButtonChangeSpeed.setVisibility(View.VISIBLE);
        }
        else {
            mButtonChangeSpeed.setVisibility(View.GONE);
            mButtonSpeed.setText(getString(R.string.select_distance_max));
        }
    }

    /***
     * Posa a la vista la distancia seleccionada del duel rang distancia
     */
    private void setDistanceDuelDistance() {

        // Formats the picked value in the same way as setPreferencesInScreen, and always shows the
        // change button.
        if (UserLogged.getUserUnit().equals("km")) {
            mButtonDistance.setText(mDistanceDuelDistance + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
        }
        else {
            mButtonDistance.setText(
                    UnitsUtils.getMilesFromKms(mDistanceDuelDistance) + " " +
                            UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
        }

        mButtonChangeDistance.setVisibility(View.VISIBLE);
    }

    /**
     * Posa a la vista la distancia seleccionada del duel rang velocitat
     */
    private void setDistanceDuelSpeed() {

        // Formats the speed pick in the same way as setDistanceDuelDistance.
        if (UserLogged.getUserUnit().equals("km")) {
            mButtonSpeed.setText(mDistanceDuelSpeed + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
        }
        else {
            mButtonSpeed.setText(
                    UnitsUtils.getMilesFromKms(mDistanceDuelSpeed) + " " +
                            UserLogged.getUserLogged().getDistanceUnitDisplay(getApplicationContext()));
        }

        mButtonChangeSpeed.setVisibility(View.VISIBLE);
    }

    /***
     * Activa el desactiva la vista els selectors de tipus de duel segons el aceptació
     * o denegació del usuari
     * @param isChecked indica si esta activat l'automatic accept o no
     */
    private void setIsEnableLayoutsTypeDuel(boolean isChecked) {

        mImageAutoAccept.setImageDrawable(
                (isChecked) ? mIconAutoAcceptDefault : mIconAutoAcceptGrey);

        // When enabled, a transparent filter leaves the icons in their own colours; when disabled,
        // a translucent white overlay fades them.
        if (isChecked) {
            ((ImageView) findViewById(R.id.icon_duel_distance)).setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            ((ImageView) findViewById(R.id.icon_duel_speed)).setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), R.color.transparent));
        }
        else {
            ((ImageView) findViewById(R.id.icon_duel_distance)).setColorFilter(
                    Color.parseColor("#90ffffff"));
            ((ImageView) findViewById(R.id.icon_duel_speed)).setColorFilter(
                    Color.parseColor("#90ffffff"));
        }

        // Disabling these stops their click handlers; the row handlers below show a toast that
        // explains why.
        findViewById(R.id.title_duel_distance).setEnabled(isChecked);
        findViewById(R.id.button_distance).setEnabled(isChecked);
        findViewById(R.id.button_change_distance).setEnabled(isChecked);
        findViewById(R.id.title_duel_speed).setEnabled(isChecked);
        findViewById(R.id.button_speed).setEnabled(isChecked);
        findViewById(R.id.button_change_speed).setEnabled(isChecked);
    }

    /**
     * Save handler attached to the toolbar text button built in onCreateOptionsMenu.
     */
    View.OnClickListener onClickSavePreferences = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No es pugui estar sol·licitan per pulsar varias vegades
            ViewHelper.blockViewShortTime(view);
            // Stops before the saving dialog or any request when there is no usable network.
            if (!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())) return;
            // Without loaded preferences there is no fallback for distances that were not picked.
            if (mPreferencesUserDuel == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_access_preferences), Toast.LENGTH_SHORT).show();
                return;
            }

            // The analytics label records only the switch state.
            GATracker.trackEvent(getApplicationContext(), "duel_preferences_save",
                    (mSwitchAutoAccept.isChecked()) ? "automatic_accept_on" : "automatic_accept_off");
            // Dismissed in both the success callback and the error callback.
            showDialog(getString(R.string.run_edit_saving), true);

            // Guardar el estat de AutoAccept, i el rang de distancies en kms/miles del duels
            DuelsApiServer.savePreferences(mSwitchAutoAccept.isChecked(),
                    (mDistanceDuelDistance == 0) ? mPreferencesUserDuel.getType().getUserDuelPreferenceKmType().getDistance() : mDistanceDuelDistance,
                    (mDistanceDuelSpeed == 0) ? mPreferencesUserDuel.getType().getUserDuelPreferenceSpeedType().getDistance() : mDistanceDuelSpeed,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                dismissDialog();
                                android.widget.Toast.makeText(getApplicationContext(), getString(R.string.save_preferences_status_ok), Toast.LENGTH_SHORT).show();
                                // Retornem RESULT_OK: s'han canviat les preferencies
                                setResult(RESULT_OK);
                                finish();

                            } catch (Exception e) {
                                dismissDialog();
                                Crashlytics.logException(e);
                                e.printStackTrace();

                                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the screen stays open, so the user can save
                            // again.
                            dismissDialog();
                            Crashlytics.logException(error);
                            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }, TAG);
        }
    };

    /**
     * Acts only while auto-accept is off, with a toast explaining that the distance cannot be
     * changed; when auto-accept is on, the tap does nothing here.
     */
    @OnClick(R.id.layout_preferences_duel_distance)
    void onClickLayoutPreferencesDistance(View view) {

        // Si no esta activat el switch de aceptar automaticament el duels
        if (!mSwitchAutoAccept.isChecked()) {

            // No es pugui estar sol·licitan per pulsar varias vegades
            ViewHelper.blockViewShortTime(view);

            Toast.makeText(getApplicationContext(), getString(R.string.message_modify_distance_with_auto_accept_disable),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same rule as the distance row, for the speed row.
     */
    @OnClick(R.id.layout_preferences_duel_speed)
    void onClickLayoutPreferencesSpeed(View view) {

        // Si no esta activat el switch de aceptar automaticament el duels
        if (!mSwitchAutoAccept.isChecked()) {

            // No es pugui estar sol·licitan per pulsar varias vegades
            ViewHelper.blockViewShortTime(view);

            Toast.makeText(getApplicationContext(), getString(R.string.message_modify_distance_with_auto_accept_disable),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
