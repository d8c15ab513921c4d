/*
 * Copies the records EmptyRecyclerView from the given root view onto ProfileRecordsFragment's
 * field and clears it on unbind. The lookup fails if the id is missing or the view is not an
 * EmptyRecyclerView.
 */
package com.alterio.ui.profile.records;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

public class ProfileRecordsFragment_ViewBinding implements Unbinder {

	private ProfileRecordsFragment target;

	@UiThread
	public ProfileRecordsFragment_ViewBinding( ProfileRecordsFragment target, View source ) {

		this.target = target;

		target.mEmptyRecyclerView = Utils.findRequiredViewAsType( source,
				R.id.recyclerview_records, "field 'mEmptyRecyclerView'", EmptyRecyclerView.class );
	}

	@Override
	@CallSuper
	public void unbind() {

		ProfileRecordsFragment target = this.target;
		// A second unbind throws, because the first call already nulled target.
		if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
		this.target = null;

		// Nulling the field stops the fragment from holding the destroyed view.
		target.mEmptyRecyclerView = null;
	}
}
