/*
 * Shows a dialog with a month wheel and a year wheel and reports the chosen pair through a
 * DatePickerDialog.OnDateSetListener. The constructors put the minimum year and the preselected
 * month and year into the fragment arguments. onCreateDialog reads them back, builds two
 * NumberPickers side by side in a horizontal LinearLayout and wraps them in an AlertDialog. Only
 * the OK button reaches the listener; cancel just closes the dialog. The listener has to be set
 * with setListener on the instance that is actually shown.
 */
package com.alterio.ui.widget.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Dialog with a month and a year wheel, from minYear up to the current year. The listener gets
 * onDateSet(null, year, month, 1) with a 1-based month.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * Each key is the Package object's string form followed directly by the name, with no
     * separator; the three keys only need to differ from one another within this fragment's
     * Bundle.
     */
    private static final String ARG_MIN_YEAR = MonthYearPickerDialog.class.getPackage() + "ARG_MIN_YEAR";
    private static final String ARG_MONTH = MonthYearPickerDialog.class.getPackage() + "ARG_MONTH";
    private static final String ARG_YEAR = MonthYearPickerDialog.class.getPackage() + "ARG_YEAR";

    /**
     * A plain field, not restored when the fragment is recreated.
     */
    private DatePickerDialog.OnDateSetListener mListener;

    /**
     * With this constructor no arguments are set, so onCreateDialog falls back to the current
     * month and year and offers only the current year.
     */
    public MonthYearPickerDialog() {
    }

    /**
     * Preselects the current month and year.
     */
    public MonthYearPickerDialog(int minYear) {
        // Calendar.MONTH is 0-based, hence the +1; in March this preselects 3.
        this(minYear, Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Preselects month (1-based) of year.
     */
    public MonthYearPickerDialog(int minYear, int month, int year) {
        // The values go into the fragment arguments rather than fields because arguments are kept
        // when the framework recreates the fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_MIN_YEAR, minYear);
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_YEAR, year);
        setArguments(args);
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // getArguments() is null after the no-arg constructor, and an empty Bundle makes every
        // getInt below return its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Until the first run of the user is known (0), only the current year is offered.
        int minYear = args.getInt(ARG_MIN_YEAR, currentYear);
        // A minYear after the current year is clamped as well, so the year wheel's minimum never
        // exceeds its maximum, currentYear.
        if (minYear <= 0 || minYear > currentYear) {
            minYear = currentYear;
        }

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        String[] months = new String[12];
        // Only the first twelve names are copied because getMonths() returns thirteen entries, and
        // setDisplayedValues needs exactly max - min + 1 = 12 values for the 1..12 range.
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, months, 0, 12);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(args.getInt(ARG_MONTH, calendar.get(Calendar.MONTH) + 1));

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(currentYear);
        // With no stored year the wheel starts on the current year, which is its maximum.
        yearPicker.setValue(args.getInt(ARG_YEAR, currentYear));

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The DatePicker argument is null, so listeners must not use it. The
                            // day is fixed at 1, and the month is 1-based, unlike the 0-based
                            // month a DatePickerDialog reports.
                            mListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
