/*
 * Collects a new event's title, description, link, place, start day and time, and repeat rule in a
 * dialog, then hands them as strings to an OnAddEventListener. onViewCreated binds the views,
 * seeds the start date from the optional Date argument or today, and wires the spinners, buttons
 * and place autocomplete. The spinner and date-picker callbacks keep mStringHour, mStringMinuts
 * and mStringRepeat current and show or hide the end-date row. On accept, doDate and
 * prepareDateEventRepeat turn the dd/MM/yyyy picker texts into yyyy-MM-dd'T'HH:mm:ss strings
 * shifted to UTC. Only then are title, description and hour checked, before the listener is called
 * and the dialog closes.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.ui.widget.picker.DateDisplayPicker;
import com.alterio.utils.DateHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AddEventDialogFragment extends DialogFragment {

    public static final String TAG = AddEventDialogFragment.class.getSimpleName();
    /**
     * Bundle key for the optional start Date; the canonical class name prefix keeps it distinct
     * from other keys in the same arguments.
     */
    public static final String ARGS_DATE_SELECTED = AddEventDialogFragment.class.getCanonicalName().concat("#ARGS_DATE_SELECTED");
    /**
     * May stay null; accept and cancel then only dismiss the dialog.
     */
    OnAddEventListener mListener;
    private EditText mEditTextNameEvent;
    private EditText mEditTextDescriptionEvent;
    private EditText mEditTextLinkEvent;
    private AutoCompleteTextView mAutoCompleteTextViewLocation;
    private Spinner mSpinnerHours;
    private Spinner mSpinnerMinuts;
    private Spinner mSpinnerRepeatEvent;
    private DateDisplayPicker mEventDate;
    private LinearLayout mLayoutDateFinish;
    private DateDisplayPicker mEventFinalDate;
    private String mStringDay;
    private String mStringDescription;
    private String mStringHour;
    private String mStringMinuts;
    private String mStringLink;
    private String mStringLocation;
    private String mStringName;
    private String mStringRepeat;
    /**
     * Start as a UTC yyyy-MM-dd'T'HH:mm:ss string built by doDate on each accept;
     * layoutDateFinish(false) also blanks it.
     */
    private String mFinalDate;
    /**
     * End of a repeating event in the same UTC format; reset to null at every accept before
     * prepareDateEventRepeat may fill it.
     */
    private String mDateFinishEventRecurrent;

    // horário padrão 09:00
    private static final int HOUR_DEFAULT = 9;
    /**
     * Both defaults are spinner positions passed to setSelection, not clock values read from the
     * arrays.
     */
    private static final int MINUTES_DEFAULT = 0;

    /**
     * No arguments Bundle is set, so onViewCreated falls back to today's date.
     */
    public static AddEventDialogFragment newInstance() {
        AddEventDialogFragment dialogFragment = new AddEventDialogFragment();
        dialogFragment.setCancelable(Boolean.TRUE);
        return dialogFragment;
    }

    /**
     * Date is Serializable, so it goes into the Bundle as is; only its day is shown, since the
     * picker text uses dd/MM/yyyy.
     */
    public static AddEventDialogFragment newInstance(Date date) {
        AddEventDialogFragment dialogFragment = new AddEventDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_DATE_SELECTED, date);
        dialogFragment.setCancelable(Boolean.TRUE);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Held only in a field, not in the arguments, so a recreated fragment has no listener until
     * this is called again.
     */
    public void setListener(OnAddEventListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_event_dialog, container, false);
        // Window features must be requested before the dialog's content is set, or Android throws;
        // onCreateView runs before that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditTextNameEvent = (EditText) view.findViewById(R.id.edittext_name_event_group);
        mEditTextDescriptionEvent = (EditText) view.findViewById(R.id.edittext_description_event_group);
        mEditTextLinkEvent = (EditText) view.findViewById(R.id.edittext_link_event_group);
        mAutoCompleteTextViewLocation = (AutoCompleteTextView) view.findViewById(R.id.autocompletettextview_location);
        mSpinnerHours = (Spinner) view.findViewById(R.id.spinner_hours);
        mSpinnerMinuts = (Spinner) view.findViewById(R.id.spinner_minuts);
        mSpinnerRepeatEvent = (Spinner) view.findViewById(R.id.spinner_repeat_event);
        mEventDate = (DateDisplayPicker) view.findViewById(R.id.ddp_date_event);
        mLayoutDateFinish = (LinearLayout) view.findViewById(R.id.layout_date_finish_add_event);
        mEventFinalDate = (DateDisplayPicker) view.findViewById(R.id.ddp_date_event_finish);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate;

        // Arguments are null when the no-argument newInstance was used.
        Date selectedDate = getArguments() != null ? (Date) getArguments().getSerializable(ARGS_DATE_SELECTED) : null;
        if (selectedDate != null) {
            currentDate = simpleDateFormat.format(selectedDate.getTime());
        } else {
            currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        }

        mEventDate.setText(currentDate);
        // A new start date re-runs layoutDateFinish so the default end date and the end picker's
        // min/max follow the new start.
        mEventDate.setListener(new DateDisplayPicker.OnDateChangeListener() {
            @Override
            public void onDateChanged(String date) {
                if (mStringRepeat != null && !mStringRepeat.isEmpty() && !mStringRepeat.equals("never")) {
                    layoutDateFinish(true);
                } else {
                    layoutDateFinish(false);
                }
            }
        });

        initializeSpinners();

        view.findViewById(R.id.button_add_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all inputs and builds the UTC strings before validating, so the hour check
                // below sees the spinner value as last stored.
                mStringName = mEditTextNameEvent.getText().toString();
                mStringDescription = mEditTextDescriptionEvent.getText().toString();
                mStringLink = mEditTextLinkEvent.getText().toString();
                // The tag is set only when a suggestion is picked; typed text alone leaves
                // mStringLocation at its earlier value, null at first.
                if (mAutoCompleteTextViewLocation.getTag() != null) {
                    mStringLocation = mAutoCompleteTextViewLocation.getTag().toString();
                }
                mStringDay = mEventDate.getText().toString();
                doDate();
                // Cleared so an end date from an earlier click with a repeat rule cannot be sent
                // after the rule is switched off.
                mDateFinishEventRecurrent = null;
                prepareDateEventRepeat();
                // Checks run in order and stop at the first empty field; a snackbar is shown and
                // the dialog stays open.
                if (TextUtils.isEmpty(mStringName)) {
                    Snackbar.make(getView(), getResources().getString(R.string.title_cant_empty), Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mStringDescription)) {
                    Snackbar.make(getView(), getResources().getString(R.string.description_cant_empty), Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mStringHour)) {
                    Snackbar.make(getView(), getResources().getString(R.string.hour_cant_empty), Snackbar.LENGTH_SHORT).show();
                } else {
                    if (mListener != null) {
                        // Listener never receives a null location: null or a single space becomes
                        // "".
                        if (mStringLocation == null) {
                            mStringLocation = "";
                        } else if (mStringLocation.equals(" ")) {
                            mStringLocation = "";
                        }
                        // For a single event mDateFinishEventRecurrent is not computed and stays
                        // null.
                        mListener.onAccept(mStringName, mStringDescription, mStringLink, mStringLocation, mFinalDate, mStringRepeat, mDateFinishEventRecurrent);
                    }
                    // Dismisses after a valid accept even when no listener is set.
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.button_cancel_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });

        initializeAutoComplete();

    }

    /**
     * Each spinner takes its items from a string-array resource; the selection listeners copy the
     * chosen text into the fields read by doDate and prepareDateEventRepeat.
     */
    private void initializeSpinners() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.array_hours, R.layout.custom_textview_spinners_events);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerHours.setAdapter(adapter);
        mSpinnerHours.setSelection(HOUR_DEFAULT);
        mSpinnerHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as the item's text; doDate joins it with the minute text as HH:mm.
                mStringHour = mSpinnerHours.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
                .createFromResource(getActivity(), R.array.array_minuts, R.layout.custom_textview_spinners_events_minuts);

        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerMinuts.setAdapter(adapter2);
        mSpinnerMinuts.setSelection(MINUTES_DEFAULT);
        mSpinnerMinuts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mStringMinuts = mSpinnerMinuts.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(getContext(), R.array.repeat_event_group, R.layout.custom_textview_spinner_create_group);
        adapter3.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerRepeatEvent.setAdapter(adapter3);
        mSpinnerRepeatEvent.setSelection(0);
        mSpinnerRepeatEvent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mStringRepeat is set before layoutDateFinish runs because fillDateEventRecurrent
                // switches on it, and a switch on a null String throws NullPointerException. For
                // position 0, "never" is then overwritten with "" by layoutDateFinish(false); both
                // values count as no repeat.
                switch (position) {
                    case 0:
                        mStringRepeat = "never";
                        layoutDateFinish(false);
                        break;
                    case 1:
                        mStringRepeat = "DAILY";
                        layoutDateFinish(true);
                        break;
                    case 2:
                        mStringRepeat = "WEEKLY";
                        layoutDateFinish(true);
                        break;
                    case 3:
                        mStringRepeat = "MONTHLY";
                        layoutDateFinish(true);
                        break;
                    default:
                        mStringRepeat = "";
                        layoutDateFinish(false);
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * true shows the end-date row, fills a default end date and bounds the end picker; false hides
     * the row and blanks mStringRepeat and mFinalDate.
     */
    private void layoutDateFinish(boolean value) {
        if (value) {
            // Visibility is compared first so no change is made when the row is already in the
            // wanted state.
            if (mLayoutDateFinish.getVisibility() != View.VISIBLE)
                mLayoutDateFinish.setVisibility(View.VISIBLE);
            mEventFinalDate.setText(fillDateEventRecurrent());
            setMaxAndMinCalendar(mEventDate.getText().toString());
        } else {
            if (mLayoutDateFinish.getVisibility() != View.GONE)
                mLayoutDateFinish.setVisibility(View.GONE);
            mStringRepeat = "";
            mFinalDate = "";
        }
    }

    /**
     * Default end date per rule: DAILY gives start plus one week, WEEKLY plus one month, MONTHLY
     * plus one year; any other value gives today. A WEEKLY start on the 31st yields the last day
     * of the next month, since Joda's plusMonths clamps the day.
     */
    private String fillDateEventRecurrent() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        if (mEventDate.getText() != null) {
            switch (mStringRepeat) {
                case "DAILY":
                    return addOneWeek(mEventDate.getText().toString());
                case "WEEKLY":
                    return addOneMonth(mEventDate.getText().toString());
                case "MONTHLY":
                    return addOneYear(mEventDate.getText().toString());
                default:
                    return simpleDateFormat.format(Calendar.getInstance().getTime());
            }
        }
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * End picker bounds in epoch milliseconds: one day after the start to one year after it,
     * counted from midnight of the parsed day; text not in dd/MM/yyyy makes parseDateTime throw
     * IllegalArgumentException.
     */
    private void setMaxAndMinCalendar(String firstDate) {
        DateTime date = getDateTimeFormatter("dd/MM/yyyy").parseDateTime(firstDate);
        mEventFinalDate.setMinTime(date.plusDays(1).getMillis());
        mEventFinalDate.setMaxTime(date.plusYears(1).getMillis());
    }

    /**
     * Moves a midnight timestamp to the last second of that day, so "...T00:00:00" becomes
     * "...T23:59:59" and the repeat end covers the whole day.
     */
    private static String prepareFormat(String date){
        DateTime dateTime = getDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss").parseDateTime(date);
        return getDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss").print(dateTime.plusHours(23).plusMinutes(59).plusSeconds(59));
    }

    private static String addOneWeek(String firstDate) {

        DateTime date = getDateTimeFormatter("dd/MM/yyyy").parseDateTime(firstDate);
        return getDateTimeFormatter("dd/MM/yyyy").print(date.plusWeeks(1));

    }

    private static String addOneMonth(String firstDate) {

        DateTime date = getDateTimeFormatter("dd/MM/yyyy").parseDateTime(firstDate);
        return getDateTimeFormatter("dd/MM/yyyy").print(date.plusMonths(1));

    }

    private static String addOneYear(String firstDate) {

        DateTime date = getDateTimeFormatter("dd/MM/yyyy").parseDateTime(firstDate);
        return getDateTimeFormatter("dd/MM/yyyy").print(date.plusYears(1));

    }

    /**
     * Builds a new formatter per call; Joda formatters are immutable, so nothing is shared between
     * callers.
     */
    private static DateTimeFormatter getDateTimeFormatter(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }

    /**
     * Parses the text as time in the device's default zone and prints the same instant in UTC;
     * 09:00:00 in a zone three hours behind UTC becomes 12:00:00. If parsing fails, the exception
     * goes to Crashlytics and the input is returned unchanged.
     */
    public String getCurrentUTC(String dateUTC) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = formatter.parse(dateUTC);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return dateUTC;
    }

    /**
     * Joins the picker day with the spinner texts into "dd/MM/yyyy HH:mm", for example day text
     * plus "09" and "00" gives "... 09:00", reformats it to yyyy-MM-dd'T'HH:mm:ss and shifts it to
     * UTC.
     */
    private void doDate() {

        String time = mStringHour + ":" + mStringMinuts;
        mFinalDate = mStringDay + " " + time;
        mFinalDate = DateHelper.formatDateFromPatternToPatternWithoutTimeZone("dd/MM/yyyy HH:mm", mFinalDate, "yyyy-MM-dd'T'HH:mm:ss");
        mFinalDate = getCurrentUTC(mFinalDate);
        Log.d(TAG, mFinalDate);

    }

    /**
     * Runs only for DAILY, WEEKLY or MONTHLY: the end picker's day becomes midnight, then 23:59:59
     * of that day via prepareFormat, then UTC.
     */
    private void prepareDateEventRepeat(){
        if(mStringRepeat != null && !mStringRepeat.isEmpty() && !mStringRepeat.equals("never")){
            mDateFinishEventRecurrent = mEventFinalDate.getText().toString();
            mDateFinishEventRecurrent = DateHelper.formatDateFromPatternToPatternWithoutTimeZone("dd/MM/yyyy", mDateFinishEventRecurrent, "yyyy-MM-dd'T'HH:mm:ss");
            mDateFinishEventRecurrent = prepareFormat(mDateFinishEventRecurrent);
            mDateFinishEventRecurrent = getCurrentUTC(mDateFinishEventRecurrent);
            Log.d(TAG, mDateFinishEventRecurrent);
        }
    }

    private void initializeAutoComplete() {
        // Built with the application context; setWithoutType(true) is applied before the adapter
        // is attached.
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(getActivity().getApplicationContext());
        adapter.setWithoutType(true);
        mAutoCompleteTextViewLocation.setAdapter(adapter);

        // Set an item click listener for auto-complete suggestion list clicks.
        mAutoCompleteTextViewLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocationItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Hides the keyboard, shows the picked suggestion in a toast and keeps it as the view's tag,
     * which the accept button reads as the location. The item is cast to String, so the adapter
     * must supply strings.
     */
    void onLocationItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewHelper.hideKeyboard(getActivity());
        final String locationDesc = (String) parent.getItemAtPosition(position);

        Toast.makeText(view.getContext(), locationDesc, Toast.LENGTH_SHORT).show();

        mAutoCompleteTextViewLocation.setTag(locationDesc);
    }

    public interface OnAddEventListener {
        /**
         * finalDate is the UTC start; repeat is "DAILY", "WEEKLY", "MONTHLY" or "" for no repeat;
         * location is never null.
         */
        void onAccept(String name, String description, String link, String location, String finalDate, String repeat, String dateFinishRecurrent);

        void onCancel();
    }
}
