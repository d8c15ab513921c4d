/*
 * Shared base for the app's activities. The lifecycle callbacks mark the app visible in
 * MyVisibilityManager from onCreate and onResume, mark it invisible from onPause and onDestroy,
 * and refresh the options menu each time. Setting a layout binds ButterKnife views, and toolbar
 * setup applies title colors and a custom font to the first TextView in the toolbar. A reference
 * counter lets several callers share one tagged ProgressDialogFragment, which closes only after as
 * many dismissDialog calls as showDialog calls. Helpers also show an indefinite progress snackbar
 * and several popup dialogs through the activity's fragment manager.
 */
package com.alterio.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.manager.MyVisibilityManager;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.ui.dialogs.PushHtmlDialogFragment;
import com.alterio.ui.dialogs.ValoreAlterioDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Picks which drawable showHomeUpButton(TypeIconHomeAsUp) installs as the home-as-up
     * indicator.
     */
    public enum TypeIconHomeAsUp{
        BACK_WHITE, CLOSE_WHITE, CLOSE_BLACK
    }

    /**
     * Snackbar from the latest showSnackBarImportingRuns call; dismissSnackBarImportingRuns only
     * reaches this one.
     */
    private Snackbar mSnackbar;
    /**
     * Counts showDialog calls not yet matched by dismissDialog; the shared progress dialog stays
     * up while this is above zero.
     */
    private int mCountDialogs = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyVisibilityManager.setIsVisible(true);
        // Asks the framework to recreate the options menu, so onCreateOptionsMenu runs again with
        // the updated state.
        this.invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyVisibilityManager.setIsVisible(true);
        this.invalidateOptionsMenu();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Tracker cleanup gets the application context, which outlives this activity.
        MPTracker.onDestroy(getApplicationContext());
        MyVisibilityManager.setIsVisible(false);
    }

    protected void setTitle(String title) {
        // Null or empty titles are ignored, which also keeps capitalize from reading charAt(0) of
        // an empty string; for example, "settings" becomes "Settings".
        if (title != null && !TextUtils.isEmpty(title)) {
            title = capitalize(title);
            super.setTitle(title);
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; s must be non-empty.
     */
    private static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyVisibilityManager.setIsVisible(false);
        this.invalidateOptionsMenu();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after super.setContentView lets ButterKnife find the views just inflated; only
        // this layout-ID overload binds.
        ButterKnife.bind(this);
    }

    /**
     * id must name a Toolbar in the current content view, so setContentView has to run first;
     * otherwise findViewById yields null and the toolbar calls fail.
     */
    protected void setActionBar(@IdRes int id) {
        final Toolbar toolbar = (Toolbar) findViewById(id);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
        updateFont(toolbar);
    }

    protected void setActionBar(@IdRes int id, int colorRes) {
        final Toolbar toolbar = (Toolbar) findViewById(id);
        setSupportActionBar(toolbar);
        // Colors are set after setSupportActionBar because the override below paints the title
        // white_ghost; this order lets colorRes win.
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), colorRes));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(getApplicationContext(), colorRes));
        updateFont(toolbar);
    }

    protected void showSnackBarImportingRuns(View view) {
        // With empty text and LENGTH_INDEFINITE, the bar shows only the custom view and stays up
        // until dismissSnackBarImportingRuns.
        mSnackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) mSnackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        // INVISIBLE, not GONE, keeps the default text view's space in the layout.
        textView.setVisibility(View.INVISIBLE);
        View snackView = LayoutInflater.from(this).inflate(R.layout.custom_snackbar_import_runs, null);
        ProgressBar lProgressBar = (ProgressBar) snackView.findViewById(R.id.progressbar_infinite);
        int lColor = ContextCompat.getColor(getApplicationContext(),R.color.pink_cherry);
        lProgressBar.getIndeterminateDrawable().setColorFilter(lColor, PorterDuff.Mode.SRC_IN);
        // Index 0 places the custom view before the snackbar's own children.
        snackbarLayout.addView(snackView, 0);
        ViewGroup group = ((ViewGroup) mSnackbar.getView());
        group.setBackgroundColor(ContextCompat.getColor(this, R.color.green_wasabi));
        mSnackbar.show();
    }

    protected void dismissSnackBarImportingRuns() {
        // Does nothing if no snackbar was made or it is already hidden.
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        // Every toolbar passed here gets the white_ghost title and the custom font, including
        // those set through setActionBar; toolbar must not be null.
        super.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost));
        updateFont(toolbar);
    }

    protected void showHomeUpButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            Drawable actionBarIcon = getResources().getDrawable(R.drawable.ic_back_light);
            // SRC_ATOP tints the drawable's opaque pixels white_ghost.
            actionBarIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.white_ghost), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(actionBarIcon);
        }
    }

    protected void showHomeUpButton(TypeIconHomeAsUp pTypeIconHomeUp) {
        // Runs the plain version first to enable the up button and title, then swaps in an
        // untinted drawable for the chosen type; nothing changes if there is no action bar.
        showHomeUpButton();
        if (getSupportActionBar() != null) {
            switch (pTypeIconHomeUp) {
                case BACK_WHITE:
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_light);
                    break;
                case CLOSE_WHITE:
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_light);
                    break;
                case CLOSE_BLACK:
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black);
                    break;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes this activity instead of navigating to a declared parent.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void updateFont(Toolbar pToolbar) {
        if (pToolbar == null)
            return;
        // Only the first TextView child gets the font; the loop stops there, so later TextViews
        // keep theirs.
        for (int i = 0; i < pToolbar.getChildCount(); i++) {
            final View lView = pToolbar.getChildAt(i);
            if (lView instanceof TextView) {
                final TextView lTextView = (TextView) lView;
                CustomFontHelper.setCustomFont(lTextView, getApplicationContext(), 1);
                break;
            }
        }
    }

    /**
     * pTag is the fragment tag used for the dialog; the listener closes the dialog when it reports
     * cancel.
     */
    public void showPopUpHtml(String pMsg, String pTag) {
        final PushHtmlDialogFragment mFragment;
        mFragment = PushHtmlDialogFragment.newInstance(pMsg);
        mFragment.setListener(new PushHtmlDialogFragment.OnPushHtmlListener() {
            @Override
            public void onCancel() {
                mFragment.dismiss();
            }
        });
        mFragment.show(getSupportFragmentManager(), pTag);
    }


    /**
     * Returns the value under key in a JSON object string; a missing key or malformed JSON throws
     * JSONException, which is logged to Crashlytics and turned into null.
     */
    public String trimMessage(String json, String key){
        String trimmedString = null;

        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }

        return trimmedString;
    }

    public void showDialogLoading() {
        showDialog(getString(R.string.loading), true);
    }

    /**
     * Only one ProgressDialogFragment exists per tag, so if one is already present the new message
     * and style are ignored, but the count still rises. For example, two showDialog calls give a
     * count of 2, so the first dismissDialog leaves the dialog open and the second closes it.
     */
    public void showDialog(String pMensaje, boolean pCircular) {
        mCountDialogs++;
        ProgressDialogFragment progress;
        FragmentManager fm = getSupportFragmentManager();
        progress = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
        if (progress == null)
            progress = ProgressDialogFragment.newInstance(pMensaje, pCircular);
        if (!progress.isAdded()) {
            // The user can cancel the dialog, which does not change mCountDialogs.
            progress.setCancelable(true);
            progress.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    public void dismissDialog() {
        try {
            mCountDialogs--;
            ProgressDialogFragment progress;
            FragmentManager fm = getSupportFragmentManager();
            progress = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
            // Closes only when every show is matched, then resets the counter to zero so the next
            // cycle starts from zero.
            if (progress != null && mCountDialogs <= 0) {
                progress.dismiss();
                mCountDialogs = 0;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows a new ValoreAlterioDialogFragment under its own TAG on each call, with no check for
     * one already showing.
     */
    public void showPopUpValoreApp() {
        final ValoreAlterioDialogFragment mFragment;

        mFragment = ValoreAlterioDialogFragment.newInstance();
        mFragment.show(getSupportFragmentManager(), ValoreAlterioDialogFragment.TAG);
    }

}
