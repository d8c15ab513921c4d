/*
 * Adapter for a mixed list of HeaderAppsDisable headers and UserService rows, each row with a
 * switch that is held off. getItemViewType chooses by element type, onCreateViewHolder inflates
 * the matching layout, and each holder's populate fills its row. Taps on a row's switch or
 * container go to one OnServiceDisableAdapterListener, which gets a position, a flag and the
 * UserService.
 */
package com.alterio.ui.sync;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.services.UserService;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Adapter for the list of disabled sync services
 */
public class ServiceDisableAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    private Context mContext;
    private OnServiceDisableAdapterListener mCallback;

    /**
     * The second argument gets the switch's checked state from a switch change, and always false
     * from a container tap.
     */
    public interface OnServiceDisableAdapterListener {
        void onServiceDisableSelectedListener(int position, boolean isUncheckedFromActiveServices, UserService service);
    }

    ServiceDisableAdapter(Context context, OnServiceDisableAdapterListener callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a UserService, null included, is given the header type.
        if (getItem(position) instanceof UserService) {
            return TYPE_ITEM;
        }
        return TYPE_HEADER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View view;

        if (viewType == TYPE_HEADER) {
            view = inflate(parent, R.layout.layout_item_header_sync_apps_disable);
            holder = new HeaderAppsDisableHolder(view);
        } else {
            view = inflate(parent, R.layout.item_service_disable_adapter);
            holder = new ServiceDisableHolder(view);
        }
        return holder;
    }


    public class ServiceDisableHolder extends BaseRecyclerAdapter.BaseViewHolder<UserService> {

        LinearLayout mContainer;
        SwitchCompat mSwitch;
        CustomTextView mNameApp;
        CustomTextView mSinceApp;
        CircleImageView mIconApp;

        ServiceDisableHolder(View itemView) {
            super(itemView);
            mContainer = (LinearLayout) itemView.findViewById(R.id.container_app_disable);
            mNameApp = (CustomTextView) itemView.findViewById(R.id.running_app_name_disable);
            mIconApp = (CircleImageView) itemView.findViewById(R.id.running_app_icon_disable);
            mSinceApp = (CustomTextView) itemView.findViewById(R.id.running_app_since_disable);
            mSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_app_disable);
        }

        @Override
        public void populate(final UserService element, final int position) {

            final UserService item = element;
            mNameApp.setText(element.getName());
            // A count of 0 shows never_sync; otherwise the count is passed as text into
            // x_runs_synced, so 3 becomes "3".
            int totalService = element.getData().getTotalRuns();
            String since = totalService == 0 ? mContext.getString(R.string.never_sync) :
                    mContext.getString(R.string.x_runs_synced, "" + totalService);
            mSinceApp.setText(since);

            // Icon
            if (!TextUtils.isEmpty(element.getLogo())) {
                ImageManager.loadImage(element.getLogo(), mIconApp,
                        ImageHelper.returnServiceImageName(element.getService(), mContext));
            } else {
                mIconApp.setImageDrawable(ImageHelper.returnServiceImageName(element.getService(), mContext));
            }

            // Recycled rows are reset to off before the new listener is attached.
            mSwitch.setChecked(false);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Forces the switch back off so it never stays on. The position is read at tap
                    // time and the item is fetched again for it, whereas the container click below
                    // uses the position and item captured at bind time.
                    buttonView.setChecked(false);
                    if (mCallback != null) {
                        mCallback.onServiceDisableSelectedListener(getAdapterPosition(), isChecked, (UserService) getItem(getAdapterPosition()));
                    }
                }
            });

            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Container taps always pass false as the flag.
                    ViewHelper.blockViewShortTime(v);
                    if (mCallback != null) {
                        mCallback.onServiceDisableSelectedListener(position, false, item);
                    }
                }
            });
        }
    }

    public class HeaderAppsDisableHolder extends BaseRecyclerAdapter.BaseViewHolder<SyncScreenFragment.HeaderAppsDisable> {

        /**
         * Filled by ServiceDisableAdapter$HeaderAppsDisableHolder_ViewBinding and cleared by its
         * unbind.
         */
        @BindView(R.id.text_header_apps_disabled)
        CustomTextView mTextHeader;


        HeaderAppsDisableHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(SyncScreenFragment.HeaderAppsDisable element, int position) {
            // The header shows select_an_app when isWithOutActive is true, and inactive_apps
            // otherwise.
            if (element.isWithOutActive()) {
                mTextHeader.setText(mTextHeader.getContext().getString(R.string.select_an_app));
            } else {
                mTextHeader.setText(mTextHeader.getContext().getString(R.string.inactive_apps));
            }
        }

    }

}
