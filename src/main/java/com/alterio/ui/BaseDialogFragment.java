/*
 * Dialog fragment base that shares one tagged ProgressDialogFragment among callers. A reference
 * counter tracks the calls, and the dialog lives in the child fragment manager and closes once
 * every showDialog call has a matching dismissDialog.
 */
package com.alterio.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.ui.dialogs.ProgressDialogFragment;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Counts showDialog calls not yet matched by dismissDialog.
     */
    private int countDialogs = 0;

    public void showDialogLoading() {
        showDialog(getString(R.string.loading), true);
    }

    public void showDialog(String pMensaje, boolean pCircular) {
        // A detached fragment returns before counting, so show and dismiss calls made while
        // detached do not unbalance the counter.
        if (!this.isAdded()) return;
        countDialogs++;
        ProgressDialogFragment progress;
        FragmentManager fm = getChildFragmentManager();
        progress = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
        if (progress == null)
            progress = ProgressDialogFragment.newInstance(pMensaje, pCircular);
        if (!progress.isAdded()) {
            progress.setCancelable(true);
            progress.show(getChildFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    public void dismissDialog() {
        try {
            if (!this.isAdded()) return;
            countDialogs--;
            ProgressDialogFragment progress;
            FragmentManager fm = getChildFragmentManager();
            progress = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
            // Dismisses only when the count falls to zero or below, then resets it to zero.
            if (progress != null && countDialogs <= 0) {
                progress.dismiss();
                countDialogs = 0;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
