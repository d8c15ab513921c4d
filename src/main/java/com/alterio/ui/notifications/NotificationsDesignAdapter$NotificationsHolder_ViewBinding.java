package com.alterio.ui.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

/**
 * Looks up each annotated view of a holder and assigns it to the matching field.
 */
public class NotificationsDesignAdapter$NotificationsHolder_ViewBinding implements Unbinder {
  private NotificationsDesignAdapter.NotificationsHolder target;

  @UiThread
  public NotificationsDesignAdapter$NotificationsHolder_ViewBinding(NotificationsDesignAdapter.NotificationsHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type.
    target.mImageViewIconNotifications = Utils.findRequiredViewAsType(source, R.id.imageview_icon_notifications, "field 'mImageViewIconNotifications'", ImageView.class);
    target.mCustomTextViewTextNotifications = Utils.findRequiredViewAsType(source, R.id.customtextview_text_notifications, "field 'mCustomTextViewTextNotifications'", TextView.class);
    target.mCustomTextViewTimeAgoNotifications = Utils.findRequiredViewAsType(source, R.id.customtextview_timeago_notifications, "field 'mCustomTextViewTimeAgoNotifications'", TextView.class);
    target.mIconNotification = Utils.findRequiredViewAsType(source, R.id.icon_notification, "field 'mIconNotification'", ImageView.class);
    target.mLinearLayoutNotification = Utils.findRequiredViewAsType(source, R.id.linearlayout_item_notification, "field 'mLinearLayoutNotification'", LinearLayout.class);
    // This one is bound as a plain View, so no type check is applied.
    target.mViewSquareNotifications = Utils.findRequiredView(source, R.id.view_square_notifications, "field 'mViewSquareNotifications'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsDesignAdapter.NotificationsHolder target = this.target;
    // A second unbind throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are released so the holder no longer references them once unbound.
    target.mImageViewIconNotifications = null;
    target.mCustomTextViewTextNotifications = null;
    target.mCustomTextViewTimeAgoNotifications = null;
    target.mIconNotification = null;
    target.mLinearLayoutNotification = null;
    target.mViewSquareNotifications = null;
  }
}
