/*
 * Adapts a list of Record objects to grid cells that use the same cell layout as the badges. Each
 * cell loads the record's icon URL, or shows the local record_default image when the URL is null
 * or empty, and reports taps through OnRecordsListener with the record and its index. The
 * constructor is package-private, so only classes in this package can create it.
 */
package com.alterio.ui.profile.badges;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.Record;

import java.util.ArrayList;

public class RecordsGridAdapter extends ArrayAdapter<Record> {
    private Context mContext;
    private int mResource;

    private OnRecordsListener mCallback;
    /**
     * Holds the list given to the constructor, the same reference the superclass receives, and
     * getCount and getView read from it.
     */
    private ArrayList<Record> mList;

    RecordsGridAdapter(Context context, int resource, ArrayList<Record> objects) {
        super(context, resource, objects);

        this.mList = objects;
        this.mContext = context;
        this.mResource = resource;
    }

    public interface OnRecordsListener {
        void onClickRecord(Record record, int position);
    }

    @Override
    public int getCount() {
        if (mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }


    public void setListener(OnRecordsListener onRecordsListener) {
        this.mCallback = onRecordsListener;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, because the cast fails for any other context.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        final RecordHolder recordHolder;
        // Only new cells are inflated and their views looked up. Recycled cells get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(mResource, parent, false);

            recordHolder = new RecordHolder();
            recordHolder.image = convertView.findViewById(R.id.imageViewBadge);
            recordHolder.mContainer = convertView.findViewById(R.id.root_container_badge);

            convertView.setTag(recordHolder);
        } else {
            recordHolder = (RecordHolder) convertView.getTag();
        }

        final Record record = mList.get(position);

        // A null or empty icon URL skips the loader and sets record_default directly. Otherwise
        // the URL is loaded without a placeholder image.
        if(record.getIconUrl() != null && !record.getIconUrl().equals("")){
            ImageManager.loadImage(record.getIconUrl(), recordHolder.image);
        } else {
            recordHolder.image.setImageResource(R.drawable.record_default);
        }

        // The listener is set on every bind, so a recycled cell reports the record it now shows
        // rather than the one it showed before.
        recordHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                if (mCallback != null) {
                    mCallback.onClickRecord(record, position);
                }
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    static class RecordHolder {
        FrameLayout mContainer;
        ImageView image;
    }
}
