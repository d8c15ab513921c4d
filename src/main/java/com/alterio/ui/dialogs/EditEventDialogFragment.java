/*
 * Shows a dialog for editing a group event's name, description, link, location and, for events
 * that do not repeat, the day and time. The event comes in through the arguments. onViewCreated
 * shows or hides the date and time sections depending on whether the event repeats, sets up the
 * spinners and then pre-fills every field from the event. On accept, the click handler reads the
 * fields, builds a UTC timestamp for events that do not repeat, checks the required fields and
 * passes everything to the listener. Spinner callbacks and the click handler share state through
 * the mString fields.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.alterio.models.User;
import com.alterio.models.groups.GroupEvent;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.ui.widget.picker.DateDisplayPicker;
import com.alterio.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EditEventDialogFragment extends DialogFragment {

    public static final String TAG = "EditEventDialogFragment";

    /**
     * Used as spinner positions, not as clock values; together they make up the initial selection
     * of the hour and minute spinners.
     */
    private static final int HOUR_DEFAULT = 9;//9 am
    private static final int MINUTES_DEFAULT = 0;

    public static String ARG_EVENT = "EventModel";

    private Spinner mSpinnerHours;
    private Spinner mSpinnerMinuts;

    private EditText mEditTextNameEvent;
    private EditText mEditTextDescriptionEvent;
    private EditText mEditTextLinkEvent;
    private AutoCompleteTextView mAutoCompleteTextViewLocation;

    private DateDisplayPicker mEventDate;

    private GroupEvent mGroupEvent;

    /**
     * These hold the field values read on each accept tap, plus the hour and minute strings that
     * the spinner callbacks copy in.
     */
    private String mStringName;
    private String mStringDescription;
    private String mStringLink;
    private String mStringLocation;
    private String mStringDay;
    private String mStringHour;
    private String mStringMinuts;
    private String mFinalDate;

    private LinearLayout mLayoutHoursEditEvent;
    private LinearLayout mLayoutDateEditEvent;

    /**
     * True when the event carries a recurrence start or a recurrence rule. Such events keep their
     * stored date, and their date and time sections stay hidden.
     */
    private boolean isRecurrent;

    OnEditEventListener mListener;

    public static EditEventDialogFragment newInstance(GroupEvent groupEvent) {
        EditEventDialogFragment fragment = new EditEventDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_EVENT, groupEvent);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_event_dialog, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);

        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGroupEvent = getArguments().getParcelable(ARG_EVENT);

        mEditTextNameEvent = (EditText) view.findViewById(R.id.edittext_name_event_group);
        mEditTextDescriptionEvent = (EditText) view.findViewById(R.id.edittext_description_event_group);
        mEditTextLinkEvent = (EditText) view.findViewById(R.id.edittext_link_event_group);
        mAutoCompleteTextViewLocation = (AutoCompleteTextView) view.findViewById(R.id.autocompletettextview_location);
        mSpinnerHours = (Spinner) view.findViewById(R.id.spinner_hours);
        mSpinnerMinuts = (Spinner) view.findViewById(R.id.spinner_minuts);
        mLayoutHoursEditEvent = (LinearLayout) view.findViewById(R.id.layout_hours_edit_event);
        mLayoutDateEditEvent = (LinearLayout) view.findViewById(R.id.layout_date_edit_event);

        mEventDate = (DateDisplayPicker) view.findViewById(R.id.ddp_date_event);

        isRecurrent = mGroupEvent.getRecurringFrom() != null || mGroupEvent.getRecurringRuleString() != null;

        if (!isRecurrent) {
            mLayoutHoursEditEvent.setVisibility(View.VISIBLE);
            mLayoutDateEditEvent.setVisibility(View.VISIBLE);

            // The day starts as today and fillFields replaces it when the event already has a
            // date.
            String dateString = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
            mEventDate.setText(dateString);
            initializeSpinners();
        } else {
            mLayoutHoursEditEvent.setVisibility(View.GONE);
            mLayoutDateEditEvent.setVisibility(View.GONE);
        }
        // Must run after initializeSpinners, because it moves the spinners to the event's hour and
        // minute.
        fillFields();

        view.findViewById(R.id.button_add_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStringName = mEditTextNameEvent.getText().toString();
                mStringDescription = mEditTextDescriptionEvent.getText().toString();
                mStringLink = mEditTextLinkEvent.getText().toString();
                if (mGroupEvent.getLocation() == null || mGroupEvent.getLocation().isEmpty()) {
                    mStringLocation = mAutoCompleteTextViewLocation.getText().toString();
                } else {
                    mStringLocation = mAutoCompleteTextViewLocation.getText().toString();
                }
                // The day text is read even for repeating events, but only doDate uses it.
                mStringDay = mEventDate.getText().toString();
                if (!isRecurrent) {
                    doDate();
                } else {
                    // Repeating events send back their stored date unchanged, since their date and
                    // time cannot be edited here.
                    mFinalDate = mGroupEvent.getDate();
                }

                // Checks run in order (name, then description, then hour for events that do not
                // repeat). The first failure shows a snackbar and leaves the dialog open with
                // nothing sent.
                if (TextUtils.isEmpty(mStringName)) {
                    Snackbar.make(getView(), getResources().getString(R.string.title_cant_empty), Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mStringDescription)) {
                    Snackbar.make(getView(), getResources().getString(R.string.description_cant_empty), Snackbar.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mStringHour) && !isRecurrent) {
                    Snackbar.make(getView(), getResources().getString(R.string.hour_cant_empty), Snackbar.LENGTH_SHORT).show();
                } else {
                    if (mListener != null) {
                        // A missing location or a single space is sent as an empty string.
                        if (mStringLocation == null) {
                            mStringLocation = "";
                        } else {
                            if (mStringLocation.equals(" ")) {
                                mStringLocation = "";
                            }
                        }
                        mListener.onAccept(mGroupEvent.getIdEvent(), mStringName, mStringDescription, mStringLink, mStringLocation, mFinalDate, User.getUserLogged());
                    }
                    // The dialog closes after a valid accept even when no listener is set.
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
                EditEventDialogFragment.this.dismiss();
            }
        });
        initializeAutoComplete();
    }

    /**
     * Fills both spinners from array resources, selects the default positions and copies each
     * selected item's text into mStringHour or mStringMinuts.
     */
    private void initializeSpinners() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_hours,
                R.layout.custom_textview_spinners_events);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerHours.setAdapter(adapter);
        mSpinnerHours.setSelection(HOUR_DEFAULT);
        mSpinnerHours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mStringHour = mSpinnerHours.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<CharSequence> adapterMinuts = ArrayAdapter.createFromResource(getActivity(),
                R.array.array_minuts,
                R.layout.custom_textview_spinners_events_minuts);

        adapterMinuts.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerMinuts.setAdapter(adapterMinuts);
        mSpinnerMinuts.setSelection(MINUTES_DEFAULT);
        mSpinnerMinuts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mStringMinuts = mSpinnerMinuts.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Copies each non-empty event field into its view, so empty values leave the field as it is,
     * including the date, which stays at today.
     */
    private void fillFields() {
        if (mGroupEvent != null) {
            if (mGroupEvent.getName() != null && !mGroupEvent.getName().isEmpty()) {
                mEditTextNameEvent.setText(mGroupEvent.getName());
            }

            if (mGroupEvent.getDescription() != null && !mGroupEvent.getDescription().isEmpty()) {
                mEditTextDescriptionEvent.setText(mGroupEvent.getDescription());
            }

            if (mGroupEvent.getLink() != null && !mGroupEvent.getLink().isEmpty()) {
                mEditTextLinkEvent.setText(mGroupEvent.getLink());
            }
            if (mGroupEvent.getLocation() != null && !mGroupEvent.getLocation().isEmpty()) {
                mAutoCompleteTextViewLocation.setText(mGroupEvent.getLocation());
            }

            if (mGroupEvent.getDate() != null && !mGroupEvent.getDate().isEmpty()) {
                Calendar calendar = Calendar.getInstance();

                calendar.setTime(DateHelper.parseDate(mGroupEvent.getDate()));
                if( calendar.getTime() != null) {
                    String dateString = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                    mEventDate.setText(dateString);

                    // The hour of day is used directly as the position in the hour spinner, so
                    // position 14 is taken for 14:xx.
                    int hours =  calendar.get(Calendar.HOUR_OF_DAY);
                    mSpinnerHours.setSelection(hours);

                    // minutes spinner steps by 5
                    int minutes = calendar.get(Calendar.MINUTE);
                    if(minutes > 0){
                        minutes = minutes/5;
                    }else{
                        minutes = 0;
                    }
                    mSpinnerMinuts.setSelection(minutes);
                }
            }
        }
    }

    /**
     * Parses the string as local time in the device's default zone and formats the same instant in
     * UTC with the same pattern. On a UTC+2 device, "…T10:00:00" becomes "…T08:00:00". If parsing
     * fails, including on null input, the error is logged to Crashlytics and the input is returned
     * unchanged.
     */
    public String getCurrentUTC(String date) {
        String returnDate;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date myDate = sdf.parse(date);

            SimpleDateFormat sdfUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdfUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

            returnDate = sdfUTC.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            returnDate = date;
        }
        return returnDate;
    }

    /**
     * Joins the day text with "hour:minutes", reformats it from the picker's pattern to the
     * ISO-like pattern and then shifts it to UTC. For example, hour "09" and minutes "30" give
     * "<day> 09:30". The UTC step must come last because getCurrentUTC only parses the ISO-like
     * pattern.
     */
    private void doDate() {
        String hourFormat = mStringHour + ":" + mStringMinuts;
        mFinalDate = mStringDay + " " + hourFormat;
        mFinalDate = DateHelper.formatDateFromPatternToPatternWithoutTimeZone("dd/MM/yyyy HH:mm", mFinalDate, "yyyy-MM-dd'T'HH:mm:ss");
        mFinalDate = getCurrentUTC(mFinalDate);
        Log.d(TAG, mFinalDate);
    }

    private void initializeAutoComplete() {
        // The place suggestions adapter gets the application context rather than the activity.
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(getActivity().getApplicationContext());
        adapter.setWithoutType(true);
        mAutoCompleteTextViewLocation.setAdapter(adapter);
        mAutoCompleteTextViewLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocationItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Hides the keyboard, briefly shows the chosen place, and stores its text as the location
     * view's tag.
     */
    void onLocationItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ViewHelper.hideKeyboard(getActivity());

        String str = (String) adapterView.getItemAtPosition(position);
        Toast.makeText(view.getContext(), str, Toast.LENGTH_SHORT).show();

        mAutoCompleteTextViewLocation.setTag(str);
    }

    public void setListener(OnEditEventListener listener) {
        mListener = listener;
    }

    /**
     * onAccept gets the event id, the edited fields, the date string built on accept and the
     * logged-in user.
     */
    public interface OnEditEventListener {
        void onAccept(String idEvent, String name, String description, String link, String location, String date, User invitedUser);

        void onCancel();
    }
}
