// Stand-in for com.esafirm.imagepicker Image (not served): a picked image file.
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    /** Only the path is kept; nothing reads the id or the name. */
    public Image(long id, String name, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
