/*
 * Copies the records toolbar onto RecordsActivity's field and clears it on unbind. Binding can
 * start either from the activity alone or from an explicit root view.
 */
package com.alterio.ui.profile.records;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;

public class RecordsActivity_ViewBinding implements Unbinder {

    private RecordsActivity target;

    @UiThread
    public RecordsActivity_ViewBinding( RecordsActivity target ) {
        // With only the activity, the window's decor view is the search root. For that reason,
        // content must already be set, or the required toolbar lookup fails.
        this( target, target.getWindow().getDecorView() );
    }

    @UiThread
    public RecordsActivity_ViewBinding( RecordsActivity target, View source ) {
        this.target = target;

        target.mToolbarApp = Utils.findRequiredViewAsType( source,
                R.id.toolbar_records, "field 'mToolbarApp'", Toolbar.class );
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordsActivity target = this.target;
        // Unbinding is one-shot: a repeated call throws because target was already nulled.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );
        this.target = null;

        // After this the activity no longer references the toolbar view.
        target.mToolbarApp = null;
    }
}
