/*
 * Inflates a label, a value and an optional icon into this RelativeLayout and styles them once
 * from XML attributes during construction. Afterwards, setters change the colour, label, value and
 * a left-hand drawable. Every setter writes straight to the bound child views, so it works only
 * once construction has run init.
 */
package com.alterio.ui.widget.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;

public class MeasureValueLayout extends RelativeLayout {

    /**
     * ButterKnife.bind in init fills these fields, so they must stay non-private and are null
     * until then.
     */
    @BindView(R.id.textview_info_measured_label)
    TextView mTextViewMeasuredLabel;
    @BindView(R.id.textview_info_value_measured)
    TextView mTextViewValueMeasured;
    @BindView(R.id.imageview_icon)
    ImageView mImageViewIcon;


    private int mFontColour;
    /**
     * -1 means no icon attribute was given.
     */
    private int mImageIcon = -1;
    private String mLabelText;
    private boolean mBooleanTextAllCaps;

    /**
     * -1 marks a size that was not given, which leaves the size from the inflated layout in place.
     */
    private float mValueSize = -1;
    private float mLabelSize = -1;

    /**
     * The one- and two-argument constructors chain down to the three-argument one with null
     * attributes and a zero style, and the four-argument one calls init directly, so each path
     * runs init once.
     */
    public MeasureValueLayout(Context context) {
        this(context, null);
    }

    public MeasureValueLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureValueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public MeasureValueLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent attaches the inflated children directly to this layout, where
        // binding then finds them.
        View rootView = inflater.inflate(R.layout.layout_compound_measure_value, this);
        ButterKnife.bind(this, rootView);

        // Without attrs the label stays null, the colour is black and all caps stays false.
        mFontColour = getResources().getColor(R.color.black);
        if (attrs != null) {

            // indices into R.styleable.MeasureValueLayout
            final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.MeasureValueLayout,
                    0, 0);
            // The finally block recycles the TypedArray even if one of the reads throws.
            try {
                mFontColour = styledAttributes.getColor(
                        1,
                        getResources().getColor(R.color.black));
                // getResourceId returns -1 when the attribute is absent, and the icon check below
                // relies on that.
                mImageIcon = styledAttributes.getResourceId(3, -1);
                mLabelText = styledAttributes.getString(2);
                // getDimension returns pixels already scaled for the display, e.g. 16sp at a
                // scaled density of 2 gives 32.0.
                mLabelSize = styledAttributes.getDimension(4, -1);
                mValueSize = styledAttributes.getDimension(5, -1);
                mBooleanTextAllCaps = styledAttributes.getBoolean(0, Boolean.FALSE);
            } finally {
                styledAttributes.recycle();
            }
        }

        mTextViewMeasuredLabel.setText(mLabelText);
        mTextViewMeasuredLabel.setTextColor(mFontColour);
        mTextViewValueMeasured.setTextColor(mFontColour);
        mTextViewMeasuredLabel.setAllCaps(mBooleanTextAllCaps);

        // This is the only place the icon view is made visible; with no icon, its visibility is
        // whatever the inflated layout declares.
        if (mImageIcon != -1) {
            mImageViewIcon.setImageResource(mImageIcon);
            mImageViewIcon.setVisibility(VISIBLE);
        }

        // Sizes are applied as COMPLEX_UNIT_PX because they are already in pixels; the default sp
        // unit would scale them again, turning 32 into 64 at density 2.
        if (mLabelSize != -1)
            mTextViewMeasuredLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);

        if (mValueSize != -1)
            mTextViewValueMeasured.setTextSize(TypedValue.COMPLEX_UNIT_PX, mValueSize);
    }

    /**
     * Stores the value and passes it unchanged to setTextColor on both text views, so it is used
     * directly as the colour value.
     */
    public void setFontColour(@ColorRes int fontColour) {
        mFontColour = fontColour;
        mTextViewMeasuredLabel.setTextColor(mFontColour);
        mTextViewValueMeasured.setTextColor(mFontColour);
    }

    /**
     * Changes only the label view; mLabelText keeps the value read in init.
     */
    public void setLabelText(String label) {
        mTextViewMeasuredLabel.setText(label);
    }

    public void setValue(String value) {
        mTextViewValueMeasured.setText(value);
    }

    /**
     * Sets a fixed left padding of 40 pixels and zero on the other three sides, replacing any
     * padding from the layout, then draws the drawable at its intrinsic size to the left of the
     * value.
     */
    public void setDrawableLeftValue(Drawable drawable){
        mTextViewValueMeasured.setPadding(40,0,0,0);
        mTextViewValueMeasured.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
    }


}
