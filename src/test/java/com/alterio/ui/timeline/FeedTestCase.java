package com.alterio.ui.timeline;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.State;
import com.alterio.ui.CustomRecyclerViewFeed;
import com.alterio.ui.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Starts the feed screens for a runner of Madrid and reads what they show; the feed lives in the
 * server's FeedState. The window is tall, so the lists bind most of their rows.
 */
@Config(qualifiers = "w411dp-h4000dp")
public abstract class FeedTestCase extends AppTestCase {

    @After
    public void clearFeed() {
        RunsFeedFragment.sFeedAdapter = null;
        RunsFeedFragment.sTipFeed = null;
        RunsFeedFragment.sQuestionCard = null;
        RunsFeedFragment.sDuelSuggestionCard = null;
    }

    /**
     * A runner of Madrid with Strava connected, signed in as AppTestCase.signIn does, who follows
     * the given seed runners and has agreed to the privacy terms.
     */
    protected static State.User runner(String... follows) throws Exception {
        State.User me;
        synchronized (state()) {
            me = state().newUser();
            me.email = "runner@example.com";
            me.password = "password1";
            me.name = "Runner";
            me.city = "Madrid";
            me.country = "ES";
            me.emailValidated = true;
            for (String handle : follows) {
                state().follow(me, state().userByHandle(handle));
            }
        }
        return signInAs(me);
    }

    /** Signs in as that user (a seed runner, say), with Strava connected and the privacy terms agreed. */
    protected static State.User signInAs(State.User me) throws Exception {
        State state = state();
        synchronized (state) {
            me.gdprAgree = true;
            State.Connection strava = new State.Connection();
            strava.id = state.newId();
            strava.userId = me.id;
            strava.service = "strava";
            strava.serviceUserId = "4711";
            state.connections.add(strava);
        }
        logIn(me);
        return me;
    }

    /** The main screen on its runs feed tab, once the first page is shown. */
    protected MainActivity openFeed() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> RunsFeedFragment.sFeedAdapter != null && feeds(RunsFeedFragment.sFeedAdapter).size() > 0);
        layout(main);
        return main;
    }

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * On the post screen: picks a photo in the gallery, lets the crop screen return it and waits
     * until it is uploaded to the server's S3 bucket (then publishing is enabled on the screen's next
     * half-second check).
     */
    protected static void attachPhoto(Activity send) throws Exception {
        attachPhoto(send, "river.png");
    }

    /** Picks and crops a photo saved under that file name, see {@link #attachPhoto(Activity)}. */
    protected static void attachPhoto(Activity send, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        send.findViewById(R.id.button_add_picture).performClick();
        waitFor(() -> shadowOf(send).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        File photo = new File(send.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> shadowOf(send).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cropRequest = shadowOf(send).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        int stored = state().objects.size();
        shadowOf(send).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> state().objects.size() > stored);
        idle(1500);
    }

    /** Runs the pending layout passes, so the lists bind the rows that fit the (tall) window. */
    protected static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static FeedState feedState() {
        State state = state();
        synchronized (state) {
            return FeedState.of(state);
        }
    }

    /** The feed cards of the adapter, in order. */
    protected static List<Feed> feeds(FeedAdapter adapter) {
        List<Feed> list = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Card card = adapter.getItem(i);
            if (card instanceof Feed) {
                list.add((Feed) card);
            }
        }
        return list;
    }

    /** The ids of the adapter's feed cards, in order (a list the caller may change). */
    protected static List<String> ids(FeedAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (Feed feed : feeds(adapter)) {
            ids.add(feed.getId());
        }
        return ids;
    }

    /** The runs feed list of the main screen. */
    protected static RecyclerView feedList(Activity main) {
        return ((CustomRecyclerViewFeed) main.findViewById(R.id.recyclerview_timeline)).getRecyclerView();
    }

    /** The row of the list that shows the card at that adapter position, scrolled to; or null. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder == null ? null : holder.itemView;
    }

    /** Taps a comment row, then its options button, and picks the item of the options menu. */
    protected static void chooseOption(Activity activity, RecyclerView list, int position, int itemId) throws Exception {
        View row = row(list, position);
        row.findViewById(R.id.relativelayout_item_user_runators).performClick();
        idle(400);
        row.findViewById(R.id.id_options_comments).performClick();
        choosePopupItem(itemId);
    }

    /** Picks the item of the options menu just opened. */
    private static void choosePopupItem(int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        if (!item.isVisible()) {
            throw new AssertionError("option not offered: " + item.getTitle());
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a card's options and picks the item of the menu. */
    protected static void chooseCardOption(RecyclerView list, int position, int itemId) {
        row(list, position).findViewById(R.id.layout_vertical_clickable).performClick();
        choosePopupItem(itemId);
    }

    /** The adapter position of the first feed card of that verb and runner. */
    protected static int positionOf(FeedAdapter adapter, String verb, State.User actor) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Card card = adapter.getItem(i);
            if (card instanceof Feed && ((Feed) card).getVerb().equals(verb) && ((Feed) card).getUser().getIdUser().equals(actor.id)) {
                return i;
            }
        }
        throw new AssertionError("no " + verb + " card of " + actor.name);
    }

    /** The server's card of that verb and runner (the newest). */
    protected static FeedState.Item itemOf(String verb, State.User actor) {
        for (FeedState.Item item : feedState().sortedItems()) {
            if (item.verb.equals(verb) && item.actorId.equals(actor.id)) {
                return item;
            }
        }
        throw new AssertionError("no " + verb + " item of " + actor.name);
    }

    /** A view of the dialog shown last. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T dialogView(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Clicks a button of the dialog shown last. */
    protected static void clickInDialog(Activity activity, int id) {
        dialogView(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of a dialog shown through the activity's framework fragment manager. */
    protected static void clickInFrameworkDialog(Activity activity, int id) {
        activity.getFragmentManager().executePendingTransactions();
        clickInDialog(activity, id);
    }

    /** Every text the view and its children show, joined by new lines. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
