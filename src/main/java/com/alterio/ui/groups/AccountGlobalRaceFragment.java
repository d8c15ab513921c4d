/*
 * Shows a signed-up user's page for one group race: registration details, bib number and
 * certificate images, the race badge, and a donations card whose amounts can be shown in another
 * currency. The arguments fill the static sGroup and sUserRace; when there are none, values left
 * by an earlier instance are used. onViewCreated then starts getData, which fetches the group and
 * its donations through one call and the badge through another. The group reply fills the account
 * views and the donation total, and both donation paths meet in setViewsDonation, which either
 * renders the card or queues a tutorial. Downloads go to the system DownloadManager, and donations
 * open a payment page whose outcome returns through onActivityResult.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ShareHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.Badge;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Donation;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.UserGroup;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.BadgeDialogFragment;
import com.alterio.ui.dialogs.DonationDialogFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.globalraces.EditDetailsInscriptionGlobalRaceActivity;
import com.alterio.ui.timeline.WebViewNavigatorActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.BadgesUtils;
import com.alterio.utils.CurrencyDonationHelper;
import com.alterio.utils.GlobalRaceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Acts as the donation dialog's listener, so the amount and payment type picked there arrive in
 * onDonationSelected and are turned into a payment request.
 */
public class AccountGlobalRaceFragment extends BaseFragment implements DonationDialogFragment.onDonationDialogListener {
    public static final String TAG = "AccountGlobalRaceFragment";
    /**
     * Request codes handed to ImageHelper.requestPermissionWriteExternal, one per download kind,
     * so a permission result can be matched to the bibnumber, certificate or badge download that
     * asked for it.
     */
    public final static int REQUEST_PERMISSIONS_DOWNLOAD_BIBNUMBER = 12121;
    public final static int REQUEST_PERMISSIONS_DOWNLOAD_CERTIFICATE = 12122;
    public final static int REQUEST_PERMISSIONS_DOWNLOAD_BADGE = 12123;
    /**
     * Codes for the two activities started for a result, the inscription editor and the payment
     * web view; onActivityResult branches on them.
     */
    private final static int REQUEST_INSCRIPTION_EDITED = 6251;
    private static final int REQUEST_CODE_DONATE_GLOBAL_RACE = 2984;
    /**
     * Each key is the package's toString form followed by a suffix; what matters is that the same
     * constant is used to put and to get each value.
     */
    private static final String ARGS_USER_VIRTUAL_GROUP = AccountGlobalRaceFragment.class.getPackage() + "ARGS_USER_VIRTUAL_GROUP";
    private static final String ARGS_USER_VIRTUAL_RACE = AccountGlobalRaceFragment.class.getPackage() + "ARGS_USER_VIRTUAL_RACE";
    private static final String ARGS_BOOLEAN_FROM_PAST_GR = AccountGlobalRaceFragment.class.getPackage() + "ARGS_BOOLEAN_FROM_PAST_GR";
    /**
     * Boolean extra read from the payment web view's result intent in onActivityResult; true means
     * the donation went through.
     */
    public static final String ARGS_RESPONSE_DONATION = AccountGlobalRaceFragment.class.getPackage() + "ARGS_RESPONSE_DONATION";
    /**
     * Static, so one group and one registration are shared by every instance of this fragment and
     * outlive it; getData overwrites both with the server's copy.
     */
    public static Group sGroup;
    public static UserGroup sUserRace;
    DonationsAdapter mAdapter;
    @BindView(R.id.cardview_data_user)
    CardView mCardViewDataUser;
    @BindView(R.id.layout_name)
    LinearLayout mLayoutName;
    @BindView(R.id.text_name)
    TextView mTextName;
    @BindView(R.id.edit_data_global_race)
    ImageView mButtonEditDataGlobalRace;
    @BindView(R.id.layout_team)
    LinearLayout mLayoutTeam;
    @BindView(R.id.text_team)
    TextView mTextTeam;
    @BindView(R.id.layout_distance)
    LinearLayout mLayoutDistance;
    @BindView(R.id.text_distance)
    TextView mTextDistance;
    @BindView(R.id.cardview_bibnumber)
    CardView mCardViewBibNumber;
    @BindView(R.id.imageview_bib_number)
    ImageView mImageViewBibNumber;
    @BindView(R.id.layout_button_sharebibnumber)
    RelativeLayout mButtonShareBibNumber;
    @BindView(R.id.downloadBibNumber)
    RelativeLayout mButtonDownloadBibnumber;
    @BindView(R.id.cardview_certificate)
    CardView mCardViewCertificate;
    @BindView(R.id.imageview_certificate)
    ImageView mImageViewCertificate;
    @BindView(R.id.layout_button_sharecertificate)
    RelativeLayout mButtonShareCertificate;
    @BindView(R.id.downloadCertificate)
    RelativeLayout mButtonDownloadCertificate;
    @BindView(R.id.cardview_badge)
    CardView mCardViewBadge;
    @BindView(R.id.imageview_badge)
    ImageView mImageViewBadge;
    @BindView(R.id.layout_button_share_badge)
    RelativeLayout mButtonShareBadge;
    @BindView(R.id.downloadbadge)
    RelativeLayout mButtonDownloadBadge;
    @BindView(R.id.layout_button_claim_badge)
    RelativeLayout mButtonClaimBadge;
    @BindView(R.id.cardview_data_donation)
    CardView mCardViewDonations;
    @BindView(R.id.title_card_donations)
    CustomTextView mTitleCardDonations;
    @BindView(R.id.spinner_currencies)
    Spinner mSpinnerCurrencies;
    @BindView(R.id.progressBarCurrency)
    ProgressBar mProgressBarCurrency;
    @BindView(R.id.recyclerview_donations)
    EmptyRecyclerView mRecyclerViewDonations;
    @BindView(R.id.text_empties_donations)
    TextView mTextEmptyDonations;
    @BindView(R.id.button_donation)
    RelativeLayout mButtonDonation;
    ArrayList<Donation> mDonationList;
    /**
     * Donation amount taken from the group when it is non-zero and handed to
     * DonationDialogFragment; it stays 0.0 until getData sees a non-zero value.
     */
    private double mDonationGlobalRace = 0.0d;
    private boolean fromPastGlobalRace;
    private Badge mBadgeOfRace;
    private TourGuide mTourGuideEditInscription;
    private TourGuide mTourGuideDonation;
    /**
     * Currency and EUR-based rate last pushed into the adapter; EUR with 1.0 matches amounts
     * before any conversion. The spinner listener compares against mCurrency to skip reselecting
     * the currency already applied.
     */
    public String mCurrency = "EUR";
    public double mRate = 1.0d;
    /**
     * Gate for setViewsDonation: while false it only queues tutorials, once true it shows the
     * donations card. It turns true when the group carries a non-zero donation, or when
     * getDonationsUser ends with a non-empty body or an error.
     */
    private boolean mNeedShotDataDonations = false;

    public AccountGlobalRaceFragment() {
    }

    /**
     * Group and past-race flag go into the arguments bundle so onCreate can read them back,
     * including after the system recreates the fragment.
     */
    public static AccountGlobalRaceFragment newInstance(Group group, boolean fromPastGlobalRace) {
        AccountGlobalRaceFragment fragment = new AccountGlobalRaceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER_VIRTUAL_GROUP, group);
        args.putBoolean(ARGS_BOOLEAN_FROM_PAST_GR, fromPastGlobalRace);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments onCreate leaves the static group and registration untouched and
     * fromPastGlobalRace false, so content loads only if an earlier instance already set sGroup.
     */
    public static AccountGlobalRaceFragment newInstance() {
        return new AccountGlobalRaceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave the static fields as they were; a missing past flag reads as
        // false.
        if (getArguments() != null) {
            sUserRace = getArguments().getParcelable(ARGS_USER_VIRTUAL_RACE);
            sGroup = getArguments().getParcelable(ARGS_USER_VIRTUAL_GROUP);
            fromPastGlobalRace = getArguments().getBoolean(ARGS_BOOLEAN_FROM_PAST_GR, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sUserRace != null) {
            outState.putParcelable(ARGS_USER_VIRTUAL_RACE, sUserRace);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_virtual_race_not_registered;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing loads without a group, because getData needs its id and client code; the donate
        // button is wired at the same time.
        if (sGroup != null) {
            getData(sGroup.idGroup, sGroup.clientCode);
            showDonationInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping hides the loading dialog and cancels requests through the API handler;
        // callbacks that still run check isAdded before touching views.
        hideProgressLoader();
        AlterioApiHandler.cancelAllRequest();
    }

    private void showProgressBar() {
        mProgressBarCurrency.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBarCurrency.setVisibility(View.GONE);
    }

    /**
     * Sends one call that takes callbacks for the group reply and for the donation list reply,
     * plus a separate badge request tagged "badgeGR". The group and donation replies can land in
     * either order: the group callback renders donations only if the list already exists, while
     * the donations callback always calls setViewsDonation, which waits on mNeedShotDataDonations,
     * so whichever arrives second produces the visible card.
     */
    private void getData(String idGroup, String clientCode) {
        // The loading dialog is closed only by the group callbacks, in finally on success and
        // directly on error; the donation and badge replies leave it alone.
        showDialog(getString(R.string.loading), true);

        GlobalRacesApiServer.getGlobalRaceAndDonations(idGroup, clientCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (isAdded()) {
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        sGroup = JacksonMapper.objectOrThrow(data.toString(), Group.class);
                        // On Android, org.json's getString throws for a missing key and returns
                        // the text "null" for a JSON null, so the has check and the "null"
                        // comparison keep absent teams from being parsed. A teams value that is
                        // not a JSON object throws here, and the catch then skips everything
                        // below, including sUserRace and the account views.
                        if (data.has("teams") && data.getString("teams") != null && !data.getString("teams").equals("null") && !data.getString("teams").isEmpty()) {
                            JSONObject jsonObject = new JSONObject(data.getString("teams"));
                            sGroup.listTeams = jsonObject.toString();
                        }
                        // The registration comes nested in the group reply, so both statics are
                        // refreshed from one response before the account views are filled.
                        sUserRace = sGroup.userGroup;
                        showMyAccountData();
                        // Only a non-zero donation amount turns the donation card on; with 0 the
                        // card stays hidden and setViewsDonation takes the tutorial branch.
                        if (sGroup.getDonation() != 0d) {
                            mDonationGlobalRace = sGroup.getDonation();
                            mNeedShotDataDonations = true;
                            // If the donation list already arrived, render now; otherwise the
                            // donations callback renders when it lands and sees the flag set here.
                            if (mDonationList != null) {
                                setViewsDonation();
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Crashlytics.logException(exception);
                } finally {
                    dismissDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                dismissDialog();
                error.printStackTrace();
                Crashlytics.logException(error);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    JSONObject donations = new JSONObject(response);
                    JSONArray data = donations.getJSONArray("data");
                    // The list object is reused and cleared, so a repeated load replaces entries
                    // rather than appending to them.
                    if (mDonationList == null) {
                        mDonationList = new ArrayList<>();
                    } else {
                        mDonationList.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        mDonationList.add(JacksonMapper.objectOrThrow(data.get(i).toString(), Donation.class));
                    }
                    setViewsDonation();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    setViewsDonation();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (isAdded()) {
                    // Seteamos aunque no venga bien de donaciones especiales o algo si hay un error
                    setViewsDonation();
                }
            }
        }, TAG);

        // Any failure, or a reply without a non-null badge, hides the badge card.
        GlobalRacesApiServer.getBadgeOfGlobalRace(idGroup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    if (data.has("badge") && !data.isNull("badge")) {
                        mBadgeOfRace = JacksonMapper.objectOrThrow(data.getString("badge"), Badge.class);
                        setDataBadgeInViews();
                    } else {
                        mCardViewBadge.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    mCardViewBadge.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) return;
                mCardViewBadge.setVisibility(View.GONE);
            }
        }, "badgeGR");
    }

    /**
     * Reloads the donation list by the group's client code after a completed payment. Non-empty
     * replies, parse failures and network errors all set the flag and render, so the card appears
     * even when the list is empty; an empty body only closes the loading dialog and leaves the
     * views as they were.
     */
    private void getDonationsUser() {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        showDialog(getString(R.string.loading), true);
        GlobalRacesApiServer.getDonationUserInGroup(sGroup.clientCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                dismissDialog();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject donations = new JSONObject(response);
                        JSONArray data = donations.getJSONArray("data");
                        if (mDonationList == null) {
                            mDonationList = new ArrayList<>();
                        } else {
                            mDonationList.clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            mDonationList.add(JacksonMapper.objectOrThrow(data.get(i).toString(), Donation.class));
                        }
                        mNeedShotDataDonations = true;
                        setViewsDonation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        mNeedShotDataDonations = true;
                        setViewsDonation();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                mNeedShotDataDonations = true;
                setViewsDonation();
            }
        }, TAG);
    }

    /**
     * Renders the donations card once mNeedShotDataDonations is set; a past race gets a view-only
     * title and no donate button. Before the flag is set it schedules at most one tip, and none
     * for past races: the inscription-edit tip if it has not been shown yet and the race is not
     * over, otherwise the donation tip when GlobalRaceUtil allows it.
     */
    private void setViewsDonation() {
        if (mNeedShotDataDonations) {
            mCardViewDonations.setVisibility(View.VISIBLE);
            // The currency spinner and the list appear only with at least one donation; a null or
            // empty list shows the empty text instead.
            final boolean canShowAllContent = (mDonationList != null && mDonationList.size() > 0);

            mTitleCardDonations.setText(fromPastGlobalRace ? getString(R.string.donations_view)
                    : getString(R.string.donation_description));
            mButtonDonation.setVisibility(fromPastGlobalRace ? View.GONE : View.VISIBLE);
            mSpinnerCurrencies.setVisibility(canShowAllContent ? View.VISIBLE : View.GONE);

            if (canShowAllContent) {
                mTextEmptyDonations.setVisibility(View.GONE);
                mRecyclerViewDonations.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mRecyclerViewDonations.setLayoutManager(layoutManager);
                mRecyclerViewDonations.setHasFixedSize(false);
                mRecyclerViewDonations.setEmptyView(mTextEmptyDonations);

                // A new adapter is built on each render, so currency and rate must be pushed into
                // it again; setSpinner does that only when the user's currency is supported.
                mAdapter = new DonationsAdapter();
                mAdapter.addData(mDonationList);

                mRecyclerViewDonations.setAdapter(mAdapter);
                setSpinner();
            } else {
                mRecyclerViewDonations.setVisibility(View.GONE);
                mTextEmptyDonations.setVisibility(View.VISIBLE);
            }

        } else {
            if (fromPastGlobalRace) {
                return;
            }
            if (!AppPreferences.isPrefSavedChangeInscriptionGR()
                    && GlobalRaceUtil.getStatusDateGlobalRace(sGroup.startTime.date, sGroup.endTime.date) != GlobalRaceUtil.StatusDateGlobalRace.PAST) {
                // The tip runs 500 ms later on the current thread's looper; the isAdded check
                // drops it if the fragment was detached in that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        showTutorialEditInscription();
                    }
                }, 500);
            } else if (GlobalRaceUtil.canShowTutorialDonation(sGroup)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        showTutorialDonation();
                    }
                }, 500);
            }
        }

    }

    //region Tutorial
    private void showTutorialEditInscription() {
        // Points at the edit button from below; tapping the overlay closes this tip and chains
        // straight into the donation tip.
        ToolTip mToolTip = new ToolTip()
                .setTitle(null)
                .setDescription(getString(R.string.tutorial_edit_inscription_gr, sGroup.name))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_cherry));
        mTourGuideEditInscription = TourGuide.init(getActivity()).with(TourGuide.Technique.VERTICAL_DOWNWARD)
                .setPointer(null)
                .setToolTip(mToolTip);

        Overlay mOverlay = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.CIRCLE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mTourGuideEditInscription != null) {
                            mTourGuideEditInscription.cleanUp();
                            mTourGuideEditInscription = null;
                        }
                        showTutorialDonation();
                    }
                });

        mTourGuideEditInscription.setOverlay(mOverlay)
                .playOn(mButtonEditDataGlobalRace);

        // Stored as soon as the tip is played, so the check in setViewsDonation skips it next time
        // even if the user never taps it.
        AppPreferences.setPrefChangeInscriptionGR(true);
    }

    private void showTutorialDonation() {
        // Same gate as in setViewsDonation, repeated because the edit tip's overlay and the edit
        // button also call this method directly.
        if (!GlobalRaceUtil.canShowTutorialDonation(sGroup)) {
            return;
        }
        ToolTip mToolTip = new ToolTip()
                .setTitle(null)
                .setDescription(getString(R.string.tutorial_donation_gr, sGroup.paymentText))
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pink_cherry));
        mTourGuideDonation = TourGuide.init(getActivity()).with(TourGuide.Technique.VERTICAL_UPWARD)
                .setPointer(null)
                .setToolTip(mToolTip);

        Overlay mOverlay = new Overlay()
                .disableClick(true)
                .setStyle(Overlay.Style.CIRCLE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mTourGuideDonation != null) {
                            mTourGuideDonation.cleanUp();
                            mTourGuideDonation = null;
                        }
                    }
                });

        mTourGuideDonation.setOverlay(mOverlay)
                .playOn(mButtonDonation);

        // The group id is recorded when the tip is played, not when it is dismissed.
        AppPreferences.addIdToListIdsGrVisited(sGroup.idGroup);
    }
    //endregion

    //region Spinner Currency
    private void setSpinner() {
        // Spinner
        mSpinnerCurrencies.setAdapter(CurrencyDonationHelper.getArrayAdapter(getContext(), false));

        // When the user's currency is supported, the list is converted to it and the spinner moved
        // to it; otherwise the spinner is put on EUR and amounts stay unconverted. The listener is
        // attached only afterwards, and onItemSelected ignores a position whose currency equals
        // mCurrency, so a callback for a currency already applied does nothing.
        if (CurrencyDonationHelper.isCurrencyUserSupported(getContext())) {
            setViewsDonation(CurrencyDonationHelper.getCurrencyUserString(getContext()));
            mSpinnerCurrencies.setSelection(CurrencyDonationHelper.getListCurrenciesSupported().indexOf(CurrencyDonationHelper.getCurrencyUserString(getContext())));
        } else {
            // Seteamos Euro si no lo esta, si lo esta no cambiamos
            mSpinnerCurrencies.setSelection(CurrencyDonationHelper.getListCurrenciesSupported().indexOf("EUR"));
        }
        setListenerSpinnerCurrency();
    }

    private void setListenerSpinnerCurrency() {
        mSpinnerCurrencies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Inicialmente nos devuelve 0 como items seleccionado
                if (!CurrencyDonationHelper.getListCurrenciesSupported().get(position).equals(mCurrency)) {
                    setViewsDonation(CurrencyDonationHelper.getListCurrenciesSupported().get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Applies a EUR-to-target rate to the adapter: straight from the cache when present, otherwise
     * after a converter request while the small progress bar shows. With no network the spinner
     * returns to the user's currency and the adapter is left unchanged.
     */
    private void setViewsDonation(final String currencyToConvert) {
        if (CurrencyDonationHelper.hasRateCached("EUR", currencyToConvert)) {
            mCurrency = currencyToConvert;
            mRate = CurrencyDonationHelper.getRateCached("EUR", currencyToConvert);

            mAdapter.setCurrency(mCurrency);
            mAdapter.setRate(mRate);
            mAdapter.notifyDataSetChanged();
        } else {
            if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
                resetSpinner();
                return;
            }

            showProgressBar();
            UsersApiServer.currencyConverter("EUR", currencyToConvert, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (!isAdded()) return;
                            try {
                                hideProgressBar();
                                JSONObject data = new JSONObject(response);
                                // The rate must be numeric; a missing or non-numeric Rate leaves
                                // the adapter on its previous currency and rate.
                                if (data.has("Rate") && data.get("Rate") instanceof Number) {
                                    mCurrency = currencyToConvert;
                                    mRate = data.getDouble("Rate");

                                    // Seteamos rate en cache
                                    CurrencyDonationHelper.saveRateInCached("EUR", currencyToConvert, mRate);
                                    // The reverse pair is cached as the reciprocal: a rate of 1.25
                                    // stores 0.8 for the way back. A rate of zero or below stores
                                    // 0, so no division by zero happens.
                                    CurrencyDonationHelper.saveRateInCached(currencyToConvert, "EUR", (mRate > 0) ? 1d / mRate : 0d);

                                    mAdapter.setCurrency(mCurrency);
                                    mAdapter.setRate(mRate);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception exception) {
                                // Any failure while parsing or applying puts the spinner back on
                                // the user's currency and shows a generic error.
                                hideProgressBar();
                                exception.printStackTrace();
                                Crashlytics.logException(exception);
                                resetSpinner();
                                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            NetworkHelper.showAppDev(TAG, error);
                            hideProgressBar();
                            resetSpinner();
                            Crashlytics.logException(error);
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                    , "currency"
            );
        }
    }

    /**
     * The listener is removed while the selection changes so the reset cannot itself start a
     * conversion, then attached again.
     */
    private void resetSpinner() {
        mSpinnerCurrencies.setOnItemSelectedListener(null);
        mSpinnerCurrencies.setSelection(CurrencyDonationHelper.getListCurrenciesSupported().indexOf(CurrencyDonationHelper.getCurrencyUserString(getContext())));
        setListenerSpinnerCurrency();
    }
    //endregion

    private void showDonationInfo() {
        mButtonDonation.setOnClickListener(onDonateOnClick);
    }

    private void showMyAccountData() {
        if (sUserRace == null) return;
        // Past races hide the registration card, although the fields below are still filled.
        mCardViewDataUser.setVisibility(fromPastGlobalRace ? View.GONE : View.VISIBLE);
        // Each field sits in its own try, so a failure there hides only that row and the rest
        // still render.
        try {
            if (sUserRace.bibNumberName != null) {
                mLayoutName.setVisibility(View.VISIBLE);
                mTextName.setText(sUserRace.bibNumberName);
            } else {
                mLayoutName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mLayoutName.setVisibility(View.GONE);
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
            if (sUserRace.distanceDisplay != null) {
                mLayoutDistance.setVisibility(View.VISIBLE);
                mTextDistance.setText(sUserRace.distanceDisplay);
            } else {
                mLayoutDistance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mLayoutDistance.setVisibility(View.GONE);
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
            if (sUserRace.team != null) {
                mLayoutTeam.setVisibility(View.VISIBLE);
                mTextTeam.setText(sUserRace.team.getName());
            } else {
                mLayoutTeam.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mLayoutTeam.setVisibility(View.GONE);
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
            // The card needs both URLs: the thumbnail is displayed, and the full image is what
            // share and download use.
            if (sUserRace.bibNumberUrl != null && sUserRace.bibNumberUrlThumb != null) {
                mCardViewBibNumber.setVisibility(View.VISIBLE);
                ImageManager.loadImageWithoutCaching(sUserRace.bibNumberUrlThumb, mImageViewBibNumber);
                mButtonShareBibNumber.setOnClickListener(mShareBibnumberClickListener);
                mButtonDownloadBibnumber.setOnClickListener(mDownloadBibnumberClickListener);
            } else {
                mCardViewBibNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            mCardViewBibNumber.setVisibility(View.GONE);
        }

        try {
            // A certificate counts only when the group says one exists and the thumbnail URL is
            // non-null, non-empty and not the text "null". Without one, the image and buttons are
            // hidden and tapping the card shows a not-available message, except for past races,
            // where the tap does nothing.
            if (sGroup != null && sGroup.existCertificate && sUserRace != null && sUserRace.certificateNumberUrlThumb != null
                    && !sUserRace.certificateNumberUrlThumb.isEmpty() && !sUserRace.certificateNumberUrlThumb.equals("null")) {
                mImageViewCertificate.setVisibility(View.VISIBLE);
                mButtonShareCertificate.setVisibility(View.VISIBLE);
                mButtonDownloadCertificate.setVisibility(View.VISIBLE);
                ImageManager.loadImageWithoutCaching(sUserRace.certificateNumberUrlThumb, mImageViewCertificate);
                mButtonShareCertificate.setOnClickListener(mShareCertificateClickListener);
                mButtonDownloadCertificate.setOnClickListener(mDownloadCertificateClickListener);
            } else {
                mImageViewCertificate.setVisibility(View.GONE);
                mButtonShareCertificate.setVisibility(View.GONE);
                mButtonDownloadCertificate.setVisibility(View.GONE);
                mCardViewCertificate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!fromPastGlobalRace) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
                            builder.setMessage(getString(R.string.certificate_not_avaible));
                            builder.setPositiveButton(getString(R.string.accept), null);
                            builder.show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // An exception here hides the whole certificate card, while the else branch above
            // keeps the card visible.
            mCardViewCertificate.setVisibility(View.GONE);
        }

        // Editing is offered only while the race is upcoming or running; PAST hides the button.
        switch (GlobalRaceUtil.getStatusDateGlobalRace(sGroup.startTime.date, sGroup.endTime.date)) {
            case PAST:
                mButtonEditDataGlobalRace.setVisibility(View.GONE);
                break;
            case FUTURE:
            case NOW:
                mButtonEditDataGlobalRace.setVisibility(View.VISIBLE);
                break;
        }

        mButtonEditDataGlobalRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the edit tip is showing closes it and moves on to the donation tip
                // before the editor opens; the editor's result comes back as
                // REQUEST_INSCRIPTION_EDITED.
                if (mTourGuideEditInscription != null) {
                    mTourGuideEditInscription.cleanUp();
                    mTourGuideEditInscription = null;
                    showTutorialDonation();
                }
                Intent intent = new Intent(getContext(), EditDetailsInscriptionGlobalRaceActivity.class);
                startActivityForResult(intent, REQUEST_INSCRIPTION_EDITED);
            }
        });
    }

    //region Download
    private final String TYPE_DOWNLOAD_CERTIFICATE = "certificate";
    /**
     * These strings can be case labels in downloadFile because final fields initialized with
     * constant strings are compile-time constants.
     */
    private final String TYPE_DOWNLOAD_BIBNUMBER = "bibnumber";
    private final String TYPE_DOWNLOAD_BADGE = "badge";

    /**
     * Each of these listeners logs an analytics event named for past or active races. A download
     * starts at once only when write permission is already granted; otherwise the request code
     * tells which download asked. The file name is the group name with spaces removed, so "Spring
     * Run" gives "SpringRun.jpg".
     */
    public View.OnClickListener mDownloadBibnumberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_my_bibnumber_download" : "global_race_my_bibnumber_download", new HashMap<String, String>());
            if (ImageHelper.requestPermissionWriteExternal(getActivity(), REQUEST_PERMISSIONS_DOWNLOAD_BIBNUMBER)) {
                downloadFile(sUserRace.bibNumberUrl, (sGroup.name + ".jpg").replace(" ", ""), TYPE_DOWNLOAD_BIBNUMBER);
            }
        }
    };
    private View.OnClickListener mShareBibnumberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_my_bibnumber_share" : "global_race_my_bibnumber_share", new HashMap<String, String>());

            String sharableURL = sGroup.landingUrl;
            try {
                // The landing URL is shared without its query string; if parsing fails, the
                // original URL is used unchanged.
                sharableURL = Uri.parse(sharableURL).buildUpon().clearQuery().build().toString();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            ShareHelper.shareCard(getActivity(), getString(R.string.bibnumber_share, "#" + sGroup.hashtag, sharableURL), sUserRace.bibNumberUrl);
        }
    };
    public View.OnClickListener mDownloadBadgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_badge_download" : "global_race_active_badge_download", new HashMap<String, String>());
            if (ImageHelper.requestPermissionWriteExternal(getActivity(), REQUEST_PERMISSIONS_DOWNLOAD_BADGE)) {
                // Uses the same name pattern and the badge's active icon URL; setDataBadgeInViews
                // wires this listener only for owned badges.
                downloadFile(mBadgeOfRace.getIcon(), (sGroup.name + ".jpg").replace(" ", ""), TYPE_DOWNLOAD_BADGE);
            }
        }
    };
    private View.OnClickListener mShareBadgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_badge_share" : "global_race_active_badge_share", new HashMap<String, String>());
            ShareHelper.shareCard(getActivity(), getString(R.string.badge_share, "#" + sGroup.hashtag), mBadgeOfRace.getIcon());
        }
    };
    private View.OnClickListener mDownloadCertificateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_my_certificate_download" : "global_race_my_certificate_download", new HashMap<String, String>());
            if (ImageHelper.requestPermissionWriteExternal(getActivity(), REQUEST_PERMISSIONS_DOWNLOAD_CERTIFICATE)) {
                downloadFile(sUserRace.certificateNumberUrl, (sGroup.name + ".jpg").replace(" ", ""), TYPE_DOWNLOAD_CERTIFICATE);
            }
        }
    };
    private View.OnClickListener mShareCertificateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_my_certificate_share" : "global_race_my_certificate_share", new HashMap<String, String>());
            ShareHelper.shareCard(getActivity(), getString(R.string.certificate_share, "#" + sGroup.hashtag), sUserRace.certificateNumberUrl);
        }
    };

    /**
     * Public triggers that run a download button's listener exactly as a tap would, including the
     * analytics event and the permission check.
     */
    public void clickDownloadBibNumber() {
        mButtonDownloadBibnumber.performClick();
    }

    public void clickDownloadBadge() {
        mButtonDownloadBadge.performClick();
    }

    public void clickDownloadCertificate() {
        mButtonDownloadCertificate.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edited inscription is re-rendered from the current sUserRace, without a new request.
        if (requestCode == REQUEST_INSCRIPTION_EDITED && resultCode == Activity.RESULT_OK) {
            // Cuando se editó los datos del usuario en la gr
            showMyAccountData();
        } else if (requestCode == REQUEST_CODE_DONATE_GLOBAL_RACE && resultCode == Activity.RESULT_OK) {
            // A donation result counts only when extras are present; true shows success and
            // reloads the list, which turns on the donations card. Canceled results and missing
            // extras show nothing.
            if (data != null && data.getExtras() != null && isAdded()) {
                boolean responseOk = (data.getBooleanExtra(ARGS_RESPONSE_DONATION, false));
                if (responseOk) {
                    Toast.makeText(getContext(), getString(R.string.title_donation_ok), Toast.LENGTH_LONG).show();
                    getDonationsUser();
                } else {
                    Toast.makeText(getContext(), getString(R.string.title_donation_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void downloadFile(String downloadUrl, String fileName, String type) {
        try {
            // The folder is created under the external storage root when it is missing; the
            // request below targets the same public directory name.
            File sdCard = new File(Environment.getExternalStorageDirectory() + "/alterio");
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }

            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            String title = "";
            String description = "";

            // Picks the notification title and the toast text by type; an unknown type leaves both
            // empty.
            switch (type) {
                case TYPE_DOWNLOAD_BIBNUMBER:
                    title = getString(R.string.your_bibnumber_download, fileName);
                    description = getString(R.string.download_bibnumber_successfully);
                    break;

                case TYPE_DOWNLOAD_BADGE:
                    title = getString(R.string.your_badge_download, fileName);
                    description = getString(R.string.download_badge_successfully);
                    break;

                case TYPE_DOWNLOAD_CERTIFICATE:
                    title = getString(R.string.your_certificate_download, fileName);
                    description = getString(R.string.download_certificate_successfully);
                    break;
            }


            // The request's own description is left empty, and the type-specific text goes to the
            // toast instead. Downloads may use Wi-Fi or mobile data but not roaming, and the
            // notification stays after completion.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setVisibleInDownloadsUi(true)
                    .setAllowedOverRoaming(false)
                    .setTitle(title)
                    .setDescription("")
                    .setDestinationInExternalPublicDir("/alterio", fileName);

            dm.enqueue(request);

            // The toast only means the download was queued; DownloadManager finishes it later.
            Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure before queuing, such as an unparsable URL or a detached activity, shows
            // the type-specific error and is logged.
            String errorMessage = "";
            switch (type) {
                case TYPE_DOWNLOAD_BIBNUMBER:
                    errorMessage = getString(R.string.download_bibnumber_error);
                    break;
                case TYPE_DOWNLOAD_BADGE:
                    errorMessage = getString(R.string.download_badge_error);
                    break;
                case TYPE_DOWNLOAD_CERTIFICATE:
                    errorMessage = getString(R.string.download_certificate_error);
                    break;
            }
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    //endregion

    //region Donations
    private View.OnClickListener onDonateOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            GATracker.trackEvent(getContext(), "global_race_donate_button_press", new HashMap<String, String>());
            if (mTourGuideDonation != null) {
                mTourGuideDonation.cleanUp();
                mTourGuideDonation = null;
            }
            showDialogDonation();
        }
    };

    private void showDialogDonation() {
        // The dialog starts from the group's donation amount, or 0.0 when the group had none.
        DonationDialogFragment donationDialog = DonationDialogFragment.newInstance(this.mDonationGlobalRace);
        donationDialog.setListener(this);
        donationDialog.show(getFragmentManager(), AlertExcellentFragment.TAG);
    }

    @Override
    public void onDonationSelected(int amountSelected, DonationDialogFragment.TypePaymentDonation typePayment) {
        // An amount of 0 is ignored; PAYPAL maps to "paypal" and every other type to "card".
        if (amountSelected != 0) {
            String paymentType;
            switch (typePayment) {
                case PAYPAL:
                    paymentType = "paypal";
                    break;
                default:
                    paymentType = "card";
                    break;
            }
            createDonation(amountSelected, paymentType);
        }
    }

    /**
     * Asks the server for a payment page for this amount and method. The two fragment markers are
     * sent to the server and also passed to the web view as its success and error callback extras;
     * the web view's result returns through onActivityResult under
     * REQUEST_CODE_DONATE_GLOBAL_RACE.
     */
    private void createDonation(final int amount, final String paymentType) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        showDialog(getString(R.string.loading), true);
        UsersApiServer.getUrlForDonateGlobalRace(sGroup.idGroup, amount, paymentType, "#donation_success", "#donation_error", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                try {
                    dismissDialog();
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // A reply without redirectUrl shows the donation error instead of opening the
                    // web view.
                    if (data.has("redirectUrl")) {
                        String url = data.getString("redirectUrl");
                        Intent i = new Intent(getContext(), WebViewNavigatorActivity.class);
                        i.putExtra("url", url);
                        i.putExtra(WebViewNavigatorActivity.EXTRA_FROM_DONATION, true);
                        i.putExtra(WebViewNavigatorActivity.EXTRA_URI_CALLBACK_SUCCESS, "#donation_success");
                        i.putExtra(WebViewNavigatorActivity.EXTRA_URI_CALLBACK_ERROR, "#donation_error");
                        startActivityForResult(i, REQUEST_CODE_DONATE_GLOBAL_RACE);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.title_donation_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    Toast.makeText(getContext(), getString(R.string.title_donation_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                dismissDialog();
                Crashlytics.logException(error);
                Toast.makeText(getContext(), getString(R.string.title_donation_error), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }
    //endregion

    //region Badge
    private void setDataBadgeInViews() {
        // An owned badge shows its active icon with share and download wired; otherwise the
        // inactive icon is shown and the claim button takes their place.
        if (mBadgeOfRace != null) {
            mCardViewBadge.setVisibility(View.VISIBLE);
            if (mBadgeOfRace.isOwned()) {
                mButtonClaimBadge.setVisibility(View.GONE);
                mButtonDownloadBadge.setVisibility(View.VISIBLE);
                mButtonShareBadge.setVisibility(View.VISIBLE);
                ImageManager.loadImage(mBadgeOfRace.getIcon(), mImageViewBadge);
                mButtonShareBadge.setOnClickListener(mShareBadgeClickListener);
                mButtonDownloadBadge.setOnClickListener(mDownloadBadgeClickListener);
            } else {
                mButtonClaimBadge.setVisibility(View.VISIBLE);
                mButtonDownloadBadge.setVisibility(View.GONE);
                mButtonShareBadge.setVisibility(View.GONE);
                ImageManager.loadImage(mBadgeOfRace.getIcon_inactive(), mImageViewBadge);
            }
        } else {
            mCardViewBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by ButterKnife to the claim button. Claims the badge for the logged-in user, then
     * looks this badge's id up in the returned badges_grouped array; a match replaces mBadgeOfRace
     * and re-renders the card, which switches to the owned layout when the server reports it
     * owned.
     */
    @OnClick(R.id.layout_button_claim_badge)
    void OnClaimBadgeClick(View view) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }

        GATracker.trackEvent(getContext(), fromPastGlobalRace ? "global_race_past_claim_badge" : "global_race_active_claim_badge", new HashMap<String, String>());
        ViewHelper.blockViewShortTime(view);
        showDialogLoading();
        ProfileApiServer.claimBadge(UserLogged.getUserLogged().getIdUser(), mBadgeOfRace.getId(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!isAdded()) return;
                    dismissDialog();
                    JSONObject data = new JSONObject(response).getJSONObject("data");

                    JSONArray badgesGrouped = data.getJSONArray("badges_grouped");
                    Badge mBadge = BadgesUtils.getBadgeById(mBadgeOfRace.getId(), badgesGrouped);
                    if (mBadge != null) {
                        mBadgeOfRace = mBadge;
                        setDataBadgeInViews();
                    } else {
                        ErrorDialogFragment errorDialogFragment;
                        errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                        errorDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
                    }
                } catch (Exception e) {
                    if (!isAdded()) return;
                    dismissDialog();
                    ErrorDialogFragment errorDialogFragment;
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                    errorDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (!isAdded()) return;
                    dismissDialog();
                    // An error without a response, such as a timeout, has a null networkResponse;
                    // the exception that follows lands in the catch below and shows the generic
                    // error.
                    NetworkResponse response = error.networkResponse;
                    String responseError = new String(response.data);
                    String key = trimMessage(responseError, "data");
                    // If the error body has no "data" key, the generic error is shown.
                    if (key != null) {
                        ErrorDialogFragment errorDialogFragment;
                        // An already-claimed badge gets its own message; any other key gets the
                        // generic error.
                        if (key.equals(BadgeDialogFragment.TAG_BADGE_ALREADY_CLAIMED)) {
                            Crashlytics.logException(error);
                            errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.claim_badge_error), true);
                            errorDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
                        } else {
                            Crashlytics.logException(error);
                            errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                            errorDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
                        }
                    } else {
                        Crashlytics.logException(error);
                        ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                                .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                    }
                } catch (Exception e) {
                    if (!isAdded()) return;
                    dismissDialog();
                    ErrorDialogFragment errorDialogFragment;
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    errorDialogFragment = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                    errorDialogFragment.show(getChildFragmentManager(), WarningDialogFragment.TAG);
                }
            }
        }, TAG);
    }

    //endregion Badge
}
