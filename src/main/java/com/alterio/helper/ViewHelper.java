package com.alterio.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.ui.widget.actionbar.BadgeDrawable;

import java.util.List;

/**
 * Static view helpers shared by the screens: click blocking, network checks with feedback,
 * keyboard, refresh animation, toolbar/menu tinting and badges.
 */
public class ViewHelper {

    private static final long TIME_BLOCK_VIEW = 1000;

    /**
     * Ignores further clicks on the view for a short time, so a double tap does not run an action
     * twice.
     */
    public static void blockViewShortTime(final View view) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, TIME_BLOCK_VIEW);
    }

    /**
     * Returns whether a network is available; without one a snackbar with the network error is
     * shown on the view.
     */
    public static boolean checkNetworkValidAndShowAlert(View view) {
        if (view != null && NetworkHelper.isNetworkAvailable(view.getContext())) {
            return true;
        }
        if (view != null && ViewCompat.isAttachedToWindow(view)) {
            Snackbar.make(view, R.string.error_network, Snackbar.LENGTH_SHORT).show();
        } else if (view != null) {
            Toast.makeText(view.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static boolean checkNetworkValidAndShowAlert(Fragment fragment) {
        return checkNetworkValidAndShowAlert(fragment.getView());
    }

    /**
     * Returns whether a network is available; without one a toast with the network error is shown.
     */
    public static boolean checkNetworkValidAndShowToast(Context context) {
        if (NetworkHelper.isNetworkAvailable(context)) {
            return true;
        }
        if (context != null) {
            Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts the refresh indicator of the layout on the UI thread.
     */
    public static void doAnimationRefreshLout(Activity activity, final SwipeRefreshLayout swipeRefreshLayout) {
        if (activity == null || swipeRefreshLayout == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Tints the navigation icon, the overflow icon and every menu icon of the toolbar.
     */
    public static void colorizeIconToolbar(Toolbar toolbar, int color) {
        if (toolbar == null) {
            return;
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            tintMenuIcon(menu.getItem(i), color);
        }
    }

    /**
     * Shows count in the badge layer (R.id.ic_badge) of a menu icon layer-list; 0 hides it.
     * Without an icon (the menu not built yet) there is no badge to set.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        if (icon == null) {
            return;
        }
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /**
     * Tints the item's icon in place, so a layer-list icon stays a LayerDrawable.
     */
    public static void tintMenuIcon(MenuItem item, int color) {
        if (item != null && item.getIcon() != null) {
            item.getIcon().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void clearTintIcon(MenuItem item) {
        if (item != null && item.getIcon() != null) {
            item.getIcon().mutate().clearColorFilter();
        }
    }

    public static void setLimitCharacters(EditText editText, int maxCharacters) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCharacters)});
    }

    /**
     * Returns text with the first occurrence of each of parts scaled by proportion.
     */
    public static SpannableStringBuilder spanSizeText(float proportion, String text, List<String> parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (String part : parts) {
            int start = text.indexOf(part);
            if (part.isEmpty() || start < 0) {
                continue;
            }
            builder.setSpan(new RelativeSizeSpan(proportion), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
