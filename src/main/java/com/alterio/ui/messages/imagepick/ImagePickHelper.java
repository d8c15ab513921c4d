package com.alterio.ui.messages.imagepick;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.alterio.R;
import com.alterio.utils.SystemPermissionHelper;

/**
 * Lets the user pick an image from the gallery or take one with the camera. The activity must
 * implement OnImagePickedListener. A missing permission is asked for with request code 1
 * (storage, for the gallery) or 2 (camera); the activity picks again once it is granted.
 */
public class ImagePickHelper {

    public static final int SOURCE_GALLERY = 0;
    public static final int SOURCE_CAMERA = 1;

    public static final int REQUEST_PERMISSION_SAVE_IMAGE = 1;
    public static final int REQUEST_PERMISSION_CAMERA = 2;

    /**
     * Asks whether the image comes from the gallery or the camera.
     */
    public void pickAnImage(final FragmentActivity activity, final int requestCode) {
        String[] sources = {activity.getString(R.string.image_pick_gallery), activity.getString(R.string.image_pick_camera)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.image_pick_title)
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickAnImage(activity, requestCode, which);
                    }
                })
                .show();
    }

    /**
     * source is SOURCE_GALLERY or SOURCE_CAMERA.
     */
    public void pickAnImage(FragmentActivity activity, int requestCode, int source) {
        SystemPermissionHelper permissionHelper = new SystemPermissionHelper(activity);
        if (source == SOURCE_CAMERA) {
            if (!permissionHelper.isCameraPermissionGranted()) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                return;
            }
        } else if (!permissionHelper.isSaveImagePermissionGranted()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SAVE_IMAGE);
            return;
        }

        activity.getSupportFragmentManager().beginTransaction()
                .add(ImagePickHelperFragment.newInstance(requestCode, source), ImagePickHelperFragment.TAG)
                .commitAllowingStateLoss();
    }
}
