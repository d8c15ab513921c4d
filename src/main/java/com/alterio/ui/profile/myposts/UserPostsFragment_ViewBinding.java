/*
 * Assigns UserPostsFragment's three view fields from its inflated layout, and clears them again on
 * unbind. The constructor runs on the UI thread with the fragment's root view, and each lookup
 * throws if its id is missing or holds a different view type.
 */
package com.alterio.ui.profile.myposts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

/**
 * Binder ui
 */
public class UserPostsFragment_ViewBinding implements Unbinder {
    private UserPostsFragment target;

    @UiThread
    public UserPostsFragment_ViewBinding(UserPostsFragment target, View source) {
        this.target = target;

        target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.emptyrecyclerview, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
        target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty_posts_user, "field 'mTextViewEmpty'", CustomTextView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_posts, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserPostsFragment target = this.target;
        // unbind works only once: target is set to null first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyRecyclerView = null;
        target.mTextViewEmpty = null;
        target.mSwipeRefresh = null;

    }
}
