/*
 * Login screen that collects credentials or a social sign-in choice and hands the result to the
 * host activity through OnAccessListener, which must be present from onAttach on. Email login
 * checks both fields and passes their text on, while the Google button forwards straight to the
 * activity. The Facebook button clicks a LoginButton built in code, whose result returns through
 * onActivityResult to the CallbackManager and from there to the registered FacebookCallback. The
 * toolbar's back arrow reports that access was discarded.
 */
package com.alterio.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ForgotPassDialogAlert;

import java.util.Arrays;
import java.util.HashMap;

public class LoginAccessFragment extends BaseFragment {

    public static final String TAG = "LoginAccessFragment";
    @BindView(R.id.toolbar_login_access)
    Toolbar mToolbar;
    @BindView(R.id.input_email)
    EditText mTextViewEmail;
    @BindView(R.id.input_password)
    EditText mTextViewPassword;
    @BindView(R.id.button_login)
    CardView mButtonLogin;
    private CallbackManager mCallbackManager;
    private LoginButton fbLoginButton;

    private OnAccessListener mCallback;

    public static LoginAccessFragment newInstance() {
        return new LoginAccessFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without OnAccessListener fails at attach time instead of at the first login
        // action.
        if (activity instanceof OnAccessListener) {
            mCallback = (OnAccessListener) activity;
        } else {
            throw new RuntimeException("OnAccessListener not implemented in Activity");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_login_access;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateFont(mToolbar);
        GATracker.trackScreen(getActivity(), "Login");
        MPTracker.trackEvent(getActivity(), "Login");
        AmplitudeTracker.trackEvent("Login");
        ViewHelper.hideKeyboard(getActivity());
        // Created before initFacebookButton, which registers its callback with it;
        // onActivityResult also relies on it.
        mCallbackManager = CallbackManager.Factory.create();
        mTextViewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Pressing done on the password field clicks the login card, so the keyboard path
                // runs the same checks; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mButtonLogin != null) {
                        mButtonLogin.performClick();
                    }
                    return true;
                }
                return false;
            }

        });
        initButtonBack();
        initFacebookButton(view);
        // Initialize button for alterio login
        initAlterioLoginButton(view);

        // Any earlier Facebook session is cleared each time the view is created.
        AccessAppActivity.clearFbSession();
    }

    @OnClick(R.id.tv_forgot_password)
    void onClickForgotPassword(View view) {
        onForgotPasswordClicked();
    }

    @OnClick(R.id.button_google_plus_log_in)
    void onClickButtonGoogleLogIn(View view) {

        ViewHelper.blockViewShortTime(view);

        // Skipped when the fragment is no longer attached to its activity.
        if (isAdded()) {
            mCallback.onGoogleLogin(false);
        }
    }

    @OnClick(R.id.button_facebook_log_in)
    void onClickButtonFacebookLogIn(View view) {
        ViewHelper.blockViewShortTime(view);
        if (fbLoginButton != null) {
            fbLoginButton.performClick();
        }
    }

    private void initButtonBack() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                if (mCallback != null) {
                    mCallback.onDiscardAccess();
                }
            }
        });
    }

    private void initFacebookButton(View fragmentView) {

        // This button is built in code rather than bound from the layout; the layout's Facebook
        // button triggers it through performClick.
        fbLoginButton = new LoginButton(getContext());
        fbLoginButton.setReadPermissions(Arrays.asList("public_profile",
                "email", "user_birthday", "user_friends",
                "user_gender"));
        // Ties the login flow to this fragment so its result comes back to this fragment's
        // onActivityResult.
        fbLoginButton.setFragment(this);
        fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (mCallback != null) {
                    mCallback.onFacebookLogin(loginResult, false);
                }
            }

            @Override
            public void onCancel() {
                GATracker.trackEvent(getContext(), "fb_on_cancel", new HashMap());
                ViewHelper.hideKeyboard(getActivity());
            }

            @Override
            public void onError(FacebookException exception) {
                GATracker.trackEvent(getContext(), "fb_error", new HashMap());
                // After an error the session is cleared, as at view creation, so the next attempt
                // starts fresh.
                AccessAppActivity.clearFbSession();
                ViewHelper.hideKeyboard(getActivity());
                exception.printStackTrace();
                Crashlytics.logException(exception);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the CallbackManager; without this the FacebookCallback above is
        // never called.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initAlterioLoginButton(View fragmentView) {
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                // Each field is checked with its view tag as the first argument; && means the
                // password is checked only when the email passes, and login goes ahead only when
                // both do.
                if (Utils.checkEmptyField(getActivity(), (String) mTextViewEmail.getTag(),
                        mTextViewEmail.getText().toString()) && Utils.checkEmptyField(getActivity(), (String) mTextViewPassword.getTag(), mTextViewPassword.getText().toString())) {
                    String email = mTextViewEmail.getText().toString();
                    String password = mTextViewPassword.getText().toString();
                    ViewHelper.hideKeyboard(getActivity());
                    if (mCallback != null) mCallback.onEmailLogin(email, password);
                }
            }
        });
    }

    private void onForgotPasswordClicked(){

        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        ForgotPassDialogAlert.newInstance(
                getString(R.string.forgot_password_dialog_title))
                .show(getChildFragmentManager(), ForgotPassDialogAlert.TAG);
    }

}
