/*
 * Asks the user to confirm removing an event and, for a recurrent event, whether to remove every
 * occurrence. newInstance stores the recurrent flag, and onViewCreated shows the checkbox row only
 * when that flag is set. The checkbox state is mirrored into a field, which the OK button passes
 * to the optional listener before dismissing. Cancel notifies onCancel and dismisses.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alterio.R;

public class RemoveEventDialogFragment extends DialogFragment {

    public final static String TAG = "RemoveEventDialogFragment";

    /**
     * Key built from the canonical class name plus a suffix, which keeps it apart from argument
     * keys that use other prefixes.
     */
    public static final String ARGS_IS_RECURRENT = RemoveEventDialogFragment.class.getCanonicalName() + "#ARGS_IS_RECURRENT";

    private OnRemoveEventDialogListener mListener;

    /**
     * Mirrors the checkbox; it starts false and only the check listener changes it, so while the
     * row is hidden it stays false.
     */
    private boolean mRemoveAllEvents;

    public static RemoveEventDialogFragment newInstance(boolean isReccurent) {

        RemoveEventDialogFragment fragment = new RemoveEventDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARGS_IS_RECURRENT, isReccurent);

        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_remove_event_dialog, container,false);

        // set the flag before loading
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Defaults to false when the key is missing, which hides the checkbox row.
        boolean isRecurrentEvent = getArguments().getBoolean(ARGS_IS_RECURRENT, false);

        LinearLayout mLayoutCheckboxEvents = view.findViewById(R.id.layout_checkbox_recurrent);
        // GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        mLayoutCheckboxEvents.setVisibility(isRecurrentEvent? View.VISIBLE : View.GONE);

        // Remove all events checkbox
        CheckBox cbRemoveFollowAll = view.findViewById(R.id.remove_all_events_checkbox);
        cbRemoveFollowAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mRemoveAllEvents = isChecked;
            }
        });

        // remove ok button
        view.findViewById(R.id.button_unfollow_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // Example: for a recurrent event with the box ticked, OK calls
                            // onAccept(true); if the box is left unticked, it calls
                            // onAccept(false).
                            mListener.onAccept(mRemoveAllEvents);
                        }
                        dismiss();
                    }
                });

        // remove cancel button
        view.findViewById(R.id.button_unfollow_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                        dismiss();
                    }
                });
    }

    public void setListener(OnRemoveEventDialogListener mListener) {
        this.mListener = mListener;
    }

    public interface OnRemoveEventDialogListener {
        void onAccept(boolean removeAllReccurentEvents);
        void onCancel();
    }
}
