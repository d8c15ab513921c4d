package com.alterio.ui.dialogs.duels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Popup para mostrar cuando ya tenemos creado un duelo
 */
public class DuelActivedDialogFragment extends BaseDialogFragment {


    /**
     * Tag string for this dialog, kept with the same text as the class name.
     */
    public static final String TAG = "DuelActivedDialogFragment";

    /**
     * Key of the duel participant argument
     */
    private static final String ARGS_CHALLENGED_DUEL_PARTICIPANT = DuelActivedDialogFragment.class.getPackage() + "ARGS_DUEL_PARTICIPANT";

    /**
     * Indica si se enseña un texto Close o ir al duelo
     */
    private static final String ARGS_TEXT_CLOSE_POPUP = DuelActivedDialogFragment.class.getPackage() + "ARGS_TEXT_CLOSE_POPUP";

    /**
     * The listener for this dialog
     */
    private onGoDuelDialogDialog mListener;

    /**
     * Participante del Duel
     */
    private DuelParticipantUser mDuelParticipant;

    /**
     * Indica si mostramos el texto cerrar en el boton
     */
    private boolean mShowTextClosePopUp = false;

    /**
     * Set the listener for this dialog
     */
    public void setListener(onGoDuelDialogDialog listener) {
        // The listener is a plain field, not part of the arguments, so a recreated instance has
        // none until setListener is called again.
        this.mListener = listener;
    }

    /**
     * Creates a new instance of the dialog. If the participant is null, the dialog will close
     */
    public static DuelActivedDialogFragment newInstance(DuelParticipantUser mChallengedUser) {
        // This factory stores no close-text flag, so the button shows the view-duel label.
        DuelActivedDialogFragment f = new DuelActivedDialogFragment();

        // Send in arguments
        Bundle b = new Bundle();
        b.putParcelable(ARGS_CHALLENGED_DUEL_PARTICIPANT, mChallengedUser);
        f.setArguments(b);
        // Not cancelable: back press and outside taps do nothing, so only the positive button
        // closes the dialog.
        f.setCancelable(false);

        return f;
    }

    /**
     * Creates a new instance of the dialog. If the participant is null, the dialog will close
     */
    public static DuelActivedDialogFragment newInstance(DuelParticipantUser mChallengedUser, boolean showTextClosePopUp) {
        // Stores the close-text flag but never calls setCancelable, so cancelable stays at the
        // DialogFragment default.
        DuelActivedDialogFragment f = new DuelActivedDialogFragment();

        // Send in arguments
        Bundle b = new Bundle();
        b.putParcelable(ARGS_CHALLENGED_DUEL_PARTICIPANT, mChallengedUser);
        b.putBoolean(ARGS_TEXT_CLOSE_POPUP, showTextClosePopUp);
        f.setArguments(b);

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
        // A null root is passed because the AlertDialog supplies the parent through setView, hence
        // the lint suppression.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.fragment_dialog_info_duel, null);

        CircleImageView mIconUserInfo = (CircleImageView) dialogView.findViewById(R.id.icon_user_info_duel);
        CustomTextView mTitle = (CustomTextView) dialogView.findViewById(R.id.title_info_duel);
        CustomTextView mMessage = (CustomTextView) dialogView.findViewById(R.id.message_info_duel);

        if (getArguments() != null) {
            this.mDuelParticipant = (DuelParticipantUser) getArguments().getParcelable(ARGS_CHALLENGED_DUEL_PARTICIPANT);
            // An absent flag reads as false, which selects the view-duel label.
            this.mShowTextClosePopUp = getArguments().getBoolean(ARGS_TEXT_CLOSE_POPUP, false);
        }

        // A null participant ends the dialog here, before any view is filled.
        if (mDuelParticipant == null) {
            dismiss();
            return null;
        }

        // profile_default is passed as the placeholder for the participant's thumbnail.
        ImageManager.loadImage(mDuelParticipant.getPhoto_thumb(), mIconUserInfo, R.drawable.profile_default);

        //Titulo popup
        mTitle.setText(getText(R.string.duel_active));

        //Mensaje del popup
        mMessage.setVisibility(View.GONE);

        // The flag only picks the button label; the click does the same thing either way.
        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom).setView(dialogView).setPositiveButton(mShowTextClosePopUp ? R.string.button_import_runs_close_ : R.string.view_duel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is dismissed before the listener runs, so onGoDuel fires while the
                // dialog is already closing. Without a listener the button only closes.
                dismiss();
                if (mListener != null) {
                    mListener.onGoDuel();
                }
            }
        }).create();
    }

    /**
     * Define the interface
     */
    public interface onGoDuelDialogDialog {
        /**
         * Called after the positive button dismisses the dialog.
         */
        public void onGoDuel();
    }
}
