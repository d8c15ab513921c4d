/*
 * Binds and clears the three view fields of NotificationsDesignFragment. The constructor looks
 * each view up by id under the given root view and casts it to the field's type. unbind sets the
 * fields back to null, so the fragment no longer holds the views. The constructor must run first,
 * and unbind can succeed only once.
 */
package com.alterio.ui.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class NotificationsDesignFragment_ViewBinding implements Unbinder {
  private NotificationsDesignFragment target;

  @UiThread
  public NotificationsDesignFragment_ViewBinding(NotificationsDesignFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_notifications, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_notifications, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyViewNotifications, "field 'mEmptyView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsDesignFragment target = this.target;
    // The target is cleared on the first call, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mEmptyRecyclerView = null;
    target.mEmptyView = null;
  }
}
