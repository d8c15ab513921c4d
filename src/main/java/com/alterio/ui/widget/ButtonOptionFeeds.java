/*
 * RelativeLayout that fills itself with the item_options_feed layout and binds it with
 * ButterKnife; every constructor ends in init.
 */
package com.alterio.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alterio.R;

public class ButtonOptionFeeds extends RelativeLayout {

    public ButtonOptionFeeds(Context context) {
        this(context, null);
    }

    public ButtonOptionFeeds(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonOptionFeeds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Four-argument constructor for Lollipop and later, where the superclass constructor taking
     * defStyleRes exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ButtonOptionFeeds(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated views to this layout, and ButterKnife
        // binds this object's annotated members against the returned view.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.item_options_feed,this));
    }
}
