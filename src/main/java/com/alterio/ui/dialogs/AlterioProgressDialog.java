/*
 * Replaces the platform progress dialog's body with a custom loader layout whose animation runs
 * while the dialog is shown. build returns an indeterminate, cancelable instance. show and dismiss
 * call the superclass first, then start or stop the animation, and any exception along the way is
 * printed and sent to Crashlytics instead of being thrown to the caller.
 */
package com.alterio.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.ui.widget.AlterioLoader;

/**
 * ProgressDialog whose content is replaced by a AlterioLoader animation that starts on show() and
 * stops on dismiss().
 */
public class AlterioProgressDialog extends ProgressDialog {

    /**
     * Loader view cached from the inflated layout; it stays null until onCreate has set the
     * content view.
     */
    AlterioLoader imageView;

    public static AlterioProgressDialog build(Context context){
        AlterioProgressDialog dialog = new AlterioProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }

    public AlterioProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_alterio_loader);
        initLoader();
    }

    private void initLoader(){
        imageView = (AlterioLoader) findViewById(R.id.runatorloader_animation);
    }

    @Override
    public void show() {
        try {
            // super.show() comes first because the platform runs onCreate on the first show, and
            // onCreate is what fills imageView.
            super.show();
            if (imageView != null) {
                imageView.start();
            } else {
                initLoader();
                imageView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if (imageView != null) {
                imageView.stop();
            } else {
                initLoader();
                imageView.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
