/*
 * Shows a dialog for either a personal record (Record) or an achievement badge (Badge), depending
 * on which newInstance overload built it. onCreate reads the user, onViewCreated reads the item
 * arguments, initViews sizes the image, and setIcons fills every view by branching on whether
 * mRecord is non-null. In badge mode the logged-in owner can claim an unowned badge through
 * ProfileApiServer. A successful response swaps in the updated badge and reruns setIcons. Results
 * leave through OnRecordAdapterInterface, and a claim also sets mBadgeClaimed so onDismiss can
 * report it once.
 */
package com.alterio.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.Badge;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.BadgesUtils;
import com.alterio.utils.DateHelper;
import com.alterio.utils.UnitsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeDialogFragment extends BaseDialogFragment {

    public static final String TAG = "BadgeDialogFragment";

    /**
     * Argument keys; ARG_BADGE reuses TAG as its value, and the four keys hold distinct strings so
     * no argument overwrites another.
     */
    public static String ARG_BADGE = TAG;
    public static String ARG_BADGE_RECORD = "BadgeRecordDialogFragment";
    public static String ARG_POSITION = "BadgePositionDialogFragment";
    public static String ARG_USER = "ARG_USER";

    /**
     * Exact text compared against the "data" field of a claim error body; only this text selects
     * the claim_badge_error dialog instead of the generic one.
     */
    public static String TAG_BADGE_ALREADY_CLAIMED = "Badge can not be claimed yet";

    private Badge mBadge;
    private User mUser;
    private Record mRecord;
    private ImageView mImageView;
    private TextView mDescBadge;
    private TextView mAchievedBadge;
    private CustomTextView mValueBadge;
    private TextView mLocationBadge;
    private Button mButtonViewRun;
    private CustomTextView mNameBadge;
    private Button mButtonShareBadge;
    private LinearLayout mLayoutContainer;

    /**
     * Index passed back through onBadgeClaimed; it is -1 when the record factory built the dialog,
     * since onViewCreated defaults the missing int argument to -1.
     */
    private int mPositionBadge;

    /**
     * Set by a claim response and read in onDismiss, which reports the claim through onValueApp
     * and clears the flag.
     */
    private boolean mBadgeClaimed = false;

    /**
     * Receives every result; each call site checks for null, so with no listener the dialog still
     * dismisses or claims but reports nothing.
     */
    public OnRecordAdapterInterface mCallback;

    public void setListener(OnRecordAdapterInterface callback) {
        mCallback = callback;
    }

    /**
     * Record mode: no badge or position is stored, so mBadge stays null and setIcons must take the
     * record branches throughout.
     */
    public static BadgeDialogFragment newInstance(Record record, User mCurrentUser) {
        BadgeDialogFragment fragment = new BadgeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BADGE_RECORD, record);
        args.putParcelable(ARG_USER, mCurrentUser);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    /**
     * Badge mode: currentUser is required here, because setIcons compares its id with the
     * logged-in user to decide who may claim or share.
     */
    public static BadgeDialogFragment newInstance(Badge badge, int positionBadge, User currentUser) {
        BadgeDialogFragment fragment = new BadgeDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BADGE, badge);
        args.putInt(ARG_POSITION, positionBadge);
        args.putParcelable(ARG_USER, currentUser);
        fragment.setArguments(args);
        fragment.setCancelable(Boolean.TRUE);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the user is read this early; the item arguments are read later, in onViewCreated.
        if (getArguments() != null) {
            mUser = getArguments().getParcelable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_badge, container, false);
        // The title feature is requested here, before the dialog's content is set, and the window
        // background is made transparent so only the inflated layout is drawn.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBadge = getArguments().getParcelable(ARG_BADGE);
        // This argument is absent in record mode, so the default -1 applies.
        mPositionBadge = getArguments().getInt(ARG_POSITION, -1);
        mRecord = getArguments().getParcelable(ARG_BADGE_RECORD);

        // Views must be bound before setIcons, which writes to all of them.
        initViews(view);

        setIcons();
    }

    private void initViews(View rootView) {
        mImageView = (ImageView) rootView.findViewById(R.id.image_badge);
        mNameBadge = (CustomTextView) rootView.findViewById(R.id.name_badge);
        mDescBadge = (TextView) rootView.findViewById(R.id.description_badge);
        mAchievedBadge = (TextView) rootView.findViewById(R.id.archived_text);
        mValueBadge = (CustomTextView) rootView.findViewById(R.id.value_badge);
        mLocationBadge = (TextView) rootView.findViewById(R.id.location_text);
        mButtonViewRun = (Button) rootView.findViewById(R.id.button_view_run);
        mButtonShareBadge = (Button) rootView.findViewById(R.id.button_share);
        mLayoutContainer = (LinearLayout) rootView.findViewById(R.id.layout_containter_badge);

        //Change image size
        try {
            // The base side in dp depends on the density bucket: 170 for low and medium, 220 for
            // high and xhigh, and 270 for any other value such as xxhigh.
            int dpi = getContext().getResources().getDisplayMetrics().densityDpi;
            int sideSizeTouch = 270;
            switch (dpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                    sideSizeTouch = 170;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                case DisplayMetrics.DENSITY_XHIGH:
                    sideSizeTouch = 220;
                    break;
            }

            // Converts dp to pixels; the compound assignment truncates the float product back to
            // int, so hdpi (1.5) gives 220 * 1.5 = 330 px, and ldpi (0.75) gives 170 * 0.75 =
            // 127.5, stored as 127.
            sideSizeTouch *= getContext().getResources().getDisplayMetrics().density;

            mImageView.getLayoutParams().width = sideSizeTouch;
            mImageView.getLayoutParams().height = sideSizeTouch;
            mImageView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs once from onViewCreated and again after a claim replaces mBadge; each branch sets text
     * and visibility explicitly, so a rerun overwrites the earlier state.
     */
    private void setIcons() {

        if (mRecord != null) {
            // A missing or empty icon URL falls back to the bundled record_default drawable
            // instead of calling the image loader.
            if (mRecord.getIconUrl() != null && !mRecord.getIconUrl().equals("")) {
                ImageManager.loadImage(mRecord.getIconUrl(), mImageView);
            } else {
                mImageView.setImageResource(R.drawable.record_default);
            }
        } else {
            // Owned badges show the active icon and unowned ones the inactive icon; after a claim,
            // the rerun shows the active icon if the returned badge is owned.
            String url = mBadge.isOwned() ? mBadge.getIcon() : mBadge.getIcon_inactive();
            ImageManager.loadImage(url, mImageView);
        }

        if (mRecord != null) {
            // The record's type maps to a string resource id, which is resolved to text here.
            String text = getString(Record.getRecordDescription(mRecord.type));
            mNameBadge.setText(text);
        } else {
            mNameBadge.setText(mBadge.getName());
        }

        //Hide the description of the record
        if (mRecord != null) {
            mDescBadge.setVisibility(View.GONE);
        } else {
            mDescBadge.setVisibility(View.VISIBLE);
            mDescBadge.setText(mBadge.getDescription());
        }

        // Clarification of the date
        if (mRecord != null) {
            String finalPattern = "dd/MM/yyyy"; //Metric pattern

            // Record dates arrive as MM/dd/yyyy; when the logged-in user's distance unit is metric
            // they are reordered to dd/MM/yyyy, otherwise the stored string is shown unchanged.
            if (UnitsUtils.isUnitMetrical(UserLogged.getUserLogged().getDistanceUnit())) {
                mAchievedBadge.setText(DateHelper.formatDateFromPatternToPattern("MM/dd/yyyy", mRecord.getDate(), finalPattern));
            } else {
                mAchievedBadge.setText(mRecord.getDate());
            }

        } else {
            if (mBadge.isOwned()) {
                mAchievedBadge.setVisibility(View.VISIBLE);
                // Badge dates carry a time of day, which is dropped; the day order follows the
                // distance unit, day first for metric and month first otherwise.
                String originalPattern = "yyyy-MM-dd HH:mm:ss";
                String finalPattern = UnitsUtils.isUnitMetrical(UserLogged.getUserLogged().getDistanceUnit()) ? "dd/MM/yyyy" : "MM/dd/yyyy";
                mAchievedBadge.setText(DateHelper.formatDateFromPatternToPattern(originalPattern, mBadge.getAccomplishedAt(), finalPattern));
            } else {
                mAchievedBadge.setVisibility(View.GONE);
            }
        }

        if (mRecord != null) {
            // Only records carry a value, so badge mode hides this view.
            mValueBadge.setText(mRecord.getValue());
        } else {
            mValueBadge.setVisibility(View.GONE);
        }

        // Location appears only for a record with a non-empty location; badges always hide it.
        if (mRecord != null && mRecord.getLocation() != null && !mRecord.getLocation().isEmpty()) {
            mLocationBadge.setText(mRecord.getLocation());
            mLocationBadge.setVisibility(View.VISIBLE);
        } else {
            mLocationBadge.setVisibility(View.GONE);
        }

        if (mRecord != null) {
            mButtonShareBadge.setVisibility(View.GONE);
            mButtonViewRun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    // dismiss comes before onRecordClick, so the listener acts while the dialog is
                    // already closing.
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onRecordClick(mRecord.getRunId());
                    }
                }
            });

        } else {
            // Only the current user can claim or share the badge
            if (mUser.getIdUser().equals(UserLogged.getUserLogged().getIdUser())) {

                // Reached only when the shown user is the logged-in one; viewing a run is never
                // offered for badges.
                mButtonViewRun.setVisibility(View.GONE);
                mButtonShareBadge.setVisibility(View.VISIBLE);

                // One button serves both actions, so its text and listener are replaced together:
                // claim for an unowned badge, share for an owned one.
                if (!mBadge.isOwned()) {
                    mButtonShareBadge.setText(getResources().getString(R.string.claim_badge));
                    mButtonShareBadge.setOnClickListener(mOnClaimBadge);
                } else {
                    mButtonShareBadge.setText(getResources().getString(R.string.share));
                    mButtonShareBadge.setOnClickListener(mShareBadge);
                }

            } else {
                // Another user's badge is view-only, so both buttons are hidden.
                mButtonShareBadge.setVisibility(View.GONE);
                mButtonViewRun.setVisibility(View.GONE);
            }
        }

        // A tap on the container layout closes the dialog in both modes.
        mLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sends the badge id and its active icon URL; this listener is attached only while the badge
     * is owned.
     */
    View.OnClickListener mShareBadge = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            if (mCallback != null) {
                mCallback.onShareBadge(mBadge.getId(), mBadge.getIcon());
            }
        }
    };

    /**
     * Claims the current badge for mUser; a loading dialog stays up until one of the two response
     * listeners dismisses it.
     */
    View.OnClickListener mOnClaimBadge = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);

            showDialog(getString(R.string.loading), false);

            ProfileApiServer.claimBadge(mUser.getIdUser(), mBadge.getId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The response can arrive after the fragment is detached; returning early
                        // avoids touching views or calling getString without a host.
                        if (!isAdded()) return;

                        dismissDialog();

                        // Set before parsing, so onDismiss still reports the claim even if the
                        // body below fails to parse.
                        mBadgeClaimed = true;

                        // Expects a body shaped like {"data": {"badges_grouped": [...]}}; a
                        // missing key throws JSONException, which the catch below turns into the
                        // generic error dialog.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("badges_grouped");

                        // When the id is found, the updated badge replaces mBadge and setIcons
                        // redraws; otherwise the listener gets the old badge and the view is left
                        // as it was.
                        Badge badge = BadgesUtils.getBadgeById(mBadge.getId(), jsonArray);
                        if (badge != null) {
                            if (mCallback != null) {
                                mCallback.onBadgeClaimed(badge, mPositionBadge);
                            }
                            // change badge
                            mBadge = badge;
                            // Refresh the views
                            setIcons();

                        } else if (mCallback != null) {
                            mCallback.onBadgeClaimed(mBadge, mPositionBadge);
                        }
                    } catch (Exception e) {
                        if (!isAdded()) return;

                        dismissDialog();
                        e.printStackTrace();

                        Crashlytics.logException(e);
                        ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                                .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (!isAdded()) return;

                        dismissDialog();

                        // When the error carries no network response, the next line throws and the
                        // catch shows the generic error.
                        NetworkResponse response = error.networkResponse;
                        String rawData = new String(response.data);
                        // The API puts its error message under "data". When the body is not JSON
                        // or lacks that key, messageApi is null and the generic error is shown.
                        String messageApi = trimMessage(rawData, "data");
                        if (messageApi != null) {
                            if (messageApi.equals(TAG_BADGE_ALREADY_CLAIMED)) {
                                Crashlytics.logException(error);
                                ErrorDialogFragment.newInstance(getString(R.string.claim_badge_error), true)
                                        .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                            } else {
                                Crashlytics.logException(error);
                                ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                                        .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                            }
                        } else {
                            Crashlytics.logException(error);
                            ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                                    .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                        }
                    } catch (Exception e) {
                        if (!isAdded()) return;

                        dismissDialog();

                        e.printStackTrace();

                        Crashlytics.logException(e);
                        ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                                .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                    }
                }
            }, TAG);
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Reports nothing unless a claim response arrived while this dialog was open.
        if (!mBadgeClaimed) return;

        if (mCallback != null) {
            // The flag is cleared before the callback so the claim is reported once; with no
            // listener it stays set.
            mBadgeClaimed = false;
            mCallback.onValueApp();
        }
    }

    /**
     * Returns the value under key when json parses as an object that has that key; otherwise it
     * logs the JSONException and returns null.
     */
    public String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }

        return trimmedString;
    }

    /**
     * onRecordClick gets the record's run id from the view-run button, onShareBadge comes from the
     * share button, onBadgeClaimed gets the updated or current badge with its list index after a
     * claim, and onValueApp is called from onDismiss after a claim.
     */
    public interface OnRecordAdapterInterface {
        void onRecordClick(String runId);

        void onShareBadge(String badgeId, String iconBadgeUrl);

        void onBadgeClaimed(Badge badge, int positionInList);

        void onValueApp();
    }

}
