/*
 * Shows a list of images as full-screen, swipeable pages, starting at a chosen position, with a
 * menu action that opens the run or status post behind the current image. Every page change
 * toggles those menu items, reports the new index to the host activity, and past the halfway mark
 * may fetch the next page of a group gallery or a user gallery. The date of the last image is the
 * paging cursor. Fetched images are appended to `mList`, which the pager adapter shares, and the
 * raw server items collect in `mNewImages`, which goes back to the host as the activity result in
 * `onDestroy`.
 */
package com.alterio.ui.profile.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.github.chrisbanes.photoview.PhotoView;
import com.alterio.R;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.groups.ImageGlobalRace;
import com.alterio.models.profile.GalleryImagesPaginated;
import com.alterio.models.profile.Image;
import com.alterio.models.profile.Run;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewImagesFragment extends BaseFragment {

    public static final String TAG = "ViewImagesFragment";

    /**
     * The values `setButtonOptions` switches on to pick which menu item to show.
     */
    public static final String TYPE_FEED = "FEED";
    public static final String TYPE_RUN = "RUN";

    @BindView(R.id.container)
    ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Argument keys are prefixed with the canonical class name, so they stay distinct from other
     * extras in the same Bundle.
     */
    public static final String EXTRA_LIST_IMAGES = ViewImagesFragment.class.getCanonicalName() + "#EXTRA_LIST_IMAGES";

    public static final String EXTRA_POSITION_IMAGE = ViewImagesFragment.class.getCanonicalName() + "#EXTRA_POSITION_IMAGE";

    public static final String ARGS_FROM_GR = ViewImagesFragment.class.getCanonicalName() + "#ARGS_FROM_GR";

    public static final String ARGS_ID_GROUP = ViewImagesFragment.class.getCanonicalName() + "#ARGS_ID_GROUP";

    public static final String ARGS_FROM_PROFILE = ViewImagesFragment.class.getCanonicalName() + "#ARGS_FROM_PROFILE";

    public static final String ARGS_ID_USER = ViewImagesFragment.class.getCanonicalName() + "#ARGS_ID_USER";

    /**
     * Set in `onAttach`, which throws if the host does not implement the listener, so it is
     * non-null once the fragment is attached.
     */
    private OnViewImagesListener mCallback;

    private int mPositionImage;

    private ArrayList<Image> mList;

    private boolean mFromGr;

    private String mIdGroup;

    private boolean mFromProfileUser;

    private String mIdUser;

    /**
     * Raw, untyped list of server items fetched while paging. It holds `ImageGlobalRace` objects
     * for group galleries and `GalleryImagesPaginated` objects for user galleries, and is returned
     * under the "list" extra.
     */
    private ArrayList mNewImages;

    /**
     * Date cursor of the last page request. A repeat call with the same last-image date is
     * skipped, and an error resets this to null so the same cursor can be tried again.
     */
    private String mRequestedCursor;

    /**
     * Null until `onCreateOptionsMenu` has run, which is why `setButtonOptions` checks each one
     * for null.
     */
    private MenuItem mItemRun, mItemFeed;

    /**
     * Without the source flags both default to false in `onViewCreated`, so swiping never loads
     * more pages.
     */
    public static ViewImagesFragment newInstance(@NonNull ArrayList<Image> list, int positionImage) {
        ViewImagesFragment fragment = new ViewImagesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_LIST_IMAGES, list);
        args.putInt(EXTRA_POSITION_IMAGE, positionImage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If both `fromGr` and `fromProfileUser` are true, only the group gallery is paged, because
     * `onPageSelected` checks the group first.
     */
    public static ViewImagesFragment newInstance(@NonNull ArrayList<Image> list, int positionImage,
                                                 boolean fromGr, String idGroup,
                                                 boolean fromProfileUser, String idUser) {
        ViewImagesFragment fragment = new ViewImagesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_LIST_IMAGES, list);
        args.putInt(EXTRA_POSITION_IMAGE, positionImage);
        args.putBoolean(ARGS_FROM_GR, fromGr);
        args.putString(ARGS_ID_GROUP, idGroup);
        args.putBoolean(ARGS_FROM_PROFILE, fromProfileUser);
        args.putString(ARGS_ID_USER, idUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_view_images;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnViewImagesListener) {
            mCallback = (OnViewImagesListener) context;
        } else {
            throw new RuntimeException("OnViewImagesListener not implemented on Activity");
        }
    }

    /**
     * Arguments are read here, after the view exists, because `initialize` needs the bound
     * `mViewPager`. Without arguments there is nothing to show, so the host activity is finished.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mPositionImage = getArguments().getInt(EXTRA_POSITION_IMAGE);
            mList = getArguments().getParcelableArrayList(EXTRA_LIST_IMAGES);
            mFromGr = getArguments().getBoolean(ARGS_FROM_GR, Boolean.FALSE);
            mIdGroup = getArguments().getString(ARGS_ID_GROUP);
            mFromProfileUser = getArguments().getBoolean(ARGS_FROM_PROFILE, Boolean.FALSE);
            mIdUser = getArguments().getString(ARGS_ID_USER);

            initialize();
        } else {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * The adapter gets the same `mList` reference, so images appended by the paging callbacks
     * appear after `notifyDataSetChanged`. The listener is added after `setCurrentItem`, so the
     * starting page does not fire `onPageSelected`, and the first menu state comes from
     * `onCreateOptionsMenu` instead.
     */
    private void initialize() {
        mSectionsPagerAdapter =
                new SectionsPagerAdapter(getFragmentManager(), mList);
        // True draws pages in reverse order, as the transformer's overlapping effect needs.
        mViewPager.setPageTransformer(Boolean.TRUE, new DepthPageTransformer());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(mPositionImage);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The run id is checked before the feed id. An image with neither leaves both menu
                // items as they were.
                if (mList != null && mList.size() > 0) {
                    if (mList.get(position).getIdRun() != null) {
                        setButtonOptions(TYPE_RUN);
                    } else if (mList.get(position).getIdFeed() != null) {
                        setButtonOptions(TYPE_FEED);
                    }

                    // Load the next page once the user is past the middle of the list
                    if (position + 1 >= mList.size() / 2) {
                        if (Boolean.TRUE.equals(mFromGr) && mIdGroup != null && !mIdGroup.isEmpty()) {
                            getImagesGr();
                        } else if (Boolean.TRUE.equals(mFromProfileUser) && mIdUser != null && !mIdUser.isEmpty()) {
                            getImagesGalleryUser();
                        }
                    }
                }
                // The host is told of every selection, even when the list is null or empty.
                if (mCallback != null) {
                    mCallback.onImagePositionChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Picks menu visibility for the current page: a non-empty feed id shows the feed item,
     * otherwise a non-empty run id shows the run item, otherwise both are hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_update_user, menu);
        mItemRun = menu.findItem(R.id.action_run);
        mItemFeed = menu.findItem(R.id.action_feed);

        if (mList.get(mViewPager.getCurrentItem()).getIdFeed() != null && !mList.get(mViewPager.getCurrentItem()).getIdFeed().isEmpty()) {
            mItemFeed.setVisible(Boolean.TRUE);
            mItemRun.setVisible(Boolean.FALSE);
        } else if (mList.get(mViewPager.getCurrentItem()).getIdRun() != null && !mList.get(mViewPager.getCurrentItem()).getIdRun().isEmpty()) {
            mItemFeed.setVisible(Boolean.FALSE);
            mItemRun.setVisible(Boolean.TRUE);
        } else {
            mItemFeed.setVisible(Boolean.FALSE);
            mItemRun.setVisible(Boolean.FALSE);
        }
    }

    /**
     * Both actions report the event as handled even when the list is empty and nothing is opened.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_run) {
            if (mList != null && mList.size() > 0 && mViewPager != null) {
                doRequestRun(mList.get(mViewPager.getCurrentItem()).getIdRun());
            }
            return true;
        } else if (item.getItemId() == R.id.action_feed) {
            if (mList != null && mList.size() > 0 && mViewPager != null) {
                goToFeed(mList.get(mViewPager.getCurrentItem()).getIdFeed());
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a loading dialog, fetches the run details, then opens `RunDetailsActivity` with the id
     * taken from the response rather than from `idRun`. A null or empty id only shows an error
     * toast.
     */
    private void doRequestRun(String idRun) {
        if (idRun != null && !idRun.isEmpty()) {
            showDialog(getString(R.string.loading), Boolean.TRUE);
            ProfileApiServer.getRunDetails(idRun, new Response.Listener<BaseModel<Run>>() {
                @Override
                public void onResponse(BaseModel<Run> model) {
                    try {
                        dismissDialog();
                        // When data is null the dialog is dismissed and nothing is opened.
                        if (model.data != null) {
                            Intent i = new Intent(getContext(), RunDetailsActivity.class);
                            i.putExtra("idRun", model.data.idRun);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        Throwable ex = e;
                        ex.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Once the fragment is detached, `getString` and `getContext` are not usable,
                    // so the UI work is skipped.
                    if (!isAdded()) return;
                    dismissDialog();
                    Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    Crashlytics.logException(error);
                    LogUtils.LOGE(TAG, "Error requesting detail run", error);
                }
            }, TAG);
        } else {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the status detail screen for the given feed id with no request first.
     */
    private void goToFeed(String idFeed) {
        Intent intent = new Intent(getContext(), UserStatusDetailsActivity.class);
        intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, idFeed);
        startActivity(intent);
    }

    /**
     * Each case changes visibility only when its own item exists. A null or empty type hides both
     * items, and any other string changes nothing.
     */
    private void setButtonOptions(String type) {
        if (type != null && !type.isEmpty()) {
            switch (type) {
                case TYPE_FEED:
                    if (mItemFeed != null) {
                        mItemFeed.setVisible(Boolean.TRUE);
                        if (mItemRun != null) {
                            mItemRun.setVisible(Boolean.FALSE);
                        }
                    }
                    break;
                case TYPE_RUN:
                    if (mItemRun != null) {
                        mItemRun.setVisible(Boolean.TRUE);
                        if (mItemFeed != null) {
                            mItemFeed.setVisible(Boolean.FALSE);
                        }
                    }
                    break;
            }
        } else {
            if (mItemFeed != null) {
                mItemFeed.setVisible(Boolean.FALSE);
            }

            if (mItemRun != null) {
                mItemRun.setVisible(Boolean.FALSE);
            }
        }
    }

    /**
     * Fetches the next page of a group gallery, using the last image's date as the cursor. It
     * needs a non-empty group id and a last image with a non-empty date. A successful page changes
     * the last date, which enables the next request. An empty page leaves it unchanged, so no
     * further requests are sent for that cursor.
     */
    private void getImagesGr() {
        if (mIdGroup != null && !mIdGroup.isEmpty() && mList != null && mList.size() > 0 && mList.get(mList.size() - 1) != null
                && mList.get(mList.size() - 1).getDate() != null && !mList.get(mList.size() - 1).getDate().isEmpty()) {
            // The same cursor was already requested, or is in flight, so the request is not sent
            // again.
            if (mList.get(mList.size() - 1).getDate().equals(mRequestedCursor)) {
                return;
            }
            mRequestedCursor = mList.get(mList.size() - 1).getDate();
            GlobalRacesApiServer.getGallery(mIdGroup, mList.get(mList.size() - 1).getDate(), new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonObject) {
                    try {
                        if (jsonObject != null && !jsonObject.isEmpty()) {
                            ArrayList<ImageGlobalRace> list = new ArrayList<>();
                            // The body is parsed by hand. `getJSONArray` throws when "data" is
                            // missing, and the catch below handles that.
                            JSONObject object = new JSONObject(jsonObject);
                            JSONArray jsonImages = object.getJSONArray("data");
                            if (jsonImages != null && jsonImages.length() > 0) {
                                if (mNewImages == null) {
                                    mNewImages = new ArrayList();
                                }
                                for (int i = 0; i < jsonImages.length(); i++) {
                                    // Each element is parsed twice: once as a raw item for the
                                    // host result, once for building pager images.
                                    mNewImages.add(JacksonMapper.objectOrThrow(jsonImages.get(i).toString(), ImageGlobalRace.class));
                                    list.add(JacksonMapper.objectOrThrow(jsonImages.get(i).toString(), ImageGlobalRace.class));
                                }

                                if (list != null && list.size() > 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j) != null) {
                                            // Only the URL and date are copied, so images from
                                            // group pages never set a run or feed id and show
                                            // neither menu item.
                                            Image image1 = new Image();
                                            image1.setUrl(list.get(j).getPhoto());
                                            image1.setDate(list.get(j).getCreatedAt());
                                            mList.add(image1);
                                        }
                                    }
                                    mSectionsPagerAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Throwable ex = e;
                        ex.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the cursor lets the next qualifying page selection repeat the
                    // request.
                    mRequestedCursor = null;
                    Crashlytics.logException(error);
                }
            }, TAG);
        }
    }

    /**
     * If any pages were fetched, the raw items go back to the host with RESULT_OK, and the host is
     * finished unless it is being recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // `getActivity()` is still available in `onDestroy`. A configuration change, such as a
        // rotation, skips the result, so the recreated screen keeps running.
        if (mNewImages != null && mNewImages.size() > 0 && !getActivity().isChangingConfigurations()) {
            Intent intent = new Intent();
            intent.putExtra("list", mNewImages);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Fetches the next page of a user's gallery with the same cursor scheme as `getImagesGr`. The
     * response arrives already typed, and the run id is copied too, so these images can show the
     * run menu item.
     */
    private void getImagesGalleryUser() {
        if (mIdUser != null && !mIdUser.isEmpty() && mList != null && mList.size() > 0 && mList.get(mList.size() - 1) != null
                && mList.get(mList.size() - 1).getDate() != null && !mList.get(mList.size() - 1).getDate().isEmpty()) {
            if (mList.get(mList.size() - 1).getDate().equals(mRequestedCursor)) {
                return;
            }
            mRequestedCursor = mList.get(mList.size() - 1).getDate();
            ProfileApiServer.getUserImageGalleryPaginated(mIdUser, mList.get(mList.size() - 1).getDate(),
                    new Response.Listener<BaseModel<List<GalleryImagesPaginated>>>() {
                        @Override
                        public void onResponse(BaseModel<List<GalleryImagesPaginated>> model) {
                            try {
                                // An empty or null page changes neither list, so the cursor stays
                                // blocked for that date.
                                if (model != null && model.data != null && model.data != null && model.data.size() > 0) {
                                    if (mNewImages == null) {
                                        mNewImages = new ArrayList();
                                    }
                                    mNewImages.addAll(model.data);

                                    if (model.data != null) {
                                        for (int i = 0; i < model.data.size(); i++) {
                                            if (model.data.get(i) != null) {
                                                Image image1 = new Image();
                                                image1.setUrl(model.data.get(i).getPhoto());
                                                image1.setIdRun(model.data.get(i).getRunId());
                                                image1.setDate(model.data.get(i).getDate());
                                                mList.add(image1);
                                            }
                                        }
                                        mSectionsPagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                Throwable ex = e;
                                ex.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mRequestedCursor = null;
                            Crashlytics.logException(error);
                            if (!isAdded()) return;
                        }
                    }, TAG);
        }
    }

    /**
     * One pager page showing a single zoomable image. It is a static nested class with a factory
     * method, so the FragmentManager can recreate it from its arguments.
     */
    public static class PlaceholderFragment extends Fragment {

        public static final String ARGS_IMAGE_URL = PlaceholderFragment.class.getCanonicalName() + "#ARGS_IMAGE_URL";

        public static final String ARGS_IMAGE_URL_THUMB = PlaceholderFragment.class.getCanonicalName() + "#ARGS_IMAGE_URL_THUMB";

        private PhotoView mPhotoView;

        private String mUrl;

        private String mUrlThumb;

        public static PlaceholderFragment newInstance(String url, String urlThumb) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putString(ARGS_IMAGE_URL, url);
            args.putString(ARGS_IMAGE_URL_THUMB, urlThumb);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onDestroyView() {
            if (mPhotoView != null) {
                // Drops the view reference so the destroyed view is not kept alive while the
                // fragment instance lives on in the pager.
                mPhotoView = null;
            }
            super.onDestroyView();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.image_swipe_layout, container, false);
            // Any failure, such as a missing view or a loader error, is logged, and the inflated
            // layout is still returned without an image.
            try {
                if (getArguments() != null) {
                    mUrl = getArguments().getString(ARGS_IMAGE_URL);
                    // A missing or null thumbnail becomes "", which selects the single-image load
                    // path below. `mUrl` has no default and may be null.
                    mUrlThumb = getArguments().getString(ARGS_IMAGE_URL_THUMB, "");
                }

                mPhotoView = (PhotoView) view.findViewById(R.id.detail_image);

                if (mUrlThumb.isEmpty()) {
                    ImageManager.loadImage(mUrl, mPhotoView);
                } else {
                    ImageManager.loadImageWithThumb(mUrl, mUrlThumb, mPhotoView);
                }
            } catch (Exception e) {
                Throwable ex = e;
                ex.printStackTrace();
                Crashlytics.logException(e);
            }
            return view;
        }
    }

    /**
     * Builds one `PlaceholderFragment` per image. `mData` is the fragment's `mList`, so the count
     * grows as pages are appended, and new positions become reachable after
     * `notifyDataSetChanged`.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Image> mData = new ArrayList<>();

        private boolean mFromEditProfile;

        SectionsPagerAdapter(FragmentManager fmanager, ArrayList<Image> data) {
            super(fmanager);
            mData = data;
        }

        SectionsPagerAdapter(FragmentManager fmanager, ArrayList<Image> data, boolean fromEditProfile) {
            super(fmanager);
            mData = data;
            mFromEditProfile = fromEditProfile;
        }

        @Override
        public Fragment getItem(int position) {
            // `FragmentPagerAdapter` calls this only for positions that have no fragment yet.
            return PlaceholderFragment.newInstance(mData.get(position).getUrl(), mData.get(position).getUrlThumb());
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return null;
        }
    }

    /**
     * Implemented by the host activity, and required in `onAttach`. It receives the index of each
     * newly selected page.
     */
    public interface OnViewImagesListener {
        void onImagePositionChanged(int index);
    }
}
