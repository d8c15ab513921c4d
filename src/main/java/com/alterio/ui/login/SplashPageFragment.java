/*
 * Plays an animation on the splash image and tells the hosting activity when it ends. onAttach
 * requires the activity to implement OnAnimationFinishonListener and stores it as the callback.
 * onViewCreated then starts the animation, and its end listener calls that stored callback. The
 * layout id comes from getLayoutResource.
 */
package com.alterio.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseFragment;

public class SplashPageFragment extends BaseFragment {

    @BindView(R.id.imageview_splash)
    ImageView mImageView;

    private Animation mAnimationSplash;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onViewCreated, so it is set before
     * the animation can start.
     */
    private OnAnimationFinishonListener mCallback;

    /**
     * No arguments are attached, since the fragment reads none.
     */
    public static SplashPageFragment newInstance() {
        return new SplashPageFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_splash_page;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animImage();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface fails at attach time with
        // ClassCastException, not later when the animation ends.
        if (context instanceof OnAnimationFinishonListener) {
            mCallback = (OnAnimationFinishonListener) context;
        } else {
            throw new ClassCastException("OnFinishAnimationListener not implemented in Activity");
        }
    }

    private void animImage() {
        // perform set animation using animation file
        mAnimationSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_clockwise);

        // Passing select animation
        mImageView.setAnimation(mAnimationSplash);
        mAnimationSplash.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // when the animation is finished stop and call interface
                animation.cancel();
                mCallback.onAnimationFinish();
            }
        });
    }

    /**
     * The hosting activity implements this to learn when the splash animation has ended.
     */
    public interface OnAnimationFinishonListener {
        /***
         * Function is called when the splash animation finishes
         */
        void onAnimationFinish();
    }
}
