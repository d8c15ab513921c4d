/*
 * Shows a cancelable popup whose photo, title and message are passed in as plain strings.
 * newInstance puts the three strings into the arguments Bundle; onCreateDialog reads them back and
 * writes them into the shared info-duel layout, handing the photo and the default profile drawable
 * to the image loader. The accept button only closes the dialog, and there is no listener to
 * notify.
 */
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
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fragment dialog para mostrar el mensaje del tipo de duelo
 */
public class InfoDuelDialog extends BaseDialogFragment {


    public static final String TAG = "InfoDuelDialog";

    private static final String ARGS_PHOTO = InfoDuelDialog.class.getPackage() + "ARGS_PHOTO";
    private static final String ARGS_TITLE = InfoDuelDialog.class.getPackage() + "ARGS_TITLE";
    private static final String ARGS_MESSAGE = InfoDuelDialog.class.getPackage() + "ARGS_MESSAGE";

    /**
     * Creates a new instance of the dialog
     */
    public static InfoDuelDialog newInstance(String photo, String title, String message) {
        InfoDuelDialog f = new InfoDuelDialog();

        // Send in arguments
        Bundle b = new Bundle();
        // Any of the three strings may be null; getString then returns null in onCreateDialog and
        // that null reaches the loader or the text view.
        b.putString(ARGS_PHOTO, photo);
        b.putString(ARGS_TITLE, title);
        b.putString(ARGS_MESSAGE, message);
        f.setArguments(b);
        // Boolean.TRUE unboxes to true, so back press or a touch outside closes the popup.
        f.setCancelable(Boolean.TRUE);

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

        //get data
        String photo = getArguments().getString(ARGS_PHOTO);
        // Title and message come straight from the caller, with no resource lookup or formatting
        // here.
        String title = getArguments().getString(ARGS_TITLE);
        String message = getArguments().getString(ARGS_MESSAGE);

        ImageManager.loadImage(photo, mIconUserInfo, R.drawable.profile_default);

        //Titulo popup
        mTitle.setText(title);

        //Mensaje del popup
        mMessage.setText(message);

        return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom).setView(dialogView).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only the dialog is dismissed here; DialogFragment then removes itself when its
                // dialog reports the dismissal.
                dialogInterface.dismiss();
            }
        }).create();
    }

}
