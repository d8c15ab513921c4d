/*
 * Shows a non-cancelable alert built from the shared duel info layout, with only its title
 * visible, telling the user they have no preferences. The host registers an OnGoPreferencesDuels
 * callback through setListener. The positive button forwards to onGoPreferences. The negative
 * button forwards to onCancel and then calls FiltersSearchOpponentActivity.createMapDataDefault().
 * Both buttons dismiss the dialog afterwards.
 */
package com.alterio.ui.dialogs.duels;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alterio.R;
import com.alterio.ui.duels.FiltersSearchOpponentActivity;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class WithOutPreferencesDialogFragment extends DialogFragment {

    public static final String TAG = "WithOutPreferencesDialogFragment";
    /**
     * Optional callback that is kept in neither arguments nor saved state, so after the system
     * recreates this fragment it stays null until setListener runs again, and the buttons then
     * only dismiss.
     */
    OnGoPreferencesDuels mListener;

    public static WithOutPreferencesDialogFragment newInstance(){
        WithOutPreferencesDialogFragment fragment = new WithOutPreferencesDialogFragment();
        // With cancel disabled, back presses and outside touches do not close the dialog, so only
        // the two buttons end it.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View dialogView = inflater.inflate(R.layout.fragment_dialog_info_duel, null);

        CircleImageView iconUser = dialogView.findViewById(R.id.icon_user_info_duel);
        CustomTextView title = dialogView.findViewById(R.id.title_info_duel);
        CustomTextView message = dialogView.findViewById(R.id.message_info_duel);

        // The layout is shared with other duel info dialogs; hiding the icon and the message
        // leaves the title as the only visible content.
        iconUser.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.user_without_preferences));
        message.setVisibility(View.GONE);

        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
                .setView(dialogView)
                .setPositiveButton(R.string.change_filters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mListener != null)mListener.onGoPreferences();
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mListener != null)mListener.onCancel();

                        // This static call runs after the listener has been notified and before
                        // dismissal, whether or not a listener is set.
                        FiltersSearchOpponentActivity.createMapDataDefault();
                        dismiss();
                    }
                })
                .create();
    }

    public void setListener(OnGoPreferencesDuels mListener) {
        this.mListener = mListener;
    }

    public interface OnGoPreferencesDuels{
        void onGoPreferences();
        void onCancel();
    }

}
