/*
 * Answers whether the storage-write and camera permissions are granted for the activity given at
 * construction; both public checks go through one shared comparison.
 */
package com.alterio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the run-time permissions the chat needs for attachments are granted.
 */
public class SystemPermissionHelper {

    private final Activity mActivity;

    public SystemPermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean isSaveImagePermissionGranted() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isCameraPermissionGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    /**
     * Anything other than PERMISSION_GRANTED counts as not granted; this only checks and never
     * asks the user.
     */
    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
