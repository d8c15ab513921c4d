// Stand-in for com.esafirm.imagepicker ImageType (not served): what a picker thumbnail shows.
package com.esafirm.imagepicker.features.imageloader;

public enum ImageType {
    FOLDER, GALLERY
}
