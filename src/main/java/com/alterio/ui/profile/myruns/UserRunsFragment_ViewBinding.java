/*
 * Copies three views from the given root onto UserRunsFragment's fields and clears them again on
 * unbind. Each lookup uses findRequiredViewAsType, which fails when the id is missing or the view
 * has another type. The quoted field name only labels that failure message.
 */
package com.alterio.ui.profile.myruns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class UserRunsFragment_ViewBinding implements Unbinder {

	private UserRunsFragment target;

	@UiThread
	public UserRunsFragment_ViewBinding( UserRunsFragment target, View source ) {

		this.target = target;

		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType( source,
				R.id.swiperefreshlayout_runs, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class );
		target.mRecyclerViewEmpty = Utils.findRequiredViewAsType( source,
				R.id.emptyrecyclerview, "field 'mRecyclerViewEmpty'", EmptyRecyclerView.class );
		target.mTextViewEmpty = Utils.findRequiredViewAsType( source,
				R.id.textview_empty, "field 'mTextViewEmpty'", TextView.class );
	}

	@Override
	@CallSuper
	public void unbind() {

		UserRunsFragment target = this.target;
		// Unbinding works once: the first call nulls target, so any later call throws instead of
		// clearing twice.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		// Nulling the fragment fields releases the view hierarchy after the fragment's views are
		// gone.
		target.mSwipeRefreshLayout = null;
		target.mRecyclerViewEmpty = null;
		target.mTextViewEmpty = null;
	}
}
