/*
 * Toolbar that inflates layout_toolbar_runsfeed into itself and shows the logged user's avatar.
 * Depending on the tab position it is given, it also shows either a filters label or a page title.
 * Taps on the filters layout and on the avatar reach the OnToolbarRunsfeedListener through two
 * click-listener fields. setTextFilters builds the filters label from AppPreferences and the
 * logged user. It also writes the location it used into the static
 * MainActivity.sStringFilterLocation.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.ui.MainActivity;
import com.alterio.ui.widget.text.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ToolbarRunsfeed extends Toolbar {

    @BindColor(R.color.grey_ash)
    int mColorGrey;

    @BindColor(R.color.pink_cherry)
    int mColorCherry;

    @BindColor(R.color.green_wasabi)
    int mColorWasabi;

    @BindView(R.id.layout_title_page)
    LinearLayout mLayoutTitlePage;

    @BindView(R.id.layout_runsfeed)
    LinearLayout mLayoutFiltersFeed;

    @BindView(R.id.title_page)
    CustomTextView mTitlePage;

    @BindView(R.id.text_view_filters)
    CustomTextView mTextFilters;

    @BindView(R.id.layout_image_user)
    RelativeLayout mLayoutImage;

    @BindView(R.id.image_view_user_toolbar)
    CircleImageView mImageView;

    public interface OnToolbarRunsfeedListener {
        void OnFiltersClicked();

        void OnPhotoUserClicked();
    }

    private OnToolbarRunsfeedListener listener;
    /**
     * Tab index last passed to setPositionTabRunsfeed, compared against MainActivity's TAB_
     * constants.
     */
    private int mPositionTab = 0;

    public ToolbarRunsfeed(Context context) {
        super(context);
    }

    public ToolbarRunsfeed(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToolbarRunsfeed(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Views and colors are bound before any line below reads them. The two click-listener
        // fields are already set at this point, because field initializers run right after the
        // super constructor returns.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_toolbar_runsfeed, this));
        // Clears the Toolbar's own title so only the inflated layout shows text.
        setTitle(null);
        mLayoutFiltersFeed.setOnClickListener(OnFiltersClicked);
        mLayoutImage.setOnClickListener(OnPhotoUserClicked);

        // Toolbar color depends on the build flavor
        if ("live".equals("live")) {
            setBackgroundColor(mColorWasabi);
        } else if ("live".equals("qa")) {
            setBackgroundColor(mColorGrey);
        } else {
            setBackgroundColor(mColorCherry);
        }

        setImageUser();
    }

    public void setImageUser() {
        // A custom photo gets a border drawn over the image. Without a logged user, or when the
        // default image is in use, the border is removed and the ic_user_light drawable is shown
        // directly.
        if (UserLogged.hasUserLogged() && !UserLogged.getUserLogged().hasDefaultImageProfile()) {
            ImageManager.loadImage(UserLogged.getUserLogged().getPhoto(), mImageView, R.drawable.ic_user_light);
            mImageView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.border_image_profile_toolbar));
            mImageView.setBorderOverlay(true);
            mImageView.setBorderColor(Color.parseColor("#26000000"));
        } else {
            mImageView.setBorderWidth(0);
            mImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_light));
        }
    }

    public void setPositionTabRunsfeed(int positionTab) {
        mPositionTab = positionTab;
        setLayoutByPosition();
    }

    private void setLayoutByPosition() {
        // The runsfeed tab shows the filters layout and hides the title. Sync, duels and global
        // races hide the filters and show their menu string as the title. Any other position
        // leaves both layouts as they were.
        if (mPositionTab == MainActivity.TAB_RUNSFEED) {
            mLayoutFiltersFeed.setVisibility(View.VISIBLE);
            mLayoutTitlePage.setVisibility(View.GONE);
        } else {
            switch (mPositionTab) {
                case MainActivity.TAB_SYNC:
                    mLayoutFiltersFeed.setVisibility(View.GONE);
                    mTitlePage.setText(getContext().getString(R.string.menu_sync));
                    mLayoutTitlePage.setVisibility(View.VISIBLE);
                    break;
                case MainActivity.TAB_DUELS:
                    mLayoutFiltersFeed.setVisibility(View.GONE);
                    mTitlePage.setText(getContext().getString(R.string.menu_duels));
                    mLayoutTitlePage.setVisibility(View.VISIBLE);
                    break;
                case MainActivity.TAB_GLOBAL_RACES:
                    mLayoutFiltersFeed.setVisibility(View.GONE);
                    mTitlePage.setText(getContext().getString(R.string.menu_global_races));
                    mLayoutTitlePage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    View.OnClickListener OnFiltersClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ViewHelper.blockViewShortTime is called with the tapped view before the listener is
            // notified.
            ViewHelper.blockViewShortTime(v);

            // Taps made before setListener is called are ignored.
            if (listener != null) {
                listener.OnFiltersClicked();
            }
        }
    };

    View.OnClickListener OnPhotoUserClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.OnPhotoUserClicked();
            }
        }
    };

    public void setTextFilters() {
        // Checks run in a fixed order: following first, then location, otherwise the logged user's
        // country. Within location, the default-user-city setting wins over the default-country
        // setting, which wins over the last searched city.
        if (AppPreferences.isFilterFollowing()) {
            mTextFilters.setText(getContext().getString(R.string.alterio_following));
        } else if (AppPreferences.isFilterLocation()) {
            if (AppPreferences.isFilterCityDefaultUser()) {
                try {
                    // sStringFilterLocation gets city and country even when the city is empty, but
                    // the label changes only for a non-empty city. Any exception in this block is
                    // printed and sent to Crashlytics, and the label is left unchanged.
                    MainActivity.sStringFilterLocation = UserLogged.getUserLogged().getCity() + ", " + UserLogged.getUserLogged().getCountry();
                    if (UserLogged.getUserLogged().getCity() != null && !UserLogged.getUserLogged().getCity().equals("")) {
                        mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + UserLogged.getUserLogged().getCity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            } else if(AppPreferences.isFilterDefaultCountry()) {
                MainActivity.sStringFilterLocation = UserLogged.getUserLogged().getCountry();
                // Spain is shown through the Spain string resource rather than the raw country
                // name. A null country leaves the label as it was.
                if (MainActivity.sStringFilterLocation != null && MainActivity.sStringFilterLocation.equals("Spain")) {
                    mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + getContext().getString(R.string.Spain));
                } else if (MainActivity.sStringFilterLocation != null) {
                    mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + MainActivity.sStringFilterLocation);
                }
            } else if (AppPreferences.getLastCitySearchedTranslation() != null && !AppPreferences.getLastCitySearchedTranslation().isEmpty()) {

                // Whether this branch runs depends on the translated value, but the label is built
                // from getLastCitySearched.
                String city = AppPreferences.getLastCitySearched();
                if(city.contains(",")) {
                    // The value is split on the comma. "Madrid, Spain" has a non-empty first part,
                    // so the whole string is shown. ", Spain" gives an empty first part, so the
                    // label shows "Spain" after trimming.
                    String [] arrayCitySearched = city.split(",");

                    if (arrayCitySearched[0] != null && !arrayCitySearched[0].isEmpty() && !arrayCitySearched[0].equals("")) {
                        mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + AppPreferences.getLastCitySearched());
                    } else {
                        mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + arrayCitySearched[1].trim());
                    }
                } else {
                    // Without a comma, the searched value is shown trimmed.
                    mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + AppPreferences.getLastCitySearched().trim());
                }
            }
        } else {
            // Same country handling as the default-country branch, used when neither the following
            // nor the location filter is set.
            MainActivity.sStringFilterLocation = UserLogged.getUserLogged().getCountry();
            if (MainActivity.sStringFilterLocation != null && MainActivity.sStringFilterLocation.equals("Spain")) {
                mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + getContext().getString(R.string.Spain));
            } else if (MainActivity.sStringFilterLocation != null) {
                mTextFilters.setText(getContext().getString(R.string.filter_country) + " " + MainActivity.sStringFilterLocation);
            }
        }
    }

    public void setListener(OnToolbarRunsfeedListener listener) {
        this.listener = listener;
    }
}
