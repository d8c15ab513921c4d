/*
 * Shows a titleless dialog with two lists and two buttons. One list is a grid of the services the
 * logged user is logged into, excluding shealth; the other holds the single shealth item.
 * onViewCreated builds both lists from RunningServiceInfo.getAll and the logged user's service
 * list, then wires each button to dismiss and call the matching OnClickSync method. Both lists use
 * ServiceAdapter, whose display flags are static, so the flags set here apply to both lists. The
 * listener is optional and is set through setListener.
 */
package com.alterio.ui.dialogs.SyncAppDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.manager.newdesign.RunningServiceManagerV2;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;

public class SyncServicesDialogFragment extends DialogFragment {

  public static final String TAG = SyncServicesDialogFragment.class.getSimpleName();
  /**
   * Not kept in the arguments, so it is null after recreation until setListener is called again.
   */
  @Nullable private OnClickSync mListener;

  public interface OnClickSync {
    void onSyncapps();
    void onSyncShealth();
  }

  public void setListener(OnClickSync listener) {
    this.mListener = listener;
  }

  public static SyncServicesDialogFragment newInstance() {
    SyncServicesDialogFragment listDialogFragment = new SyncServicesDialogFragment();
    listDialogFragment.setCancelable(Boolean.TRUE);
    return listDialogFragment;
  }

  public SyncServicesDialogFragment() { }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_sync_services_dialog, container, false);
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final EmptyRecyclerView recyclerApps = (EmptyRecyclerView) view.findViewById(R.id.recycler_view_apps);

    ServiceAdapter appsAdapter = new ServiceAdapter();
    appsAdapter.isImageServiceBig(false);
    appsAdapter.onlyContainOneItem(false);
    // With clicks disabled, tapping a service icon does nothing; only the two buttons act.
    appsAdapter.enableOnClick(false);

    recyclerApps.setHasFixedSize(true);
    recyclerApps.setAdapter(appsAdapter);

    // Copies the result of getAll into a new list, so the loop below works on its own list.
    final ArrayList<RunningServiceInfo> listApps = new ArrayList<>(RunningServiceInfo.getAll());
    final ArrayList<ServiceAppRunning> listServicesLogged = UserLogged.getUserLogged().getServicesList();
    final ArrayList<RunningServiceInfo> servicesLoggedIn = new ArrayList<>();

    // Samsung Health is shown in its own list
    for (int i = 0, s = listApps.size(); i < s; i++) {
      RunningServiceInfo runningService = listApps.get(i);
      // A service joins the grid only if its code is not shealth and isServiceLoggedIn finds it in
      // the user's list. For example, with three logged-in services of which one is shealth, two
      // are kept.
      if(!runningService.getServiceCode().equals("shealth") && RunningServiceManagerV2.isServiceLoggedIn(runningService.serviceCode, listServicesLogged)){
        servicesLoggedIn.add(runningService);
      }
    }

    // Uses one column per kept service, so all of them sit in a single row. With none it falls
    // back to 1, since GridLayoutManager needs a span count of at least 1. Example: two kept
    // services give two columns.
    recyclerApps.setLayoutManager(new GridLayoutManager(getContext(), servicesLoggedIn.size() != 0 ? servicesLoggedIn.size() : 1));
    appsAdapter.addData(servicesLoggedIn);

    final EmptyRecyclerView recyclerShealth = (EmptyRecyclerView) view.findViewById(R.id.recycler_view_shealt);

    ServiceAdapter shealthAdapter = new ServiceAdapter();
    shealthAdapter.isImageServiceBig(false);
    appsAdapter.onlyContainOneItem(false);

    recyclerShealth.setLayoutManager(new GridLayoutManager(getContext(), 1));
    recyclerShealth.setAdapter(shealthAdapter);
    // The shealth item is added whether or not the user is logged into it.
    shealthAdapter.addItem(RunningServiceInfo.getServiceAppInfo("shealth"));

    ((RelativeLayout) view.findViewById(R.id.button_sync_apps)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ViewHelper.blockViewShortTime(view);
        dismiss();
        if(mListener != null){
          mListener.onSyncapps();
        }
      }
    });

    ((RelativeLayout) view.findViewById(R.id.button_sync_shealth)).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ViewHelper.blockViewShortTime(view);
        dismiss();
        if(mListener != null){
          mListener.onSyncShealth();
        }
      }
    });
  }

}
