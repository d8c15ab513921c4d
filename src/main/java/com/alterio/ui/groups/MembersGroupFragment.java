/*
 * Shows a group's members in a swipe-to-refresh list and lets the group's admin switch to pending
 * join requests, accept or decline them, and eject members. The Group and an animation flag arrive
 * as fragment arguments, are unpacked in onViewCreated, and initialize() then builds one
 * MembersGroupAdapter that both the members list and the pending list reuse by swapping its data.
 * Each server call goes through GroupsApiServer with Volley listeners, shows a loading dialog, and
 * on reply stops the refresh spinner and dismisses the dialog, skipping view work once the
 * fragment is no longer added. The adapter calls back through OnMembersPendingAdapterListener for
 * accept, decline and eject.
 */
package com.alterio.ui.groups;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.ItemMemberGroup;
import com.alterio.models.groups.ItemPendingUser;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.InviteFriendsDialogAlert;
import com.alterio.ui.dialogs.InviteFriendsGroupDialogAlert;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.util.HashMap;
import java.util.Locale;

public class MembersGroupFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        MembersGroupAdapter.OnMembersPendingAdapterListener{

    public static final String TAG = "MembersGroupFragment";
    /**
     * Argument keys are prefixed with the canonical class name so they cannot clash with other
     * keys placed in the same Bundle.
     */
    public static final String ARGS_GROUP = MembersGroupFragment.class.getCanonicalName() + "#ARGS_GROUP";
    public static final String ARGS_NEED_ANIMATION = MembersGroupFragment.class.getCanonicalName() + "#ARGS_NEED_ANIMATION";
    /**
     * Request code for the invite-runators activity; any result carrying it, whatever its
     * resultCode, triggers a quiet members reload in onActivityResult.
     */
    public static final int REQUEST_CODE_SHOW_SNACKBAR = 4151;
    /**
     * Compared with Locale.getDefault().getDisplayLanguage() in onEjectUserGroup to pick which
     * sentence form the eject prompt uses.
     */
    private static final String DEFAULT_LANGUAGE = "español";
    @BindView(R.id.swiperefreshlayout_members_group)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerview_members_group)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.textview_members_group_admin)
    TextView mTextViewMembers;
    @BindView(R.id.textview_memberspending_group_admin)
    TextView mTextViewPending;
    @BindView(R.id.textview_invite_friends)
    TextView mTextViewInviteFriends;
    @BindView(R.id.textview_invite_runators)
    TextView mTextViewInviteRunators;
    @BindView(R.id.linearlayout_admin_member_gestion)
    LinearLayout mLinearLayoutAdmin;
    private MembersGroupAdapter mMembersAdapter;
    private Group mGroup;
    /**
     * Defaults to true, so the first load shows the loading dialog and refresh animation when the
     * argument is absent.
     */
    private boolean mNeedAnimation = true;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Stores only the group, leaving mNeedAnimation at its default of true.
     */
    public static MembersGroupFragment newInstance(Group group) {
        MembersGroupFragment fragment = new MembersGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    public static MembersGroupFragment newInstance(Group group, boolean needAnimation) {
        MembersGroupFragment fragment = new MembersGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_GROUP, group);
        args.putBoolean(ARGS_NEED_ANIMATION, needAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_members_group;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both keys are optional and read only when present, so a missing one keeps the field
        // default (mGroup null, mNeedAnimation true).
        if(getArguments().containsKey(ARGS_GROUP)) {
            mGroup = getArguments().getParcelable(ARGS_GROUP);
        }
        if(getArguments().containsKey(ARGS_NEED_ANIMATION)) {
            mNeedAnimation = getArguments().getBoolean(ARGS_NEED_ANIMATION, false);
        }

        // initialize() reads mGroup and mNeedAnimation, so it must run after the arguments are
        // unpacked.
        initialize();
    }

    private void initialize() {
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mEmptyRecyclerView.setLayoutManager(mLayoutManager);
        mEmptyRecyclerView.setHasFixedSize(false);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The admin flag is fixed when the adapter is built; the same adapter instance later
        // receives both the members list and the pending list through setData.
        mMembersAdapter = new MembersGroupAdapter(isAdmin(), this);

        // The admin bar shows only for admins of groups where isExcellence() is false; inside it
        // the pending tab is hidden for "public" groups and shown for any other privacy value,
        // while a null privacy hides the whole bar.
        if (isAdmin() && !mGroup.isExcellence()) {
            mLinearLayoutAdmin.setVisibility(View.VISIBLE);
            if (mGroup != null && mGroup.privacy != null) {
                if (mGroup.privacy.equals("public")) mTextViewPending.setVisibility(View.GONE);
                else {
                    // Tracked each time an admin opens this screen for a non-public group.
                    MPTracker.trackEvent(getActivity(),
                            "group pending members");
                    mTextViewPending.setVisibility(View.VISIBLE);
                }
            } else {
                mLinearLayoutAdmin.setVisibility(View.GONE);
            }
        }
        else mLinearLayoutAdmin.setVisibility(View.GONE);

        mEmptyRecyclerView.setAdapter(mMembersAdapter);

        // With mNeedAnimation false the first load runs silently, with no loading dialog or
        // refresh animation.
        getMembers(mNeedAnimation);

        mTextViewMembers.setOnClickListener(mOnClickMembersListener);
        mTextViewPending.setOnClickListener(mOnClickMembersPendingListener);
        mTextViewInviteFriends.setOnClickListener(mOnClickInviteFriendsListener);
        // Invite-runators is shown for groups where isExcellence() is false that are either public
        // or viewed by their admin; for example a private group viewed by a non-admin hides it.
        if (!mGroup.isExcellence() && ((mGroup != null && mGroup.privacy != null &&
                mGroup.privacy.equals("public")) || isAdmin()))
            mTextViewInviteRunators.setVisibility(View.VISIBLE);
        else mTextViewInviteRunators.setVisibility(View.GONE);

        mTextViewInviteRunators.setOnClickListener(mOnClickListenerInviteRunatorsListener);
    }

    /**
     * Compares the group admin's id with the logged-in user's idUser; a group with no admin yields
     * false.
     */
    private boolean isAdmin() {
        if (mGroup.admin == null) return false;
        else {
            if (mGroup.admin.id.equals(UserLogged.getUserLogged().idUser))
                return true;
            else
                return false;
        }
    }

    /**
     * Members tab: reloads with the loading dialog, colours itself green and resets the pending
     * tab to the default colour.
     */
    View.OnClickListener mOnClickMembersListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            getMembers(true);
            mTextViewMembers.setTextColor(getResources().getColor(R.color.green_wasabi));
            mTextViewPending.setTextColor(getResources().getColor(R.color.black_midnight));
        }
    };

    /**
     * Pending tab: the mirror of the members tab, loading pending users into the same adapter.
     */
    View.OnClickListener mOnClickMembersPendingListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            getPendingMembers(true);
            mTextViewMembers.setTextColor(getResources().getColor(R.color.black_midnight));
            mTextViewPending.setTextColor(getResources().getColor(R.color.green_wasabi));
        }
    };

    View.OnClickListener mOnClickInviteFriendsListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            inviteFriendsDialog();
        }
    };

    View.OnClickListener mOnClickListenerInviteRunatorsListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            GATracker.trackEvent(getContext(), "press_invite_runators_group", new HashMap<String, String>());
            startActivityInviteRunators();
        }
    };

    /**
     * The flag only decides whether the loading dialog and refresh animation appear; the
     * connectivity check runs first and stops the spinner so a pull-to-refresh made offline does
     * not keep spinning. For example onActivityResult passes false, so returning from the invite
     * screen reloads with no dialog.
     */
    private void getMembers(boolean error_without_connection) {
        if(!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (error_without_connection) {
            showDialog(getString(R.string.loading), false);
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }
        // Instancia del API:
        GroupsApiServer.getMembersGroup(new Response.Listener<ItemMemberGroup>() {
            @Override
            public void onResponse(ItemMemberGroup response) {
                // Volley replies can arrive after the fragment is detached; returning early avoids
                // touching views or getString on a detached fragment.
                if (!isAdded()) return;
                // Replaces whatever the adapter showed, so this also switches the list back from
                // pending users to members.
                mMembersAdapter.setData(response.mListMembers);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "getting members group", error);
                // The exception is logged before this check, so failures are recorded even when
                // the fragment is gone.
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                dismissDialog();
                // Of the three requests only the members load tells the user about a failure.
                WarningDialogFragment.newInstance(
                        getString(R.string.error_unknown)).show(getChildFragmentManager(),
                        WarningDialogFragment.TAG);
            }
        }, TAG, mGroup.idGroup);
    }

    /**
     * Always shows the loading dialog; the flag toggles only the refresh animation.
     */
    private void getPendingMembers(Boolean error) {
        if (error) ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        showDialog(getString(R.string.loading), false);
        // Instancia del API:
        GroupsApiServer.getPendingMembers(mGroup.idGroup, new Response.Listener<ItemPendingUser>() {
            @Override
            public void onResponse(ItemPendingUser response) {
                if (!isAdded()) return;
                // Pending users are put into the shared adapter, replacing the member list.
                mMembersAdapter.setData(response.mListMembersPeding);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "getting groups", error);
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                // A failure here only clears the spinner and dialog; no message is shown.
                dismissDialog();
            }
        }, TAG);
    }

    /**
     * Sends the admin's decision for one pending user, with action "accepted" or "declined" from
     * the adapter callbacks, and on success refetches the pending list rather than editing the
     * adapter locally.
     */
    private void putUserPending(boolean error, String id, String action) {
        if (error) ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        showDialog(getString(R.string.loading), false);
        // Instancia del API:
        GroupsApiServer.putPendingMember(mGroup.idGroup, id, action, new Response.Listener<ItemPendingUser>() {
            @Override
            public void onResponse(ItemPendingUser response) {
                if (!isAdded()) return;
                getPendingMembers(true);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                dismissDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "getting groups", error);
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                dismissDialog();
            }
        }, TAG);
    }

    private void inviteFriendsDialog() {
        // The dialog receives only the group's name.
        InviteFriendsGroupDialogAlert.newInstance(mGroup.name).show(getChildFragmentManager(), InviteFriendsDialogAlert.TAG);
    }

    /**
     * Passes the group id, title and admin flag; the activity's result returns through
     * onActivityResult under REQUEST_CODE_SHOW_SNACKBAR.
     */
    private void startActivityInviteRunators() {
        Intent intent = new Intent(getActivity(), InviteRunatorsGroupActivity.class);
        intent.putExtra(InviteRunatorsGroupActivity.ARGS_ID_GROUP, mGroup.idGroup);
        intent.putExtra(InviteRunatorsGroupActivity.ARGS_IS_ADMIN, isAdmin());
        intent.putExtra(InviteRunatorsGroupActivity.ARGS_TITLE, mGroup.title);
        startActivityForResult(intent, REQUEST_CODE_SHOW_SNACKBAR);
    }

    @Override
    public void onRefresh() {
        getMembers(true);
    }

    @Override
    public void onRemoveUserList(String id) {
        // Declining and accepting share putUserPending and differ only in the action string sent.
        putUserPending(true, id, "declined");
    }

    @Override
    public void onAcceptUserList(String id) {
        putUserPending(true, id, "accepted");
    }

    /**
     * Asks for confirmation in a custom dialog before deleting the member with this id; position
     * is the adapter row removed when the server confirms.
     */
    @Override
    public void onEjectUserGroup(String id, final String name, final int position) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_eject_member_group_dialog);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        CustomButton buttonCancel = (CustomButton) dialog.findViewById(R.id.button_no_eject_membergroup);
        final CustomButton buttonEject = (CustomButton) dialog.findViewById(R.id.button_eject_membergroup);
        final CustomTextView textViewMessage = (CustomTextView) dialog.findViewById(R.id.textview_message);

        // For a Spanish display language the prompt ends with the name and a question mark;
        // otherwise a second string follows the name, as in text + " <name> " + text2.
        if (Locale.getDefault().getDisplayLanguage().equals(DEFAULT_LANGUAGE))
            textViewMessage.setText(getString(R.string.remove_user_group_text) + " " + name + "?");
        else textViewMessage.setText(getString(R.string.remove_user_group_text) + " " + name + " " + getString(R.string.remove_user_group_text2));

        // Botones
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Copied into final locals so the anonymous listeners below can capture them.
        final String idUser = id;
        final String userName = name;

        buttonEject.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The request starts on the button press and the dialog stays open until a reply
                // arrives.
                GroupsApiServer.deleteMemberGroup(mGroup.idGroup, idUser, new Response.Listener<BaseModel<Group>>() {
                    @Override
                    public void onResponse(BaseModel<Group> response) {
                        try {
                            if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                                return;
                            }
                            // CANCEL DIALOG
                            dialog.dismiss();

                            // Removes the row locally instead of refetching, then rebinds rows
                            // from position onward so the rows that shifted up refresh; ejecting
                            // row 2 of 5 leaves 4 rows and rebinds from row 2.
                            mMembersAdapter.removeItem(position);
                            mMembersAdapter.notifyItemRangeChanged(position, mMembersAdapter.getItemCount());

                            Toast.makeText(getContext(), userName + " " + getString(R.string.remove_user_group_ok), Toast.LENGTH_SHORT).show();

                            GATracker.trackEvent(getContext(), "delete_group_member_completed", new HashMap<String, String>());
                        } catch (Exception e) {
                            // Any exception while updating the list or showing the toast closes
                            // the dialog and, if the fragment is still added, shows a generic
                            // error.
                            dialog.dismiss();
                            if (!isAdded()) return;
                            ErrorDialogFragment.newInstance(
                                    getString(R.string.error_something_wrong)).show(getChildFragmentManager(),
                                    WarningDialogFragment.TAG);
                            LogUtils.LOGI(TAG, "error delete member group", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // CANCEL DIALOG
                            dialog.dismiss();
                            if (!isAdded()) return;
                            ErrorDialogFragment.newInstance(
                                    getString(R.string.error_network)).show(getChildFragmentManager(),
                                    WarningDialogFragment.TAG);
                            LogUtils.LOGE(TAG, "error delete member group", error);
                        } catch (Exception e) {
                            LogUtils.LOGI(TAG, "error delete member group", e);
                        }
                    }
                }, TAG);
            }
        });

        // Not cancelable, so only the two buttons can close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; returning from the invite screen always reloads members without
        // the loading dialog.
        if(requestCode == REQUEST_CODE_SHOW_SNACKBAR) {
            getMembers(false);
        }
    }
}
