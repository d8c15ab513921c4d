package com.alterio.tracking;

import android.content.Context;
import android.location.Criteria;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alterio.app.AppPreferences;
import com.alterio.io.server.UsersApiServer;
import com.alterio.tracking.models.LocationsTrack;
import com.alterio.tracking.models.AlterioTrack;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Clase de Utilerias para Tracking
 */
public class TrackingUtil {

  /**
   * Used for logging and also passed to createRunFromTracking.
   */
  private static final String TAG = "TrackingUtil";

  /**
   * Frecuencia de captura de datos. Tiempo: milisegundos
   */
  public static final Integer FREQ_GPS_IN_MILLIS = 4000;
  /**
   * Frecuencia de captura de datos. Distancia: metros
   */
  public static final Integer FREQ_GPS_IN_DISTANCE = 4;

  /**
   * Formats seconds as h:mm:ss from one hour up, and as mm:ss below that. For example, 3725 gives
   * "1:02:05" and 125 gives "02:05". Hours are not padded.
   */
  public static String getTimeForNotifications(double seconds) {
    // Calculando segundos restantes
    double msec = seconds % 60;
    // Calculando minutos
    seconds /= 60;

    // seconds now holds minutes as a fraction, so 60 or more means at least one hour.
    if (seconds >= 60) {
      // Total horas
      int hours = (int) (seconds / 60);
      // Total minutos
      int minut = (int) (seconds % 60);

      return (hours + ":" +
          (countDigitNumber(minut) == 1 ? "0" + minut : (minut)) + ":" +
          (countDigitNumber((int) msec) == 1 ? "0" + (int) msec : (int) msec));
    } else {
      int minut = (int) (seconds);
      return ((countDigitNumber(minut) == 1 ? "0" + minut : (minut)) + ":" +
          (countDigitNumber((int) msec) == 1 ? "0" + (int) msec : (int) msec));
    }
  }

  /**
   * Convierte los segundos recorridos desde la creacion del tracking a un string con el formato
   * <strong>h:mm:ss</strong>
   *
   * @param seconds tiempo recorrido desde la creacion del tracking
   * @return string con el tiempo formateado h:mm:ss
   */
  static String getTimeForTrackingScreen(double seconds) {
    // Calculando segundos restantes
    double msec = seconds % 60;
    // Calculando minutos
    seconds /= 60;

    if (seconds >= 60) {
      // Total horas
      int hours = (int) (seconds / 60);
      // Total minutos
      int minut = (int) (seconds % 60);

      return (hours + ":" +
          (countDigitNumber(minut) == 1 ? "0" + minut : (minut)) + ":" +
          (countDigitNumber((int) msec) == 1 ? "0" + (int) msec : (int) msec));
    } else {
      int minut = (int) (seconds);
      return ("0:" + (countDigitNumber(minut) == 1 ? "0" + minut : (minut)) + ":" +
          (countDigitNumber((int) msec) == 1 ? "0" + (int) msec : (int) msec));
    }

  }

  /**
   * Devuelve la cantidad de digitos que tiene un entero
   *
   * @param number numero al que se le quiere obtener la cantidad de digitos
   * @return cantidad de digitos del numero
   */
  public static int countDigitNumber(int number) {
    // Drives the zero padding in the time formatters: a one-digit value gets a leading "0".
    int contDigit = 0;
    if (number == 0) {
      contDigit = 1;
    } else {
      // log10 gives 0.95 for 9 and 1.0 for 10, which yields 1 and 2 digits. Zero is handled
      // separately because log10(0) is negative infinity.
      contDigit = (int) (Math.log10(number) + 1);
    }
    return contDigit;
  }

  /**
   * Hace la peticion para crear el run en el servidor web, enviando el JSON con
   * los campos del AlterioTrack
   *
   * @param context {@link Context} necesario para obtener el ANDROID_ID del dispositivo
   * @param tracks  {@link List} de contiene todos los runs que faltan por importar
   */
  public static void passTracksPending(final Context context, List<AlterioTrack> tracks) {
    // Collected while the batch is built. The response listener reads it later to know which
    // tracks to mark.
    final List<Long> idsTracksPassed = new ArrayList<>();

    if (tracks == null || tracks.size() == 0) {
      return;
    }

    try {
      // Creando array
      final JSONArray jsonArrayTracksPending = new JSONArray();
      String androidId;
      String historyTag;
      // iterate over tracks
      for (AlterioTrack track : tracks) {
        // Final, transient and static fields are left out of the JSON sent to the server.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
            Modifier.FINAL,
            Modifier.TRANSIENT,
            Modifier.STATIC).create();
        JSONObject jsonObjTrack = new JSONObject(gson.toJson(track));

        idsTracksPassed.add(track.getId());

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The server run id is "android-<ANDROID_ID>-<start in seconds>". It is omitted when
        // ANDROID_ID is null.
        if (androidId != null) {
          historyTag = "android" + "-" + androidId + "-" + (track.getStartTime() / 1000);
          jsonObjTrack.put("serviceRunId", historyTag);
        }

        // Si hay un campo existente
        if (jsonObjTrack.has("startTime")) {
          jsonObjTrack.remove("startTime");
        }
        // The server receives epoch seconds, so 90500 ms becomes 90. The same applies to endTime
        // below.
        jsonObjTrack.put("startTime", track.getStartTime() / 1000);

        if (jsonObjTrack.has("endTime")) {
          jsonObjTrack.remove("endTime");
        }
        jsonObjTrack.put("endTime", track.getEndTime() / 1000);

        // get the relative points to the ID of the track from tha main table
        final List<LocationsTrack> locationsPoints = LocationsTrack.getLocationsPoints(track.getId());

        // locationData is added only when the track has stored points.
        if (locationsPoints != null && locationsPoints.size() > 0) {
          // transform the results to string type gson
          String gsonTrackPoints = gson.toJson(
              locationsPoints,
              new TypeToken<ArrayList<LocationsTrack>>() {
              }.getType()
          );

          // instance the json obj with the points
          JSONArray jsonArrayListTrackPoints = new JSONArray(gsonTrackPoints);
          JSONArray jsonArrayTrackData = new JSONArray();

          if (jsonArrayListTrackPoints != null && jsonArrayListTrackPoints.length() > 0) {
            // iterate it to format the data to epoch time
            for (int i = 0; i < jsonArrayListTrackPoints.length(); i++) {
              JSONObject jsonObjPoint = (JSONObject) jsonArrayListTrackPoints.get(i);
              if (jsonObjPoint.has("timeStamp")) {
                long tStamp = jsonObjPoint.getLong("timeStamp");
                jsonObjPoint.remove("timeStamp");
                jsonObjPoint.put("startTime", tStamp / 1000);
              }
              jsonArrayTrackData.put(jsonObjPoint);
            }
            jsonObjTrack.put("locationData", jsonArrayTrackData);
          }
        }
        jsonArrayTracksPending.put(jsonObjTrack);
      }

      if (jsonArrayTracksPending != null && jsonArrayTracksPending.length() > 0) {

        UsersApiServer.createRunFromTracking(jsonArrayTracksPending.toString(),
            // Listener
            new Response.Listener<String>() {
              @Override
              public void onResponse(String response) {
                // Se marcan los tracks pasados como validos y sin fallo de subida
                if (idsTracksPassed != null && idsTracksPassed.size() > 0) {

                  Log.d(TAG, "tracks passed : " + jsonArrayTracksPending.length() + "   ids:" + idsTracksPassed.toString());
                  for (int i = 0; i <= idsTracksPassed.size() - 1; i++) {
                    AlterioTrack.setToValidTrack(idsTracksPassed.get(i));
                    AlterioTrack.setToFailedUpload(idsTracksPassed.get(i), false);
                  }
                }
              }
            },
            // Error Listener
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
              }
            }, TAG);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

  /**
   * Configura los criteria por default
   *
   * @return instancia del objeto Criteria
   */
  public static Criteria getCriteriaDefault() {
    // Asks for fine, high-accuracy fixes with speed but without altitude or bearing, and for a
    // provider with no monetary cost.
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
    criteria.setAltitudeRequired(false);
    criteria.setSpeedRequired(true);
    criteria.setCostAllowed(false);
    criteria.setBearingRequired(false);

    criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
    criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
    return criteria;
  }

  public static boolean isTrackingRunning() {
    // Both conditions are needed: an id of 0 means no current track, and the status must be
    // "running".
    return AppPreferences.getIdCurrentTrack() != 0 && AppPreferences.getStatusTracking().equals("running");
  }

  public static void removeLastLocationSaved(){
    final long idCurrentTrack = AppPreferences.getIdCurrentTrack();
    // Does nothing when there is no current track.
    if (idCurrentTrack != 0) {
      AlterioTrack.removeLastLocation(idCurrentTrack);
    }
  }
}
