/*
 * WebView that forwards every scroll change to a callback and reports, only when the state flips,
 * whether the content is within paddingOffset of its bottom.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedWebViewButtonBottom extends WebView {
	public interface OnScrollChangedCallback {
		void onScrollChange(WebView who, int x, int y, int oldX, int oldY);

		void atBottomOfScrollView(boolean b);
	}

	/**
	 * Last reported bottom state; it starts false, so no false report comes before a true one.
	 */
	private boolean bottomReached;

	/**
	 * Slack, in scroll units, within which the view counts as being at the bottom.
	 */
	private int paddingOffset = 200;

	private OnScrollChangedCallback mOnScrollChangedCallback;
	
	

	public NestedWebViewButtonBottom(Context context) {
		super(context);
	}

	public NestedWebViewButtonBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedWebViewButtonBottom(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, final int t, int oldLeft, int oldTop) {

		super.onScrollChanged(l, t, oldLeft, oldTop);

		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScrollChange(this, l, t, oldLeft, oldTop);
		}

		// Range 3000 and extent 1000 with offset 1800 give 1800 + 1000 + 200 = 3000, so the bottom
		// is reached; an offset of 1700 does not reach it.
		if (computeVerticalScrollRange() <= computeVerticalScrollOffset()
				+ computeVerticalScrollExtent() + paddingOffset) {
			// The flag makes atBottomOfScrollView fire once per change instead of on every scroll.
			if (!bottomReached) {
				bottomReached = true;
				if (mOnScrollChangedCallback != null) {
					mOnScrollChangedCallback.atBottomOfScrollView(true);
				}
			}
		} else {
			if (bottomReached) {
				bottomReached = false;

				if (mOnScrollChangedCallback != null) {
					mOnScrollChangedCallback.atBottomOfScrollView(false);
				}
			}
		}
	}

	public void setOnScrollChangedCallback(
			OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	public OnScrollChangedCallback getOnScrollChangedCallback() {
		return mOnScrollChangedCallback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return super.onTouchEvent(event);
	}
}
