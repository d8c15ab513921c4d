/*
 * Shows a dialog about a duel with a given participant, built from a DuelParticipantUser passed as
 * a parcelable argument. newInstance stores the participant and sets whether the dialog can be
 * cancelled. onCreateDialog fills the photo and a title made of duel_started_1, the participant's
 * name and duel_started_2, and hides the message line. Its one button dismisses the dialog and
 * then calls onGoDuel on the optional listener set through setListener.
 */
package com.alterio.ui.dialogs.duels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelAcceptedDialogFragment extends DialogFragment {

  public static final String TAG = DuelAcceptedDialogFragment.class.getSimpleName();

  private static final String ARGS_CHALLENGED_USER = DuelAcceptedDialogFragment.class.getPackage() +
      "ARGS_CHALLENGED_USER";
  /**
   * Not kept in the arguments, so it is null after recreation until setListener is called again.
   */
  @Nullable private onGoDetailsDuel mListener;

  public interface onGoDetailsDuel {
    void onGoDuel();
  }

  /**
   * Defaults to non-cancelable, so back presses and taps outside do not close the dialog; the
   * two-argument form lets the caller choose.
   */
  public static DuelAcceptedDialogFragment newInstance(DuelParticipantUser duelParticipantUser) {
    DuelAcceptedDialogFragment listDialogFragment = new DuelAcceptedDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_CHALLENGED_USER, duelParticipantUser);
    listDialogFragment.setArguments(args);
    listDialogFragment.setCancelable(false);
    return listDialogFragment;
  }

  public static DuelAcceptedDialogFragment newInstance(DuelParticipantUser duelParticipantUser, boolean cancelable) {
    DuelAcceptedDialogFragment listDialogFragment = new DuelAcceptedDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_CHALLENGED_USER, duelParticipantUser);
    listDialogFragment.setArguments(args);
    listDialogFragment.setCancelable(cancelable);
    return listDialogFragment;
  }

  public DuelAcceptedDialogFragment() { }

  public void setListener(onGoDetailsDuel listener) {
    mListener = listener;
  }


  @NonNull @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {

    // Missing arguments, or a missing participant below, end the dialog before any view is filled.
    if(getArguments() == null) {
      dismiss();
      return null;
    }

    // Reuses the same layout as the accept/decline dialog, with its message view hidden below.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_info_duel, null);
    CircleImageView iconCircle = (CircleImageView) view.findViewById(R.id.icon_user_info_duel);
    CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.title_info_duel);
    CustomTextView messageTextView = (CustomTextView) view.findViewById(R.id.message_info_duel);

    DuelParticipantUser challengedUser = getArguments().getParcelable(ARGS_CHALLENGED_USER);

    if(challengedUser == null) {
      dismiss();
      return null;
    }

    ImageManager.loadImage(challengedUser.getPhoto_thumb(), iconCircle, R.drawable.profile_default);
    // The three parts are joined with single spaces, so the name sits between the two resource
    // strings.
    titleTextView.setText(getResources().getString(R.string.duel_started_1) + " " + challengedUser.getName() + " " +  getResources().getString(R.string.duel_started_2));
    messageTextView.setVisibility(View.GONE);

    return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Custom)
        .setView(view)
        .setPositiveButton(R.string.view_duel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            // Dismisses before calling onGoDuel, so the listener runs while the dialog is closing.
            dismiss();
            if(mListener != null) {
              mListener.onGoDuel();
            }
          }
        })
        .create();
  }

}
