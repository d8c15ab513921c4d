/*
 * Holds the text of one piece of timeline advice, read from the "text" key of a JSON object; a
 * missing key leaves text null. TimelineAdviceType lists the advice kinds by the id sent in JSON.
 */
package com.alterio.models.timeline;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdvice {
	private String text;

	private static final String JSON_TEXT = "text";

	public TimelineAdvice() {
	}

	public TimelineAdvice(JSONObject data) {
		try {
			if (data.has(JSON_TEXT)) {
				text = data.getString(JSON_TEXT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getText() {
		return text;
	}

  public enum TimelineAdviceType {
    Unknown("unknown", "Unknown"),
    Compare("compare", "Compare");

    public String id;
    public String name;

    TimelineAdviceType(String id, String name) {
      this.id = id;
      this.name = name;
    }

    public String getId() {
      return id;
    }
  }
}
