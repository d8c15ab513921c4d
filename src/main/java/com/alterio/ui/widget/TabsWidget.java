/*
 * Custom tab bar that lays out tab header views side by side in equal-width columns, with a
 * colored underline strip under the selected column. Tabs are inflated from the tab_header layout
 * and kept in tabsViews. The order of tabsViews, not the child order, decides each tab's column.
 * Clicking a tab stores its index in selected and reports it to the TabListener.
 * setUnderlinePosition moves the underline during a scroll, and onLayout places it under selected.
 * The color setters store the value for tabs created later and also recolor existing ones.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.UIUtils;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

public class TabsWidget extends ViewGroup {

    public static final String TAG = "TabsWidget";

    /**
     * Defaults that stay in effect until a setter or an XML attribute overrides them.
     */
    private static final int DEFAULT_UNDERLINE_COLOR = 0xFF0000FF;

    private static final int DEFAULT_TEXT_COLOR = 0xFF000000;

    private static final int DEFAULT_BACKGROUND_COLOR = 0x00000000;

    /**
     * Tab header views in column order. The underline view is also a child of this group but is
     * never in this list.
     */
    private final ArrayList<View> tabsViews = new ArrayList<>();

    private TabListener tabListener;

    private int underlineColor;
    private int textColor;
    private int backgroundColor;
    /**
     * Column the underline sits under in onLayout. Tab clicks and setUnderlinePosition both set
     * it.
     */
    private int selected = 0;
    private View underlineView;

    public TabsWidget(Context context) {
        super(context);

        // Installs a no-op listener so the tab click handler can call tabListener without a null
        // check. The defaults are set before initAttributes so that XML values override them.
        setTabListener(null);
        underlineColor = DEFAULT_UNDERLINE_COLOR;
        textColor = DEFAULT_TEXT_COLOR;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;

        initViews();
    }

    public TabsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTabListener(null);
        underlineColor = DEFAULT_UNDERLINE_COLOR;
        textColor = DEFAULT_TEXT_COLOR;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;

        // Attributes are read before initViews because setUnderlineColor only stores the color
        // while underlineView is still null. createUnderlineView then paints the underline with
        // the stored color.
        initAttributes(attrs);
        initViews();
    }

    public TabsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTabListener(null);
        underlineColor = DEFAULT_UNDERLINE_COLOR;
        textColor = DEFAULT_TEXT_COLOR;
        backgroundColor = DEFAULT_BACKGROUND_COLOR;

        initAttributes(attrs);
        initViews();
    }

    /**
     * Init custom attributes.
     */
    private void initAttributes(AttributeSet attrs) {
        // Only attributes present in the XML are visited. getIndex gives each attribute's position
        // in the styleable array, and R.styleable.TabsWidget[attr] turns that position back into
        // the attribute id the switch compares. No tabs exist yet at this point, so the text and
        // background setters only store their colors.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TabsWidget);

            for (int i = 0; i < a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (R.styleable.TabsWidget[attr]) {

                    case R.attr.backgroundColor:
                        setBackgroundColor(a.getColor(attr, DEFAULT_BACKGROUND_COLOR));
                        break;

                    case R.attr.textColor:
                        setTextColor(a.getColor(attr, DEFAULT_TEXT_COLOR));
                        break;

                    case R.attr.underlineColor:
                        setUnderlineColor(a.getColor(attr, DEFAULT_UNDERLINE_COLOR));
                        break;
                }
            }
            // The TypedArray must be recycled once all values are read.
            a.recycle();
        }
    }

    /**
     * Init start view.
     */
    private void initViews() {
        // The underline is added first, so it takes child index 0. Tabs inserted with
        // addTab(title, position) therefore share the child index space with it.
        createUnderlineView();

        // In the layout editor preview, three sample tabs are added so the bar has content to
        // show.
        if (isInEditMode()) {
            addTab("Tab 1");
            addTab("Tab 2");
            addTab("Tab 3");
        }
    }

    /**
     * Add tab view with title to tab bar.
     */
    public void addTab(String title) {
        View v = createTabView(title);
        tabsViews.add(v);
        addView(v);
    }

    /**
     * Add tab view with title to tab bar at position
     */
    public void addTab(String title, int position) {
        View v = createTabView(title);
        // position must be within 0 to the size of tabsViews, or ArrayList.add throws. The same
        // number is used as the child index, where the underline also occupies a slot.
        tabsViews.add(position, v);
        addView(v, position);
    }

    /**
     * Remove tab from tab bar.
     */
    public void removeTab(int position) {
        // The view is looked up before the list entry is removed. Removing by index shifts every
        // later tab down one column.
        removeView(tabsViews.get(position));
        tabsViews.remove(position);
    }

    /**
     * Remove all tabs from tab bar.
     */
    public void removeAllTabs() {
        // Only tab views are removed. The underline stays a child, and onMeasure hides it once the
        // list is empty.
        for (View v : tabsViews) {
            removeView(v);
        }
        tabsViews.clear();
    }

    /**
     * Create tab view with custom title.
     */
    private View createTabView(String title) {
        View tabView = inflate(getContext(), R.layout.tab_header, null);
        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The column comes from the clicked view's place in tabsViews, so it stays correct
                // after inserts or removals. Selecting only records the index and notifies the
                // listener. The underline moves on the next layout pass or through
                // setUnderlinePosition.
                selected = tabsViews.indexOf(v);
                tabListener.onTabSelected(selected);
            }
        });

        TextView titleTab = (TextView) tabView
                .findViewById(R.id.textview_title);
        titleTab.setText(title);
        // Colors are read when the tab is created, so a new tab uses whatever setTextColor and
        // setBackgroundColor stored last.
        titleTab.setTextColor(textColor);
        ((LinearLayout) tabView.findViewById(R.id.tab)).setBackgroundColor(backgroundColor);

        return tabView;
    }

    /**
     * Set underline position using current position and offset
     */
    public void setUnderlinePosition(int position, float offset) {
        LogUtils.LOGI(TAG, position + "; " + offset);
        selected = position;
        // Places the underline offset column widths past position. With a 360 px column, position
        // 1 and offset 0.5 give left 540 and right 900. Top and bottom are kept, and the view is
        // laid out directly without requesting a new layout pass.
        int left = (int) (underlineView.getMeasuredWidth() * selected + underlineView
                .getMeasuredWidth() * offset);
        int right = left + underlineView.getMeasuredWidth();
        underlineView.layout(left, underlineView.getTop(), right,
                underlineView.getBottom());
    }

    /**
     * Create underline view.
     */
    private void createUnderlineView() {
        underlineView = new View(getContext());
        underlineView.setBackgroundColor(underlineColor);
        addView(underlineView);
    }

    /**
     * Layout tab views and underline view for current position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // onLayout receives coordinates in the parent's space, so b is converted to this view's
        // own height minus bottom padding. For example, t=100, b=250 and paddingBottom=10 give
        // 140.
        l = getPaddingLeft();
        b = b - t - getPaddingBottom();

        // The underline fills the bottom strip under column selected. With a width of 360 and
        // selected 2, it starts at paddingLeft + 720.
        int left = l + underlineView.getMeasuredWidth() * selected;
        int right = left + underlineView.getMeasuredWidth();
        underlineView.layout(left, b - underlineView.getMeasuredHeight(), right, b);

        // Tabs run from the top down to the underline's top edge, one column width apart, starting
        // at paddingLeft.
        b = b - underlineView.getMeasuredHeight();
        for (int i = 0; i < tabsViews.size(); i++) {
            View tabView = tabsViews.get(i);
            left = l + tabView.getMeasuredWidth() * i;
            right = left + tabView.getMeasuredWidth();
            tabView.layout(left, 0, right, b);
        }
    }

    /**
     * Measure views.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size. Each tab then gets an exact width equal to
        // that width divided by the tab count, for example 1080 / 3 = 360, and any integer
        // remainder goes unused.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int tabWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                tabsViews.isEmpty() ? 0 : getMeasuredWidth() / tabsViews.size(), MeasureSpec.EXACTLY);

        for (View v : tabsViews) {
            // Tabs receive the parent's height spec unchanged.
            v.measure(tabWidthMeasureSpec, heightMeasureSpec);
        }

        // With no tabs the underline is GONE. Otherwise it gets the tab width and an exact height
        // equal to the pixels UIUtils.getPxFromDp returns for 4.
        if (tabsViews.size() == 0) {
            underlineView.setVisibility(GONE);
        } else {
            underlineView.setVisibility(VISIBLE);
            int underlineHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    UIUtils.getPxFromDp(getContext(), 4),
                    MeasureSpec.EXACTLY);

            underlineView.measure(tabWidthMeasureSpec, underlineHeightMeasureSpec);
        }
    }

    public interface TabListener {
        /**
         * Call when tab selected.
         */
        void onTabSelected(int id);
    }

    /**
     * Set tab listener to handle events.
     */
    public void setTabListener(TabListener listener) {
        // A null listener is replaced by a no-op, so tabListener is never null after construction.
        if (listener == null) {
            listener = new TabListener() {
                @Override
                public void onTabSelected(int id) {

                }
            };
        }

        tabListener = listener;
    }

    /**
     * Set underline color.
     */
    public void setUnderlineColor(int color) {
        underlineColor = color;
        // underlineView is still null while initAttributes runs. The stored color is applied when
        // the view is created.
        if (underlineView != null) {
            underlineView.setBackgroundColor(color);
        }
    }

    /**
     * Set text color.
     */
    public void setTextColor(int color) {
        textColor = color;

        // Existing tabs are recolored here. Tabs created later read textColor in createTabView.
        for (View v : tabsViews) {
            ((TextView) v.findViewById(R.id.textview_title)).setTextColor(color);
        }
    }

    /**
     * Set background color.
     */
    @Override
    public void setBackgroundColor(int color) {
        // The widget's own background is not changed. Only the layouts with id tab are colored.
        // Later tabs get backgroundColor in createTabView.
        backgroundColor = color;

        for (View v : tabsViews) {
            ((LinearLayout) v.findViewById(R.id.tab)).setBackgroundColor(color);
        }
    }

    /**
     * Return text color of tabs
     */
    public int getTextColor() {
        return textColor;
    }
}
