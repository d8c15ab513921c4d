/*
 * Shows each social network as a list row and reports taps to a listener. The adapter inflates one
 * row layout per holder. populate picks one of three looks: the contacts entry, an entry with a
 * warning, or a normal entry. It then sets title, logo, background, arrow icon and description to
 * match. A row tap goes to the SocialNetworkListener given to the constructor: entries whose
 * warning code is 1 go to onSocialNetworkWithWarning, and all others go to onSocialNetworkClicked.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.models.SocialNetwork;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;

import java.util.Locale;

public class SocialNetworkAdapter extends BaseRecyclerAdapter<SocialNetworkAdapter.SocialNetworkHolder, SocialNetwork> {
    public static final String TAG = SocialNetworkAdapter.class.getSimpleName();

    /**
     * Callback for row taps. position is the value passed to populate when the row was bound.
     * codeWarning is the tapped item's warning code, and this adapter only ever sends 1.
     */
    public interface SocialNetworkListener {
        void onSocialNetworkClicked(SocialNetwork socialNetwork, int position);

        void onSocialNetworkWithWarning(SocialNetwork socialNetwork, int position, int codeWarning);
    }

    /**
     * Public and not final, so it can be replaced or set to null after construction; the click
     * handler checks it for null before each call.
     */
    public SocialNetworkListener mCallback;

    public SocialNetworkAdapter(@NonNull SocialNetworkListener callback) {
        mCallback = callback;
    }

    class SocialNetworkHolder extends BaseViewHolder<SocialNetwork> {
        @BindView(R.id.textview_name_social_network)
        CustomTextView mTitleSocialNetwork;
        @BindView(R.id.textview_description_social_network)
        CustomTextView mDescriptionSocialNetwork;
        @BindView(R.id.imageView_logo_social_network)
        ImageView mLogoSocialNetwork;
        @BindView(R.id.imageview_arrow_social_network)
        ImageView mImageAccess;
        @BindView(R.id.relativelayout_item_social_network)
        RelativeLayout mLayoutSocialNetwork;

        public SocialNetworkHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final SocialNetwork item, final int position) {
            // All resources are read through the logo view's context, which is the one the row was
            // inflated with.
            final Context context = mLogoSocialNetwork.getContext();
            // The contacts entry is matched by the type string "contacts". Its logo shows the
            // checked image only when isContactsEnableIcon holds.
            if (isContactsSocialNetwork(item)) {
                mTitleSocialNetwork.setText(context.getString(R.string.contacts).toUpperCase());
                mLogoSocialNetwork.setImageDrawable(isContactsEnableIcon(context) ? item.returnSocialNetworkImageNameCheck(context) : item.returnSocialNetworkImageName(context));
                mLayoutSocialNetwork.setBackgroundColor(ContextCompat.getColor(context, R.color.white_ghost));
                mImageAccess.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_settings));
                mDescriptionSocialNetwork.setTypeface(null, Typeface.NORMAL);
                mDescriptionSocialNetwork.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                // The description uses the shared social_network_description format, with the
                // localized contacts label as its argument.
                mDescriptionSocialNetwork.setText(context.getString(R.string.social_network_description, context.getString((R.string.contacts))));
            } else {
                mTitleSocialNetwork.setText(item.getType().toUpperCase());
                // A network counts as connected when its config map is non-null and has at least
                // one entry; then the checked logo is used, otherwise the plain one.
                mLogoSocialNetwork.setImageDrawable(item.getConfig() == null || item.getConfig().isEmpty()?item.returnSocialNetworkImageName(context):item.returnSocialNetworkImageNameCheck(context));
                // A warning overrides the connected look: the logo goes back to the plain image,
                // and the row turns red with a bold red message.
                if (item.getWarning() != null) {
                    mLogoSocialNetwork.setImageDrawable(item.returnSocialNetworkImageName(context));
                    mLayoutSocialNetwork.setBackgroundColor(ContextCompat.getColor(context, R.color.red_warning_background));
                    mImageAccess.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_warning_red));
                    mDescriptionSocialNetwork.setTypeface(null, Typeface.BOLD);
                    mDescriptionSocialNetwork.setTextColor(ContextCompat.getColor(context, R.color.red_warning_text));
                    // The warning message is looked up by language key. "es" is used only when the
                    // default locale's display language is exactly "español"; every other language
                    // gets "en".
                    if (Locale.getDefault().getDisplayLanguage().equals("español"))
                        mDescriptionSocialNetwork.setText((CharSequence) item.getWarning().getMessage().get("es"));
                    else
                        mDescriptionSocialNetwork.setText((CharSequence) item.getWarning().getMessage().get("en"));
                } else {
                    // Normal entry: white background, arrow icon, and a description built from the
                    // capitalized type. The logo follows the same connected check as above.
                    mLogoSocialNetwork.setImageDrawable(item.getConfig() == null || item.getConfig().isEmpty()?item.returnSocialNetworkImageName(context):item.returnSocialNetworkImageNameCheck(context));
                    mLayoutSocialNetwork.setBackgroundColor(ContextCompat.getColor(context, R.color.white_ghost));
                    mImageAccess.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_settings));
                    mDescriptionSocialNetwork.setTypeface(null, Typeface.NORMAL);
                    mDescriptionSocialNetwork.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                    mDescriptionSocialNetwork.setText(context.getString(R.string.social_network_description, TextHelper.capitalize(item.getType())));
                }
            }

            // Listener
            mLayoutSocialNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    // Only warning code 1 goes to onSocialNetworkWithWarning; any other code, or
                    // no warning, counts as a plain click. Each bind sets a new listener that
                    // holds this item and position, replacing the one from the row's previous
                    // bind.
                    if (item.getWarning() != null) {
                        if (item.getWarning().getCode() == 1) {
                            if (mCallback != null)
                                mCallback.onSocialNetworkWithWarning(item, position, 1);
                        } else {
                            if (mCallback != null)
                                mCallback.onSocialNetworkClicked(item, position);
                        }
                    }else{
                        if (mCallback != null)
                            mCallback.onSocialNetworkClicked(item, position);
                    }
                }
            });
        }
    }

    @Override
    public SocialNetworkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        View view = inflate(parent, R.layout.layout_item_social_network);
        return new SocialNetworkHolder(view);
    }

    private boolean isContactsSocialNetwork(SocialNetwork socialNetwork) {
        // Matches on the exact lowercase string "contacts".
        return socialNetwork.getType().equals("contacts");
    }

    private boolean isContactsEnableIcon(Context context) {
        // Both are required: the system must have granted READ_CONTACTS, and the app preference
        // must mark contacts as used.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED && AppPreferences.isContactsSocialNetworkUsed();
    }

}
