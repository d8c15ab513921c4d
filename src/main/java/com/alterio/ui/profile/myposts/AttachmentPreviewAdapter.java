/*
 * Shows image attachments as thumbnails while each one uploads to S3, and collects the resulting
 * remote URLs. Two synchronized maps share this state: fileUploadProgressMap holds files still
 * uploading with their last progress value, and fileUrlsMap holds files whose upload finished (or
 * entries added by URL) with their remote URL. add and replace seed progress, start the upload,
 * then insert the file into the list. Upload callbacks update the maps and post
 * notifyDataSetChanged to the main looper, while an upload error removes the file. getView picks
 * between the progress bar and the delete and click controls from these maps, and getUrls,
 * getArrayImages and filesUploading read them back.
 */
package com.alterio.ui.profile.myposts;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.model.Image;
import com.alterio.R;
import com.alterio.async.EntityCallback;
import com.alterio.ui.messages.BaseListAdapter;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.utils.MapUtil;
import com.alterio.utils.s3transferutility.Util;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AttachmentPreviewAdapter extends BaseListAdapter<File> {
    public static final String TAG = AttachmentPreviewAdapter.class.getSimpleName();
    /**
     * Keys are local files, or, for add(String), a File built from the URL; values are the remote
     * URLs.
     */
    private Map<File, String> fileUrlsMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * A key is present from the start of an upload until it succeeds or the file is removed.
     */
    private Map<File, Integer> fileUploadProgressMap = Collections.synchronizedMap(new HashMap<>());
    private OnAttachmentCountChangedListener onAttachmentCountChangedListener;
    private OnAttachmentUploadErrorListener onAttachmentUploadErrorListener;
    private OnAttachmentClickListener onAttachmentClickListener;

    /**
     * This handler is static and shared by every adapter. Posting through it makes
     * notifyDataSetChanged run on the UI thread, whatever thread the upload callbacks use.
     */
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public AttachmentPreviewAdapter(Context context,
                                    OnAttachmentCountChangedListener onAttachmentCountChangedListener,
                                    OnAttachmentUploadErrorListener onAttachmentUploadErrorListener,
                                    OnAttachmentClickListener onAttachmentClickListener) {
        super(context);
        this.onAttachmentCountChangedListener = onAttachmentCountChangedListener;
        this.onAttachmentUploadErrorListener = onAttachmentUploadErrorListener;
        this.onAttachmentClickListener = onAttachmentClickListener;
    }

    @Override
    public void add(final File file, int height, int width) {
        // Progress is seeded at 1 before the upload starts, so isFileUploading is already true and
        // the first getView shows the progress bar instead of the delete button.
        fileUploadProgressMap.put(file, 1);
        Util.uploadPhotoToAmazonS3(context, file, height, width,
                new EntityCallback<String>() {
                    @Override
                    public void onSuccess(String remoteUrl, @NonNull Bundle extras) {
                        // Moving the file from the progress map to the URL map makes
                        // isFileUploading false, so the next getView shows the delete and click
                        // controls.
                        fileUploadProgressMap.remove(file);
                        fileUrlsMap.put(file, remoteUrl);
                        Log.d(TAG, remoteUrl);
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(@NonNull Exception exc) {
                        // The listener is told first; remove then clears both maps and reports the
                        // new count.
                        onAttachmentUploadErrorListener.onAttachmentUploadError(exc);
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
        // The count includes the new file even though its upload is still running.
        onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
    }
    @Override
    public void replace (final int position, final File oldFile, final File file, int height, int width) {
        fileUploadProgressMap.put(file, 1);
        Util.uploadPhotoToAmazonS3(context, file, height, width,
                new EntityCallback<String>() {
                    @Override
                    public void onSuccess(String remoteUrl, @NonNull Bundle extras) {
                        fileUploadProgressMap.remove(file);
                        // The old file's URL is dropped only when the new upload succeeds. Until
                        // then, getUrls still returns the old URL.
                        fileUrlsMap.remove(oldFile);
                        fileUrlsMap.put(file, remoteUrl);
                        Log.d(TAG, remoteUrl);
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(@NonNull Exception exc) {
                        onAttachmentUploadErrorListener.onAttachmentUploadError(exc);
                        // Only the new file is removed; any fileUrlsMap entry for oldFile stays as
                        // it was.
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
        super.replace(position, oldFile, file, height, width);
        onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
    }
    @Override
    public void add(String urlFicheroRemoto) {
      super.add(urlFicheroRemoto);
      onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());

      fileUrlsMap.put(new File(urlFicheroRemoto), urlFicheroRemoto);

      // No upload callback will refresh the list for this entry, so it refreshes here.
      notifyDataSetChanged();

    }
    @Override
    public void remove(File file) {
        // Both maps are cleared, so filesUploading and getUrls stop counting the file.
        fileUploadProgressMap.remove(file);
        fileUrlsMap.remove(file);
        super.remove(file);
        onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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
          // A file that exists locally is decoded directly. Otherwise the URL stored in
          // fileUrlsMap is loaded, which is the path taken for entries added by URL.
          if (file.exists()){
            Picasso.get().load(file)
                    .resize(ResourceUtils.getDimen(context, R.dimen.chat_attachment_preview_size),
                            ResourceUtils.getDimen(context, R.dimen.chat_attachment_preview_size))
                    .into(holder.attachmentImageView);
          }else{
            Picasso.get().load(fileUrlsMap.get(file))
                    .resize(ResourceUtils.getDimen(context, R.dimen.chat_attachment_preview_size),
                            ResourceUtils.getDimen(context, R.dimen.chat_attachment_preview_size))
                    .into(holder.attachmentImageView);
          }
        } catch (Exception Ex) {
            Ex.printStackTrace();
            // A failed thumbnail load is logged and reported to Crashlytics, so the row is still
            // returned.
            Crashlytics.logException(Ex);
        }
        if (isFileUploading(file)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            // Listeners are cleared because a recycled row view may still carry listeners from a
            // finished item.
            holder.deleteButton.setOnClickListener(null);
            holder.attachmentImageView.setOnClickListener(null);
            // The upload may finish on another thread after the check, so the value can be null.
            final Integer progress = fileUploadProgressMap.get(file);
            holder.progressBar.setProgress(progress != null ? progress : 0);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    remove(file);
                }
            });
            holder.attachmentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAttachmentClickListener != null) {
                        // position is the one captured when this row was bound.
                        onAttachmentClickListener.onClickOnAttachment(position, file);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Removes the first file whose URL equals url; it does nothing if no entry matches. Iterating
     * a synchronizedMap view requires holding the map's lock. The lock is reentrant, so the nested
     * remove can take it again. Returning right after removal stops iteration over a keySet that
     * has just changed.
     */
    public void remove(String url) {
        synchronized (fileUrlsMap) {
            if(fileUrlsMap.containsValue(url)){
                for (File file : fileUrlsMap.keySet()) {
                    if(fileUrlsMap.get(file).equals(url)){
                        remove(file);
                        return;
                    }
                }
            }
        }
    }

    private static class ViewHolder {
        ImageView attachmentImageView;
        ProgressBar progressBar;
        ImageButton deleteButton;
    }

    /**
     * This counts uploads that have neither succeeded nor been removed; 0 means none are pending.
     */
    public int filesUploading() {
        return fileUploadProgressMap.size();
    }

    public ArrayList<String> getUrls() {
        // Below API 24 the URLs come back in HashMap iteration order; from API 24 on they are
        // ordered by MapUtil.sortByValue. Both branches return a new list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return new ArrayList<>(fileUrlsMap.values());
        } else {
            return new ArrayList<>(MapUtil.sortByValue(fileUrlsMap).values());
        }
    }

    @NonNull
    public ArrayList<Image> getArrayImages(){
        // Each key becomes an Image with id 0 and the File's name and path; for URL-backed
        // entries, that path is built from the URL. The order follows the HashMap.
        ArrayList<Image> arrayImages = new ArrayList<>();
        if(!fileUrlsMap.isEmpty()){
            for (File file : fileUrlsMap.keySet()) {
                Image image = new Image(0L, file.getName(), file.getPath());
                arrayImages.add(image);
            }
        }
        return arrayImages;
    }

    private boolean isFileUploading(File file) {
        // True only while the file has a progress entry and no URL yet.
        return fileUploadProgressMap.containsKey(file) && !fileUrlsMap.containsKey(file);
    }

    public Map<File, String> getFileUrlsMap() {
        if (fileUrlsMap != null) {
            // Returns the live synchronized map, not a copy; callers that iterate it must hold its
            // lock.
            return fileUrlsMap;
        } else {
            return new HashMap<>();
        }
    }

    public interface OnAttachmentCountChangedListener {
        void onAttachmentCountChanged(int count);
    }

    public interface OnAttachmentUploadErrorListener {
        void onAttachmentUploadError(Exception exc);
    }

    public interface OnAttachmentClickListener {
        void onClickOnAttachment(int index, File file);
    }
}
