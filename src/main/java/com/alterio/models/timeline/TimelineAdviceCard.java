/*
 * Builds an advice card of the timeline: the superclass reads the shared date and likes, then the
 * "advice_type" value is stored. When that value equals the Compare id "compare", the nested
 * "advice" object becomes a CompareCardTimeline held as the card's TimelineAdvice. Other type
 * values leave getAdvice returning null.
 */
package com.alterio.models.timeline;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdviceCard extends TimelineCard {

  private String adviceType;
  private TimelineAdvice advice;

  private static final String JSON_TYPE = "advice_type";

  private TimelineAdviceCard(JSONObject data) {
    super(data);
  }

  public static TimelineAdviceCard buildFromJSON(JSONObject json) {
    TimelineAdviceCard advice = new TimelineAdviceCard(json);

    try {
      if (json.has(JSON_TYPE)) {
        advice.adviceType = json.getString(JSON_TYPE);
      }

      String adviceType = json.getString(JSON_TYPE);
      if (adviceType.equals(TimelineAdvice.TimelineAdviceType.Compare.getId())) {
        advice.advice = new CompareCardTimeline(json.getJSONObject("advice"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return advice;
  }

  @Override
  public TimelineCardType getType() {
    return TimelineCardType.Advice;
  }

  public TimelineAdvice getAdvice() {
    return advice;
  }

  public String getAdviceType() {
    return adviceType;
  }
}
