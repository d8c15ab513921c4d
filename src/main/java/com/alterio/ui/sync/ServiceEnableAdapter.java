/*
 * Feeds a RecyclerView that mixes header rows with one row per UserService, choosing the row kind
 * from the item's class. getItemViewType and onCreateViewHolder pair each kind with its layout and
 * holder. The header shows the logged-in user's total run count, and each service row shows a
 * name, a logo, a synced run count and an on/off switch. Both holders report taps through the
 * shared mCallback, which may be null, and read resources through the shared context.
 */
package com.alterio.ui.sync;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.models.services.UserService;
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ServiceEnableAdapter extends BaseFeedRecyclerAdapter<BaseFeedRecyclerAdapter.BaseFeedViewHolder, Object> {
    /**
     * Any item that is not a UserService is drawn as a header, so TYPE_HEADER is the fallback for
     * every other object.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_HEADER = 1;

    /**
     * May be null; every call through it is guarded, so taps are then ignored.
     */
    private OnServiceEnableAdapterListener mCallback;

    private Context context;

    public ServiceEnableAdapter(OnServiceEnableAdapterListener listener, Context context) {
        this.mCallback = listener;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a header object followed by two UserService items yields TYPE_HEADER,
        // TYPE_ITEM, TYPE_ITEM.
        Object item = getItem(position);
        if (item instanceof UserService) {
            return TYPE_ITEM;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public BaseFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = inflate(parent, R.layout.layout_item_header_sync_apps_enable);
            return new HeaderAppsEnable(view);
        } else {
            View view = inflate(parent, R.layout.item_service_enable_adapter);
            return new ServiceEnableHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseFeedViewHolder holder, int position) {
        //Implementacoes no Abstract
    }

    /**
     * Header row whose single text view reports taps through onClickInTotalRunsCount.
     */
    public class HeaderAppsEnable extends BaseFeedViewHolder<Object> {
        private CustomTextView mTotalCountRuns;

        HeaderAppsEnable(View view) {
            super(view);
            mTotalCountRuns = (CustomTextView) view.findViewById(R.id.header_count_apps_enable);
            mTotalCountRuns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mCallback != null) {
                        mCallback.onClickInTotalRunsCount();
                    }
                }
            });
        }

        @Override
        public void populate(Object item, int position) {
            // Both refresh paths ignore the item and re-read the count from the logged-in user, so
            // a changed total shows on the next update.
            updateTotalRunsHeader();
        }

        @Override
        public void updateViewSocialComponents(Object item, int position) {
            updateTotalRunsHeader();
        }

        private void updateTotalRunsHeader() {
            // The total arrives as text; null or empty counts as zero, and non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            String textTotalRuns = UserLogged.getUserLogged().getData().getTotalRuns();
            int totalRuns = 0;
            if (textTotalRuns != null && !TextUtils.isEmpty(textTotalRuns)) {
                totalRuns = Integer.parseInt(textTotalRuns);
            }
            if (totalRuns != 0) {
                mTotalCountRuns.setVisibility(View.VISIBLE);
                // The count both selects the plural form and fills the placeholder, so "1" gives
                // the singular string and "12" the plural one with 12; a count of 0 hides the view
                // instead.
                mTotalCountRuns.setText(context.getResources().getQuantityString(R.plurals.see_my_x_runs, totalRuns, totalRuns));
            } else {
                mTotalCountRuns.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for one UserService; populate fills it from the item, and updateViewSocialComponents
     * later refreshes only the run count.
     */
    public class ServiceEnableHolder extends BaseFeedViewHolder<UserService> {
        CustomTextView mNameApp;
        CircleImageView mIconApp;
        CustomTextView mSinceApp;
        SwitchCompat mSwitch;

        ServiceEnableHolder(View view) {
            super(view);
            mNameApp = (CustomTextView) view.findViewById(R.id.running_app_name_enable);
            mIconApp = (CircleImageView) view.findViewById(R.id.running_app_icon_enable);
            mSinceApp = (CustomTextView) view.findViewById(R.id.running_app_since_enable);
            mSwitch = (SwitchCompat) view.findViewById(R.id.switch_app_enable);
        }

        @Override
        public void populate(final UserService item, final int position) {
            mNameApp.setText(item.getName());

            mSinceApp.setText(context.getString(R.string.x_runs_synced, item.getData().getTotalRuns() + ""));

            // With a logo URL, ImageManager loads it and is also handed the service drawable from
            // ImageHelper; without a URL that drawable is shown directly.
            if (!TextUtils.isEmpty(item.getLogo())) {
                ImageManager.loadImage(item.getLogo(), mIconApp, ImageHelper.returnServiceImageName(item.getService(), context));
            } else {
                mIconApp.setImageDrawable(ImageHelper.returnServiceImageName(item.getService(), context));
            }

            // The switch is always shown on, and a recycled row gets a fresh listener bound to
            // this item and position.
            mSwitch.setChecked(true);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //Por enquanto retorna true
                    buttonView.setChecked(true);
                    // The listener puts the switch straight back on, and CompoundButton does not
                    // re-notify from inside its own listener, so the callback still gets the
                    // user's value, e.g. false when the switch was turned off; position is the one
                    // captured at bind time.
                    if (mCallback != null) {
                        mCallback.onServiceEnableSelectedListener(position, isChecked, item);
                    }
                }
            });
        }

        @Override
        public void updateViewSocialComponents(final UserService item, final int position) {
            // Looks up running-service data by the service's name; when none is found, the count
            // set by populate stays.
            ServiceAppRunning serviceAppRunning = ServiceAppRunning.getServiceAppRunningFromName(item.getService());
            if (serviceAppRunning != null) {
                mSinceApp.setText(context.getString(R.string.x_runs_synced, serviceAppRunning.totalRuns + ""));
            }
        }
    }

    /**
     * Receives switch changes from service rows and taps on the header count.
     */
    public interface OnServiceEnableAdapterListener {
        void onServiceEnableSelectedListener(final int position, final boolean isChecked, final UserService userService);

        void onClickInTotalRunsCount();
    }
}
