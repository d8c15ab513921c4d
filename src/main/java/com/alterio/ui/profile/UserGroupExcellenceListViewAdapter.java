/*
 * Shows a user's groups as list rows, one per UserGroup, each styled from that group's own data.
 * getView reuses a recycled row when it is given one and otherwise inflates
 * layout_item_user_group_excellence. It then fills in the logo, background colour, title and text
 * colour. Each colour comes from a hex string on the group, and any string that fails to parse is
 * logged and replaced by a fixed colour resource, so one bad group cannot break the list.
 */
package com.alterio.ui.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.UserGroup;

import java.util.List;

public class UserGroupExcellenceListViewAdapter extends ArrayAdapter {
    /**
     * The same list handed to ArrayAdapter, read here to get typed access to each UserGroup.
     */
    private List<UserGroup> mList;

    public UserGroupExcellenceListViewAdapter(Context context, int resource, List<UserGroup> list) {
        super(context, resource, list);
        this.mList = list;
    }

    @Override
    @NonNull
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        if (view == null) {
            view2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_user_group_excellence, null);
        } else {
            view2 = view;
        }
        RelativeLayout relativeLayout = (RelativeLayout) view2.findViewById(R.id.container);
        ImageView imageView = (ImageView) view2.findViewById(R.id.icon_group_excellence);
        TextView textView = (TextView) view2.findViewById(R.id.group_excellence_title);
        // Every branch below sets its property explicitly, because a recycled row still carries
        // the previous group's logo visibility, colours and text.
        Group group = this.mList.get(i).group;
        // An empty or null logo hides the icon entirely rather than leaving an empty image slot.
        if (!TextUtils.isEmpty(group.logo)) {
            imageView.setVisibility(View.VISIBLE);
            ImageManager.loadImagePlaceHolderImageFeed(group.logo, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        try {
            // The stored colour has no leading hash, so one is added: "1E88E5" becomes "#1E88E5".
            // A string that parseColor rejects throws, and the catch falls back to green_wasabi.
            if (!TextUtils.isEmpty(group.mainColor)) {
                relativeLayout.setBackgroundColor(Color.parseColor("#" + group.mainColor));
            } else {
                relativeLayout.setBackgroundColor(ContextCompat.getColor(relativeLayout.getContext(), R.color.green_wasabi));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            relativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green_wasabi));
        }
        // The label falls back from title to name and then to a generic string resource, so a
        // group with neither still shows text.
        if (!TextUtils.isEmpty(group.title)) {
            textView.setText(group.title);
        } else if (!TextUtils.isEmpty(group.name)) {
            textView.setText(group.name);
        } else {
            textView.setText(getContext().getString(R.string.excellence_group));
        }
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        try {
            // Text colour follows the same rule as the background, with white_ghost as the
            // fallback both for an empty value and for an unparsable one.
            if (!TextUtils.isEmpty(group.foregroundColor)) {
                textView.setTextColor(Color.parseColor("#" + group.foregroundColor));
            } else {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_ghost));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Crashlytics.logException(e2);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white_ghost));
        }
        return view2;
    }
}
