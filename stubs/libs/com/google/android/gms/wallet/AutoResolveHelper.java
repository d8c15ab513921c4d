// Stand-in for the Google Pay API (play-services-wallet, not served): hands a payment task's outcome to the activity; never a payment.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    /**
     * When the task completes, the activity's onActivityResult gets requestCode with RESULT_ERROR and
     * the failure's Status, or RESULT_CANCELED with no data. RESULT_OK is never given.
     */
    public static <TResult> void resolveTask(Task<TResult> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> completed) {
                Exception failure = completed.getException();
                // A ResolvableApiException is reported like any other failure here. The SDK starts
                // its resolution activity instead.
                if (failure != null) {
                    Status status = failure instanceof ApiException
                            ? new Status(((ApiException) failure).getStatusCode(), ((ApiException) failure).getStatusMessage())
                            : new Status(CommonStatusCodes.INTERNAL_ERROR, failure.getMessage());
                    Intent data = new Intent();
                    data.putExtra(EXTRA_STATUS, status);
                    deliver(activity, requestCode, RESULT_ERROR, data);
                } else {
                    deliver(activity, requestCode, Activity.RESULT_CANCELED, null);
                }
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // onActivityResult is called directly, on whatever thread the task listener runs on.
            // The SDK delivers the result through the framework's activity-result path instead.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
