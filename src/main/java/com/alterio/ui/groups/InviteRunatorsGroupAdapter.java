/*
 * Lists users as RecyclerView rows, each with a photo, name, suggestion text and an invite radio
 * button that is toggled by tapping the row. The selection is kept in two places: the id store in
 * UsersManagerV2, and the sListUsersTagged list of whichever screen
 * TagRunatorsActivity.sNameScreen names. Binding a row reads that state to set the button, and a
 * tap writes to it by adding or removing the user. The constructor puts its flags in static
 * fields, so every holder sees the values of the most recently built adapter.
 */
package com.alterio.ui.groups;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.manager.newdesign.UsersManagerV2;
import com.alterio.models.User;
import com.alterio.tracking.EditTrackAlterioFragment;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.myposts.EditUserStatusActivity;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.profile.myposts.TagRunatorsActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

public class InviteRunatorsGroupAdapter extends BaseRecyclerAdapter<InviteRunatorsGroupAdapter.RunatorsHolder, User> {

    /**
     * Static so the static holder class can read it. populate unboxes it, which works once any
     * adapter has been constructed, because the constructor stores a boxed primitive. When true,
     * every bound row shows as invited.
     */
    private static Boolean sBooleanAllInvited;
    private static String sFromScreen;
    /**
     * Names matched against TagRunatorsActivity.sNameScreen in the switches below. Each one picks
     * which screen's tagged-user list a row reads and edits.
     */
    public static final String SCREEN_EDIT_RUN = "EDIT_RUN";
    public static final String SCREEN_EDIT_USERS_STATUS = "EDIT_USER_STATUS";
    public static final String SCREEN_SEND_USERS_STATUS = "SEND_USER_STATUS";
    public static final String SCREEN_EDIT_TRACK_ALTERIO = "EDIT_TRACK_ALTERIO";

    /**
     * Overwrites the shared static flags, so building another adapter also changes how this
     * adapter's rows are bound afterwards.
     */
    public InviteRunatorsGroupAdapter(boolean booleanAllInvited, String fromScreen) {
        sBooleanAllInvited = booleanAllInvited;
        sFromScreen = fromScreen;
    }

    @Override
    public RunatorsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflate(parent, R.layout.item_invite_alterio_group);
        return new RunatorsHolder(view);
    }

    public static class RunatorsHolder extends BaseViewHolder<User> {

        @BindView(R.id.relativelayout_item_user_runators) RelativeLayout mRelativeLayoutItem;
        @BindView(R.id.imageview_user_photo) CircleImageView mImageViewPhoto;
        @BindView(R.id.user_name) TextView mTextViewName;
        @BindView(R.id.suggestion) TextView mTextViewSuggestion;
        @BindView(R.id.radiobutton_invite_runators_group) RadioButton mRadioButtonInvite;

        public RunatorsHolder(View view) {
            super(view);
        }

        @Override
        public void populate(User user, int position) {
            mTextViewName.setText(user.getName());
            mTextViewSuggestion.setText(user.getSuggestion());
            loadImage(user.getPhotoThumb());

            // In all-invited mode the button is forced on and the id is saved on every bind, so
            // binding the same row again saves the same id again. How repeats are handled is left
            // to UsersManagerV2.
            if(sBooleanAllInvited) {
                mRadioButtonInvite.setChecked(true);
                UsersManagerV2.saveIdInList(user.getIdUser());
            }else {
                checkStatusRadioButton(user.getIdUser());
            }

            // A new listener replaces the old one on each bind, so the captured user is always the
            // one this row currently shows.
            mRelativeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap toggles from the button's current state, not from the stored lists.
                    // The two stay in step only because populate set the button from that state
                    // first.
                    if(!mRadioButtonInvite.isChecked()) {
                        mRadioButtonInvite.setChecked(true);
                        UsersManagerV2.saveIdInList(user.getIdUser());

                        // The null check is needed because a switch on a null String throws
                        // NullPointerException. An empty or unrecognised name matches no case, so
                        // only UsersManagerV2 is updated.
                        if(TagRunatorsActivity.sNameScreen != null && !TagRunatorsActivity.sNameScreen.equals("")){
                            switch (TagRunatorsActivity.sNameScreen){
                                case SCREEN_EDIT_RUN:
                                    // Each case appends the user object to the chosen list. A null
                                    // list is skipped, not created.
                                    if(EditRunDetailsFragment.sListUsersTagged != null){
                                        EditRunDetailsFragment.sListUsersTagged.add(user);
                                    }
                                    // An edited run also tags the user on the track screen
                                    if (EditTrackAlterioFragment.sListUsersTagged != null){
                                        EditTrackAlterioFragment.sListUsersTagged.add(user);
                                    }
                                    break;

                                case SCREEN_EDIT_USERS_STATUS:
                                    if(EditUserStatusActivity.sListUsersTagged != null){
                                        EditUserStatusActivity.sListUsersTagged.add(user);
                                    }
                                    break;

                                case SCREEN_SEND_USERS_STATUS:
                                    if(SendUserStatusActivity.sListUsersTagged != null){
                                        SendUserStatusActivity.sListUsersTagged.add(user);
                                    }
                                    break;

                                case SCREEN_EDIT_TRACK_ALTERIO:
                                    if(EditTrackAlterioFragment.sListUsersTagged != null){
                                        EditTrackAlterioFragment.sListUsersTagged.add(user);
                                    }
                                    break;
                            }
                        }

                    }else {
                        // Unchecking removes the id from UsersManagerV2, then drops the first
                        // entry with the same id from the chosen list. Matching is by id, so a
                        // different User object for the same person is still found.
                        mRadioButtonInvite.setChecked(false);
                        UsersManagerV2.removeIdInList(user.getIdUser());

                        if(TagRunatorsActivity.sNameScreen != null && !TagRunatorsActivity.sNameScreen.equals("")){
                            switch (TagRunatorsActivity.sNameScreen){
                                case SCREEN_EDIT_RUN:
                                    // For an edited run the user is taken out of both lists,
                                    // mirroring the add path. The break here leaves only this
                                    // loop, so the run-details list is still searched afterwards.
                                    if (EditTrackAlterioFragment.sListUsersTagged != null){
                                        for(int i = 0; i < EditTrackAlterioFragment.sListUsersTagged.size(); i++){
                                            // Calling equals on each stored id requires every
                                            // tagged user in these lists to have a non-null id.
                                            if(EditTrackAlterioFragment.sListUsersTagged.get(i).getIdUser().equals(user.getIdUser())){
                                                EditTrackAlterioFragment.sListUsersTagged.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    if(EditRunDetailsFragment.sListUsersTagged != null){
                                        for(int i = 0; i < EditRunDetailsFragment.sListUsersTagged.size(); i++){
                                            if(EditRunDetailsFragment.sListUsersTagged.get(i).getIdUser().equals(user.getIdUser())){
                                                EditRunDetailsFragment.sListUsersTagged.remove(i);
                                                // Returning ends the whole click handler, which has
                                                // nothing left to do after the switch. Removing at i
                                                // is harmless because the loop stops at once.
                                                return;
                                            }
                                        }
                                    }
                                    break;

                                case SCREEN_EDIT_USERS_STATUS:
                                    if(EditUserStatusActivity.sListUsersTagged != null){
                                        for(int i = 0; i < EditUserStatusActivity.sListUsersTagged.size(); i++){
                                            if(EditUserStatusActivity.sListUsersTagged.get(i).getIdUser().equals(user.getIdUser())){
                                                EditUserStatusActivity.sListUsersTagged.remove(i);
                                                return;
                                            }
                                        }
                                    }
                                    break;

                                case SCREEN_SEND_USERS_STATUS:
                                    if(SendUserStatusActivity.sListUsersTagged != null){
                                        for(int i = 0; i < SendUserStatusActivity.sListUsersTagged.size(); i++){
                                            if(SendUserStatusActivity.sListUsersTagged.get(i).getIdUser().equals(user.getIdUser())){
                                                SendUserStatusActivity.sListUsersTagged.remove(i);
                                                return;
                                            }
                                        }
                                    }
                                    break;

                                case SCREEN_EDIT_TRACK_ALTERIO:
                                    if(EditTrackAlterioFragment.sListUsersTagged != null){
                                        for(int i = 0; i < EditTrackAlterioFragment.sListUsersTagged.size(); i++){
                                            if(EditTrackAlterioFragment.sListUsersTagged.get(i).getIdUser().equals(user.getIdUser())){
                                                EditTrackAlterioFragment.sListUsersTagged.remove(i);
                                                return;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            });
        }

        /**
         * ImageManager fills mImageViewPhoto from the thumbnail URL. What shows for a null or
         * failing URL is decided there.
         */
        private void loadImage(String photoUrl) {
            ImageManager.loadImagePlaceHolderProfileFeed(photoUrl, mImageViewPhoto);
        }

        /**
         * Sets the button in two passes. First it mirrors UsersManagerV2 membership. Then, for a
         * known screen, that screen's list can override it: a match turns it on, a null or empty
         * list turns it off, and a non-empty list without the id leaves the first result. Example:
         * id "a" is saved in UsersManagerV2 and SEND_USER_STATUS is active. An empty list gives
         * unchecked, while a list holding only "b" gives checked.
         */
        private void checkStatusRadioButton(String idUser) {
            if (UsersManagerV2.checkIfUserIsInArray(idUser)) {
                mRadioButtonInvite.setChecked(true);
            }else {
                mRadioButtonInvite.setChecked(false);
            }

            if(TagRunatorsActivity.sNameScreen != null && !TagRunatorsActivity.sNameScreen.equals("")){
                switch (TagRunatorsActivity.sNameScreen){
                    case SCREEN_EDIT_RUN:
                        // The size check sends an empty list to the else branch, which clears the
                        // button. A list without the id falls through to break.
                        if(EditRunDetailsFragment.sListUsersTagged != null && EditRunDetailsFragment.sListUsersTagged.size() > 0){
                            for(int i = 0; i < EditRunDetailsFragment.sListUsersTagged.size(); i++){
                                if(EditRunDetailsFragment.sListUsersTagged.get(i).getIdUser().equals(idUser)){
                                    mRadioButtonInvite.setChecked(true);
                                    return;
                                }
                            }
                        }else {
                            mRadioButtonInvite.setChecked(false);
                        }
                        break;

                    case SCREEN_EDIT_USERS_STATUS:
                        if(EditUserStatusActivity.sListUsersTagged != null && EditUserStatusActivity.sListUsersTagged.size() > 0){
                            for(int i = 0; i < EditUserStatusActivity.sListUsersTagged.size(); i++){
                                if(EditUserStatusActivity.sListUsersTagged.get(i).getIdUser().equals(idUser)){
                                    mRadioButtonInvite.setChecked(true);
                                    return;
                                }
                            }
                        }else {
                            mRadioButtonInvite.setChecked(false);
                        }
                        break;

                    case SCREEN_SEND_USERS_STATUS:
                        if(SendUserStatusActivity.sListUsersTagged != null && SendUserStatusActivity.sListUsersTagged.size() > 0){
                            for(int i = 0; i < SendUserStatusActivity.sListUsersTagged.size(); i++){
                                if(SendUserStatusActivity.sListUsersTagged.get(i).getIdUser().equals(idUser)){
                                    mRadioButtonInvite.setChecked(true);
                                    return;
                                }
                            }
                        }else {
                            mRadioButtonInvite.setChecked(false);
                        }
                        break;

                    // This case reads only EditTrackAlterioFragment's list, while an edited run
                    // adds to both lists but is checked here against the run-details list alone.
                    case SCREEN_EDIT_TRACK_ALTERIO:
                        if(EditTrackAlterioFragment.sListUsersTagged != null && EditTrackAlterioFragment.sListUsersTagged.size() > 0){
                            for(int i = 0; i < EditTrackAlterioFragment.sListUsersTagged.size(); i++){
                                if(EditTrackAlterioFragment.sListUsersTagged.get(i).getIdUser().equals(idUser)){
                                    mRadioButtonInvite.setChecked(true);
                                    return;
                                }
                            }
                        }else {
                            mRadioButtonInvite.setChecked(false);
                        }
                        break;
                }
            }
        }

    }
}
