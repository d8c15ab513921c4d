/*
 * Copies the five views of one record row onto a RecordsHolder's fields and clears them on unbind.
 * Every lookup is required and typed, so a row layout lacking any of these ids, or holding a view
 * of another type, fails at bind time. This includes the clickable container, icon, name, value
 * and date views.
 */
package com.alterio.ui.profile.records;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class RecordsAdapter$RecordsHolder_ViewBinding implements Unbinder {

    /**
     * Holds the row it bound until unbind, which is the only place this reference is released.
     */
    private RecordsAdapter.RecordsHolder target;

    @UiThread
    public RecordsAdapter$RecordsHolder_ViewBinding( RecordsAdapter.RecordsHolder target, View source ) {
        this.target = target;

        // The container is bound first, but order does not matter: each lookup is independent and
        // any failure stops the constructor.
        target.mRelativeLayoutRecord = Utils.findRequiredViewAsType( source,
                R.id.relativelayout_item_record, "field 'mRelativeLayoutRecord'", RelativeLayout.class );
        target.mImageViewRecord = Utils.findRequiredViewAsType( source,
                R.id.imageview_record, "field 'mImageViewRecord'", ImageView.class );
        target.mTextViewRecordName = Utils.findRequiredViewAsType( source,
                R.id.textview_record_name, "field 'mTextViewRecordName'", TextView.class );
        target.mTextViewRecordData = Utils.findRequiredViewAsType( source,
                R.id.textview_record_data, "field 'mTextViewRecordData'", TextView.class );
        target.mTextViewRecordDate = Utils.findRequiredViewAsType( source,
                R.id.textview_date, "field 'mTextViewRecordDate'", TextView.class );
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordsAdapter.RecordsHolder target = this.target;
        // The guard makes unbind one-shot: the first call nulls target, and any second call throws
        // instead of silently doing nothing.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        // All five fields are nulled so a holder kept after unbinding no longer pins its row
        // views.
        target.mRelativeLayoutRecord = null;
        target.mImageViewRecord = null;
        target.mTextViewRecordName = null;
        target.mTextViewRecordData = null;
        target.mTextViewRecordDate = null;
    }
}
