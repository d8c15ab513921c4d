/*
 * Shows the user's sync apps in a horizontal list inside a dialog and reports the chosen service
 * to a listener. onViewCreated reads the logged user's favorite-app flag and count once into two
 * fields. Those fields pick which apps fill the adapter and which message and button text are
 * shown. The sync button reads the same fields later. An item tap, the sync button and the close
 * button all dismiss the dialog. The first two also call onAddService with a trimmed service id or
 * null, but only when a listener has been set.
 */
package com.alterio.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.UserLogged;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.ui.BaseDialogFragment;
import com.alterio.ui.dialogs.SyncAppDialog.ServiceAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta dialog muestra el listado de aplicaciones desde las que
 * podemos sincronizar nuestrots datos.
 */
public class DialogFavoriteApps extends BaseDialogFragment {

    public static final String TAG = "DialogFavoriteApps";
    /**
     * Set through setListener and may stay null; every click path checks it before calling, so the
     * dialog still dismisses without one.
     */
    private onDialogFavoriteAppsListener mListener;

    /**
     * Filled once in onViewCreated together with mUserLoggedHaveAppsFavorites. The sync button
     * branches on these cached values, so it acts on the same state that chose the list and the
     * texts.
     */
    private int mCountAppsFavorites;
    private boolean mUserLoggedHaveAppsFavorites;


    /**
     * Takes no arguments; the listener has to be attached with setListener after creation because
     * nothing else supplies it.
     */
    public static DialogFavoriteApps newInstance() {
        DialogFavoriteApps fragmentCreateTrack = new DialogFavoriteApps();
        fragmentCreateTrack.setCancelable(Boolean.TRUE);
        return fragmentCreateTrack;
    }


    public void setListener(onDialogFavoriteAppsListener listener) {
        this.mListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_favorite_apps_dialog, container, false);
        // The title bar is removed here, while the view is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Guardamos que aplicaciones tiene */
        mUserLoggedHaveAppsFavorites = UserLogged.getUserLogged().haveFavoriteAppsKnowledge();
        mCountAppsFavorites = UserLogged.getUserLogged().getCountFavoriteApps();

        /* Cargamos la view que enseñara el adapter */
        CustomTextView textViewMessage = view.findViewById(R.id.textview_message_more_services);
        CustomTextView textViewButton = view.findViewById(R.id.text_button);
        final EmptyRecyclerView mRecycleView = view.findViewById(R.id.recycler_view_apps);
        // Starts in multi-item mode with big images and clicks enabled; single-item mode is
        // switched on further down only when the user has exactly one favorite, and before addData
        // runs.
        final ServiceAdapter mServiceAdapter = new ServiceAdapter();
        mServiceAdapter.isImageServiceBig(true);
        mServiceAdapter.onlyContainOneItem(false);
        mServiceAdapter.enableOnClick(true);
        mServiceAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    ViewHelper.blockViewShortTime(v);
                    if (mListener != null) {
                        // The clicked view's tag is taken as the service id; an empty tag is sent
                        // as null, the same value the sync button sends when no single app is
                        // known.
                        mListener.onAddService(TextUtils.isEmpty(v.getTag().toString()) ? null : v.getTag().toString());
                    }
                }
                // Runs whether or not a view or listener was present, so any item tap closes the
                // dialog.
                dismiss();
            }
        });
        mRecycleView.setAdapter(mServiceAdapter);

        /* Actualizamos los datos de la lista */
        ArrayList<RunningServiceInfo> mAppsUser = new ArrayList<>();
        // Three cases: exactly one favorite, a favorite flag with any other count (zero included),
        // or no favorites at all.
        if (mUserLoggedHaveAppsFavorites) {
            if (mCountAppsFavorites == 1) {
                // The first favorite id is trimmed and looked up here, and looked up again on the
                // next line to put its name into the message with the literal "100%".
                mAppsUser.add(RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0).trim()));
                textViewMessage.setText(getString(R.string.popup_title_favorite_apps_one_check, RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0).trim()).getName(), "100%"));
                textViewButton.setText(getString(R.string.popup_text_button_favorite_apps_checked));
                mServiceAdapter.onlyContainOneItem(true);
            } else {
                // Every stored favorite id is trimmed before lookup, so " abc" and "abc" resolve
                // to the same service.
                List<String> favoritesApps = UserLogged.getUserLogged().getFavoriteApps();
                for (String srv : favoritesApps) {
                    mAppsUser.add(RunningServiceInfo.getServiceAppInfo(srv.trim()));
                }
                textViewMessage.setText(getString(R.string.popup_title_favorite_apps_more_check));
                textViewButton.setText(getString(R.string.popup_text_button_favorite_apps_nothing_checked));
            }
        } else {
            // Without favorites the list is a new ArrayList copy of every known service.
            mAppsUser = new ArrayList<>(RunningServiceInfo.getAll());
            textViewMessage.setText(getString(R.string.popup_title_favorite_apps_more_check));
            textViewButton.setText(getString(R.string.popup_text_button_favorite_apps_nothing_checked));
        }

        // Items scroll horizontally; the adapter is set above and the data is added only after the
        // layout manager is in place.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mServiceAdapter.addData(mAppsUser);

        /* Botones */
        view.findViewById(R.id.button_sync_apps).setOnClickListener(onClickSyncButton);
        view.findViewById(R.id.button_close).setOnClickListener(onClickCloseButton);
    }


    /**
     * Sends the single favorite's trimmed id when the count is exactly one; otherwise it sends
     * null. The dialog is dismissed in every case.
     */
    View.OnClickListener onClickSyncButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            if (mListener != null) {
                if (mUserLoggedHaveAppsFavorites) {
                    if (mCountAppsFavorites == 1) {
                        /* Enviamos la única app favorita */
                        mListener.onAddService(UserLogged.getUserLogged().getFavoriteApps().get(0).trim());
                    } else {
                        /* Si no hay una única aplicación solo enviamos el evento sin datos */
                        mListener.onAddService(null);
                    }
                } else {
                    mListener.onAddService(null);
                }
            }
            dismiss();
        }
    };


    /**
     * Cerramos el popup sin más
     */
    View.OnClickListener onClickCloseButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            dismiss();
        }
    };


    /**
     * The argument is a trimmed service id, or null when no single service was picked.
     */
    public interface onDialogFavoriteAppsListener {
        void onAddService(String service);
    }
}
