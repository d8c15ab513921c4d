/*
 * Shows a full-screen dialog that counts down 3, 2, 1 in a TextSwitcher, with today's global race
 * hashtag and distance goal when global race tracking is active. onViewCreated fills the texts
 * from AppPreferences, sets up the switcher and starts a CountDownTimer. The timer's onFinish
 * dismisses the dialog, and onDismiss cancels the timer and calls the listener. The listener
 * therefore fires on any dismissal, and it has to be set before the dialog closes to be called.
 */
package com.alterio.tracking;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;

public class CountDownStartTrackerDialogFragment extends BaseDialogFragment {

    public static final String TAG = CountDownStartTrackerDialogFragment.class.getSimpleName();

    /**
     * Created in onViewCreated, so it can still be null if the dialog is dismissed earlier.
     */
    private CountDownTimer mTimer;
    /**
     * Optional; when null, dismissal notifies no one.
     */
    private onCountDownTimerListener mListener;

    public static CountDownStartTrackerDialogFragment newInstance (){

        return new CountDownStartTrackerDialogFragment();
    }
    public void setListener (onCountDownTimerListener mListener){
        this.mListener = mListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_count_down_start_tracker_dialog, container, false);
        // Window features can only be requested before the dialog's content is set, which the
        // DialogFragment does after this view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.green_cactus));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextSwitcher textSwitcher = (TextSwitcher) view.findViewById(R.id.count_down_timer_tracking_text);
        final CustomTextView mHastagText = (CustomTextView) view.findViewById(R.id.hastag_tracking_text);
        final CustomTextView mGoalText = (CustomTextView) view.findViewById(R.id.goal_tracking_text);

        // Hashtag and goal are only filled when global race tracking applies today; otherwise
        // those views keep their layout defaults.
        if (AppPreferences.isTodayGlobalRaceTracking()) {
            if (AppPreferences.getHastagGlobalRaceTracking() != null) {
                // Starts at 50sp; the posted check runs after layout, when getLineCount reflects
                // wrapping, and drops to 40sp once if the text wraps.
                mHastagText.setTextSize(50);
                mHastagText.setText("#" + AppPreferences.getHastagGlobalRaceTracking());
                mHastagText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mHastagText.getLineCount() > 1) {
                            mHastagText.setTextSize(40);
                        }
                    }
                });
            }

            // A distance of zero or less shows no goal.
            if (AppPreferences.getDistanceGlobalRaceTracking() > 0) {
                mGoalText.setTextSize(50);
                mGoalText.setText(getString(R.string.goal_tracking,
                        String.valueOf(AppPreferences.getDistanceGlobalRaceTracking()),
                        UserLogged.getUserUnit().equals("km") ? "m" : "mi"));
                mGoalText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGoalText.getLineCount() > 1) {
                            mGoalText.setTextSize(40);
                        }
                    }
                });
            }
        }
        /**
         * this factory creates the TextView to switch
         */
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            // The TextSwitcher calls this for each child it needs, so both alternating views share
            // this bold, centered 120sp style.
            @Override
            public View makeView() {
                final CustomTextView t = new CustomTextView(getContext());
                t.setGravity(Gravity.CENTER);
                t.setTypeface(Typeface.DEFAULT_BOLD);
                t.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                t.setTextSize(120);
                t.setTextColor(ContextCompat.getColor(getContext(), R.color.white_ghost));
                return t;
            }
        });

        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.count_down_timer_android_in));
        textSwitcher.setOutAnimation(getContext(), R.anim.count_down_timer_android_out);
        // A one-element array lets the anonymous Runnable decrement the count, because captured
        // locals must be effectively final.
        final int[] progress = {3};

        // Runs 3500 ms with ticks about 900 ms apart, and the first tick fires at once, so 3, 2
        // and 1 appear roughly 900 ms apart before onFinish.
        mTimer = new CountDownTimer(3500, 900) {
            @Override
            public void onTick(long millisUntilFinished) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the current number before decrementing, so the first tick shows 3.
                        textSwitcher.setText(String.valueOf(progress[0]));
                        progress[0]--;
                    }
                });
            }

            @Override
            public void onFinish() {
                // Only a fragment still added is dismissed, avoiding dismiss on a fragment already
                // detached; onDismiss also cancels the timer.
                if (isAdded()) {
                    dismiss();
                    mTimer.cancel();
                }
            }
        };

        mTimer.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mTimer != null) {
            mTimer.cancel();
        }

        // Called on every dismissal, including one before the count ends.
        if (mListener!=null){
            mListener.onFinishCount();
        }
    }

    public interface onCountDownTimerListener{
        void onFinishCount();
    }
}
