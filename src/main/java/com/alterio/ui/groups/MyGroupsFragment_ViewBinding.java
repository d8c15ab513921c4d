/*
 * Connects MyGroupsFragment's four view fields to views found by id under the given root, and
 * clears them again on unbind. The constructor looks up each id and casts the view to the field's
 * type. It fails with a message naming the field if a view is missing or has another type. unbind
 * may run only once: it forgets the target first, so a second call throws IllegalStateException.
 */
package com.alterio.ui.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class MyGroupsFragment_ViewBinding implements Unbinder {
    private MyGroupsFragment target;

    @UiThread
    public MyGroupsFragment_ViewBinding(MyGroupsFragment target, View source) {
        this.target = target;

        target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.emptyrecyclerview_groups, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_groups, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
        target.mTextViewCreateGroup = Utils.findRequiredViewAsType(source, R.id.textview_create_group, "field 'mTextViewCreateGroup'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyGroupsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mTextViewEmpty = null;
        target.mTextViewCreateGroup = null;
    }
}
