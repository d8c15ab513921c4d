/*
 * Shows a full-screen dialog that cannot be cancelled and walks the user through seven slides
 * about the Excellence version in a ViewPager. A ViewFlipper of background images is kept on the
 * same index as the current page. initialize wires up the pager, a fade-and-scale page transformer
 * and a circle indicator, then jumps to the start slide given in the arguments. Slide fragments
 * built by the inner pager adapter call onClickSlideExcellence to advance one page, and the exit
 * and get-Excellence buttons report the current page to an OnExcellenceDialogListener. Both
 * buttons also reset static analytics flags on the slide classes.
 */
package com.alterio.ui.excellence;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.CustomViewPager;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.viewpagerindicator.CirclePageIndicator;

/**
 * Dialog contenedor donde tendremos los slides que se quieren mostrar para vender solo versión
 * Excellence de Alterio.
 */
public class MainContainerSlidesExcellence extends BaseDialogFragment implements
        SlideExcellenceWelcomeFragment.OnSlideExcellenceWelcomeListener,
        SlideExcellenceDuelsFragment.OnSlideExcellenceDuelsListener,
        SlideExcellenceDataSyncFragment.OnSlideExcellenceDataSyncListener,
        SlideExcellenceMonthlySummaryFragment.OnSlideExcellenceMonthlySummaryListener,
        SlideExcellenceLeaderboardFragment.OnSlideExcellenceLeaderboardListener,
        SlideExcellenceGlobalRacesFragment.OnSlideExcellenceGroupsListener {

    public static final String TAG = "MainContainerSlidesExcellence";
    /**
     * The key is prefixed with the class's canonical name so it does not clash with other argument
     * keys.
     */
    public static final String ARGS_POSITION_SLIDE = MainContainerSlidesExcellence.class.getCanonicalName() + "#ARGS_POSITION_SLIDE";
    private CustomViewFlipper mViewFlipper;
    private CustomViewPager mViewPager;
    private ImageView mImageWelcome;
    private ImageView mImageDuels;
    private ImageView mImageData;
    private ImageView mImageMonthlySummary;
    private ImageView mImageLeaderboard;
    private ImageView mImageGroups;
    private ImageView mImageSummaryExcellence;
    private CirclePageIndicator mIndicator;
    private CustomTextView mButtonGetExcellence;
    private CustomTextView mButtonExit;
    private ImageView mImageViewSwipeIndicator;
    /**
     * Optional; when it is null, exit simply dismisses, and get-Excellence dismisses without
     * reporting anything.
     */
    private OnExcellenceDialogListener mListener;

    //Metodo para instanciar el Dialog.
    public static MainContainerSlidesExcellence newInstance() {
        MainContainerSlidesExcellence fragment = new MainContainerSlidesExcellence();
        //Creamos un bundle vacio requerido para el metodo setArguments
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        // Set on the fragment here and again on the dialog in onCreateView, so the dialog closes
        // only through its two buttons or the listener.
        fragment.setCancelable(false);
        return fragment;
    }

    public static MainContainerSlidesExcellence newInstance(int position) {
        MainContainerSlidesExcellence fragment = new MainContainerSlidesExcellence();

        Bundle arguments = new Bundle();
        // Index, from 0 to 6, of the first slide to show; the value is passed as it is to
        // setCurrentItem in initialize.
        arguments.putInt(ARGS_POSITION_SLIDE, position);
        fragment.setArguments(arguments);
        fragment.setCancelable(false);
        return fragment;
    }

    public void setListener(OnExcellenceDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no title and a light device-default theme without an action bar instead of the
        // default dialog look.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        //Versiones menores de Android Lollipop
        if (isVersionAndroidMinLollipop()) {
            view = inflater.inflate(R.layout.fragment_slides_get_excellence_min21, container, false);
        } else view = inflater.inflate(R.layout.fragment_slides_get_excellence, container, false);

        // Remove the dialog title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        // The transparent window background leaves only the layout's own backgrounds visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize uses every view field, so the lookups must come first.
        initViews(view);
        initialize();
    }

    /**
     * Inicializamos las variables necesarias y cargamos datos.
     */
    private void initialize() {
        //Cargamos las imagenes.
        putImagesWithGlide();

        // Instantiate a ViewPager and a PagerAdapter.
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        // One page is kept alive on each side of the current one; pages further away are dropped
        // by the state adapter and rebuilt later through getItem.
        mViewPager.setPagingEnabled(true);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(screenSlidePagerAdapter);

        // Page changes are received through the listener set on the indicator below, not through a
        // listener on the pager.
        mIndicator.setViewPager(mViewPager);

        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset from the centre in page widths: 0 is centred, -1
                // is one page to the left and 1 is one page to the right.
                int pageWidth = page.getWidth();
                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);

                } else if (position <= 0) { // [-1,0]
                    // Use the default slide transition when moving to the left page
                    page.setAlpha(1);
                    page.setTranslationX(0);
                    page.setScaleX(1);
                    page.setScaleY(1);

                } else if (position <= 1) { // (0,1]
                    // Fade the page out.
                    page.setAlpha(1 - position);
                    // Counteract the default slide transition
                    page.setTranslationX(pageWidth * -position);
                    // Scale the page down (between 0.5 and 1)
                    float scaleFactor = ((1 - Math.abs(position)) * 0.5f + 0.5f);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }

            }
        });
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The swipe hint is hidden for good once any page other than the first is
                // selected; nothing in this class shows it again.
                if (position != 0 && mImageViewSwipeIndicator.getVisibility() != View.GONE)
                    mImageViewSwipeIndicator.setVisibility(View.GONE);

                // Reads the pager's current item rather than the callback argument; the flipper's
                // children are expected to match the seven pages in order.
                changeBackground(mViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A non-zero position jumps straight to that slide without animation; 0 leaves the pager
        // on the welcome slide.
        if(getArguments() != null) {
            int position = getArguments().getInt(ARGS_POSITION_SLIDE, 0);
            if(position != 0) {
                mViewPager.setCurrentItem(position,false);
            }
        }
    }

    /**
     * Método para actualizar el ViewPager.
     */
    private void updateViewPager() {
        // Index 6 is the last of the seven pages, so advancing stops on the summary slide; with a
        // null pager the call does nothing.
        if (mViewPager != null && mViewPager.getCurrentItem() != 6) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * Método para cambiar la imagen de fondo según el slide.
     */
    private void changeBackground(int position) {
        mViewFlipper.setDisplayedChild(position);
        mViewFlipper.setInAnimation(getActivity(), R.anim.anim_clockwise_onboarding);
        mViewFlipper.setOutAnimation(getActivity(), R.anim.anim_clockwise_inverse_onboarding);

    }

    /**
     * These flags are static fields on the slide classes, so they outlive this dialog instance;
     * six of the classes are reset here, and the welcome slide's class is not among them.
     */
    private void setBooleansAnalyticsSendedSlidesExcellence() {
        SlideExcellenceDuelsFragment.mAnalyticSended = false;
        SlideExcellenceDataSyncFragment.mAnalyticSended = false;
        SlideExcellenceMonthlySummaryFragment.mAnalyticSended = false;
        SlideExcellenceLeaderboardFragment.mAnalyticSended = false;
        SlideExcellenceGlobalRacesFragment.mAnalyticSended = false;
        SlideExcellenceSummaryFragment.mAnalyticSended = false;
    }

    private void initViews(View view) {
        mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager_tutorial_walkthrough);
        mImageViewSwipeIndicator = (ImageView) view.findViewById(R.id.image_swipe_indicator);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mButtonGetExcellence = (CustomTextView) view.findViewById(R.id.button_get_excellence);
        mButtonExit = (CustomTextView) view.findViewById(R.id.button_exit);
        mViewFlipper = (CustomViewFlipper) view.findViewById(R.id.viewflipper_images);
        mImageWelcome = (ImageView) view.findViewById(R.id.imageview_background_excellence_1);
        mImageDuels = (ImageView) view.findViewById(R.id.imageview_background_excellence_2);
        mImageData = (ImageView) view.findViewById(R.id.imageview_background_excellence_3);
        mImageMonthlySummary = (ImageView) view.findViewById(R.id.imageview_background_excellence_4);
        mImageLeaderboard = (ImageView) view.findViewById(R.id.imageview_background_excellence_5);
        mImageGroups = (ImageView) view.findViewById(R.id.imageview_background_excellence_6);
        mImageSummaryExcellence = (ImageView) view.findViewById(R.id.imageview_background_excellence_7);
        // Both button listeners are instance fields created at construction, so they already exist
        // when initViews runs.
        mButtonExit.setOnClickListener(OnClickExit);
        mButtonGetExcellence.setOnClickListener(onClickButtonGetExcellence);
    }

    /**
     * Cargamos las imagenes en los contenedores.
     */
    private void putImagesWithGlide() {
        mImageWelcome.setImageResource(R.drawable.slide_excellence_1);
        mImageDuels.setImageResource(R.drawable.slide_excellence_2);
        mImageData.setImageResource(R.drawable.slide_excellence_3);
        mImageMonthlySummary.setImageResource(R.drawable.slide_excellence_4);
        mImageLeaderboard.setImageResource(R.drawable.slide_excellence_5);
        mImageGroups.setImageResource(R.drawable.slide_excellence_6);
        // The seventh background reuses the first slide's image.
        mImageSummaryExcellence.setImageResource(R.drawable.slide_excellence_1);
    }

    View.OnClickListener OnClickExit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            // When a listener is set, closing is left to it: it receives the current page, and the
            // dialog is not dismissed here.
            if (mListener != null) {
                mListener.onExit(mViewPager.getCurrentItem());
            } else dismiss();
            //Reseteamos los flags de analytics para evitar duplicidad
            setBooleansAnalyticsSendedSlidesExcellence();
        }
    };

    View.OnClickListener onClickButtonGetExcellence = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            // Unlike exit, the dialog is always dismissed here, after any listener has been told
            // the current page.
            if (mListener != null) {
                mListener.onGetExcellence(mViewPager.getCurrentItem());
            }
            //Reseteamos los flags de analytics para evitar duplicidad
            setBooleansAnalyticsSendedSlidesExcellence();
            dismiss();
        }
    };

    @Override
    public void onClickSlideExcellence() {
        updateViewPager();
    }

    /**
     * Método para determinar la versión del sistema operativo es inferior a Lollipop.
     *
     * @return true si tiene API menor de Lollipop
     */
    private boolean isVersionAndroidMinLollipop() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    //Adaptador para el ViewPager

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Must match the cases 0 to 6 in getItem, the flipper's children and the last-page index
         * checked in updateViewPager.
         */
        private final int NUM_PAGES = 7;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created on every call. Every slide except the summary at 6 gets
            // this dialog as its listener, so the summary slide cannot advance the pager. Position
            // 0, and any position not listed, gets the welcome slide.
            switch (position) {
                case 1:
                    //Slide Excellence 2
                    SlideExcellenceDuelsFragment duelsFragment = SlideExcellenceDuelsFragment.newInstance();
                    duelsFragment.setListener(MainContainerSlidesExcellence.this);
                    return duelsFragment;
                case 2:
                    SlideExcellenceDataSyncFragment dataSyncFragment = SlideExcellenceDataSyncFragment.newInstance();
                    dataSyncFragment.setListener(MainContainerSlidesExcellence.this);
                    return dataSyncFragment;
                case 3:
                    SlideExcellenceMonthlySummaryFragment monthlySummaryFragment = SlideExcellenceMonthlySummaryFragment.newInstance();
                    monthlySummaryFragment.setListener(MainContainerSlidesExcellence.this);
                    return monthlySummaryFragment;
                case 4:
                    SlideExcellenceLeaderboardFragment leaderboardFragment = SlideExcellenceLeaderboardFragment.newInstance();
                    leaderboardFragment.setListener(MainContainerSlidesExcellence.this);
                    return leaderboardFragment;
                case 5:
                    SlideExcellenceGlobalRacesFragment globalRacesFragment = SlideExcellenceGlobalRacesFragment.newInstance();
                    globalRacesFragment.setListener(MainContainerSlidesExcellence.this);
                    return globalRacesFragment;
                case 6:
                    return SlideExcellenceSummaryFragment.newInstance();

                default:
                    SlideExcellenceWelcomeFragment welcomeFragment = SlideExcellenceWelcomeFragment.newInstance();
                    welcomeFragment.setListener(MainContainerSlidesExcellence.this);
                    return welcomeFragment;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    public interface OnExcellenceDialogListener {
        /**
         * Both callbacks receive the index of the slide that was showing when the button was
         * tapped.
         */
        void onExit(int viewPagerCurrentItem);

        void onGetExcellence(int viewPagerCurrentItem);
    }
}
