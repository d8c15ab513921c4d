/*
 * Shows a dialog with a user's photo and a title that has the user's name formatted into it, with
 * both strings taken from the fragment arguments. newInstance puts both strings into the
 * arguments. onCreateDialog inflates a custom view, loads the photo into a circular image and
 * fills the title. Its only button closes the dialog, and no listener is involved.
 */
package com.alterio.ui.dialogs.duels;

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

public class AutoAcceptDuelDialog extends BaseDialogFragment {

  public static final String TAG = AutoAcceptDuelDialog.class.getSimpleName();
  /**
   * Package.toString() adds a "package " prefix, so the key becomes "package
   * com.alterio.ui.dialogs.duelsARGS_PHOTO".
   */
  private static final String ARGS_PHOTO = AutoAcceptDuelDialog.class.getPackage() +
      "ARGS_PHOTO";
  /**
   * Built the same way as ARGS_PHOTO, so both keys carry the same package prefix.
   */
  private static final String ARGS_NAME = AutoAcceptDuelDialog.class.getPackage() +
      "ARGS_NAME";

  public static AutoAcceptDuelDialog newInstance(String photo, String name) {
    AutoAcceptDuelDialog listDialogFragment = new AutoAcceptDuelDialog();
    Bundle args = new Bundle();
    args.putString(ARGS_PHOTO, photo);
    args.putString(ARGS_NAME, name);
    listDialogFragment.setArguments(args);
    listDialogFragment.setCancelable(Boolean.TRUE);
    return listDialogFragment;
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Without arguments, the fragment is dismissed and no dialog is built.
    if(getArguments() == null) {
      dismissDialog();
      return null;
    }

    // Inflated with a null parent because the AlertDialog hosts the view, not a container.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_auto_accept_duel, null);
    CircleImageView iconCircle = (CircleImageView) view.findViewById(R.id.icon_user_auto_accept);
    CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.title_auto_accept);

    String name = getArguments().getString(ARGS_NAME);

    // profile_default is passed to ImageManager as the default drawable for the circular image.
    ImageManager.loadImage(getArguments().getString(ARGS_PHOTO), iconCircle, R.drawable.profile_default);
    titleTextView.setText(getString(R.string.alert_dialog_auto_accept_duel_title, name));

    return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
        .setView(view)
        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create();
  }
}
