package com.alterio.ui.messages;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.core.exception.QBResponseException;
import com.alterio.R;
import com.alterio.async.EntityCallback;
import com.alterio.utils.s3transferutility.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Preview row of the photos attached to the next chat message. Each file starts uploading when it
 * is added; once uploaded it becomes a photo QBAttachment with the photo's URL, ready to be sent.
 */
public class AttachmentPreviewAdapter extends BaseListAdapter<File> {

    private final Map<File, QBAttachment> fileQBAttachmentMap = Collections.synchronizedMap(new HashMap<File, QBAttachment>());
    private final Map<File, Integer> fileUploadProgressMap = Collections.synchronizedMap(new HashMap<File, Integer>());
    private final OnAttachmentCountChangedListener onAttachmentCountChangedListener;
    private final OnAttachmentUploadErrorListener onAttachmentUploadErrorListener;

    /**
     * Progress callbacks may arrive off the main thread.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public AttachmentPreviewAdapter(Context context,
                                    OnAttachmentCountChangedListener onAttachmentCountChangedListener,
                                    OnAttachmentUploadErrorListener onAttachmentUploadErrorListener) {
        super(context);
        this.onAttachmentCountChangedListener = onAttachmentCountChangedListener;
        this.onAttachmentUploadErrorListener = onAttachmentUploadErrorListener;
    }

    @Override
    public void add(final File file) {
        fileUploadProgressMap.put(file, 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        Util.uploadPhotoToAmazonS3(context, file, options.outHeight, options.outWidth,
                new EntityCallback<String>() {
                    @Override
                    public void onSuccess(String remoteUrl, @NonNull Bundle extras) {
                        QBAttachment attachment = new QBAttachment(QBAttachment.PHOTO_TYPE);
                        attachment.setUrl(remoteUrl);
                        attachment.setName(file.getName());
                        fileUploadProgressMap.remove(file);
                        fileQBAttachmentMap.put(file, attachment);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NonNull Exception exc) {
                        Crashlytics.logException(exc);
                        onAttachmentUploadErrorListener.onAttachmentUploadError(new QBResponseException(-1, exc.getMessage()));
                        remove(file);
                    }
                },
                new Util.OnProgressUpdateListener() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        fileUploadProgressMap.put(file, progress);
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
        super.add(file);
        onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
    }

    @Override
    public void remove(File file) {
        fileUploadProgressMap.remove(file);
        fileQBAttachmentMap.remove(file);
        super.remove(file);
        onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
    }

    /**
     * Removes the file this attachment was uploaded from, once it has been sent.
     */
    public void remove(QBAttachment attachment) {
        File fileToRemove = null;
        synchronized (fileQBAttachmentMap) {
            for (Map.Entry<File, QBAttachment> entry : fileQBAttachmentMap.entrySet()) {
                if (entry.getValue() == attachment) {
                    fileToRemove = entry.getKey();
                    break;
                }
            }
        }
        if (fileToRemove != null) {
            remove(fileToRemove);
        }
    }

    /**
     * The attachments of the files that have finished uploading.
     */
    public Collection<QBAttachment> getUploadedAttachments() {
        synchronized (fileQBAttachmentMap) {
            return new ArrayList<>(fileQBAttachmentMap.values());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_attachment_preview, parent, false);
            holder.attachmentImageView = (ImageView) view.findViewById(R.id.image_attachment_preview);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_attachment_preview);
            holder.deleteButton = (ImageButton) view.findViewById(R.id.button_attachment_preview_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final File file = getItem(position);
        try {
            Picasso.get().load(file)
                    .resize(ResourceUtils.getDimen(context, R.dimen.chat_attachment_preview_size),
                            ResourceUtils.getDimen(context, R.dimen.chat_attachment_preview_size))
                    .centerCrop()
                    .into(holder.attachmentImageView);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // While uploading, the row shows its progress and can't be deleted.
        Integer progress = fileUploadProgressMap.get(file);
        if (progress != null && !fileQBAttachmentMap.containsKey(file)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(progress);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(file);
                }
            });
        }
        return view;
    }

    private static class ViewHolder {
        ImageView attachmentImageView;
        ProgressBar progressBar;
        ImageButton deleteButton;
    }

    public interface OnAttachmentCountChangedListener {
        void onAttachmentCountChanged(int count);
    }

    public interface OnAttachmentUploadErrorListener {
        void onAttachmentUploadError(QBResponseException e);
    }
}
