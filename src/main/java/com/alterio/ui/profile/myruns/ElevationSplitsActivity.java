/*
 * Shows a run's elevation chart and its splits table. onCreate takes a Run from the intent extras;
 * if there is none it fetches the run by id, and with neither it shows an error and finishes. Once
 * a run is available, the elevation section appears only if the run has a truncated polyline:
 * initTextsElevation fills the gain, max and min labels, and initChart requests elevation samples
 * for that polyline and draws up to six points. The splits section appears only if the run has
 * splits, and setDataTable builds a header row, one row per split in the user's unit in number
 * order, and a total row. mCurrentUnitMetric is set in onCreate before either path and is later
 * used by setDataTable to pick which splits to show.
 */
package com.alterio.ui.profile.myruns;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.db.chart.Tools;
import com.db.chart.model.LineSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.LineChartView;
import com.db.chart.view.animation.Animation;
import com.alterio.R;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.Split;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show info of more details. Elevation Chart and Splits table
 */
public class ElevationSplitsActivity extends BaseActivity {

    /**
     * Also passed as the request tag to both server calls and used as the log tag.
     */
    public static final String TAG = "ElevationSplitsActivity";

    /**
     * Extra keys are prefixed with the class's canonical name so they don't clash with other
     * extras in the same intent.
     */
    public static final String ARG_RUN = ElevationSplitsActivity.class.getCanonicalName() + "#ARG_RUN";
    public static final String ARG_RUN_ID = ElevationSplitsActivity.class.getCanonicalName() + "#ARG_RUN_ID";

    @BindView(R.id.linechart_history)
    LineChartView mChartHistory;
    @BindView(R.id.table_splits)
    TableLayout mTableLayoutSplits;
    @BindView(R.id.layout_elevation_splits)
    LinearLayout mLayoutSplits;
    @BindView(R.id.layout_elevation_graphic)
    LinearLayout mLayoutElevation;
    @BindView(R.id.text_elevation_gain)
    CustomTextView mTextViewElevationGain;
    @BindView(R.id.text_elevation_max)
    CustomTextView mTextViewElevationMax;
    @BindView(R.id.text_elevation_min)
    CustomTextView mTextViewElevationMin;
    @BindView(R.id.linearlayout_)
    LinearLayout mLayoutBase;
    @BindView(R.id.toolbar_splits)
    Toolbar mToolbar;

    /**
     * The run on display, taken from ARG_RUN or, failing that, set from the run-details response.
     */
    private Run mRun;
    /**
     * Literal prefix of the pace column's unit, producing a header such as "Pace (min/" plus the
     * user's unit plus ")".
     */
    private final String mStringMin = "min/";

    private String mIdRun;
    /**
     * The unit text that Split.getType() must equal for a split to appear in the table.
     */
    private String mCurrentUnitMetric;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splits);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        showHomeUpButton();
        setTitle(getString(R.string.more_details));
        GATracker.trackScreen(this, "Run_More_Details");

        // The extras are read on every creation, including recreation with saved state.
        //getting data
        mRun = getIntent().getParcelableExtra(ARG_RUN);
        mIdRun = getIntent().getStringExtra(ARG_RUN_ID);

        // Example: a user unit of "M" becomes the lowercased mile string; any other unit value is
        // used exactly as returned.
        mCurrentUnitMetric = UserLogged.getUserUnit();
        if (mCurrentUnitMetric.equals("M")) {
            mCurrentUnitMetric = getString(R.string.mile).toLowerCase();
        }

        // A run passed in the extras takes priority, and ARG_RUN_ID is then ignored.
        if (mRun != null) {
            //init elevation
            if (mRun.polylineTruncated != null) {
                mLayoutElevation.setVisibility(View.VISIBLE);
                //init texts details, max elevation etc.
                initTextsElevation();
                //init chart
                initChart();
            } else {
                mLayoutElevation.setVisibility(View.GONE);
            }
            //init splits
            if (mRun.getSplits() != null && mRun.getSplits().size() > 0) {
                mLayoutSplits.setVisibility(View.VISIBLE);
                //init table
                setDataTable();
            } else {
                mLayoutSplits.setVisibility(View.GONE);
            }
        }else if(mIdRun != null && !mIdRun.isEmpty()){
            //go to get details
            ProfileApiServer.getRunDetails(mIdRun, new Response.Listener<BaseModel<Run>>() {
                        @Override
                        public void onResponse(BaseModel<Run> response) {
                            // Failures while building the views are logged rather than crashing,
                            // and the sections then keep whatever visibility they already had.
                            try {
                                if (response != null && response.data != null) {
                                    mRun = response.data;
                                    if(mRun != null){
                                        //init elevation
                                        if (mRun.polylineTruncated != null) {
                                            mLayoutElevation.setVisibility(View.VISIBLE);
                                            //init texts details, max elevation etc.
                                            initTextsElevation();
                                            //init chart
                                            initChart();
                                        } else {
                                            mLayoutElevation.setVisibility(View.GONE);
                                        }
                                        //init splits
                                        if (mRun.getSplits() != null && mRun.getSplits().size() > 0) {
                                            mLayoutSplits.setVisibility(View.VISIBLE);
                                            //init table
                                            setDataTable();
                                        } else {
                                            mLayoutSplits.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            }catch (Exception e){
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                LogUtils.LOGE(TAG, " Error try/catch get data run splits", e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Crashlytics.logException(error);
                            LogUtils.LOGE(TAG, " Error try/catch get data run splits");
                            // On failure the activity stays open and only shows a short snackbar
                            // on the root view.
                            Snackbar.make(mLayoutBase.getRootView(),getResources().getString(R.string.error_requesting_run),Snackbar.LENGTH_SHORT).show();
                        }
                    }, TAG);
        } else {
            // With neither a run nor a non-empty id there is nothing to show, so the screen
            // closes.
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Requests elevation samples for the truncated polyline and expects JSON with a "results"
     * array whose elements carry an "elevation" value. Those values are drawn as a six-point line
     * chart whose y-axis runs from 0 to a rounded maximum.
     */
    public void initChart() {
        //1.Getting elevation splits
        String[] mLabelsSep = {"", "", "", "", "", ""};

        //get elevations

        ProfileApiServer.getElevation(mRun.polylineTruncated, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // There is one slot per label; if fewer than six results come back, the remaining
                // points stay at 0.
                float[] mValues = new float[6];
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    //results
                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    // getJSONArray throws if "results" is absent, which the catch below handles;
                    // an empty array hides the section instead.
                    if(jsonArray != null && jsonArray.length()>0) {
                        mLayoutElevation.setVisibility(View.VISIBLE);
                        //adding elevation to array.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is parsed again from its string form, and its elevation
                            // is read as text and then parsed to a float.
                            JSONObject jsonObjectElement = new JSONObject(jsonArray.get(i).toString());
                            mValues[i] = Float.parseFloat(jsonObjectElement.get("elevation").toString());
                        }


                        //2. SetLINECHART DATA
                        LineSet dataset = new LineSet(mLabelsSep, mValues);
                        dataset.setColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry))
                                .setFill(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry))
                                .setSmooth(true);

                        //adding data
                        mChartHistory.setClickable(true);
                        mChartHistory.addData(dataset);
                        mChartHistory.setClickablePointRadius(6);

                        // At least 20 for the non-empty array here, so the axis always spans some
                        // height and the step below is never 0.
                        int maxValue = getMaxElevation(mValues);
                        int minValue = 0;//force to start at zero elevation
                        int step = 0;

                        //define scale
                        step = (maxValue + minValue) / 5;

                        LogUtils.LOGD("data elevation data", "min: " + minValue + "  max: " + maxValue + "  space: " + step);

                        //configuring chart
                        mChartHistory.setTopSpacing(Tools.fromDpToPx(15))
                                .setBorderSpacing(Tools.fromDpToPx(0))
                                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                                .setYLabels(AxisController.LabelPosition.OUTSIDE)
                                .setLabelsColor(getResources().getColor(R.color.black))
                                .setXAxis(true)
                                .setYAxis(true)
                                .setAxisBorderValues(minValue, maxValue, step);

                        //styling chart
                        Animation anim = new Animation()
                                .setStartPoint(-1f, 1f)
                                .setEndAction(null);
                        //show data
                        mChartHistory.show(anim);
                    }else{
                        mLayoutElevation.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, " Error try/catch exception getting data json elevation polyline");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, " Error try/catch Error getting data json elevation polyline");
            }
        }, TAG);
    }

    /**
     * Returns the highest elevation rounded up, at least 20; 0 when there are no values.
     */
    public static int getMaxElevation(float[] mValues) {
        // Remains 0 when the array is null or empty.
        int max = 0;
        //max
        try {
            if (mValues != null && mValues.length > 0) {

                // Sorting a copy leaves the caller's array in its original order.
                float[] copyArray = Arrays.copyOf(mValues, mValues.length);
                Arrays.sort(copyArray);
                // After sorting, the last element is the largest. Example: a largest value of 12.3
                // rounds up to 13, which is not above 20, so 20 is returned; a largest value of
                // 137.2 returns 138.
                if ((int) Math.ceil(copyArray[mValues.length - 1]) > 20) {
                    max = (int) Math.ceil(copyArray[mValues.length - 1]);
                } else {
                    max = 20;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and max is returned as it stood.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return max;
    }

    private void initTextsElevation() {
        try {
            //init texts
            mTextViewElevationGain.setText(getString(R.string.run_detail_elevation_gain) + " - " + Math.round(mRun.getElevationGain()));
            mTextViewElevationMax.setText(getString(R.string.run_detail_max_elevation) + " - " + Math.round(mRun.getMaxElevation()));
            mTextViewElevationMin.setText(getString(R.string.run_detail_min_elevation) + " - " + Math.round(mRun.getMinElevation()));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * This suppression applies to setDataTable below, despite the comment between them.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "ForLoopReplaceableByForEach"})

    //setting data to table
    private void setDataTable() {
        // Callers only reach this method when this list is non-empty.
        ArrayList<Split> dataSplit = mRun.getSplits();
        //preparing table headline
        TableRow row = new TableRow(this);
        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));
        row.setGravity(Gravity.CENTER);
        // row headers
        TextView splitHeadline = new TextView(this);
        TextView paceHeadLine = new TextView(this);
        TextView distanceHeadline = new TextView(this);
        TextView durationHeadline = new TextView(this);
        // styling headlines
        splitHeadline.setTypeface(null, Typeface.BOLD);
        splitHeadline.setGravity(Gravity.CENTER_HORIZONTAL);
        splitHeadline.setText(getString(R.string.split));

        durationHeadline.setTypeface(null, Typeface.BOLD);
        durationHeadline.setText(getString(R.string.duration));
        durationHeadline.setGravity(Gravity.CENTER_HORIZONTAL);

        distanceHeadline.setTypeface(null, Typeface.BOLD);
        distanceHeadline.setText(getString(R.string.distance) + " (" + UserLogged.getUserUnit() + ")");
        distanceHeadline.setGravity(Gravity.CENTER_HORIZONTAL);

        paceHeadLine.setTypeface(null, Typeface.BOLD);
        paceHeadLine.setText(getString(R.string.pace) + " (" + mStringMin + UserLogged.getUserUnit() + ")");
        paceHeadLine.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setBackgroundColor(getResources().getColor(R.color.green_wasabi_translucent));

        row.addView(splitHeadline);
        row.addView(durationHeadline);
        row.addView(distanceHeadline);
        row.addView(paceHeadLine);
        // The header goes in at index 0, and every other row is positioned relative to it.
        mTableLayoutSplits.addView(row, 0);

        //fill table with splits

        //ordering
        int maxSplitNumber = 0;
        // Only splits of the current unit are counted, and the highest number sizes the array so
        // that each split can be placed at the index of its own number.
        for (Split split : dataSplit) {
            if (split.getType().equals(mCurrentUnitMetric)) {
                maxSplitNumber = Math.max(maxSplitNumber, split.getNumber());
            }
        }
        // Example: mile splits numbered 1, 2 and 3 give length 4, and index 0 stays null and is
        // skipped. Two splits with the same number keep the later one. If no split matches the
        // unit, the length is 1 and only the header and total rows appear.
        Split arraySplitsOrdered[] = new Split[maxSplitNumber + 1];
        Iterator<Split> iterator = dataSplit.iterator();
        while (iterator.hasNext()) {
            Split current = iterator.next();
            if (current.getType().equals(mCurrentUnitMetric)) {
                arraySplitsOrdered[current.getNumber()] = current;
            }
        }

        //adding rows, alternating colors by count of rows added
        int rowsAdded = 0;
        TableRow rowOdd;
        for (int i = 0; i < arraySplitsOrdered.length; i++) {
            if (arraySplitsOrdered[i] != null) {
                rowOdd = new TableRow(this);
                rowOdd.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));
                rowOdd.setGravity(Gravity.CENTER);

                //views
                TextView splitNumber = new TextView(this);
                TextView distanceSplit = new TextView(this);
                TextView durationSplit = new TextView(this);
                TextView paceSplit = new TextView(this);

                // The label shows the split's own number, not its position in the table.
                splitNumber.setText(i + "");
                splitNumber.setTypeface(null, Typeface.BOLD);
                splitNumber.setGravity(Gravity.CENTER_HORIZONTAL);

                durationSplit.setText(arraySplitsOrdered[i].getDuration() + "");
                durationSplit.setGravity(Gravity.CENTER_HORIZONTAL);

                distanceSplit.setText(arraySplitsOrdered[i].getDistance() + "");
                distanceSplit.setGravity(Gravity.CENTER_HORIZONTAL);

                paceSplit.setText(arraySplitsOrdered[i].getPace().getFormattedOptimized() + "");
                paceSplit.setGravity(Gravity.CENTER_HORIZONTAL);

                if (rowsAdded % 2 != 0) {
                    rowOdd.setBackgroundColor(getResources().getColor(R.color.green_wasabi_translucent));
                } else {
                    rowOdd.setBackgroundColor(getResources().getColor(R.color.green_wasabi));
                }

                rowOdd.addView(splitNumber);
                rowOdd.addView(durationSplit);
                rowOdd.addView(distanceSplit);
                rowOdd.addView(paceSplit);
                rowsAdded++;
                // Inserted after the header (at 0) and the rows already added, so rows stay in
                // ascending split number and the index never exceeds the current child count.
                mTableLayoutSplits.addView(rowOdd, rowsAdded);
            }
        }

        //adding final row
        final TableRow rowTotal = new TableRow(this);
        rowTotal.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT));
        rowTotal.setGravity(Gravity.CENTER);

        //views Totals
        TextView splitTotalNumber = new TextView(this);
        TextView distanceTotal = new TextView(this);
        TextView durationTotal = new TextView(this);
        TextView paceTotal = new TextView(this);

        splitTotalNumber.setTypeface(null, Typeface.BOLD);
        splitTotalNumber.setText(getString(R.string.total));
        splitTotalNumber.setGravity(Gravity.CENTER_HORIZONTAL);

        durationTotal.setText(mRun.durationDisplay + "");
        durationTotal.setGravity(Gravity.CENTER_HORIZONTAL);

        distanceTotal.setText(mRun.distanceDisplay + "");
        distanceTotal.setGravity(Gravity.CENTER_HORIZONTAL);

        paceTotal.setText(mRun.paceDisplay.getFormattedOptimized() + "");
        paceTotal.setGravity(Gravity.CENTER_HORIZONTAL);


        rowTotal.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry));

        rowTotal.addView(splitTotalNumber);
        rowTotal.addView(durationTotal);
        rowTotal.addView(distanceTotal);
        rowTotal.addView(paceTotal);
        // Index rowsAdded + 1 comes after the header and every data row, so the total row is
        // always last.
        mTableLayoutSplits.addView(rowTotal, rowsAdded + 1);
    }
}
