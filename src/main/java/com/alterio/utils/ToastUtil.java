/*
 * Builds, without showing, a short Toast carrying the app's unknown-error string; callers must
 * call show().
 */
package com.alterio.utils;

import android.content.Context;
import android.widget.Toast;

import com.alterio.R;

public class ToastUtil {
    public static Toast getToastErrorUnknown(Context ctx){
        return Toast.makeText(ctx, ctx.getString(R.string.error_unknown), Toast.LENGTH_SHORT);
    }
}
