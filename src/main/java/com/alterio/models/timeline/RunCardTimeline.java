/*
 * Builds a run entry of the timeline from a JSON object: the superclass constructor reads the
 * shared date and like fields, then buildFromJSON copies each run key that is present into its
 * field. Absent keys leave fields null, or 0 for distance. The has* checks treat empty text and
 * the literal text "null" as missing. getMapUrl uses them to choose which encoded path goes into a
 * static map request URL, then passes a non-empty URL through UrlSigner.
 */
package com.alterio.models.timeline;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alterio.helper.TextHelper;
import com.alterio.models.Pace;
import com.alterio.utils.UrlSigner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getType reports Run so callers can tell this card apart from other TimelineCard subclasses.
 */
public class RunCardTimeline extends TimelineCard {

  private String userId;
  private String userName;
  private String userPhoto;
  private String runCountry;
  private String runState;
  private String runCity;
  private float distance;
  private Pace pace;
  private String duration;
  private String polyline;
  private String polylineTruncated;
  private String runId;
  private String runNeighborhood;
  private String photo;
  private String mStringDescription;

  /**
   * Private so cards are made only through buildFromJSON; super(data) parses the date, like flag
   * and likes before any run field is read.
   */
  private RunCardTimeline(JSONObject data) {
    super(data);
  }

  public static RunCardTimeline buildFromJSON(JSONObject json) {

    RunCardTimeline runCard = new RunCardTimeline(json);

    // One try covers every key, so the first JSONException ends parsing and the partly filled card
    // is still returned. Example: if "pace" holds a string, getJSONObject throws there, and
    // duration, polyline, polyline_truncated, neighborhood, photo and description all stay null.
    try {
      if(json.has("run_id")) {
        runCard.setRunId(json.getString("run_id"));
      }

      if (json.has("user_id")) {
        runCard.setUserId(json.getString("user_id"));
      }

      if (json.has("user_name")) {
        runCard.setUserName(json.getString("user_name"));
      }

      if (json.has("user_photo")) {
        runCard.setUserPhoto(json.getString("user_photo"));
      }

      if (json.has("country")) {
        runCard.setRunCountry(json.getString("country"));
      }

      if (json.has("state")) {
        runCard.setRunState(json.getString("state"));
      }

      if (json.has("city")) {
        runCard.setRunCity(json.getString("city"));
      }

      if (json.has("distance")) {
        // optDouble accepts a JSON number or numeric text, so both 5.2 and "5.2" become 5.2f.
        // A null or non-numeric value leaves the distance at 0.
        runCard.setDistance((float) json.optDouble("distance", 0));
      }

      if (json.has("pace")) {
        runCard.setPace(Pace.buildFromJSON(json.getJSONObject("pace")));
      }

      if (json.has("duration")) {
        runCard.setDuration(json.getString("duration"));
      }

      if (json.has("polyline")) {
        runCard.setPolyline(json.getString("polyline"));
      }

      if (json.has("polyline_truncated")) {
        runCard.setPolylineTruncated(json.getString("polyline_truncated"));
      }

      if (json.has("neighborhood")) {
        runCard.setRunNeighborhood(json.getString("neighborhood"));
      }

      if (json.has("photo")) {
        runCard.setPhoto(json.getString("photo"));
      }

      if (json.has("description")) {
        runCard.setDescription(json.getString("description"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return runCard;
  }

  @Override
  public TimelineCardType getType() {
    return TimelineCardType.Run;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserPhoto() {
    return userPhoto;
  }

  public void setUserPhoto(String userPhoto) {
    this.userPhoto = userPhoto;
  }

  public String getRunCountry() {
    return runCountry;
  }

  public void setRunCountry(String runCountry) {
    this.runCountry = runCountry;
  }

  public String getRunState() {
    return runState;
  }

  public void setRunState(String runState) {
    this.runState = runState;
  }

  public String getRunCity() {
    return runCity;
  }

  public void setRunCity(String runCity) {
    this.runCity = runCity;
  }

  public float getDistance() {
    return distance;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public Pace getPace() {
    return pace;
  }

  public void setPace(Pace pace) {
    this.pace = pace;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String getPolyline() {
    return polyline;
  }

  public void setPolyline(String polyline) {
    this.polyline = polyline;
  }

  public String getPolylineTruncated() {
    return polylineTruncated;
  }

  public void setPolylineTruncated(String polylineTruncated) {
    this.polylineTruncated = polylineTruncated;
  }

  public String getRunId() {
    return runId;
  }

  public void setRunId(String runId) {
    this.runId = runId;
  }

  public String getRunNeighborhood() {
    return runNeighborhood;
  }

  public void setRunNeighborhood(String runNeighborhood) {
    this.runNeighborhood = runNeighborhood;
  }

  /**
   * Never returns null: a missing, empty or "null" photo comes back as "", so callers can use the
   * result without a null check.
   */
  @NonNull
  public String getPhoto() {
    return hasPhoto() ? photo : "";
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }

  public String getDescription() {
    return mStringDescription;
  }

  public void setDescription(String description) {
    mStringDescription = description;
  }

  /**
   * True when either path is usable; getMapUrl builds a URL from a path only in these cases.
   */
  public boolean hasMap() {
    return hasPolyline() || hasPolylineTruncated();
  }

  /**
   * The literal "null" is rejected as well because org.json's getString turns a JSON null into
   * that text, so a key sent as null counts as having no polyline.
   */
  public boolean hasPolyline() {
    return !TextUtils.isEmpty(getPolyline()) && !getPolyline().equals("null");
  }

  public boolean hasPolylineTruncated() {
    return !TextUtils.isEmpty(getPolylineTruncated()) && !getPolylineTruncated().equals("null");
  }

  public boolean hasPhoto() {
    return !TextUtils.isEmpty(photo) && !photo.equals("null");
  }

  /**
   * Prefers the truncated polyline over the full one, since it is checked first; with neither
   * present the result is "". The encoded polyline is inserted as is through %s into the path
   * parameter.
   */
  @NonNull
  public String getMapUrl() {
    String urlMap = "";
    if(hasPolylineTruncated()) {
      urlMap = String.format(
        "http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s&sensor=false&maptype=roadmap&scale=1&key=YOUR_GOOGLE_MAPS_API_KEY",
        getPolylineTruncated());
    } else if(hasPolyline()) {
      urlMap = String.format(
        "http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s&sensor=false&maptype=roadmap&scale=1&key=YOUR_GOOGLE_MAPS_API_KEY",
        getPolyline());
    }

    // Only live and QA builds sign the static map URL
    if (("live".equals("live")
      || "live".equals("qa"))
      && !TextHelper.isTextEmptyWithoutNull(urlMap)) {
      // The value returned by UrlSigner replaces the unsigned URL; an empty URL skips this call.
      urlMap = UrlSigner.getSignature(urlMap);
    }

    return urlMap;
  }
}
