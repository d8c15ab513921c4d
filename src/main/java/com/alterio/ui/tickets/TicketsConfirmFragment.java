/*
 * Shows a confirmation layout whose one button finishes the host activity. A boolean argument,
 * stored under TicketsActivitySend.ARGS_FROM_GROUP_EXCELLENCE, chooses between the support title
 * and the contact-trainer title.
 */
package com.alterio.ui.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.ui.BaseFragment;

public class TicketsConfirmFragment extends BaseFragment {
    @BindView(R.id.button_send_ticket)
    Button mButtonSend;

    private boolean mFromGroupExcellence;

    public static TicketsConfirmFragment newInstance() {
        // The flag defaults to false, which gives the support title.
        return newInstance(false);
    }

    public static TicketsConfirmFragment newInstance(boolean fromGroupExcellence) {
        TicketsConfirmFragment ticketsConfirmFragment = new TicketsConfirmFragment();
        Bundle b = new Bundle();
        b.putBoolean(TicketsActivitySend.ARGS_FROM_GROUP_EXCELLENCE, fromGroupExcellence);
        ticketsConfirmFragment.setArguments(b);
        return ticketsConfirmFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tickets_confirm;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag comes from the fragment's arguments, which are kept across recreation, so the
        // same title is set each time the view is rebuilt.
        mFromGroupExcellence = getArguments().getBoolean(TicketsActivitySend.ARGS_FROM_GROUP_EXCELLENCE, false);
        getActivity().setTitle(getString(!mFromGroupExcellence ? R.string.page_title_support : R.string.contact_trainer));
        initialize();
    }

    private void initialize() {
        mButtonSend.setOnClickListener(mOnClickListenerOk);
    }

    /**
     * This field is initialised when the fragment is constructed, so it already exists when
     * initialize() attaches it during onViewCreated.
     */
    View.OnClickListener mOnClickListenerOk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

}
