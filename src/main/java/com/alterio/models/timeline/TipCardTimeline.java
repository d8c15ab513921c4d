/*
 * Builds a tip card of the timeline: the superclass reads date and likes, then buildFromJSON
 * copies the "id", "text" and "author" keys that are present, and getType reports Tip.
 */
package com.alterio.models.timeline;

import org.json.JSONException;
import org.json.JSONObject;

public class TipCardTimeline extends TimelineCard {

  private String id;
  private String text;
  private String author;

  private TipCardTimeline(JSONObject data) {
    super(data);
  }

  public static TipCardTimeline buildFromJSON(JSONObject json) {
    TipCardTimeline tipCard = new TipCardTimeline(json);

    // A JSONException on one key stops the remaining ones, so a failure at "id" leaves text and
    // author null; the card is returned anyway.
    try {
      if (json.has("id")) {
        tipCard.setId(json.getString("id"));
      }

      if (json.has("text")) {
        tipCard.setText(json.getString("text"));
      }

      if (json.has("author")) {
        tipCard.setAuthor(json.getString("author"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return tipCard;
  }

  @Override
  public TimelineCardType getType() {
    return TimelineCardType.Tip;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }
}
