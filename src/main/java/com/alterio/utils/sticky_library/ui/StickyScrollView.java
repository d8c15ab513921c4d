/*
 * Pins a chosen header to the top and a footer to the bottom of a scroll view by translating them,
 * recomputed on every layout and scroll change. The ids come from layout attributes in the
 * constructor, and the views are looked up after inflation. updateStickyViews compares each view's
 * laid-out position in the content with the scroll offset to choose between stick and free. Scroll
 * changes also go to an optional listener, which is told the scroll stopped once no change has
 * come for a short delay.
 */
package com.alterio.utils.sticky_library.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.alterio.R;
import com.alterio.utils.sticky_library.provider.ResourceProvider;
import com.alterio.utils.sticky_library.provider.interfaces.IResourceProvider;
import com.alterio.utils.sticky_library.ui.interfaces.IScrollViewListener;
import com.alterio.utils.sticky_library.ui.presentation.IStickyScrollPresentation;

/**
 * ScrollView that pins a header view (attribute stickyHeader) to its top once the header scrolls
 * past it, and pins a footer view (attribute stickyFooter) to its bottom while the footer's own
 * place is still below the visible part.
 */
public class StickyScrollView extends ScrollView implements IStickyScrollPresentation {

    /**
     * Milliseconds without a scroll change before onScrollStopped fires.
     */
    private static final long SCROLL_STOPPED_DELAY = 100;

    private View mHeaderView;
    private View mFooterView;
    /**
     * True while the footer is translated onto the bottom edge; read through isFooterSticky.
     */
    private boolean mIsFooterSticky;
    private final int mHeaderViewId;
    private final int mFooterViewId;
    private IScrollViewListener mScrollViewListener;

    /**
     * Posted again on each scroll change, so it runs only after 100 ms with no further change.
     */
    private final Runnable mScrollStoppedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScrollViewListener != null) {
                mScrollViewListener.onScrollStopped(true);
            }
        }
    };

    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        IResourceProvider resourceProvider = new ResourceProvider(context, attrs, R.styleable.StickyScrollView);
        mHeaderViewId = resourceProvider.getResourceId(R.styleable.StickyScrollView_stickyHeader);
        mFooterViewId = resourceProvider.getResourceId(R.styleable.StickyScrollView_stickyFooter);
        // Released once both ids are read; an id of 0 is treated as no view by initHeaderView and
        // initFooterView.
        resourceProvider.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here and not in the constructor because the child views exist only after
        // inflation ends.
        initHeaderView(mHeaderViewId);
        initFooterView(mFooterViewId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions can shift on layout, so the pins are recomputed at the current scroll offset.
        updateStickyViews(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyViews(t);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(l, t, oldl, oldt);
            // Removing before posting debounces: a steady scroll keeps pushing the stop notice
            // back.
            removeCallbacks(mScrollStoppedRunnable);
            postDelayed(mScrollStoppedRunnable, SCROLL_STOPPED_DELAY);
        }
    }

    private void updateStickyViews(int scrollY) {
        if (mHeaderView != null) {
            int headerTop = getTopInScrollContent(mHeaderView);
            // Example: header top 200 and scrollY 350 give a translation of 150, keeping the
            // header at the visible top; at scrollY 200 or less the header is freed.
            if (scrollY > headerTop) {
                stickHeader(scrollY - headerTop);
            } else {
                freeHeader();
            }
        }
        if (mFooterView != null) {
            // Example: footer top 1800 and height 100 give a bottom of 1900. With scrollY 500 and
            // view height 1000 the visible bottom is 1500, so the footer moves up 400.
            int footerBottom = getTopInScrollContent(mFooterView) + mFooterView.getHeight();
            int visibleBottom = scrollY + getHeight();
            if (footerBottom > visibleBottom) {
                stickFooter(footerBottom - visibleBottom);
            } else {
                freeFooter();
            }
        }
    }

    /**
     * Laid-out top of the view within the scrolled content; translations are not counted.
     */
    private int getTopInScrollContent(View view) {
        int top = 0;
        View current = view;
        // Sums getTop up the parent chain until this view, so a stuck view's own translation never
        // feeds back into the next check. The loop stops at a null parent if the view is not
        // inside this one.
        while (current != null && current != this) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }

    public void setScrollViewListener(IScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    public void initHeaderView(int headerViewId) {
        mHeaderView = headerViewId != 0 ? findViewById(headerViewId) : null;
    }

    @Override
    public void initFooterView(int footerViewId) {
        mFooterView = footerViewId != 0 ? findViewById(footerViewId) : null;
    }

    /**
     * Moves the header down by scrollY so it stays at the top edge, drawn above the content.
     */
    @Override
    public void stickHeader(int scrollY) {
        // Called only after updateStickyViews has checked the header for null.
        mHeaderView.setTranslationY(scrollY);
        ViewCompat.setTranslationZ(mHeaderView, 1);
    }

    /**
     * Moves the footer up by diff so it sits on the bottom edge, drawn above the content.
     */
    @Override
    public void stickFooter(int diff) {
        mFooterView.setTranslationY(-diff);
        ViewCompat.setTranslationZ(mFooterView, 1);
        mIsFooterSticky = true;
    }

    @Override
    public void freeHeader() {
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(0);
            ViewCompat.setTranslationZ(mHeaderView, 0);
        }
    }

    @Override
    public void freeFooter() {
        if (mFooterView != null) {
            mFooterView.setTranslationY(0);
            ViewCompat.setTranslationZ(mFooterView, 0);
        }
        // Cleared even when there is no footer view, so isFooterSticky is false in that case.
        mIsFooterSticky = false;
    }

    public boolean isFooterSticky() {
        return mIsFooterSticky;
    }
}
