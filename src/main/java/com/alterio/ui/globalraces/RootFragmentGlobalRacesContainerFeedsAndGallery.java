/*
 * Hosts the feeds and gallery pages of one global race in a non-swipeable view pager and flips
 * between them on request. The group and a past-race flag go in through newInstance as arguments,
 * are read back in onCreate, and are handed to both child fragments when the view is created. The
 * host activity must implement OnChangesInRootFragmentGlobalRaces: onAttach enforces this, and
 * onViewCreated then passes it the new gallery fragment. Callers read or flip the visible page
 * through isCurrentFragmentFeeds and replaceFragment.
 */
package com.alterio.ui.globalraces;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.groups.Group;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.NonSwipeableViewPager;
import com.alterio.ui.widget.ViewPagerBottomMenu;

/**
 * This fragment contains the view pager. Its purpose is to allow switching between
 * the feeds and gallery of a global race.
 *
 */
public class RootFragmentGlobalRacesContainerFeedsAndGallery extends BaseFragment {

    /**
     * The argument keys are built from the package's string form plus a suffix, so they match
     * between newInstance and onCreate only because both use these same constants.
     */
    private static final String ARG_GROUP = RootFragmentGlobalRacesContainerFeedsAndGallery.class.getPackage() + "ARG_GROUP";
    private static final String ARGS_FROM_PAST_GR = RootFragmentGlobalRacesContainerFeedsAndGallery.class.getPackage() + "ARGS_FROM_PAST_GR";

    private Group group;
    @BindView(R.id.view_pager_gr_feeds_gallery)
    NonSwipeableViewPager mViewPager;

    /**
     * Set in onAttach, which runs before onViewCreated, so the callback is not null when the
     * gallery is reported.
     */
    private OnChangesInRootFragmentGlobalRaces mCallback;

    private boolean mFromPastGr;

    /**
     * The group is stored as a Parcelable and the flag as a boolean, so both survive the fragment
     * being recreated from its arguments.
     */
    public static RootFragmentGlobalRacesContainerFeedsAndGallery newInstance(@NonNull final Group group, final boolean fromPastGr) {
        RootFragmentGlobalRacesContainerFeedsAndGallery instance = new RootFragmentGlobalRacesContainerFeedsAndGallery();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        args.putBoolean(ARGS_FROM_PAST_GR, fromPastGr);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled by newInstance, so creating this fragment any other way
        // leaves no arguments to read.
        this.group = getArguments().getParcelable(ARG_GROUP);
        this.mFromPastGr = getArguments().getBoolean(ARGS_FROM_PAST_GR, false);
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Feeds
        final FeedsGlobalRace feeds = FeedsGlobalRace.newInstance(group.hashtag, group.name, mFromPastGr);
        // Gallery
        GalleryVirtualRaceFragment gallery = GalleryVirtualRaceFragment.newInstance(group, mFromPastGr);

        // Inform the host Activity that an instance of Gallery Fragment has been created
        mCallback.onInstanceGalleryFragmentCreated(gallery);

        // Update the ViewPager with the two Fragments
        mViewPager.setOffscreenPageLimit(2);
        // The child fragment manager keeps both pages owned by this fragment; feeds is added
        // first, so it is page 0 and the gallery is page 1.
        final ViewPagerBottomMenu adapter = new ViewPagerBottomMenu(getChildFragmentManager());
        adapter.addFragment(feeds);
        adapter.addFragment(gallery);

        // A new gallery instance is built and reported to the host each time the view is created,
        // so the host always receives the one now in the pager.
        mViewPager.setAdapter(adapter);
    }

    /**
     * Toggles the visible page without animation, for example from 0 to 1 or from 1 back to 0.
     * Before the view is bound, mViewPager is null and the call does nothing.
     */
    public void replaceFragment() {
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(1, false);
            } else {
                mViewPager.setCurrentItem(0, false);
            }
        }
    }

    /**
     * With no bound pager this reports feeds, the page the pager shows first.
     */
    public boolean isCurrentFragmentFeeds() {
        if (mViewPager == null) {
            return true;
        }
        return mViewPager.getCurrentItem() == 0;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (!(context instanceof OnChangesInRootFragmentGlobalRaces)) {
            // Fails fast at attach time rather than later, when onViewCreated uses the callback.
            throw new RuntimeException("OnChangesInRootFragmentGlobalRaces not implemented on Activity");
        }
        mCallback = (OnChangesInRootFragmentGlobalRaces) context;

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_root_fragment_global_races_feeds_gallery;
    }

    /**
     * The host activity implements this so it can keep a reference to each gallery fragment this
     * container creates.
     */
    public interface OnChangesInRootFragmentGlobalRaces {

        void onInstanceGalleryFragmentCreated(GalleryVirtualRaceFragment galleryVirtualRaceFragment);
    }
}
