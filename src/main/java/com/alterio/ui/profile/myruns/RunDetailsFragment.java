/*
 * Shows the details of a single run: its author, map route or photo, stats, tagged users, likes,
 * favourite state and latest comment. The run either arrives parcelled in the arguments or is
 * fetched by ID in onViewCreated, and then fillViewsData copies it into the bound views. The map
 * is requested at the same time and arrives in onMapReady, and whichever of the two finishes
 * second draws the route, so drawRoute runs only once both mGoogleMap and mRun are set. The
 * hosting activity must implement OnRunDetailsListener. It is sent the new Run after a fetch, a
 * like or a comments result, and the new favourite id after a favourite toggle.
 */
package com.alterio.ui.profile.myruns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.loader.TopAlignedImageView;
import com.alterio.models.MapPoint;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Run;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.profile.myposts.UsersTaggedActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.widget.CustomViewFlipper;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.maps.WorkaroundMapFragment;
import com.alterio.ui.widget.progress.EffortIndexBar;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UnitsUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RunDetailsFragment extends BaseFragment implements OnMapReadyCallback {
  public static final String TAG = "RunDetailsFragment";
  /**
   * Argument keys are prefixed with the canonical class name, which keeps them apart from any
   * other keys placed in the same Bundle.
   */
  private static final String ARG_RUN = RunDetailsFragment.class.getCanonicalName() + "#ARG_RUN";
  private static final String ARG_RUN_ID =
      RunDetailsFragment.class.getCanonicalName() + "#ARG_RUN_ID";
  private static final String ARG_FAV_ID_FEED =
      RunDetailsFragment.class.getCanonicalName() + "#ARG_FAV_ID_FEED";
  private static final String ARG_ID_FEED =
      RunDetailsFragment.class.getCanonicalName() + "#ARG_ID_FEED";
  /**
   * Request code for launching the comments screen. onActivityResult ignores every result that
   * does not carry this code.
   */
  private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
  @BindView(R.id.logo_excellence) ImageView mLogoExcellence;
  @BindView(R.id.toolbar_splits) LinearLayout mLayoutToolbarSplits;
  @BindView(R.id.photo_run) TopAlignedImageView mPhotoOnly;
  @BindView(R.id.photo_run_miniature) ImageView mPreviewPhotoRun;
  @BindView(R.id.textview_card_place) TextView mTextViewCardPlace;
  @BindView(R.id.textview_card_name) TextView mTextViewCardName;
  @BindView(R.id.description_run) TextView mTextViewDescription;
  @BindView(R.id.textview_run_detail_calories) TextView mTextViewCalories;
  @BindView(R.id.imageview_image_user) CircleImageView mImageViewUserPhoto;
  @BindView(R.id.textview_name_comment) TextView mTextViewNameComment;
  @BindView(R.id.textview_comment) TextView mTextViewCommentDescribed;
  @BindView(R.id.textview_comment_since) TextView mTextViewCommentSince;
  @BindView(R.id.layout_item_comment) View mViewLayoutComment;
  @BindView(R.id.layout_calories) LinearLayout mLayoutCalories;
  @BindView(R.id.layout_weather) LinearLayout mLayoutWeather;
  @BindView(R.id.textview_run_detail_weather) TextView mTextViewWeather;
  @BindView(R.id.view_flipper_run_details) CustomViewFlipper mViewFlipper;
  @BindView(R.id.measurevalue_run_detail_average_pace) MeasureValueLayout mMeasureValuePace;
  @BindView(R.id.textview_date) TextView mTextViewDate;
  @BindView(R.id.imageview_app_running) ImageView mImageViewAppRunning;
  @BindView(R.id.effortindexbar_run) EffortIndexBar mEffortIndexBar;
  @BindView(R.id.measurevalue_run_detail_distance) MeasureValueLayout mMeasureValueDistance;
  @BindView(R.id.measurevalue_run_detail_duration) MeasureValueLayout mMeasureValueDuration;
  @BindView(R.id.textview_run_detail_elevation) TextView mTextViewElevation;
  @BindView(R.id.textview_run_detail_speed) TextView mTextViewRunDetailSpeed;
  @BindView(R.id.textview_run_detail_avg_heart_rate) TextView mTextViewAvgHeartRate;
  @BindView(R.id.textview_run_detail_max_heart_rate) TextView mTextViewMaxHeartRate;
  @BindView(R.id.textview_run_detail_start_time) TextView mTextViewStartTime;
  @BindView(R.id.layout_header_run_details) RelativeLayout mLayoutHeaderDataUser;
  @BindView(R.id.textview_comment_label) TextView mTextViewCommentLabel;
  @BindView(R.id.layout_start_time) LinearLayout mLayoutStartTime;
  @BindView(R.id.layout_speed) LinearLayout mLayoutSpeed;
  @BindView(R.id.socialcomponents_my_run) SocialComponentsLayout mSocialComponentsLayout;
  @BindView(R.id.scrollView_root) ScrollView mScrollViewRoot;
  @BindView(R.id.textUsersTagged) TextView mTextUsersTagged;
  @BindView(R.id.imageview_photo) CircleImageView mImageViewPhotoUser;
  /**
   * Stays null until onMapReady delivers the map. drawRoute dereferences it without a check, so
   * every caller tests for null first.
   */
  private GoogleMap mGoogleMap;
  /**
   * Kept after initMap so that onMapReady can attach the touch listener that stops the scroll view
   * from stealing map gestures.
   */
  private WorkaroundMapFragment mWorkaroundMapFragment;
  /**
   * Set only when the fragment is created from a run ID. It is otherwise null, and it is still
   * passed to the splits screen as is.
   */
  private String mIdRun;
  private Run mRun;
  private User mUserLogged;
  /**
   * A non-empty value means the feed is favourited and holds the id needed to remove it. It
   * becomes "" after a successful removal, and the favourite button state is always derived from
   * its emptiness.
   */
  private String mFavIdFeed;
  /**
   * When this is null the favourite button is hidden, and addFeedToFavourite has no feed to send.
   */
  private String mFeedId;
  /**
   * Assigned in onAttach, which throws unless the context implements the interface, so it is
   * non-null once the fragment is attached.
   */
  private OnRunDetailsListener mCallback;
  /**
   * Sits between the pace value and the user's unit. With a unit of "km" the pace reads as
   * "<value> min/km".
   */
  private final String mStringMin = "min" + "/";

  /**
   * Chooses the start-time format passed to getStartDateTime. onViewCreated sets it to true for
   * runs fetched by ID and false for parcelled runs, before fillViewsData reads it.
   */
  private boolean mFormatDateStartStimeWithHypen = false;

  /**
   * Builds the fragment from a run already in memory, with no favourite data, so the favourite
   * button stays hidden.
   */
  public static RunDetailsFragment newInstance(Run run) {
    RunDetailsFragment fragment = new RunDetailsFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_RUN, run);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Adds favourite data to a parcelled run. A non-empty favIdFeed shows the feed as favourited,
   * and a non-null idFeed makes the favourite button visible.
   */
  public static RunDetailsFragment newInstance(Run run, String favIdFeed, String idFeed) {
    RunDetailsFragment fragment = new RunDetailsFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_RUN, run);
    args.putString(ARG_FAV_ID_FEED, favIdFeed);
    args.putString(ARG_ID_FEED, idFeed);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds the fragment from an ID only, so onViewCreated fetches the run from the server before
   * anything is shown.
   */
  public static RunDetailsFragment newInstance(String runId) {
    RunDetailsFragment fragment = new RunDetailsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_RUN_ID, runId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Same as the ID-only variant, plus the favourite ids used by the social bar once the fetched
   * run is displayed.
   */
  public static RunDetailsFragment newInstance(String runId, String favIdFeed, String idFeed) {
    RunDetailsFragment fragment = new RunDetailsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_RUN_ID, runId);
    args.putString(ARG_FAV_ID_FEED, favIdFeed);
    args.putString(ARG_ID_FEED, idFeed);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fails fast when the host does not implement OnRunDetailsListener, so every host activity must
   * implement it.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (!(context instanceof OnRunDetailsListener)) {
      throw new RuntimeException("OnRunDetailsListener not implemented on Activity");
    } else {
      this.mCallback = (OnRunDetailsListener) context;
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any argument that is absent reads as null. That is how onViewCreated tells the parcelled-run
    // case from the fetch-by-ID case.
    if (getArguments() != null) {
      mIdRun = getArguments().getString(ARG_RUN_ID, null);
      mRun = getArguments().getParcelable(ARG_RUN);
      mFavIdFeed = getArguments().getString(ARG_FAV_ID_FEED, null);
      mFeedId = getArguments().getString(ARG_ID_FEED, null);
    }
  }

  /**
   * Copies mRun into the views and does nothing when mRun is null. It runs either directly from
   * onViewCreated or from the fetch callback, so views are already bound. mRun.user and the logged
   * user are dereferenced without checks.
   */
  private void fillViewsData() {
    mUserLogged = UserLogged.getUserLogged();
    if (mRun != null) {
      // The author's thumbnail, premium badge and short name fill the header.
      ImageManager.loadImagePlaceHolderProfileFeed(mRun.user.getPhotoThumb(), mImageViewPhotoUser);

      if (mRun.user.isPremium()) {
        mLogoExcellence.setVisibility(View.VISIBLE);
      } else {
        mLogoExcellence.setVisibility(View.GONE);
      }

      mTextViewCardName.setText(mRun.user.getSortName());

      String label = getString(R.string.label_run_distance_with_unit,
          UnitsUtils.getUnitDistance(mRun.user.getDistanceUnit()));

      mMeasureValueDistance.setLabelText(label);
      // Tapping the header opens the run author's profile, using the author id held by mRun at the
      // time of the tap.
      mLayoutHeaderDataUser.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent goToUserProfile = new Intent(getActivity(), ProfileActivity.class);
          goToUserProfile.putExtra(ProfileActivity.ARGS_USER_ID, mRun.user.getIdUser());
          GATracker.trackEvent(getActivity(), "visit_other_alterio_profile_rd", new HashMap());
          startActivity(goToUserProfile);
        }
      });

      // Picks the flipper page. Child 1 is photo-only and is used when there is no map URL and no
      // map points but there is a photo. Child 0 is the map. With neither a map nor a photo the
      // whole flipper is hidden. For example, a null map, an empty map URL and a set photo give
      // child 1.
      if (TextUtils.isEmpty(mRun.getMapUrl()) && (mRun.map == null || mRun.map.size() <= 0)) {
        // this run has neither map nor map url
        if (runHavePhoto()) {
          setViewPagerData(1);
          mPhotoOnly.setVisibility(View.VISIBLE);
          // The full photo is preferred and gets the thumbnail as a placeholder. Otherwise
          // whichever of photo or thumbnail exists is loaded, with a default image on failure.
          if (!mRun.getPhoto().isEmpty() && !mRun.getPhotoThumb().isEmpty()) {
            ImageManager.loadImageWithThumb(mRun.getPhoto(), mRun.getPhotoThumb(), mPhotoOnly);
          } else if (!mRun.getPhoto().isEmpty()) {
            ImageManager.loadImage(mRun.getPhoto(), mPhotoOnly, R.drawable.image_default);
          } else {
            ImageManager.loadImage(mRun.getPhotoThumb(), mPhotoOnly, R.drawable.image_default);
          }
          mPhotoOnly.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              GATracker.trackScreen(getActivity(), "Photo_Profile");
              Intent goToViewGallery = new Intent(getContext(), ViewGalleryActivity.class);
              // The gallery receives only the photo URL and an empty run id.
              goToViewGallery.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, mRun.photo);
              goToViewGallery.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
              startActivity(goToViewGallery);
            }
          });
        } else {
          mViewFlipper.setVisibility(View.GONE);
        }
      } else {
        // this run has map or map url
        setViewPagerData(0);

        // Draws now only if the map is already ready. Otherwise onMapReady draws the route when
        // the map arrives.
        if (mGoogleMap != null) {
          drawRoute();
        }

        // On the map page the photo, if any, appears as a small preview that opens the same
        // gallery.
        if (runHavePhoto()) {
          mPreviewPhotoRun.setVisibility(View.VISIBLE);
          if (!mRun.getPhoto().isEmpty() && !mRun.getPhotoThumb().isEmpty()) {
            ImageManager.loadImageWithThumb(mRun.getPhoto(), mRun.getPhotoThumb(), mPreviewPhotoRun);
          } else if (!mRun.getPhoto().isEmpty()) {
            ImageManager.loadImage(mRun.getPhoto(), mPreviewPhotoRun, R.drawable.image_default);
          } else {
            ImageManager.loadImage(mRun.getPhotoThumb(), mPreviewPhotoRun, R.drawable.image_default);
          }
          mPreviewPhotoRun.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              GATracker.trackScreen(getActivity(), "Photo_Profile");
              Intent goToViewGallery = new Intent(getContext(), ViewGalleryActivity.class);
              goToViewGallery.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, mRun.photo);
              goToViewGallery.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
              startActivity(goToViewGallery);
            }
          });
        } else {
          mPreviewPhotoRun.setVisibility(View.GONE);
        }
      }

      /*
        is the run owned by the logged user?
       */
      final boolean isOwnRun = mRun != null && UserLogged.isUserLogged(mRun.user);

      // The edit button is a static field of RunDetailsActivity that may not be set. It is shown
      // only when the logged user owns this run.
      if (RunDetailsActivity.sFloatingActionButtonEditRun != null) {
        RunDetailsActivity.sFloatingActionButtonEditRun.setVisibility(
            isOwnRun ? View.VISIBLE : View.GONE);
      }

      // The splits toolbar appears when the run has splits or a truncated polyline, either one
      // being enough.
      if ((mRun.getSplits() != null && mRun.getSplits().size() > 0) || (mRun.polylineTruncated
          != null && !mRun.polylineTruncated.isEmpty())) {
        mLayoutToolbarSplits.setVisibility(View.VISIBLE);
      } else {
        mLayoutToolbarSplits.setVisibility(View.GONE);
      }

      // The count drives the wording, but names are read from the list, so the list must hold at
      // least min(count, 2) entries. For example, four tagged users with A first give "— with A
      // and 3 more.", since 3 is the tagged-user count minus one.
      if (mRun.getTaggedUsers_count() > 0) {
        if (mRun.getTaggedUsers_count() == 1) {
          mTextUsersTagged.setText(Html.fromHtml(
              " &mdash; <small>" + getContext().getString(R.string.with) + "</small> "
                  + " <strong>" + mRun.getTaggedUsers().get(0).getName() + "</strong>."));
        } else if (mRun.getTaggedUsers_count() == 2) {
          mTextUsersTagged.setText(Html.fromHtml(
              " &mdash; " + getContext().getString(R.string.with) + " "
                  + " <strong>" + mRun.getTaggedUsers().get(0).getName() + "</strong>"
                  + " "
                  + getContext().getString(R.string.and)
                  + " <strong>"
                  + mRun.getTaggedUsers().get(1).getName()
                  + "</strong>."));
        } else if (mRun.getTaggedUsers_count() > 2) {
          mTextUsersTagged.setText(Html.fromHtml(
              " &mdash; " + getContext().getString(R.string.with) + " "
                  + " <strong>" + mRun.getTaggedUsers().get(0).getName() + "</strong>"
                  + " "
                  + getContext().getString(R.string.and)
                  + " <strong>"
                  + (mRun.getTaggedUsers_count() - 1)
                  + " "
                  + getContext().getString(R.string.more)
                  + "</strong>."));
        }

        mTextUsersTagged.setVisibility(View.VISIBLE);

        mTextUsersTagged.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent goToUsersTagged = new Intent(getContext(), UsersTaggedActivity.class);
            goToUsersTagged.putExtra(UsersTaggedActivity.EXTRA_FEED_RUN, mRun);
            startActivity(goToUsersTagged);
          }
        });
      } else {
        mTextUsersTagged.setVisibility(View.GONE);
      }

      // Place and date come from the run. The date uses the logged user's distance unit, not the
      // author's.
      mTextViewCardPlace.setText(mRun.getLocationDisplay());

      mTextViewDate.setText(mRun.getStartDateRunDetails(mUserLogged.getDistanceUnit()));
      // A null result means the service is not among the known services.
      RunningServiceInfo serviceAppInfo = RunningServiceInfo.getServiceAppInfo(mRun.service);

      // Uses the service's own icon when one is known, and a fixed icon for "alterio". Any other
      // service keeps the layout's default image.
      if (serviceAppInfo != null) {
        mImageViewAppRunning.setImageResource(serviceAppInfo.getThumbnailRes());
      } else if (mRun.service != null && mRun.service.equals("alterio")) {
        mImageViewAppRunning.setImageResource(R.drawable.loader_icon);
      }

      // Replaces the unit label set near the top of this method, so the distance label ends up as
      // the plain ranking label.
      mMeasureValueDistance.setLabelText(getString(R.string.distance_ranking));
      // Distance, pace and speed are all suffixed with the logged user's unit rather than the run
      // owner's.
      mMeasureValueDistance.setValue(mRun.distanceDisplay + " " + UserLogged.getUserUnit());

      if (mRun.paceDisplay != null) {
        // Pace is shown only when paceDisplay exists. The view is otherwise left as the layout
        // defines it.
        mMeasureValuePace.setValue(mRun.paceDisplay.getFormattedOptimized() + " " + mStringMin + UserLogged.getUserUnit());
      }

      mMeasureValueDuration.setValue(mRun.durationDisplay);

      // Descriptions get clickable URLs and hashtags through LinkMovementMethod. The transparent
      // highlight stops tapped links from showing a coloured selection.
      if (mRun.getDescription() != null && !mRun.getDescription().equals("")) {
        mTextViewDescription.setHighlightColor(ContextCompat.getColor(getContext(),R.color.transparent));
        mTextViewDescription.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewDescription.setText(
            TextHelper.formatUrlHashtag(mRun.getDescription(), getContext()));
        mTextViewDescription.setVisibility(View.VISIBLE);
      } else {
        mTextViewDescription.setVisibility(View.GONE);
      }

      mEffortIndexBar.setEffortIndex(mRun.indexEffort);

      // Each optional metric below hides its whole row when the run's value is null, rather than
      // showing an empty value.
      if (mRun.startTime == null) {
        mLayoutStartTime.setVisibility(View.GONE);
      } else {
        mLayoutStartTime.setVisibility(View.VISIBLE);
        mTextViewStartTime.setText(mRun.getStartDateTime(UserLogged.getUserUnit(),
            mFormatDateStartStimeWithHypen));
      }

      if (mRun.speedDisplay == null) {
        mLayoutSpeed.setVisibility(View.GONE);
      } else {
        mLayoutSpeed.setVisibility(View.VISIBLE);
        // For example, a speed of "12.5" becomes "12.5 " followed by the speed unit for the logged
        // user's distance unit.
        String speedWithUnity = String.format("%s %s", mRun.speedDisplay,
            UnitsUtils.getUnitSpeed(mUserLogged.getDistanceUnit()));
        mTextViewRunDetailSpeed.setText(speedWithUnity);
      }

      if (mRun.calories == null) {
        mLayoutCalories.setVisibility(View.GONE);
      } else {
        mLayoutCalories.setVisibility(View.VISIBLE);
        // The calories value is cleaned by TextHelper before the "kcal" suffix is added.
        String calories = TextHelper.cleanTextWithNull(mRun.calories);
        mTextViewCalories.setText(String.format("%s kcal", calories));
      }

      if (mRun.weather == null) {
        mLayoutWeather.setVisibility(View.GONE);
      } else {
        mLayoutWeather.setVisibility(View.VISIBLE);
        mTextViewWeather.setText(Utils.formatWeather(getContext(), mRun.weather));
      }

      // Heart rate and elevation are never filled here. They always show a dash placeholder.
      mTextViewAvgHeartRate.setText(" - ");
      mTextViewMaxHeartRate.setText(" - ");
      mTextViewElevation.setText(" - ");

      // Same ownership test as isOwnRun, used to choose share visibility.
      boolean isLoggedOwner = UserLogged.isUserLogged(mRun.user);

      // Likes, favourites, comments and the splits and comment click handlers are all set only
      // when cardLikes exists. A run without cardLikes gets none of them.
      if (mRun != null && mRun.cardLikes != null) {
        mSocialComponentsLayout.setShareVisible(isLoggedOwner);
        mSocialComponentsLayout.setLikesVisible(true);
        mSocialComponentsLayout.setTextLikes(mRun.idRun, mRun.cardLikes.count, mRun.isLiked);
        mSocialComponentsLayout.setShareVisible(true);
        mSocialComponentsLayout.setShareEvent("run", mRun.idRun);

        mSocialComponentsLayout.setOnLikeButtonListener(new LikeClickListener());
        mSocialComponentsLayout.setOnFavouriteButtonListener(new FavouriteFeedClickListener());

        // The favourite icon reflects mFavIdFeed, and the button exists only when a feed id was
        // passed in.
        mSocialComponentsLayout.setIsFavourite(!TextUtils.isEmpty(mFavIdFeed));
        mSocialComponentsLayout.setFavouriteButtonVisible(mFeedId != null);

        mSocialComponentsLayout.setCommentsVisible(true);
        // The comment preview in the social bar opens the comments screen for this run id.
        mSocialComponentsLayout.prepareComment(mRun.commentGroup, new View.OnClickListener() {
          @Override public void onClick(View v) {
            onOpenComments(mRun.idRun);
          }
        });

        // The splits screen receives both the run and mIdRun. mIdRun is null for runs passed in as
        // objects.
        mLayoutToolbarSplits.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            GATracker.trackEvent(getContext(), "press_runs_more_details", new HashMap());
            Intent intent = new Intent(getContext(), ElevationSplitsActivity.class);
            intent.putExtra(ElevationSplitsActivity.ARG_RUN, mRun);
            intent.putExtra(ElevationSplitsActivity.ARG_RUN_ID, mIdRun);
            startActivity(intent);
          }
        });

        mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            onOpenComments(mRun.idRun);
          }
        });

        mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            onOpenComments(mRun.idRun);
          }
        });

        // Fills the last-comment preview and the comment label from the run's comment group.
        setCommentText(mRun);
      }
    }
  }

  /**
   * Child index 0 is the map page and 1 is the photo-only page, matching the choice made in
   * fillViewsData.
   */
  private void setViewPagerData(int page) {

    mViewFlipper.setDisplayedChild(page);
  }

  /**
   * Returns early when detached, because getActivity would be null. The screen is started through
   * the activity, so the activity receives the result first, and onActivityResult here sees it
   * only if the activity passes it on.
   */
  public void onOpenComments(String runCardId) {

    if (!isAdded()) {
      return;
    }

    GATracker.trackEvent(getContext(), "see_view_comments", "Run");
    Intent runDetailsCommentsIntent = new Intent(getActivity(), CommentsActivity.class);
    runDetailsCommentsIntent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, runCardId);
    /*
      Data Layer Track view comments
     */
    GATracker.trackEvent(getActivity(), "view_comments_cards_rd", new HashMap());
    getActivity().startActivityForResult(runDetailsCommentsIntent, REQUEST_CODE_COMMENTS_ADDED);
  }

  @Override protected int getLayoutResource() {
    return R.layout.fragment_run_detailsv2;
  }

  /**
   * Requests the map before any data, so the map and the run can arrive in either order. With
   * neither a run nor an ID nothing is filled.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    GATracker.trackScreen(getActivity(), "Run_Details");
    MPTracker.trackEvent(getActivity(), "Run_Details");
    setTitle(R.string.page_title_user_run_detail);

    initMap();

    // A missing parcelled run means it must be fetched by mIdRun, and the hyphenated start-time
    // format is then used.
    if (mRun == null) {
      mFormatDateStartStimeWithHypen = true;

      if (mIdRun != null && !mIdRun.isEmpty()) {
        // Without a network the helper shows an alert and the fragment stays empty, with no
        // request sent.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
          return;
        }

        showDialog(getString(R.string.loading), false);
        ProfileApiServer.getRunDetails(mIdRun, new Response.Listener<BaseModel<Run>>() {
          @Override public void onResponse(BaseModel<Run> response) {

            try {
              // The response can arrive after the fragment has been detached. Returning keeps
              // getString and getActivity from running on a detached fragment.
              if (!isAdded()) {
                return;
              }

              dismissDialog();
              mRun = response.data;

              // Send this run to activity (comment feature)
              if (mCallback != null) {
                // The activity gets the fetched run before the views are filled, so it has the run
                // even if filling throws.
                mCallback.onRunDetailsUpdated(mRun);
              }
              fillViewsData();
            } catch (Exception ex) {
              Crashlytics.logException(ex);
              if (!isAdded()) {
                return;
              }
              Toast.makeText(getContext(), getString(R.string.go_to_run_error), Toast.LENGTH_SHORT)
                  .show();
              getActivity().finish();
              ex.printStackTrace();
              LogUtils.LOGE(TAG, " Error try/catch get data run", ex);
            }
          }
        }, new Response.ErrorListener() {
          // A failed request shows the same error toast and closes the host activity once the
          // fragment is still attached.
          @Override public void onErrorResponse(VolleyError error) {
            Crashlytics.logException(error);
            NetworkHelper.showAppDev(TAG, error);

            if (!isAdded()) {
              return;
            }

            Toast.makeText(getContext(), getString(R.string.go_to_run_error), Toast.LENGTH_SHORT)
                .show();
            getActivity().finish();
            dismissDialog();
            LogUtils.LOGE(TAG, " Error getting data run", error);
          }
        }, TAG);
      }
    } else {
      mFormatDateStartStimeWithHypen = false;
      fillViewsData();
    }
  }

  /**
   * Opens the author's profile. It reads mRun.user directly, so it relies on the run having been
   * loaded.
   */
  @OnClick(R.id.button_go_to_profile) void onGoProfileButtonClicked(View view) {
    ViewHelper.blockViewShortTime(view);
    Intent goToUserProfile = new Intent(getActivity(), ProfileActivity.class);
    goToUserProfile.putExtra(ProfileActivity.ARGS_USER_ID, mRun.user.getIdUser());
    GATracker.trackEvent(getActivity(), "visit_other_alterio_profile_rd", new HashMap());

    startActivity(goToUserProfile);
  }

  /**
   * Requests the map asynchronously from the child map fragment if it is not ready yet.
   */
  private void initMap() {
    // The map fragment is a child looked up by id. getMapAsync later calls onMapReady on this
    // fragment.
    if (mGoogleMap == null) {
      mWorkaroundMapFragment =
          ((WorkaroundMapFragment) (getChildFragmentManager().findFragmentById(
              R.id.fragment_google_maps)));
      mWorkaroundMapFragment.getMapAsync(this);
    }
  }

  /**
   * Draws the route for mRun and returns early when there is no encoded polyline and no point
   * list. Callers must make sure mGoogleMap is set.
   */
  private void drawRoute() {
    if (mRun == null || (TextUtils.isEmpty(mRun.polyline) && mRun.map == null)) {
      return;
    }

    // A thick black line under a thinner green line gives an outlined route. The black one is
    // added to the map first, so the green one draws on top.
    PolylineOptions pathOptions = new PolylineOptions().color(
        getResources().getColor(android.R.color.black)).width(10f);

    PolylineOptions colorOptions = new PolylineOptions().color(
        getResources().getColor(R.color.green_wasabi)).width(5f);

    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

    List<LatLng> coordinates = new ArrayList<LatLng>();

    // The encoded polyline takes priority. It is URL-decoded before PolyUtil decodes it into
    // points, and the map point list is used only when the polyline is empty.
    if (!TextUtils.isEmpty(mRun.polyline)) {
      coordinates = PolyUtil.decode(URLDecoder.decode(mRun.polyline));
    } else if (mRun.map != null && mRun.map.size() > 0) {
      for (MapPoint mapPoint : mRun.map) {
        coordinates.add(new LatLng(mapPoint.getLatitude(), mapPoint.getLongitude()));
      }
    }

    // With no points there are no markers, no lines and no camera move, and map clicks stay
    // ignored.
    if (coordinates.size() == 0) {
      return;
    }

    for (LatLng point : coordinates) {
      boundsBuilder.include(point);
      colorOptions.add(point);
      pathOptions.add(point);
    }

    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);


    // The start flag goes on the first point and the finish flag on the last. A one-point route
    // places both at the same spot.
    mGoogleMap.addMarker(new MarkerOptions().position(coordinates.get(0))
        .title(getString(R.string.start))
        .icon(
            BitmapDescriptorFactory.fromResource(R.drawable.ic_start_flag_runs)));

    mGoogleMap.addMarker(new MarkerOptions().position(coordinates.get(coordinates.size() - 1))
        .title(getString(R.string.finish))
        .icon(
            BitmapDescriptorFactory.fromResource(R.drawable.ic_finish_flag_runs)));

    mGoogleMap.addPolyline(pathOptions);
    mGoogleMap.addPolyline(colorOptions);

    // The camera fits every route point, with 100 pixels of padding around the bounds.
    CameraUpdate cameraUpdate =
        CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100);

    // newLatLngBounds throws if the map view has not been laid out yet. The click handler is set
    // after the animation, so a failed animation leaves the earlier no-op click handler in place.
    try {
      mGoogleMap.animateCamera(cameraUpdate);

      // Replaces the no-op click handler from onMapReady, so a tap on a drawn route opens the full
      // map screen with the run.
      mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
        @Override public void onMapClick(LatLng latLng) {
          Intent intent = new Intent(getContext(), MapRunActivity.class);
          intent.putExtra("run", mRun);
          startActivity(intent);
        }
      });
    } catch (Exception e) {
      Crashlytics.logException(e);
      e.printStackTrace();
    }
  }

  /**
   * Resets the comment area to the "be the first" label and a hidden preview, then fills it when a
   * last comment exists. Running it again after new comments arrive replaces the old state fully.
   */
  private void setCommentText(Run run) {
    Context context = mTextViewCommentLabel.getContext();
    String replaceTextLabelComment = context.getString(R.string.comment_by_first_commenting);

    mViewLayoutComment.setVisibility(View.GONE);
    mViewLayoutComment.setTag(run.idRun);
    mTextViewCommentLabel.setTag(run.idRun);
    mTextViewCommentLabel.setText(replaceTextLabelComment);

    // With no comment group or no last comment, the reset state stays in place.
    if (run.commentGroup == null || run.commentGroup.lastComment == null) {
      return;
    }

    // Any exception, such as a comment without a user, is logged, and whatever was set before it
    // stays.
    try {
      Comment comment = run.commentGroup.lastComment;
      String commentText = comment.comment;
      String nameOwnerComment = comment.user.getName();
      String photoOwnerComment = run.commentGroup.lastComment.user.getPhotoThumb();
      int comments_count = run.commentGroup.total_hits;

      // The label depends on total_hits. For example, 1 gives the single-comment text and 5 gives
      // the see-more text with 5. Zero or less keeps the default label even though the preview is
      // shown.
      if (comments_count == 1) {
        replaceTextLabelComment =
            context.getString(R.string.comment_view_one_comment, comments_count);
      } else if (comments_count > 1) {
        replaceTextLabelComment =
            context.getString(R.string.comments_see_more, comments_count);
      }

      mTextViewCommentDescribed.setText(commentText);
      // Long comments are cut at four lines with a trailing ellipsis.
      mTextViewCommentDescribed.setMaxLines(4);
      mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
      mTextViewNameComment.setText(nameOwnerComment);

      ImageManager.loadImagePlaceHolderProfileFeed(photoOwnerComment, mImageViewUserPhoto);
      mViewLayoutComment.setVisibility(View.VISIBLE);
      mTextViewCommentLabel.setText(replaceTextLabelComment);
    } catch (Exception ex) {
      Crashlytics.logException(ex);
      LogUtils.LOGE(TAG, "JSON Exception: " + ex);
    }
  }

  /**
   * True when either the full photo or its thumbnail is non-empty.
   */
  private boolean runHavePhoto() {
    return !TextUtils.isEmpty(mRun.photo) || !TextUtils.isEmpty(mRun.photoThumb);
  }

  /**
   * Stores the map, turns off zoom controls and the map toolbar, and draws the route right away if
   * the run is already loaded.
   */
  @Override public void onMapReady(GoogleMap googleMap) {
    if (googleMap != null) {
      mGoogleMap = googleMap;
      mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
      mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

      // Touching the map stops the root ScrollView from intercepting the gesture, so the map can
      // be panned inside the scrolling page.
      mWorkaroundMapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
        @Override public void onTouch() {
          mScrollViewRoot.requestDisallowInterceptTouchEvent(true);
        }
      });

      mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
      // Clicks do nothing until drawRoute installs the handler that opens the full map.
      mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
        @Override public void onMapClick(LatLng latLng) {
          // Clicks are ignored until a route has been drawn
        }
      });

      if (mRun != null) {
        drawRoute();
      }
    }
  }

  /**
   * Acts only on an OK result from the comments screen that carries a comment group. It swaps the
   * run's comment group, refreshes the preview and passes the run on to the activity.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Data comes from activity
    if (requestCode == REQUEST_CODE_COMMENTS_ADDED
        && resultCode == Activity.RESULT_OK
        && data != null
        && data.getExtras() != null
        && data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT) != null) {

      CommentGroup commentGroup =
          data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT);

      // Without a run there is nothing to update, but the activity is still notified, with a null
      // run.
      if (mRun != null) {
        mRun.setCommentGroup(commentGroup);
        setCommentText(mRun);
      }

      // Send this run to activity (comment feature), updating...
      if (mCallback != null) {
        mCallback.onRunDetailsUpdated(mRun);
      }
    }
  }

  /**
   * Adds the feed to favourite list
   */
  private void addFeedToFavourite() {
    RunsFeedApiServer.addFeedToFavourite(mFeedId, new Response.Listener<String>() {
      @Override public void onResponse(String response) {

        try {
          GATracker.trackEvent(getContext(), "save_content", "run");
          JSONObject jo = new JSONObject(response);
          JSONObject jsonData = jo.getJSONObject("data");

          // if data.feed, we have favourited the feed
          if (jsonData.has("feed")) {
            // Only the favourite id of the returned feed is kept.
            Feed f = JacksonMapper.objectOrThrow(jsonData.getString("feed"), Feed.class);
            mFavIdFeed = f.getIdFav();
            // Send to activity to update Feed details favourited
            if (mCallback != null) {
              mCallback.onFavChanged(mFavIdFeed);
            }
            // Show layout indicating that feed has been favourited
            mSocialComponentsLayout.showLayoutFeedFavourited();
          }
        } catch (Exception e) {
          e.printStackTrace();
          Crashlytics.logException(e);
        } finally {
          // Whether the request succeeded or failed, the button is synced to mFavIdFeed, so a
          // failed parse shows the previous state again.
          mSocialComponentsLayout.setIsFavourite(!TextUtils.isEmpty(mFavIdFeed));
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Crashlytics.logException(error);
        // On a network error mFavIdFeed is unchanged, so the button goes back to its state before
        // the click.
        mSocialComponentsLayout.setIsFavourite(!TextUtils.isEmpty(mFavIdFeed));
      }
    }, TAG);
  }

  /**
   * Removes the favourite with the stored id. On success the id becomes "", the activity is told,
   * and the button shows as not favourited.
   */
  private void deleteFeedFromFavourite() {
    RunsFeedApiServer.removeFeedFromFavourite(mFavIdFeed, new Response.Listener<String>() {
      @Override public void onResponse(String response) {

        try {
          GATracker.trackEvent(getContext(), "delete_content", "run");
          mFavIdFeed = "";

          // Send to activity to update Feed details
          if (mCallback != null) {
            mCallback.onFavChanged(mFavIdFeed);
          }
        } catch (Exception e) {
          e.printStackTrace();
          Crashlytics.logException(e);
        } finally {
          mSocialComponentsLayout.setIsFavourite(!TextUtils.isEmpty(mFavIdFeed));
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        Crashlytics.logException(error);
        // The id is kept when the request fails, so the button shows as favourited again.
        mSocialComponentsLayout.setIsFavourite(!TextUtils.isEmpty(mFavIdFeed));
      }
    }, TAG);
  }

  /**
   * Contract for the host activity. It is called with every new Run object this fragment holds and
   * every new favourite id, "" meaning not favourited.
   */
  public interface OnRunDetailsListener {
    void onRunDetailsUpdated(Run run);
    void onFavChanged(String mFavIdFeed);
  }

  /**
   * Toggles the favourite. A stored favourite id means remove, and none means add.
   */
  private class FavouriteFeedClickListener implements SocialComponentsLayout.OnFavouriteButtonListener {
    FavouriteFeedClickListener() {

    }

    @Override public void onFavouriteValidated(View view) {
      if (!TextUtils.isEmpty(mFavIdFeed)) {
        deleteFeedFromFavourite();
      } else {
        addFeedToFavourite();
      }
    }

    /**
     * Tapping the favourited notice opens the saved-content list.
     */
    @Override public void onClickViewFavourited(View view) {
      Intent savedContent = new Intent(getContext(), SavedContentListActivity.class);
      startActivity(savedContent);
    }
  }

  /**
   * Sends a like for the current run. The server answers with the whole updated run, which
   * replaces mRun rather than only its like fields.
   */
  private class LikeClickListener implements SocialComponentsLayout.OnLikeButtonListener {
    public LikeClickListener() {

    }

    @Override public void onLikeValidated(View view) {
      GATracker.trackEvent(getActivity(), "like_card_rd", new HashMap());
      AlterioApiHandler.getInstance(view.getContext())
          .likeItem("run", mRun.idRun, new Response.Listener<String>() {
            @Override public void onResponse(String response) {

              try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonData = jsonObject.getJSONObject("data");

                // The new run replaces mRun and goes to the activity before the like count and
                // state are refreshed from it.
                Run runUpdated = JacksonMapper.objectOrThrow(jsonData.toString(), Run.class);

                mRun = runUpdated;

                // Send to activity to update Run Details
                if (mCallback != null) {
                  mCallback.onRunDetailsUpdated(mRun);
                }

                mSocialComponentsLayout.setTextLikes(mRun.idRun, mRun.cardLikes.count,
                    mRun.isLiked);
              } catch (Exception e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, " Error parsing and replace card runs", e);
              }
            }
          }, new Response.ErrorListener() {
            // On error the like display is restored from the unchanged mRun, undoing any change
            // the social bar made when tapped.
            @Override public void onErrorResponse(VolleyError error) {
              Crashlytics.logException(error);
              LogUtils.LOGE(TAG, " Error liking run details ", error);

              if (!isAdded()) {
                return;
              }
              mSocialComponentsLayout.setTextLikes(mRun.idRun, mRun.cardLikes.count,
                  mRun.isLiked);
            }
          });
    }
  }
}
