/*
 * Shows a duel invitation built from a Duel passed as a parcelable argument: the challenger's
 * photo and name, a message built from the duel rules, and accept and decline buttons.
 * onCreateDialog reads the Duel into a field, and each button handler passes that same Duel to the
 * onWaitingDuel listener before dismissing. The listener is optional and is set through
 * setListener; when it is null, either button only dismisses.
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
import com.alterio.helper.TextHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.UnitsUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelAcceptDeclineDialogFragment extends BaseDialogFragment {

  public static final String TAG = DuelAcceptDeclineDialogFragment.class.getSimpleName();
  private static final String ARGS_DUEL = DuelAcceptDeclineDialogFragment.class.getPackage() +
      "ARGS_DUEL";
  /**
   * Set in onCreateDialog and read by acceptDuel and declineDuel, so the listener gets back the
   * same instance that was read from the arguments.
   */
  private Duel duel;
  /**
   * Not kept in the arguments, so it is null after recreation until setListener is called again.
   */
  private onWaitingDuel mListenerWaitingDuel;

  public interface onWaitingDuel {
    void onAccept(Duel duel);
    void onDecline(Duel duel);
  }

  public static DuelAcceptDeclineDialogFragment newInstance(Duel duel) {
    DuelAcceptDeclineDialogFragment listDialogFragment = new DuelAcceptDeclineDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_DUEL, duel);
    listDialogFragment.setArguments(args);
    listDialogFragment.setCancelable(Boolean.TRUE);
    return listDialogFragment;
  }

  @NonNull @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {

    // A missing arguments bundle and a missing Duel both end the dialog before any view is filled.
    if(getArguments() == null) {
      dismiss();
      return null;
    }

    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_info_duel, null);
    CircleImageView iconCircle = (CircleImageView) view.findViewById(R.id.icon_user_info_duel);
    CustomTextView titleTextView = (CustomTextView) view.findViewById(R.id.title_info_duel);
    CustomTextView messageTextView = (CustomTextView) view.findViewById(R.id.message_info_duel);

    duel = getArguments().getParcelable(ARGS_DUEL);

    if(duel == null) {
      dismiss();
      return null;
    }

    ImageManager.loadImage(duel.getChallenger().getPhoto_thumb(), iconCircle, R.drawable.profile_default);
    titleTextView.setText(getString(R.string.title_dialog_accept_decline_duel, duel.getChallenger().getName()));

    String type = duel.getType();

    // Only the types km and speed set a message; any other type leaves the message view with its
    // layout text. Both cases pass the same arguments (distance, the distance unit for the user's
    // unit setting, and a days plural) and differ only in the message string.
    switch (type) {
      case "km":
        // The duration is passed twice: once to choose the plural form, for example the singular
        // form for 1, and once as the number shown in it.
        messageTextView.setText(getString(R.string.message_dialog_accept_decline_duel_distance,
            TextHelper.formatFloat(duel.getRules().getDistance()), UnitsUtils.getUnitDistance(UserLogged.getUserUnit()),
            getContext().getResources().getQuantityString(R.plurals.days, duel.getRules().getDuration(), duel.getRules().getDuration())));
        break;
      case "speed":
        messageTextView.setText(getString(R.string.message_dialog_accept_decline_duel_speed,
            TextHelper.formatFloat(duel.getRules().getDistance()), UnitsUtils.getUnitDistance(UserLogged.getUserUnit()),
            getContext().getResources().getQuantityString(R.plurals.days, duel.getRules().getDuration(), duel.getRules().getDuration())));
        break;
    }

    return new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_CustomDuel)
        .setView(view)
        .setPositiveButton(R.string.accept_duel_button, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            acceptDuel();
          }
        })
        .setNegativeButton(getString(R.string.decline_duel_button), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            declineDuel();
          }
        })
        .create();
  }

  /**
   * Notifies the listener first and then dismisses the fragment, so the callback sees the Duel
   * while the dialog is still attached.
   */
  private void acceptDuel() {
    if(mListenerWaitingDuel != null) {
      mListenerWaitingDuel.onAccept(duel);
    }
    dismiss();
  }

  private void declineDuel() {
    if(mListenerWaitingDuel != null) {
      mListenerWaitingDuel.onDecline(duel);
    }
    dismiss();
  }

  public void setListener(onWaitingDuel listener) {
    mListenerWaitingDuel = listener;
  }

}
