/*
 * Shows the logged-in user's photo, name and current description and lets them edit the
 * description. Next either saves a changed, non-empty description through ProfileApiServer and
 * waits for the response, or goes straight to the finished state. That state is drawn in place on
 * the same views and reveals a share button. Skip, and later Next relabelled as Finish, opens
 * MainActivity and closes the host activity. The listeners are fields, so they exist before
 * onViewCreated, but they read mUserLogged, which initialize must set first.
 */
package com.alterio.ui.tutorial.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ShareHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.MainActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class AddDescriptionOnBoardingFragment extends BaseFragment {
    public static final String TAG = "AddDescriptionOnBoardingFragment";
    public static final String EXTRA_BOOLEAN_USER_UPLOAD_PHOTO = AddDescriptionOnBoardingFragment.class.getCanonicalName() + "#EXTRA_BOOLEAN_USER_UPLOAD_PHOTO";

    @BindView(R.id.title_header) CustomTextView mTitleHeader;
    @BindView(R.id.subtitle_header) CustomTextView mSubtitleHeader;
    @BindView(R.id.imageview_user_add_descrioption) CircleImageView mImageViewUserPhoto;
    @BindView(R.id.edittext_description) EditText mEditTextDescription;
    @BindView(R.id.textview_description_finish) CustomTextView mTextViewDescriptionFinish;
    @BindView(R.id.textview_tell_us) CustomTextView mTextViewTellUs;
    @BindView(R.id.textview_skip) CustomTextView mTextViewSkip;
    @BindView(R.id.textview_next) CustomTextView mTextViewNext;
    @BindView(R.id.textview_name_add_description) CustomTextView mTextViewName;
    @BindView(R.id.textview_user_share) TextView mTextViewTextShare;
    @BindView(R.id.scrollview_add_description) ScrollView mScrollView;
    @BindView(R.id.step_2_onboarding_text) CustomTextView mTextStep2Excellence;

    /**
     * Snapshot of the logged-in user taken in initialize; the Next handler compares against its
     * description and the share handler uses its id.
     */
    private UserLogged mUserLogged;
    private boolean mUserUploadPhoto = false;
    private boolean mUserUploadDescription = false;
    private Animation mAnimation;

    /**
     * Runs when the description update succeeds. The isAdded guard is needed because the network
     * callback can arrive after the fragment has been detached, when getActivity and getString are
     * no longer usable.
     */
    Response.Listener<String> updateProfilePicSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // If fragment has been detached, do nothing
            if(!isAdded()) return;

            // Closes the progress dialog opened in updateDescriptionAndShowCompleteInfo before the
            // view switches to the finished state.
            dismissDialog();
            // Finish onboarding
            mUserUploadDescription = true;
            showInfoOnBoardingCompleted();
        }
    };

    Response.ErrorListener updateProfileErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Logging comes before the isAdded guard, so the failure is recorded even if the
            // fragment is gone. The user stays on the edit state and can tap Next again.
            LogUtils.LOGE(TAG, "", error);
            Crashlytics.logException(error);
            // On error, show error message
            // If fragment has been detached, do nothing
            if(!isAdded()) return;

            dismissDialog();
            Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The flag is stored under this fragment's own key, which differs from the activity's intent
     * key.
     */
    public static AddDescriptionOnBoardingFragment newInstance(boolean userUploadPhoto) {
        AddDescriptionOnBoardingFragment fragment = new AddDescriptionOnBoardingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_BOOLEAN_USER_UPLOAD_PHOTO, userUploadPhoto);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets no arguments bundle, so getArguments() on this instance returns null.
     */
    public static AddDescriptionOnBoardingFragment newInstance() {
        return new AddDescriptionOnBoardingFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_add_description_on_boarding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        ViewHelper.hideKeyboard(getActivity());
    }

    private void initialize() {
        clickListeners();
        // The cast requires getUserLogged to return a UserLogged instance; a different type throws
        // ClassCastException here.
        mUserLogged = (UserLogged) UserLogged.getUserLogged();
        // The step text stays hidden in both the edit and the finished state.
        mTextStep2Excellence.setVisibility(View.GONE);
        ImageManager.loadImage(mUserLogged.getPhoto(), mImageViewUserPhoto, R.drawable.ph_runsfeed_user_big);
        mTextViewName.setText(mUserLogged.getName());
        // An empty stored description leaves the field's hint visible. A prefilled value matters
        // at Next: unchanged text skips the server call.
        if (!TextUtils.isEmpty(mUserLogged.getDescription())) {
            mEditTextDescription.setText(mUserLogged.getDescription());
        }
        // Loaded once here and played on the scroll view when the finished state is shown.
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_clockwise);
    }

    private void clickListeners() {
        mTextViewNext.setOnClickListener(mNextClickListener);
        mTextViewSkip.setOnClickListener(mSkipClickListener);
    }

    /**
     * Bound to Skip and, after completion, to Next, so finishing also logs the
     * "skip_onBoarding_screens" event. Finishing the host after starting MainActivity keeps back
     * from returning to onboarding.
     */
    View.OnClickListener mSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (WalkthrowActivity.isNewUser) {
                GATracker.trackEvent(getContext(), "OnBoarding", "skip_onBoarding_screens", "screen_describe_yourself");
            }else {
                GATracker.trackEvent(getContext(), "Tutorial", "skip_onBoarding_screens", "screen_describe_yourself");
            }
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    };

    View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Check if description is non-empty, and save
            String description = mEditTextDescription.getText().toString();
            // Stored "Runner": typing "Runner" or clearing the field skips the save and shows the
            // finished state at once, while "Trail runner" is tracked and sent to the server.
            if(!TextUtils.isEmpty(description) && !TextUtils.equals(description, mUserLogged.getDescription())) {
                // Save changes
                if (WalkthrowActivity.isNewUser) {
                    GATracker.trackEvent(getContext(), "OnBoarding", "write_description", "screen_describe_yourself");
                }else {
                    GATracker.trackEvent(getContext(), "Tutorial", "write_description", "screen_describe_yourself");
                }
                updateDescriptionAndShowCompleteInfo();
            }else {
                showInfoOnBoardingCompleted();
            }

        }
    };

    private void updateDescriptionAndShowCompleteInfo() {
        // When offline, the helper shows a toast and returns false. Nothing changes on screen, so
        // the user can tap Next again.
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        // The dialog stays up until one of the two response listeners dismisses it.
        showDialog(getString(R.string.updating), true);
        // TAG goes to the request, and the isNewUser flag is passed along with the user built from
        // the field's current text.
        ProfileApiServer.updateUser(getUser(mEditTextDescription.getText().toString()),
                WalkthrowActivity.isNewUser, updateProfilePicSuccessListener, updateProfileErrorListener, TAG);
    }

    /**
     * Builds a partial User that sets only the notifications flag and the description, the two
     * values sent in this update.
     */
    private User getUser(String description) {
        final User user = new User();
        // Remain notifications enabled
        user.setNotificationsEnabled(UserLogged.getUserLogged().areNotificationsEnabled());
        user.setDescription(description);
        return user;
    }

    /**
     * Reached both after a successful save and when no save was needed. It changes the views in
     * place instead of opening a new screen.
     */
    private void showInfoOnBoardingCompleted() {
        ViewHelper.hideKeyboard(getActivity());
        if (WalkthrowActivity.isNewUser) {
            AmplitudeTracker.trackEvent("OB_Screen_Finish");
            GATracker.trackScreen(getActivity(), "OB_Screen_Finish");
        } else {
            AmplitudeTracker.trackEvent("TU_Screen_Finish");
            GATracker.trackScreen(getActivity(), "TU_Screen_Finish");
        }

        mTextStep2Excellence.setVisibility(View.GONE);
        mTitleHeader.setText(getString(R.string.title_finish_onboarding));
        mSubtitleHeader.setText(getString(R.string.congratulations));
        // Animate the layout scroller
        mScrollView.startAnimation(mAnimation);

        // Refactor views
        mTextViewSkip.setVisibility(View.GONE);
        mTextViewNext.setText(getResources().getString(R.string.finish_description));
        mTextViewNext.setTextColor(ContextCompat.getColor(getContext(), R.color.green_wasabi));
        // Once rewired, a second tap on Next leaves for MainActivity instead of saving again.
        mTextViewNext.setOnClickListener(mSkipClickListener);
        mTextViewDescriptionFinish.setVisibility(View.VISIBLE);
        // Echoes the field's text, which may be empty if the user moved on without writing.
        mTextViewDescriptionFinish.setText(mEditTextDescription.getText().toString());
        mTextViewTextShare.setVisibility(View.VISIBLE);
        mTextViewTextShare.setOnClickListener(mOnClickListenerShare);
        mEditTextDescription.setVisibility(View.GONE);
        // Hide Textview Tell us
        mTextViewTellUs.setVisibility(View.GONE);
    }

    View.OnClickListener mOnClickListenerShare = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (WalkthrowActivity.isNewUser) {
                GATracker.trackEvent(getContext(), "OnBoarding", "share_profile", "screen_finish");
            } else {
                GATracker.trackEvent(getContext(), "Tutorial", "share_profile", "screen_finish");
            }

            GATracker.trackScreen(getActivity(), "Share profile onBoarding");
            MPTracker.trackEvent(getActivity(), "Share profile onBoarding");
            AmplitudeTracker.trackEvent("Share profile onBoarding");

            // Requests share data for the user's profile. The response is parsed as JSON whose
            // "data" object must hold "text" and "url". Any parse error or missing key is caught
            // and logged, and no share sheet opens. No error listener is given.
            AlterioApiHandler.getInstance(getActivity()).shareItem("profile", mUserLogged.getIdUser(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        json = json.getJSONObject("data");
                        // Share
                        ShareHelper.shareCard(getActivity(), json.getString("text"), json.getString("url"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        LogUtils.LOGE(TAG, "Sharing item", e);
                    }
                }
            }, null);
        }
    };
}
