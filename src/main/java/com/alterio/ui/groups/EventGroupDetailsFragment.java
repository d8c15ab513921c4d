/*
 * Shows one group event, read from the fragment arguments, and lets group admins edit or delete it
 * through dialogs that send GroupsApiServer requests. newInstance packs the event, group id and
 * admin flag into the arguments. onViewCreated reads them back into fields and fills the views
 * through setDataInViews. The options menu shows edit and delete only to admins, and each item
 * opens a dialog whose accept callback starts a request. Results reach the host through
 * OnEventDetailsListener, but only if setListener was called before the response arrives. A
 * successful delete also finishes the host activity.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.User;
import com.alterio.models.groups.GroupEvent;
import com.alterio.models.groups.ItemGroupEvent;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AddEventDialogFragment;
import com.alterio.ui.dialogs.EditEventDialogFragment;
import com.alterio.ui.dialogs.RemoveEventDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;

public class EventGroupDetailsFragment extends BaseFragment {

  /**
   * Serves as the Volley request tag and as the tag for the remove dialog.
   */
  public static final String TAG = "EventGroupDetailsFragment";
  /**
   * The canonical class name is used as a prefix so these keys cannot clash with other keys in the
   * same Bundle.
   */
  public static final String ARGS_EVENT_GROUP = EventGroupDetailsFragment.class.getCanonicalName() + "#ARGS_EVENT_GROUP";
  public static final String ARGS_IS_ADMIN = EventGroupDetailsFragment.class.getCanonicalName() + "#ARGS_IS_ADMIN";
  public static final String ARGS_ID_GROUP = EventGroupDetailsFragment.class.getCanonicalName() + "#ARGS_ID_GROUP";

  @BindView(R.id.scroll_details_event_group)
  ScrollView mScrollView;
  @BindView(R.id.title_event)
  CustomTextView mTitleEvent;
  @BindView(R.id.layout_location)
  RelativeLayout mLayoutLocation;
  @BindView(R.id.location_event)
  CustomTextView mLocationEvent;
  @BindView(R.id.layout_date_event)
  RelativeLayout mLayoutDate;
  @BindView(R.id.date_event)
  CustomTextView mDateEvent;
  @BindView(R.id.layout_link_event)
  RelativeLayout mLayoutLink;
  @BindView(R.id.web_event)
  CustomTextView mLinkEvent;
  @BindView(R.id.description_event)
  TextView mDescriptionEvent;
  @BindView(R.id.layout_button_asist)
  RelativeLayout mLayoutRadioGroup;
  @BindView(R.id.radioGroupAssist)
  SegmentedGroup mRadioGroup;
  @BindView(R.id.radio_button_assist_go)
  RadioButton mRadioButtonGo;
  @BindView(R.id.radio_button_assist_maybe)
  RadioButton mRadioButtonMaybe;
  @BindView(R.id.radio_button_assist_no)
  RadioButton mRadioButtonNo;

  /**
   * Listener for opening the map when you click on location.
   */
  View.OnClickListener onClickLocationListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      ViewHelper.blockViewShortTime(v);
      // mGroupEvent is non-null here, because this listener is attached only in setDataInViews,
      // after a non-empty location was found.
      openMap(mGroupEvent.getLocation());
    }
  };

  /**
   * This is the event being displayed. After a successful edit it is replaced by the server's
   * copy, so later edits, deletes and map clicks use the updated data.
   */
  private GroupEvent mGroupEvent;
  /**
   * Controls whether the edit and delete menu items are visible, and whether deleteEvent opens the
   * remove dialog or only shows a snackbar.
   */
  private boolean mIsAdmin;
  /**
   * The group id used by both server requests. An edit is silently skipped when it is null or
   * empty.
   */
  private String idGroup;
  /**
   * This is a plain field, not part of the arguments, so it must be set through setListener. While
   * it is null, the request callbacks skip notifying the host.
   */
  private OnEventDetailsListener mListener;

  /**
   * The event goes into the arguments as a Parcelable, together with the group id and admin flag,
   * so all three can be read back in onViewCreated.
   */
  public static EventGroupDetailsFragment newInstance(GroupEvent groupEvent, String idGroup, boolean isAdmin) {
    EventGroupDetailsFragment eventGroupDetailsFragment = new EventGroupDetailsFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_EVENT_GROUP, groupEvent);
    args.putString(ARGS_ID_GROUP, idGroup);
    args.putBoolean(ARGS_IS_ADMIN, isAdmin);
    eventGroupDetailsFragment.setArguments(args);
    return eventGroupDetailsFragment;
  }

  public void setListener(OnEventDetailsListener listener) {
    mListener = listener;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // getArguments() is assumed non-null, which holds when the fragment is built through
    // newInstance.
    mGroupEvent = getArguments().getParcelable(ARGS_EVENT_GROUP);
    mIsAdmin = getArguments().getBoolean(ARGS_IS_ADMIN, false);
    idGroup = getArguments().getString(ARGS_ID_GROUP);
    // setDataInViews dereferences mGroupEvent throughout, so without an event the views keep their
    // layout defaults.
    if (mGroupEvent != null) {
      setDataInViews();
    }
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_event_group_details;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_event_details, menu);
    MenuItem editItem = menu.findItem(R.id.edit_event);
    // Both items take the admin flag directly, so non-admins see neither edit nor delete.
    editItem.setVisible(mIsAdmin);
    MenuItem deleteItem = menu.findItem(R.id.delete_event);
    deleteItem.setVisible(mIsAdmin);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handled items return true so the selection is consumed. Any other item falls through to the
    // superclass.
    switch (item.getItemId()) {
      case R.id.edit_event:
        editEvent();
        return true;
      case R.id.delete_event:
        deleteEvent();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void deleteEvent() {
    if (mGroupEvent == null) {
      return;
    }
    // Delete is already hidden for non-admins, but this repeats the check and answers with a
    // snackbar instead of the dialog.
    if (mIsAdmin) {
      removeEventDialogFragment(mGroupEvent);
    } else {
      Snackbar snackbar = Snackbar
              .make(getView(), getString(R.string.only_admin_remove_events), Snackbar.LENGTH_SHORT);
      snackbar.show();
    }
  }

  /**
   * Shows the view dialog to delete an event
   *
   * @param groupEvent
   */
  private void removeEventDialogFragment(final GroupEvent groupEvent) {
    // An event counts as repetitive if either its recurring origin or its rule string is set. The
    // user's choice comes back as removeAllEventRecurrents.
    boolean isRepetitiveEvent = groupEvent.getRecurringFrom() != null || groupEvent.getRecurringRuleString() != null;
    RemoveEventDialogFragment removeEventDialog = RemoveEventDialogFragment.newInstance(isRepetitiveEvent);
    removeEventDialog.setListener(new RemoveEventDialogFragment.OnRemoveEventDialogListener() {
      @Override
      public void onAccept(boolean removeAllEventRecurrents) {
        // Without an event id the server request cannot name the event, so the user gets a
        // snackbar instead.
        if (!TextUtils.isEmpty(groupEvent.getIdEvent())) {
          removeEvent(groupEvent, removeAllEventRecurrents);
        } else {
          Snackbar snackbar = Snackbar
                  .make(getView(), getString(R.string.cant_remove_event), Snackbar.LENGTH_SHORT);
          snackbar.show();
        }
      }

      @Override
      public void onCancel() {
      }
    });
    removeEventDialog.show(getChildFragmentManager(), TAG);
  }

  /**
   * Do request to remove event
   */
  private void removeEvent(final GroupEvent groupEvent, final boolean removeAllEventRecurrents) {
    // When checkNetworkValidAndShowAlert returns false, no request is sent and no progress dialog
    // is opened.
    if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
      return;
    }
    // The progress dialog opened here is dismissed on both the success path and the error path.
    showDialog(getString(R.string.remove_event), false);
    GroupsApiServer.removeEventGroup(idGroup, groupEvent.getIdEvent(), removeAllEventRecurrents,
        new Response.Listener<ItemGroupEvent>() {
          @Override
          public void onResponse(ItemGroupEvent response) {
            // The response can arrive after the fragment has been detached. getContext, getView
            // and getActivity would then be unusable, so the whole callback is skipped.
            if (!isAdded()) {
              return;
            }
            // The analytics label records whether all occurrences or only this one were removed.
            if (removeAllEventRecurrents) {
              GATracker.trackEvent(getContext(), "delete_repetitive_event",
                      "delete_repetitive_event_all");
            } else {
              GATracker.trackEvent(getContext(), "delete_repetitive_event",
                      "delete_repetitive_event_unique");
            }
            if (mListener != null) {
              // The listener always receives a non-null list. It gets a copy of the server's
              // remaining events, or an empty list when the response has none, for example after
              // the last event is deleted.
              if (response != null && response.mGroup != null && response.mGroup.groupEvents != null
                      && response.mGroup.groupEvents.size() > 0) {
                mListener.deleteEvent(new ArrayList<>(response.mGroup.groupEvents));
              } else {
                mListener.deleteEvent(new ArrayList<GroupEvent>());
              }
            }
            dismissDialog();
            // The activity is closed because the event it showed no longer exists.
            getActivity().finish();
          }
        }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Logging happens before the isAdded check, so failures are recorded even when the
        // fragment is already gone.
        Crashlytics.logException(error);
        LogUtils.LOGE(TAG, "remove event groups", error);
        NetworkHelper.showAppDev(TAG, error);
        if (!isAdded()) {
          return;
        }
        dismissDialog();
        // If the network is the cause, its alert is shown and the generic warning is skipped.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
          return;
        }
        WarningDialogFragment warningDialogFragment = WarningDialogFragment
                .newInstance(getString(R.string.error_unknown));
        warningDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
      }
    }, TAG);
  }

  private void editEvent() {
    // The dialog is prefilled from the currently shown event. It is reached only from the edit
    // menu item.
    EditEventDialogFragment editEventDialogFragment = EditEventDialogFragment.newInstance(mGroupEvent);
    editEventDialogFragment.setListener(new EditEventDialogFragment.OnEditEventListener() {
      @Override
      public void onAccept(String name, String location, String date, String link, String repetitionRule,
                           String description, final User user) {
        // A new GroupEvent is built from the dialog's values, and that object is what the edit
        // request sends.
        GroupEvent groupEventToEdit = new GroupEvent(name, location, date, link, description, repetitionRule, user);
        doRequestEditEvent(groupEventToEdit);
      }

      @Override
      public void onCancel() {
      }
    });
    editEventDialogFragment.show(getChildFragmentManager(), AddEventDialogFragment.TAG);
  }

  private void doRequestEditEvent(final GroupEvent groupEventToEdit) {
    // Both guards return before showDialog, so no progress dialog is left open when they fail.
    if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) return;

    if (idGroup == null || idGroup.isEmpty()) return;
    showDialog(getString(R.string.editing_event), false);

    GroupsApiServer.editEventGroup(idGroup, groupEventToEdit,
        new Response.Listener<ItemGroupEvent>() {
          @Override
          public void onResponse(ItemGroupEvent groupContainer) {
            if (!isAdded()) {
              return;
            }
            dismissDialog();
            // Scrolling back to the top makes the refreshed title visible first.
            mScrollView.scrollTo(0, 0);
            Toast.makeText(getContext(), getString(R.string.edit_event_ok),
                Toast.LENGTH_SHORT).show();
            // An event in the response with a null id would throw a NullPointerException on
            // equals. That case, and any other exception, ends in an error toast after the success
            // toast.
            try {
              if (groupContainer != null && groupContainer.mGroup != null && groupContainer.mGroup.groupEvents != null
                      && groupContainer.mGroup.groupEvents.size() > 0) {
                // The edited event is found by id in the returned list. The first match replaces
                // mGroupEvent, is reported to the listener with a copy of the full list, and is
                // redrawn. With no match, the old data stays on screen.
                for (GroupEvent groupEvent : groupContainer.mGroup.groupEvents) {
                  if (groupEvent.getIdEvent().equals(groupEventToEdit.getIdEvent())) {
                    mGroupEvent = groupEvent;
                    if (mListener != null) {
                      mListener.onEventEdited(mGroupEvent, new ArrayList<>(groupContainer.mGroup.groupEvents));
                    }

                    setDataInViews();
                    return;
                  }
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              Crashlytics.logException(e);
              if (!isAdded()) {
                return;
              }
              Toast.makeText(getContext(), getString(R.string.edit_event_error),
                  Toast.LENGTH_SHORT).show();
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Crashlytics.logException(error);
            LogUtils.LOGE(TAG, "editing event groups", error);
            NetworkHelper.showAppDev(TAG, error);
            if (!isAdded()) {
              return;
            }
            // Unlike the delete path, there is no second network check here, so every failure
            // shows the generic warning.
            dismissDialog();
            WarningDialogFragment warningDialogFragment = WarningDialogFragment
                .newInstance(getString(R.string.error_unknown));
            warningDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
          }
        }, TAG);
  }

  /**
   * This runs on creation and again after each successful edit. Each section is shown or hidden
   * from the current event alone, so values that were removed by an edit disappear.
   */
  private void setDataInViews() {
    // The attendance buttons are hidden on "live" and "qa" builds
    if ("live".equals("live") || "live".equals("qa")) {
      mLayoutRadioGroup.setVisibility(View.GONE);
    } else {
      mLayoutRadioGroup.setVisibility(View.VISIBLE);
    }
    mRadioGroup.setTintColor(ContextCompat.getColor(getContext(), R.color.green_wasabi),
        ContextCompat.getColor(getContext(), R.color.white_ghost));
    // The listener is attached on every call, which replaces the previous listener rather than
    // adding a second one.
    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Each case unchecks the other two buttons explicitly, leaving only the chosen attendance
        // answer checked.
        switch (checkedId) {
          case R.id.radio_button_assist_go:
            mRadioButtonMaybe.setChecked(false);
            mRadioButtonNo.setChecked(false);
            break;
          case R.id.radio_button_assist_maybe:
            mRadioButtonGo.setChecked(false);
            mRadioButtonNo.setChecked(false);
            break;
          case R.id.radio_button_assist_no:
            mRadioButtonGo.setChecked(false);
            mRadioButtonMaybe.setChecked(false);
            break;
        }
      }
    });

    if (mGroupEvent.getName() != null && !mGroupEvent.getName().isEmpty()) {
      mTitleEvent.setVisibility(View.VISIBLE);
      mTitleEvent.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
      // LinkMovementMethod makes the links in the formatted text clickable. The transparent
      // highlight set above avoids a coloured box appearing when one is tapped.
      mTitleEvent.setMovementMethod(LinkMovementMethod.getInstance());
      mTitleEvent.setText(TextHelper.formatUrlHashtag(mGroupEvent.getName(), getContext()));
    } else {
      mTitleEvent.setVisibility(View.GONE);
    }

    if (mGroupEvent.getLocation() != null && !mGroupEvent.getLocation().isEmpty()) {
      mLayoutLocation.setVisibility(View.VISIBLE);
      mLocationEvent.setText(mGroupEvent.getLocation());
      // The listener is cleared when there is no location. Otherwise a listener left from earlier
      // data would still open the map after an edit removed the location.
      mLocationEvent.setOnClickListener(onClickLocationListener);
    } else {
      mLocationEvent.setOnClickListener(null);
      mLayoutLocation.setVisibility(View.GONE);
    }

    if (mGroupEvent.getDate() != null && !mGroupEvent.getDate().isEmpty()) {
      mLayoutDate.setVisibility(View.VISIBLE);
      // The stored date string is parsed and shown as day/month/year with 24-hour time.
      Date date = DateHelper.parseDate(mGroupEvent.getDate());
      mDateEvent.setText(DateHelper.getStringFromDate(date, "dd/MM/yyyy HH:mm"));
    } else {
      mLayoutDate.setVisibility(View.GONE);
    }

    if (mGroupEvent.getLink() != null && !mGroupEvent.getLink().isEmpty()) {
      mLayoutLink.setVisibility(View.VISIBLE);
      mLinkEvent.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
      mLinkEvent.setMovementMethod(LinkMovementMethod.getInstance());
      mLinkEvent.setText(TextHelper.formatUrlHashtag(mGroupEvent.getLink(), getContext()));
    } else {
      mLayoutLink.setVisibility(View.GONE);
    }

    if (mGroupEvent.getDescription() != null && !mGroupEvent.getDescription().isEmpty()) {
      mDescriptionEvent.setVisibility(View.VISIBLE);
      mDescriptionEvent.setText(mGroupEvent.getDescription());
    } else {
      mDescriptionEvent.setVisibility(View.GONE);
    }

  }


  /**
   * Open the map on the clicked location
   *
   * @param locationEvent
   */
  private void openMap(String locationEvent) {
    // The location text is URL-encoded, appended to the maps URL and opened in the in-app web view
    // with swipe-to-refresh disabled.
    String encode = "https://www.google.es/maps/place/" + Uri.encode(locationEvent);
    // The maps URL is opened in the app's own web view activity rather than through an external
    // viewer.
    Intent openMaps = new Intent(getContext(), WebViewNavigatorActivity.class);
    openMaps.putExtra("url", encode);
    openMaps.putExtra(WebViewNavigatorActivity.EXTRA_DISABLE_SWIPE_REFRESH, true);
    openMaps.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(openMaps);
  }

  /**
   * Both callbacks receive the group's full event list after the change, as a fresh ArrayList that
   * the host may keep or modify.
   */
  public interface OnEventDetailsListener {
    void deleteEvent(ArrayList<GroupEvent> groupEvents);

    /**
     * newGroupEventToEdit is the server's copy of the edited event, the same object now held in
     * mGroupEvent.
     */
    void onEventEdited(GroupEvent newGroupEventToEdit, ArrayList<GroupEvent> groupEvents);
  }


}
