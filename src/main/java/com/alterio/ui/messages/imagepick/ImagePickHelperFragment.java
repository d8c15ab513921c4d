/*
 * Launches the camera or the gallery picker once, on first creation, then turns the result into a
 * File for the host activity and removes itself. The request code and the source live only in the
 * arguments bundle that newInstance fills, and every later step reads them back from there, so the
 * fragment has to be built through newInstance. The host activity is cast to
 * OnImagePickedListener, and exactly one of its three callbacks runs per result while the activity
 * is attached.
 */
package com.alterio.ui.messages.imagepick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.alterio.helper.image.ImageHelper;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fragment without a view that starts the gallery or the camera, receives its result and hands the
 * image file to the activity's OnImagePickedListener, then removes itself.
 */
public class ImagePickHelperFragment extends Fragment {

    public static final String TAG = "ImagePickHelperFragment";

    private static final String ARG_REQUEST_CODE = "request_code";
    private static final String ARG_SOURCE = "source";

    /**
     * Any source value other than ImagePickHelper.SOURCE_CAMERA opens the gallery picker.
     */
    public static ImagePickHelperFragment newInstance(int requestCode, int source) {
        ImagePickHelperFragment fragment = new ImagePickHelperFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment has already started its picker, and starting it again would open a
        // second one; the pending result still arrives at the new instance.
        if (savedInstanceState != null) return;

        if (getArguments().getInt(ARG_SOURCE) == ImagePickHelper.SOURCE_CAMERA) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), getArguments().getInt(ARG_REQUEST_CODE));
        } else {
            // The gallery picker is started without the caller's request code, which is why
            // onActivityResult ignores the code it receives.
            ImageHelper.startImagePickerFromFragment(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The incoming code is replaced by the stored one, so the listener always gets the value
        // that was passed to newInstance, whichever picker ran.
        requestCode = getArguments().getInt(ARG_REQUEST_CODE);
        // The host activity must implement OnImagePickedListener or this cast throws
        // ClassCastException; when the fragment is detached the result is dropped.
        OnImagePickedListener listener = (OnImagePickedListener) getActivity();
        if (listener != null) {
            // Every non-OK result, including a user cancel, is reported as closed rather than as
            // an error.
            if (resultCode != Activity.RESULT_OK) {
                listener.onImagePickClosed(requestCode);
            } else {
                try {
                    listener.onImagePicked(requestCode, getImageFile(data));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    listener.onImagePickError(requestCode, e);
                }
            }
        }
        // The fragment removes itself after every result, whether or not a listener was told;
        // commitAllowingStateLoss avoids the exception a commit throws once state has been saved.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * The gallery gives a file path; the camera gives a bitmap, written to the cache as a JPEG.
     */
    private File getImageFile(Intent data) throws IOException {
        if (getArguments().getInt(ARG_SOURCE) == ImagePickHelper.SOURCE_CAMERA) {
            // A capture intent started without an output URI returns only a small bitmap in the
            // "data" extra.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // The name is unique only per millisecond, so two captures in the same millisecond
            // write to the same file.
            File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 90 on the 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed even when compress throws, so the file handle is never left
                // open.
                out.close();
            }
            return file;
        }
        // Only the first selected image is used; no selection becomes an IOException.
        Image image = ImagePicker.getFirstImageOrNull(data);
        if (image == null) {
            throw new IOException("No image picked");
        }
        return new File(image.getPath());
    }
}
