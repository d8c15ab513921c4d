package com.alterio.ui.duels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ShareHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.DuelsApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelParticipant;
import com.alterio.models.duels.DuelProposal;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.messages.ChatActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.DuelUtil;
import com.alterio.utils.LogUtils;
import com.alterio.utils.QuickBloxHelper;
import com.alterio.utils.UnitsUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class DuelDetailsFragment extends BaseFragment {

    public static final String TAG = "DuelDetailsFragment";
    private static final int REQUEST_CODE_GET_EXCELLENCE = 1;
    private static final int REQUEST_CODE_CHAT_DUEL = 2;

    /**
     * Keys carry the class name so they cannot clash with other extras in a shared bundle.
     */
    public static final String ARGS_DUEL = DuelDetailsFragment.class.getCanonicalName() + "#ARGS_DUEL";
    public static final String ARGS_DUEL_ID = DuelDetailsFragment.class.getCanonicalName() + "#ARGS_DUEL_ID";
    public static final String ARGS_DUEL_FROM_NOTIFICATION = DuelDetailsFragment.class.getCanonicalName() + "#ARGS_DUEL_FROM_NOTIFICATION";

    @BindDrawable(R.drawable.ic_rhythm_light)
    Drawable iconRhythm;
    @BindDrawable(R.drawable.ic_distance_light)
    Drawable iconDistance;
    @BindColor(R.color.White)
    int mColorWhite;
    @BindColor(R.color.yellow_gold)
    int mColorYellow;

    @BindView(R.id.text_status_duel)
    CustomTextView mStatusDuel;
    @BindView(R.id.title_info_status_duel)
    CustomTextView mTitleStatusDuel;
    @BindView(R.id.time_date_end_duel)
    CustomTextView mTimeDateEndDuel;
    @BindView(R.id.icon_type_duel)
    ImageView mIconTypeDuel;
    @BindView(R.id.header_info_type_duel)
    CustomTextView mHeaderTypeDuel;
    @BindView(R.id.info_duel)
    CustomTextView mInfoDuel;
    @BindView(R.id.name_challenger)
    CustomTextView mNameChallenger;
    @BindView(R.id.name_challenged)
    CustomTextView mNameChallenged;
    @BindView(R.id.image_challenger)
    CircleImageView mImageChallenger;
    @BindView(R.id.image_challenged)
    CircleImageView mImageChallenged;
    @BindView(R.id.progress_challenger)
    CustomTextView mProgressChallenger;
    @BindView(R.id.progress_challenged)
    CustomTextView mProgressChallenged;
    @BindView(R.id.image_winner_challenger)
    ImageView mImageWinnerChallenger;
    @BindView(R.id.image_winner_challenged)
    ImageView mImageWinnerChallenged;
    @BindView(R.id.button_action_duel_resolved)
    CustomTextView mButtonActionDuelResolved;
    @BindView(R.id.button_share_duel)
    CustomButton mButtonShareDuel;
    @BindView(R.id.button_chat_duel)
    RelativeLayout mButtonChat;
    @BindView(R.id.badge_messages_duel_details)
    CustomTextView mBadgeMessagesDuelDetails;

    private CountClass mTimer;
    private Date mDateNow;
    private Date mDateEndDuel;
    public Duel mDuel;
    private String mIdDuel;
    private int mPositionListDuel;
    private String mIdDialogQB;
    private boolean mFromNotification = false;
    private TourGuide mTourGuideTab;
    public static DuelDetailsFragment newInstance(Duel duel) {
        DuelDetailsFragment fragment = new DuelDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_DUEL, duel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * fromNotification makes the screen fetch the unread count instead of trusting the passed
     * duel.
     */
    public static DuelDetailsFragment newInstance(Duel duel, boolean fromNotification) {
        DuelDetailsFragment fragment = new DuelDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_DUEL, duel);
        args.putBoolean(ARGS_DUEL_FROM_NOTIFICATION, fromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    public static DuelDetailsFragment newInstance(String idDuel) {
        DuelDetailsFragment fragment = new DuelDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_DUEL_ID, idDuel);
        fragment.setArguments(args);
        return fragment;
    }

    public static DuelDetailsFragment newInstance(String idDuel, boolean fromNotification) {
        DuelDetailsFragment fragment = new DuelDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_DUEL_ID, idDuel);
        args.putBoolean(ARGS_DUEL_FROM_NOTIFICATION, fromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_duel_details;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GATracker.trackScreen(getActivity(), "Duel_details");

        // A parcelable duel in the arguments is used directly. Only when it is missing is the duel
        // fetched by ARGS_DUEL_ID.
        if (getArguments() != null) {
            mDuel = getArguments().getParcelable(ARGS_DUEL);
            mIdDuel = getArguments().getString(ARGS_DUEL_ID);
            // None of the factories here put this key, so it stays -1 unless the arguments carry
            // it. It is passed back in results so the caller can locate the duel.
            mPositionListDuel = getArguments().getInt(ChatActivity.EXTRA_DUEL_POSITION, -1);
            mFromNotification = getArguments().getBoolean(ARGS_DUEL_FROM_NOTIFICATION, false);
        }

        if (mDuel != null) {
            setViewDuel();

            if (mustShowIconMessage()) {
                setMarginsToButtonShare(false);
                mButtonChat.setVisibility(View.VISIBLE);
            }

            // Coming from a notification, the unread count is fetched fresh from QuickBlox.
            // Otherwise the count carried inside the duel is shown.
            if (mFromNotification) {
                getCountMessagesUpdated();
            } else {
                prepareIconMessages();
            }
        } else {
            showDialog(getString(R.string.loading), false);
            DuelsApiServer.getDataDuel(mIdDuel, new Response.Listener<BaseModel<Duel>>() {
                @Override
                public void onResponse(BaseModel<Duel> newDuel) {
                    try {
                        dismissDialog();
                        mDuel = newDuel.data;
                        setViewDuel();
                        // Needed here because onResume already ran while mDuel was still null.
                        // When the duel comes in through the arguments, onResume starts the timer
                        // instead.
                        initCountDownTimerDuel();

                        if (mustShowIconMessage()) {
                            setMarginsToButtonShare(false);
                            mButtonChat.setVisibility(View.VISIBLE);
                        }

                        if (mFromNotification) {
                            getCountMessagesUpdated();
                        } else {
                            prepareIconMessages();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissDialog();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure mDuel stays null. The click handlers check mDuel for that reason.
                    dismissDialog();
                    LogUtils.LOGE(TAG, "get duel resolved");
                    Crashlytics.logException(error);
                }
            }, TAG);
        }
    }

    /**
     * The tag is set in setViewByDuelStatus. "repeat" goes to the winner or to either participant
     * after a draw, "rematch" to the loser. Non-premium users get the upsell; repeat and rematch
     * differ only in message and tracking label.
     */
    @OnClick(R.id.button_action_duel_resolved)
    void onClickActionButtonDuelResolved(View view) {
        ViewHelper.blockViewShortTime(view);
        if (view.getTag() instanceof String) {
            switch ((String) view.getTag()) {
                case "repeat":
                    GATracker.trackEvent(getContext(), "duel_repeat_button_press", new HashMap<>());
                    if (UserLogged.getUserLogged().isPremium()) {
                        prepareDuelProposalAndGoSearchOpponent();
                    } else {
                        showPremium(getString(R.string.text_premium_repeat_duel), true, true);
                    }
                    break;
                case "rematch":
                    GATracker.trackEvent(getContext(), "duel_rematch_button_press", new HashMap<>());
                    if (UserLogged.getUserLogged().isPremium()) {
                        prepareDuelProposalAndGoSearchOpponent();
                    } else {
                        showPremium(getString(R.string.text_excellence_action_rematch_duel), true, false);
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.button_share_duel)
    void onShareDuel(View view) {
        if (mDuel != null) {
            ViewHelper.blockViewShortTime(view);
            shareDuel();
        }
    }

    @OnClick(R.id.button_chat_duel)
    void onChatDuel(View view) {
        if (mDuel != null) {
            ViewHelper.blockViewShortTime(view);
            goToChat();
        }
    }

    @OnClick(R.id.image_challenger)
    void onClickPhotoChallenger(View view) {
        if (mDuel != null) {
            ViewHelper.blockViewShortTime(view);
            goToProfile(mDuel.getChallenger().getId());
        }
    }

    @OnClick(R.id.image_challenged)
    void onClickPhotoChallenged(View view) {
        if (mDuel != null) {
            ViewHelper.blockViewShortTime(view);
            goToProfile(mDuel.getChallenged().getId());
        }
    }

    private void goToProfile(String idUser) {
        Intent intent = new Intent(getContext(), com.alterio.ui.profile.ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, idUser);
        startActivity(intent);
    }

    /**
     * Only the challenger or the challenged user gets the chat button. The challenger is matched
     * by id field, the challenged by participant object.
     */
    private boolean mustShowIconMessage() {

        return mDuel != null && (mDuel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser()) ||
                mDuel.getChallenged().getId().equals(UserLogged.getUserLogged().getIdUser()));
    }

    private void prepareIconMessages() {
        try {
            if (mustShowIconMessage()) {
                // The tutorial runs at most once, since the preference is set as soon as it is
                // scheduled.
                if (! AppPreferences.isTutorialMessagesDuels() && mDuel != null && mDuel.getStatus() != null) {
                    initializeTutorial();
                }

                setMarginsToButtonShare(false);
                mButtonChat.setVisibility(View.VISIBLE);
                setCountBadge(mDuel.getMessagesUnread());
            } else {
                setMarginsToButtonShare(true);
                mButtonChat.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * isAlone puts the same margin on all four sides. Next to the chat button only the left margin
     * differs. The cast requires the share button's parent to be a LinearLayout.
     */
    private void setMarginsToButtonShare(boolean isAlone) {

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mButtonShareDuel.getLayoutParams();

        if (isAlone) {
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty),
                    getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty),
                    getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty),
                    getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty));
        } else {
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_left_cards_duels_proposal_pretty),
                    getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty),
                    getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty),
                    getResources().getDimensionPixelSize(R.dimen.margin_left_first_card_duels_proposal_pretty));
        }
    }

    private void goToChat() {
        // Removes the tutorial overlay so it does not stay over the screen when the user returns
        // from the chat.
        if (mTourGuideTab != null) {
            mTourGuideTab.cleanUp();
            mTourGuideTab = null;
        }
        GATracker.trackEvent(getContext(), "open_duel_chat_duel_details", new HashMap<>());

        Intent intent  = new Intent(getContext(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_DUEL, mDuel);
        intent.putExtra(ChatActivity.EXTRA_DUEL_POSITION, mPositionListDuel);
        // The result comes back in onActivityResult with REQUEST_CODE_CHAT_DUEL.
        startActivityForResult(intent, REQUEST_CODE_CHAT_DUEL);
    }

    private void initializeTutorial() {
        try {
            Overlay mOverlayTab = new Overlay()
                    .disableClick(true)
                    .setStyle(Overlay.Style.CIRCLE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTourGuideTab != null) {
                                mTourGuideTab.cleanUp();
                                mTourGuideTab = null;
                            }
                        }
                    });

            mTourGuideTab = TourGuide.init(getActivity()).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                    .setPointer(null)
                    .setToolTip(new ToolTip()
                            .setTitle(null)
                            .setGravity(Gravity.TOP)
                            .setDescription(getString(R.string.tutorial_messages_duels))
                            .setBackgroundColor(getResources().getColor(R.color.pink_cherry)));
            // Deferred because the caller makes mButtonChat VISIBLE only after this method
            // returns. playOn must target the visible button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTourGuideTab.setOverlay(mOverlayTab).playOn(mButtonChat);
                }
            }, 700);

            // Set before the delayed run, so the tutorial is not offered again even if that run
            // never happens.
            AppPreferences.setTutorialMessagesDuels(true);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initCountDownTimerDuel() {
        // Only duels that are not resolved or archived get a countdown. An end_at of null leaves
        // the time label unchanged.
        if (mDuel != null &&
                ! mDuel.getStatus().equals("resolved") &&
                ! mDuel.getStatus().equals("archived")) {
            mDateNow = Calendar.getInstance().getTime();
            if (mDuel.getEnd_at() != null) {
                try {
                    boolean isKm = UserLogged.getUserUnit().equals("km");
                    // km users get day-first, others month-first. sdf parses with the same pattern
                    // DateHelper formats to, so the two must stay the same. Both use the default
                    // time zone.
                    String originalFormat = isKm ? "dd/MM/yyyy HH:mm" : "MM/dd/yyyy HH:mm";
                    String newFormatString = DateHelper.formatDateFromPatternToPattern("yyyy-MM-dd HH:mm:ss",
                            mDuel.getEnd_at(), originalFormat);

                    SimpleDateFormat sdf = new SimpleDateFormat(originalFormat);

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(sdf.parse(newFormatString));
                    mDateEndDuel = new Date();
                    mDateEndDuel.setTime(cal.getTimeInMillis());

                    // The timer field is replaced on each call. onPause and onStop cancel the
                    // previous one before onResume calls this again.
                    mTimer = new CountClass(mDateEndDuel.getTime(), 1000);
                    mTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    }

    public class CountClass extends CountDownTimer {
        CountClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Ticks can still arrive after the fragment is detached, when the bound views must
                // not be touched.
                if (! isAdded()) return;
                mDateNow = Calendar.getInstance().getTime();
                LinkedHashMap<String, String> hashMapDataDiff = computeDiff(mDateNow, mDateEndDuel);
                long diffDays = Long.parseLong(hashMapDataDiff.get("DAYS"));
                long diffHours = Long.parseLong(hashMapDataDiff.get("HOURS"));
                long diffMinutes = Long.parseLong(hashMapDataDiff.get("MINUTES"));
                long diffSeconds = Long.parseLong(hashMapDataDiff.get("SECONDS"));

                // The end is detected here by comparing against the clock. The timer is cancelled
                // and onFinish is called directly, which triggers the refetch in getDuelResolved.
                if (mDateEndDuel.before(mDateNow)) {

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.onFinish();
                    }

                    // Switches the UI right away instead of waiting for the refetch in
                    // getDuelResolved.
                    setViewByDuelStatus(TypeStatusDuel.PENDING_VERIFICATION);
                } else {

                    // Shows "1D 2h 3m 4s" while at least a day remains, otherwise "2h 3m 4s".
                    if (diffDays > 0) {
                        mTimeDateEndDuel.setText(diffDays + "D " + diffHours + "h " + diffMinutes + "m " + diffSeconds + "s");
                    } else {
                        mTimeDateEndDuel.setText(diffHours + "h " + diffMinutes + "m " + diffSeconds + "s");
                    }
                }
            } catch (Exception e ) {
                // Any exception while ticking stops the countdown and leaves the screen in the
                // draw state.
                if (mTimer != null) mTimer.cancel();
                setViewByDuelStatus(TypeStatusDuel.DRAW);
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        }

        // Splits the time between both dates into values per TimeUnit, keyed by unit name
        LinkedHashMap<String, String> computeDiff(Date dateNow, Date dateEnd) {
            // Whole units are taken largest first, and each unit's share is subtracted before the
            // next. For example, 90,061,000 ms gives DAYS 1, HOURS 1, MINUTES 1, SECONDS 1, then 0
            // for MILLISECONDS, MICROSECONDS and NANOSECONDS. Keys are the enum names, such as
            // "DAYS", which is what onTick looks up.
            long diff = dateEnd.getTime() - dateNow.getTime();
            List<TimeUnit> units = new ArrayList<>(EnumSet.allOf(TimeUnit.class));
            // TimeUnit declares NANOSECONDS up to DAYS, so reversing puts DAYS first. Without the
            // reverse, NANOSECONDS would take the whole difference and every larger unit would
            // read 0.
            Collections.reverse(units);
            LinkedHashMap<String, String> result = new LinkedHashMap<>();
            for (TimeUnit unit : units) {
                // convert truncates, so after the end time has passed each part comes out zero or
                // negative. onTick checks before() for that case rather than relying on these
                // values.
                long diffForUnit = unit.convert(diff, TimeUnit.MILLISECONDS);
                long diffInMillisForUnit = unit.toMillis(diffForUnit);
                diff = diff - diffInMillisForUnit;
                result.put(String.valueOf(unit), String.valueOf(diffForUnit));
            }
            return result;
        }

        @Override
        public void onFinish() {
            getDuelResolved();
        }
    }

    private void setViewDuel() {
        // Participants are looked up by role, not by list order.
        DuelParticipant challenger = mDuel.getParticipants().get(mDuel.getPositionParticipant("challenger"));
        DuelParticipant challenged = mDuel.getParticipants().get(mDuel.getPositionParticipant("challenged"));

        mNameChallenger.setText(challenger.getDuelParticipantUser().getName());
        mNameChallenged.setText(challenged.getDuelParticipantUser().getName());

        ImageManager.loadImagePlaceHolderProfileFeed(challenger.getDuelParticipantUser().getPhoto(), mImageChallenger);
        ImageManager.loadImagePlaceHolderProfileFeed(challenged.getDuelParticipantUser().getPhoto(), mImageChallenged);

        // Only archived, resolved and active set a status view. Any other status keeps the layout
        // defaults. A finished duel with no winner shows as a draw.
        switch (mDuel.getStatus()) {
            case "archived":
            case "resolved":
                if (mDuel.getWinner() != null) {
                    setViewByDuelStatus(TypeStatusDuel.RESOLVED);
                } else {
                    setViewByDuelStatus(TypeStatusDuel.DRAW);
                }
                break;
            case "active":
                setViewByDuelStatus(TypeStatusDuel.ACTIVE);
                break;
        }

        // The "#" pattern drops decimals with half-even rounding: 5.5 gives "6", 4.5 gives "4".
        DecimalFormat f = new DecimalFormat("#");
        String distance = f.format(mDuel.getRules().getDistance());
        String nameUnit = UnitsUtils.getUnitDistance(UserLogged.getUserUnit());

        // Only "speed" and "km" are handled. Any other type keeps the layout's icon and texts.
        switch (mDuel.getType()) {
            case "speed":
                mIconTypeDuel.setImageDrawable(iconRhythm);
                mHeaderTypeDuel.setText(getString(R.string.duel_speed_, distance, nameUnit));
                mInfoDuel.setText(getString(R.string.duel_speed_description, distance, nameUnit));

                // "00s" counts as no run yet and shows "-".
                if (challenger.getBestRunDurationDisplay() != null && ! challenger.getBestRunDurationDisplay().equals("00s")) {
                    mProgressChallenger.setText("" + challenger.getBestRunDurationDisplay());
                } else {
                    mProgressChallenger.setText("-");
                }
                if (challenged.getBestRunDurationDisplay() != null && ! challenged.getBestRunDurationDisplay().equals("00s")) {
                    mProgressChallenged.setText("" + challenged.getBestRunDurationDisplay());
                } else {
                    mProgressChallenged.setText("-");
                }
                break;
            case "km":
                mIconTypeDuel.setImageDrawable(iconDistance);
                mHeaderTypeDuel.setText(getString(R.string.duel_distance_, distance, nameUnit));
                mInfoDuel.setText(getString(R.string.duel_distance_description, distance, nameUnit));

                // "0" counts as no distance yet and shows "-". The unit label follows the logged
                // user's unit.
                if (challenger.getTotalKmDisplay() != null && ! challenger.getTotalKmDisplay().equals("0")) {
                    mProgressChallenger.setText(challenger.getTotalKmDisplay() + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()));
                } else {
                    mProgressChallenger.setText("-");
                }
                if (challenged.getTotalKmDisplay() != null && ! challenged.getTotalKmDisplay().equals("0")) {
                    mProgressChallenged.setText(challenged.getTotalKmDisplay() + " " + UnitsUtils.getUnitDistance(UserLogged.getUserUnit()));
                } else {
                    mProgressChallenged.setText("-");
                }
                break;
        }
    }

    /**
     * Called from onFinish once the countdown has ended. The refetched duel is handed back to the
     * host activity with the list position, and the screen stays in pending verification whatever
     * the fetched status.
     */
    private void getDuelResolved() {
        showDialog(getString(R.string.loading), false);
        DuelsApiServer.getDataDuel(mDuel.getIdDuel(), new Response.Listener<BaseModel<Duel>>() {
            @Override
            public void onResponse(BaseModel<Duel> newDuel) {
                try {
                    dismissDialog();
                    mDuel = newDuel.data;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(DuelDetailActivity.EXTRA_DUEL, mDuel);
                    bundle.putInt(DuelDetailActivity.EXTRA_DUEL_POSITION, mPositionListDuel);
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);

                    setViewByDuelStatus(TypeStatusDuel.PENDING_VERIFICATION);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.LOGE(TAG, "get duel resolved");
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                LogUtils.LOGE(TAG, "get duel resolved");
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    private void getCountMessagesUpdated() {
        // QuickBlox is initialised on demand when no application id is configured yet.
        if (QBSettings.getInstance() == null || TextUtils.isEmpty(QBSettings.getInstance().getApplicationId())) {
            QuickBloxHelper.init(getContext());
        }
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setLimit(1);
        // Looks up the group dialog whose name is the duel id. One match is enough.
        requestBuilder.addRule("name", "eq", mDuel.getIdDuel());

        QBRestChatService.getChatDialogs(QBDialogType.GROUP, requestBuilder)
                .performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {
                    @Override
                    public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                        try {
                            Set<String> ids = new HashSet<>();
                            // The name is checked again, and only then is the dialog id recorded.
                            // If nothing matches, ids stays empty.
                            if (dialogs != null && dialogs.size() > 0 && dialogs.get(0) != null &&
                                    dialogs.get(0).getName().equals(mDuel.getIdDuel())) {
                                mIdDialogQB = dialogs.get(0).getDialogId();
                                // save QB dialog
                                mDuel.setQbChatDialogSerialized(Utils.getObjectSerialized(dialogs.get(0)));
                                ids.add(mIdDialogQB);
                            }

                            // Asked even when ids is empty. In that case mIdDialogQB is null and
                            // the bundle lookup below yields 0.
                            QBRestChatService.getTotalUnreadMessagesCount(ids, new Bundle()).performAsync(new QBEntityCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer count, Bundle bundle) {
                                    if (bundle != null) {
                                        // The total in count is not used. The unread value is read
                                        // from the result bundle under the dialog id.
                                        mDuel.setMessagesUnread(bundle.getInt(mIdDialogQB));
                                        prepareIconMessages();
                                    }
                                }

                                @Override
                                public void onError(QBResponseException qbException) {
                                    Crashlytics.logException(qbException);
                                    LogUtils.LOGD("error", "get count messages unread");
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }

                    @Override
                    public void onError(QBResponseException errors) {
                        LogUtils.LOGD("error", errors.getMessage());
                        Crashlytics.logException(errors);
                    }
                });
    }

    private void setCountBadge(int unread) {
        // Zero hides the badge instead of showing "0".
        if (unread == 0) {
            mBadgeMessagesDuelDetails.setVisibility(View.GONE);
        } else {
            mBadgeMessagesDuelDetails.setVisibility(View.VISIBLE);
            mBadgeMessagesDuelDetails.setText(String.valueOf(unread));
        }
    }

    private void prepareDuelProposalAndGoSearchOpponent() {

        if (! ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }

        // The proposal is built before the request, against the opponent. The server's proposal
        // only supplies similarity and common answers.
        final DuelProposal duelProposal = DuelUtil.createDuelProposalFromDuel(mDuel, mDuel.getOpponent().getId());

        showDialogLoading();
        DuelsApiServer.getDuelProposalFromOneUser(mDuel.getOpponent().getId(), new Response.Listener<String> () {

            @Override
            public void onResponse(String response) {
                if (! isAdded()) return;

                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of "data" is used. An empty array throws and ends in
                    // the unknown-error toast.
                    DuelProposal dProposal = JacksonMapper.objectOrThrow(jsonArray.get(0).toString(), DuelProposal.class);

                    if (dProposal == null) {
                        Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
                    } else {

                        duelProposal.setSimilarity(dProposal.getSimilarity());
                        duelProposal.setCommonAnswers(dProposal.getCommonAnswers());

                        Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
                        ArrayList<DuelProposal> listDuelFromOneUser = new ArrayList<>();
                        listDuelFromOneUser.add(duelProposal);
                        intent.putExtra(SearchOpponentActivity.LIST_DUELS_PROPOSAL, listDuelFromOneUser);
                        intent.putExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, 0);
                        intent.putExtra(SearchOpponentActivity.ARGS_OPEN_MODAL_THROW_DUEL, true);
                        startActivity(intent);
                        // The host activity is closed once the search screen starts.
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(getContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (! isAdded()) return;

                dismissDialog();
                Crashlytics.logException(error);
                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();

            }
        }, TAG);
    }

    private void shareDuel() {

        // Loading dialog is cancellable here, unlike the fetches.
        showDialog(getString(R.string.loading), true);

        AlterioApiHandler.getInstance(getContext()).shareItem("duel", mDuel.getIdDuel(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");

                    // The response must carry data.text and data.url.
                    ShareHelper.shareCard(getContext(), data.getString("text"),
                            data.getString("url"));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();

                    if (isAdded()) {
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);

                if (isAdded()) {
                    dismissDialog();
                    Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDuel != null) setCountBadge(mDuel.getMessagesUnread());
        // Restarts the countdown on every resume because onPause and onStop cancel it.
        initCountDownTimerDuel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled here and again in onStop, so no ticks run while the fragment is not in the
        // foreground.
        if (mTimer != null) mTimer.cancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTimer != null) mTimer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_GET_EXCELLENCE:
                // Tracked only if the user actually became premium after the excellence screen.
                if (resultCode == Activity.RESULT_OK && UserLogged.getUserLogged().isPremium()) {
                    GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_complete");
                }
                break;
            case REQUEST_CODE_CHAT_DUEL:
                if (resultCode == Activity.RESULT_OK) {
                    // The duel returned by the chat replaces the local one. Its unread count is
                    // reset to 0 because the messages were just seen, and it is passed on as this
                    // activity's result.
                    if (data.hasExtra(ChatActivity.EXTRA_DUEL)) {
                        mDuel = data.getParcelableExtra(ChatActivity.EXTRA_DUEL);
                        mDuel.setMessagesUnread(0);
                        setCountBadge(mDuel.getMessagesUnread());

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(DuelDetailActivity.EXTRA_DUEL, mDuel);
                        bundle.putInt(DuelDetailActivity.EXTRA_DUEL_POSITION, mPositionListDuel);
                        intent.putExtras(bundle);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }

                    // Applied to whichever duel is current, even when no duel came back.
                    if (data.hasExtra(ChatActivity.EXTRA_DIALOG_CHAT_SERIALIZED)) {
                        mDuel.setQbChatDialogSerialized(data.getStringExtra(ChatActivity.EXTRA_DIALOG_CHAT_SERIALIZED));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * false opens the screen for a result, so completion can be tracked in onActivityResult. true
     * just starts it, labelled repeat or revenge.
     */
    private void loadWebViewExcellence(boolean isExcellenceScreen, boolean isRepeatDuel) {
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        if (! isExcellenceScreen) {
            intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_MORE_THAN_ONE_DUEL);
            startActivityForResult(intent, REQUEST_CODE_GET_EXCELLENCE);
        } else {
            intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE,
                    isRepeatDuel ? AmplitudeConstants.EXCELLENCE_DUEL_REPEAT : AmplitudeConstants.EXCELLENCE_DUEL_REVENGE);
            startActivity(intent);
        }
    }

    /**
     * With a null or empty message the plain dialog is shown, and accepting it only dismisses it.
     */
    private void showPremium(final String message, final boolean isExcellenceScreen, final boolean isRepeatDuel) {
        AlertExcellentFragment fragment;
        if (message != null && ! TextUtils.isEmpty(message)) {
            if (isExcellenceScreen) {
                fragment = AlertExcellentFragment.newInstance(message);
            } else {
                fragment = AlertExcellentFragment.newInstance(message, AmplitudeConstants.EXCELLENCE_MORE_THAN_ONE_DUEL);
            }
        } else {
            fragment = AlertExcellentFragment.newInstance();
        }
        final AlertExcellentFragment dialogFragment = fragment;

        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
            @Override
            public void onGetPremium(boolean updated) {
                dialogFragment.dismiss();
                if (message != null && ! TextUtils.isEmpty(message)) {
                    if (isExcellenceScreen) {
                        loadWebViewExcellence(true, isRepeatDuel);
                    } else {
                        GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_accept");
                        loadWebViewExcellence(false, isRepeatDuel);
                    }
                }
            }

            @Override
            public void onClose() {
                if (message != null && ! TextUtils.isEmpty(message) && ! isExcellenceScreen) {
                    GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_close");
                }
                dialogFragment.dismiss();
            }
        });

        dialogFragment.show(getActivity().getSupportFragmentManager(), AlertExcellentFragment.TAG);
    }

    private void setViewByDuelStatus(TypeStatusDuel state) {

        switch (state) {
            case ACTIVE:
                setTitle(getString(R.string.duel_active_message));
                mTitleStatusDuel.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                mTitleStatusDuel.setText(getString(R.string.duel_finish_at));

                if (mDuel.getType().equals("speed")) {
                    mStatusDuel.setText(getString(R.string.duel_speed_goal));
                } else {
                    mStatusDuel.setText(getString(R.string.duel_distance_goal));
                }

                mTimeDateEndDuel.setVisibility(View.VISIBLE);

                mImageWinnerChallenger.setVisibility(View.INVISIBLE);
                mImageWinnerChallenged.setVisibility(View.INVISIBLE);

                mProgressChallenger.setTextColor(mColorWhite);
                mProgressChallenged.setTextColor(mColorWhite);
                break;
            case RESOLVED:
                setTitle(getString(R.string.duel_finished));
                mTitleStatusDuel.setTextColor(ContextCompat.getColor(getContext(), R.color.Wasabi));

                mTitleStatusDuel.setText(getString(R.string.duel_has_finished));

                mStatusDuel.setText(getString(mDuel.getWinner().isMale() ? R.string.winner_duel_male : R.string.winner_duel_female,
                        mDuel.getWinner().getName()));

                mTimeDateEndDuel.setVisibility(View.GONE);

                // Whoever is not the challenger is taken as the winner on the challenged side.
                if (mDuel.getWinner().getId().equals(mDuel.getChallenger().getId())) {
                    mImageWinnerChallenger.setVisibility(View.VISIBLE);
                    mImageWinnerChallenged.setVisibility(View.INVISIBLE);
                    mProgressChallenger.setTextColor(mColorYellow);
                    mProgressChallenged.setTextColor(mColorWhite);
                } else {
                    mImageWinnerChallenger.setVisibility(View.INVISIBLE);
                    mImageWinnerChallenged.setVisibility(View.VISIBLE);
                    mProgressChallenger.setTextColor(mColorWhite);
                    mProgressChallenged.setTextColor(mColorYellow);
                }

                // Only participants see the repeat or rematch button. Its tag drives
                // onClickActionButtonDuelResolved.
                if (! mDuel.isUserLoggedParticipant()) {
                    mButtonActionDuelResolved.setVisibility(View.GONE);
                } else {
                    mButtonActionDuelResolved.setVisibility(View.VISIBLE);
                    if (mDuel.getWinner().getId().equals(UserLogged.getUserLogged().getIdUser())) {
                        mButtonActionDuelResolved.setText(getString(R.string.repeat_duel));
                        mButtonActionDuelResolved.setTag("repeat");
                    } else {
                        mButtonActionDuelResolved.setText(getString(R.string.rematch_duel));
                        mButtonActionDuelResolved.setTag("rematch");
                    }
                }

                break;
            case DRAW:
                setTitle(getString(R.string.duel_finished));
                mTitleStatusDuel.setTextColor(ContextCompat.getColor(getContext(), R.color.Wasabi));
                mTitleStatusDuel.setText(getString(R.string.duel_has_finished));

                mStatusDuel.setText(getString(R.string.duel_draw));

                mTimeDateEndDuel.setVisibility(View.GONE);

                mImageWinnerChallenger.setVisibility(View.INVISIBLE);
                mImageWinnerChallenged.setVisibility(View.INVISIBLE);
                mProgressChallenger.setTextColor(mColorWhite);
                mProgressChallenged.setTextColor(mColorWhite);

                if (! mDuel.isUserLoggedParticipant()) {
                    mButtonActionDuelResolved.setVisibility(View.GONE);
                } else {
                    mButtonActionDuelResolved.setVisibility(View.VISIBLE);
                    mButtonActionDuelResolved.setText(getString(R.string.repeat_duel));
                    mButtonActionDuelResolved.setTag("repeat");
                }

                break;
            // Leaves the action button as it was.
            case PENDING_VERIFICATION:
                setTitle(getString(R.string.duel_finished));
                mTitleStatusDuel.setTextColor(ContextCompat.getColor(getContext(), R.color.Wasabi));
                mTitleStatusDuel.setText(getString(R.string.duel_has_finished));
                mStatusDuel.setText(getString(R.string.duel_verification_pending));

                mTimeDateEndDuel.setVisibility(View.GONE);

                mImageWinnerChallenger.setVisibility(View.INVISIBLE);
                mImageWinnerChallenged.setVisibility(View.INVISIBLE);

                mProgressChallenger.setTextColor(mColorWhite);
                mProgressChallenged.setTextColor(mColorWhite);
        }
    }

    private enum TypeStatusDuel {
        ACTIVE,
        RESOLVED,
        DRAW,
        PENDING_VERIFICATION;
    }
}
