/*
 * Lets the logged-in user send a support ticket to a group's trainer: they pick an issue from a
 * spinner whose first entry counts as nothing chosen, may type extra details, and tap send.
 * Arguments read in onViewCreated supply the group and toolbar colours, the spinner listener keeps
 * the chosen text in a field, and the click handler captures the typed text before validating and
 * calling UsersApiServer. A successful response opens TicketsActivitySend with the same colours
 * and finishes the host activity, while a failure dismisses the progress dialog and shows a
 * Snackbar.
 */
package com.alterio.ui.groups.excellence;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.tickets.TicketsActivitySend;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class TicketTrainerFragment extends BaseFragment {

    public static final String TAG = TicketTrainerFragment.class.getSimpleName();

    /**
     * Set in initialize; setImage dereferences it and sendTicket passes it on, so it must be
     * assigned before either runs.
     */
    private User mUser;
    /**
     * Stays null when the fragment was built with the no-argument or colour-only factory, and is
     * passed to the server call as is.
     */
    private Group mGroupExcellence;
    /**
     * Text of the last item reported by mSelectedIssueListener; this, not the value checked in
     * checkIfOptionSelect, is what sendTicket sends.
     */
    private String mStringOptionSpinner;
    private String mStringMoreInfo;

    /**
     * Both colour strings are only forwarded to the thanks screen; they are null when no colours
     * were passed in.
     */
    private String mBackgroundToolbarColor;
    private String mTextToolbarColor;

    @BindView(R.id.spinner_issue)
    Spinner mSpinnerIssue;

    @BindView(R.id.edittext_ticket_more_info)
    EditText mEditTextMoreInfo;

    @BindView(R.id.imageview_user_photo)
    CircleImageView mImageViewUser;

    @BindView(R.id.button_send_ticket)
    Button mButtonSendTicket;

    /**
     * The other factories store their values in the arguments Bundle rather than fields, so they
     * are read back in onViewCreated and survive the system recreating the fragment.
     */
    public static TicketTrainerFragment newInstance() {
        return new TicketTrainerFragment();
    }

    public static TicketTrainerFragment newInstance(Group group) {
        TicketTrainerFragment ticketTrainerFragment = new TicketTrainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(TicketsActivity.ARGS_GROUP_EXCELLENCE, group);
        ticketTrainerFragment.setArguments(args);
        return ticketTrainerFragment;
    }

    public static TicketTrainerFragment newInstance(Group group, String color, String textColor) {
        TicketTrainerFragment ticketTrainerFragment = new TicketTrainerFragment();
        Bundle args = new Bundle();
        args.putParcelable(TicketsActivity.ARGS_GROUP_EXCELLENCE, group);
        args.putString(TicketsActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, color);
        args.putString(TicketsActivity.ARGS_COLOR_TEXT_TOOLBAR, textColor);
        ticketTrainerFragment.setArguments(args);
        return ticketTrainerFragment;
    }

    public static TicketTrainerFragment newInstance(String color, String textColor) {
        TicketTrainerFragment ticketTrainerFragment = new TicketTrainerFragment();
        Bundle args = new Bundle();
        args.putString(TicketsActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, color);
        args.putString(TicketsActivity.ARGS_COLOR_TEXT_TOOLBAR, textColor);
        ticketTrainerFragment.setArguments(args);
        return ticketTrainerFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_ticket_trainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.contact_trainer));

        // Without arguments, the group and both colours keep their null defaults.
        if (getArguments() != null) {
            mGroupExcellence = getArguments().getParcelable(TicketsActivity.ARGS_GROUP_EXCELLENCE);
            mBackgroundToolbarColor = getArguments().getString(TicketsActivity.ARGS_COLOR_BACKGROUND_TOOLBAR);
            mTextToolbarColor = getArguments().getString(TicketsActivity.ARGS_COLOR_TEXT_TOOLBAR);
        }

        initialize();
    }

    private void initialize() {
        ViewHelper.hideKeyboard(getActivity());

        // Fetched before setImage, which reads its photo thumbnail.
        mUser = UserLogged.getUserLogged();

        initializeSpinnerIssue();
        setImage();

        mButtonSendTicket.setOnClickListener(mButtonSendTicketListener);

        mEditTextMoreInfo.setSelection(0);
    }

    /**
     * Items come from an array resource, shown with one layout in the closed spinner and another
     * in the drop-down; the listener records each choice.
     */
    private void initializeSpinnerIssue() {
        // Use the Array adapater that will populate the SPINNER through the XML file (Spinner Item)
        ArrayAdapter arrayAdapterQuestions = ArrayAdapter.createFromResource(getActivity(), R.array.array_questions_trainer, R.layout.custom_textview_sppiner_ticket);
        arrayAdapterQuestions.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerIssue.setAdapter(arrayAdapterQuestions);
        mSpinnerIssue.setOnItemSelectedListener(mSelectedIssueListener);
    }

    private void setImage() {
        ImageManager.loadImagePlaceHolderProfileFeed(mUser.getPhotoThumb(), mImageViewUser);
    }

    AdapterView.OnItemSelectedListener mSelectedIssueListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Stores the visible label rather than the position, so the server receives the text
            // the user saw.
            mStringOptionSpinner = mSpinnerIssue.getSelectedItem().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    View.OnClickListener mButtonSendTicketListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops here when the network check fails, before any field is read or a request is
            // made.
            if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                return;
            }

            ViewHelper.blockViewShortTime(v);

            // Captured on each tap, so an empty field is sent as an empty string rather than null.
            mStringMoreInfo = mEditTextMoreInfo.getText().toString();

            // The dialog is shown before the request starts; both response callbacks dismiss it.
            if (checkIfOptionSelect()) {
                showDialog(getString(R.string.send_ticket_alert), false);
                sendTicket();
            }
        }
    };

    /**
     * Forwards the same colours so the thanks screen can match this toolbar, and finishes the host
     * activity so Back does not return to the sent form.
     */
    private void openScreenThanks() {
        final Intent intent = new Intent(getActivity(), TicketsActivitySend.class);
        intent.putExtra(TicketsActivitySend.ARGS_FROM_GROUP_EXCELLENCE, true);
        intent.putExtra(TicketsActivitySend.ARGS_COLOR_BACKGROUND_TOOLBAR, mBackgroundToolbarColor);
        intent.putExtra(TicketsActivitySend.ARGS_COLOR_TEXT_TOOLBAR, mTextToolbarColor);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The selected item's text is compared by String.equals with the first adapter entry. With
     * position 0 selected the texts match, a toast is shown and false is returned, so no ticket is
     * sent; with a later entry whose text differs, true is returned. An entry whose text equals
     * the first one would be rejected too.
     */
    private boolean checkIfOptionSelect() {
        String selectedOption = mSpinnerIssue.getSelectedItem().toString();
        if (selectedOption.equals(mSpinnerIssue.getItemAtPosition(0))) {
            showEmptyOptionError();
            return false;
        }
        return true;
    }

    private void showEmptyOptionError() {
        Toast.makeText(getActivity(), getString(R.string.ticket_select_option), Toast.LENGTH_SHORT).show();
    }

    private void sendTicket() {
        String appVersion = Utils.getAppVersion(getActivity());

        // Sends the user, group, chosen label, details and app version, with TAG as the final
        // argument.
        UsersApiServer.sendTicketGroupExcellence(mUser, mGroupExcellence, mStringOptionSpinner, mStringMoreInfo, appVersion, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.LOGD(TAG, "Ticket completed");
                        // A response can arrive after the fragment has left its activity, when
                        // getActivity and the views are no longer usable, so UI work is skipped
                        // then; the log line above still runs.
                        if (!isAdded()) {
                            return;
                        }
                        // The field is cleared and the dialog dismissed before the thanks screen
                        // opens and the host activity finishes.
                        mEditTextMoreInfo.setText("");
                        dismissDialog();
                        openScreenThanks();

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.LOGE(TAG, "Ticket incompleted", error);
                        // Reported before the isAdded check, so a failure is recorded even when
                        // the fragment is already gone.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        Snackbar.make(TicketTrainerFragment.this.getView(), getResources().getString(R.string.send_ticket_error), Snackbar.LENGTH_LONG).show();

                    }
                }, TAG
        );
    }
}
