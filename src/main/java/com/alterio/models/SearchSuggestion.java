/*
 * Keeps a short history of searched users, groups and races in the suggestions_search table. Each
 * save method stamps the entry with the current time, writes it, and then trims the table to the
 * 10 newest rows. getAllSuggestions reads them newest first and removeSuggestion deletes one by
 * its suggestion id. Entries also travel as Parcelables.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;
import com.alterio.models.groups.Group;
import com.alterio.utils.DateHelper;

import java.util.List;

@Table(name = "suggestions_search")
public class SearchSuggestion extends Model implements Parcelable {

    @Column(name = "type")
    private String type;

    /**
     * The unique constraint with REPLACE means searching the same entity again replaces its old
     * row, which gets a fresh date, so the entry moves to the top instead of appearing twice.
     */
    @Column(name = "id_suggestion", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String id_suggestion;

    @Column(name = "name")
    private String name;

    @Column(name = "photo")
    private String photo;

    /**
     * The date is stored as a "yyyy-MM-dd HH:mm:ss" string. That format is fixed-width,
     * zero-padded and puts the largest unit first, so sorting the text with DESC gives newest
     * first.
     */
    @Column(name = "date_")
    private String date;

    @Column(name = "client_code_race")
    private String client_code_race;

    public SearchSuggestion() {
        super();
    }

    /**
     * Reads the six strings in the order writeToParcel writes them, and both methods must change
     * together.
     */
    protected SearchSuggestion(Parcel in) {
        type = in.readString();
        id_suggestion = in.readString();
        name = in.readString();
        photo = in.readString();
        date = in.readString();
        client_code_race = in.readString();
    }

    public String getClient_clode_race() {
        return client_code_race;
    }

    public String getType() {
        return type;
    }

    public String getIdSuggestion() {
        return id_suggestion;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDate() {
        return date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id_suggestion) {
        this.id_suggestion = id_suggestion;
    }

    public void setClient_clode_race(String client_clode_race) {
        this.client_code_race = client_clode_race;
    }

    /**
     * Dates have one-second resolution, so two saves in the same second tie, and their relative
     * order, including which one survives trimming, depends on the database.
     */
    public static void saveSearchSuggestionUser(User user) {
        SearchSuggestion searchSuggestion = new SearchSuggestion();
        searchSuggestion.setId(user.getIdUser());
        searchSuggestion.setPhoto(user.getPhotoThumb());
        searchSuggestion.setName(user.getName());
        searchSuggestion.setType("user");
        searchSuggestion.setDate(DateHelper.getDateNow("yyyy-MM-dd HH:mm:ss"));
        searchSuggestion.save();
        //keep only the 10 most recent suggestions in the table
        cleanTableSuggestions();
    }

    public static void saveSearchSuggestionGroup(Group group) {
        SearchSuggestion searchSuggestion = new SearchSuggestion();
        searchSuggestion.setId(group.idGroup);
        searchSuggestion.setPhoto(group.logo);
        searchSuggestion.setName(group.name);
        searchSuggestion.setType("group");
        searchSuggestion.setDate(DateHelper.getDateNow("yyyy-MM-dd HH:mm:ss"));
        searchSuggestion.save();
        //keep only the 10 most recent suggestions in the table
        cleanTableSuggestions();
    }

    /**
     * Unlike the group variant, this one also stores the group's clientCode, and it tags the row
     * "race".
     */
    public static void saveSearchSuggestionRace(Group group) {
        SearchSuggestion searchSuggestion = new SearchSuggestion();
        searchSuggestion.setId(group.idGroup);
        searchSuggestion.setPhoto(group.logo);
        searchSuggestion.setName(group.name);
        searchSuggestion.setClient_clode_race(group.clientCode);
        searchSuggestion.setType("race");
        searchSuggestion.setDate(DateHelper.getDateNow("yyyy-MM-dd HH:mm:ss"));
        searchSuggestion.save();
        //keep only the 10 most recent suggestions in the table
        cleanTableSuggestions();
    }

    public static List<SearchSuggestion> getAllSuggestions(){
        return new Select()
                .from(SearchSuggestion.class)
                .orderBy("date_ DESC")
                .execute();
    }

    /**
     * Matches on id_suggestion, the entity id stored by the save methods, not on the table's row
     * Id. The value is passed as a bound parameter.
     */
    public static void removeSuggestion(String idSuggestion){

        new Delete()
                .from(SearchSuggestion.class).where("id_suggestion =?",idSuggestion)
                .execute();
    }

    /**
     * Selects the 10 newest rows and joins their row ids from getId() into a list, for example
     * "3,7,9". It then deletes every row whose Id is not in that list. An empty table skips the
     * delete, and any exception is printed and sent to Crashlytics instead of reaching the save
     * method.
     */
    private static void cleanTableSuggestions(){
        try{
            List<SearchSuggestion> searchSuggestions = new Select().from(SearchSuggestion.class).orderBy("date_ DESC")
                    .limit(10)
                    .execute();

            if(searchSuggestions != null && searchSuggestions.size() >0){
                String ids = "";
                for(SearchSuggestion searchSuggestion : searchSuggestions){
                    if(!ids.isEmpty()){
                        ids += ",";
                    }
                    ids += searchSuggestion.getId();
                }

                new Delete().from(SearchSuggestion.class).where("Id NOT IN (" + ids + ")").execute();
                Log.d("ACTIVE ANDROID","table SearchSuggestion cleaned correctly");
            }

        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id_suggestion);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(date);
        dest.writeString(client_code_race);
    }

    public static final Creator<SearchSuggestion> CREATOR = new Creator<SearchSuggestion>() {
        @Override
        public SearchSuggestion createFromParcel(Parcel in) {
            return new SearchSuggestion(in);
        }

        @Override
        public SearchSuggestion[] newArray(int size) {
            return new SearchSuggestion[size];
        }
    };
}
