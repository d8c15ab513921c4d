/*
 * Shows a group's race photos in a three-column grid and lets the user add a photo to it.
 * newInstance stores the group and a past-race flag as arguments, and onViewCreated reads them
 * back, wires the grid, swipe refresh and floating button, then calls getData for the newest
 * photos. Scrolling near the end calls loadMorePhotos, which uses the creation date of the last
 * photo as the paging cursor. Posting a photo runs from the fab click to the transfer utility, the
 * image picker and onActivityResult, then through resize, crop and a size lookup to uploadImage on
 * S3, uploadPhoto on the server and a delayed getData. mPhotos is shared by every load and cleared
 * before each refill, so it holds only the latest batch while the adapter accumulates the items
 * shown.
 */
package com.alterio.ui.globalraces;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.alterio.R;
import com.alterio.async.EntityCallback;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.ImageGlobalRace;
import com.alterio.models.profile.Image;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.DateHelper;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener and as the adapter's click callback, so pull-to-refresh and
 * photo taps both land in this class.
 */
public class GalleryVirtualRaceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GalleryGlobalRaceAdapter.ImagesGlobalRaceAdapterCallBack {

    // region VARIABLES

    public static final String TAG = "GalleryVirtualRaceFragment";
    /**
     * Argument keys carry the canonical class name as a prefix, which keeps them apart from other
     * keys in the same Bundle.
     */
    private static final String ARGS_GROUP = GalleryVirtualRaceFragment.class.getCanonicalName() + "#ARGS_GROUP";
    private static final String ARGS_BOOLEAN_FROM_PAST_GR = GalleryVirtualRaceFragment.class.getCanonicalName() + "#ARGS_BOOLEAN_FROM_PAST_GR";
    /**
     * Marks returns from ViewGalleryActivity so onActivityResult can tell them from picker and
     * crop results.
     */
    private static final int REQUEST_CODE_VIEW_IMAGES = 6189;
    @BindView(R.id.swiperefreshlayout_images)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;
    /**
     * Static, so one button reference is shared by all instances of this fragment; onDestroyView
     * sets it to null, which is why the scroll callbacks check it before use.
     */
    public static FloatingActionButton sFab;

    private EmptyRecyclerView mEmptyRecyclerView;
    private GalleryGlobalRaceAdapter mGalleryImagesUserAdapter;
    private GridLayoutManager mGridLayoutManager;
    private Group mGroup;
    /**
     * Paging cursor: the createdAt of the last loaded photo, or the current time as
     * "yyyy-MM-dd'T'HH:mm:ssZ" when there is none.
     */
    private String mDateLastPhoto;
    /**
     * Holds only the batch most recently parsed or restored; each load clears it before filling,
     * while the adapter keeps all items shown.
     */
    private ArrayList<ImageGlobalRace> mPhotos;
    /**
     * URLs sent by uploadPhoto; after a completed transfer it holds exactly the one new URL.
     */
    private ArrayList<String> mPhotosGlobalRace;
    /**
     * With mWidthImage, the size encoded into the S3 photo URL; first set from the original image
     * after resizing, then replaced by the cropped size when a crop result arrives.
     */
    private int mHeightImage;
    private int mWidthImage;
    /**
     * Follows the image through each step: picked file, then resized file, then cropped result;
     * each step overwrites it.
     */
    private Uri mCropImageUri;
    private Util mUtil;
    /**
     * Stays null until Util.getTransferUtility succeeds; uploadImage fetches it on demand if the
     * fab path did not.
     */
    private TransferUtility mTransferUtility;
    /**
     * When true the fab starts hidden and onShowFAB never shows it, so no photo can be posted to a
     * past race.
     */
    private boolean mFromPastGlobalRace;
    // endregion

    public static GalleryVirtualRaceFragment newInstance(@NonNull Group group, boolean fromPastGlobalRace) {
        // Passes the group and the flag as arguments so they survive fragment recreation;
        // onViewCreated reads them back.
        GalleryVirtualRaceFragment galleryFragmentFragment = new GalleryVirtualRaceFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_GROUP, group);
        args.putBoolean(ARGS_BOOLEAN_FROM_PAST_GR, fromPastGlobalRace);
        galleryFragmentFragment.setArguments(args);
        return galleryFragmentFragment;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores what newInstance stored; the flag falls back to false if it is absent.
        if (getArguments() != null) {
            mGroup = getArguments().getParcelable(ARGS_GROUP);
            mFromPastGlobalRace = getArguments().getBoolean(ARGS_BOOLEAN_FROM_PAST_GR, false);
        }

        GATracker.trackScreen(getActivity(), "Global_race_gallery");

        mUtil = new Util();
        // Requested here, ahead of any upload; the return value is not used in this class.
        Util.getCredentialsS3(getContext());
        sFab = view.findViewById(R.id.fabButton);
        // Past races get no fab at all; active races show it straight away.
        sFab.setVisibility(mFromPastGlobalRace ? View.GONE : View.VISIBLE);
        mEmptyRecyclerView = view.findViewById(R.id.recyclerview_images);
        // The first cursor is the current time, so the first page is the newest photos.
        mDateLastPhoto = DateHelper.getDateNow("yyyy-MM-dd'T'HH:mm:ssZ");
        mPhotos = new ArrayList<>();
        sFab.setOnClickListener(fabClick);
        mGalleryImagesUserAdapter = new GalleryGlobalRaceAdapter(getChildFragmentManager(), this);
        // Three columns, scrolling vertically, not reversed.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mEmptyRecyclerView.setLayoutManager(mGridLayoutManager);
        mEmptyRecyclerView.setHasFixedSize(false);
        // mTextViewEmpty shows while the adapter is empty; getData switches its text between
        // loading, empty and error messages.
        mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
        mEmptyRecyclerView.setAdapter(mGalleryImagesUserAdapter);
        // onLoadMore always calls loadMorePhotos, which decides for itself whether another page is
        // fetched.
        mEmptyRecyclerView.addOnScrollListener(new FeedScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMorePhotos();
            }

            @Override
            public void onShowFAB() {
                // The button comes back on scroll only for active races, matching the visibility
                // set above.
                if (sFab != null && !mFromPastGlobalRace) {
                    sFab.show();
                }

            }

            @Override
            public void onHideFAB() {
                if (sFab != null) {
                    sFab.hide();
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // First load runs without the refresh animation.
        getData(false);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_gallery_virtual_race;
    }


    @Override
    public void onRefresh() {
        // Clears both the batch list and the adapter first; otherwise the refreshed batch would be
        // appended after the old items.
        clearDataAdapter();
        getData(false);
    }

    private void clearDataAdapter() {
        mPhotos.clear();
        mGalleryImagesUserAdapter.removeAllItems();
    }

    /**
     * Fetches the first page, always anchored at the current time rather than mDateLastPhoto;
     * showRefreshAnimation only controls the spinner animation.
     */
    private void getData(final boolean showRefreshAnimation) {
        mTextViewEmpty.setText(getString(R.string.loading));
        // Offline: stops the spinner and turns the empty view into a network error, without
        // sending a request.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }
        if (showRefreshAnimation) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }

        GlobalRacesApiServer.getGallery(mGroup.idGroup, DateHelper.getDateNow("yyyy-MM-dd'T'HH:mm:ssZ"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response != null && !response.isEmpty()) {
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The list is cleared before filling so a refresh never keeps entries
                            // from an earlier batch.
                            mPhotos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ImageGlobalRace imageGlobalRace = JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), ImageGlobalRace.class);
                                // Entries with neither a photo nor a thumbnail are dropped; for
                                // example, a batch of 3 where one entry has both empty yields 2
                                // items.
                                if (!imageGlobalRace.getPhoto().isEmpty() || !imageGlobalRace.getPhotoThumb().isEmpty()) {
                                    mPhotos.add(imageGlobalRace);
                                }
                            }
                            // If every entry was filtered out, the empty message shows instead of
                            // an empty grid.
                            if (mPhotos.size() == 0) {
                                mTextViewEmpty.setText(getString(R.string.gallery_global_race_empty));
                            } else {
                                mGalleryImagesUserAdapter.addData(mPhotos);
                            }

                        } else {
                            mTextViewEmpty.setText(getString(R.string.gallery_global_race_empty));
                        }
                    } else {
                        mTextViewEmpty.setText(getString(R.string.gallery_global_race_empty));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    // Volley may deliver after the fragment is detached; getString on a detached
                    // fragment throws, so the view updates are skipped then.
                    if (!isAdded()) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mTextViewEmpty.setText(getString(R.string.error_unknown));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mTextViewEmpty.setText(getString(R.string.error_network));
            }
        }, TAG);
    }

    /**
     * Pages only when the latest batch has at least 50 items. Because mPhotos holds just that
     * batch, a first response of 50 lets a scroll fetch with the 50th item's createdAt as the
     * cursor, while a batch of 49 stops paging.
     */
    private void loadMorePhotos() {

        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }
        try {
            if (mPhotos != null && mPhotos.size() < 50) {
                return;
            }
            // Uses the last item's createdAt as the cursor, falling back to the current time if
            // the list is empty or the last entry is null.
            if (mPhotos != null && mPhotos.size() > 0) {
                if (mPhotos.get(mPhotos.size() - 1) != null) {
                    mDateLastPhoto = mPhotos.get(mPhotos.size() - 1).getCreatedAt();
                } else {
                    mDateLastPhoto = DateHelper.getDateNow("yyyy-MM-dd'T'HH:mm:ssZ");
                }
            } else {
                mDateLastPhoto = DateHelper.getDateNow("yyyy-MM-dd'T'HH:mm:ssZ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            mDateLastPhoto = DateHelper.getDateNow("yyyy-MM-dd'T'HH:mm:ssZ");

        }
        GlobalRacesApiServer.getGallery(mGroup.idGroup, mDateLastPhoto, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response != null && !response.isEmpty()) {
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Replaces mPhotos with the new batch, which the adapter then appends;
                            // unlike getData, entries without images are not filtered here.
                            mPhotos.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mPhotos.add(JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), ImageGlobalRace.class));
                            }
                            mGalleryImagesUserAdapter.addData(mPhotos);
                        }
                    }
                } catch (Exception e) {
                    // Failures here use a toast rather than the empty view, since items are
                    // already showing.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Public entry to the image picker; the fab path uses ImageHelper.selectImageNewMethod
     * instead.
     */
    public void getPictureFromGallery() {
        ImageHelper.startImagePickerFromFragment(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageHelper.REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            File file;
            try {
                // If the picker returns no image, calling getPath on its result throws and the
                // catch shows the error toast.
                final String pathImage = ImagePicker.getFirstImageOrNull(data).getPath();
                if (pathImage != null) {
                    file = new File(pathImage);
                    // The picked file's Uri is kept before resizing, which replaces it with the
                    // resized copy.
                    mCropImageUri = Uri.fromFile(file);
                    manageUriPhotoAfterSelected(file);
                } else {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop follows the same path as a successful one, so the upload still goes
            // ahead.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                try {

                    if (!isAdded()) {
                        return;
                    }
                    // When a crop result exists, its Uri replaces the resized one and its pixel
                    // size is read before uploading, so the URL carries the cropped dimensions.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (result != null) {
                        mCropImageUri = result.getUri();
                        ImageHelper.getSizeBitmap(getContext(), mCropImageUri, new ImageHelper.OnGetSizeImageListener() {
                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {
                                    mHeightImage = height;
                                    mWidthImage = width;
                                    String path = Util.getPath(getContext(), mCropImageUri);
                                    File myFile = new File(path);
                                    //send image to amazon
                                    uploadImage(myFile);


                                } catch (Exception e) {
                                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        });

                    } else {

                        // Without a crop result, the file at mCropImageUri is uploaded as it
                        // stands, which is the resized copy, with the original dimensions from
                        // manageUriPhotoAfterSelected.
                        String path = Util.getPath(getContext(), mCropImageUri);
                        File myFile = new File(path);
                        uploadImage(myFile);
                    }


                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
            // The cropper's own error code only shows a toast; nothing is uploaded.
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                try {
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        } else if (requestCode == REQUEST_CODE_VIEW_IMAGES) {
            // The viewer returns its "list" extra, which replaces the grid; each Image's url and
            // date map back to photo and createdAt, with no thumbnail set.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Image> images;
                images = data.getParcelableArrayListExtra("list");
                if (images != null) {
                    images = data.getParcelableArrayListExtra("list");
                    if (images != null && images.size() > 0) {
                        clearDataAdapter();
                        for (int i = 0; i < images.size(); i++) {
                            ImageGlobalRace imageGlobalRace = new ImageGlobalRace();
                            imageGlobalRace.setPhoto(images.get(i).getUrl());
                            imageGlobalRace.setCreatedAt(images.get(i).getDate());
                            mPhotos.add(imageGlobalRace);
                        }
                        mGalleryImagesUserAdapter.addData(mPhotos);
                    }
                }
            }
        }
    }

    /**
     * Needs a transfer utility. If none is cached yet, it fetches one and calls itself again once
     * it arrives, but only while the fragment is still attached.
     */
    private void uploadImage(final File file) {
        if (mTransferUtility == null) {
            Util.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
                @Override
                public void onSuccess(TransferUtility transferUtility, @NotNull Bundle extras) {
                    mTransferUtility = transferUtility;
                    if (transferUtility != null && isAdded()) {
                        uploadImage(file);
                    }
                }

                @Override
                public void onError(@NotNull Exception e) {
                    Crashlytics.logException(e);
                    if (isAdded()) {
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        // The dialog stays up until a COMPLETED, FAILED, CANCELED or PENDING_NETWORK_DISCONNECT
        // state, a transfer error, or a credentials failure dismisses it.
        showDialog(getString(R.string.loading_image), true);
        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model credentials, @NotNull Bundle extras) {

                if (!isAdded()) {
                    return;
                }

                // The key is folder/timestamp.extension, with the extension taken from the file
                // name; for example, "crop.jpg" becomes folder/<timestamp>.jpg. PublicRead lets
                // the resulting URL be loaded without credentials.
                final TransferObserver observer = mTransferUtility.upload(credentials.getBucket(), credentials.getFolder() + "/" + DateHelper.getShortTimestamp() + "." + MimeTypeMap.getFileExtensionFromUrl(file.getName()), file, CannedAccessControlList.PublicRead);
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if (!isAdded()) {
                            return;
                        }
                        // On completion the URL is built from the key and the stored size, the
                        // list is reset to that single URL, and uploadPhoto registers it with the
                        // server.
                        if (state == TransferState.COMPLETED) {
                            dismissDialog();
                            String url = Util.createUrlPhotoAmazon(observer.getKey(), mHeightImage, mWidthImage);
                            if (mPhotosGlobalRace == null) {
                                mPhotosGlobalRace = new ArrayList<>();
                            } else {
                                mPhotosGlobalRace.clear();
                            }
                            mPhotosGlobalRace.add(url);
                            Log.d("URL: ", url);
                            uploadPhoto();
                        } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                        } else if (state == TransferState.PENDING_NETWORK_DISCONNECT) {
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });

            }


            @Override
            public void onError(@NotNull Exception e) {
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Resizes the picked file into internal storage, then opens the cropper on the copy; a null
     * file or a detached fragment does nothing.
     */
    private void manageUriPhotoAfterSelected(File myFile) {
        if (myFile != null && isAdded()) {
            File file = myFile;
            showDialog(getString(R.string.loading_image), true);
            ImageHelper.resizeImageAndSaveInInternalFolder(file, getContext(), new ImageHelper.OnResizeImageAndSaveListener() {
                @Override
                public void onImageSavedAndResized(String path, int originalHeight, int originalWidth) {
                    try {
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        File file = new File(path);
                        mCropImageUri = Uri.fromFile(file);
                        // Started with this fragment, so the crop result returns to this
                        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE; crops smaller
                        // than 200x200 are not allowed.
                        CropImage.activity(mCropImageUri)
                                .setActivityTitle(null)
                                .setAllowFlipping(false)
                                .setMinCropWindowSize(200, 200)
                                .setMinCropResultSize(200, 200)
                                .start(getContext(), GalleryVirtualRaceFragment.this);
                        // The original size is kept for the no-crop-result path; a crop result
                        // replaces it with the cropped size.
                        mHeightImage = originalHeight;
                        mWidthImage = originalWidth;

                    } catch (Exception e) {
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);

                        Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onError(@NotNull Exception e) {
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    e.printStackTrace();
                    Crashlytics.logException(e);

                    Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            return;
        }
    }

    /**
     * Requires a network, a non-null group hashtag and at least one uploaded URL before posting
     * the URLs for this group.
     */
    public void uploadPhoto() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }
        if (mGroup.hashtag == null || mPhotosGlobalRace == null || mPhotosGlobalRace.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog(getString(R.string.loading), true);
        RunsFeedApiServer.addPhotoGlobalRace(mGroup.idGroup, mPhotosGlobalRace, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    // Scrolls to the top and collapses the activity's app bar so the reloaded list
                    // is seen from its start.
                    if (mGridLayoutManager != null) {
                        mGridLayoutManager.scrollToPositionWithOffset(0, 0);
                    }
                    if (GlobalRaceDetailsActivity.sAppBarLayout != null) {
                        GlobalRaceDetailsActivity.sAppBarLayout.setExpanded(false, true);
                    }
                    Toast.makeText(getContext(), getString(R.string.upload_photo_successfully), Toast.LENGTH_SHORT).show();
                    // Empties the grid now and reloads after one second; the view check inside
                    // stops getData from touching views after onDestroyView.
                    clearDataAdapter();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded() || getView() == null) {
                                return;
                            }
                            getData(false);
                        }
                    }, 1000);


                } catch (Exception e) {
                    Crashlytics.logException(e);
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getContext(), getString(R.string.upload_photo_error), Toast.LENGTH_SHORT).show();
                    dismissDialog();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        }, TAG);
    }


    @Override
    public void onPhotoClicked(int position) {
        if (mGalleryImagesUserAdapter != null && mGalleryImagesUserAdapter.getItemCount() > 0) {
            ArrayList<Image> imagesList = new ArrayList<>();
            for (int i = 0; i < mGalleryImagesUserAdapter.getItemCount(); i++) {
                if (mGalleryImagesUserAdapter.getItem(i) != null) {
                    Image image = new Image();
                    image.setUrl(mGalleryImagesUserAdapter.getItem(i).getPhoto());
                    image.setDate(mGalleryImagesUserAdapter.getItem(i).getCreatedAt());
                    imagesList.add(image);
                }
            }
            Intent intent = new Intent(getContext(), ViewGalleryActivity.class);
            intent.putExtra(ViewGalleryActivity.ARGS_IMAGES_LIST, imagesList);
            intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_POSITION, position);
            intent.putExtra(ViewGalleryActivity.ARGS_FROM_GR, true);
            intent.putExtra(ViewGalleryActivity.ARGS_ID_GROUP, mGroup.idGroup);
            startActivityForResult(intent, REQUEST_CODE_VIEW_IMAGES);
        }
    }

    public void scrollToPosition(int position) {
        // Does nothing once onDestroyView has cleared the recycler view.
        if (mEmptyRecyclerView != null) {
            mEmptyRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Gets the transfer utility before opening the picker, so uploadImage later finds it cached; a
     * VolleyError shows the network message, and any other error shows the generic one.
     */
    View.OnClickListener fabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GATracker.trackEvent(getContext(), "global_race_active_press_post_gallery", new HashMap<String, String>());
            Util.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
                @Override
                public void onSuccess(TransferUtility transferUtility, @NotNull Bundle extras) {
                    mTransferUtility = transferUtility;
                    ImageHelper.selectImageNewMethod(GalleryVirtualRaceFragment.this);
                }

                @Override
                public void onError(@NotNull Exception e) {

                    Crashlytics.logException(e);
                    Toast.makeText(getContext(), e instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            });

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mGalleryImagesUserAdapter != null) {
            mGalleryImagesUserAdapter = null;
        }
        if (mEmptyRecyclerView != null) {
            mEmptyRecyclerView = null;
        }
        if (mGridLayoutManager != null) {
            mGridLayoutManager = null;
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout = null;
        }
        sFab = null;
    }
}
