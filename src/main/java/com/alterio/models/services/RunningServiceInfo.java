/*
 * Models one external service entry as a row of the services_info table, filled from JSON by
 * Jackson or built directly, and passed between components as a Parcelable. Static helpers run
 * Select and Delete queries over the table. An instance maps its service code to a drawable
 * through mapThumbnail and to a ServiceType through a chain of string comparisons. The SERVICE_*
 * codes, mapThumbnail, getServiceType and ServiceType each list the same fourteen codes, so a new
 * service needs an entry in all four.
 */
package com.alterio.models.services;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.R;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;
import com.alterio.io.request.JacksonMapper;
import com.alterio.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Table(name = "services_info")
public class RunningServiceInfo extends Model implements Parcelable {

    final public static String TAG = "RunningServiceInfo";
    final public static int NUM_SERVICE = 10;

    /**
     * Service codes as stored in the service column and sent in the JSON "service" field;
     * getServiceType and mapThumbnail match them exactly, so case matters.
     */
    final public static String SERVICE_RUNTASTIC = "runtastic";
    final public static String SERVICE_RUNKEEPER = "runkeeper";
    final public static String SERVICE_ENDOMONDO = "endomondo";
    final public static String SERVICE_STRAVA = "strava";
    final public static String SERVICE_MAPMYRUN = "mapmyrun";
    final public static String SERVICE_NIKE = "nike";
    final public static String SERVICE_GARMIN = "garmin";
    final public static String SERVICE_POLAR = "polar";
    final public static String SERVICE_POLAR_FLOW = "polarflow";
    final public static String SERVICE_SUUNTO = "suunto";
    final public static String SERVICE_SPORTS_TRACKER = "sportstracker";
    final public static String SERVICE_TOMTOM = "tomtom";
    final public static String SERVICE_FITBIT = "fitbit";
    final public static String SERVICE_SAMSUNG_HEALTH = "shealth";

    /**
     * Filled once in the static block when the class loads and only read afterwards; keys are
     * service codes and values are drawable resource ids.
     */
    private static HashMap<String, Integer> mapThumbnail = new HashMap<>();

    static {
        mapThumbnail.put(SERVICE_NIKE, R.drawable.ic_app_nike_logo);
        mapThumbnail.put(SERVICE_RUNTASTIC, R.drawable.ic_app_runtastic_logo);
        mapThumbnail.put(SERVICE_RUNKEEPER, R.drawable.ic_app_runkeeper_logo);
        mapThumbnail.put(SERVICE_ENDOMONDO, R.drawable.ic_app_endomondo_logo);
        mapThumbnail.put(SERVICE_GARMIN, R.drawable.ic_app_garmin_logo);
        mapThumbnail.put(SERVICE_POLAR, R.drawable.ic_app_polar_logo);
        mapThumbnail.put(SERVICE_MAPMYRUN, R.drawable.ic_app_mapmyrun_logo);
        mapThumbnail.put(SERVICE_STRAVA, R.drawable.ic_app_strava_logo);
        mapThumbnail.put(SERVICE_POLAR_FLOW, R.drawable.ic_app_polarflow_logo);
        mapThumbnail.put(SERVICE_SPORTS_TRACKER, R.drawable.ic_app_sportstracker_logo);
        mapThumbnail.put(SERVICE_SAMSUNG_HEALTH, R.drawable.ic_app_shealth_logo);
        mapThumbnail.put(SERVICE_TOMTOM, R.drawable.ic_app_tomtom_logo);
        mapThumbnail.put(SERVICE_FITBIT, R.drawable.ic_app_fitbit_logo);
        mapThumbnail.put(SERVICE_SUUNTO, R.drawable.ic_app_suunto_logo);

    }

    /**
     * The row key from the server, stored in id_service and declared unique with the REPLACE
     * conflict action.
     */
    @JsonProperty("id")
    @Column(name = "id_service", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String idService;

    @JsonProperty("name")
    @Column(name = "name")
    public String name;

    /**
     * Holds one of the SERVICE_* codes; getServiceType and getThumbnailRes both look it up, and
     * getServiceAppInfo queries by it.
     */
    @JsonProperty("service")
    @Column(name = "service")
    public String serviceCode;

    //Deprecated of thumbnail and logo. Change to resource of drawable;
    @JsonProperty("thumbnail")
    @Column(name = "thumbnail")
    @Deprecated
    public String thumbnail;

    @JsonProperty("logo")
    @Column(name = "logo")
    @Deprecated
    private String logo;

    @JsonProperty("active")
    @Column(name = "active")
    private boolean active;

    /**
     * Stored as order_service, since a bare column named order would collide with the SQL keyword
     * ORDER; buildEmpty puts 99 here.
     */
    @JsonProperty("order")
    @Column(name = "order_service")
    public int order;

    @JsonProperty("visible")
    @Column(name = "visible")
    private boolean visible;

    public RunningServiceInfo() {
        super();
    }

    /**
     * Build serviceAppInfo object using json object
     *
     * @param object JSON Object
     * @return ServiceAppInfo object
     */
    public static RunningServiceInfo buildFromJSON(JSONObject object) {
        // Starts from a blank instance so that a failed parse, including one caused by a null
        // object, returns this blank object instead of null; the exception goes to Crashlytics and
        // the debug log.
        RunningServiceInfo serviceAppInfo = new RunningServiceInfo();

        try {
            serviceAppInfo = JacksonMapper.objectOrThrow(object.toString(), RunningServiceInfo.class);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGD(TAG, "Service info", e);
        }

        return serviceAppInfo;
    }

    /**
     * Fills every column from the arguments in one call; no query runs here.
     */
    public static RunningServiceInfo build(
            String idService,
            String name,
            String serviceCode,
            String thumbnail,
            String logo,
            int order,
            boolean active,
            boolean visible) {

        RunningServiceInfo serviceAppInfo = new RunningServiceInfo();

        serviceAppInfo.idService = idService;
        serviceAppInfo.name = name;
        serviceAppInfo.serviceCode = serviceCode;
        serviceAppInfo.thumbnail = thumbnail;
        serviceAppInfo.logo = logo;
        serviceAppInfo.order = order;
        serviceAppInfo.active = active;
        serviceAppInfo.visible = visible;

        return serviceAppInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with visible read before
     * active; changing one side without the other scrambles every later field.
     */
    protected RunningServiceInfo(Parcel in) {
        this.idService = in.readString();
        this.name = in.readString();
        this.serviceCode = in.readString();
        this.thumbnail = in.readString();
        this.logo = in.readString();
        this.order = in.readInt();
        this.visible = in.readByte() != 0;
        this.active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idService);
        dest.writeString(this.name);
        dest.writeString(this.serviceCode);
        dest.writeString(this.thumbnail);
        dest.writeString(this.logo);
        dest.writeInt(this.order);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdService() {
        return idService;
    }

    public String getName() {
        return name;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    @SuppressWarnings("Deprecated")
    @Deprecated
    public String getThumbnail() {
        // Builds an absolute address by prefixing a fixed base to the stored file name;
        // getThumbnailRes gives a local drawable instead.
        return "http://www.sportsapp.example/images/apps/" + thumbnail;
    }

    @SuppressWarnings("Deprecated")
    @Deprecated
    public String getLogo() {
        return "http://www.sportsapp.example/images/apps/" + logo;
    }

    public boolean isActive() {
        return this.active;
    }

    public int getOrder() {
        return order;
    }

    public boolean isVisible() {
        return visible;
    }

    @SuppressWarnings("Deprecated")
    @Deprecated
    public ServiceType getServiceType() {
        // Null and unknown codes both give NONE; the comparison is exact, so an upper-case code
        // also gives NONE.
        if (serviceCode == null) {
            return ServiceType.NONE;
        } else if (serviceCode.equals(SERVICE_NIKE)) {
            return ServiceType.NIKE;
        } else if (serviceCode.equals(SERVICE_ENDOMONDO)) {
            return ServiceType.ENDOMONDO;
        } else if (serviceCode.equals(SERVICE_RUNTASTIC)) {
            return ServiceType.RUNTASTIC;
        } else if (serviceCode.equals(SERVICE_RUNKEEPER)) {
            return ServiceType.RUNKEEPER;
        } else if (serviceCode.equals(SERVICE_STRAVA)) {
            return ServiceType.STRAVA;
        } else if (serviceCode.equals(SERVICE_MAPMYRUN)) {
            return ServiceType.MAPMYRUN;
        } else if (serviceCode.equals(SERVICE_GARMIN)) {
            return ServiceType.GARMIN;
        } else if (serviceCode.equals(SERVICE_POLAR)) {
            return ServiceType.POLAR;
        } else if (serviceCode.equals(SERVICE_POLAR_FLOW)) {
            return ServiceType.POLAR_FLOW;
        } else if (serviceCode.equals(SERVICE_SPORTS_TRACKER)) {
            return ServiceType.SPORTS_TRACKER;
        } else if (serviceCode.equals(SERVICE_SAMSUNG_HEALTH)) {
            return ServiceType.SAMSUNG_HEALTH;
        } else if (serviceCode.equals(SERVICE_TOMTOM)) {
            return ServiceType.TOMTOM;
        } else if (serviceCode.equals(SERVICE_FITBIT)) {
            return ServiceType.FITBIT;
        } else if (serviceCode.equals(SERVICE_SUUNTO)) {
            return ServiceType.SUUNTO;
        } else {
            return ServiceType.NONE;
        }

    }

    @DrawableRes
    public int getThumbnailRes(){
      // Resolved only through mapThumbnail. A code not registered above (such as buildEmpty's
      // "none") has no thumbnail and gives 0, no resource.
      Integer thumbnail = mapThumbnail.get(serviceCode);
      return thumbnail != null ? thumbnail : 0;
    }

    public static RunningServiceInfo buildEmpty() {
        // Code and name "none" match no SERVICE_* code, so getServiceType returns NONE; the entry
        // is also inactive and invisible.
        RunningServiceInfo app = RunningServiceInfo.build("", "none", "none", "", "", 99, false, false);

        return app;
    }

    /**
     * Filters on the display name column rather than the service code; executeSingle yields one
     * RunningServiceInfo.
     */
    public static RunningServiceInfo getServiceAppInfoByName(String serviceName) {
        return new Select()
                .from(RunningServiceInfo.class)
                .where(" name =?", serviceName)
                .executeSingle();
    }

    /**
     * Looks up by the service column, so the argument must be one of the SERVICE_* codes rather
     * than a display name.
     */
    public static RunningServiceInfo getServiceAppInfo(String serviceCode) {
        return new Select()
                .from(RunningServiceInfo.class)
                .where(" service =?", serviceCode).executeSingle();
    }

    public static List<RunningServiceInfo> getAll() {
        return new Select()
                .from(RunningServiceInfo.class)
                .execute();
    }

    /**
     * Removes every row of services_info, with no filter.
     */
    public static void deleteAll() {
        new Delete()
                .from(RunningServiceInfo.class)
                .execute();
    }

    public static List<String> getListServicesExcluded() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList("health");
    }

    /**
     * Android uses this Creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Creator<RunningServiceInfo> CREATOR = new Creator<RunningServiceInfo>() {
        public RunningServiceInfo createFromParcel(Parcel source) {
            return new RunningServiceInfo(source);
        }

        public RunningServiceInfo[] newArray(int size) {
            return new RunningServiceInfo[size];
        }
    };
}
