/*
 * Shows a cancelable popup about a duel that did not go ahead, built from a Duel passed through
 * the fragment's argument Bundle. newInstance stores the duel under one key, and onCreateDialog
 * reads it back, inflates the shared info-duel layout and fills it in. It compares the duel's
 * challenger id with the logged-in user's id to pick the other participant, whose thumbnail and
 * name are shown. The message depends on the duel's status string: one text for "expired" or
 * "waiting", another for "rejected", and no text is set for any other status. The single button
 * only closes the popup.
 */
package com.alterio.ui.dialogs.duels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fragment dialog
 */
public class DuelRejectedDialogFragment extends DialogFragment {


    public static final String TAG = "DuelRejectedDialogFragment";

    /**
     * Key of the duel argument
     */
    private static final String ARGS_CHALLENGED_USER = DuelRejectedDialogFragment.class.getPackage() + "ARGS_CHALLENGED_USER";

    /**
     * Creates a new instance of the dialog. If the duel is null, the dialog will close
     */
    public static DuelRejectedDialogFragment newInstance(Duel duel) {
        DuelRejectedDialogFragment f = new DuelRejectedDialogFragment();

        // Send in arguments
        Bundle b = new Bundle();
        // The duel travels as a Parcelable in the arguments Bundle, so the framework hands it back
        // when it recreates the fragment, for example after a rotation.
        b.putParcelable(ARGS_CHALLENGED_USER, duel);
        f.setArguments(b);
        // Back press or a touch outside may close this popup, since nothing needs to run on close.
        f.setCancelable(true);

        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If we arrive here without arguments we can't process anything
        if (getArguments() == null) {
            dismiss();
            return null;
        }
        // Set the main view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.fragment_dialog_info_duel, null);

        CircleImageView mIconUserInfo = (CircleImageView) dialogView.findViewById(R.id.icon_user_info_duel);
        CustomTextView mTitle = (CustomTextView) dialogView.findViewById(R.id.title_info_duel);
        CustomTextView mMessage = (CustomTextView) dialogView.findViewById(R.id.message_info_duel);

        // Reads back the whole Duel stored by newInstance under the same key.
        Duel duel = getArguments().getParcelable(ARGS_CHALLENGED_USER);
        if (duel == null) {
            dismiss();
            return null;
        }

        //foto
        if (duel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
            // The logged-in user is the challenger here, so the photo shown is the opponent's, the
            // challenged user.
            ImageManager.loadImage(duel.getChallenged().getPhoto_thumb(), mIconUserInfo, R.drawable.profile_default);
        } else {
            // Otherwise the current user is taken to be the challenged side, and the challenger's
            // photo is shown.
            ImageManager.loadImage(duel.getChallenger().getPhoto_thumb(), mIconUserInfo, R.drawable.profile_default);
        }

        //Titulo popup
        mTitle.setText(getString(R.string.premium_title_alert_error));

        //Mensaje del popup
        if (duel.getStatus().equals("expired") || duel.getStatus().equals("waiting")) {

            // Same comparison as for the photo, so the name in the message always belongs to the
            // person whose photo is shown.
            if (duel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
                // duel_expired is a format string that receives the opponent's name as its
                // argument.
                mMessage.setText(getString(R.string.duel_expired, duel.getChallenged().getName()));
            } else {
                mMessage.setText(getString(R.string.duel_expired, duel.getChallenger().getName()));
            }
        } else if (duel.getStatus().equals("rejected")) {
            if (duel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
                // When the current user sent the challenge, the opponent's name comes before the
                // rejection text.
                mMessage.setText(duel.getChallenged().getName() + " " + getString(R.string.rejected_duel_text));
            } else {
                // When the current user received the challenge, the challenger's name comes after
                // the decline text.
                mMessage.setText(getString(R.string.duel_propossal_decline) + " " + duel.getChallenger().getName());
            }
        }

        // The button dismisses the fragment itself, so the fragment is removed along with its
        // dialog.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
                .setView(dialogView)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                })
                .create();
    }
}
