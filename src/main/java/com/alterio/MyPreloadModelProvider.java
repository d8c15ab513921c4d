/*
 * Feeds Glide's ListPreloader. For an adapter position it reads the card from FeedAdapter and
 * returns the image URLs to fetch ahead of time, and for each URL it builds a Glide request on the
 * application context. Only Feed cards with the verb "Run" or "UserStatusUpdate" yield URLs; any
 * other card or verb gives an empty list.
 */
package com.alterio;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alterio.app.AlterioApplication;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.ui.timeline.FeedAdapter;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gives Glide the image URLs of the feed cards ahead of the visible rows: the photo of a run and
 * the photos of a status update.
 */
public class MyPreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {

    private final FeedAdapter mAdapter;

    public MyPreloadModelProvider(FeedAdapter adapter) {
        mAdapter = adapter;
    }

    @NonNull
    @Override
    public List<String> getPreloadItems(int position) {
        Card card = mAdapter.getItem(position);
        // Non-Feed cards and feeds without a verb return the shared empty list; the null check
        // also keeps the String switch from throwing.
        if (!(card instanceof Feed) || ((Feed) card).getVerb() == null) {
            return Collections.emptyList();
        }
        Feed feed = (Feed) card;
        List<String> urls = new ArrayList<>();
        switch (feed.getVerb()) {
            case "Run":
                Object run = feed.getObject(RunFeed.class);
                // The instanceof check rejects a null or differently typed object, and an empty
                // photo URL is skipped.
                if (run instanceof RunFeed && !TextUtils.isEmpty(((RunFeed) run).getPhoto())) {
                    urls.add(((RunFeed) run).getPhoto());
                }
                break;
            case "UserStatusUpdate":
                Object post = feed.getObject(UserStatusFeed.class);
                if (post instanceof UserStatusFeed && ((UserStatusFeed) post).getPhotos() != null) {
                    for (Object photo : ((UserStatusFeed) post).getPhotos()) {
                        // Each element is added through toString, so non-String photo entries
                        // contribute their string forms.
                        urls.add(photo.toString());
                    }
                }
                break;
        }
        return urls;
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String url) {
        // The application context ties these requests to the application's lifecycle rather than
        // to an activity.
        return GlideApp.with(AlterioApplication.getContext()).load(url);
    }
}
