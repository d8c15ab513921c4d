/*
 * Scales an image view up over a centre view and back down, hiding the centre view while the image
 * is enlarged. setViewsEffect must be called first, since both effect methods return without doing
 * anything until both views are set. Only one animation runs at a time: each effect cancels the
 * set held in mCurrentAnimator before starting its own. Expanding reports to the listener stored
 * on the instance, while contracting reports to a listener passed per call and restores the views
 * whether it ends or is cancelled.
 */
package com.alterio.ui.widget.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.alterio.R;

public class MenuExpandContractAnimation {
    private static final int ANIMATION_DURATION_OPEN = 200;
    private static final int ANIMATION_DURATION_CLOSE = 600;

    private View mViewBaseCentre;
    private ImageView mViewToExpandByEffect;
    private Context mContext;
    /**
     * Holds the running set so a new effect can cancel it; the set's own callbacks clear it on end
     * or cancel.
     */
    private Animator mCurrentAnimator;

    public MenuExpandContractAnimation(Context context) {
        mContext = context;
    }

    /**** Listener to call after finish effect ****/
    public OnEffectFinishListener mListener;
    public interface OnEffectFinishListener {
        void onEffectExpandFinish();
    }

    public interface OnEffectContractFinishListener {
        void onEffectContractFinish();
    }

    /**** Constructor or methods to set the listener ****/
    public MenuExpandContractAnimation(Context context, OnEffectFinishListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setOnEffectFinishListener(OnEffectFinishListener listener) { mListener = listener; }

    public void setViewsEffect(View viewCentre, ImageView viewToExpand) {
        mViewBaseCentre = viewCentre;
        mViewToExpandByEffect = viewToExpand;
    }

    public void invalidate() {
        if (mViewBaseCentre != null) {
            mViewBaseCentre.invalidate();
        }
        if (mViewToExpandByEffect != null) {
            mViewToExpandByEffect.invalidate();
        }

    }

    public void applyExpandEffectFromView(int originalWidth) {
        if (mViewBaseCentre == null || mViewToExpandByEffect == null) {
            return;
        }

        // Cancelling here runs the old set's callbacks first, so a contract's restore of alpha and
        // visibility happens before the lines below hide the centre view and show the image.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        mViewToExpandByEffect.setImageResource(R.drawable.btn_cherry_small_profile);
        // Target scale is absolute and makes the image three times originalWidth: for
        // originalWidth 40 and an image 60 wide, scale is 120/60 = 2.
        float scale = ((float)(originalWidth*3)) / (float)mViewToExpandByEffect.getWidth();

        mViewBaseCentre.setAlpha(0f);
        mViewToExpandByEffect.setVisibility(View.VISIBLE);

        invalidate();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                        ObjectAnimator.ofFloat(mViewToExpandByEffect, View.SCALE_X, scale),
                        ObjectAnimator.ofFloat(mViewToExpandByEffect, View.SCALE_Y, scale)
        );

        set.setDuration(ANIMATION_DURATION_OPEN);
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            // Android still calls onAnimationEnd after a cancel, so this flag keeps a cancelled
            // expand from reporting completion.
            private boolean mCancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                if (mListener != null && !mCancelled) {
                    mListener.onEffectExpandFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                mCurrentAnimator = null;
            }
        });

        set.start();
        // Assigned after start; the cancelled set's callbacks, which null this field, already ran
        // during the cancel above, so they cannot clear the new set.
        mCurrentAnimator = set;
    }

    public void applyContractEffectFromView(final OnEffectContractFinishListener listener) {
        if (mViewBaseCentre == null || mViewToExpandByEffect == null) {
            return;
        }

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        mViewToExpandByEffect.setImageResource(R.drawable.btn_cherry_small_profile);
        // Returns the image to its natural size from whatever scale it currently has.
        float scale = 1f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mViewToExpandByEffect, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(mViewToExpandByEffect, View.SCALE_Y, scale)
        );

        set.setDuration(ANIMATION_DURATION_CLOSE);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null && !mCancelled) {
                    listener.onEffectContractFinish();
                }
                // Runs after a cancel too, so the image is always hidden and the centre view made
                // opaque again once the contraction stops.
                mViewToExpandByEffect.setVisibility(View.INVISIBLE);
                mViewBaseCentre.setAlpha(1f);
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
                mViewToExpandByEffect.setVisibility(View.INVISIBLE);
                mViewBaseCentre.setAlpha(1f);
                mCurrentAnimator = null;
            }
        });

        set.start();
        mCurrentAnimator = set;
    }
}
