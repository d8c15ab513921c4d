/*
 * Base for the app's fragments: each one opts into the options menu, inflates the layout its
 * subclass names and binds ButterKnife views to it. It offers the same counted progress dialog as
 * the activity base, held in the child fragment manager. It also offers a separate
 * AlterioProgressDialog, plus AlterioLoader starts and stops posted to the UI thread. Report
 * requests for feeds and runs go through UsersApiServer with the loading dialog shown and a toast
 * on the outcome, and helpers set the activity title, open popups and restyle toolbars.
 */
package com.alterio.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.Feed;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.ui.dialogs.AlterioProgressDialog;
import com.alterio.ui.dialogs.ValidateEmailDialogFragment;
import com.alterio.ui.dialogs.ValoreAlterioDialogFragment;
import com.alterio.ui.widget.AlterioLoader;
import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    /**
     * Counts showDialog calls not yet matched; the shared dialog closes when dismissDialog brings
     * this to zero.
     */
    private int countDialogs = 0;
    /**
     * Holds the dialog from the latest showProgressLoader; a second show before hideProgressLoader
     * replaces this reference, so hideProgressLoader closes only the latest.
     */
    private AlterioProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive options-menu callbacks.
        setHasOptionsMenu(Boolean.TRUE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        // Binding to the inflated view, not the activity, resolves this fragment's own view IDs.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Subclasses return the layout that onCreateView inflates.
     */
    protected abstract @LayoutRes
    int getLayoutResource();

    public void showDialogLoading() {
        showDialog(getString(R.string.loading), true);
    }

    public void showDialog(String pMensaje, boolean pCircular) {
        // Returns before counting when detached, since getChildFragmentManager needs an attached
        // fragment.
        if (!this.isAdded()) return;
        countDialogs++;
        ProgressDialogFragment progress;
        FragmentManager fm = getChildFragmentManager();
        // Reuses an existing tagged dialog, so a later message or style is ignored while one is
        // up.
        progress = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
        if (progress == null)
            progress = ProgressDialogFragment.newInstance(pMensaje, pCircular);
        if (!progress.isAdded()) {
            progress.setCancelable(true);
            progress.show(getChildFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    public void dismissDialog() {
        try {
            if (!this.isAdded()) return;
            countDialogs--;
            ProgressDialogFragment progress;
            FragmentManager fm = getChildFragmentManager();
            progress = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG);
            // For example, two shows then two dismisses move the count 2, 1, 0, and only the last
            // dismiss closes the dialog.
            if (progress != null && countDialogs <= 0) {
                progress.dismiss();
                countDialogs = 0;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void setTitle(@StringRes int titleRes) {
        // getString needs an attached fragment, so nothing happens while detached.
        if (getActivity() != null) {
            setTitle(getString(titleRes));
        }
    }

    public void setTitle(String title) {
        if (getActivity() != null) {
            // Null becomes empty. The call goes to the activity's setTitle(CharSequence), so
            // BaseActivity's capitalizing setTitle(String) is not used.
            title = !TextUtils.isEmpty(title) ? title : "";
            getActivity().setTitle(title);
        }
    }

    /**
     * Unlike the activity version, a missing key yields null without logging; only malformed JSON
     * is logged.
     */
    public String trimMessage(String json, String key) {
        String trimmedString = null;

        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has(key))
                trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }

        return trimmedString;
    }

    /**
     * Shows the non-circular loading dialog, and each callback dismisses it before checking
     * isAdded; feed.getVerb() must be non-null because equals is called on it.
     */
    public void reportFeed(final Feed feed) {
        showDialog(getString(R.string.loading), false);

        UsersApiServer.reportFeed(feed, getContext(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (!isAdded()) return;

                // UserStatusUpdate and Run feeds get the report_ok text; any other verb gets
                // report_ok_feed.
                if (feed.getVerb().equals("UserStatusUpdate") || feed.getVerb().equals("Run"))
                    Toast.makeText(getContext(), "" + getString(R.string.report_ok), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getContext(), "" + getString(R.string.report_ok_feed), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();

                if (isAdded()) {
                    if (feed.getVerb().equals("UserStatusUpdate") || feed.getVerb().equals("Run"))
                        Toast.makeText(getContext(), "" + getString(R.string.report_error), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), "" + getString(R.string.report_error_feed), Toast.LENGTH_SHORT).show();
                }
                // Logged even when detached, after the toast check.
                Crashlytics.logException(error);
                LogUtils.LOGD("error", "reportFeed");
            }
        }, "BaseFragment");
    }

    public void reportRun(final Run run) {
        showDialog(getString(R.string.loading), false);

        // Same flow as reportFeed, but always with the report_ok or report_error text.
        UsersApiServer.reportRun(run, getContext(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.report_ok), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (isAdded())
                    Toast.makeText(getContext(), "" + getString(R.string.report_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(error);
                LogUtils.LOGD("error", "reportFeed");
            }
        }, "BaseFragment");
    }

    protected void showProgressLoader() {
        // A finishing or missing activity gets no dialog; the check is repeated inside the
        // Runnable because the fragment can detach before it runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    mProgressDialog = AlterioProgressDialog.build(getActivity());
                    mProgressDialog.show();
                }
            });
        }
    }

    protected void hideProgressLoader() {
        // Runs on the calling thread, not posted like showProgressLoader.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Views that are not AlterioLoader are ignored. As in hideLoader, nothing runs once the
     * activity is gone or finishing.
     */
    protected void showLoader(final View loader) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loader instanceof AlterioLoader) {
                        ((AlterioLoader) loader).start();
                    }
                }
            });
        }
    }

    /**
     * Mirror of showLoader that stops the AlterioLoader.
     */
    protected void hideLoader(final View loader) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loader instanceof AlterioLoader) {
                        ((AlterioLoader) loader).stop();
                    }
                }
            });
        }
    }


    public void showPopUpValidateEmail() {
        final ValidateEmailDialogFragment mFragment;

        mFragment = ValidateEmailDialogFragment.newInstance();
        // The child fragment manager ties the dialog to this fragment rather than to the activity.
        mFragment.show(getChildFragmentManager(), ValidateEmailDialogFragment.TAG);
    }

    public void showPopUpValoreApp() {
        final ValoreAlterioDialogFragment mFragment;

        mFragment = ValoreAlterioDialogFragment.newInstance();
        mFragment.show(getChildFragmentManager(), ValoreAlterioDialogFragment.TAG);
    }

    /**
     * Applies the custom font to the first TextView child only, using getContext(), which is null
     * while detached.
     */
    protected void updateFont(Toolbar pToolbar) {
        if (pToolbar == null)
            return;

        for (int i = 0; i < pToolbar.getChildCount(); i++) {
            final View lView = pToolbar.getChildAt(i);

            if (lView instanceof TextView) {
                final TextView lTextView = (TextView) lView;

                CustomFontHelper.setCustomFont(lTextView, getContext(), 1);
                break;
            }
        }

    }

    /**
     * s must be non-empty, since charAt(0) throws otherwise; for example, "run" becomes "Run".
     */
    protected static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
