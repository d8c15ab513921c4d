/*
 * Compound view that charts a group's accumulated distance over six months, with abbreviated month
 * names ending at the current month. Construction inflates the layout, binds views and colours,
 * builds the labels and shows an all-zero chart. setData converts the distances from metres to km
 * or miles, stores them and rebuilds the chart. Tapping a chart entry shows that month's
 * whole-number value in a tooltip.
 */
package com.alterio.ui.widget.graph;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.Animation;
import com.alterio.R;
import com.alterio.helper.font.FontCache;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.GroupAccumulatedDistance;
import com.alterio.models.groups.GroupStats;
import com.alterio.utils.DateHelper;
import com.alterio.utils.UnitsUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoricPerformanceGroupLayout extends RelativeLayout {

    public static final String TAG = "HistoricPerformanceGroupLayout";
    private static final int TOTAL_MONTHS_SHOWN = 6;

    /**
     * Index 0 is the oldest month and index 5 the current one; prepareLabels fills them.
     */
    private String[] mLabelsMonths = {"", "", "", "", "", ""};
    /**
     * Shared by prepareData and the tooltip, and kept across setData calls, so slots a shorter
     * list does not reach keep their earlier values.
     */
    float[] mValuesTotalDistances = new float[TOTAL_MONTHS_SHOWN];

    @BindView(R.id.textview_title) TextView mTextViewTitle;
    @BindView(R.id.linechart_history) LineChartView mChartHistory;

    @BindColor(R.color.green_wasabi) @ColorRes int colorWasabi;
    @BindColor(R.color.white) @ColorRes int colorWhite;
    @BindColor(R.color.black) @ColorRes int colorBlack;

    public HistoricPerformanceGroupLayout(Context context) {
        this(context, null);
    }

    public HistoricPerformanceGroupLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoricPerformanceGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoricPerformanceGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    //region VISTA
    private void init(Context context, AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_compound_historic_performance_group, this);
        // Binding must come before prepareLabels and initChart, which use the bound title view,
        // chart and colours.
        ButterKnife.bind(this, root);

        prepareLabels();
        initChart();
    }

    public void initChart() {
        // Zero values give the chart its month labels before any data arrives.
        LineSet dataset = new LineSet(mLabelsMonths, new float[TOTAL_MONTHS_SHOWN]);

        dataset.setColor(colorWasabi)
                .setFill(colorWasabi)
                .setSmooth(true);

        mChartHistory.addData(dataset);
        mChartHistory.setTopSpacing(Tools.fromDpToPx(15))
                .setBorderSpacing(Tools.fromDpToPx(0))
                .setXLabels(AxisController.LabelPosition.INSIDE)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setLabelsColor(colorBlack)
                .setXAxis(false)
                .setYAxis(false);

        Animation animation = new Animation()
                .setStartPoint(-1, 1)
                .setEndAction(null);

        mChartHistory.show(animation);
    }
    //endregion

    //region Public Methods
    public void setData(GroupStats groupStats) {
        prepareData(groupStats.accumulatedDistanceLastSixMonth);
    }
    //endregion


    //region Data

    private void prepareLabels() {
        mTextViewTitle.setText(getContext().getString(R.string.profile_history_title_group, UnitsUtils.getUnitDistance(UserLogged.getUserUnit())));
        Calendar calendar = Calendar.getInstance();

        // Walks back one month per step from the last slot. Called in March, index 5 is March and
        // index 0 is October.
        for (int i = TOTAL_MONTHS_SHOWN - 1; i >= 0; i--) {
            mLabelsMonths[i] = DateHelper.getMonthNameAbreviate(calendar.get(Calendar.MONTH));
            calendar.add(Calendar.MONTH, -1);
        }
    }

    private void prepareData(ArrayList<GroupAccumulatedDistance> totalMonthStats) {
        // The list's first entry goes to index 5, the current month, the next to 4, and so on;
        // entries past six are ignored.
        int index = TOTAL_MONTHS_SHOWN;

        for (GroupAccumulatedDistance distance : totalMonthStats) {
            if (--index < 0) {
                break;
            }
            mValuesTotalDistances[index] = getDistanceInUserUnit(distance.distance);
        }

        initChart(mValuesTotalDistances);
    }

    public void initChart(float[] totalMeters) {
        // Clears the earlier dataset so each call shows only the new one.
        mChartHistory.reset();

        LineSet dataset = new LineSet(mLabelsMonths, totalMeters);

        dataset.setColor(colorWasabi)
                .setFill(colorWasabi)
                .setSmooth(true);


        mChartHistory.addData(dataset);
        mChartHistory.setTopSpacing(Tools.fromDpToPx(15))
                .setBorderSpacing(Tools.fromDpToPx(0))
                .setXLabels(AxisController.LabelPosition.INSIDE)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setLabelsColor(colorBlack)
                .setXAxis(false)
                .setYAxis(false);

        // This overload also sets the label font and enables tapping entries, which the
        // no-argument initChart does not.
        mChartHistory.setTypeface(FontCache.get("font/roboto/Roboto-Bold.ttf", getContext()));

        mChartHistory.setClickable(Boolean.TRUE);
        mChartHistory.setOnEntryClickListener(new OnCustomEntryClickListener());

        Animation animation = new Animation()
                .setStartPoint(-1, 1);

        mChartHistory.show(animation);
    }

    /**
     * Any unit other than "km" is treated as miles, and the result is truncated to a whole number.
     */
    private int getDistanceInUserUnit(int distanceInMeters) {
        if (UserLogged.getUserUnit().equals("km")) {
            return (int) UnitsUtils.getKmsFromMeters(distanceInMeters);
        }
        return (int) UnitsUtils.getMilesFromMeters(distanceInMeters);
    }

    //endregion

    private String updateValuesLabels(int index){
        // entryIndex matches the data slot, so the tooltip shows the same truncated value the
        // chart plots.
        return String.valueOf((int)mValuesTotalDistances[index]);
    }

    //region LISTENERS
    public class OnCustomEntryClickListener implements OnEntryClickListener {

        @Override
        public void onClick(int setIndex, int entryIndex, Rect rect) {
            // Dismisses any earlier tooltip so only one is shown at a time.
            mChartHistory.dismissAllTooltips();

            String values = updateValuesLabels(entryIndex);
            StringTooltip tip;

            tip = new StringTooltip(getContext(), R.layout.layout_tooltip_chart, R.id.textview_value);
            tip.prepare(rect, values);
            mChartHistory.showTooltip(tip, true);
        }
    }
    //endregion
}
