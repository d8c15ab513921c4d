/*
 * Compound view whose single TextView toggles following a User on and off. setUser must come
 * before any click, because the click handler reads the user. A click checks the network, flips
 * the local flag and redraws, then acts on the user's flag as it was before the click: it updates
 * the logged-in user's following list and counts, calls the API and logs analytics unless in
 * onboarding. It then flips the user's flag, refreshes the cache and notifies the listener. Both
 * redraw methods hide the button when the user is the logged-in user.
 */
package com.alterio.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.manager.UsersManager;
import com.alterio.models.User;
import com.alterio.tracker.GATracker;

import java.util.HashMap;

@Deprecated
public class ButtonFollow  extends LinearLayout {

    private TextView button;

    private User user;

    /**
     * Drawn state; setUser sets it from user.isFollowing(), and each click flips both values
     * together.
     */
    private boolean isFollowing = false;

    private Context ctx;

    /**
     * Backgrounds for the two states, read from the styleable attributes; either is null if the
     * attribute is not set.
     */
    Drawable followingDrawable, followDrawable;
    private OnFollowClickListener listener;

    /** controlla il colore del testo quando lo stato è "seguendo" */
    int followingTextColor;
    /** controlla il colore del testo quando lo stato è "segui" */
    int followTextColor;

    /**
     * When true, a click skips the analytics events.
     */
    private boolean mFromOnBoarding;

    @SuppressWarnings("deprecation")
    public ButtonFollow(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;

        // Indices as read below: 0 is the follow drawable, 1 the follow text color, 2 the
        // following drawable and 3 the following text color; the colors fall back to white and
        // black.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonFollow, 0, 0);

        followTextColor = a.getColor(1, getResources().getColor(R.color.white));
        followingTextColor = a.getColor(3, getResources().getColor(R.color.black));
        followDrawable = a.getDrawable(0);
        followingDrawable = a.getDrawable(2);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so findViewById below can find the button.
        inflater.inflate(R.layout.button_follow, this, true);

        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {

                ViewHelper.blockViewShortTime(view);
                // Returns before any state change, so an offline click leaves both the button and
                // the user untouched.
                if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                {
                    return;
                }

                //SETTO TRUE O FALSE A SECONDA DELLO STATO DEL BOTTONE
                isFollowing = !isFollowing;

                // Redrawing uses the already flipped local flag, while the branch below still
                // reads the user's old flag, so true there means this click unfollows.
                updateImage();
                updateText();

                //CONTROLLO LO STATO DELL'UTENTE: SE FALSE => INIZIO A
                //SEGUIRE SE NO SI SMETTE DI SEGUIRE
                if (user.isFollowing()) {

                    if ( !mFromOnBoarding )
                    {
                        GATracker.trackEvent(ctx, "unfollow_alterio", new HashMap<String, String>());
                    }

                    //REMOVE USER SU ALTERIO
                    User.getUserLogged().removeFollowing(user.getIdUser());
                    // The server call follows the local list change; the counts below are adjusted
                    // only locally.
                    AlterioApiHandler.getInstance(ctx).unfollowUser(user.getIdUser());

                    User.getUserLogged().setFollowingCount(User.getUserLogged().getFollowingCount()-1);
                    user.setFollowersCount( user.getFollowersCount() -1 );

                } else {

                    if ( !mFromOnBoarding )
                    {
                        GATracker.trackEvent(ctx, "follow_alterio", new HashMap<String, String>());
                    }

                    //ADD NEW USER SU ALTERIO
                    User.getUserLogged().addFollowing(user);
                    AlterioApiHandler.getInstance(ctx).followUser(user.getIdUser());

                    User.getUserLogged().setFollowingCount(User.getUserLogged().getFollowingCount()+1);
                    user.setFollowersCount( user.getFollowersCount() +1 );

                    // Only following shows a toast, built from the follow_user string and the
                    // user's name.
                    showToast(user.getName());
                }

                //INVERTO LO STATO "SEGUE" DELL'UTENTE
                user.setIsFollowing(!user.isFollowing());

				// Runs after the flip, so the cache receives the new following state.
				UsersManager.getInstance(ctx).updateUserInCache(user);

                if( listener != null )
                {
                    // The listener receives the same User object with its updated flag and counts.
                    listener.onFollowClick(user);
                }
            }
        });
    }

    private void showToast(String user_name) {
        String messageToast = getResources().getString(R.string.follow_user) + " " + user_name;
        Toast.makeText(ctx, messageToast, Toast.LENGTH_SHORT).show();
    }

    public void setUser(User user) {

        this.user = user;
        // Syncs the local flag with the model before drawing the background and the text.
        isFollowing = user.isFollowing();

        updateImage();
        updateText();
    }

    public void fromOnBoarding( boolean fromOnBoarding ) {
        mFromOnBoarding = fromOnBoarding;
    }

    public User getUser()
    {
        return user;
    }

    public void setClickListener(OnFollowClickListener l)
    {
        listener = l;
    }

    /**
     * Picks the background for the current flag, using setBackground on API 16 and later and the
     * older call below that, then sets visibility.
     */
    @SuppressWarnings("deprecation")
    // need deprecate for manage version < 16
    private void updateImage() {
        // In base allo stato "segui ? " setto l'aspetto "seguendo"
        Drawable d = isFollowing ? followingDrawable : followDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(d);
        } else  {
            button.setBackgroundDrawable(d);
        }
        button.requestLayout();

        // Hides the button only when both ids are known and equal, so users are not offered
        // themselves to follow; a missing id leaves it visible.
        if ((user != null) && (User.getUserLogged() != null) && (User.getUserLogged().getIdUser() != null)) {
            if (user.getIdUser().equals(User.getUserLogged().getIdUser())) {
                button.setVisibility(GONE);
            } else {
                button.setVisibility(VISIBLE);
            }
        } else {
            button.setVisibility(VISIBLE);
        }
    }

    public void updateText()
    {
        // Sets the background as well as the text, so calling this public method alone still
        // redraws the whole state.
        String text = null;
        String textPreceed = "";
        Drawable db = null;
        int colorText  = -1;

        // In base allo stato "segui ? " setto il testo
        if(isFollowing) {
            text = ctx.getString(R.string.following);
            db = followingDrawable;
            colorText = followingTextColor;
        } else {
            text = ctx.getString(R.string.follow);
            textPreceed = "+ ";
            db = followDrawable;
            colorText = followTextColor;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            button.setBackground(db);
        } else {
            //noinspection deprecation
            button.setBackgroundDrawable(db);
        }

        button.setText(textPreceed + text);
        button.setTextColor(colorText);
        button.requestLayout();

        if ((user != null) && (User.getUserLogged() != null) && (User.getUserLogged().getIdUser() != null)
                && user.getIdUser().equals(User.getUserLogged().getIdUser())) {
            button.setVisibility(GONE);
        } else {
            button.setVisibility(VISIBLE);
        }
    }

    public interface OnFollowClickListener
    {
        void onFollowClick(User u);
    }
}
