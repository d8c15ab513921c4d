/*
 * Keeps feed cards shown in a RecyclerView in step with changes to runs, comments and favourites,
 * and also opens detail screens and reads video links for feed items. Most update operations come
 * in pairs with identical bodies, one taking BaseFeedRecyclerAdapter and one taking
 * CustomBaseFeedRecyclerAdapter. Plain rows are found by adapter position and written back with
 * replace. Entries inside a SuggestedFeeds card are found by id in that card's own list, set back
 * there, and their index recorded in positionFeedToEditInAdapter; then the card's adapter row is
 * notified. Most update methods catch any exception, report it to Crashlytics and return silently,
 * while getInterestCards fills static fields on RunsFeedFragment from two server responses instead
 * of returning data.
 */
package com.alterio.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.profile.Run;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.DuelSuggestionsCard;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.QuestionCard;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.SuggestedFeeds;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.timeline.LastComment;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.adapter.BaseFeedRecyclerAdapter;
import com.alterio.ui.duels.DuelDetailActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.timeline.RunsFeedFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless static helper; the annotation silences the duplicate-code inspection that the paired
 * adapter overloads below would trigger.
 */
@SuppressWarnings("Duplicates")
public class FeedManager {

    /**
     * Passed as the final argument of the server request in getInterestCards; it is public, so
     * other code can refer to the same value.
     */
    public final static String TAG = "FeedManager";

    /**
     * Refreshes the comment preview of the card at adapterPosition after a comment event. Only
     * cards whose type is "feed" are touched; other cards are left alone. eventType is only
     * checked for being non-empty and its value is never inspected. A Run feed keeps its comments
     * inside the CommentGroup of its embedded RunFeed, so it goes to updateFeedRun. Every other
     * verb stores a LastComment and a count on the Feed itself through updateFeedComments.
     */
    public static void updateCommentOnCard(String eventType, int adapterPosition, CommentGroup commentGroup, BaseFeedRecyclerAdapter adapter) {
        try {
            if (TextUtils.isEmpty(eventType) || commentGroup == null)
                return;

            // The cast assumes every adapter item is a Card; a bad position or item type throws
            // and ends in the catch below.
            Card card = (Card) adapter.getItem(adapterPosition);
            if (card.getType().equals("feed")) {
                Feed feed = (Feed) card;
                String verb = feed.getVerb();
                if (verb.equals("Run"))
                    FeedManager.updateFeedRun(adapterPosition, commentGroup, adapter);
                else
                    FeedManager.updateFeedComments(adapterPosition, commentGroup, adapter);
            }

        } catch (Exception ex) {
            // Any failure, such as a bad cast or a null verb, is only logged, and the caller gets
            // no signal that nothing was updated.
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Same dispatch as the overload above, for CustomBaseFeedRecyclerAdapter; the two must be
     * changed together.
     */
    public static void updateCommentOnCard(String eventType, int adapterPosition, CommentGroup commentGroup, CustomBaseFeedRecyclerAdapter adapter) {
        try {
            if (TextUtils.isEmpty(eventType) || commentGroup == null)
                return;

            Card card = (Card) adapter.getItem(adapterPosition);
            if (card.getType().equals("feed")) {
                Feed feed = (Feed) card;
                String verb = feed.getVerb();
                if (verb.equals("Run"))
                    FeedManager.updateFeedRun(adapterPosition, commentGroup, adapter);
                else
                    FeedManager.updateFeedComments(adapterPosition, commentGroup, adapter);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Routes a comment event for an entry inside a SuggestedFeeds card. position is the adapter
     * row of the whole card, and -1 makes the method do nothing. Here the branch hinges on
     * eventType rather than on the feed verb. A non-empty eventType updates a feed-level
     * LastComment looked up by feed id. An empty one updates a run's embedded CommentGroup, where
     * idFeed is compared with run ids. A null eventType throws at isEmpty, and the catch logs it.
     */
    public static void updateCommentOnCardSuggested(String eventType, String idFeed, CommentGroup commentGroup, SuggestedFeeds suggestedFeeds, BaseFeedRecyclerAdapter adapter, int position) {
        try {
            if (TextUtils.isEmpty(idFeed) || commentGroup == null || position == -1 ||
                    suggestedFeeds == null)
                return;

            if (!eventType.isEmpty())
                FeedManager.updateFeedCommentsSuggested(idFeed, commentGroup, suggestedFeeds, adapter, position);
            else
                FeedManager.updateFeedRunSuggested(idFeed, commentGroup, suggestedFeeds, adapter, position);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Overload of the routing above for CustomBaseFeedRecyclerAdapter, with the same guards and
     * branch.
     */
    public static void updateCommentOnCardSuggested(String eventType, String idFeed, CommentGroup commentGroup, SuggestedFeeds suggestedFeeds, CustomBaseFeedRecyclerAdapter adapter, int position) {
        try {
            if (TextUtils.isEmpty(idFeed) || commentGroup == null || position == -1 ||
                    suggestedFeeds == null)
                return;

            if (!eventType.isEmpty())
                FeedManager.updateFeedCommentsSuggested(idFeed, commentGroup, suggestedFeeds, adapter, position);
            else
                FeedManager.updateFeedRunSuggested(idFeed, commentGroup, suggestedFeeds, adapter, position);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Applies a changed run and favourite flag to the matching Run entry inside a SuggestedFeeds
     * card. The entry is found by run id and its object is rebuilt from run. Then the adapter row
     * at position is notified with the feed as payload. If no entry matches, nothing is changed or
     * notified. A null suggestedFeeds throws inside the try and is only logged.
     */
    public static void updateOnRunAndCardSuggested(Run run, SuggestedFeeds suggestedFeeds, BaseFeedRecyclerAdapter adapter, String favourite, int position) {

        if (run == null)
            return;

        try {
            Feed feed = null;
            int index = -1;

            // The verb test comes first, so getObject(RunFeed.class) is called only on Run
            // entries. The first match wins, so if two entries share a run id, the later ones stay
            // untouched.
            for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                if (suggestedFeeds.getFeeds().get(i).getVerb().equals("Run") &&
                        (suggestedFeeds.getFeeds().get(i)).getObject(RunFeed.class).getIdRun().equals(run.idRun)) {
                    feed = suggestedFeeds.getFeeds().get(i);
                    index = i;
                    break;
                }
            }

            if (feed != null && index != -1) {
                feed.setIsFavourited(favourite);
                feed.setObject(run.createRunFeedFromRun());
                suggestedFeeds.getFeeds().set(index, feed);
                // Records which inner entry changed. This is an index into getFeeds(), not an
                // adapter position.
                suggestedFeeds.positionFeedToEditInAdapter = index;
                adapter.notifyItemChanged(position, feed);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * CustomBaseFeedRecyclerAdapter form of the method above; the body is identical.
     */
    public static void updateOnRunAndCardSuggested(Run run, SuggestedFeeds suggestedFeeds, CustomBaseFeedRecyclerAdapter adapter, String favourite, int position) {

        if (run == null)
            return;

        try {
            Feed feed = null;
            int index = -1;

            for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                if (suggestedFeeds.getFeeds().get(i).getVerb().equals("Run") &&
                        (suggestedFeeds.getFeeds().get(i)).getObject(RunFeed.class).getIdRun().equals(run.idRun)) {
                    feed = suggestedFeeds.getFeeds().get(i);
                    index = i;
                    break;
                }
            }

            if (feed != null && index != -1) {
                feed.setIsFavourited(favourite);
                feed.setObject(run.createRunFeedFromRun());
                suggestedFeeds.getFeeds().set(index, feed);
                suggestedFeeds.positionFeedToEditInAdapter = index;
                adapter.notifyItemChanged(position, feed);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Copies the newest comment of commentGroup into a LastComment on the Feed at adapterPosition
     * and sets its comment count. With exactly one comment, that comment is used; with more, the
     * group's lastComment field is used. With no comments, or with several but a null lastComment,
     * an empty LastComment is stored. Example: three comments and a non-null lastComment store
     * that lastComment and a count of 3.
     */
    private static void updateFeedComments(final int adapterPosition, final CommentGroup commentGroup, BaseFeedRecyclerAdapter adapter) {
        if (commentGroup != null) {

            try {

                LastComment lastComent = new LastComment();

                if (commentGroup.getAllComments().size() == 1) {
                    lastComent.setId(commentGroup.getAllComments().get(0).idComment);
                    lastComent.setUser(commentGroup.getAllComments().get(0).user);
                    lastComent.setParent_id(commentGroup.getAllComments().get(0).parentId);
                    lastComent.setComment(commentGroup.getAllComments().get(0).comment);
                    lastComent.setCreated_at(commentGroup.getAllComments().get(0).createdAt);
                    lastComent.setObject_id(commentGroup.getAllComments().get(0).objectId);
                    lastComent.setObject_type(commentGroup.getAllComments().get(0).objectType);
                } else if (commentGroup.getAllComments().size() > 1 && commentGroup.lastComment != null) {
                    lastComent.setId(commentGroup.lastComment.idComment);
                    lastComent.setUser(commentGroup.lastComment.user);
                    lastComent.setParent_id(commentGroup.lastComment.parentId);
                    lastComent.setComment(commentGroup.lastComment.comment);
                    lastComent.setCreated_at(commentGroup.lastComment.createdAt);
                    lastComent.setObject_id(commentGroup.lastComment.objectId);
                    lastComent.setObject_type(commentGroup.lastComment.objectType);
                }

                // The item is cast to Feed without a type check; callers reach this method only
                // after updateCommentOnCard has seen type "feed".
                Feed feed = (Feed) adapter.getItem(adapterPosition);
                feed.setLast_comment(lastComent);
                // The count is the size of getAllComments, not total_hits, unlike updateFeedRun,
                // which copies total_hits.
                feed.setComments_count(commentGroup.getAllComments().size());
                adapter.replace(adapterPosition, feed);

            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Overload of updateFeedComments for CustomBaseFeedRecyclerAdapter, with the same rule for
     * choosing the stored comment.
     */
    private static void updateFeedComments(final int adapterPosition, final CommentGroup commentGroup, CustomBaseFeedRecyclerAdapter adapter) {
        if (commentGroup != null) {

            try {
                LastComment lastComent = new LastComment();

                if (commentGroup.getAllComments().size() == 1) {
                    lastComent.setId(commentGroup.getAllComments().get(0).idComment);
                    lastComent.setUser(commentGroup.getAllComments().get(0).user);
                    lastComent.setParent_id(commentGroup.getAllComments().get(0).parentId);
                    lastComent.setComment(commentGroup.getAllComments().get(0).comment);
                    lastComent.setCreated_at(commentGroup.getAllComments().get(0).createdAt);
                    lastComent.setObject_id(commentGroup.getAllComments().get(0).objectId);
                    lastComent.setObject_type(commentGroup.getAllComments().get(0).objectType);
                } else if (commentGroup.getAllComments().size() > 1 && commentGroup.lastComment != null) {
                    lastComent.setId(commentGroup.lastComment.idComment);
                    lastComent.setUser(commentGroup.lastComment.user);
                    lastComent.setParent_id(commentGroup.lastComment.parentId);
                    lastComent.setComment(commentGroup.lastComment.comment);
                    lastComent.setCreated_at(commentGroup.lastComment.createdAt);
                    lastComent.setObject_id(commentGroup.lastComment.objectId);
                    lastComent.setObject_type(commentGroup.lastComment.objectType);
                }

                Feed feed = (Feed) adapter.getItem(adapterPosition);
                feed.setLast_comment(lastComent);
                feed.setComments_count(commentGroup.getAllComments().size());
                adapter.replace(adapterPosition, feed);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Suggested-card version of updateFeedComments. The entry is found in suggestedFeeds by feed
     * id instead of by adapter position, and nothing changes if no id matches. The LastComment is
     * chosen by the same one-comment versus lastComment rule.
     */
    private static void updateFeedCommentsSuggested(String idFeed, final CommentGroup commentGroup, SuggestedFeeds suggestedFeeds, BaseFeedRecyclerAdapter adapter, int position) {
        if (commentGroup != null) {
            try {
                Feed feed = null;
                int index = -1;

                // equals is called on each entry's getId(), so every entry before the match must
                // have a non-null id, or the whole update throws and is logged.
                for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                    if (suggestedFeeds.getFeeds().get(i).getId().equals(idFeed)) {
                        feed = suggestedFeeds.getFeeds().get(i);
                        index = i;
                        break;
                    }
                }

                if (feed != null && index != -1) {
                    LastComment lastComent = new LastComment();
                    if (commentGroup.getAllComments().size() == 1) {
                        lastComent.setId(commentGroup.getAllComments().get(0).idComment);
                        lastComent.setUser(commentGroup.getAllComments().get(0).user);
                        lastComent.setParent_id(commentGroup.getAllComments().get(0).parentId);
                        lastComent.setComment(commentGroup.getAllComments().get(0).comment);
                        lastComent.setCreated_at(commentGroup.getAllComments().get(0).createdAt);
                        lastComent.setObject_id(commentGroup.getAllComments().get(0).objectId);
                        lastComent.setObject_type(commentGroup.getAllComments().get(0).objectType);
                    } else if (commentGroup.getAllComments().size() > 1 && commentGroup.lastComment != null) {
                        lastComent.setId(commentGroup.lastComment.idComment);
                        lastComent.setUser(commentGroup.lastComment.user);
                        lastComent.setParent_id(commentGroup.lastComment.parentId);
                        lastComent.setComment(commentGroup.lastComment.comment);
                        lastComent.setCreated_at(commentGroup.lastComment.createdAt);
                        lastComent.setObject_id(commentGroup.lastComment.objectId);
                        lastComent.setObject_type(commentGroup.lastComment.objectType);
                    }

                    feed.setLast_comment(lastComent);
                    feed.setComments_count(commentGroup.getAllComments().size());
                    // index is the entry's place in getFeeds(), while position is the adapter row
                    // that holds the whole card; the two numbers are unrelated.
                    suggestedFeeds.getFeeds().set(index, feed);
                    suggestedFeeds.positionFeedToEditInAdapter = index;

                    // The feed is passed to RecyclerView as the change payload, so a bind that
                    // handles payloads can redraw just that entry instead of the full card.
                    adapter.notifyItemChanged(position, feed);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * CustomBaseFeedRecyclerAdapter form of the method above; keep both in step.
     */
    private static void updateFeedCommentsSuggested(String idFeed, final CommentGroup commentGroup, SuggestedFeeds suggestedFeeds, CustomBaseFeedRecyclerAdapter adapter, int position) {
        if (commentGroup != null) {
            try {
                Feed feed = null;
                int index = -1;

                for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                    if (suggestedFeeds.getFeeds().get(i).getId().equals(idFeed)) {
                        feed = suggestedFeeds.getFeeds().get(i);
                        index = i;
                        break;
                    }
                }

                if (feed != null && index != -1) {
                    LastComment lastComent = new LastComment();
                    if (commentGroup.getAllComments().size() == 1) {
                        lastComent.setId(commentGroup.getAllComments().get(0).idComment);
                        lastComent.setUser(commentGroup.getAllComments().get(0).user);
                        lastComent.setParent_id(commentGroup.getAllComments().get(0).parentId);
                        lastComent.setComment(commentGroup.getAllComments().get(0).comment);
                        lastComent.setCreated_at(commentGroup.getAllComments().get(0).createdAt);
                        lastComent.setObject_id(commentGroup.getAllComments().get(0).objectId);
                        lastComent.setObject_type(commentGroup.getAllComments().get(0).objectType);
                    } else if (commentGroup.getAllComments().size() > 1 && commentGroup.lastComment != null) {
                        lastComent.setId(commentGroup.lastComment.idComment);
                        lastComent.setUser(commentGroup.lastComment.user);
                        lastComent.setParent_id(commentGroup.lastComment.parentId);
                        lastComent.setComment(commentGroup.lastComment.comment);
                        lastComent.setCreated_at(commentGroup.lastComment.createdAt);
                        lastComent.setObject_id(commentGroup.lastComment.objectId);
                        lastComent.setObject_type(commentGroup.lastComment.objectType);
                    }

                    feed.setLast_comment(lastComent);
                    feed.setComments_count(commentGroup.getAllComments().size());
                    suggestedFeeds.getFeeds().set(index, feed);
                    suggestedFeeds.positionFeedToEditInAdapter = index;

                    adapter.notifyItemChanged(position, feed);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Updates a Run feed in place: the new lastComment and total_hits are copied into the
     * CommentGroup embedded in its RunFeed, and the RunFeed is set back on the feed before
     * replace. Only those two fields change, and the rest of the stored group is kept. A null
     * result from getCommentGroup throws and is logged, leaving the row as it was.
     */
    private static void updateFeedRun(final int adapterPosition, final CommentGroup commentGroup, BaseFeedRecyclerAdapter adapter) {
        try {
            Feed feed = (Feed) adapter.getItem(adapterPosition);
            RunFeed runFeed = feed.getObject(RunFeed.class);
            runFeed.getCommentGroup().lastComment = commentGroup.lastComment;
            runFeed.getCommentGroup().total_hits = commentGroup.total_hits;
            feed.setObject(runFeed);

            adapter.replace(adapterPosition, feed);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Overload of updateFeedRun for CustomBaseFeedRecyclerAdapter.
     */
    private static void updateFeedRun(final int adapterPosition, final CommentGroup commentGroup, CustomBaseFeedRecyclerAdapter adapter) {
        try {
            Feed feed = (Feed) adapter.getItem(adapterPosition);
            RunFeed runFeed = feed.getObject(RunFeed.class);
            runFeed.getCommentGroup().lastComment = commentGroup.lastComment;
            runFeed.getCommentGroup().total_hits = commentGroup.total_hits;
            feed.setObject(runFeed);

            adapter.replace(adapterPosition, feed);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Suggested-card version of updateFeedRun. It finds the Run entry whose run id equals idRun,
     * copies lastComment and total_hits into that entry's CommentGroup, records its index and
     * notifies row position with the feed as payload.
     */
    private static void updateFeedRunSuggested(String idRun, final CommentGroup commentGroup, SuggestedFeeds suggestedFeeds, BaseFeedRecyclerAdapter adapter, int position) {
        try {
            Feed feed = null;
            int index = -1;

            // Entries are matched by run id, not feed id.
            for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                if (suggestedFeeds.getFeeds().get(i).getVerb().equals("Run") &&
                        (suggestedFeeds.getFeeds().get(i)).getObject(RunFeed.class).getIdRun().equals(idRun)) {
                    feed = suggestedFeeds.getFeeds().get(i);
                    index = i;
                    break;
                }
            }


            // Only feed is tested here: the loop sets index together with feed, so index cannot be
            // -1 at this point.
            if (feed != null) {
                RunFeed runFeed = feed.getObject(RunFeed.class);
                runFeed.getCommentGroup().lastComment = commentGroup.lastComment;
                runFeed.getCommentGroup().total_hits = commentGroup.total_hits;
                feed.setObject(runFeed);
                suggestedFeeds.getFeeds().set(index, feed);
                suggestedFeeds.positionFeedToEditInAdapter = index;

                adapter.notifyItemChanged(position, feed);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Overload of updateFeedRunSuggested for CustomBaseFeedRecyclerAdapter; the match is again by
     * run id.
     */
    private static void updateFeedRunSuggested(String idRun, final CommentGroup commentGroup, SuggestedFeeds suggestedFeeds, CustomBaseFeedRecyclerAdapter adapter, int position) {
        try {
            Feed feed = null;
            int index = -1;

            for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                if (suggestedFeeds.getFeeds().get(i).getVerb().equals("Run") &&
                        (suggestedFeeds.getFeeds().get(i)).getObject(RunFeed.class).getIdRun().equals(idRun)) {
                    feed = suggestedFeeds.getFeeds().get(i);
                    index = i;
                    break;
                }
            }

            if (feed != null) {
                RunFeed runFeed = feed.getObject(RunFeed.class);
                runFeed.getCommentGroup().lastComment = commentGroup.lastComment;
                runFeed.getCommentGroup().total_hits = commentGroup.total_hits;
                feed.setObject(runFeed);
                suggestedFeeds.getFeeds().set(index, feed);
                suggestedFeeds.positionFeedToEditInAdapter = index;

                adapter.notifyItemChanged(position, feed);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Puts a whole new Feed at position and then calls notifyItemChanged without a payload, so the
     * row is rebound in full.
     */
    public static void updateFeed(final int position, Feed feed, BaseFeedRecyclerAdapter adapter) {
        try {
            adapter.replace(position, feed);
            adapter.notifyItemChanged(position);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Same replace-then-notify, for CustomBaseFeedRecyclerAdapter.
     */
    public static void updateFeed(final int position, Feed feed, CustomBaseFeedRecyclerAdapter adapter) {
        try {
            adapter.replace(position, feed);
            adapter.notifyItemChanged(position);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Puts feed into the SuggestedFeeds list at positionFeedToEditInAdapter, which is an index
     * into getFeeds(), and notifies the card's adapter row at position. The index must be in
     * range. Otherwise set throws, the catch logs it, and neither the recorded index nor the
     * adapter is updated.
     */
    public static void updateFeedSuggested(SuggestedFeeds suggestedFeeds, int positionFeedToEditInAdapter, Feed feed, BaseFeedRecyclerAdapter adapter, int position) {
        try {
            suggestedFeeds.getFeeds().set(positionFeedToEditInAdapter, feed);
            suggestedFeeds.positionFeedToEditInAdapter = positionFeedToEditInAdapter;

            adapter.notifyItemChanged(position);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Overload of updateFeedSuggested for CustomBaseFeedRecyclerAdapter.
     */
    public static void updateFeedSuggested(SuggestedFeeds suggestedFeeds, int positionFeedToEditInAdapter, Feed feed, CustomBaseFeedRecyclerAdapter adapter, int position) {
        try {
            suggestedFeeds.getFeeds().set(positionFeedToEditInAdapter, feed);
            suggestedFeeds.positionFeedToEditInAdapter = positionFeedToEditInAdapter;

            adapter.notifyItemChanged(position);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the RunFeed of the Feed at position from run and redraws the row, leaving the
     * favourite flag as it was. A null run returns before any lookup.
     */
    public static void updateOnRunAndCard(Run run, int position, BaseFeedRecyclerAdapter adapter) {

        if (run == null)
            return;

        try {
            Feed feed = (Feed) adapter.getItem(position);
            feed.setObject(run.createRunFeedFromRun());

            adapter.replace(position, feed);
            adapter.notifyItemChanged(position);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Overload of the method above for CustomBaseFeedRecyclerAdapter.
     */
    public static void updateOnRunAndCard(Run run, int position, CustomBaseFeedRecyclerAdapter adapter) {

        if (run == null)
            return;

        try {
            Feed feed = (Feed) adapter.getItem(position);
            feed.setObject(run.createRunFeedFromRun());

            adapter.replace(position, feed);
            adapter.notifyItemChanged(position);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Like the three-argument form, but also stores favourite on the feed. It calls only replace,
     * with no notifyItemChanged afterwards.
     */
    public static void updateOnRunAndCard(Run run, int position, BaseFeedRecyclerAdapter adapter, String favourite) {

        if (run == null)
            return;

        try {
            Feed feed = (Feed) adapter.getItem(position);
            feed.setIsFavourited(favourite);
            feed.setObject(run.createRunFeedFromRun());

            adapter.replace(position, feed);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * CustomBaseFeedRecyclerAdapter form of the method above, which also skips notifyItemChanged.
     */
    public static void updateOnRunAndCard(Run run, int position, CustomBaseFeedRecyclerAdapter adapter, String favourite) {

        if (run == null)
            return;

        try {
            Feed feed = (Feed) adapter.getItem(position);
            feed.setIsFavourited(favourite);
            feed.setObject(run.createRunFeedFromRun());

            adapter.replace(position, feed);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the matching Run entry of a SuggestedFeeds card from run, leaving its favourite
     * flag unchanged. The entry is located by run id, and the index where it was found is recorded
     * in suggestedFeeds.
     */
    public static void updateOnRunAndCardSuggested(Run run, SuggestedFeeds suggestedFeeds, int positionFeedToEditInAdapter,  BaseFeedRecyclerAdapter adapter, int position){

        if (run == null)
            return;

        try {

            Feed feed = null;
            int index = -1;

            for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                if (suggestedFeeds.getFeeds().get(i).getVerb().equals("Run") &&
                        (suggestedFeeds.getFeeds().get(i)).getObject(RunFeed.class).getIdRun().equals(run.idRun)) {
                    feed = suggestedFeeds.getFeeds().get(i);
                    index = i;
                    break;
                }
            }

            if (feed != null && index != -1) {
                feed.setObject(run.createRunFeedFromRun());
                suggestedFeeds.getFeeds().set(index, feed);
                suggestedFeeds.positionFeedToEditInAdapter = index;

                // Notified without a payload, unlike the favourite overload, so the whole card row
                // is rebound.
                adapter.notifyItemChanged(position);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Overload of the method above for CustomBaseFeedRecyclerAdapter.
     */
    public static void updateOnRunAndCardSuggested(Run run, SuggestedFeeds suggestedFeeds, int positionFeedToEditInAdapter,  CustomBaseFeedRecyclerAdapter adapter, int position){

        if (run == null)
            return;

        try {

            Feed feed = null;
            int index = -1;

            for (int i = 0; i < suggestedFeeds.getFeeds().size(); i++) {
                if (suggestedFeeds.getFeeds().get(i).getVerb().equals("Run") &&
                        (suggestedFeeds.getFeeds().get(i)).getObject(RunFeed.class).getIdRun().equals(run.idRun)) {
                    feed = suggestedFeeds.getFeeds().get(i);
                    index = i;
                    break;
                }
            }

            if (feed != null && index != -1) {
                feed.setObject(run.createRunFeedFromRun());
                suggestedFeeds.getFeeds().set(index, feed);
                suggestedFeeds.positionFeedToEditInAdapter = index;

                adapter.notifyItemChanged(position);
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

    }

    /**
     * Requests interest cards and duel suggestions from RunsFeedApiServer and stores the parsed
     * results in static fields of RunsFeedFragment. Nothing is returned and no view is refreshed
     * here, so those fields hold the new values only after the responses arrive. An error response
     * is only reported to Crashlytics and leaves the fields as they were.
     */
    public static void getInterestCards() {

        RunsFeedApiServer.getInterestCardAndDuelSuggestion(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Each response body must be a JSON object holding a "data" array;
                    // getJSONArray throws when the key is missing, and the catch logs it.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element overwrites sQuestionCard, so after the loop it holds
                            // the last element of the array; an empty array leaves it unchanged.
                            RunsFeedFragment.sQuestionCard = JacksonMapper.objectOrThrow(jsonArray.getString(i), QuestionCard.class);
                        }
                    }

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
            }
        }, new Response.Listener<String>() {
            // The second success listener parses the array as DuelProposal items rather than
            // question cards.
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<DuelProposal> duelProposals = new ArrayList<>();

                        // If parsing any element throws, the catch runs before sDuelSuggestionCard
                        // is assigned, so no partial list is stored.
                        for (int i = 0; i < jsonArray.length(); i++)
                            duelProposals.add(JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), DuelProposal.class));

                        if (duelProposals != null && duelProposals.size() > 0) {
                            // A fresh card replaces any earlier one; it is typed
                            // "duel_suggestions" and holds every parsed proposal.
                            RunsFeedFragment.sDuelSuggestionCard = new DuelSuggestionsCard();
                            RunsFeedFragment.sDuelSuggestionCard.setType("duel_suggestions");
                            RunsFeedFragment.sDuelSuggestionCard.setDuelProposals(duelProposals);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    /**
     * Opens ProfileActivity for the feed's author with the badge flag set. It returns without
     * navigating when the feed or its user is null.
     */
    public static void goToDetailsFeedClaimBadge(Feed feed, Context context) {

        if (feed == null || feed.getUser() == null)
            return;

        Intent i = new Intent(context, ProfileActivity.class);

        // For the logged-in user the whole UserLogged object is passed, and for anyone else only
        // the id, so the profile screen receives different extras in the two cases.
        // UserLogged.getUserLogged() must be non-null here.
        if (feed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()))
            i.putExtra(ProfileActivity.ARGS_USER, UserLogged.getUserLogged());
        else
            i.putExtra(ProfileActivity.ARGS_USER_ID, feed.getUser().getIdUser());

        i.putExtra(ProfileActivity.ARGS_USER_OPEN_BADGE, Boolean.TRUE);
        context.startActivity(i);
    }

    /**
     * Opens ViewGalleryActivity on the photo of the User carried by the feed, passing an empty run
     * id. A null feed, user or photo means no navigation.
     */
    public static void goToDetailsFeedUserPhotoUpdated(Feed feed, Context context) {

        if (feed == null)
            return;

        User user = feed.getObject(User.class);

        if (user == null || user.getPhoto() == null)
            return;

        Intent intent = new Intent(context, ViewGalleryActivity.class);
        intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, user.getPhoto());
        intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
        context.startActivity(intent);
    }

    /**
     * Opens DuelDetailActivity for the Duel carried by the feed, passing its id as EXTRA_ID_DUEL;
     * a null feed does nothing.
     */
    public static void goToDuelDetails(Feed feed, Context context) {

        if (feed != null) {
            Duel duel = feed.getObject(Duel.class);

            Intent intent = new Intent(context, DuelDetailActivity.class);
            intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duel.getIdDuel());

            context.startActivity(intent);
        }
    }

    /**
     * Clears the favourite flag, setting it to the empty string, on every Feed in the adapter
     * whose id appears in feedIds, and writes each one back with replace. Non-Feed cards are
     * skipped. This method has no try block, so feedIds and each Feed's id must be non-null, or
     * the exception reaches the caller. An id listed twice makes the same row be replaced twice.
     */
    public static void updateFeedsDeletedSavedContent(BaseFeedRecyclerAdapter adapter, ArrayList<String> feedIds){

        if (adapter == null || adapter.getItemCount() <= 0)
            return;

        // i runs from 0 to getItemCount()-1 inclusive, visiting every row once.
        for (int i = 0; i <= adapter.getItemCount()-1; i++){
            Card card = (Card)adapter.getItem(i);

            if (card instanceof Feed){

                for (String feedId : feedIds){

                    if (((Feed)card).getId().equals(feedId)) {
                        ((Feed) card).setIsFavourited("");
                        adapter.replace(i, card);
                    }
                }
            }
        }
    }

    /**
     * Overload of the method above for CustomBaseFeedRecyclerAdapter, with the same non-null
     * requirements.
     */
    public static void updateFeedsDeletedSavedContent(CustomBaseFeedRecyclerAdapter adapter, ArrayList<String> feedIds){

        if (adapter == null || adapter.getItemCount() <= 0)
            return;

        for (int i = 0; i <= adapter.getItemCount()-1; i++){
            Card card = (Card)adapter.getItem(i);

            if (card instanceof Feed){

                for (String feedId : feedIds){

                    if (((Feed)card).getId().equals(feedId)) {
                        ((Feed) card).setIsFavourited("");
                        adapter.replace(i, card);
                    }
                }
            }
        }
    }

    /**
     * True only when the status has a video list whose first element prints to a non-empty string;
     * later elements are never looked at.
     */
    public static boolean containsVideo(UserStatusFeed statusFeed) {
        if (statusFeed != null && statusFeed.getVideos() != null && statusFeed.getVideos().size() > 0 && !statusFeed.getVideos().get(0).toString().isEmpty())
            return true;

        return false;
    }

    /**
     * Returns the first video's string form under the same test as containsVideo, and otherwise
     * the empty string, so "" means no usable video.
     */
    public static String getUrlVideo(UserStatusFeed statusFeed) {
        if (statusFeed != null && statusFeed.getVideos() != null && statusFeed.getVideos().size() > 0 && !statusFeed.getVideos().get(0).toString().isEmpty())
            return statusFeed.getVideos().get(0).toString();

        return "";
    }

    /**
     * Reports whether the URL's query carries a non-empty video-thumbnail parameter. Example: a
     * URL ending in ?video-thumbnail=abc gives true, while one with no query or with an empty
     * video-thumbnail= gives false. Null or empty input gives false.
     */
    public static boolean urlVideoContainsThumbnail(String urlVideo){
        try{

            if (urlVideo != null && !urlVideo.isEmpty()) {
                Uri video = Uri.parse(urlVideo);
                // Android's Uri.getQueryParameter throws UnsupportedOperationException on a
                // non-hierarchical URI; that exception lands in the catch, and the method returns
                // false.
                String thumbnail = video.getQueryParameter("video-thumbnail");

                if (thumbnail != null && !thumbnail.isEmpty())
                    return true;
                else
                    return false;
            }
            else
                return false;

        } catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        return false;
    }

    /**
     * Returns the decoded video-thumbnail parameter of the URL. Unlike urlVideoContainsThumbnail,
     * it does not check its input. A missing parameter yields null, not an empty string. Only a
     * thrown exception, such as one from a null or non-hierarchical URI, yields "".
     */
    public static String getThumbnailFromUrlVideo(String urlVideo){
        try{

            Uri video = Uri.parse(urlVideo);
            return video.getQueryParameter("video-thumbnail");

        } catch (Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

        return "";
    }
}
