/*
 * Plain holder for one contact's name, email, phone and photo Bitmap, set in the constructor and
 * changeable through setters. It is neither Parcelable nor annotated for JSON.
 */
package com.alterio.models;

import android.graphics.Bitmap;

public class ContactUser {
    private String mStringName;
    private String mStringEmail;
    private String mStringPhone;
    private Bitmap mStringPhotoBitmap;

    /**
     * Arguments are stored as given, with no null checks or copying, so the caller's Bitmap
     * reference is shared with this object.
     */
    public ContactUser(String name, String email, String phone, Bitmap photo_bitmap) {
        mStringName = name;
        mStringEmail = email;
        mStringPhone = phone;
        mStringPhotoBitmap = photo_bitmap;
    }

    public void setmStringName(String mStringName) {
        this.mStringName = mStringName;
    }

    public void setmStringEmail(String mStringEmail) {
        this.mStringEmail = mStringEmail;
    }

    public void setmStringPhone(String mStringPhone) {
        this.mStringPhone = mStringPhone;
    }

    public void setmStringPhotoBitmap(Bitmap mStringPhotoBitmap) {
        this.mStringPhotoBitmap = mStringPhotoBitmap;
    }

    public String getmStringName() {
        return mStringName;
    }

    public String getmStringEmail() {
        return mStringEmail;
    }

    public String getmStringPhone() {
        return mStringPhone;
    }

    public Bitmap getmStringPhotoBitmap() {
        return mStringPhotoBitmap;
    }
}
