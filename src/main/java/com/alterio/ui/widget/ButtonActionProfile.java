package com.alterio.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.widget.text.CustomTextView;

public class ButtonActionProfile extends LinearLayout implements PopupMenu.OnMenuItemClickListener {


    /**
     * Only two colours, which setBackgroundButton maps to the cherry or wasabi drawable.
     */
    private enum ColorBackgroundButton{
        WASABI,
        CHERRY;
    }

    @BindView(R.id.button_action) RelativeLayout mButtonAction;
    @BindView(R.id.button_options) RelativeLayout mButtonOptions;
    @BindView(R.id.text_button_action) CustomTextView mTextButton;
    @BindView(R.id.image_button_action) ImageView mImageButton;
    @BindDrawable(R.drawable.ic_follow_profile_white) Drawable mIconFollow;
    @BindDrawable(R.drawable.btn_share_white) Drawable mIconShare;
    @BindString(R.string.share_profile_button) String mTextShareProfile;
    @BindString(R.string.follow) String mTextFollowButton;
    @BindString(R.string.following) String mTextFollowingButton;
    @BindString(R.string.unblock) String mTextUnblockButton;

    /**
     * These are resource ids, not drawables, and each call resolves them to a new drawable.
     */
    final int backgroundWasabi = R.drawable.button_rounded_wasabi;
    final int backgroundCherry = R.drawable.button_rounded_cherry;
    private User user;
    private OnListenerButtonAction mListener;

//<editor-fold desc="LifeCycle">
    public ButtonActionProfile(Context context) {
        this(context, null);
    }

    public ButtonActionProfile(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonActionProfile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonActionProfile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // bind can then find the annotated views.
        View view = LayoutInflater.from(context).inflate(R.layout.button_action_profile, this);
        ButterKnife.bind(this, view);

        // The options listener is set once here, while the main button's listener changes with
        // every updateButton.
        mButtonOptions.setOnClickListener(onOptionsClick);

    }

    /**
     * Reads the user field when clicked, so a click after setUser acts on the latest user.
     */
    OnClickListener onShareClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            if (mListener != null) {
                mListener.onShareClick(user);
            }
        }
    };

    OnClickListener onOptionsClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new popup anchored to the options button is built on every tap.
            PopupMenu popup = new PopupMenu(getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            popup.setOnMenuItemClickListener(ButtonActionProfile.this);
            inflater.inflate(R.menu.menu_options_profile, popup.getMenu());
            popup.show();
        }
    };

    OnClickListener onFollowClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            if (mListener != null) {
                mListener.onFollowClick(user);
            }
        }
    };

    OnClickListener onUnfollowClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            if (mListener != null) {
                mListener.onUnFollowClick(user);
            }
        }
    };

    OnClickListener onUnblockClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelper.blockViewShortTime(v);
            if (mListener != null) {
                mListener.onUnblockClick(user);
            }
        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Block and report return true even with no listener, so the menu treats them as handled.
        switch (item.getItemId()) {
            case R.id.block_user_option:
                if (mListener != null) {
                    mListener.onBlockClick(user);
                }
                return true;
            case R.id.report_user_option:
                if (mListener != null) {
                    mListener.onReportClick(user);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * user must be non-null because updateButton dereferences it straight away.
     */
    public void setUser(@NonNull User user) {
        this.user = user;
        updateButton();
    }

    private void setIcon(Drawable icon){
        mImageButton.setVisibility(VISIBLE);
        mImageButton.setImageDrawable(icon);
    }

    private void hideIcon(){
        mImageButton.setVisibility(GONE);
    }

    private void setText(String text){
        mTextButton.setText(text);
    }

    private void setBackgroundButton(@NonNull View view, @NonNull ColorBackgroundButton colorBackgroundButton){


        // API below 16 uses setBackgroundDrawable, 16 to 21 use setBackground with
        // Resources.getDrawable, and 22 or higher use ContextCompat.getDrawable, so API 21 takes
        // the middle branch.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(getResources().getDrawable(colorBackgroundButton == ColorBackgroundButton.CHERRY ? backgroundCherry : backgroundWasabi));
        } else if (Build.VERSION.SDK_INT < 22) {
            view.setBackground(getResources().getDrawable(colorBackgroundButton == ColorBackgroundButton.CHERRY ? backgroundCherry : backgroundWasabi));
        }else{
            view.setBackground(ContextCompat.getDrawable(getContext(), colorBackgroundButton == ColorBackgroundButton.CHERRY ? backgroundCherry : backgroundWasabi));
        }
    }

    private void setOnClick(View.OnClickListener onClick) {
        mButtonAction.setOnClickListener(onClick);
    }

    private void updateButton() {
        // Checked first, so one's own profile always shows share whatever the block or follow
        // flags say.
        if (user.getIdUser().equals(UserLogged.getUserLogged().idUser)) {
            mButtonOptions.setVisibility(GONE);
            setIcon(mIconShare);
            setBackgroundButton(mButtonAction, ColorBackgroundButton.CHERRY);
            setText(mTextShareProfile);
            setOnClick(onShareClick);
        } else if (user.IamBlocking) {
            mButtonOptions.setVisibility(GONE);
            hideIcon();
            setBackgroundButton(mButtonAction, ColorBackgroundButton.CHERRY);
            setText(mTextUnblockButton);
            setOnClick(onUnblockClick);
        } else if (user.isFollowing()) {
            mButtonOptions.setVisibility(VISIBLE);
            setBackgroundButton(mButtonOptions, ColorBackgroundButton.WASABI);
            hideIcon();
            setBackgroundButton(mButtonAction, ColorBackgroundButton.WASABI);
            setText(mTextFollowingButton);
            setOnClick(onUnfollowClick);
        } else {
            mButtonOptions.setVisibility(VISIBLE);
            setBackgroundButton(mButtonOptions, ColorBackgroundButton.CHERRY);
            setIcon(mIconFollow);
            setBackgroundButton(mButtonAction, ColorBackgroundButton.CHERRY);
            setText(mTextFollowButton);
            setOnClick(onFollowClick);
        }
    }
//</editor-fold>


//<editor-fold desc="OnClick Listener">
    public interface OnListenerButtonAction {
        void onBlockClick(User user);

        void onReportClick(User user);

        void onShareClick(User user);

        void onUnblockClick(User user);

        void onFollowClick(User user);

        void onUnFollowClick(User user);
    }
//</editor-fold>


//<editor-fold desc="Setter getter">
    public User getUser() {
        return user;
    }

    /**
     * A null listener is allowed, and clicks then do nothing beyond the short block.
     */
    public void setClickListener(OnListenerButtonAction onListenerButtonAction) {
        mListener = onListenerButtonAction;
    }
//</editor-fold>



}
