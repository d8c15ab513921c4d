/*
 * Shows a group's events as a list in which each row is filled from a GroupEvent and reports taps
 * to an optional listener. Each optional text field is shown only when its value is non-null and
 * non-empty; otherwise it is hidden and its text emptied. Because holders are recycled, every
 * branch resets its view, so a row never keeps text or visibility from the event shown in it
 * before. The date is parsed and reformatted, and any failure hides the date and is logged instead
 * of stopping the row from binding.
 */
package com.alterio.ui.groups;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.groups.GroupEvent;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.utils.DateHelper;

import java.util.Date;

public class EventGroupAdapter extends BaseRecyclerAdapter<EventGroupAdapter.EventHolder,
    GroupEvent> {

  private OnEventInterface mListener;
  private boolean isAdmin;

  /**
   * The listener may be null, in which case row taps do nothing.
   */
  public EventGroupAdapter(OnEventInterface listener, boolean isAdmin) {
    this.mListener = listener;
    this.isAdmin = isAdmin;
  }

  @Override
  public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflate(parent, R.layout.layout_item_event_group);
    return new EventHolder(view);
  }

  /**
   * Gets the adapter position and the event of the row that was tapped.
   */
  public interface OnEventInterface {
    void onEventClicked(int position, GroupEvent event);
  }

  public class EventHolder extends BaseViewHolder<GroupEvent> {

    @BindView(R.id.layout_root_event_adapter)
    LinearLayout mLayoutRoot;

    @BindView(R.id.textview_event)
    TextView mTextViewEvent;

    @BindView(R.id.textview_date)
    TextView mTextViewDateEvent;

    @BindView(R.id.textview_title_event)
    TextView mTextViewTitle;

    @BindView(R.id.textview_link)
    TextView mTextViewLink;

    @BindView(R.id.textview_location)
    TextView mTextViewLocation;

    public EventHolder(View itemView) {
      super(itemView);
      // Binds the holder's annotated fields to views inside this item view.
      ButterKnife.bind(this, itemView);
    }

    @Override
    public void populate(final GroupEvent object, final int position) {
      // A new listener is set on each populate, so it captures the position and event the holder
      // currently shows and not those of an earlier item.
      mLayoutRoot.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHelper.blockViewShortTime(v);
          // Taps are ignored when the adapter was built without a listener.
          if (mListener != null) {
            mListener.onEventClicked(position, object);
          }
        }
      });

      // Only a description with text shows this view; otherwise it is hidden and emptied, which
      // also clears text left from a recycled row.
      if (object.getDescription() != null && !object.getDescription().isEmpty()) {
        mTextViewEvent.setVisibility(View.VISIBLE);
        mTextViewEvent.setText(object.getDescription());
        mTextViewEvent.setFocusable(true);
        mTextViewEvent.requestFocus();
      } else {
        mTextViewEvent.setVisibility(View.GONE);
        mTextViewEvent.setText("");
      }

      if (object.getName() != null && !object.getName().isEmpty()) {
        mTextViewTitle.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(object.getName());
      } else {
        mTextViewTitle.setVisibility(View.GONE);
        mTextViewTitle.setText("");
      }

      // A non-empty date string is parsed and then shown as day/month/four-digit year followed by
      // 24-hour time.
      if (object.getDate() != null && !object.getDate().isEmpty()) {
        mTextViewDateEvent.setVisibility(View.VISIBLE);

        try {
          Date date = null;

          date = DateHelper.parseDate(object.getDate());

          String dateToDispay = DateHelper.getStringFromDate(date,"dd/MM/yyyy HH:mm");
          mTextViewDateEvent.setText(dateToDispay);
        } catch (Exception e) {
          e.printStackTrace();
          Crashlytics.logException(e);
          mTextViewDateEvent.setText("");
          mTextViewDateEvent.setVisibility(View.GONE);
        }

      } else {
        mTextViewDateEvent.setVisibility(View.GONE);
        mTextViewDateEvent.setText("");
      }

      if (object.getLink() != null && !object.getLink().isEmpty()) {
        mTextViewLink.setVisibility(View.VISIBLE);
        mTextViewLink.setText(object.getLink());
        // LinkMovementMethod makes links in the text respond to taps inside the text view.
        mTextViewLink.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
        mTextViewLink.setVisibility(View.GONE);
        mTextViewLink.setText("");
        // With no link the view is hidden, and any click listener left on it is removed.
        mTextViewLink.setOnClickListener(null);
      }

      if (object.getLocation() != null && !object.getLocation().isEmpty()) {
        mTextViewLocation.setVisibility(View.VISIBLE);
        mTextViewLocation.setText(object.getLocation());
      } else {
        mTextViewLocation.setVisibility(View.GONE);
        mTextViewLocation.setText("");
        mTextViewLocation.setOnClickListener(null);
      }
    }
  }
}
