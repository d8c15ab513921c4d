/*
 * Hosts a DuelDetailsFragment for one duel and, when the user leaves, may first show the app
 * rating dialog. On a fresh start the intent supplies either a parcelled Duel or only its id, plus
 * a notification flag; together these select one of four fragment factory calls. Back press and
 * the toolbar up button run the same check. If shouldPopUpRating holds and the dialog has not been
 * shown yet, the rating dialog is shown instead of closing. Its onDismiss callback then finishes
 * the activity.
 */
package com.alterio.ui.duels;

import android.os.Bundle;
import android.view.MenuItem;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.ValoreAlterioDialogFragment;

public class DuelDetailActivity extends BaseActivity implements ValoreAlterioDialogFragment.ValoreAlterioListener {

    public static final String EXTRA_DUEL = DuelDetailActivity.class.getCanonicalName() + "#EXTRA_DUEL";
    public static final String EXTRA_ID_DUEL = DuelDetailActivity.class.getCanonicalName() + "#EXTRA_ID_DUEL";
    public static final String EXTRA_DUEL_POSITION = DuelDetailActivity.class.getCanonicalName() + "#EXTRA_DUEL_POSITION";

    private int mPositionInList;

    //Parameter which shows if the activity is created from a notification
    private boolean mFromNotification;

    private String mIdDuel;
    private Duel mDuel;
    /**
     * Set before the rating dialog is shown, so a second back or up press closes the activity
     * instead of showing the dialog again.
     */
    private boolean mPopUpRatingShowed =false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duel_detail);
        setActionBar(R.id.toolbar_duel_details);
        showHomeUpButton(BaseActivity.TypeIconHomeAsUp.BACK_WHITE);
        setTitle(getResources().getString(R.string.duel));
        // Extras are read only on first creation. After recreation the fragment manager restores
        // the fragment, but these fields keep their defaults, so mDuel is null and
        // shouldPopUpRating returns false.
        if (savedInstanceState == null) {
            if(getIntent() != null) {

                mIdDuel = getIntent().getStringExtra(EXTRA_ID_DUEL);
                mDuel = getIntent().getParcelableExtra(EXTRA_DUEL);
                mPositionInList = getIntent().getIntExtra(EXTRA_DUEL_POSITION,-1);
                mFromNotification = getIntent().getBooleanExtra(DuelDetailsFragment.ARGS_DUEL_FROM_NOTIFICATION,false);

                DuelDetailsFragment fragment;

                // A passed Duel object takes precedence; the id is used only when no Duel extra is
                // present, and either way the notification flag picks the two-argument factory.
                if(mDuel != null)
                    fragment = (mFromNotification) ? DuelDetailsFragment.newInstance(mDuel, true) : DuelDetailsFragment.newInstance(mDuel);
                else fragment = (mFromNotification) ? DuelDetailsFragment.newInstance(mIdDuel,true) : DuelDetailsFragment.newInstance(mIdDuel);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_details_duel, fragment)
                        .commit();
            }
        }
    }


    /**
     * True only when all of these hold: the logged user's rate-app flag is set,
     * AppPreferences.isPopUpValoreApp() is false, the duel is "resolved", and the winner id equals
     * the logged user's id. Each null check comes before its dereference, so a duel opened by id
     * alone (mDuel null), or one lacking a status or winner, yields false instead of throwing.
     */
    private boolean shouldPopUpRating() {
        return UserLogged.getUserLogged().isShow_rate_app_popup() && !AppPreferences.isPopUpValoreApp()
                && mDuel != null && mDuel.getStatus() != null && mDuel.getStatus().equals("resolved") && mDuel.getWinner() != null
                && mDuel.getWinner().getId() != null && mDuel.getWinner().getId().equals(UserLogged.getUserLogged().getIdUser());
    }

    @Override
    public void onBackPressed() {
        if (shouldPopUpRating() && !mPopUpRatingShowed) {
            mPopUpRatingShowed = true;
            ValoreAlterioDialogFragment fragment = new ValoreAlterioDialogFragment();
            fragment = ValoreAlterioDialogFragment.newInstance();
            fragment.setListener(this);
            fragment.show(getSupportFragmentManager(), ValoreAlterioDialogFragment.TAG);

        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item or any id other than home falls through and returns false, leaving the item
        // to other handlers.
        if(item != null && item.getItemId() == android.R.id.home){
            if (shouldPopUpRating() && !mPopUpRatingShowed) {
                mPopUpRatingShowed = true;
                ValoreAlterioDialogFragment fragment = new ValoreAlterioDialogFragment();
                fragment = ValoreAlterioDialogFragment.newInstance();
                fragment.setListener(this);
                fragment.show(getSupportFragmentManager(), ValoreAlterioDialogFragment.TAG);
                return false;
            }else finish();

            return true;
        }
        return false;

    }

    /**
     * Called by the rating dialog when it closes, completing the exit that the back or up press
     * postponed.
     */
    @Override
    public void onDismiss() {
        finish();
    }
}
