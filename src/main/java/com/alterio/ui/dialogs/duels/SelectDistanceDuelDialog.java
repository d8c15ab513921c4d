/*
 * Lets the user pick a single distance on a RangeBar and reports it through
 * OnDistanceSelectedListener. newInstance puts an optional title, the starting distance and the
 * maximum into the arguments; onCreateDialog sets the bar's ticks from 1 to that maximum, sets the
 * pin radius to 0 and moves the seek pin to the starting value. A change listener refreshes a text
 * indicator, showing the right pin value directly when the user's unit is "km" and converting it
 * to miles otherwise. Accept passes the right pin value, parsed as an int, to the listener; cancel
 * only closes the dialog.
 */
package com.alterio.ui.dialogs.duels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.appyvet.materialrangebar.RangeBar;
import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.UnitsUtils;

/**
 * Fragment dialog para seleccionar la distancia del duelo
 */
public class SelectDistanceDuelDialog extends BaseDialogFragment {


    public static final String TAG = "SelectDistanceDuelDialog";

    private static final String ARGS_TITLE = SelectDistanceDuelDialog.class.getPackage() + "ARGS_TITLE";
    private static final String ARGS_DISTANCE = SelectDistanceDuelDialog.class.getPackage() + "ARGS_DISTANCE";
    private static final String ARGS_MAX_DISTANCE = SelectDistanceDuelDialog.class.getPackage() + "ARGS_MAX_DISTANCE";

    /**
     * Public but meant to be set through setListener; not kept in the arguments, so a recreated
     * fragment has none and accept then only dismisses.
     */
    public OnDistanceSelectedListener mListener;

    /**
     * Set the listener for this dialog
     */
    public void setListener(OnDistanceSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * Creates a new instance of the dialog
     */
    public static SelectDistanceDuelDialog newInstance(String title, int distance, int maxDistance) {
        SelectDistanceDuelDialog f = new SelectDistanceDuelDialog();

        // Send in arguments
        Bundle b = new Bundle();
        b.putString(ARGS_TITLE, title);
        b.putInt(ARGS_DISTANCE, distance);
        b.putInt(ARGS_MAX_DISTANCE, maxDistance);
        f.setArguments(b);
        f.setCancelable(Boolean.TRUE);

        return f;
    }

    /**
     * Creates a new instance of the dialog with the default title
     */
    public static SelectDistanceDuelDialog newInstance(int distance, int maxDistance) {
        SelectDistanceDuelDialog f = new SelectDistanceDuelDialog();

        // Send in arguments
        Bundle b = new Bundle();
        // No title is stored, so onCreateDialog reads the default "" and the builder falls back to
        // the select_distance string.
        b.putInt(ARGS_DISTANCE, distance);
        b.putInt(ARGS_MAX_DISTANCE, maxDistance);
        f.setArguments(b);
        f.setCancelable(Boolean.TRUE);

        return f;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Set the main view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated before the arguments check, so it is built even when the dialog
        // is then dismissed.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.fragment_dialog_select_distance_duel_dialog, null);

        // If we arrive here without arguments we can't process anything
        if (getArguments() == null) {
            dismissDialog();
            return null;
        }

        //get data
        String title = getArguments().getString(ARGS_TITLE, "");
        // A missing distance defaults to 1, the bar's first tick.
        int distance = getArguments().getInt(ARGS_DISTANCE, 1);
        // No default is given, so a missing maximum reads as 0 and becomes the bar's end tick.
        int maxDistance = getArguments().getInt(ARGS_MAX_DISTANCE);

        final RangeBar mRangeBar = (RangeBar) dialogView.findViewById(R.id.seek_bar_distance);
        final CustomTextView mIndicatorDistance = (CustomTextView) dialogView.findViewById(R.id.indicator_distance);

        // Ticks run from 1 up to maxDistance; for example newInstance(5, 42) gives values 1 to 42
        // with the pin at 5.
        mRangeBar.setTickStart(1);
        mRangeBar.setTickEnd(maxDistance);
        // A zero pin radius, so the chosen value is read from the indicator text rather than from
        // a pin label.
        mRangeBar.setPinRadius(0);
        mRangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Only the exact unit string "km" shows the raw value; any other unit is handled
                // as miles.
                if (UserLogged.getUserUnit().equals("km")) {

                    // The right pin is the single value read; Integer.valueOf throws
                    // NumberFormatException if its text is not a whole number.
                    mIndicatorDistance.setText(Integer.valueOf(rightPinValue) + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(getContext()));
                } else {
                    // For example a pin at 10 is passed as 10 km to getMilesFromKms, and the
                    // result is shown with the user's unit label.
                    mIndicatorDistance.setText(UnitsUtils.getMilesFromKms(Integer.valueOf(rightPinValue)) + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(getContext()));
                }

            }
        });

        // Called after the change listener is registered, so any change callback from this move
        // reaches the indicator too.
        mRangeBar.setSeekPinByValue(distance);

        // An empty or missing title falls back to the select_distance string.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
                .setTitle(TextUtils.isEmpty(title) ? getString(R.string.select_distance) : title)
                .setView(dialogView)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mListener != null) {
                            // Reports the bar's own value, which is the km figure even when the
                            // indicator shows miles.
                            mListener.onDistanceSelected(Integer.valueOf(mRangeBar.getRightPinValue()));
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
    }


    /**
     * Implemented by the caller to receive the chosen distance as the bar's integer value.
     */
    public interface OnDistanceSelectedListener {
        void onDistanceSelected(int distance);
    }
}
