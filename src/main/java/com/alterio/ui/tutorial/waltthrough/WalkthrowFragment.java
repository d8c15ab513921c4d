/*
 * Runs a five-page swipeable tutorial. initialize shows a non-cancellable welcome dialog, sets the
 * background flipper images and wires a pager whose adapter builds one slide fragment per page,
 * each given this fragment as its listener. Page changes swap the background child and allow
 * swipe-out only on the last page. A tap on a slide moves one page forward or, on the last page,
 * leaves. Swiping past the last page or pressing Next also leaves, by starting
 * AddAppOnBoardingActivity and finishing the host. Analytics names use an OB_ prefix or OnBoarding
 * category when WalkthrowActivity.isNewUser is set, and TU_ or Tutorial otherwise.
 */
package com.alterio.ui.tutorial.waltthrough;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.tutorial.onboarding.AddAppOnBoardingActivity;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.CustomViewPager;
import com.alterio.ui.widget.viewpagerindicator.CirclePageIndicator;

/**
 * Implementing every slide's listener lets each slide fragment report taps, and in some cases
 * visibility, back to the owner of the pager.
 */
public class WalkthrowFragment extends BaseFragment
        implements onBoardingRunsfeedFragment.OnSlideRunsfeedWalkThrowListener,
                   onBoardingDuelsFragment.OnSlideDuelsWalkThrowListener,
                   onBoardingGlobalRacesFragment.OnSlideGlobalRacesWalkThrowListener,
                   onBoardingProfileFragment.OnSlideProfileWalkThrowListener,
                   onBoardingExcellence.OnSlideExcellenceWalkThrowListener {

    @BindView(R.id.viewpager_tutorial_walkthrough) CustomViewPager mViewPager;
    @BindView(R.id.indicator) CirclePageIndicator mIndicator;

    //GET STARTED & NEXT
    @BindView(R.id.textview_next) TextView mTextViewNext;

    //BACKGROUND ONBOARDING IMAGES
    @BindView(R.id.viewflipper_images) CustomViewFlipper mViewFlipper;
    @BindView(R.id.imageview_background_walkthrouh_1) ImageView mImageViewTip;
    @BindView(R.id.imageview_background_walkthrouh_2) ImageView mImageViewProfile;
    @BindView(R.id.imageview_background_walkthrouh_3) ImageView mImageViewCompare;
    @BindView(R.id.imageview_background_walkthrouh_4) ImageView mImageViewRanking;
    @BindView(R.id.imageview_background_walkthrouh_5) ImageView mImageViewExcellence;

    /**
     * Set by welcome(). onDestroyView dismisses it and clears it.
     */
    private Dialog mDialogWelcome;

    /**
     * The arguments bundle is empty, because the walkthrough takes no parameters.
     */
    public static WalkthrowFragment newInstance() {
        WalkthrowFragment fragment = new WalkthrowFragment();

        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_walkthrough;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog window from outliving the fragment's view. Clearing the
        // field stops the fragment from holding the dialog afterwards.
        if (mDialogWelcome != null) {
            mDialogWelcome.dismiss();
            mDialogWelcome = null;
        }
        super.onDestroyView();
    }

    private void initialize() {
        // The dialog is shown before the pager is built, so the full-screen welcome covers the
        // slides while they are set up.
        welcome();
        putImagesWithGlide();
        mTextViewNext.setOnClickListener(mOnClickListenerNext);

        // The child fragment manager makes the slide fragments belong to this fragment, so they
        // are torn down with it.
        final ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getChildFragmentManager());

        mViewPager.setPagingEnabled(true);
        // One page on each side of the current one stays alive. Pages further away are destroyed,
        // and the state adapter recreates them through getItem.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(adapter);
        mIndicator.setFillColor(getResources().getColor(R.color.green_wasabi));
        mIndicator.setPageColor(getResources().getColor(R.color.light_grey));
        mIndicator.setViewPager(mViewPager);
        // Pages to the left of centre slide normally. The page coming in from the right stays
        // pinned in place underneath, fading and shrinking. Example: at position 0.5, a page 1000
        // px wide gets alpha 0.5, translationX -500 (cancelling the half-page slide) and scale
        // 0.75.
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();

                if (position < -1) { // [-Infinity,-1)
                    view.setAlpha(0f);

                } else if (position <= 0) { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    view.setAlpha(1f);
                    // The values are reset because a page that was last laid out on the right may
                    // still be shifted and scaled.
                    view.setTranslationX(0f);
                    view.setScaleX(1f);
                    view.setScaleY(1f);

                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    view.setAlpha(1 - position);

                    // Counteract the default slide transition
                    view.setTranslationX(pageWidth * -position);

                    // Scale the page down (between 0.5 and 1)
                    float scaleFactor = 0.5f + (1 - Math.abs(position)) * 0.5f;
                    // The scale runs from 1 at position 0 down to 0.5 at position 1, so it stays
                    // between 0.5 and 1.
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0f);
                }
            }
        });
        // Swipe-out starts disabled. Only changeBackground for page 4 turns it on.
        setOnSwipeListenerViewPager(false);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                /*No-op*/
            }

            @Override
            public void onPageSelected(final int position) {
                // The background index follows the pager's current item, which here is the page
                // just selected.
                changeBackground(mViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                /*No-op*/
            }
        });
    }

    /**
     * ACTIVA DESACTIVA EL SWIPE LEFT PARA PASAR A LA SIGUIENTE ACTIVITY
     */
    private void setOnSwipeListenerViewPager(final boolean canSwipe) {
        // Passing null removes any earlier listener, so swiping past the edge of pages 0 to 3 does
        // nothing.
        if (!canSwipe) {
            mViewPager.setOnSwipeOutListener(null);
        } else {
            mViewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
                @Override
                public void onSwipeOutAtStart() {
                }

                @Override
                public void onSwipeOutAtEnd() {
                    // This only fires on page 4, so updateViewPager takes its default branch and
                    // starts the next activity. Swiping out at the start does nothing.
                    updateViewPager(true);
                }
            });
        }
    }

    /**
     * Maps the page index one-to-one onto a flipper child, so page 2 shows child 2. Index 0 and
     * any index outside 1 to 4 show child 0. Only page 4 enables swipe-out, so moving back from
     * page 4 to page 3 disables it again.
     */
    private void changeBackground(final int index) {
        switch (index) {
            case 1:
                mViewFlipper.setDisplayedChild(1);
                mViewFlipper.setInAnimation(getActivity(), R.anim.anim_clockwise_onboarding);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_clockwise_inverse_onboarding);
                setOnSwipeListenerViewPager(false);
                break;
            case 2:
                mViewFlipper.setDisplayedChild(2);
                mViewFlipper.setInAnimation(getActivity(), R.anim.anim_clockwise_onboarding);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_clockwise_inverse_onboarding);
                setOnSwipeListenerViewPager(false);
                break;
            case 3:
                mViewFlipper.setDisplayedChild(3);
                mViewFlipper.setInAnimation(getActivity(), R.anim.anim_clockwise_onboarding);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_clockwise_inverse_onboarding);
                setOnSwipeListenerViewPager(false);
                break;
            case 4:
                mViewFlipper.setDisplayedChild(4);
                mViewFlipper.setInAnimation(getActivity(), R.anim.anim_clockwise_onboarding);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_clockwise_inverse_onboarding);
                setOnSwipeListenerViewPager(true);
                break;
            default:
                mViewFlipper.setDisplayedChild(0);
                mViewFlipper.setInAnimation(getActivity(), R.anim.anim_clockwise_onboarding);
                mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_clockwise_inverse_onboarding);
                setOnSwipeListenerViewPager(false);
                break;
        }
    }

    /**
     * Full-screen welcome dialog that cannot be cancelled. The user can close it only with its
     * done button. It is also dismissed when the view is destroyed.
     */
    public void welcome() {
        // Uses getActivity() as the context, so this must run while the fragment is attached.
        final Dialog dialogGoApp = new Dialog(getActivity(), R.style.DialogWelcome);
        mDialogWelcome = dialogGoApp;
        dialogGoApp.setContentView(R.layout.alert_dialog_welcome);
        dialogGoApp.getWindow().getAttributes().windowAnimations = R.style.DialogWelcome;
        dialogGoApp.setCancelable(false);
        dialogGoApp.show();

        // The screen name depends on whether the walkthrough was opened for a new user or as a
        // tutorial.
        if (WalkthrowActivity.isNewUser) {
            GATracker.trackScreen(getActivity(), "OB_Welcome_Screen");
            AmplitudeTracker.trackEvent("OB_Welcome_Screen");
        } else {
            GATracker.trackScreen(getActivity(), "TU_Welcome_Screen");
            AmplitudeTracker.trackEvent("TU_Welcome_Screen");
        }

        // The window is sized to fill the screen after show().
        dialogGoApp.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialogGoApp.findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Dismissing the dialog reveals page 0, the runsfeed slide, so that slide's screen
                // view is logged at this point.
                if (WalkthrowActivity.isNewUser) {
                    GATracker.trackScreen(getActivity(), "OB_Runsfeed_Slide");
                    AmplitudeTracker.trackEvent("OB_Runsfeed_Slide");
                } else {
                    GATracker.trackScreen(getActivity(), "TU_Runsfeed_Slide");
                    AmplitudeTracker.trackEvent("TU_Runsfeed_Slide");
                }
                dialogGoApp.dismiss();
            }
        });
    }

    /**
     * PONE LAS IMAGENES DE FONDO DEL ONBOARDING.
     */
    private void putImagesWithGlide() {
        // Sets a fixed local drawable on each of the five background image views. It runs once per
        // view creation, from initialize.
        mImageViewTip.setImageResource(R.drawable.onboarding_tipoftheday_0001);
        mImageViewProfile.setImageResource(R.drawable.onboarding_profile_0002);
        mImageViewCompare.setImageResource(R.drawable.onboarding_compare_profile_0003);
        mImageViewRanking.setImageResource(R.drawable.onboarding_leaderboards_0004);
        mImageViewExcellence.setImageResource(R.drawable.onboarding_leaderboards_0005);
    }

    /**
     * The excellence slide calls this each time it becomes visible. The visibility check skips
     * setting a value that is already in place.
     */
    @Override
    public void onSlideExcellenceOnboardingVisible() {
        if (mTextViewNext.getVisibility() != View.VISIBLE) {
            mTextViewNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is the same reaction as for the excellence slide, here when the global-races slide
     * reports that it is visible.
     */
    @Override
    public void onSlideGlobalRacesOnboardingVisible() {
        if (mTextViewNext.getVisibility() != View.VISIBLE) {
            mTextViewNext.setVisibility(View.VISIBLE);
        }
    }

    /*CLICK NEXT*/
    View.OnClickListener mOnClickListenerNext = new View.OnClickListener() {
        // Next always leaves the walkthrough. Before leaving, pages 2 and 3 log a skip event
        // labelled with their slide, and pages 0, 1 and 4 log nothing.
        @Override
        public void onClick(final View v) {
            ViewHelper.blockViewShortTime(v);

            // mViewPager is null once the bindings are cleared, so in that case the tracking is
            // skipped but navigation still happens.
            if (mViewPager != null && mViewPager.getCurrentItem() > 0) {
                switch (mViewPager.getCurrentItem()) {
                    case 1:
                        break;

                    case 2:
                        if (WalkthrowActivity.isNewUser) {
                            GATracker.trackEvent(getContext(), "OnBoarding", "skip_sliding_tutorial", "tutorial_slide_global_race");
                        } else {
                            GATracker.trackEvent(getContext(), "Tutorial", "skip_sliding_tutorial", "tutorial_slide_global_race");
                        }
                        break;

                    case 3:
                        if (WalkthrowActivity.isNewUser) {
                            GATracker.trackEvent(getContext(), "OnBoarding", "skip_sliding_tutorial", "tutorial_slide_profile");
                        } else {
                            GATracker.trackEvent(getContext(), "Tutorial", "skip_sliding_tutorial", "tutorial_slide_profile");
                        }
                        break;
                }
            }

            goToNextActivity();
        }
    };

    /**
     * A tap on any slide advances exactly like the others, through updateViewPager with animation
     * on.
     */
    @Override
    public void onClickSlideRunsfeed() {
        updateViewPager(true);
    }

    @Override
    public void onClickSlideDuels() {
        updateViewPager(true);
    }

    @Override
    public void onClickSlideGlobalRaces() {
        updateViewPager(true);
    }

    @Override
    public void onClickSlideProfile() {
        updateViewPager(true);
    }

    @Override
    public void onClickExcellenceSlide() {
        updateViewPager(true);
    }

    /**
     * Pages 0 to 3 move forward one page, with a smooth scroll when isUserClicked is true. Page 4,
     * the last of the adapter's five, leaves for the next activity. Example: a tap on page 3 shows
     * page 4, and a tap on page 4 opens AddAppOnBoardingActivity. When the bindings are cleared,
     * nothing happens.
     */
    private void updateViewPager(final boolean isUserClicked) {
        if (mViewPager != null) {
            switch (mViewPager.getCurrentItem()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, isUserClicked);
                    break;

                default:
                    goToNextActivity();
                    break;
            }
        }
    }

    /**
     * Finishing the host removes the walkthrough from the back stack. This requires the fragment
     * to still be attached to its activity.
     */
    private void goToNextActivity() {
        startActivity(new Intent(getActivity(), AddAppOnBoardingActivity.class));
        getActivity().finish();
    }

    /**
     * Builds slide fragments by position and gives each this fragment as its listener, so their
     * taps and visibility reports reach the methods above.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Index 4 must stay the last page, because getItem, changeBackground and updateViewPager
         * all treat 4 as the final slide.
         */
        private final int NUM_PAGES = 5;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    onBoardingDuelsFragment obDuels = onBoardingDuelsFragment.newInstance();
                    obDuels.setListener(WalkthrowFragment.this);
                    return obDuels;

                case 2:
                    onBoardingGlobalRacesFragment obGlobalRaces = onBoardingGlobalRacesFragment.newInstance();
                    obGlobalRaces.setListener(WalkthrowFragment.this);
                    return obGlobalRaces;

                case 3:
                    onBoardingProfileFragment obProfile = onBoardingProfileFragment.newInstance();
                    obProfile.setListener(WalkthrowFragment.this);
                    return obProfile;

                case 4:
                    onBoardingExcellence obExcellence = onBoardingExcellence.newInstance();
                    obExcellence.setListener(WalkthrowFragment.this);
                    return obExcellence;

                default:
                    // Position 0, and any position outside 1 to 4, gets the runsfeed slide.
                    onBoardingRunsfeedFragment obRunsfeed = onBoardingRunsfeedFragment.newInstance();
                    obRunsfeed.setListener(WalkthrowFragment.this);
                   return obRunsfeed;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
