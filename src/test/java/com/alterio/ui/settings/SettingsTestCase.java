package com.alterio.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.ui.login.StartTestCase;


/** The settings screens' tests: the start helpers plus dialogs, lists and the server's state. */
public abstract class SettingsTestCase extends StartTestCase {

    /** The dialog fragment shown with the tag in the activity or any of its fragments, or null. */
    protected static DialogFragment dialog(FragmentActivity activity, String tag) {
        return find(activity.getSupportFragmentManager(), tag);
    }

    private static DialogFragment find(FragmentManager manager, String tag) {
        if (manager.findFragmentByTag(tag) instanceof DialogFragment) {
            return (DialogFragment) manager.findFragmentByTag(tag);
        }
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            DialogFragment found = fragment.isAdded() ? find(fragment.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks OK of the app's OK/Cancel dialog shown with the tag, once it is there. */
    protected static void accept(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> dialog(activity, tag) != null && dialog(activity, tag).getDialog() != null);
        dialog(activity, tag).getDialog().findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list at the position, after a layout pass. */
    protected static View row(RecyclerView recycler, int position) {
        layout(recycler);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** The text of the TextView with the id under the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view of the type under the view (itself included), or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
