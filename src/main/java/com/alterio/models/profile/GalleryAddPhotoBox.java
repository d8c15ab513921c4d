/*
 * Carries no data; its only member is an empty no-argument constructor.
 */
package com.alterio.models.profile;

public class GalleryAddPhotoBox {

    public GalleryAddPhotoBox()
    {

    }
}
