/*
 * Adapts a list of Badge objects to grid cells. Each cell loads the badge's owned or inactive icon
 * and reports taps through OnBadgeListener with the badge and its index. The adapter reads the
 * very list it was given, so code that replaces elements in that list and calls
 * notifyDataSetChanged sees the change in the grid.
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
import com.alterio.models.Badge;

import java.util.ArrayList;

public class BadgesGridAdapter extends ArrayAdapter<Badge> {
    private Context mContext;
    private int mResource;
    /**
     * The same list reference is handed to the superclass, and getCount and getView read it
     * directly.
     */
    private ArrayList<Badge> mList;

    private OnBadgeListener mCallback;

    public BadgesGridAdapter(Context context, int resource, ArrayList<Badge> objects) {
        super(context, resource, objects);

        this.mList = objects;
        this.mContext = context;
        this.mResource = resource;
    }


    public interface OnBadgeListener {
        void onClickBadge(Badge badge, int position);
    }

    public void setListener(OnBadgeListener onBadgeListener) {
        this.mCallback = onBadgeListener;
    }


    @Override
    public int getCount() {
        return mList.size();
    }


    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, because the cast fails for any other context.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        final BadgeHolder badgeHolder;
        // A new cell is inflated and its views are cached in a holder stored as the tag. Recycled
        // cells reuse that holder instead of looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(mResource, parent, false);

            badgeHolder = new BadgeHolder();

            badgeHolder.mContainer = convertView.findViewById(R.id.root_container_badge);
            badgeHolder.image = convertView.findViewById(R.id.imageViewBadge);

            convertView.setTag(badgeHolder);
        } else {
            badgeHolder = (BadgeHolder) convertView.getTag();
        }

        final Badge badge = mList.get(position);

        String urlBadge;
        // Owned badges show their regular icon and the rest their inactive icon, with
        // image_default passed to the loader.
        if (badge.isOwned()) {
            urlBadge = badge.getIcon();
        } else {
            urlBadge = badge.getIcon_inactive();
        }

        ImageManager.loadImage(urlBadge, badgeHolder.image, R.drawable.image_default);

        // The click listener is replaced on every bind, because a recycled cell still carries the
        // listener of the badge it showed before.
        badgeHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                // Without a listener, taps are ignored.
                if (mCallback != null) {
                    mCallback.onClickBadge(badge, position);
                }
            }
        });

        return convertView;
    }

    static class BadgeHolder {
        FrameLayout mContainer;
        ImageView image;
    }

}
