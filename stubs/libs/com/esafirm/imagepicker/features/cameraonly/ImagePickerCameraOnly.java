// Stand-in for com.esafirm.imagepicker ImagePickerCameraOnly (not served): the camera-only picker, which the app never starts.
package com.esafirm.imagepicker.features.cameraonly;

public class ImagePickerCameraOnly {
}
