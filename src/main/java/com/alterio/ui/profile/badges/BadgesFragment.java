/*
 * Shows a user's records and grouped badges as titled grids stacked in a vertical container.
 * onCreate reads the user from the arguments, and onViewCreated runs initialize, which checks the
 * network, fetches the badges, parses the records and badges_grouped arrays of the response's data
 * object, and adds one section per non-empty list through getContainerBadges. Tapping a record
 * opens a dialog that can lead through doRequestRun to RunDetailsActivity. Tapping a badge opens a
 * dialog that can share it, offer the rate-app popup, or swap in the claimed badge. mEmptyView
 * serves as the loading, error and empty indicator.
 */
package com.alterio.ui.profile.badges;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.ShareHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.Badge;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.profile.Run;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.BadgeDialogFragment;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.widget.recycler.ExpandableHeightGridView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.BadgesUtils;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BadgesFragment extends BaseFragment {
    public static final String TAG = "BadgesFragment";
    /**
     * Bundle key for the user; prefixing it with the canonical class name keeps it distinct from
     * other classes' keys.
     */
    public static final String ARGS_USER = BadgesFragment.class.getCanonicalName() + "#ARGS_USER";

    @BindView(R.id.scroll_badges_user)
    ScrollView mScrollView;

    @BindView(R.id.textview_empty)
    CustomTextView mEmptyView;

    @BindView(R.id.layout_container_badges)
    LinearLayout mLayoutContainerBadges;

    /**
     * Stays null when there are no arguments or the parcel is missing, and initialize then sends
     * no request.
     */
    public User mUser;

    /**
     * The user goes into the fragment arguments rather than a field, because the framework
     * restores arguments when it recreates the fragment.
     */
    public static BadgesFragment newInstance(User user) {
        BadgesFragment fragment = new BadgesFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER, user);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUser = getArguments().getParcelable(ARGS_USER);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getResources().getString(R.string.records_));

        GATracker.trackScreen(getActivity(), "Badges");

        initialize();
    }

    private void initialize() {
        // initialize touches the bound views, so it stops when the fragment has no view.
        if (getView() == null) {
            return;
        }

        // When offline, the helper shows its alert, the empty view shows the network error, and no
        // request is sent.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(getString(R.string.error_network));
            return;
        }

        if (mUser != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            // The empty view shows a loading text until a response arrives, and the success path
            // hides it again.
            mEmptyView.setText(getString(R.string.loading));

            ProfileApiServer.getBadgesUser(mUser.getIdUser(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // The response can arrive after the fragment is detached, when getString
                        // and the views can no longer be used, so it returns early.
                        if (!isAdded()) {
                            return;
                        }
                        mEmptyView.setVisibility(View.GONE);

                        JSONObject jsonObject = new JSONObject(response);
                        // The outer object is replaced by its data object. getJSONObject and
                        // getJSONArray throw when a key is missing, which sends control to the
                        // catch block.
                        jsonObject = jsonObject.getJSONObject("data");

                        JSONArray jsonArrayRecords = jsonObject.getJSONArray("records");
                        JSONArray jsonArrayBadges = jsonObject.getJSONArray("badges_grouped");

                        // Clears sections left from an earlier run, so calling initialize again
                        // does not duplicate them.
                        mLayoutContainerBadges.removeAllViews();

                        //Records
                        if (jsonArrayRecords != null && jsonArrayRecords.length() > 0) {
                            ArrayList<Record> listRecords = new ArrayList<>();
                            for (int i = 0; i < jsonArrayRecords.length(); i++) {
                                // Each element is turned back into JSON text and mapped to a
                                // Record, and a mapping failure ends up in the catch block.
                                Record record = JacksonMapper.objectOrThrow(jsonArrayRecords.get(i).toString(), Record.class);
                                listRecords.add(record);
                            }

                            final RecordsGridAdapter recordsGridAdapter = new RecordsGridAdapter(getContext(), R.layout.layout_item_badge, listRecords);
                            recordsGridAdapter.setListener(new RecordsGridAdapter.OnRecordsListener() {
                                @Override
                                public void onClickRecord(final Record record, int position) {
                                    visitRecord(record, position);
                                }
                            });


                            // The section title is the literal "Records", not a string resource.
                            LinearLayout containerRecord = getContainerBadges("Records", recordsGridAdapter);
                            mLayoutContainerBadges.addView(containerRecord);

                        }

                        //Badges
                        if (jsonArrayBadges != null && jsonArrayBadges.length() > 0) {
                            for (int i = 0; i < jsonArrayBadges.length(); i++) {
                                // The cast expects every group to be a JSON object, and any other
                                // element type throws into the catch block.
                                JSONObject jsonObjectGroupBadges = (JSONObject) jsonArrayBadges.get(i);
                                String title = BadgesUtils.getTitleSectionBadges(jsonObjectGroupBadges);
                                final ArrayList<Badge> listOfBadges = BadgesUtils.getArrayBadges(jsonObjectGroupBadges);

                                // A group with no badges gets no section, so it shows no header
                                // either.
                                if (listOfBadges.size() > 0) {
                                    final BadgesGridAdapter badgesGridAdapter = new BadgesGridAdapter(getActivity(), R.layout.layout_item_badge, listOfBadges);
                                    badgesGridAdapter.setListener(new BadgesGridAdapter.OnBadgeListener() {
                                        @Override
                                        public void onClickBadge(Badge badge, int position) {
                                            // The list and adapter captured here belong to this
                                            // section, so a claimed badge updates only this grid.
                                            showDialogBadge(badge, position, badgesGridAdapter, listOfBadges);
                                        }
                                    });

                                    LinearLayout containerBadges = getContainerBadges(title, badgesGridAdapter);

                                    mLayoutContainerBadges.addView(containerBadges);
                                }
                            }
                        }

                        // No section was added, for example when records is empty and every group
                        // is empty, so the no-badges text is shown.
                        if (mLayoutContainerBadges.getChildCount() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setText(getString(R.string.without_badges_records));
                        }

                    } catch (Exception e) {
                        if (!isAdded()) {
                            return;
                        }

                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // Sections added before the failure stay on screen. For example, if
                        // records and the first two groups parse and the third group throws, those
                        // three sections remain and the empty view is hidden.
                        if (mLayoutContainerBadges.getChildCount() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setText(getString(R.string.without_badges_records));

                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        if (!isAdded()) {
                            return;
                        }
                        // The empty view is made visible with the default text first, and that
                        // text is then replaced only when the body names the privacy case.
                        mEmptyView.setVisibility(View.VISIBLE);

                        Crashlytics.logException(error);

                        mEmptyView.setText(getString(R.string.without_badges_records));

                        LogUtils.LOGE(TAG, "get badges user");

                        NetworkResponse networkResponse = error.networkResponse;
                        // For failures without an HTTP response, such as no connection, Volley
                        // leaves networkResponse null. The exception this causes is caught below,
                        // and the default text set above stays.
                        String body = new String(networkResponse.data);
                        // The data value of the error body decides the message: the privacy tag
                        // gives the privacy text, and anything else, or no value, gives the
                        // no-badges text.
                        String errorData = trimMessage(body, "data");
                        if (errorData != null) {
                            if (errorData.equals(ConstantsApp.TAG_PRIVACY_PROFILE)) {
                                mEmptyView.setText(getString(R.string.privacy_error_profile_runs));
                            } else {
                                mEmptyView.setText(getString(R.string.without_badges_records));
                            }
                        } else {
                            mEmptyView.setText(getString(R.string.without_badges_records));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, TAG);

        }
    }

    /**
     * Opens the badge dialog and wires its callbacks to sharing, the rate-app prompt and claim
     * updates. Record clicks are ignored here.
     */
    private void showDialogBadge(Badge badge, int position, final BadgesGridAdapter badgesGridAdapter, final ArrayList<Badge> listOfBadges) {
        BadgeDialogFragment dialogFragment = BadgeDialogFragment.newInstance(badge, position, mUser);
        dialogFragment.setListener(new BadgeDialogFragment.OnRecordAdapterInterface() {
            @Override
            public void onShareBadge(String itemId, String urlBadge) {
                shareBadge(itemId, urlBadge);
            }

            @Override
            public void onRecordClick(String idRun) {

            }

            @Override
            public void onValueApp() {
                valueApp();
            }

            @Override
            public void onBadgeClaimed(Badge badgeClaimed, int position) {
                // listOfBadges is the same list the adapter was built with and reads from, and
                // position is the grid index it reported, so replacing that element and notifying
                // redraws the claimed badge in place.
                listOfBadges.set(position, badgeClaimed);
                badgesGridAdapter.notifyDataSetChanged();
            }
        });

        dialogFragment.show(getFragmentManager(), BadgeDialogFragment.TAG);
    }

    /**
     * Opens the dialog for a record, where only a click on its run does something; that click
     * leads to the run details.
     */
    private void visitRecord(Record record, int position) {
        BadgeDialogFragment dialogFragment = BadgeDialogFragment.newInstance(record, mUser);
        dialogFragment.setListener(new BadgeDialogFragment.OnRecordAdapterInterface() {
            @Override
            public void onShareBadge(String itemId, String urlBadge) {

            }

            @Override
            public void onRecordClick(String idRun) {
                goRunDetials(idRun);
            }

            @Override
            public void onValueApp() {

            }

            @Override
            public void onBadgeClaimed(Badge badgeClaimed, int position) {

            }
        });

        dialogFragment.show(getFragmentManager(), BadgeDialogFragment.TAG);
    }

    private void goRunDetials(String idRun) {
        // Offline taps show the helper's alert and send no request.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        doRequestRun(idRun);
    }


    private void doRequestRun(final String idRun) {
        // The loading dialog is dismissed in both callbacks before the isAdded check, so it does
        // not stay up after the fragment is detached.
        showDialog(getString(R.string.loading), false);

        ProfileApiServer.getRunDetails(idRun, new Response.Listener<BaseModel<Run>>() {
                    @Override
                    public void onResponse(BaseModel<Run> response) {
                        dismissDialog();

                        if (!isAdded()) {
                            return;
                        }

                        // A response without data only closes the loading dialog and navigates
                        // nowhere.
                        if (response.data != null) {
                            final Run run = response.data;
                            goRun(run);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();

                        if (!isAdded()) {
                            return;
                        }

                        Crashlytics.logException(error);
                        LogUtils.LOGE(TAG, "Error requesting detail run", error);
                    }
                }, TAG
        );
    }

    /**
     * Only the run id is passed, under the extra key "idRun", which RunDetailsActivity must read
     * under the same name.
     */
    private void goRun(Run run) {
        Intent intent = new Intent(getActivity(), RunDetailsActivity.class);
        intent.putExtra("idRun", run.idRun);
        startActivity(intent);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_badges;
    }

    /**
     * Public so the host can scroll the list back to the top. The null check covers calls made
     * before the views are bound or after they are cleared.
     */
    public void scrollFragment() {
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Asks the server for a share payload for item type "badge". If the data object has a group,
     * the text is built from badge_share and the group's hashtag, for example "#" plus "runners",
     * and it is shared with the badge's own icon URL. Otherwise the server's text and URL are
     * shared.
     */
    public void shareBadge(String idBadge, final String urlIconBadge) {
        showDialog(getString(R.string.loading), true);
        AlterioApiHandler.getInstance(getContext()).shareItem("badge", idBadge, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so a parse failure does not leave it
                    // open. The catch block dismisses it again and shows a toast only while the
                    // fragment is attached.
                    dismissDialog();

                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");

                    if(data.has("group")){
                        Group group = JacksonMapper.objectOrThrow(data.getString("group"), Group.class);
                        String value = getString(R.string.badge_share, "#" + group.hashtag);
                        ShareHelper.shareCard(getContext(), value, urlIconBadge);
                    } else {
                        String value = data.getString("text");
                        String url = data.getString("url");
                        ShareHelper.shareCard(getContext(), value, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.LOGE(TAG, "Sharing badge", e);
                    Crashlytics.logException(e);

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
                // Views and resources are used only while the fragment is attached. The exception
                // is logged in either case.
                if (isAdded()) {
                    dismissDialog();
                    Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the rate-app popup only while attached, only when the logged-in user's flag allows it,
     * and only when AppPreferences.isPopUpValoreApp() is false.
     */
    public void valueApp() {
        if (isAdded()) {
            if (UserLogged.getUserLogged().isShow_rate_app_popup() && !AppPreferences.isPopUpValoreApp()) {
                showPopUpValoreApp();
            }
        }
    }

    /**
     * Builds one section: a vertical LinearLayout holding a coloured header with the padded title,
     * then a grid bound to the given adapter. Both badge and record adapters pass through here.
     */
    private LinearLayout getContainerBadges(String title, ArrayAdapter arrayAdapter) {
        LinearLayout.LayoutParams layoutParamsContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        LinearLayout layoutContainerBadge = new LinearLayout(getContext());
        layoutContainerBadge.setOrientation(LinearLayout.VERTICAL);
        layoutContainerBadge.setLayoutParams(layoutParamsContainer);

        RelativeLayout containerTitleBadges = new RelativeLayout(getContext());
        containerTitleBadges.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green_cactus));

        CustomTextView customTextViewTitleBadges = new CustomTextView(getContext());
        customTextViewTitleBadges.setText(title);
        customTextViewTitleBadges.setTextColor(ContextCompat.getColor(getContext(), R.color.white_ghost));
        CustomFontHelper.setCustomFont(customTextViewTitleBadges, getContext(), 7);

        int leftAndRight = ResourceUtils.getDimen(getContext(), R.dimen.padding_title_container_badges_left_right);
        int topAndBottom = ResourceUtils.getDimen(getContext(), R.dimen.padding_title_container_badges_top_bottom);
        customTextViewTitleBadges.setPadding(leftAndRight, topAndBottom, leftAndRight, topAndBottom);

        containerTitleBadges.addView(customTextViewTitleBadges);

        ExpandableHeightGridView gridViewBadges = new ExpandableHeightGridView(getContext());
        gridViewBadges.setExpanded(true);
        gridViewBadges.setScrollContainer(false);
        // Four columns, so a section with 10 items draws three rows of 4, 4 and 2.
        gridViewBadges.setNumColumns(4);
        gridViewBadges.setAdapter(arrayAdapter);

        layoutContainerBadge.addView(containerTitleBadges);
        layoutContainerBadge.addView(gridViewBadges);

        return layoutContainerBadge;
    }
}
