package com.alterio.ui.messages.imagepick;

import java.io.File;

/**
 * Implemented by the activity that asks ImagePickHelper for an image; told the outcome of each
 * pick with the request code it was started with.
 */
public interface OnImagePickedListener {

    void onImagePicked(int requestCode, File file);

    void onImagePickError(int requestCode, Exception e);

    void onImagePickClosed(int requestCode);
}
