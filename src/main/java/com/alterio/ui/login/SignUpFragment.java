/*
 * Builds the sign-up form and routes every way of creating an account to the host activity through
 * OnAccessListener, which onAttach requires. Email sign-up runs the field checks in order and, if
 * all pass, joins name and surname and maps the localized gender label to "male" or "female"
 * before calling onEmailRegister. Facebook sign-up clicks a LoginButton created in code whose
 * result arrives through mCallbackManager, so onActivityResult must forward to it; Google sign-up
 * calls onGoogleLogin(true). The form also has a gender picker dialog, clickable privacy and terms
 * links, and a developer menu that, when shown, fills a random user or logs in by handle.
 */
package com.alterio.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.db.chart.Tools;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.ui.widget.text.CustomTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class SignUpFragment extends BaseFragment {

  /**
   * Used as the log tag and passed along with the developer login request.
   */
  public static final String TAG = SignUpFragment.class.getSimpleName();

  @BindView(R.id.toolbar_register_access) Toolbar mToolbar;

  @BindView(R.id.arrow_select_gender_register) ImageView mImageArrowSelectGender;
  @BindView(R.id.tv_privacy_terms) CustomTextView mTextViewTermAndPrivacy;
  /**
   * Holds the localized gender label chosen in the picker; onRegister and checkGenderSelected
   * compare it against R.string.male.
   */
  @BindView(R.id.input_gender) CustomTextView mEditTextGender;
  @BindView(R.id.input_name) EditText mEditTextName;
  @BindView(R.id.input_surname) EditText mEditTextSurname;
  @BindView(R.id.button_register) CardView mButtonRegister;

  //Developer options
  @BindView(R.id.button_options_developers) BoomMenuButton mFloatingActionButton;

  @BindView(R.id.input_email) EditText mEditTextEmail;
  @BindView(R.id.input_password) EditText mEditTextPassword;
  @BindView(R.id.input_age) EditText mEditTextAge;
  /**
   * Host activity, set in onAttach; onRegister and the developer login response call it without a
   * null check.
   */
  private OnAccessListener mCallback;
  /**
   * Created in iniFacebookButton and fed by onActivityResult, so onViewCreated must have run
   * before any activity result arrives.
   */
  private CallbackManager mCallbackManager;
  /**
   * Created in code, not bound from the layout; the layout's Facebook button forwards its taps
   * here.
   */
  private LoginButton fbLoginButton;

  public SignUpFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment SignUpFragment.
   */
  public static SignUpFragment newInstance() {
    return new SignUpFragment();
  }

  @Override protected int getLayoutResource() {
    return R.layout.fragment_sign_up;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // This makes sure that the container activity has implemented
    // the callback interface. If not, it throws an exception
    if (activity instanceof OnAccessListener) {
      mCallback = (OnAccessListener) activity;
    } else {
      throw new RuntimeException("OnAccessListener not implemented in Activity");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateFont(mToolbar);
    GATracker.trackScreen(getActivity(), "Login");
    AmplitudeTracker.trackEvent("SignUp");
    ViewHelper.hideKeyboard(getActivity());
    initButtonBack();
    iniFacebookButton(view);

    initTextViewTermsAndConditions();

    mEditTextName.requestFocus();

    AccessAppActivity.clearFbSession();

    if ("live".equals("live") || "live".equals("qa")) {
      mFloatingActionButton.setVisibility(View.GONE);
      mFloatingActionButton.setOnClickListener(null);
    } else {
      mFloatingActionButton.setVisibility(View.VISIBLE);
      initButtonOptionsDeveloper();
    }
  }

  /**
   * The toolbar's navigation icon leaves sign-up through onDiscardAccess.
   */
  private void initButtonBack() {
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ViewHelper.blockViewShortTime(view);
        if (mCallback != null) {
          mCallback.onDiscardAccess();
        }
      }
    });
  }

  /**
   * Butter Knife binds this to the register card; createUserRandom also reaches it by calling
   * performClick on that card.
   */
  @OnClick(R.id.button_register) void onClickButtonRegister(View view) {
    onRegister(view);
  }

  private void onRegister(View view) {

    ViewHelper.blockViewShortTime(view);

    String nameTag = (String) mEditTextName.getTag();
    String nameString = mEditTextName.getText().toString();

    // The && chain short-circuits left to right, so the first failing check stops the rest:
    // emptiness of name, surname, email, password and age comes first, then email format, password
    // format, age range and gender. Age emptiness is tested before Integer.parseInt runs, so the
    // parse never receives an empty string.
    if (Utils.checkEmptyField(getActivity(), nameTag, nameString)
        && Utils.checkEmptyField(getActivity(), (String) mEditTextSurname.getTag(),
        mEditTextSurname.getText().toString())
        && Utils.checkEmptyField(getActivity(), (String) mEditTextEmail.getTag(),
        mEditTextEmail.getText().toString()) && Utils.checkEmptyField(getActivity(),
        (String) mEditTextPassword.getTag(), mEditTextPassword.getText().toString())
        && Utils.checkEmptyField(getActivity(), (String) mEditTextAge.getTag(),
        mEditTextAge.getText().toString())
        && Utils.checkEmailWellFormed(getActivity(), mEditTextEmail.getText().toString())
        && Utils.checkEmailWellFormed(getActivity(), mEditTextEmail.getText().toString())
        && Utils.checkPasswordWellFormed(getActivity(), mEditTextPassword.getText().toString())
        && Utils.checkAge(getActivity(), Integer.parseInt(mEditTextAge.getText().toString()))
        && Utils.checkGenderIsSet(getActivity(), mEditTextGender.getText().toString())) {

      String email = mEditTextEmail.getText().toString();
      String password = mEditTextPassword.getText().toString();
      // The full name is sent as one string, e.g. first name "A" and surname "B" give "A B".
      String name = mEditTextName.getText().toString() + " " + mEditTextSurname.getText().toString();
      int age = Integer.parseInt(mEditTextAge.getText().toString());
      // Only an exact match with the localized male label yields "male"; every other value yields
      // "female". selectGender writes only these two labels.
      String gender = mEditTextGender.getText().toString().equals(getString(R.string.male)) ? "male"
          : "female";
      // The keyboard is hidden only after every check passes, so a failed check leaves it open
      // while the user corrects the field.
      ViewHelper.hideKeyboard(getActivity());

      mCallback.onEmailRegister(email, password, name, gender, age);
    }
  }

  /**
   * Forwards the tap to the Facebook LoginButton, which starts the Facebook login with the read
   * permissions set in iniFacebookButton.
   */
  @OnClick(R.id.button_facebook_signup) void onClickButtonFacebookSignUp(View view) {
    ViewHelper.blockViewShortTime(view);
    if (fbLoginButton != null) {
      fbLoginButton.performClick();
    }
  }

  /**
   * true marks this Google flow as a sign-up rather than a log-in.
   */
  @OnClick(R.id.button_google_signup) void onClickButtonGoogleSignUp(View view) {
    ViewHelper.blockViewShortTime(view);
    if (isAdded()) {
      mCallback.onGoogleLogin(true);
    }
  }

  private void iniFacebookButton(View view) {
    // setFragment(this) sends the Facebook login result to this fragment's onActivityResult, which
    // passes it to mCallbackManager and from there to the callback registered below.
    mCallbackManager = CallbackManager.Factory.create();
    fbLoginButton = new LoginButton(getContext());
    fbLoginButton.setFragment(this);
    // Set permissions
    fbLoginButton.setReadPermissions(
        Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "user_gender"));
    // Callback registration
    fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
      @Override public void onSuccess(LoginResult loginResult) {
        // true tells the host to treat this Facebook result as a sign-up.
        if (mCallback != null) mCallback.onFacebookLogin(loginResult, true);
      }

      @Override public void onCancel() {
        // Cancel and error are both tracked with an empty parameter map.
        GATracker.trackEvent(getContext(), "fb_on_cancel", new HashMap<String, String>());
        ViewHelper.hideKeyboard(getActivity());
      }

      @Override public void onError(FacebookException exception) {
        GATracker.trackEvent(getContext(), "fb_error", new HashMap<String, String>());
        // On error the Facebook session is cleared, the keyboard is hidden and the exception is
        // reported to Crashlytics.
        AccessAppActivity.clearFbSession();
        ViewHelper.hideKeyboard(getActivity());
        Crashlytics.logException(exception);
        exception.printStackTrace();
      }
    });
  }

  /**
   * The arrow, the text and the surrounding container all open the same picker. isAdded keeps a
   * tap that arrives while the fragment is not attached from building a dialog that needs its
   * context and strings.
   */
  @OnClick(R.id.arrow_select_gender_register) void onClickGenderArrow(View view) {
    if (isAdded()) {
      selectGender();
    }
  }

  @OnClick(R.id.input_gender) void onClickGenderInput(View view) {
    if (isAdded()) {
      selectGender();
    }
  }

  @OnClick(R.id.container_gender_sign_up) void onClickGenderContainer(View view) {
    if (isAdded()) {
      selectGender();
    }
  }

  /**
   * Index 0 is male and 1 is female, matching both the genders array and checkGenderSelected.
   * Choosing an item writes its label into the gender field and closes the dialog, while the
   * negative button closes it without changing anything.
   */
  private void selectGender() {
    ViewHelper.hideKeyboard(getActivity());
    final String genders[] = { getString(R.string.male), getString(R.string.female) };
    AlertDialog.Builder builder =
        new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
    builder.setCancelable(true);
    // checkGenderSelected pre-checks the current choice; its -1 leaves no item checked when no
    // gender has been set yet.
    builder.setSingleChoiceItems(genders, checkGenderSelected(),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            mEditTextGender.setText(which == 0 ? getString(R.string.male) : getString(R.string.female));
            // value is choosen!
            dialog.dismiss();
          }
        });

    builder.setNegativeButton(getResources().getString(R.string.button_import_runs_close), null);
    builder.create().show();
  }

  /**
   * Every activity result is forwarded; the Facebook callback manager picks out the login result
   * and passes it to the callback registered in iniFacebookButton.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mCallbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Inserts the privacy and terms phrases into the sign-up sentence, then gives TextHelper the
   * full sentence, both phrases and the click callbacks. LinkMovementMethod is set so that
   * clickable spans in the resulting text respond to taps.
   */
  private void initTextViewTermsAndConditions() {
    String privacy_task = getString(R.string.privacy_policy);
    String terms_task = getString(R.string.terms_and_conditions);
    String allTextSend = getString(R.string.sign_up_terms_condition, privacy_task, terms_task);

    mTextViewTermAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

    mTextViewTermAndPrivacy.setText(
        TextHelper.formatTermsAndConditionsText(allTextSend, privacy_task, terms_task,
            getContext(), new OnClickTermsAndConditions() {
              // Both handlers follow the same steps: track the event, then open
              // WebViewNavigatorActivity in a new task with the matching address string in the
              // "url" extra.
              @Override public void onClickPrivacy() {
                GATracker.trackEvent(getContext(), "open_privacy_policy",
                    new HashMap<String, String>());
                Intent intent = new Intent(getContext(), WebViewNavigatorActivity.class);
                intent.putExtra("url", getString(R.string.url_privacy));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
              }

              @Override public void onClickTerms() {
                GATracker.trackEvent(getContext(), "open_terms_conditions",
                    new HashMap<String, String>());
                Intent intent = new Intent(getContext(), WebViewNavigatorActivity.class);
                intent.putExtra("url", getString(R.string.url_terms));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
              }
            }));
  }

  /**
   * Maps the gender field back to a picker index: the male label gives 0, any other non-empty text
   * gives 1, and empty text gives -1 so that nothing is preselected.
   */
  private int checkGenderSelected() {
    if (mEditTextGender.getText() != null && !mEditTextGender.getText().toString().isEmpty()) {
      if (mEditTextGender.getText().toString().equals(getString(R.string.male))) {
        return 0;
      } else {
        return 1;
      }
    } else {
      return -1;
    }
  }

  /**
   * Tap hooks for the two links in the terms sentence, implemented inline in
   * initTextViewTermsAndConditions.
   */
  public interface OnClickTermsAndConditions {
    void onClickPrivacy();

    void onClickTerms();
  }

  /**
   * Adds two entries to the boom menu in this order: the first fills and submits a random user,
   * and the second opens the handle, email or id login dialog. Each listener ignores the index it
   * receives because each builder carries its own listener.
   */
  private void initButtonOptionsDeveloper() {
    HamButton.Builder builder1 =
        new HamButton.Builder().pieceColor(ContextCompat.getColor(getContext(), R.color.Wasabi))
            .normalColor(ContextCompat.getColor(getContext(), R.color.Wasabi))
            .normalImageRes(R.drawable.ic_follow_profile_white)
            .imagePadding(new Rect(50, 50, 50, 50))
            .normalText("Create user random")
            .listener(new OnBMClickListener() {
              @Override public void onBoomButtonClick(int index) {
                createUserRandom();
              }
            });
    mFloatingActionButton.addBuilder(builder1);
    HamButton.Builder builder2 = new HamButton.Builder().pieceColor(
        ContextCompat.getColor(getContext(), R.color.yellow_gold))
        .normalColor(ContextCompat.getColor(getContext(), R.color.yellow_gold))
        .normalImageRes(R.drawable.ic_auto_default)
        .imagePadding(new Rect(50, 50, 50, 50))
        .normalText("Login with handle/email/id")
        .listener(new OnBMClickListener() {
          @Override public void onBoomButtonClick(int index) {
            showDialogLogin();
          }
        });
    mFloatingActionButton.addBuilder(builder2);
  }

  /**
   * Fills every form field and then clicks the register button, so the generated entry goes
   * through the same onRegister checks as a manual sign-up.
   */
  private void createUserRandom() {
    mEditTextName.setText(Utils.getStringRandom());
    mEditTextSurname.setText(Utils.getStringRandom());
    mEditTextEmail.setText(Utils.getEmailYopMailRandom());
    mEditTextPassword.setText("88888888");
    // nextInt(84) returns 0 to 83, so age is 16 to 99; the lowest draw gives 16, and the first
    // branch writes the same "16" that the second branch would.
    int age = 16 + new Random().nextInt(100 - 16);
    mEditTextAge.setText(age <= 16 ? "16" : "" + age);
    // 1 + nextInt(2) is 1 or 2, so the male and female labels are equally likely.
    int sexo = 1 + (new Random().nextInt(2));
    if (sexo == 1) {
      mEditTextGender.setText(getString(R.string.male));
    } else {
      mEditTextGender.setText(getString(R.string.female));
    }
    mButtonRegister.performClick();
  }

  /**
   * The dialog's view is a one-line text box inside a FrameLayout, inset 60dp on every side;
   * Tools.fromDpToPx converts that inset to pixels for the current screen.
   */
  private void showDialogLogin() {
    final EditText editText = new EditText(getContext());
    editText.setHint("Email / Handle / Id");
    editText.setSingleLine();
    editText.setSingleLine();
    FrameLayout container = new FrameLayout(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    params.topMargin = (int) Tools.fromDpToPx(60f);
    params.bottomMargin = (int) Tools.fromDpToPx(60f);
    params.leftMargin = (int) Tools.fromDpToPx(60f);
    params.rightMargin = (int) Tools.fromDpToPx(60f);
    editText.setLayoutParams(params);
    container.addView(editText);
    new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom).setTitle(
        getString(R.string.log_in_login))
        .setView(container)
        .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // On accept, a loading dialog is shown and the entry goes to loginUserDev. Success
            // hands the returned user id to onUserLoginDev; failure closes the loading dialog,
            // reports to Crashlytics and toasts the server's response body or the error message.
            String handle = editText.getText().toString();
            Log.d(TAG, handle);
            showDialogLoading();
            UsersApiServer.loginUserDev(handle, new Response.Listener<String>() {
              @Override public void onResponse(String user_id) {
                  mCallback.onUserLoginDev(user_id);
              }
            }, new Response.ErrorListener() {
              @Override public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Send to crashlytics and log info
                Crashlytics.logException(error);
                // Errors without a server response (e.g. no connection) carry no body
                String message = error.networkResponse != null
                    ? new String(error.networkResponse.data) : String.valueOf(error.getMessage());
                Toast.makeText(getContext(), "" + message,
                    Toast.LENGTH_LONG).show();
                Log.e(TAG, message);
              }
            }, TAG);
          }
        })
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          // The cancel handler is empty because the dialog closes on its own when a button is
          // pressed.
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        })
        .show();
  }
}
