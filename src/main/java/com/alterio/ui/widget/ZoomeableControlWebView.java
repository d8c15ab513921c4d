/*
 * A WebView with pinch zoom turned on. On Honeycomb and later it hides the on-screen zoom buttons;
 * on older platforms it fetches the zoom button controller reflectively and shows it on every
 * touch. Every constructor calls init, so this zoom setup applies however the view is created.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class ZoomeableControlWebView extends WebView {
    /**
     * Stays null on Honeycomb and later, or when the reflective lookup fails, and then the touch
     * override only passes events through.
     */
    private ZoomButtonsController zoomButtons;

    public ZoomeableControlWebView(Context context) {
        super(context);
        init();
    }

    public ZoomeableControlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomeableControlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }
        else {
            // Older platforms: fetch the zoom controller reflectively so it can be shown on touch
            try {
                Method method = this.getClass().getMethod("getZoomButtonsController");
                Object object = method.invoke(this);
                zoomButtons = (ZoomButtonsController) object;
            } catch (Exception ignored) { }
        }
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        // The superclass handles the touch first and its result is returned unchanged, so showing
        // the controls never changes whether the event is consumed.
        boolean ret = super.onTouchEvent(ev);
        if (zoomButtons != null) {
            zoomButtons.setVisible(true);
            zoomButtons.getZoomControls().setVisibility(View.VISIBLE);
        }
        return ret;
    }
}
