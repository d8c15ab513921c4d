/*
 * Pages through a list of image URLs in a CustomPager, with a dot page indicator and a text label
 * such as 3/7 that hides five seconds after the last page change. setImages installs a fresh
 * adapter over the shared mList, wires up the indicator and the page listener, and after a 10 ms
 * delay jumps to the requested start page. The adapter inflates one page per URL, loads it through
 * ImageManager and forwards single and double taps to the registered
 * OnClickContainerMultipleImages listener. setImages must set mList before the label or the
 * adapter read it.
 */
package com.alterio.loader;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chahinem.pageindicator.PageIndicator;
import com.alterio.R;
import com.alterio.ui.widget.CustomPager;
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.text.CustomTextView;

import java.util.ArrayList;

public class MultipleImagesContainerWithIndicator extends LinearLayout {

    /**
     * Delay in milliseconds before the position label is hidden.
     */
    private final int TIME_TO_HIDE_INDICATOR_POSITION = 5000;

    @BindView(R.id.container_images_user_status)
    CustomPager mViewPager;

    @BindView(R.id.pageIndicator)
    PageIndicator mIndicator;

    @BindView(R.id.indicator_position_multiple_images)
    CustomTextView mIndicatorPosition;

    private OnClickContainerMultipleImages mListener;
    private ArrayList<String> mList;
    /**
     * Created at construction, so its callbacks run on the thread that built the view.
     */
    private Handler mHandlerHideIndicator = new Handler();

    public MultipleImagesContainerWithIndicator(Context context) {
        this(context, null);
    }

    public MultipleImagesContainerWithIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleImagesContainerWithIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_multiple_image_feed, this);
        ButterKnife.bind(this, view);
    }

    /**
     * list must not be null; the adapter and the label read it through mList. Each call creates a
     * new adapter and replaces the page change listeners added by earlier calls.
     */
    public void setImages(ArrayList<String> list, final int position) {
        mList = list;

        CustomPagerAdapter adapter = new CustomPagerAdapter(getContext());
        mViewPager.setAdapter(adapter);
        mViewPager.clearOnPageChangeListeners();
        mIndicator.attachTo(mViewPager);

        /* Keep up to five pages on each side loaded */
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int positionSelected) {
                // Ignores selections beyond the list, then cancels every pending hide on this
                // handler so the five-second countdown restarts from this page.
                if (positionSelected < mList.size()) {
                    mHandlerHideIndicator.removeCallbacksAndMessages(null);
                    mIndicatorPosition.setVisibility(VISIBLE);
                    setIndicatorImages();
                    startHandleForHideIndicator();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setIndicatorImages();

        setVisibility(VISIBLE);
        // The label shows at once and hides after the delay unless a page change restarts the
        // countdown.
        startHandleForHideIndicator();

        // The jump waits 10 ms on a new Handler, giving the pager time to take the new adapter;
        // position 0 needs no jump.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position != 0) {
                    mViewPager.setCurrentItem(position, false);

                    // Steps the indicator position minus one times; position 3, for example, gives
                    // two swipeNext calls.
                    for (int i = 1; i < position; i++) {
                        mIndicator.swipeNext();
                    }
                }
            }
        }, 10);
    }

    private void startHandleForHideIndicator() {
        mHandlerHideIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIndicatorPosition.setVisibility(GONE);
            }
        }, TIME_TO_HIDE_INDICATOR_POSITION);
    }

    public void setPositionImage(int position) {
        if (mViewPager != null) {
            // Steps the dot indicator toward the target before moving the pager. The loops run one
            // fewer time than the page difference, so moving from page 1 to page 4 calls swipeNext
            // twice, and an equal position swipes nothing.
            if (position > mViewPager.getCurrentItem()) {
                int swipes = position - mViewPager.getCurrentItem();
                for (int i = 1; i < swipes; i++) {
                    mIndicator.swipeNext();
                }
            }
            else {
                int swipes = mViewPager.getCurrentItem() - position;
                for (int i = 1; i < swipes; i++) {
                    mIndicator.swipePrevious();
                }
            }

            mViewPager.setCurrentItem(position, false);
        }
    }

    public int getPositionCurrentImage() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }

        // Returns 0 while the pager has not been bound.
        return 0;
    }

    private void setIndicatorImages() {
        if (mViewPager != null) {
            // The pager index is zero-based, so the label adds one: item 0 of four pages reads
            // 1/4.
            int current = mViewPager.getCurrentItem() + 1;
            mIndicatorPosition.setText(current + "/" + mList.size());
        }
        else {
            mIndicatorPosition.setText("1/" + mList.size());
        }
    }

    public void setOnClickListener(OnClickContainerMultipleImages listener) {
        if (listener != null) {
            mListener = listener;
        }
        else {
            mListener = null;
        }
    }

    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<ResponsiveImageView> imageViewFeeds = new ArrayList<>();
        /**
         * Starts at -1 so the first setPrimaryItem call, even for position 0, measures a page.
         */
        int mCurrentPosition = -1;

        CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Page objects are the inflated page roots, which must be RelativeLayouts for this
            // cast.
            return view == (RelativeLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching; the view is added to the container explicitly below.
            View itemView = mLayoutInflater.inflate(R.layout.layout_single_image, container, false);

            ResponsiveImageView imageView = itemView.findViewById(R.id.single_image_user_status);

            ImageManager.loadImage(mList.get(position), imageView);

            imageView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mListener != null) {
                        mListener.onClickImage(v);
                    }
                }

                @Override
                public void onDoubleClick(View v) {
                    if (mListener != null) {
                        mListener.doubleClickImage(v);
                    }
                }
            });
            // Views are kept while their page exists and removed in destroyItem. setPrimaryItem
            // reads the view from the page object.
            imageViewFeeds.add(imageView);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page and drops its image view from imageViewFeeds, matched by identity.
            container.removeView((RelativeLayout) object);
            imageViewFeeds.remove(((View) object).findViewById(R.id.single_image_user_status));
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls setPrimaryItem repeatedly, so measuring happens only when the
            // primary position changes.
            if (position != mCurrentPosition) {
                CustomPager pager = (CustomPager) container;

                mCurrentPosition = position;

                // Measures the image view that belongs to the primary page object.
                ResponsiveImageView imageView = ((View) object).findViewById(R.id.single_image_user_status);
                if (imageView != null) {
                    pager.measureCurrentView(imageView);
                }
            }
        }
    }

    public interface OnClickContainerMultipleImages {
        void onClickImage(View view);

        void doubleClickImage(View view);
    }
}
