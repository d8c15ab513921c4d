/*
 * Base for timeline cards: its constructor reads the fields every card shares (date, like flag,
 * like count and likers), and subclasses call it through super before parsing their own keys.
 * getType returns Unknown here, and each subclass overrides it with its own TimelineCardType. Any
 * exception while parsing is sent to Crashlytics, and the card keeps whatever was read before it.
 */
package com.alterio.models.timeline;

import com.crashlytics.android.Crashlytics;
import com.alterio.models.Like;

import java.util.ArrayList;

import org.json.JSONObject;

@Deprecated
public class TimelineCard {

  private String date;
  private boolean isLiked;
  private int likesCount;
  private ArrayList<Like> likes = new ArrayList<Like>();

  /**
   * The date arrives either as plain text or as an object holding it under its own "date" key;
   * both give the same string.
   */
  protected TimelineCard(JSONObject data) {
    try {
      if(data.has("date")) {
        if(data.get("date") instanceof String) {
          date = data.getString("date");
        } else {
          date = data.getJSONObject("date").getString("date");
        }
      }

      if(data.has("is_liked")) {
        isLiked = data.getBoolean("is_liked");
      }

      if(data.has("likes")) {
        JSONObject likes = data.getJSONObject("likes");
        likesCount = likes.getInt("count");

        // The list is built apart and assigned only after every like parses. A failure mid-list
        // leaves likes as the empty list from its initializer, while likesCount already holds the
        // sent count.
        ArrayList<Like> likeList = new ArrayList<Like>();
        if(likes.has("likes")) {
          for(int i = 0; i < likes.getJSONArray("likes").length(); i++) {
            likeList.add(Like.buildFromJSON(likes.getJSONArray("likes").getJSONObject(i)));
          }
        }
        this.likes = likeList;
      }
    } catch (Exception e) {
      Crashlytics.logException(e);
      e.printStackTrace();
    }
  }

  public TimelineCardType getType() {
    return TimelineCardType.Unknown;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public boolean isLiked() {
    return isLiked;
  }

  public void setIsLiked(boolean isLiked) {
    this.isLiked = isLiked;
  }

  public int getLikesCount() {
    return likesCount;
  }

  public void setLikesCount(int likesCount) {
    this.likesCount = likesCount;
  }

  public ArrayList<Like> getLikes() {
    return likes;
  }

  public void setLikes(ArrayList<Like> likes) {
    this.likes = likes;
  }

  public enum TimelineCardType {
    Unknown("unknown", "Unknown"),
    Tip("tip", "Tip"),
    Run("run", "Run"),
    Follow("follow", "Follow"),
    FriendSuggestion("friend_suggestion", "Friend Suggestion"),
    Advice("advice", "Advice"),
    Record("record", "Record"),
    Ad("ad", "Ad");

    public String id;
    public String name;

    TimelineCardType(String id, String name) {
      this.id = id;
      this.name = name;
    }

    public String getId() {
      return id;
    }
  }
}
