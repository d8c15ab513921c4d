/*
 * Draws a six-month line chart of a user's running history and shows one month's totals beside it.
 * Construction inflates the layout, binds the views, builds month labels ending with the current
 * month and draws a chart of zeros. setData then fills one array per metric, one slot per month,
 * and computes y-axis bounds for each metric. Tapping a metric view redraws the chart with that
 * metric's array and bounds. Tapping a chart point refreshes the title, the four values and a
 * tooltip for that month. All these paths share the labels, arrays, bounds and month map, indexed
 * by the same slot, 0 oldest to 5 newest.
 */
package com.alterio.ui.widget.graph;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.Animation;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.FontCache;
import com.alterio.models.User;
import com.alterio.models.profile.MonthHistory;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UnitsUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoricPerformanceLayout extends RelativeLayout {
    public static final String TAG = HistoricPerformanceLayout.class.getSimpleName();

    /**
     * Number of chart slots; every per-month array has this length, and slot 5 is the current
     * month.
     */
    private static final int TOTAL_MONTHS_SHOWN = 6;

    /**
     * Metric keys: each indexes maxMinValues, is captured by the entry click listener and selects
     * a case in updateValuesLabels.
     */
    private static final int TOTAL_RUNS = 0;
    private static final int TOTAL_DISTANCE = 1;
    private static final int TOTAL_AVERAGE_PACE = 2;
    private static final int TOTAL_TIME = 3;

    /**
     * Month name per slot, written once by prepareLabels at construction and reused as x labels on
     * every redraw.
     */
    private String[] mLabelsMonths = {"", "", "", "", "", ""};

    /**
     * Per metric, the (min, max) y-axis bounds from prepareData; entries stay null until data has
     * been set, so initChart(int, float[]) must not run before that.
     */
    private Pair<Integer, Integer>[] maxMinValues = new Pair[4];

    /**
     * prepareData replaces the four numeric arrays with new zeroed ones, so slots without a month
     * chart as 0.
     */
    private float[] mValuesTotalRuns = {0f, 0f, 0f, 0f, 0f, 0f};
    private float[] mValuesTotalDistance = {0f, 0f, 0f, 0f, 0f, 0f};
    private float[] mValuesAveragePace = {0f, 0f, 0f, 0f, 0f, 0f};
    private float[] mValuesTotalTime = {0f, 0f, 0f, 0f, 0f, 0f};
    /**
     * Display strings for pace and time, used as tooltip text in place of the raw float.
     */
    private String[] mValuesAveragePaceTipText = {"", "", "", "", "", ""};
    private String[] mValuesTotalTimeTipText = {"", "", "", "", "", ""};

    /**
     * Maps a chart slot to its month; slots with no month have no entry. It stays null until
     * setData gets a non-empty history, and the click handlers treat null as no data yet.
     */
    private SparseArray<MonthHistory> mSparseHistoryStatistics;

    /**
     * Holds a color int resolved from resources by the generated binding, not a resource id.
     */
    @ColorRes
    @BindColor(R.color.green_wasabi)
    int colorWasabi;

    @ColorRes
    @BindColor(R.color.white)
    int colorWhite;

    @ColorRes
    @BindColor(R.color.black)
    int colorBlack;

    @BindView(R.id.textview_title)
    TextView mTextViewTitle;

    @BindView(R.id.mesaurevalue_total_runs)
    MeasureValueLayout mMeasureValueTotalRuns;

    @BindView(R.id.mesaurevalue_distance)
    MeasureValueLayout mMeasureValueDistance;

    @BindView(R.id.mesaurevalue_average_pace)
    MeasureValueLayout mMeasureValueAveragePace;

    @BindView(R.id.mesaurevalue_total_time)
    MeasureValueLayout mMeasureValueTotalTime;

    @BindView(R.id.linechart_history)
    LineChartView mChartHistory;

    public HistoricPerformanceLayout(Context context) {
        this(context, null);
    }

    public HistoricPerformanceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoricPerformanceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HistoricPerformanceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Initialize and prepare all variables and graphic components
     */
    private void initialize(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children here and returns this, so the
        // binding below finds them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_compound_historic_performance, this);

        ButterKnife.bind(this, rootView);

        // Labels must exist before initChart, which passes them to the LineSet.
        prepareLabels();

        initChart();
    }

    public void initChart() {
        // Six zero values, so the chart has a set to draw before any data arrives.
        LineSet history = new LineSet(mLabelsMonths, new float[TOTAL_MONTHS_SHOWN]);
        history.setColor(colorWasabi).setFill(colorWasabi).setSmooth(true);
        mChartHistory.addData(history);

        /*******************************************************/
        /************************ CHART ************************/
        /*******************************************************/
        mChartHistory.setTopSpacing(Tools.fromDpToPx(15))
                .setBorderSpacing(Tools.fromDpToPx(0))
                .setXLabels(AxisController.LabelPosition.INSIDE)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setLabelsColor(colorBlack)
                .setXAxis(false)
                .setYAxis(false);


        Animation anim = new Animation().setStartPoint(-1f, 1f).setEndAction(null);

        mChartHistory.show(anim);
    }


    /**
     * The distance label always gets the user's unit; chart and values change only when
     * historyStatistics holds at least one month, otherwise the previous state stays.
     */
    public void setData(User user) {
        String unitDistance = UnitsUtils.getUnitDistance(user.getDistanceUnit());

        mMeasureValueDistance.setLabelText(getResources().getString(R.string.profile_history_distance_with_unit, unitDistance));

        if (user.historyStatistics == null || user.historyStatistics.size() == 0) {
            return;
        }

        prepareData(user.historyStatistics);
    }


    /**
     * Prepare the months labels
     */
    private void prepareLabels() {
        Calendar calendar = Calendar.getInstance();

        // Fills slots from newest to oldest while stepping the calendar back one month;
        // Calendar.add crosses year ends, so in February the labels run September to February.
        for (int i = TOTAL_MONTHS_SHOWN - 1; i >= 0; i--) {

            mLabelsMonths[i] = DateHelper.getMonthName(calendar.get(Calendar.MONTH));

            calendar.add(Calendar.MONTH, -1);
        }
    }

    /**
     * Init all values to show in the graph
     */
    private void prepareData(ArrayList<MonthHistory> monthHistories) {

        // A new map on each call, so months from an earlier setData do not linger.
        mSparseHistoryStatistics = new SparseArray<>();

        //Init the Arrays
        mValuesTotalRuns = new float[TOTAL_MONTHS_SHOWN];
        mValuesTotalDistance = new float[TOTAL_MONTHS_SHOWN];
        mValuesAveragePace = new float[TOTAL_MONTHS_SHOWN];
        mValuesTotalTime = new float[TOTAL_MONTHS_SHOWN];


        // Minima start at Integer.MAX_VALUE so the first month sets them; maxima start at 0.
        int minTotalRuns = Integer.MAX_VALUE, maxTotalRuns = 0;
        int minTotalDistance = Integer.MAX_VALUE, maxTotalDistance = 0;
        int minTotalAveragePace = Integer.MAX_VALUE, maxTotalAveragePace = 0;
        int minTotalTime = Integer.MAX_VALUE, maxTotalTime = 0;

        // The list is read newest first: the first month fills slot 5, the next slot 4 and so on,
        // so index ends at the number of empty leading slots.
        int index = TOTAL_MONTHS_SHOWN;

        float distanceFormated;

        for (MonthHistory history : monthHistories) {
            index--;

            // With more than six months, the seventh and later are dropped after logging.
            if (index < 0) {
                Log.v("ERROR: ", "THE BACKEND RETURN MONTH WITH ERROR. ArrayIndexOutOfBoundsException");
                break;
            }

            mSparseHistoryStatistics.put(index, history);


            distanceFormated = 0f;

            // Distance is divided by 1000 for the chart, so 42500 becomes 42.5; zero or negative
            // distances stay 0.
            if (history.distance > 0) {
                // Meters to kilometers
                distanceFormated = history.distance / 1000f;
            }

            //Total runs
            mValuesTotalRuns[index] = history.numRuns;
            //Distance
            mValuesTotalDistance[index] = distanceFormated;
            //Average pace
            mValuesAveragePace[index] = history.pace;
            //Total time
            mValuesTotalTime[index] = history.duration;

            //Display the full values
            mValuesAveragePaceTipText[index] = history.paceDisplay;
            mValuesTotalTimeTipText[index] = history.durationDisplay;

            //Calculate the max and min to readjust the axis y values

            //Total runs
            minTotalRuns = Math.min(minTotalRuns, history.numRuns);
            maxTotalRuns = Math.max(maxTotalRuns, history.numRuns);

            //Total distance
            minTotalDistance = Math.min(minTotalDistance, (int) distanceFormated);
            // Bounds are truncated to int, so 42.5 counts as 42 for the axis while the charted
            // value stays 42.5.
            maxTotalDistance = Math.max(maxTotalDistance, (int) distanceFormated);

            //Total average
            minTotalAveragePace = Math.min(minTotalAveragePace, (int) history.pace);
            maxTotalAveragePace = Math.max(maxTotalAveragePace, (int) history.pace);

            //Total time
            minTotalTime = Math.min(minTotalTime, history.duration);
            maxTotalTime = Math.max(maxTotalTime, history.duration);
        }

        // Empty leading slots chart as 0, so the minimums must include it.
        if (index > 0) {
            // With four months, index stops at 2, so slots 0 and 1 chart as 0 and every minimum
            // drops to 0.
            minTotalRuns = Math.min(minTotalRuns, 0);
            minTotalDistance = Math.min(minTotalDistance, 0);
            minTotalAveragePace = Math.min(minTotalAveragePace, 0);
            minTotalTime = Math.min(minTotalTime, 0);
        }

        //Give some spacing to show the linechart
        maxTotalRuns += 3;
        // With the runs padding above, a best month of 12 runs gives an axis top of 15; here a
        // best distance of 42 gives 47.
        maxTotalDistance += 5;
        maxTotalAveragePace += 1;
        maxTotalTime += 500;

        // Stored in metric-key order, so maxMinValues[TOTAL_RUNS] and the others line up with the
        // keys.
        maxMinValues[0] = new Pair<>(minTotalRuns, maxTotalRuns);
        maxMinValues[1] = new Pair<>(minTotalDistance, maxTotalDistance);
        maxMinValues[2] = new Pair<>(minTotalAveragePace, maxTotalAveragePace);
        maxMinValues[3] = new Pair<>(minTotalTime, maxTotalTime);

        // Starts on the runs metric and the newest slot, which always holds a month because the
        // list was not empty.
        initChart(TOTAL_RUNS, mValuesTotalRuns);

        updateValuesLabels(TOTAL_RUNS, mLabelsMonths.length - 1);
    }

    @OnClick(R.id.mesaurevalue_total_runs)
    void showTotalRuns(View view) {
        ViewHelper.blockViewShortTime(view);

        // Without data maxMinValues is still null, so initChart would fail.
        if (mSparseHistoryStatistics == null) {
            return;
        }

        // Redraws with the runs array and resets the selection to the newest month, the same state
        // prepareData leaves.
        initChart(TOTAL_RUNS, mValuesTotalRuns);

        updateValuesLabels(TOTAL_RUNS, mLabelsMonths.length - 1);
    }

    @OnClick(R.id.mesaurevalue_distance)
    void showTotalDistance(View view) {
        ViewHelper.blockViewShortTime(view);

        // Same guard as for runs; this chart uses the distance values divided by 1000.
        if (mSparseHistoryStatistics == null) {
            return;
        }

        initChart(TOTAL_DISTANCE, mValuesTotalDistance);

        updateValuesLabels(TOTAL_DISTANCE, mLabelsMonths.length - 1);
    }

    @OnClick(R.id.mesaurevalue_average_pace)
    void showTotalAveragePace(View view) {
        ViewHelper.blockViewShortTime(view);

        // Same guard; the pace chart plots raw pace while its tooltip uses the display string.
        if (mSparseHistoryStatistics == null) {
            return;
        }

        initChart(TOTAL_AVERAGE_PACE, mValuesAveragePace);

        updateValuesLabels(TOTAL_AVERAGE_PACE, mLabelsMonths.length - 1);
    }

    @OnClick(R.id.mesaurevalue_total_time)
    void showTotalTime(View view) {
        ViewHelper.blockViewShortTime(view);

        // Same guard; the time chart plots raw duration while its tooltip uses the display string.
        if (mSparseHistoryStatistics == null) {
            return;
        }

        initChart(TOTAL_TIME, mValuesTotalTime);

        updateValuesLabels(TOTAL_TIME, mLabelsMonths.length - 1);
    }

    public void initChart(int dataItem, float[] data) {
        // Clearing the chart and its tooltips first removes the previous set, so only one line is
        // shown at a time.
        mChartHistory.reset();
        mChartHistory.dismissAllTooltips();

        LineSet history = new LineSet(mLabelsMonths, data).
                setColor(colorWasabi).
                setFill(colorWasabi).
                setSmooth(true);

        mChartHistory.addData(history);

        /*******************************************************/
        /************************ CHART ************************/
        /*******************************************************/
        mChartHistory.setTopSpacing(Tools.fromDpToPx(15))
                .setBorderSpacing(Tools.fromDpToPx(0))
                .setXLabels(AxisController.LabelPosition.INSIDE)
                .setYLabels(AxisController.LabelPosition.NONE)
                .setLabelsColor(colorBlack)
                .setXAxis(false)
                .setYAxis(false);

        // The listener captures which metric is drawn, so tooltips and highlighting follow this
        // metric until the next redraw.
        mChartHistory.setOnEntryClickListener(new OnCustomEntryClickListener(dataItem));
        mChartHistory.setTypeface(FontCache.get("font/roboto/Roboto-Thin.ttf", getContext()));

        mChartHistory.setClickable(Boolean.TRUE);

        // The y range comes from prepareData's bounds for this metric, with a step of 1.
        mChartHistory.setAxisBorderValues(maxMinValues[dataItem].first, maxMinValues[dataItem].second, 1);

        Animation anim = new Animation().setStartPoint(-1f, 1f);

        mChartHistory.show(anim);
    }


    private String updateValuesLabels(int dataItem, int indexSelected) {
        // Tip text stays empty if dataItem matches no metric key.
        String tipText = "";
        String monthName = mLabelsMonths[indexSelected];

        String title = getResources().getString(R.string.profile_history_title, monthName.toUpperCase());
        mTextViewTitle.setText(title);

        // Callers pass a slot that holds a month: setup and metric taps use slot 5, and the entry
        // listener skips empty slots; an empty slot would leave monthHistory null here.
        MonthHistory monthHistory = mSparseHistoryStatistics.get(indexSelected);

        // All four values are reset to black first, so only the selected metric ends up
        // highlighted.
        mMeasureValueTotalRuns.setFontColour(colorBlack);
        mMeasureValueDistance.setFontColour(colorBlack);
        mMeasureValueAveragePace.setFontColour(colorBlack);
        mMeasureValueTotalTime.setFontColour(colorBlack);

        //Total runs
        mMeasureValueTotalRuns.setValue(monthHistory.numRuns + "");
        //Distance
        mMeasureValueDistance.setValue(monthHistory.distanceDisplay);
        //Average pace
        mMeasureValueAveragePace.setValue(monthHistory.paceDisplay);
        //Total time
        mMeasureValueTotalTime.setValue(monthHistory.durationDisplay);

        switch (dataItem) {
            case TOTAL_RUNS:
                // Float text, so 12 runs shows as "12.0" and a distance of 42.5 as "42.5"; pace
                // and time use the stored display strings instead.
                tipText = mValuesTotalRuns[indexSelected] + "";
                mMeasureValueTotalRuns.setFontColour(colorWasabi);
                break;

            case TOTAL_DISTANCE:
                tipText = mValuesTotalDistance[indexSelected] + "";
                mMeasureValueDistance.setFontColour(colorWasabi);
                break;

            case TOTAL_AVERAGE_PACE:
                tipText = mValuesAveragePaceTipText[indexSelected];
                mMeasureValueAveragePace.setFontColour(colorWasabi);
                break;

            case TOTAL_TIME:
                tipText = mValuesTotalTimeTipText[indexSelected];
                mMeasureValueTotalTime.setFontColour(colorWasabi);
                break;
        }

        return tipText;

    }

    /**
     * Handles taps on chart points for the one metric chosen when the chart was built.
     */
    public class OnCustomEntryClickListener implements OnEntryClickListener {
        private final int mDataItem;

        public OnCustomEntryClickListener(int dataItem) {
            mDataItem = dataItem;
        }


        public void onClick(int setIndex, int entryIndex, Rect rect) {
            // Any open tooltip closes on every tap, even one on an empty slot.
            mChartHistory.dismissAllTooltips();

            // entryIndex is the chart slot; leading slots with no month are ignored.
            if (mSparseHistoryStatistics.get(entryIndex) == null) {
                return;
            }

            String tipText = updateValuesLabels(mDataItem, entryIndex);

            // Custom tooltip "StringTooltip" to show the entry info.
            StringTooltip stringTooltip = new StringTooltip(getContext(), R.layout.layout_tooltip_chart, R.id.textview_value);
            // The tooltip is placed at the tapped point's rect and shows the text chosen for the
            // metric.
            stringTooltip.prepare(rect, tipText);
            mChartHistory.showTooltip(stringTooltip, true);

            LogUtils.LOGD(TAG, String.format("Set Index: %s , Entry index %s", setIndex, entryIndex));
        }

    }
}
