package com.alterio.ui.messages;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.core.exception.QBResponseException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Preview row of the photos attached to the next chat message: the post preview row, whose
 * uploaded photos are handed out as photo QBAttachments with the photo's URL, ready to be sent.
 */
public class AttachmentPreviewAdapter extends com.alterio.ui.profile.myposts.AttachmentPreviewAdapter {

    public AttachmentPreviewAdapter(Context context,
                                    OnAttachmentCountChangedListener onAttachmentCountChangedListener,
                                    final OnAttachmentUploadErrorListener onAttachmentUploadErrorListener) {
        super(context, onAttachmentCountChangedListener, new com.alterio.ui.profile.myposts.AttachmentPreviewAdapter.OnAttachmentUploadErrorListener() {
            @Override
            public void onAttachmentUploadError(Exception exc) {
                Crashlytics.logException(exc);
                onAttachmentUploadErrorListener.onAttachmentUploadError(new QBResponseException(-1, exc.getMessage()));
            }
        }, null);
    }

    /**
     * Starts uploading the file with its size read from the file itself.
     */
    @Override
    public void add(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        add(file, options.outHeight, options.outWidth);
    }

    /**
     * Removes the file this attachment was uploaded from, once it has been sent.
     */
    public void remove(QBAttachment attachment) {
        remove(attachment.getUrl());
    }

    /**
     * The attachments of the files that have finished uploading.
     */
    public Collection<QBAttachment> getUploadedAttachments() {
        Collection<QBAttachment> attachments = new ArrayList<>();
        for (String url : getUrls()) {
            QBAttachment attachment = new QBAttachment(QBAttachment.PHOTO_TYPE);
            attachment.setUrl(url);
            attachments.add(attachment);
        }
        return attachments;
    }

    public interface OnAttachmentUploadErrorListener {
        void onAttachmentUploadError(QBResponseException e);
    }
}
