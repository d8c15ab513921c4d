/*
 * Stores one connected service account per row in service_app_running, with its tokens, owner ids,
 * creation date and run count. Objects come from JSON via Jackson or from a Parcel. Static Select
 * helpers read rows back by id, by service name, or by service name together with the service-side
 * user id. getAllServiceAppRunningExcludeAlterio picks its filter from SHealthApi on each call, so
 * its result can change with the current user.
 */
package com.alterio.models.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.TimezoneDate;
import com.alterio.ui.sync.SHealthApi;
import com.alterio.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

@Table(name = "service_app_running")
public class ServiceAppRunning extends Model implements Parcelable {

    /**
     * Declared unique with the REPLACE conflict action; getServiceAppRunningFromId filters on this
     * column.
     */
    @JsonProperty("id")
    @Column(name = "id_service", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String idService;

    /**
     * Filled from the JSON key alterioUserId and stored as alterio_user_id; it is distinct from
     * serviceUserId, which the name-and-user-id lookup matches.
     */
    @JsonProperty("alterioUserId")
    @Column(name = "alterio_user_id")
    public String userId;

    @JsonProperty("service")
    @Column(name = "service_name")
    public String serviceName;

    @JsonProperty("accessToken")
    @Column(name = "access_token")
    public String accessToken;

    @JsonProperty("refreshToken")
    @Column(name = "refresh_token")
    public String refreshToken;

    @JsonProperty("serviceUserId")
    @Column(name = "service_user_id")
    public String serviceUserId;

    @JsonProperty("createdAt")
    @Column(name = "created_at")
    public TimezoneDate registeredDate;

    @JsonProperty("totalRuns")
    @Column(name = "totalRuns")
    public int totalRuns;

    public ServiceAppRunning() {
        super();
    }

    /**
     * Build ServiceAppRunning object from json object
     *
     * @param object JSON Object
     * @return ServiceAppRunning object
     */
    public static ServiceAppRunning buildFromJSON(JSONObject object) {
        // Starts blank so that a parse failure, including one caused by a null object, returns an
        // empty object instead of null; the error goes to Crashlytics and the error log.
        ServiceAppRunning serviceAppRunning = new ServiceAppRunning();

        try {
            serviceAppRunning = JacksonMapper.objectOrThrow(object.toString(), ServiceAppRunning.class);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE("serviceAppRunning", "", e);
        }

        return serviceAppRunning;
    }

    /**
     * Returns "" when no creation date was sent; otherwise the text is whatever
     * TimezoneDate.getFormattedDate produces.
     */
    public String getRegisteredDate() {
        if (registeredDate == null) {
            return "";
        }
        return registeredDate.getFormattedDate();
    }

    protected ServiceAppRunning(Parcel in) {
        this.idService = in.readString();
        this.userId = in.readString();
        this.serviceName = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        this.serviceUserId = in.readString();
        // readParcelable needs TimezoneDate's class loader to find its Creator; a null date
        // written by writeParcelable reads back as null.
        this.registeredDate = in.readParcelable(TimezoneDate.class.getClassLoader());
        this.totalRuns = in.readInt();
    }

    /**
     * The field order here must match the Parcel constructor exactly, including the nested date
     * between serviceUserId and totalRuns.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idService);
        dest.writeString(this.userId);
        dest.writeString(this.serviceName);
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeString(this.serviceUserId);
        dest.writeParcelable(this.registeredDate, flags);
        dest.writeInt(this.totalRuns);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceAppRunning> CREATOR = new Creator<ServiceAppRunning>() {
        @Override
        public ServiceAppRunning createFromParcel(Parcel source) {
            return new ServiceAppRunning(source);
        }

        @Override
        public ServiceAppRunning[] newArray(int size) {
            return new ServiceAppRunning[size];
        }
    };

    public static List<ServiceAppRunning> getAllServiceAppRunning(){
       return new Select()
                .from(ServiceAppRunning.class)
                .execute();
    }

    /**
     * Both branches leave out "alterio" rows. "shealth" rows are also left out unless SHealthApi
     * reports the current user as their owner. In SQLite, LIKE without wildcards acts as a
     * case-insensitive equality for ASCII text.
     */
    public static List<ServiceAppRunning> getAllServiceAppRunningExcludeAlterio(){
        if(!SHealthApi.isAlterioUserSHealthOwner()){
            return new Select()
                    .from(ServiceAppRunning.class)
                    .where("service_name NOT IN (\"alterio\", \"shealth\")")
                    .execute();
        }else{
            // Binds the excluded code as a query parameter, whereas the other branch writes both
            // codes into the SQL text.
            return new Select()
                    .from(ServiceAppRunning.class)
                    .where("service_name NOT LIKE ?", "alterio")
                    .execute();
        }

    }

    public static ServiceAppRunning getServiceAppRunningFromId(String idService){
        return new Select()
                .from(ServiceAppRunning.class)
                .where("id_service =? ", idService)
                .executeSingle();
    }

    /**
     * Filters only on service_name, so when one service has several linked accounts executeSingle
     * returns just one of them.
     */
    public static ServiceAppRunning getServiceAppRunningFromName(String serviceName){
        return new Select()
                .from(ServiceAppRunning.class)
                .where("service_name =? ", serviceName)
                .executeSingle();
    }

    /**
     * userId is matched against service_user_id, the service-side account id, not against the
     * alterio_user_id column.
     */
    public static ServiceAppRunning getServiceAppRunningFromNameAndUserId(String serviceName, String userId){
        return new Select()
                .from(ServiceAppRunning.class)
                .where("service_name =? ", serviceName)
                .and("service_user_id =? ", userId)
                .executeSingle();
    }
}
