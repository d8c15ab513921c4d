/*
 * Shows a non-cancelable popup saying a duel can't be made with a given person, who can be passed
 * either as a DuelParticipantUser or as a User. Each factory stores its object under its own key;
 * onCreateDialog reads both keys, uses the participant when present and falls back to the user,
 * and dismisses when neither is set. The title is a format string filled with that person's name,
 * the thumbnail comes from the matching getter, and the message view is hidden. Pressing accept
 * dismisses the fragment and then notifies the listener set through setListener, if there is one.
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
import com.alterio.models.User;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fragment dialog
 */
public class DuelThrownIncompatible extends DialogFragment {


    public static final String TAG = "DuelThrownIncompatible";

    /**
     * Keys of the user arguments
     */
    private static final String ARGS_CHALLENGED_USER = DuelThrownIncompatible.class.getPackage() + "ARGS_CHALLENGED_USER";
    /**
     * A separate key from the participant's, so onCreateDialog can tell which factory was used by
     * which key holds a value.
     */
    private static final String ARGS_USER = DuelThrownIncompatible.class.getPackage() + "ARGS_USER";
    /**
     * Filled in onCreateDialog from the arguments; each factory sets only one of these two fields.
     */
    private DuelParticipantUser mDuelParticipantUser;
    private User mUser;

    /**
     * Not kept in the arguments, so a fragment recreated by the framework has no listener, and
     * accept then only dismisses.
     */
    private onCloseDialog mListener;

    /**
     * Set the listener for this dialog
     */
    public void setListener(onCloseDialog listener) {
        this.mListener = listener;
    }

    /**
     * Creates a new instance of the dialog. If the user is null, the dialog will close
     */
    public static DuelThrownIncompatible newInstance(DuelParticipantUser mChallengedUser) {
        DuelThrownIncompatible f = new DuelThrownIncompatible();

        // Send in arguments
        Bundle b = new Bundle();
        b.putParcelable(ARGS_CHALLENGED_USER, mChallengedUser);
        f.setArguments(b);
        // Not cancelable, so the accept button is the only way out and onClose gets its chance to
        // run.
        f.setCancelable(false);

        return f;
    }


    public static DuelThrownIncompatible newInstance(User user) {
        DuelThrownIncompatible f = new DuelThrownIncompatible();

        // Send in arguments
        Bundle b = new Bundle();
        b.putParcelable(ARGS_USER, user);
        f.setArguments(b);
        // Same non-cancelable setting as the participant variant, so both paths close only through
        // accept.
        f.setCancelable(false);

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


        if (getArguments() != null) {
            this.mDuelParticipantUser = getArguments().getParcelable(ARGS_CHALLENGED_USER);
            mUser = getArguments().getParcelable(ARGS_USER);
        }

        // At least one of the two objects is needed; with neither there is no name or photo to
        // show.
        if (mDuelParticipantUser == null && mUser == null) {
            dismiss();
            return null;
        }

        // The participant wins if both were present, though each factory sets only one of them.
        if (mDuelParticipantUser != null) {
            //Titulo popup
            mTitle.setText(getString(R.string.duel_incompatible, mDuelParticipantUser.getName()));

            ImageManager.loadImage(mDuelParticipantUser.getPhoto_thumb(), mIconUserInfo, R.drawable.profile_default);
        } else {
            //Titulo popup
            mTitle.setText(getString(R.string.duel_incompatible, mUser.getName()));

            // User's photo getter is getPhotoThumb, while the participant's is getPhoto_thumb.
            ImageManager.loadImage(mUser.getPhotoThumb(), mIconUserInfo, R.drawable.profile_default);
        }

        //Mensaje del popup
        mMessage.setVisibility(View.GONE);

        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom).setView(dialogView).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The fragment is dismissed first, and the listener is notified afterwards.
                dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        }).create();
    }

    /**
     * Define the interface
     */
    public interface onCloseDialog {
        void onClose();
    }
}
