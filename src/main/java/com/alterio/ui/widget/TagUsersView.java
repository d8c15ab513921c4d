/*
 * Compound view that inflates layout_tag_users_view into itself and shows a row of round avatars:
 * the logged user first, then each tagged user. It also shows a sentence naming who is tagged.
 * ButterKnife binds the four child views and routes clicks on the header layout to
 * OnClickLayoutContainer, which forwards them to the listener given to setListener.
 * setListUsersTagged rebuilds both the sentence and the avatar row from the given list, while
 * setUser only sets the name text.
 */
package com.alterio.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alterio.R;
import com.alterio.loader.ImageManager;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TagUsersView extends LinearLayout {

    public interface OnTagUsersViewListener {
        void OnClickListener();
    }

    @BindView(R.id.textview_nameuser_writestatus_activity)
    TextView mTextViewUserName;

    @BindView(R.id.textUsersTagged)
    TextView mTextViewUsersTagged;

    @BindView(R.id.container_images)
    LinearLayout mContainerImages;

    @BindView(R.id.text_button_users_tagged)
    CustomTextView mTextButtonEdit;

    /**
     * Holds the last list passed to setListUsersTagged, stored as given without copying.
     */
    private ArrayList<User> mListUsersTagged = new ArrayList<>();
    private OnTagUsersViewListener mListener;


    public TagUsersView(Context context) {
        this(context, null);
    }

    public TagUsersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public TagUsersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views to this LinearLayout.
        // Binding must happen before any bound field below is read.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_tag_users_view, this));
        // Clears whatever the layout placed in the container. The logged user's avatar is then
        // shown alone until a tagged list is set.
        mContainerImages.removeAllViews();
        mContainerImages.addView(getImageUser(UserLogged.getUserLogged(), false));
    }

    public CircleImageView getImageUser(User user, boolean margin) {
        CircleImageView circleImageView = new CircleImageView(getContext());
        // Each avatar is a size_image_user square. When margin is true, its left margin is
        // margin_negative_users_tagged; setListUsersTagged passes true for every avatar after the
        // first.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = getResources().getDimensionPixelSize(R.dimen.size_image_user);
        params.height = getResources().getDimensionPixelSize(R.dimen.size_image_user);
        params.setMargins(margin ? getResources().getDimensionPixelSize(R.dimen.margin_negative_users_tagged) : 0, 0, 0, 0);
        circleImageView.setLayoutParams(params);
        circleImageView.setBorderOverlay(true);
        circleImageView.setBorderColor(Color.parseColor("#26000000"));
        circleImageView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.border_image_profile_toolbar));
        // The thumbnail is loaded through ImageManager, with ic_user_light as the placeholder
        // resource.
        ImageManager.loadImage(user.getPhotoThumb(), circleImageView, R.drawable.ic_user_light);
        return circleImageView;
    }

    public void setListener(OnTagUsersViewListener mListener) {
        this.mListener = mListener;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.layout_header_users_tagged)
    void OnClickLayoutContainer(View view) {
        // Clicks that arrive before a listener is set are ignored.
        if (mListener != null) {
            mListener.OnClickListener();
        }
    }

    public void setUser(User user) {
        mTextViewUserName.setText(user.getName());
    }

    public void setListUsersTagged(ArrayList<User> listUsersTagged) {
        mListUsersTagged = listUsersTagged;
        // The sentence depends on the count. One user shows one name, and two are joined by the
        // and string. Three show two names, the and string, then the third. Above three, the first
        // three names are followed by the remaining count, so 5 users give three names and 2 more.
        // Names pass through htmlEncode, so markup in a name shows as plain text.
        if (mListUsersTagged.size() == 1) {
            // Any non-empty list switches the button to the edit label. An empty list restores the
            // tag label and hides the sentence.
            mTextButtonEdit.setText(getContext().getString(R.string.myruns_option_edit));
            mTextViewUsersTagged.setVisibility(VISIBLE);
            mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; "
                    + "<small>" + getContext().getString(R.string.with) + "</small>"
                    + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(0).getFirstName())) + "</strong>" + "."));
        } else if (mListUsersTagged.size() > 1) {
            mTextButtonEdit.setText(getContext().getString(R.string.myruns_option_edit));
            mTextViewUsersTagged.setVisibility(VISIBLE);
            if (mListUsersTagged.size() == 2) {
                mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; "
                        + getContext().getString(R.string.with)
                        + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(0).getFirstName())) + "</strong> "
                        + getContext().getString(R.string.and) + " "
                        + "<strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(1).getFirstName())) + "</strong>" + "."));
            } else if (mListUsersTagged.size() == 3) {
                mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; "
                        + getContext().getString(R.string.with)
                        + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(0).getFirstName())) + "</strong>, "
                        + "<strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(1).getFirstName())) + "</strong> "
                        + getContext().getString(R.string.and) + " "
                        + "<strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(2).getFirstName())) + "</strong>" + "."));
            } else if (mListUsersTagged.size() > 3) {
                mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; "
                        + getContext().getString(R.string.with)
                        + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(0).getFirstName())) + "</strong>, "
                        + "<strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(1).getFirstName())) + "</strong>, "
                        + "<strong>" + TextUtils.htmlEncode(String.valueOf(mListUsersTagged.get(2).getFirstName())) + "</strong> "
                        + getContext().getString(R.string.and) + " "
                        + "<strong>" + String.valueOf(mListUsersTagged.size() - 3) + "</strong> "
                        + getContext().getString(R.string.more) + "."));
            }
        } else {
            mTextButtonEdit.setText(getContext().getString(R.string.tag_runators));
            mTextViewUsersTagged.setVisibility(GONE);
        }

        // The avatar row is rebuilt from scratch on each call. The logged user comes first without
        // margin, then one avatar per tagged user with the margin, in list order.
        mContainerImages.removeAllViews();
        mContainerImages.addView(getImageUser(UserLogged.getUserLogged(), false));

        if (mListUsersTagged.size() > 0) {
            for (User friend : mListUsersTagged) {
                mContainerImages.addView(getImageUser(friend, true));
            }
        }
    }
}
