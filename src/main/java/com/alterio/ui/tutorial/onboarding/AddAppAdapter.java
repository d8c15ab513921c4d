/*
 * Lists the user's connectable services as rows, each showing a logo, a name and whether the
 * service counts as added. The adapter inflates item_add_app_list for every row, and populate
 * fills it from a UserService. A tap on the row reports the service and its added state to the
 * onAppClickListener passed to the constructor.
 */
package com.alterio.ui.tutorial.onboarding;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.image.ImageHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.services.UserService;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.sync.SHealthApi;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddAppAdapter extends BaseRecyclerAdapter<AddAppAdapter.AddAppAdapterViewHolder, UserService> {
    /**
     * Required, because attaching the adapter to a RecyclerView throws while it is null.
     */
    private onAppClickListener mCallback;

    AddAppAdapter(onAppClickListener callback) {
        mCallback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Checked at attach time so a missing listener fails at once, not on the first tap.
        if (mCallback == null) {
            throw new RuntimeException("OnRunsFeedAdapterListener not implemented");
        }
    }

    @Override
    public AddAppAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row comes from item_add_app_list; the view type is ignored.
        View v = inflate(parent, R.layout.item_add_app_list);
        return new AddAppAdapterViewHolder(v);
    }

    public class AddAppAdapterViewHolder extends BaseViewHolder<UserService> {

        @BindView(R.id.textview_name_app)
        TextView mTextViewNameApp;
        @BindView(R.id.imageView_logo_app)
        CircleImageView mImageViewApp;
        @BindView(R.id.layer_check)
        ImageView mLayerCheck;
        @BindView(R.id.relativelayout_item_add_app)
        RelativeLayout mRelativeLayoutAddApp;
        @BindView(R.id.imageview_sync_app)
        ImageView mImageViewSyncApp;

        /**
         * Held per holder and read inside the click listener, so a tap reports the value from this
         * holder's latest populate call.
         */
        private boolean isAdded;

        AddAppAdapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final UserService item, int position) {

            // An active "shealth" entry counts as not added when S Health is missing on this
            // device or isAlterioUserSHealthOwner rejects the stored service user id. getService()
            // must not be null.
            isAdded = item.isActive();
            if (isAdded && item.getService().equals("shealth") && (!SHealthApi.isSHealtInstalled(mTextViewNameApp.getContext()) || !SHealthApi.isAlterioUserSHealthOwner(item.getData().getServiceUserId()))) {
                isAdded = false;
            }

            mTextViewNameApp.setText(item.getName());

            // With a logo URL, ImageManager loads it and is also given the service's bundled
            // drawable; without one, that drawable is shown directly.
            if (!TextUtils.isEmpty(item.getLogo())) {
                ImageManager.loadImage(item.getLogo(), mImageViewApp, ImageHelper.returnServiceImageName(item.getService(), mImageViewApp.getContext()));
            } else {
                mImageViewApp.setImageDrawable(ImageHelper.returnServiceImageName(item.getService(), mImageViewApp.getContext()));
            }

            // Not added: no tint, check layer hidden, add icon shown untinted. Added: logo
            // darkened, check layer shown, following icon tinted grey.
            if (!isAdded) {
                mImageViewApp.setColorFilter(ContextCompat.getColor(mImageViewApp.getContext(), R.color.transparent));
                mLayerCheck.setVisibility(View.GONE);
                mImageViewSyncApp.setImageDrawable(mImageViewSyncApp.getContext().getResources().getDrawable(R.drawable.add_groups_wasabi));
                mImageViewSyncApp.clearColorFilter();
            } else {
                mImageViewApp.setColorFilter(Color.parseColor("#6f000000"));
                mLayerCheck.setVisibility(View.VISIBLE);
                mImageViewSyncApp.setImageDrawable(mImageViewSyncApp.getContext().getResources().getDrawable(R.drawable.ic_runsfeed_following_black));
                mImageViewSyncApp.setColorFilter(mImageViewSyncApp.getContext().getResources().getColor(R.color.grey_ash));
            }

            // The listener is replaced on every bind, so a recycled row reports its current item.
            mRelativeLayoutAddApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onClickApp(item, isAdded);
                }
            });
        }
    }

    /**
     * Receives the tapped service and the added flag after the S Health adjustment.
     */
    public interface onAppClickListener {
        void onClickApp(UserService service, boolean isAdded);
    }
}
