/*
 * Shows a tooltip with a status sentence and a stored date string, and reports taps on it to a
 * listener. Construction inflates the tooltip layout into this view, binds its child views, and
 * wires the container and the close icon to two click handlers. Each handler passes the stored
 * date to the listener when one is set. Callers set the text and date, then call show or hide,
 * which also update the flag read by isShowing.
 */
package com.alterio.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.widget.text.CustomTextView;

public class StatusSentenceTooltip extends RelativeLayout {

    @BindView(R.id.layout_container_tooltip)
    RelativeLayout mLayoutContainer;

    @BindView(R.id.tooltip_text)
    CustomTextView mTextTooltip;

    @BindView(R.id.tooltip_close)
    ImageView mButtonCloseTooltip;

    /**
     * Only keeps a copy of the last text set. The date is never displayed; it is only handed to
     * the listener.
     */
    private String mTextStatusSentence;
    private String mDateStatusSentence;

    private OnTooltipStatusSentenceListener mListener;

    /**
     * Changed only by show and hide, and false until the first call, whatever the view's initial
     * visibility is.
     */
    private boolean mIsShowing;

    /**
     * Both callbacks get the value last passed to setDateTooltip, or null if it was never set.
     */
    public interface OnTooltipStatusSentenceListener {
        void OnClickTooltip(String date);

        void OnCloseTooltip(String date);
    }

    public StatusSentenceTooltip(Context context) {
        this(context, null);
    }

    public StatusSentenceTooltip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init, so the child views are bound whichever one is used.
     */
    public StatusSentenceTooltip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from Lollipop onward, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusSentenceTooltip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children to this RelativeLayout
        // and returns this, so the bind below searches this view.
        View view = LayoutInflater.from(context).inflate(R.layout.tooltip_layout, this);
        // This must run before the listener lines, which read the bound fields and would otherwise
        // see null.
        ButterKnife.bind(this, view);

        // The two listener fields are initialised after super returns and before init runs, so
        // neither is null here.
        mLayoutContainer.setOnClickListener(onClickTooltip);
        mButtonCloseTooltip.setOnClickListener(onClickClose);
    }

    /**
     * OnClickTooltip
     */
    View.OnClickListener onClickTooltip = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Block short time
            ViewHelper.blockViewShortTime(view);

            // With no listener set, a tap has no further effect.
            if (mListener != null){
                mListener.OnClickTooltip(getDate());
            }
        }
    };

    /**
     * OnClickCloseTooltip
     */
    View.OnClickListener onClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Block short time
            ViewHelper.blockViewShortTime(view);

            if (mListener != null){
                mListener.OnCloseTooltip(getDate());
            }
        }
    };

    public void setTextTooltip(String text){
        mTextStatusSentence = text;
        mTextTooltip.setText(mTextStatusSentence);
    }

    public void setDateTooltip(String date){
        mDateStatusSentence = date;
    }

    public boolean isShowing(){
        return mIsShowing;
    }

    public String getDate(){
        return mDateStatusSentence;
    }

    public void show(){
        setVisibility(View.VISIBLE);
        mIsShowing = true;
    }

    public void hide(){
        // GONE, rather than INVISIBLE, also frees the tooltip's space in its parent.
        setVisibility(View.GONE);
        mIsShowing = false;
    }

    public void setListener(OnTooltipStatusSentenceListener mListener) {
        this.mListener = mListener;
    }
}
