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
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Muestra mensaje de la propuesta lanzada
 */
public class DuelThrownDialogFragment extends DialogFragment {


    /**
     * Tag string for this dialog, kept with the same text as the class name.
     */
    public static final String TAG = "DuelThrownDialogFragment";

    /**
     * Key of the challenged user argument
     */
    private static final String ARGS_CHALLENGED_USER = DuelThrownDialogFragment.class.getPackage() + "ARGS_CHALLENGED_USER";

    /**
     * A plain field, not stored in the arguments, so it must be set again on a recreated instance.
     */
    private OnCloseDialogTrhownDuel mListener;

    private DuelParticipantUser mDuelParticipantUser;


    /**
     * Set the listener for this dialog
     */
    public void setListener(OnCloseDialogTrhownDuel listener) {
        this.mListener = listener;
    }

    /**
     * Creates a new instance of the dialog. If the user is null, the dialog will close
     */
    public static DuelThrownDialogFragment newInstance(DuelParticipantUser mChallengedUser) {
        // Not cancelable: only the accept button closes the dialog, so onClose always gets a
        // chance to run.
        DuelThrownDialogFragment f = new DuelThrownDialogFragment();

        // Send in arguments
        Bundle b = new Bundle();
        b.putParcelable(ARGS_CHALLENGED_USER, mChallengedUser);
        f.setArguments(b);
        f.setCancelable(false);

        return f;
    }

    /**
     * Creates a new instance of the dialog. If the user is null, the dialog will close
     */
    public static DuelThrownDialogFragment newInstance(DuelParticipantUser mChallengedUser, boolean isCancelable) {
        // The caller chooses cancelability. If back press or an outside tap closes the dialog,
        // onClose is not called.
        DuelThrownDialogFragment f = new DuelThrownDialogFragment();

        // Send in arguments
        Bundle b = new Bundle();
        b.putParcelable(ARGS_CHALLENGED_USER, mChallengedUser);
        f.setArguments(b);
        f.setCancelable(isCancelable);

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

        // A missing or null participant closes the dialog below.
        this.mDuelParticipantUser = getArguments().getParcelable(ARGS_CHALLENGED_USER);

        if (mDuelParticipantUser == null) {
            dismiss();
            return null;
        }

        ImageManager.loadImage(mDuelParticipantUser.getPhoto_thumb(), mIconUserInfo, R.drawable.profile_default);

        //Titulo popup
        mTitle.setText(getResources().getString(R.string.text_1_duel_thrown) + " " + mDuelParticipantUser.getName());

        //Mensaje del popup
        mMessage.setText(getString(R.string.text_info_duel_thrown) + " " + getString(R.string.text_info_duel_thrown_footer));

        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom).setView(dialogView).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed first, and the listener is told afterwards.
                dialogInterface.dismiss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        }).create();
    }

    /**
     * Notified only from the accept button, not when the dialog is cancelled.
     */
    public interface OnCloseDialogTrhownDuel {
        void onClose();
    }
}
