/*
 * Backs a gallery list whose items are untyped Objects, where each item's class picks one of three
 * row kinds. The matching layout is inflated, and the holder's populate fills it. MonthHistory
 * items become month and year headers, GalleryAddPhotoBox items become static add-photo tiles, and
 * any other item is treated as a photo loaded by URL. Photo taps go, by adapter position, to an
 * optional callback passed to the constructor.
 */
package com.alterio.ui.profile.gallery;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.profile.GalleryAddPhotoBox;
import com.alterio.models.profile.GalleryImagesPaginated;
import com.alterio.models.profile.MonthHistory;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.utils.DateHelper;

public class GalleryImagesAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder, Object> {

    private static final int TYPE_BOX_ADD_PHOTO = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_PHOTO = 3;
    FragmentManager mFragmentManager;
    /**
     * Null when the one-argument constructor is used; PhotoViewHolder checks for this before
     * forwarding a click.
     */
    private GalleryImagesAdapterCallBack mAdapterCallback;
    private String mHastagGroup;

    public GalleryImagesAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public GalleryImagesAdapter(FragmentManager fragmentManager, GalleryImagesAdapterCallBack adapterCallback) {
        mFragmentManager = fragmentManager;
        mAdapterCallback = adapterCallback;
    }

    public GalleryImagesAdapter(FragmentManager fragmentManager, GalleryImagesAdapterCallBack adapterCallback, String hastagGroup) {
        mFragmentManager = fragmentManager;
        mAdapterCallback = adapterCallback;
        mHastagGroup = hastagGroup;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a header nor an add-photo box falls through to TYPE_PHOTO, so
        // an item of any other class is later cast to GalleryImagesPaginated.
        if (getItem(position) instanceof MonthHistory) {
            return TYPE_HEADER;

        } else if (getItem(position) instanceof GalleryAddPhotoBox) {
            return TYPE_BOX_ADD_PHOTO;
        }

        return TYPE_PHOTO;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType; a value other than header or add-photo also gets
        // the photo layout.
        if (viewType == TYPE_HEADER) {
            View view = inflate(parent, R.layout.layout_item_user_image_gallery_header);

            return new HeaderViewHolder(view);

        } else if (viewType == TYPE_BOX_ADD_PHOTO) {
            View view = inflate(parent, R.layout.layout_item_user_image_gallery_add_photo);

            return new AddPhotoBoxHolder(view);
        }

        View view = inflate(parent, R.layout.layout_item_user_image_gallery);

        return new PhotoViewHolder(view);
    }

    public class AddPhotoBoxHolder extends BaseViewHolder<GalleryAddPhotoBox> {

        @BindView(R.id.root_container)
        RelativeLayout mRootContainer;

        public AddPhotoBoxHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void populate(GalleryAddPhotoBox model, int position) {
            // only view
        }
    }

    public class HeaderViewHolder extends BaseViewHolder<MonthHistory> {

        @BindView(R.id.textview_month)
        TextView mTextViewMonth;

        @BindView(R.id.textview_period)
        TextView mTextViewPeriod;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void populate(MonthHistory model, int position) {
            // A zero month or year counts as absent, and the matching text view is left unchanged.
            if (model.month != 0) {
                // The model's month is shifted down by one before lookup, so a month of 3 is
                // passed as 2.
                String monthName = DateHelper.getMonthName(model.month - 1);
                mTextViewMonth.setText(monthName);
            }

            if (model.year != 0) {
                mTextViewPeriod.setText(model.year + "");
            }
        }
    }

    public class PhotoViewHolder extends BaseViewHolder<GalleryImagesPaginated> implements View.OnClickListener {

        @BindView(R.id.imageview_photo)
        ImageView mImageViewPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void populate(GalleryImagesPaginated model, int position) {
            // Uses the thumbnail URL when set and falls back to the full photo URL; if both are
            // null, null goes to the loader.
            String thumbUrl = model.getPhoto_thumb() != null ? model.getPhoto_thumb() : model.getPhoto();
            ImageManager.loadImagePlaceHolderImageFeed(thumbUrl, mImageViewPhoto);
        }

        @Override
        public void onClick(View view) {
            // Runs before the checks below, so the view is blocked even when the click is then
            // ignored.
            ViewHelper.blockViewShortTime(view);

            // The item is read at the row's current adapter position at click time, not the
            // position given to populate.
            GalleryImagesPaginated model = (GalleryImagesPaginated) getItem(getAdapterPosition());

            // Taps are ignored when the photo has no full URL or no callback was supplied; the
            // callback gets only the position, not the model.
            if (model != null && model.getPhoto() != null && mAdapterCallback != null) {
                mAdapterCallback.onPhotoClicked(getAdapterPosition());
            }
        }
    }

    public interface GalleryImagesAdapterCallBack {
        void onPhotoClicked(int position);
    }
}
