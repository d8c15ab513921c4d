/*
 * Shows a user's photos in a three-column grid, grouped under month headers, and opens a
 * full-screen viewer on tap. getData requests the first page with cursor "0"; mResponseServer
 * splits that page into MonthHistory headers and photos, and scrolling to the end calls
 * loadMorePhotos, which uses the last photo's date as the next cursor. mPhotos holds only the most
 * recent page, while mMonthHistory carries over between pages so that a month spanning two pages
 * gets only one header. A pull-to-refresh clears both and starts again from the first page.
 */
package com.alterio.ui.profile.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.GalleryImagesPaginated;
import com.alterio.models.profile.Image;
import com.alterio.models.profile.MonthHistory;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class UserImagesGalleryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GalleryImagesAdapter.GalleryImagesAdapterCallBack {
    public static final String TAG = "UserImagesGalleryFragment";
    private static final String ARGS_USER = UserImagesGalleryFragment.class.getCanonicalName() + "#ARGS_USER";
    @BindView(R.id.recyclerview_images)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;
    @BindView(R.id.swiperefreshlayout_images)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private GalleryImagesAdapter mGalleryImagesUserAdapter;
    private User mUser;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Cursor for the next page; loadMorePhotos overwrites it with the date of the last photo
     * received, or with "0" when nothing is loaded.
     */
    private String mDateLastPhoto = "0";  // Paginated model param
    /**
     * Holds only the headers and photos of the latest page, because each response clears it before
     * refilling it; the adapter keeps the accumulated list.
     */
    private ArrayList mPhotos;
    /**
     * Header of the month most recently started; comparing against it decides whether the next
     * photo needs a new header.
     */
    private MonthHistory mMonthHistory;
    /**
     * When true, pull-to-refresh is disabled in onViewCreated.
     */
    private boolean mFromProfile;
    private static final int REQUEST_CODE_VIEW_IMAGES = 6190;


    /**
     * Leaves the profile flag out, so Bundle.getBoolean in onViewCreated reads it as false.
     */
    public static UserImagesGalleryFragment newInstance(@NonNull User user) {
        UserImagesGalleryFragment fragment = new UserImagesGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    public static UserImagesGalleryFragment newInstance(@NonNull User user, boolean fromProfile) {
        UserImagesGalleryFragment fragment = new UserImagesGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER, user);
        args.putBoolean("booleanFromProfile", fromProfile);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Handles the first page, requested by getData; the loadMorePhotos listener handles later
     * pages.
     */
    Response.Listener<BaseModel<List<GalleryImagesPaginated>>>
            mResponseServer = new Response.Listener<BaseModel<List<GalleryImagesPaginated>>>() {
        @Override
        public void onResponse(BaseModel<List<GalleryImagesPaginated>> response) {

            // Responses that arrive after the fragment is detached are dropped before any view is
            // touched.
            if (!isAdded()) return;

            try {
                if (response.data != null && response.data.size() > 0) {
                    // Only the new page is kept here, since addData below appends it to what the
                    // adapter already shows.
                    mPhotos.clear();
                    for (int i = 0; i < response.data.size(); i++) {
                        if (response.data.get(i).getDate() != null) {
                            try {

                            // The zone offset after the seconds is applied, as on later pages,
                            // and the month is then read in the device's default zone. A date
                            // without one throws; the photo then falls under the previous header.
                            Date resultdate = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                                    .parseDateTime(response.data.get(i).getDate()).toDate();

                            Calendar mydate = new GregorianCalendar();
                            mydate.setTime(resultdate);

                            // A new header is started when no month has been set yet or when the
                            // month or year differs. For example, photos from months 3, 3 and 2 of
                            // one year give [header 3, photo, photo, header 2, photo].
                            if (mMonthHistory.month == 0 || (mydate.get(Calendar.MONTH) + 1) != mMonthHistory.month || mydate.get(Calendar.YEAR) != mMonthHistory.year) {
                                mMonthHistory = new MonthHistory();
                                mMonthHistory.month = mydate.get(Calendar.MONTH) + 1;
                                mMonthHistory.year = mydate.get(Calendar.YEAR);
                                mPhotos.add(mMonthHistory);
                            }
                            } catch (IllegalArgumentException e) {
                                Crashlytics.logException(e);
                            }

                        }
                        // The photo is added even when its date is null or fails to parse, so it
                        // appears under whatever header came before it.
                        mPhotos.add(response.data.get(i));
                    }
                    mGalleryImagesUserAdapter.addData(mPhotos);
                } else {
                    // Text of the empty view that EmptyRecyclerView shows when the list has no
                    // items.
                    mTextViewEmpty.setText(getString(R.string.image_gallery_empty));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                // Any other failure is logged and reported to the user in an error dialog.
                ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                        .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                LogUtils.LOGE(TAG, "Gallery Images User" + " response", e);
            } finally {
                // Runs on every path that entered the try, so the spinner stops even after a
                // failure.
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }


        }
    };

    Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError e) {
            try {
                LogUtils.LOGE(TAG, "Gallery Images User" + " error", e);

                // Logging happens before this check, so errors are recorded even when the fragment
                // has already been detached.
                if (!isAdded()) return;

                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                mTextViewEmpty.setVisibility(View.VISIBLE);
                NetworkResponse response = e.networkResponse;
                String errorMessage = null;
                // Timeouts and connection errors come without a network response
                if (response != null && response.data != null) {
                    // Decodes the error body with the platform's default charset.
                    String json = new String(response.data);
                    // Reads the value under the "data" key of the error body, which is then
                    // matched against the privacy tag.
                    errorMessage = trimMessage(json, "data");
                }
                if (errorMessage != null) {
                    // A private profile is not treated as a fault: only the explanatory text is
                    // shown and nothing is sent to Crashlytics.
                    if (errorMessage.equals(ConstantsApp.TAG_PRIVACY_PROFILE)) {
                        mTextViewEmpty.setText(getString(R.string.privacy_error_profile_runs));
                    } else {           //el error que que tenemos no es de privacidad lo mostramos
                        mTextViewEmpty.setText(getString(R.string.error_something_wrong));
                        Crashlytics.logException(e);
                    }
                } else { //mostramos un error generico
                    // With no readable message, the generic text is shown and nothing is sent to
                    // Crashlytics.
                    mTextViewEmpty.setText(getString(R.string.error_something_wrong));

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }


        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_gallery_images_user;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            mUser = getArguments().getParcelable(ARGS_USER);
            // A missing key yields false.
            mFromProfile = getArguments().getBoolean("booleanFromProfile");
        }

        //analitica
        if (UserLogged.isUserLogged(mUser)) {
            GATracker.trackEvent(getContext(), "my_gallery", new HashMap<>());
        } else {
            GATracker.trackEvent(getContext(), "other_alterio_gallery", new HashMap<>());
        }

        // Both lists must exist before getData below, because the response listeners use them
        // without a null check.
        mPhotos = new ArrayList<Object>();
        mMonthHistory = new MonthHistory();

        mGalleryImagesUserAdapter = new GalleryImagesAdapter(getChildFragmentManager(), this);

        mGridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mEmptyRecyclerView.setLayoutManager(mGridLayoutManager);
        mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
        mEmptyRecyclerView.setHasFixedSize(false);
        mEmptyRecyclerView.setAdapter(mGalleryImagesUserAdapter);

        // Only onLoadMore does any work; the two FAB callbacks are left empty.
        mEmptyRecyclerView.addOnScrollListener(new FeedScrollListener(mGridLayoutManager) {
            @Override
            public void onHideFAB() {

            }

            @Override
            public void onShowFAB() {

            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMorePhotos();
            }
        });


        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        if (mFromProfile) {
            // The fragment can still load the first page and later pages; only the swipe gesture
            // is switched off.
            mSwipeRefreshLayout.setEnabled(false);
        }
        getData(Boolean.TRUE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing these references means that any later call guarded by a null check, such as
        // scrollFragment, does nothing.
        mUser = null;
        mFromProfile = false;
        if (mGalleryImagesUserAdapter != null) {
            mGalleryImagesUserAdapter = null;
        }
        if (mEmptyRecyclerView != null) {
            mEmptyRecyclerView = null;
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout = null;
        }
        if (mGridLayoutManager != null) {
            mGridLayoutManager = null;
        }
    }

    @Override
    public void onRefresh() {
        // The adapter must be cleared first, so that the reloaded first page is not appended after
        // the old items.
        clearDataAdapter();
        getData(Boolean.FALSE);
    }


    private void clearDataAdapter() {
        mPhotos.clear();
        // A fresh header resets the month comparison, so the first reloaded photo always opens a
        // header.
        mMonthHistory = new MonthHistory();
        mGalleryImagesUserAdapter.setData(null);
        mGalleryImagesUserAdapter.notifyDataSetChanged();
    }

    /**
     * Get data from server
     */
    private void getData(boolean animate) {

        // Shown through the empty view until the response replaces it.
        mTextViewEmpty.setText(getString(R.string.loading));

        // Without a network, the spinner is stopped and the network error replaces the loading
        // text.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }

        if (animate) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }

        //check user not null
        if (mUser == null) {
            return;
        }
        if (mUser != null && mUser.getIdUser() != null) { ///hacemos get data gallery a su id de usuario
            // A cursor of "0" always fetches the first page, whatever mDateLastPhoto currently
            // holds.
            ProfileApiServer.getUserImageGalleryPaginated(mUser.getIdUser(), "0", mResponseServer, mErrorListener, TAG);
            mSwipeRefreshLayout.setRefreshing(Boolean.TRUE);
        }

    }


    /**
     * Load more photos user
     */
    private void loadMorePhotos() {
        // Unlike getData, no text is changed here; the scroll listener can call this method again
        // later.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        // Every loop iteration in both listeners ends by adding a photo, so a non-empty mPhotos
        // ends with a photo whose date becomes the cursor. After a refresh has cleared it, the
        // cursor falls back to "0".
        if (mPhotos != null && mPhotos.size() > 0) {
            if (!(mPhotos.get(mPhotos.size() - 1) instanceof MonthHistory)) {
                mDateLastPhoto = ((GalleryImagesPaginated) mPhotos.get(mPhotos.size() - 1)).getDate();
            }
        } else {
            mDateLastPhoto = "0";
        }
        ProfileApiServer.getUserImageGalleryPaginated(mUser.getIdUser(), mDateLastPhoto, new Response.Listener<BaseModel<List<GalleryImagesPaginated>>>() {
            @Override
            public void onResponse(BaseModel<List<GalleryImagesPaginated>> response) {

                try {
                    if (response.data != null && response.data.size() > 0) {
                        // Only this page is kept, matching the first-page listener, so the next
                        // cursor is taken from it.
                        mPhotos.clear();
                        for (int i = 0; i < response.data.size(); i++) {


                            if (response.data.get(i).getDate() != null) {
                                try {

                                // Like the first-page parser, this one requires a zone offset
                                // after the seconds. A date without one throws; the exception is
                                // logged and the photo falls under the previous header.
                                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                                DateTime dateTime = formatter.parseDateTime(response.data.get(i).getDate());

                                // mMonthHistory still holds the last header of the previous page,
                                // so a page continuing the same month adds no duplicate header.
                                if (mMonthHistory.month == 0 || dateTime.getMonthOfYear() != mMonthHistory.month || dateTime.getYear() != mMonthHistory.year) {
                                    mMonthHistory = new MonthHistory();
                                    mMonthHistory.month = dateTime.getMonthOfYear();
                                    mMonthHistory.year = dateTime.getYear();
                                    mPhotos.add(mMonthHistory);
                                }
                                } catch (IllegalArgumentException e) {
                                    Crashlytics.logException(e);
                                }
                            }

                            mPhotos.add(response.data.get(i));
                        }

                        // Appends the new page to the adapter's items.
                        mGalleryImagesUserAdapter.addData(mPhotos);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                } finally {

                    // The null check covers a response that arrives after onDestroy has cleared
                    // the view field.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "get mPhotos paginated error", error);
                // The network failure is logged even when the fragment is no longer added.
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }
        }, TAG);


    }


    /**
     * Clear the fragment's child fragment manager reference by reflection
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the private mChildFragmentManager field of the support Fragment to null through
            // reflection. A missing field or refused access is logged and otherwise ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    @Override
    public void onPhotoClicked(int positionItem) {
        // Builds the viewer's list from the adapter's items rather than from mPhotos, because
        // mPhotos holds only the last page.
        if (mGalleryImagesUserAdapter != null && mGalleryImagesUserAdapter.getItemCount() > 0) {
            ArrayList<Image> galleryImages = new ArrayList<Image>();
            int position = 0;
            for (int i = 0; i < mGalleryImagesUserAdapter.getItemCount(); i++) {
                // Headers and null entries are skipped, so the list contains only photos.
                if (mGalleryImagesUserAdapter.getItem(i) != null && !(mGalleryImagesUserAdapter.getItem(i) instanceof MonthHistory)) {
                    Image image = new Image();
                    image.setUrl(((GalleryImagesPaginated) mGalleryImagesUserAdapter.getItem(i)).getPhoto());
                    image.setIdRun(((GalleryImagesPaginated) mGalleryImagesUserAdapter.getItem(i)).getRunId());
                    image.setDate(((GalleryImagesPaginated) mGalleryImagesUserAdapter.getItem(i)).getDate());
                    image.setUrlThumb(((GalleryImagesPaginated) mGalleryImagesUserAdapter.getItem(i)).getPhoto_thumb());
                    galleryImages.add(image);
                    // Converts the adapter position into an index in the header-free list. For
                    // adapter items [header, p0, p1, header, p2], tapping position 4 gives index
                    // 2.
                    if (i == positionItem) {
                        position = galleryImages.size() - 1; //me quedo con el idlength de elemento metido para que no me pete con las cabeceras
                    }
                }
            }
            Intent intent = new Intent(getContext(), ViewGalleryActivity.class);
            intent.putExtra(ViewGalleryActivity.ARGS_IMAGES_LIST, galleryImages);
            // The flag is always set to TRUE, whatever value mFromProfile holds.
            intent.putExtra(ViewGalleryActivity.ARGS_FROM_PROFILE, Boolean.TRUE);
            intent.putExtra(ViewGalleryActivity.ARGS_ID_USER, mUser.idUser);
            intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_POSITION, position);
            startActivityForResult(intent, REQUEST_CODE_VIEW_IMAGES);
        }

    }


    public void scrollFragment() {
        if (mEmptyRecyclerView != null) {
            // Jumps to the first item without animating.
            mEmptyRecyclerView.scrollToPosition(0);
        }

    }

}
