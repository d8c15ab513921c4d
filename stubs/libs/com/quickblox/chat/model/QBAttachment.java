// Stand-in for the QuickBlox SDK (not served): a file (photo, ...) sent with a chat message.
package com.quickblox.chat.model;

import java.io.Serializable;

public class QBAttachment implements Serializable {
    public static final String PHOTO_TYPE = "photo";
    public static final String IMAGE_TYPE = "image";

    private String id;
    private String type;
    private String url;
    private String name;

    public QBAttachment() {
    }

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
