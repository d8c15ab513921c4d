/*
 * Shows a titleless dialog with an OK and a cancel button, whose message is chosen from one of
 * four alert-type keys passed as a fragment argument. newInstance stores the key in the arguments.
 * onViewCreated reads it back to set the message text and to choose which callback the OK button
 * fires. The listener is attached separately through setListener and may stay null, in which case
 * both buttons only dismiss. The update and install_app types send OK to onGoPlayStore, and every
 * other non-null type sends it to onGoApp.
 */
package com.alterio.ui.dialogs.SyncAppDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alterio.R;

public class AlertSamsungHealth extends DialogFragment {

  public static final String TAG = AlertSamsungHealth.class.getSimpleName();
  public static final String ALERT_TYPE_UPDATE = "update";
  public static final String ALERT_TYPE_DISABLED = "disabled";
  public static final String ALERT_TYPE_AGREEMENT = "agreement";
  public static final String ALERT_TYPE_INSTALL_APP = "install_app";
  /**
   * Not stored in the arguments, so when the framework recreates the fragment this is null until
   * setListener is called again.
   */
  @Nullable private OnOptionClicked mListener;
  private static final String ARG_ALERT = "ARG_ALERT";

  /**
   * Callbacks fire after dismiss is called. OK maps to onGoPlayStore or onGoApp depending on the
   * alert type, and cancel maps to onCancel whatever the type.
   */
  public interface OnOptionClicked {
    void onGoPlayStore();
    void onGoApp();
    void onCancel();
  }

  /**
   * The type should be one of the ALERT_TYPE_ constants. Any other value leaves the layout's
   * default message and makes OK call onGoApp.
   */
  public static AlertSamsungHealth newInstance(String typeAlert) {
    AlertSamsungHealth listDialogFragment = new AlertSamsungHealth();
    Bundle args = new Bundle();
    args.putString(ARG_ALERT, typeAlert);
    listDialogFragment.setArguments(args);
    listDialogFragment.setCancelable(Boolean.TRUE);
    return listDialogFragment;
  }

  /**
   * With no type, the message keeps the layout default and OK only dismisses, because the OK
   * handler skips every callback when the type is null.
   */
  public static AlertSamsungHealth newInstance() {
    AlertSamsungHealth listDialogFragment = new AlertSamsungHealth();
    listDialogFragment.setCancelable(Boolean.TRUE);
    return listDialogFragment;
  }

  /**
   * Empty public constructor, which the fragment framework needs to recreate the dialog; any state
   * has to travel in the arguments bundle.
   */
  public AlertSamsungHealth() { }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_alert_samsung_health, container, false);
    // Window features must be requested before the content is set, so the title is removed here
    // before the inflated view is handed back.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return view;
  }

  @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The no-argument newInstance() leaves the arguments unset
    final String typeAlert = getArguments() != null ? getArguments().getString(ARG_ALERT) : null;

    // An empty string is treated like a missing type here, but the OK handler below only checks
    // for null, so an empty type still sends OK to onGoApp.
    if(typeAlert != null && !typeAlert.isEmpty()) {
      switch (typeAlert){
        case ALERT_TYPE_UPDATE:
          ((TextView)view.findViewById(R.id.textview_message)).setText(getString(R.string.shealth_version_old));
          break;
        case ALERT_TYPE_DISABLED:
          ((TextView)view.findViewById(R.id.textview_message)).setText(getString(R.string.shealth_platform_disabled));
          break;
        case ALERT_TYPE_AGREEMENT:
          ((TextView)view.findViewById(R.id.textview_message)).setText(getString(R.string.shealth_error_policy));
          break;
        case ALERT_TYPE_INSTALL_APP:
          ((TextView)view.findViewById(R.id.textview_message)).setText(getString(R.string.shealth_install_app));
          break;
      }
    }

    view.findViewById(R.id.button_unfollow_ok).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The dialog is dismissed first, so the listener runs while the dialog is already closing.
        dismiss();
        if(typeAlert != null) {
          // Example: newInstance(ALERT_TYPE_DISABLED) falls into the else branch and calls
          // onGoApp, while ALERT_TYPE_UPDATE calls onGoPlayStore.
          if(typeAlert.equals(ALERT_TYPE_INSTALL_APP) || typeAlert.equals(ALERT_TYPE_UPDATE)) {
            if(mListener != null) {
              mListener.onGoPlayStore();
            }
          }else{
            if(mListener != null){
              mListener.onGoApp();
            }
          }

        }

      }
    });
    view.findViewById(R.id.button_unfollow_cancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dismiss();
        if(mListener != null){
          mListener.onCancel();
        }
      }
    });
  }

  public void setListener(OnOptionClicked listener) {
    this.mListener = listener;
  }

}
