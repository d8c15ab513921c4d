/*
 * Shows a welcome slide whose root layout forwards taps to a listener set through setListener;
 * unlike the other slides, it records no analytics. The host creates it with newInstance, and the
 * binding class routes root-layout clicks to onClickLayout.
 */
package com.alterio.ui.excellence;

import android.view.View;

import butterknife.OnClick;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.ui.BaseFragment;

public class SlideExcellenceWelcomeFragment extends BaseFragment {

    private OnSlideExcellenceWelcomeListener mListener;

    public static SlideExcellenceWelcomeFragment newInstance() {
        return new SlideExcellenceWelcomeFragment();
    }

    public void setListener(OnSlideExcellenceWelcomeListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.root_layout_slide_excellence_welcome)
    void onClickLayout(View view) {
        // With no listener, the tap returns early and the view is not passed to
        // ViewHelper.blockViewShortTime. With a listener, that call runs before the listener is
        // notified.
        if (mListener!=null){
            ViewHelper.blockViewShortTime(view);
            mListener.onClickSlideExcellence();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_slide_excellence_welcome;
    }

    interface OnSlideExcellenceWelcomeListener {
        void onClickSlideExcellence();
    }

}
