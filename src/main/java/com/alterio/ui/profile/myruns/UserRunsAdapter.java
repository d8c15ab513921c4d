/*
 * Feeds a RecyclerView with a user's run history, in which each item is a month summary, a run
 * card, a premium button, a filters card, or any other object shown as an empty layout.
 * getItemViewType picks a type code from the item's class, and onCreateViewHolder inflates the
 * matching holder. Each holder's populate fills its views from the item and wires clicks back to
 * the OnRunsAdapterListener given at construction. Run cards also send likes straight to the API
 * and, on success, swap the parsed Run into the list at the same position. The filters card keeps
 * its views and listener in static fields, so setFilters updates whichever card was populated most
 * recently.
 */
package com.alterio.ui.profile.myruns;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.MonthHistory;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.CardFiltersMyRuns;
import com.alterio.models.runsfeed.CardPremiumFeed;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.models.runsfeed.StaticGoogleMapImage;
import com.alterio.tracker.GATracker;
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter;
import com.alterio.ui.profile.myposts.UsersTaggedActivity;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.ui.widget.timeline.RunMapImagesLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UnitsUtils;
import com.alterio.utils.UrlSigner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class UserRunsAdapter extends BaseFeedRecyclerAdapter<BaseFeedRecyclerAdapter.BaseFeedViewHolder, Object> {

    public final static String TAG = "UserRunsAdapter";

    /**
     * Type codes returned by getItemViewType and switched on in onCreateViewHolder; they only need
     * to be distinct, and 3 stands for any item class the adapter does not recognise.
     */
    private static final int TYPE_UNKWNOWN = 3, TYPE_HEADER = 0, TYPE_BODY = 1, TYPE_BUTTON_PREMIUM = 2, TYPE_FILTERS = 4;

    /**
     * Appended as the key parameter of the static map URLs that getMapUrl builds.
     */
    private static final String MAPS_API_KEY = "YOUR_MAPS_API_KEY";

    // Build flavor; map URLs are signed on the live and qa builds
    private static final String BUILD_FLAVOR = "live";

    /**
     * Receives every run, comment and premium-button action; onAttachedToRecyclerView refuses to
     * proceed when it is null.
     */
    private OnRunsAdapterListener mCallback;

    /**
     * Derived once from the logged-in user's unit in the constructor; header rows put it in their
     * distance label, so a unit change made later does not reach this adapter instance.
     */
    private String mUserLoggedUnitDistance;

    /**
     * Context given to the constructor; run cards use it for colors, URL preview formatting,
     * description formatting and starting the web view activity.
     */
    private Context mContext;

    /**
     * Actions the hosting screen carries out for the list. The position passed is that of the row
     * which raised the action. onDeleteRun and onReportRun receive only the run id, while the
     * other run actions also receive the Run.
     */
    interface OnRunsAdapterListener {

        void onOpenRunDetails(int position, Run run);

        void onOpenComments(int position, String id, Run run);

        void onReportRun(int position, String id);

        void onEditRun(int position, Run run);

        void onDeleteRun(int position, String idRun);

        /**
         * Raised by the premium button row with the position that row was bound to.
         */
        void onClickMoreRuns6Months(int pos);

    }

    /**
     * Reads the user's distance unit here, so UserLogged must already hold a user unit when the
     * adapter is created.
     */
    UserRunsAdapter(@NonNull OnRunsAdapterListener pCallback, Context context) {
        mContext = context;
        mCallback = pCallback;
        mUserLoggedUnitDistance = UnitsUtils.getUnitDistance(UserLogged.getUserUnit());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView pRecyclerView) {
        super.onAttachedToRecyclerView(pRecyclerView);
        // Fails as soon as the adapter is attached without a listener, before any run-card click
        // handler can dereference it.
        if (mCallback == null) {
            throw new RuntimeException("OnRunsFeedAdapterListener not implemented");
        }
    }

    @Override
    public int getItemViewType(int position) {

        // An item that matches none of the checks, including a null item since instanceof is false
        // for null, falls through to the unknown type.
        if (getItem(position) instanceof MonthHistory) {
            return TYPE_HEADER;
        } else if (getItem(position) instanceof Run) {
            return TYPE_BODY;
        } else if (getItem(position) instanceof CardPremiumFeed) {
            return TYPE_BUTTON_PREMIUM;
        } else if (getItem(position) instanceof CardFiltersMyRuns) {
            return TYPE_FILTERS;
        } else {
            return TYPE_UNKWNOWN;
        }

    }

    @Override
    public BaseFeedViewHolder onCreateViewHolder(ViewGroup pViewGroup, int pViewType) {

        // Each type inflates its own layout; unrecognised items get an empty layout, so an
        // unexpected object still produces a row.
        if (pViewType == TYPE_HEADER) {

            return new HeaderViewHolder(inflate(pViewGroup, R.layout.layout_header_my_runs));

        } else if (pViewType == TYPE_BODY) {

            return new RunViewHolder(inflate(pViewGroup, R.layout.layout_item_my_run));

        } else if (pViewType == TYPE_BUTTON_PREMIUM) {

            return new ButtonPremiumViewHolder(inflate(pViewGroup, R.layout.layout_item_card_premium));

        } else if (pViewType == TYPE_FILTERS) {

            return new CardFiltersViewHolder(inflate(pViewGroup, R.layout.layout_item_card_filters_runs));

        } else {
            return new UnknowViewHolder(inflate(pViewGroup, R.layout.activity_empty));
        }
    }

    @Override
    public void onBindViewHolder(BaseFeedViewHolder pBaseFeedViewHolder, int i) {

    }

    /**
     * Month summary row: a title plus total runs, distance, average pace and total time, all taken
     * from a MonthHistory.
     */
    class HeaderViewHolder extends BaseFeedViewHolder<MonthHistory> {

        @BindView(R.id.textview_month)
        TextView mTextViewTitle;

        @BindView(R.id.mesaurevalue_total_runs)
        MeasureValueLayout mMeasureValueTotalRuns;

        @BindView(R.id.mesaurevalue_distance)
        MeasureValueLayout mMeasureValueDistance;

        @BindView(R.id.mesaurevalue_average_pace)
        MeasureValueLayout mMeasureValueAveragePace;

        @BindView(R.id.mesaurevalue_total_time)
        MeasureValueLayout mMeasureValueTotalTime;

        public HeaderViewHolder(View pV) {
            super(pV);
            // Fills the @BindView fields from pV; populate relies on all of them being set.
            ButterKnife.bind(this, pV);

        }

        @Override
        public void populate(MonthHistory pMonthHistory, int i) {
            Context mContext = mTextViewTitle.getContext();
            Calendar cal = Calendar.getInstance();
            // MonthHistory.month is passed to getMonthName minus one, so a month value of 3 is
            // looked up as index 2.
            String month = DateHelper.getMonthName(pMonthHistory.month - 1);
            // The year is appended only for months from a year earlier than the current one: such
            // a record shows "Name, year", while a record from the current year shows the name
            // alone.
            String title = (cal.get(Calendar.YEAR) > pMonthHistory.year) ? month + ", " + pMonthHistory.year : month;
            mTextViewTitle.setText(title);
            // numRuns becomes text through string concatenation; the distance, pace and duration
            // values arrive already formatted.
            mMeasureValueTotalRuns.setValue(pMonthHistory.numRuns + "");
            // The label embeds the unit cached in the adapter constructor, not the one read live
            // from UserLogged.
            mMeasureValueDistance.setLabelText(mContext.getString(R.string.label_run_distance_with_unit, mUserLoggedUnitDistance));
            mMeasureValueDistance.setValue(pMonthHistory.distanceDisplay);
            mMeasureValueAveragePace.setValue(pMonthHistory.paceDisplay);
            mMeasureValueTotalTime.setValue(pMonthHistory.durationDisplay);

        }

        @Override
        public void updateViewSocialComponents(MonthHistory pMonthHistory, int pI) {

        }

    }

    /**
     * Single-button row that asks the listener to load more runs.
     */
    class ButtonPremiumViewHolder extends BaseFeedViewHolder<Object> {

        @BindView(R.id.layout_button_more_runs)
        Button mLayoutPremium;

        public ButtonPremiumViewHolder(View pV) {
            super(pV);
            ButterKnife.bind(this, pV);
        }

        @Override
        public void populate(final Object pObject, final int position) {

            // The listener is replaced on every bind and captures the position from that bind.
            mLayoutPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (mCallback != null) {
                        mCallback.onClickMoreRuns6Months(position);
                    }
                }
            });

        }

        @Override
        public void updateViewSocialComponents(Object pObject, int i) {

        }
    }


    /**
     * Filters card. Its views and listener live in static fields shared by every instance, so the
     * static setFilters acts on the card populated most recently and depends on populate having
     * run at least once.
     */
    static class CardFiltersViewHolder extends BaseFeedViewHolder<Object> {

        interface OnFiltersMyRunsListener {

            void onFiltersClicked();

            void onFiltersClear();
        }

        /**
         * Set from outside through setsListener; both click handlers check it for null, so the
         * card can be shown before any listener exists.
         */
        private static OnFiltersMyRunsListener sListener;
        private static RelativeLayout sLayoutRoot;
        private static ImageView mIconClearFilters;
        private static CustomTextView mTitlefilters;

        static void setsListener(OnFiltersMyRunsListener sListener) {
            CardFiltersViewHolder.sListener = sListener;
        }

        CardFiltersViewHolder(View pV) {
            super(pV);
        }

        @Override
        public void populate(Object pObject, int i) {
            // Views are looked up again on each populate and stored statically, replacing those of
            // any card populated earlier.
            sLayoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout_container);
            mTitlefilters = (CustomTextView) itemView.findViewById(R.id.title_filters);
            mIconClearFilters = (ImageView) itemView.findViewById(R.id.clear_filters);

            mIconClearFilters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (sListener != null) {
                        sListener.onFiltersClear();
                    }
                }
            });

            sLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (sListener != null) {
                        sListener.onFiltersClicked();
                    }
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Object pObject, int i) {

        }

        /**
         * A null date together with a count of zero shows the plain title and hides the clear
         * icon. Any other pair shows the icon and formats the title with the date and the count;
         * for example, a date plus a count of 2 gives the formatted title with both values and a
         * visible icon.
         */
        static void setFilters(String filterDate, int filterCount) {

            try {

                if (filterDate == null && filterCount == 0) {
                    mIconClearFilters.setVisibility(View.GONE);
                    mTitlefilters.setText(sLayoutRoot.getContext().getString(R.string.filter_runs_title));
                } else {
                    mIconClearFilters.setVisibility(View.VISIBLE);
                    mTitlefilters.setText(sLayoutRoot.getContext().getString(R.string.filters_runs_date, filterDate, String.valueOf(filterCount)));
                }


            } catch (Exception e) {
                // If populate has not yet stored the static views they are still null here; the
                // resulting exception is printed and reported to Crashlytics instead of
                // propagating.
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }

    }

    /**
     * Run card made of a user header with an options menu, a map or photo, an optional link
     * preview, pace, duration and distance values, likes, comments, a description and tagged
     * users. It implements the header's options callbacks and forwards them to the adapter
     * listener.
     */
    class RunViewHolder extends BaseFeedViewHolder<Run> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview)
        CardView mCardView;

        @BindView(R.id.carduserinfoheader_run)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.runmapimageslayout_run)
        RunMapImagesLayout mRunMapImagesLayout;

        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mValueAveragePace;

        @BindView(R.id.measurevalue_duration)
        MeasureValueLayout mValueDuration;

        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mValueDistance;

        @BindView(R.id.textUsersTagged)
        TextView mTextViewUsersTagged;

        @BindView(R.id.socialcomponents_run)
        SocialComponentsLayout mSocialComponentsRun;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.description_run)
        TextView mTextViewDescriptionRun;
        @BindView(R.id.url_preview)
        UrlPreviewLayout mUrlPreview;

        /**
         * The run most recently passed to populate or updateViewSocialComponents. Handlers that
         * read this field use whatever run it holds when they fire, not necessarily the run from
         * the bind that created them.
         */
        private Run mRun;
        /**
         * Comment total recorded at the last render; updateViewSocialComponents compares the new
         * total against it to decide whether to redraw the last comment.
         */
        private int mCountComments;

        // Constants

        private final String mStringMin = "min/";

        /**
         * Default Constructor.
         *
         * @param pView
         */
        RunViewHolder(View pView) {
            super(pView);

            ButterKnife.bind(this, pView);
        }

        @Override
        public void populate(final Run pRun, final int position) {
            // Stored first because getStartDate, getMapUrl and setUsersTagged read mRun instead of
            // taking the run as a parameter.
            mRun = pRun;

            mCardUserInfoHeader.setUser(pRun.user);
            mCardUserInfoHeader.setUserPlace(pRun.getLocationDisplay());

            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            // The first argument is true only when the run author's id equals the logged-in user's
            // id.
            mCardUserInfoHeader.setButtonOptionsFeed(pRun.user.getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "Run", position);
            // Formatted with the distance unit read from UserLogged at bind time, not with the
            // adapter's cached unit label.
            String startDate = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(startDate);

            // A static map image supplied with the run takes priority; otherwise a URL is built
            // from the run's polyline, and that URL is empty when the run has no polyline.
            if (pRun.getMapStatic() != null && pRun.getMapStatic().size() > 0) {

                StaticGoogleMapImage staticGoogleMapImage = pRun.getMapStatic().get(0);
                mRunMapImagesLayout.setMapUrl(staticGoogleMapImage.getUrl());

            } else {
                mRunMapImagesLayout.setMapUrl(getMapUrl());
            }

            mRunMapImagesLayout.setImage(pRun.photo);
            mRunMapImagesLayout.setImageThumb(pRun.photoThumb);
            mRunMapImagesLayout.show();

            final ArrayList<String> arrayUrls;
            // The link preview can appear only for runs that have neither a route polyline nor a
            // photo. For those runs, the URLs found in the description decide what is shown.
            if ((mRun.polyline != null && !mRun.polyline.isEmpty()) || (mRun.photo != null && !mRun.photo.isEmpty())) {
                mUrlPreview.setVisibility(View.GONE);
            } else if (mRun.getDescription() != null && !mRun.getDescription().isEmpty()) {

                arrayUrls = TextHelper.getUrls(mRun.getDescription());
                if (arrayUrls != null && arrayUrls.size() > 0) {

                    // If any description URL points to a photo, the first such URL becomes the
                    // card image and the link preview stays hidden.
                    ArrayList<String> urlsPhoto = TextHelper.getUrlPhotos(arrayUrls);
                    if (urlsPhoto.size() > 0) {
                        mRunMapImagesLayout.setImage(urlsPhoto.get(0));
                        mRunMapImagesLayout.show();
                        mUrlPreview.setVisibility(View.GONE);
                    } else {
                        // Preview data already stored on the run is rendered directly; otherwise
                        // the first URL is handed to the preview layout, together with a listener
                        // that stores the fetched result on the run.
                        if (mRun.getDataUrlPreview() != null) {
                            mUrlPreview.showDataInLayout(mRun.getDataUrlPreview().getPreviewFormat(mContext));
                        } else {
                            mUrlPreview.setUrl(arrayUrls.get(0).toString());
                            mUrlPreview.show();
                            mUrlPreview.setListener(new UrlPreviewLayout.onPreviewUrlObtainer() {
                                @Override
                                public void OnPreviewUrlData(DataUrlPreview dataUrlPreview) {
                                    // Stores the fetched preview when the run has none, or when
                                    // the stored one has a non-null URL that differs from the
                                    // fetched one. A stored preview whose URL is null is kept.
                                    // Once data is stored, later binds take the direct rendering
                                    // path above.
                                    if (mRun.getDataUrlPreview() == null || (mRun.getDataUrlPreview().getUrl() != null && !mRun.getDataUrlPreview().getUrl().equals(dataUrlPreview.getUrl()))) {
                                        mRun.setDataUrlPreview(dataUrlPreview);
                                    }
                                }

                                @Override
                                public void OnClickInPreview() {
                                    // Opens a page only after preview data with a URL has been
                                    // stored on the run. The tracked event records the first
                                    // description URL, while the page opened is the stored preview
                                    // URL.
                                    if (mRun != null && mRun.getDataUrlPreview() != null && mRun.getDataUrlPreview().getUrl() != null) {
                                        GATracker.trackEvent(mContext, "visit_url", arrayUrls.get(0).toString());
                                        Intent intent = new Intent(mContext, WebViewNavigatorActivity.class);
                                        intent.putExtra("url", mRun.getDataUrlPreview().getUrl());
                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when
                                        // mContext is not an Activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }

                                }

                            });
                        }
                        mUrlPreview.setVisibility(View.VISIBLE);
                    }
                } else {
                    mUrlPreview.setVisibility(View.GONE);
                }
            } else {
                mUrlPreview.setVisibility(View.GONE);
            }


            // A single tap opens the run details. A double tap installs a like listener for this
            // position on the social bar and sends the like request.
            mRunMapImagesLayout.setListener(new RunMapImagesLayout.OnRunMapImagesLayoutListener() {
                @Override
                public void onSingleClick(View pView) {
                    ViewHelper.blockViewShortTime(pView);
                    mCallback.onOpenRunDetails(position, mRun);
                }

                @Override
                public void onDoubleClick(View pView) {
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeClickListener(position));
                    likeDoubleClick(position, mCardView.getContext());
                }
            });

            // Distance and pace take their unit text from UserLogged.getUserUnit() at bind time,
            // while the header row uses the label cached in the adapter constructor.
            mValueDistance.setLabelText(mValueDistance.getContext().getString(R.string.distance_ranking));
            mValueDistance.setValue(mRun.distanceDisplay + " " + UserLogged.getUserUnit());

            mValueDuration.setLabelText(mValueDuration.getContext().getString(R.string.duration).toUpperCase());
            mValueDuration.setValue(mRun.durationDisplay);

            mValueAveragePace.setLabelText(mValueAveragePace.getContext().getString(R.string.average_pace).toUpperCase());
            mValueAveragePace.setValue(mRun.paceDisplay.getFormattedOptimized() + " " + mStringMin + UserLogged.getUserUnit());

            /**
             * Handles Social Components initialization logic
             */
            mSocialComponentsRun.setTextLikes(mRun.idRun, mRun.cardLikes, mRun.isLiked);
            // This handler looks up the row's position when it is tapped and re-reads the run from
            // the adapter's list at that position; prepareComment is called again further down
            // with a second handler.
            mSocialComponentsRun.prepareComment(mRun.commentGroup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    int position = RunViewHolder.this.getAdapterPosition();
                    Run run = (Run) getItem(position);
                    mCallback.onOpenComments(position, run.idRun, run);
                }
            });
            mSocialComponentsRun.setShareEvent("run", mRun.idRun);
            mSocialComponentsRun.setShareVisible(true);
            mSocialComponentsRun.setLikesVisible(true);

            // Only when likes exist does this set mCountComments, to the comment group's total or
            // to 0 without a group (for example, 3 comments give 3), and then redraw the likes
            // text from the numeric count.
            if (mRun.cardLikes != null) {
                mCountComments = mRun.commentGroup != null ? mRun.commentGroup.total_hits : 0;
                mSocialComponentsRun.setTextLikes(mRun.idRun, mRun.cardLikes.count, mRun.isLiked);
            }

            if (mRun.getDescription() != null && !mRun.getDescription().equals("")) {
                // A transparent highlight color hides the highlight that LinkMovementMethod shows
                // while a link in the description is pressed.
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }

            mSocialComponentsRun.setCommentsVisible(true);


            setUsersTagged();

            // Single taps on the description do nothing, so tapping plain text does not open the
            // details; a double tap likes the run exactly as a double tap on the card does.
            mTextViewDescriptionRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {

                }

                @Override
                public void onDoubleClick(View v) {
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeClickListener(position));
                    likeDoubleClick(position, mCardView.getContext());

                }
            });

            // Same single-tap and double-tap behaviour as the map area.
            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    mCallback.onOpenRunDetails(position, mRun);
                }

                @Override
                public void onDoubleClick(View v) {
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeClickListener(position));
                    likeDoubleClick(position, mCardView.getContext());
                }
            });


            // Second prepareComment call, whose handler shows an alert and stops when the network
            // check fails, and otherwise uses the holder's adapter position at click time.
            mSocialComponentsRun.prepareComment(mRun.commentGroup, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    mCallback.onOpenComments(getAdapterPosition(), mRun.idRun, mRun);
                }
            });

            // Default handler for the like button, tied to the position from this bind.
            mSocialComponentsRun.setOnLikeButtonListener(new LikeClickListener(position));
            // The comment preview starts hidden, and setCommentText shows it only when the run has
            // a last comment.
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(pRun, position);

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                        return;
                    }
                    // The position comes from the tag that setCommentText stored on this view
                    // during the last render, while the run is the one captured at this bind.
                    int position = (int) view.getTag(R.id.runsfeed_position);
                    mCallback.onOpenComments(position, pRun.idRun, pRun);
                }
            });

            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                        return;
                    }
                    int position = (int) view.getTag(R.id.runsfeed_position);
                    mCallback.onOpenComments(position, pRun.idRun, pRun);
                }
            });

        }

        /**
         * Builds the "with ..." line from the tagged users, chosen by the tagged count, and makes
         * it open the tagged-users screen; with no list or a count of 0 the line is hidden.
         */
        private void setUsersTagged() {
            if (mRun.getTaggedUsers() != null && mRun.getTaggedUsers_count() > 0) {

                if (mRun.getTaggedUsers_count() == 1) {
                    // Names are HTML-escaped before they reach Html.fromHtml, so a name is shown
                    // as text rather than read as markup; one tagged user shows "with Name.".
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; <small>" + mCardView.getContext().getString(R.string.with) + "</small>  <strong>" + TextUtils.htmlEncode(String.valueOf(mRun.getTaggedUsers().get(0).getName())) + "</strong>."));
                } else if (mRun.getTaggedUsers_count() == 2) {
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + mCardView.getContext().getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mRun.getTaggedUsers().get(0).getName())) + "</strong> " + mCardView.getContext().getString(R.string.and) + " <strong>" + TextUtils.htmlEncode(String.valueOf(mRun.getTaggedUsers().get(1).getName())) + "</strong>."));
                } else if (mRun.getTaggedUsers_count() > 2) {
                    // With three or more tagged users, the first name is followed by the list size
                    // minus one; for example, four users show the first name and "3 more". The
                    // count selects this branch, but the number shown comes from the list size.
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + mCardView.getContext().getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mRun.getTaggedUsers().get(0).getName())) + "</strong> " + mCardView.getContext().getString(R.string.and) + " <strong>" + (mRun.getTaggedUsers().size() - 1) + " " + mCardView.getContext().getString(R.string.more) + "</strong>."));
                }

                mTextViewUsersTagged.setVisibility(View.VISIBLE);

                // Tapping opens the tagged-users screen with the whole run passed as an extra.
                mTextViewUsersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mCardView.getContext(), UsersTaggedActivity.class);
                        intent.putExtra(UsersTaggedActivity.EXTRA_FEED_RUN, mRun);
                        mCardView.getContext().startActivity(intent);
                    }
                });
            } else {
                mTextViewUsersTagged.setVisibility(View.GONE);
            }
        }

        /**
         * Refreshes only the parts that change with social activity (tagged users, last comment
         * and likes) without rebinding the rest of the card.
         */
        @Override
        public void updateViewSocialComponents(final Run pRun, final int position) {
            mRun = pRun;
            // With a null run nothing is redrawn, but mRun has already been replaced by null at
            // this point.
            if (mRun == null) {
                return;
            }

            setUsersTagged();

            // The last comment is redrawn when the total differs from the recorded one, or when
            // the last comment's text differs from the text on screen; for example, a recorded 3
            // against a new total of 4 triggers a redraw.
            if ((mRun.commentGroup != null && mRun.commentGroup.total_hits != mCountComments) ||
                    (mRun.commentGroup != null && mRun.commentGroup.lastComment != null && !mRun.commentGroup.lastComment.comment.equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mRun, position);
            }

            if (mRun.commentGroup != null)
                mCountComments = mRun.commentGroup.total_hits;

            // This one-argument form passes no click handler, unlike the two calls in populate.
            mSocialComponentsRun.prepareComment(mRun.commentGroup);

            if (mRun.cardLikes != null) {
                mSocialComponentsRun.setTextLikes(mRun.idRun, mRun.cardLikes.count, mRun.isLiked);
            }

        }

        /**
         * Uses the truncated polyline when it has text, otherwise the full polyline, and otherwise
         * returns an empty string. The encoded path is placed after "enc:" in the path parameter.
         */
        @NonNull
        String getMapUrl() {
            String mapUrl = "";
            if (!TextHelper.isTextEmptyWithoutNull(mRun.polylineTruncated)) {
                mapUrl = String.format("http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s&sensor=false&maptype=roadmap&scale=1&key=%s", mRun.polylineTruncated, MAPS_API_KEY);
            } else if (!TextHelper.isTextEmptyWithoutNull(mRun.polyline)) {
                mapUrl = String.format("http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s&sensor=false&maptype=roadmap&scale=1&key=%s", mRun.polyline, MAPS_API_KEY);
            }

            // Signing applies only to the live and qa flavors and never to an empty URL; with
            // BUILD_FLAVOR set to "live", every non-empty URL is signed.
            if ((BUILD_FLAVOR.equals("live") || BUILD_FLAVOR.equals("qa")) && !TextHelper.isTextEmptyWithoutNull(mapUrl)) {
                mapUrl = UrlSigner.getSignature(mapUrl);
            }
            return mapUrl;
        }


        /**
         * Returns a String with the Start date using {@link DateHelper#formatRunDate}.
         *
         * @param pUnits Unit user logged
         * @return The String with the Start date using {@link DateHelper#formatRunDate}.
         * @see DateHelper#formatRunDate
         */
        String getStartDate(final String pUnits) {
            return DateHelper.formatRunDate(String.valueOf(mRun.startTime), pUnits);
        }


        /**
         * Resets the comment area to hidden with the first-comment prompt, tags both clickable
         * views with the position and run id, and then fills and shows the last comment only when
         * one exists.
         */
        private void setCommentText(final Run pRun, final int pPosition) {
            Context context = mTextViewCommentLabel.getContext();
            String actionLabel = context.getString(R.string.comment_by_first_commenting);

            String commentUserName = null, text = null, userPhoto = null;
            mViewLayoutComment.setVisibility(View.GONE);
            // The tags are written before the early return, so the label's click handler can read
            // the position even when the run has no comments.
            mViewLayoutComment.setTag(R.id.runsfeed_position, pPosition);
            mViewLayoutComment.setTag(pRun.idRun);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, pPosition);
            mTextViewCommentLabel.setTag(pRun.idRun);
            mTextViewCommentLabel.setText(actionLabel);

            if (pRun.commentGroup == null || pRun.commentGroup.lastComment == null)
                return;

            try {

                if (pRun.commentGroup.lastComment != null) {
                    text = pRun.commentGroup.lastComment.comment;
                    commentUserName = pRun.commentGroup.lastComment.user.getName();
                    userPhoto = pRun.commentGroup.lastComment.user.getPhotoThumb();
                }
                int commentNumber = pRun.commentGroup.total_hits;

                // Exactly 1 comment uses the single-comment string and more than 1 uses the
                // see-more string with the count. A total of 0 keeps the first-comment prompt even
                // though the last comment is still shown.
                if (commentNumber == 1) {

                    actionLabel = context.getString(R.string.comment_view_one_comment, commentNumber);
                } else if (commentNumber > 1) {

                    actionLabel = context.getString(R.string.comments_see_more, commentNumber);
                }

                mTextViewCommentDescribed.setText(text);
                mTextViewCommentDescribed.setMaxLines(4);
                mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                mTextViewNameComment.setText(commentUserName);

                ImageManager.loadImagePlaceHolderProfileFeed(userPhoto, mImageViewUserPhoto);

                // Made visible only after every view in the area has been filled.
                mViewLayoutComment.setVisibility(View.VISIBLE);
                mTextViewCommentLabel.setText(actionLabel);
            } catch (Exception e) {
                // A failure, such as a last comment without a user, is logged and leaves the area
                // hidden with the first-comment prompt, because visibility and the final label are
                // set only at the end of the try block.
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
            }
        }

        /**
         * Options-menu callbacks from the user header each forward the given position with the
         * current run's id or object, and do nothing when no listener is set.
         */
        @Override
        public void onDelete(int pPos) {

            if (mCallback != null) {
                mCallback.onDeleteRun(pPos, mRun.idRun);
            }

        }

        @Override
        public void onEdit(int pPos) {

            if (mCallback != null) {
                mCallback.onEditRun(pPos, mRun);
            }

        }

        @Override
        public void onReport(int pPos) {

            if (mCallback != null) {
                mCallback.onReportRun(pPos, mRun.idRun);
            }

        }
    }


    /**
     * Holder for unrecognised items; it binds nothing and ignores every update.
     */
    private static class UnknowViewHolder extends BaseFeedViewHolder<Object> {

        UnknowViewHolder(View pView) {
            super(pView);
        }

        @Override
        public void populate(Object pObject, int i) {

        }

        @Override
        public void updateViewSocialComponents(Object pObject, int i) {

        }
    }


    /**
     * Sends a like for the run at position. On success the list item is replaced with the run
     * parsed from the response; on failure the row is only notified, so it redraws from unchanged
     * data.
     */
    private void likeDoubleClick(final int position, final Context pContext) {
        final Run run = (Run) getItem(position);
        AlterioApiHandler.getInstance(pContext)
                .likeItem("run", run.idRun,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String json) {
                                try {
                                    // The response must be JSON with a data object that maps to a
                                    // Run; anything else throws, is reported, and leaves the list
                                    // unchanged.
                                    Run likedRun = JacksonMapper.objectOrThrow(new JSONObject(json).getJSONObject("data").toString(), Run.class);
                                    // Carries the preview data already held by the old run over to
                                    // its replacement.
                                    likedRun.setDataUrlPreview(run.getDataUrlPreview());
                                    // Replaces the item at the position captured at bind time,
                                    // whatever item sits at that index now.
                                    UserRunsAdapter.this.replace(position, likedRun);
                                } catch (Exception ex) {
                                    Crashlytics.logException(ex);
                                    LogUtils.LOGE(TAG, " Error parsing and replace card runs", ex);
                                }
                            }

                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Crashlytics.logException(error);
                                LogUtils.LOGE(TAG, "Error parsing and replace run like double click feed", error);
                                // Redraws the row from its current item, so the card reflects the
                                // unchanged data.
                                UserRunsAdapter.this.notifyItemChanged(position);
                            }
                        });
    }

    /**
     * Like-button handler for one captured position. It sends the same request as likeDoubleClick
     * and replaces the item the same way, but uses the clicked view's context.
     */
    private class LikeClickListener implements SocialComponentsLayout.OnLikeButtonListener {

        int position;

        private LikeClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onLikeValidated(final View pView) {
            // The item is read at click time from the captured position and cast to Run, so any
            // other item type at that index throws ClassCastException.
            final Run run = (Run) getItem(position);

            AlterioApiHandler.getInstance(pView.getContext())
                    .likeItem("run", run.idRun,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String json) {
                                    try {
                                        Run likedRun = JacksonMapper.objectOrThrow(new JSONObject(json).getJSONObject("data").toString(), Run.class);
                                        likedRun.setDataUrlPreview(run.getDataUrlPreview());
                                        UserRunsAdapter.this.replace(position, likedRun);
                                    } catch (Exception ex) {
                                        Crashlytics.logException(ex);
                                        LogUtils.LOGE(TAG, " Error parsing and replace card runs", ex);
                                    }
                                }

                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Crashlytics.logException(error);
                                    LogUtils.LOGE(TAG, " Error liking run ", error);
                                    UserRunsAdapter.this.notifyItemChanged(position);
                                }
                            });
        }
    }

}
