/*
 * ButterKnife binder that assigns the fragment's three @BindView fields from the inflated layout
 * when it is constructed, and sets them back to null in unbind.
 */
package com.alterio.ui.profile.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class UserImagesGalleryFragment_ViewBinding implements Unbinder {
    private UserImagesGalleryFragment target;

    @UiThread
    public UserImagesGalleryFragment_ViewBinding(UserImagesGalleryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // from the layout or the view is of a different type.
        target.mEmptyRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_images, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_images, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mTextViewEmpty = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserImagesGalleryFragment target = this.target;
        // A second unbind is rejected, because the target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbinding, code in the fragment that reads these views must check for null.
        target.mEmptyRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mTextViewEmpty = null;
    }
}
