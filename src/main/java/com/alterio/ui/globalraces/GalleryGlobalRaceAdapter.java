/*
 * Adapter that shows global race images in a RecyclerView. Each holder loads an image into its
 * ImageView and reports taps to an optional callback with the holder's adapter position.
 */
package com.alterio.ui.globalraces;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.ImageGlobalRace;
import com.alterio.ui.adapter.BaseRecyclerAdapter;

public class GalleryGlobalRaceAdapter extends
		BaseRecyclerAdapter<GalleryGlobalRaceAdapter.PhotoGlobalRaceViewHolder,
				ImageGlobalRace> {

	private com.alterio.ui.globalraces.GalleryGlobalRaceAdapter.ImagesGlobalRaceAdapterCallBack
			mAdapterCallback;
	private FragmentManager mFragmentManager;

	/**
	 * Built without a callback, taps are ignored.
	 */
	public GalleryGlobalRaceAdapter(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	public GalleryGlobalRaceAdapter(FragmentManager fragmentManager,
	                                GalleryGlobalRaceAdapter.ImagesGlobalRaceAdapterCallBack callBack) {
		mFragmentManager = fragmentManager;
		mAdapterCallback = callBack;
	}

	@Override
	public com.alterio.ui.globalraces.GalleryGlobalRaceAdapter.PhotoGlobalRaceViewHolder
	onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each item inflates layout_item_user_image_gallery, whose view fields the holder's
		// binding fills.
		View view = inflate(parent, R.layout.layout_item_user_image_gallery);
		return new com.alterio.ui.globalraces.GalleryGlobalRaceAdapter.PhotoGlobalRaceViewHolder
				(view);
	}

	public class PhotoGlobalRaceViewHolder extends
			BaseRecyclerAdapter.BaseViewHolder<ImageGlobalRace>
			implements View.OnClickListener {

		@BindView(R.id.imageview_photo)
		ImageView mImageViewPhoto;

		public PhotoGlobalRaceViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
		}

		@Override
		public void populate(ImageGlobalRace item, int position) {
			// Uses the thumbnail when it is non-empty, otherwise the full photo; getPhotoThumb
			// must not return null, or isEmpty throws.
			ImageManager.loadImagePlaceHolderImageFeed(
					!item.getPhotoThumb().isEmpty() ? item.getPhotoThumb() : item.getPhoto(),
					mImageViewPhoto);
		}

		@Override
		public void onClick(View v) {
			// The view is briefly blocked through ViewHelper before the callback is called.
			ViewHelper.blockViewShortTime(v);
			if (mAdapterCallback != null) {
				// The value passed is getAdapterPosition(), the holder's current position in the
				// adapter.
				mAdapterCallback.onPhotoClicked(getAdapterPosition());
			}
		}
	}

	/**
	 * Implemented by the screen that hosts the gallery to react to a tapped item.
	 */
	public interface ImagesGlobalRaceAdapterCallBack {
		void onPhotoClicked(int idPhoto);
	}

}
