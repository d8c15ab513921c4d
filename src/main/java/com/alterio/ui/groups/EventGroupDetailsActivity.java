/*
 * Shows the details of one group event in a fragment and returns the updated event list to the
 * caller when the event was edited or deleted. The event, the group id and the admin flag come
 * from intent extras and are passed into the fragment on first creation; a missing event shows an
 * error toast and closes the screen. The fragment reports changes through onEventEdited and
 * deleteEvent, which set flags and keep the latest list. finish then turns that list into a
 * RESULT_OK result, and otherwise sets no result.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.groups.GroupEvent;
import com.alterio.ui.BaseActivity;

import java.util.ArrayList;

public class EventGroupDetailsActivity extends BaseActivity implements
    EventGroupDetailsFragment.OnEventDetailsListener {

  public static final String TAG = "EventGroupDetailsActivity";
  /**
   * The extra keys are prefixed with the class's canonical name, so they do not clash with extras
   * from other screens.
   */
  public static final String ARGS_EVENT_GROUP =
      EventGroupDetailsActivity.class.getCanonicalName() + "#ARGS_EVENT_GROUP";
  public static final String ARGS_EVENTS_GROUP =
          EventGroupDetailsActivity.class.getCanonicalName() + "#ARGS_EVENTS_GROUP";
  public static final String ARGS_IS_ADMIN =
          EventGroupDetailsActivity.class.getCanonicalName() + "#ARGS_IS_ADMIN";
  public static final String ARGS_ID_GROUP =
          EventGroupDetailsActivity.class.getCanonicalName() + "#ARGS_ID_GROUP";

  @BindView(R.id.toolbar_event_details)
  Toolbar mToolbarApp;

  private GroupEvent mGoupEvent;
  private ArrayList<GroupEvent> mListEventGroup;
  /**
   * These flags decide in finish whether a result is returned; both start false and are only ever
   * set to true.
   */
  private boolean mEventIsEdited = false;
  private boolean mEventIsDeleted = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_event_group_details);

    setActionBar(R.id.toolbar_event_details);
    updateFont(mToolbarApp);
    setTitle(R.string.event);
    showHomeUpButton();

    // The fragment is added only on first creation; on recreation the fragment manager restores
    // the one already added.
    if (savedInstanceState == null) {
      mGoupEvent = getIntent().getParcelableExtra(ARGS_EVENT_GROUP);

      boolean isAdmin = getIntent().getBooleanExtra(ARGS_IS_ADMIN, false);
      String groupId = getIntent().getStringExtra(ARGS_ID_GROUP);

      // Without an event there is nothing to show, so the user sees an error toast and the
      // activity closes.
      if (mGoupEvent != null) {
        updateFont(mToolbarApp);

        EventGroupDetailsFragment fragment = EventGroupDetailsFragment.newInstance(mGoupEvent, groupId, isAdmin);
        // The activity registers itself as the fragment's listener, so edit and delete reports
        // come back here.
        fragment.setListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_frame_event_details, fragment);
        fragmentTransaction.commit();
      } else {
        Toast.makeText(getApplicationContext(), getString(R.string.error_unknown),
            Toast.LENGTH_SHORT).show();
        finish();
      }
    }
  }

  @Override
  public void finish() {
    // The result is set only after an edit or a delete, so a caller that sees RESULT_OK always
    // finds the events list under ARGS_EVENTS_GROUP.
    if (mEventIsEdited || mEventIsDeleted) {
      Intent returnIntent = new Intent();
      Bundle extras = new Bundle();
      extras.putParcelableArrayList(ARGS_EVENTS_GROUP, mListEventGroup);
      returnIntent.putExtras(extras);
      setResult(RESULT_OK, returnIntent);
    }
    super.finish();
  }

  @Override
  public void onEventEdited(GroupEvent mGoupEvent, ArrayList<GroupEvent>  mListEventGroup) {
    mEventIsEdited = true;
    this.mGoupEvent = mGoupEvent;
    this.mListEventGroup = mListEventGroup;
  }

  @Override
  public void deleteEvent(ArrayList<GroupEvent> mListEventGroup) {
    mEventIsDeleted = true;
    this.mListEventGroup = mListEventGroup;
  }
}
