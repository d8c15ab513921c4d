/*
 * Text view that opens a date picker dialog when tapped and shows the chosen date as
 * day/month/year text. The dialog starts from the date parsed out of the current text. If the text
 * is empty and the now flag is set, it starts from today instead. If parsing throws, it starts
 * thirty years back. Nonzero min and max times bound the selectable range. Picking a date rewrites
 * the text and hands the same string to the optional listener.
 */
package com.alterio.ui.widget.picker;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;

import java.util.Calendar;

public class DateDisplayPicker extends CustomTextView implements DatePickerDialog.OnDateSetListener {

    /**
     * Pattern used to read the current text back into a calendar when the dialog opens.
     */
    public static final String DATE_FORMAT_TODAY = "dd/MM/yyyy";

    private OnDateChangeListener mListener;
    /**
     * Milliseconds since the epoch, passed to the picker's setMaxDate and setMinDate; zero means
     * no bound.
     */
    private long mMaxTime;
    private long mMinTime;
    private boolean mDateNow = false;
    /**
     * Set on the first click and never reset.
     */
    private boolean clicked;

    public DateDisplayPicker(Context context) {
        super(context);
        setAttributes();
    }

    public DateDisplayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes();
    }

    public DateDisplayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributes();
    }

    public void setListener(OnDateChangeListener listener) {
        mListener = listener;
    }

    public void setMaxTime(long time) {
        mMaxTime = time;
    }

    public void setMinTime(long time) {
        mMinTime = time;
    }

    public void setDateNow(boolean dateNow) {
        mDateNow = dateNow;
    }


    private Calendar now() {
        return Calendar.getInstance();
    }

    /**
     * Every constructor calls this, so each instance opens the dialog on click.
     */
    private void setAttributes() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                showDateDialog();
            }
        });
    }

    private void showDateDialog() {
        Calendar date;

        //Previously selected date, or today if none is set and mDateNow is enabled.
        //If the text cannot be parsed, open the picker 30 years before the current date.
        try {
            // With mDateNow false, empty text is handed to the parser like any other text.
            if (mDateNow && TextUtils.isEmpty(getText()))
                date = now();
            else
                date = DateHelper.getCalendarParsingTime(DATE_FORMAT_TODAY, getText().toString());

            date.setFirstDayOfWeek(Calendar.MONDAY);
        } catch (Exception e) {
            // Any parse failure lands here, e.g. if today is 15/6 of year Y, the dialog opens at
            // 15/6 of Y-30.
            date = Calendar.getInstance();
            date.add(Calendar.YEAR, -30);
        }

        //Set the calendar in the picker
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), this, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DATE));

        // Zero is treated as unset, so the epoch instant itself cannot be used as a limit.
        if (mMinTime != 0)
            datePicker.getDatePicker().setMinDate(mMinTime);
        if (mMaxTime != 0)
            datePicker.getDatePicker().setMaxDate(mMaxTime);

        // DatePicker.setFirstDayOfWeek exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            datePicker.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        datePicker.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar date = Calendar.getInstance();

        date.set(year, month, day);

        // The picker's month is zero-based, hence +1; parts are not zero-padded, so 5 March of
        // year Y becomes "5/3/Y".
        String dateString = String.format("%s/%s/%s", day, month + 1, year);
        setText(dateString);
        // The listener receives exactly the string just displayed.
        if (mListener != null)
            mListener.onDateChanged(dateString);
    }

    /**
     * True once the view has been tapped, even if the dialog was dismissed without choosing a
     * date.
     */
    public boolean isClicked() {
        return clicked;
    }

    public interface OnDateChangeListener {
        abstract public void onDateChanged(String date);
    }
}
