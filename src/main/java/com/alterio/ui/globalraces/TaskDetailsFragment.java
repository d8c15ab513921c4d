/*
 * Shows one pending race task: its name, an HTML description and, when the task has both an action
 * and button text, a button that runs that action. The task and an optional race name come in as
 * fragment arguments from the newInstance factories. onCreate reads them and onViewCreated renders
 * them. The button either hands a ranking result back to the hosting activity, reopens the main
 * screen on its sync tab, or posts a report through GlobalRacesApiServer with a dialog shown until
 * the network callback dismisses it.
 */
package com.alterio.ui.globalraces;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.models.PendingTaskGlobalRace;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.MainActivity;
import com.alterio.utils.LogUtils;

public class TaskDetailsFragment extends BaseFragment {

  /**
   * The keys are prefixed with the canonical class name, which keeps them apart from other keys in
   * the same Bundle.
   */
  public static final String EXTRA_PENDING_TASK = TaskDetailsFragment.class.getCanonicalName() + "#EXTRA_PENDING_TASK";
  public static final String EXTRA_NAME_RACE = TaskDetailsFragment.class.getCanonicalName() + "#EXTRA_NAME_RACE";
  public static final String TAG = "TaskDetailsFragment";
  @BindView(R.id.title_tasks)
  TextView         mTitle;
  @BindView(R.id.description_tasks)
  TextView         mDescription;
  @BindView(R.id.layout_button_actionTask)
  RelativeLayout   mButtonAction;
  @BindView(R.id.text_button_action_task)
  TextView         mTextButton;
  private PendingTaskGlobalRace mPendingTask;
  private String mNameRace;

  /**
   * EXTRA_NAME_RACE is never put here, so mNameRace reads back as null and a report from this
   * fragment is sent with a null race name.
   */
  public static TaskDetailsFragment newInstance(PendingTaskGlobalRace pendingTaskGlobalRace) {
    TaskDetailsFragment tdFragment = new TaskDetailsFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(EXTRA_PENDING_TASK, pendingTaskGlobalRace);
    tdFragment.setArguments(arguments);
    return tdFragment;
  }

  public static TaskDetailsFragment newInstance(PendingTaskGlobalRace pendingTaskGlobalRace, String nameRace) {
    TaskDetailsFragment tdFragment = new TaskDetailsFragment();
    Bundle arguments = new Bundle();
    arguments.putParcelable(EXTRA_PENDING_TASK, pendingTaskGlobalRace);
    arguments.putString(EXTRA_NAME_RACE,nameRace);
    tdFragment.setArguments(arguments);
    return tdFragment;
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_task_details;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments both fields stay null, and onViewCreated treats a null task as an error.
    if (getArguments() != null) {
      mPendingTask = getArguments().getParcelable(EXTRA_PENDING_TASK);
      mNameRace = getArguments().getString(EXTRA_NAME_RACE);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setTitle(getString(R.string.virtual_race_alert));

    if (mPendingTask != null) {
      if (mPendingTask.getName() != null) {
        mTitle.setText(mPendingTask.getName());
      }
      if (mPendingTask.getDescription() != null) {
        mDescription.setText(fromHtml(mPendingTask.getDescription()));
      }
      // The button is shown only when both action and label exist; otherwise it is hidden, so a
      // click can never reach the switch with a null action.
      if (mPendingTask.getAction() != null && mPendingTask.getButtonText() != null) {
        mButtonAction.setVisibility(View.VISIBLE);
        mTextButton.setText(mPendingTask.getButtonText());
        mButtonAction.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // goRunningApps and goSync open the same screen, goRanking returns
            // REQUEST_OPEN_RANKING as the result code and closes, and goReport posts a report; any
            // other value does nothing.
            switch (mPendingTask.getAction()) {
              case "goRunningApps":
                openMyApps();
                break;
              case "goRanking":
                getActivity().setResult(GlobalRaceDetailsActivity.REQUEST_OPEN_RANKING);
                getActivity().finish();
                break;
              case "goSync":
                openMyApps();
                break;
              case "goReport":
                sendTicket();
            }
          }
        });
      } else {
        mButtonAction.setVisibility(View.GONE);
      }
    } else {
      // With no task there is nothing to show, so the user sees a generic error and the activity
      // closes.
      Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
      getActivity().finish();
    }
  }

  /**
   * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task forward and removes the
   * activities above it; the extras ask it to rebuild its pager and select TAB_SYNC.
   */
  private void openMyApps() {
    getActivity().finish();
    Intent openMainAccount = new Intent(getContext(), MainActivity.class);
    openMainAccount.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    openMainAccount.putExtra("SETUP_VIEW_PAGER", true);
    openMainAccount.putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_SYNC);
    openMainAccount.putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_FROM_PENDING_TASKS", true);
    startActivity(openMainAccount);
  }

  private void sendTicket() {
    // Returns early when there is no usable network; the helper shows the alert itself.
    if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
      return;
    }

    // Show a dialog
    showDialog(getString(R.string.send_ticket_alert), false);

    GlobalRacesApiServer.sendReport(getContext(), mNameRace, mPendingTask.getDescription(), new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        try {
          LogUtils.LOGD(TAG, "Ticket completed");

          // The reply can arrive after the fragment has left its activity, and returning here
          // avoids calling getView on a detached fragment.
          if (!isAdded()) return;

          // Dismiss dialog
          dismissDialog();

          Snackbar.make(getView(), getString(R.string.send_ticket_thanks_large), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
          e.printStackTrace();
          Crashlytics.logException(e);
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Crashlytics.logException(error);
        LogUtils.LOGE(TAG, "Ticket incompleted", error);

        // The error is logged before the detach check, so a failure is recorded even when no UI is
        // left to update.
        if (!isAdded()) return;

        // Dismiss dialog
        dismissDialog();

        Snackbar.make(getView(), getResources().getString(R.string.send_ticket_error), Snackbar.LENGTH_LONG).show();

      }
    }, TAG);
  }

  /**
   * On API 24 and above this uses the overload that takes FROM_HTML_MODE_LEGACY, and on older
   * versions the one-argument form, whose deprecation warning is suppressed.
   */
  @SuppressWarnings("deprecation")
  public static Spanned fromHtml(String htmlText) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
    } else {
      return Html.fromHtml(htmlText);
    }
  }
}
