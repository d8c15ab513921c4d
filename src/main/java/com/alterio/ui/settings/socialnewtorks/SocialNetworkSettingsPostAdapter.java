/*
 * Lists social network posting options, each as a row with a localized label and an on/off switch,
 * and reports switch changes to the listener given at construction. Rows are inflated from one
 * layout and filled by the holder's populate from a ConfigSocialNetwork item. The switch shows the
 * inverse of the item's disabled flag, and the listener receives the new disabled value together
 * with the option and the row position.
 */
package com.alterio.ui.settings.socialnewtorks;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.ConfigSocialNetwork;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;

import java.util.Locale;

public class SocialNetworkSettingsPostAdapter extends BaseRecyclerAdapter<SocialNetworkSettingsPostAdapter.SocialNetworkSettingHolder, ConfigSocialNetwork> {

    /**
     * Interface to propagate click's events
     */
    public interface SwitchButtonClickedListener {
        /**
         * disabled is the inverse of the switch's checked state, so it is true when the user has
         * just switched the option off.
         */
        void onSwitchClicked(String option, boolean disabled, int position);
    }


    // ===========================================================
    // Fields
    // ===========================================================

    public SwitchButtonClickedListener mCallback;


    // ===========================================================
    // Constructor
    // ===========================================================

    public SocialNetworkSettingsPostAdapter(@NonNull SwitchButtonClickedListener callback) {
        this.mCallback = callback;
    }


    // ===========================================================
    // RecyclerView.Adapter
    // ===========================================================

    @Override
    public SocialNetworkSettingHolder onCreateViewHolder(ViewGroup viewGroup, int p) {
        View view = inflate(viewGroup, R.layout.layout_item_setting_post_social_network);
        return new SocialNetworkSettingHolder(view);
    }


    // ===========================================================
    // ViewHolder configuration
    // ===========================================================

    class SocialNetworkSettingHolder extends BaseViewHolder<ConfigSocialNetwork> {


        // ===========================================================
        // ButterKnife Bindings
        // ===========================================================

        @BindView(R.id.text_option_post) protected CustomTextView mDescriptionSettingPost;
        @BindView(R.id.switch_setting_post) protected Switch mSwitchOption;


        // ===========================================================
        // Constructor
        // ===========================================================

        public SocialNetworkSettingHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(final ConfigSocialNetwork item, final int position) {
            if (item != null) {
                // getDisplayLanguage names the default locale's language in that same language, so
                // only a Spanish default locale picks the "es" label and every other locale falls
                // back to the "en" entry of the item's name map.
                if(Locale.getDefault().getDisplayLanguage().equals("espa\u00f1ol")) {
                    mDescriptionSettingPost.setText(item.getNameDisplay().get("es").toString());
                } else {
                    mDescriptionSettingPost.setText(item.getNameDisplay().get("en").toString());
                }
                // A recycled row still carries the previous item's listener, so it is detached
                // before setChecked; otherwise setting the state would report a change for that
                // other option and position.
                mSwitchOption.setOnCheckedChangeListener(null);
                mSwitchOption.setChecked(!item.isDisabled());
                mSwitchOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mCallback != null) {
                            // Unchecked maps to disabled, so turning the switch off sends true and
                            // turning it on sends false.
                            mCallback.onSwitchClicked(item.getOption(), !isChecked, position);
                        }
                    }
                });
            }
        }
    }

}
