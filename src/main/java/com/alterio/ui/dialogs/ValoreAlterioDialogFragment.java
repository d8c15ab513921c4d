/*
 * Asks the user to rate the app with stars, then steers them by score. A five-star rating locks
 * the bar and offers a store review, while a lower rating shows a feedback form of four checkboxes
 * and a free-text description. Each rating change is sent to the server at once through sendStars,
 * separately from any later review or feedback. A checkbox, hidden once any rating is given,
 * writes the don't-show preference. On dismissal the dialog reports the final rating to analytics,
 * calls UserLogged.updateUserLoggedDatabase and notifies the optional listener.
 */
package com.alterio.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseDialogFragment;

import java.util.HashMap;

public class ValoreAlterioDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ValoreAlterioDialogFragment";

    private RatingBar mRatingBar;
    private Button mButtonAddReview;
    private Button  mButtonSendTicket;
    private CheckBox mCheckBoxNeverShowValoreApp;
    private CheckBox mCheckButtonOne, mCheckButtonTwo, mCheckButtonThree, mCheckButtonFour;
    private EditText mEditTextDescription;
    private LinearLayout mLayoutAddReview, mLayoutSendTicket;
    private View mTopBarCheckBoxNeverShow;
    /**
     * Optional callback told when the dialog is dismissed. It lives in a plain field rather than
     * the arguments, so it is lost if the fragment is recreated and must be set again through
     * setListener.
     */
    private ValoreAlterioListener mListener;

    public void setListener(ValoreAlterioListener listener) {
        this.mListener = listener;
    }

    public static ValoreAlterioDialogFragment newInstance() {
        ValoreAlterioDialogFragment fragment = new ValoreAlterioDialogFragment();

        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    public ValoreAlterioDialogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_valore_alterio_dialog, container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference is set to true as soon as the view is built, before any interaction. The
        // never-show checkbox listener later overwrites it with the checkbox state.
        AppPreferences.setPopUpValoreApp(true);

        ImageView buttonClose = (ImageView) view.findViewById(R.id.button_close_dialog);
        mTopBarCheckBoxNeverShow = view.findViewById(R.id.view_bar_top_check_never);
        mLayoutAddReview = (LinearLayout) view.findViewById(R.id.layout_add_review);
        mButtonAddReview = (Button) view.findViewById(R.id.button_add_review);
        mLayoutSendTicket = (LinearLayout) view.findViewById(R.id.layout_ticked);
        mButtonSendTicket = (Button) view.findViewById(R.id.button_send_ticket);
        mCheckBoxNeverShowValoreApp = (CheckBox) view.findViewById(R.id.checkbox_never_valore_app);
        mCheckButtonOne = (CheckBox) view.findViewById(R.id.checkbox_one);
        mCheckButtonTwo = (CheckBox) view.findViewById(R.id.checkbox_two);
        mCheckButtonThree = (CheckBox) view.findViewById(R.id.checkbox_three);
        mCheckButtonFour = (CheckBox) view.findViewById(R.id.checkbox_four);
        mEditTextDescription = (EditText) view.findViewById(R.id.edit_text_description);
        mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // A rating of exactly 5 locks the bar with setIsIndicator so it can no longer
                // change, and shows the review section in place of the feedback form. Any lower
                // value shows the feedback form and leaves the bar editable, so the user can still
                // move up to five.
                if (v == 5.0F){
                    mRatingBar.setIsIndicator(true);

                    if (mLayoutAddReview.getVisibility() != View.VISIBLE){
                        mLayoutAddReview.setVisibility(View.VISIBLE);
                    }
                    if (mLayoutSendTicket.getVisibility() != View.GONE){
                        mLayoutSendTicket.setVisibility(View.GONE);
                    }
                }else if (v < 5.0F){
                    if (mLayoutAddReview.getVisibility() != View.GONE){
                        mLayoutAddReview.setVisibility(View.GONE);
                    }
                    if (mLayoutSendTicket.getVisibility() != View.VISIBLE){
                        mLayoutSendTicket.setVisibility(View.VISIBLE);
                    }
                }

                // The float rating is truncated before sending, so 4.5 stars would be reported as
                // 4. It is sent on every change, so moving from 3 to 5 produces two requests.
                sendStars((int) v);

                // Once a rating exists the never-show option is hidden, but the checkbox keeps
                // whatever checked state it had.
                mCheckBoxNeverShowValoreApp.setVisibility(View.GONE);
                mTopBarCheckBoxNeverShow.setVisibility(View.GONE);
            }
        });

        mCheckBoxNeverShowValoreApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AppPreferences.setPopUpValoreApp(isChecked);
            }
        });

        mButtonAddReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);

                // The store visit is reported and the dialog is dismissed before the store page is
                // launched.
                passGooglePlayVisited(true);
                dismiss();

                GATracker.trackEvent(getContext(), "rating_app_market_visited", new HashMap<String, String>());

                String url = "https://play.google.com/store/apps/details?id=com.alterio";
                // Tries the market: URI first, which resolves only when an app handles it. If none
                // does, startActivity throws ActivityNotFoundException and the https page is
                // opened instead by whatever handles web links.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alterio")));
                } catch (ActivityNotFoundException anfe) {
                    Crashlytics.logException(anfe);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });

        mButtonSendTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);

                // Requires at least one checked option or a non-empty description. Otherwise only
                // a toast is shown and nothing is sent.
                if (thereAreEmptyFields()){
                    Toast.makeText(getContext(),getString(R.string.rate_app_send_review_empty_data), Toast.LENGTH_SHORT).show();
                }else{
                    showDialog(getString(R.string.loading), true);

                    // The review carries the truncated star count, the checked options joined by
                    // getTextRadioButtons, and the raw description. The description may be empty
                    // when at least one option is checked.
                    UsersApiServer.sendReview((int) mRatingBar.getRating(), getTextRadioButtons(), mEditTextDescription.getText().toString(),
                            getContext(), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Guards against a response that arrives after the fragment is
                            // detached. On success the dialog closes; on error it stays open with
                            // the form still filled, so the user can retry.
                            if (!isAdded()) return;
                            GATracker.trackEvent(getContext(), "rating_app_send_comment", new HashMap<String, String>());
                            dismissDialog();
                            dismiss();
                            Toast.makeText(getContext(),getString(R.string.rate_app_send_review_ok), Toast.LENGTH_SHORT).show();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logged before the attachment check so the error is reported even if
                            // the fragment is gone.
                            Crashlytics.logException(error);
                            if (!isAdded()) return;
                            dismissDialog();
                            Toast.makeText(getContext(),getString(R.string.rate_app_send_review_error), Toast.LENGTH_SHORT).show();
                        }
                    }, TAG);
                }
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.blockViewShortTime(view);
                dismiss();
            }
        });
    }

    /**
     * Reports the star count without affecting the dialog. The response is only logged, and errors
     * go to Crashlytics and NetworkHelper.showAppDev.
     */
    private void sendStars(int stars){
        UsersApiServer.sendStarsReview(stars, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);
            }
        }, TAG);
    }

    /**
     * Same pattern as sendStars, reporting whether the store page was opened.
     */
    private void passGooglePlayVisited(boolean isVisited){
        UsersApiServer.sendGooglePlayVisited(isVisited, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);
            }
        }, TAG);
    }

    /**
     * Builds one "\n- label" line per checked option, in checkbox order, then trims the leading
     * newline. Example: with options two and four checked, labelled A and B, text becomes "\n-
     * A\n- B" and the result is "- A\n- B". With none checked, the fixed sentence below is
     * returned instead; thereAreEmptyFields allows that case only when the description is filled.
     */
    private String getTextRadioButtons(){
        String text = "";

        if (mCheckButtonOne.isChecked()){
            if (text == null || text.equals("") || text.isEmpty()){
                text = "\n- " + mCheckButtonOne.getText().toString();
            }else{
                text = "\n- " + mCheckButtonOne.getText().toString();
            }
        }

        if (mCheckButtonTwo.isChecked()){
            if (text == null || text.equals("") || text.isEmpty()){
                text = "\n- " + mCheckButtonTwo.getText().toString();
            }else{
                text += "\n- " + mCheckButtonTwo.getText().toString();
            }
        }

        if (mCheckButtonThree.isChecked()){
            if (text == null || text.equals("") || text.isEmpty()){
                text = "\n- " + mCheckButtonThree.getText().toString();
            }else{
                text += "\n- " + mCheckButtonThree.getText().toString();
            }
        }

        if (mCheckButtonFour.isChecked()){
            if (text == null || text.equals("") || text.isEmpty()){
                text = "\n- " + mCheckButtonFour.getText().toString();
            }else{
                text += "\n- " + mCheckButtonFour.getText().toString();
            }
        }

        if (text == null || text.equals("") || text.isEmpty()){
            text = "No se ha seleccionado ninguna opción.";
        }

        return text.trim();
    }

    /**
     * True only when all four options are unchecked and the description has zero length. A
     * description of just spaces counts as filled.
     */
    private boolean thereAreEmptyFields(){
        if (!mCheckButtonOne.isChecked() && !mCheckButtonTwo.isChecked() &&
                !mCheckButtonThree.isChecked() && !mCheckButtonFour.isChecked() && mEditTextDescription.getText().length()==0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // mRatingBar is null if the dialog is dismissed before onViewCreated ran. A rating of 0
        // means the user closed without rating, and only then is the never-show choice tracked.
        // Example: closing after choosing 3 stars sends rating_app_stars with 3.
        if (mRatingBar != null){
            if (mRatingBar.getRating() == 0){
                GATracker.trackEvent(getContext(), "rating_app_empty", new HashMap<String, String>());
                if (mCheckBoxNeverShowValoreApp != null && mCheckBoxNeverShowValoreApp.isChecked()){
                    GATracker.trackEvent(getContext(), "rating_app_dont_show_anymore", String.valueOf(mCheckBoxNeverShowValoreApp.isChecked()));
                }
            }else if (mRatingBar.getRating() > 0){
                GATracker.trackEvent(getContext(), "rating_app_stars", (int) mRatingBar.getRating());
            }
        }

        // Runs on every dismissal, whether or not a rating was given.
        UserLogged.updateUserLoggedDatabase();

        if (mListener != null){
            mListener.onDismiss();
        }

    }

    /**
     * Lets the host react once the dialog is gone, after the tracking and the user database update
     * in onDismiss.
     */
    public interface ValoreAlterioListener{
        void onDismiss();
    }
}
