/*
 * Holds one user profile and keeps it in three forms: Jackson maps it from server JSON by the
 * @JsonProperty keys, ActiveAndroid stores the @Column fields in the user table, and Parcelable
 * copies it between Android components. A static instance holds the logged-in user for the whole
 * app; getInstance, setInstanceUserLogged and clear all read or replace that one shared object.
 * Several getters build state on first use: getData, getServicesList and getMainLocation create
 * empty defaults, getSortName and getFirstName cache short names, and getRecordByType builds a
 * lookup map from records. The parcel constructor and writeToParcel must handle the same fields in
 * the same order.
 */
package com.alterio.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;
import com.alterio.helper.TextHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.groups.UserGroup;
import com.alterio.models.profile.MonthHistory;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "user")
public class User extends Model implements Parcelable {

	/**
	 * Log tag passed to LogUtils when buildFromJson fails to map the JSON.
	 */
	static final String TAG = "User";

	public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    /**
     * isMale accepts these one-letter codes as well as the full words above.
     */
    public static final String GENDER_MALE_ABREV = "m";
    public static final String GENDER_FEMALE_ABREV = "f";

    /**
     * Raw unit values as stored; getDistanceUnitDisplay lowercases the mile code to "m" for the UI
     * and leaves "km" as it is.
     */
    public static final String DISTANCE_UNIT_MILE = "M";
    public static final String DISTANCE_UNIT_KM = "km";

    /**
     * Unique column with REPLACE, so saving a row whose id_user already exists replaces that row
     * instead of adding a second one.
     */
    @JsonProperty("id")
    @Column(name = "id_user", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String idUser = "";

    /**
     * Filled from JSON only: it has no column and is not parcelled, so it is lost after a database
     * load or a parcel round trip.
     */
    @JsonProperty("value_display")
    public String valueDisplay;
    @JsonProperty("height")
    @Column(name = "height")
    public String height;
    @JsonProperty("weight")
    @Column(name = "weight")
    public String weight;

    /**
     * Has no mapping annotation, no column and no parcel slot, so it only holds what code sets on
     * this object directly.
     */
    public ArrayList<MonthHistory> historyStatistics;

    @JsonProperty("photo")
    @Column(name = "photo")
    private String photo = "";

    @JsonProperty("email")
    @Column(name = "email")
    private String email = "";

    private String password = "";

    @JsonProperty("name")
    @Column(name = "name")
    private String name = "";

    /**
     * getData replaces a null value here with an empty UserData, so readers going through the
     * getter never see null.
     */
    @JsonProperty("data")
    @Column(name = "user_data", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private UserData data = new UserData();

    @JsonProperty("gender")
    @Column(name = "gender")
    private String gender = "";

    @JsonProperty("dob")
    @Column(name = "dob")
    private String dob = "";

    @JsonProperty("city")
    @Column(name = "city")
    private String city = "";

    @JsonProperty("country")
    @Column(name = "country")
    private String country = "";

    @JsonProperty("unit")
    @Column(name = "unit")
    private String distanceUnit = "";

    @JsonProperty("suggestion")
    @Column(name = "suggestion")
    private String suggestion = "";

    @JsonProperty("description")
    @Column(name = "description")
    private String description = "";

	@Column(name = "isFollowInfoInitialized")
    private boolean isFollowInfoInitialized;

    /**
     * Cache filled by getSortName. Because it is a column, a saved value is reused after reload;
     * it is not parcelled, so it is recomputed after a parcel round trip.
     */
    @Column(name = "name_shorted")
    private String name_shorted;
    
    /**
     * Cache filled by getFirstName; it is stored as a column but not parcelled, just like
     * name_shorted.
     */
    @Column(name = "first_name")
    private String first_name;

	/**
	 * Not stored, not parcelled and not mapped by an annotation, so the flag only lasts as long as
	 * this object in memory.
	 */
	private boolean isComplete; 

    /**
     * Both follow lists are kept out of JSON and are filled through their setters or addFollowing
     * and removeFollowing; they are parcelled but have no column.
     */
    @JsonIgnore
    private ArrayList<User> followersList = new ArrayList<>();

    @JsonIgnore
    private ArrayList<User> followingList = new ArrayList<>();

    @JsonProperty("records")
    @Column(name = "records" ,onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private ArrayList<Record> records = new ArrayList<>();



    /**
     * Built from records by initRecordsMap the first time getRecordByType finds it null or empty.
     * setRecords does not touch it, so a map that is already built keeps the records it held when
     * it was built.
     */
    @JsonIgnore
    private HashMap<String, Record> recordsMap = new HashMap<>(); // generated map for records

    @JsonProperty("services")
    @Column(name = "services" ,onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    public ArrayList<ServiceAppRunning> services = new ArrayList<>(); //list of services connected to user

    @JsonProperty("user_excellence_groups")
    @Column(name = "user_excellence_groups")
    public ArrayList<UserGroup> userExcellenceGroups= new ArrayList<>();


    @JsonProperty("photo_thumb")
    @Column(name = "photo_thumb")
    private String photoThumb;

    @JsonProperty("registeredDate")
    @Column(name = "registered_date" ,onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private TimezoneDate registeredDate;

    @JsonProperty("locationName")
    @Column(name = "locationName")
    private String locationName;

    @JsonProperty("age")
    @Column(name = "age")
    private int age;

    @JsonProperty("totalRuns")
    @Column(name = "total_runs")
    private int totalRuns;

    @JsonProperty("following")
    @Column(name = "following")
	private int followingCount;

    @JsonProperty("followers")
    @Column(name = "followers")
    private int followersCount;

    @JsonProperty("isFollowing")
    @Column(name = "isFollowing")
    private boolean isFollowing;



    /**
     * Only the first entry of this list is ever read or written, by areNotificationsEnabled and
     * setNotificationsEnabled.
     */
    @JsonProperty("notification_settings")
    @Column(name = "notification_settings")
    private List<NotificationSetting> notificationsSettings;

    @JsonProperty("mainLocation")
    @Column(name = "main_location", onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE)
    private PlaceLocation mainLocation;

    @JsonProperty("privacyOptions")
    @Column(name = "privacy_options")
    private String privacyOptions;

    /**
     * Comes from JSON and is parcelled, but has no column, so a User loaded from the database does
     * not have it.
     */
    @JsonProperty("privacySettings")
    private PrivacySettings privacySettings;


    @JsonProperty("userStatusCount")
    @Column(name = "userStatusCount")
    private int userStatusCount;

    @JsonProperty("duelStateWaitCount")
    @Column(name = "duelStateWaitCount")
    private int duelStateWaitCount;

    @JsonProperty("duelArchivedResolvedStateCount")
    @Column(name = "duelArchivedResolvedStateCount")
    private int duelArchivedResolvedStateCount;

    @JsonProperty("isPremium")
    @Column(name = "isPremium")
    private boolean isPremium;

    @JsonProperty("handle")
    @Column(name = "handle")
    private String handle_unique;

    @JsonProperty("duelProposal")
    private DuelProposal duelProposal;

    @JsonProperty("locale")
    private String locale;

    @JsonProperty("show_rate_app_popup")
    @Column(name = "show_rate_app_popup")
    private boolean show_rate_app_popup;

    @JsonProperty("email_validated")
    @Column(name = "email_validated")
    private boolean email_validated;

    @JsonProperty("wonDuelsCount")
    @Column(name = "wonDuelsCount")
    public int wonDuelsCount;

    @JsonProperty("lostDuelsCount")
    @Column(name = "lostDuelsCount")
    public int lostDuelsCount;

    @JsonProperty("socialNetworks")
    public ArrayList<SocialNetwork> socialNetworks;


    /**
     * Both fields are unique columns with REPLACE, so saving a value that matches an existing row
     * replaces that row.
     */
    @JsonProperty("ABTestVariants")
    @Column(name = "test_variants_user_logged", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public ABTestVariants abTestVariants;


    @JsonProperty("knowledge")
    @Column(name = "knowledge_user_logged", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public KnowledgeUser knowledge;

    /**
     * Set only from JSON; this class has no accessor for it, and it is neither stored nor
     * parcelled.
     */
    @JsonProperty("new_user")
    private boolean is_new_user;

    /**
     * Both blocking flags come from JSON and are parcelled, but they have no column.
     */
    @JsonProperty("isBlockingMe")
    public boolean isBlockingMe;

    @JsonProperty("IamBlocking")
    public boolean IamBlocking;

    @JsonProperty("influencerScore")
    @Column(name = "influencerScore")
    public int influencerScore;


    // Constructor
    public User() {
    }

    // Used for creating user logged instance
    @Deprecated
    static User instance;
    /**
     * Creates an empty User on the first call and returns that same object on later calls, until
     * setInstanceUserLogged or clear swaps it.
     */
    public static User getInstance() {
        if(instance == null){
            instance = new User();
        }
        return instance;
    }
    /**
     * Replaces the shared instance. Passing null makes the next getInstance call create a new
     * empty User.
     */
    public static void setInstanceUserLogged(User user) {
        instance = user;
    }

    // Methods
	public static User buildFromJson(JSONObject alterioUser){
		// Turns the JSONObject back into text and maps it with objectOrThrow; any exception is
		// logged and turned into a null return, so callers must check the result for null.
		try{
			return JacksonMapper.objectOrThrow(alterioUser.toString(), User.class);
		} catch (Exception e){
			LogUtils.LOGE(TAG, "Mapping USer ", e);
			return null;
		}
	}

    public void updateUserData(JSONObject userData) {
        // This empty UserData is overwritten right away by the mapped result on the next line.
        this.data = new UserData();
        this.data = JacksonMapper.object(userData.toString(), UserData.class);
    }
    /**
     * Stores the reference as given; a null here is allowed because getData recreates an empty
     * UserData when asked.
     */
    public void updateUserData(UserData userData) {
        this.data = userData;
    }

    public UserData getData(){
        if(this.data == null){
            this.data = new UserData();
        }
        return this.data;
    }
	
    public int getDuelArchivedResolvedStateCount()
    {
        return duelArchivedResolvedStateCount;
    }

    /**
     * Although this is an instance method, it only resets the static shared instance to a new
     * empty User; the object it is called on keeps its fields.
     */
    public void clear() {
        instance = new User();
    }

    public void setId(String id) {

        this.idUser = id;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getEmail() {

        return email;
    }

    public void setEmail(String email) {

        this.email = email;
    }

    public String getName() {
        if(TextUtils.isEmpty(name)){
            return "";
        }
        return name;
    }

    public String getSortName(){
        // The cached value wins, so once name_shorted is set, a later setName does not change what
        // this method returns.
        if(!TextUtils.isEmpty(name_shorted)){
            return name_shorted;
        }
        if(TextUtils.isEmpty(name)){
            return "";
        }
        String autocompleteName = name;
        // keep the name up to its second space
        int index = TextHelper.nthIndexOf(name,  " ", 2);
        // With -1 the whole name is kept; otherwise the name is cut just before the space that
        // nthIndexOf found, and the result is cached for later calls.
        if(index != -1) {
            autocompleteName = name.substring(0, index);
        }
        this.name_shorted = autocompleteName;
        return autocompleteName;
    }

    public String getFirstName(){
		// The empty-name check runs before the cache check, so an empty name returns "" even when
		// first_name already holds a value.
		if(TextUtils.isEmpty(name)){
			return "";
		}
		if(!TextUtils.isEmpty(first_name)){
			return first_name;
		}
		String autocompleteName = name;
		// Example: "Ana Maria Lopez" gives index 3 and the result "Ana"; a single word such as
		// "Ana" gives -1 and is kept whole.
		int index = name.indexOf(" ");
		if(index != -1) {
			autocompleteName = name.substring(0, index);
		}
		this.first_name = autocompleteName;
		return autocompleteName;
	}

    public String getLocationName() {
        return locationName;
    }

    public String getDescription() {
        // Only the returned value goes through cleanTextWithNull; the stored description stays as
        // it was set.
        return TextHelper.cleanTextWithNull(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMale(){

        // Only "female" or "f" return false; null, "", "male" and any other value count as male.
        // TextUtils.equals accepts null on either side.
        if(TextUtils.equals(User.GENDER_FEMALE, gender)
                || TextUtils.equals(gender, User.GENDER_FEMALE_ABREV)){
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    public String getGender() {
        // Writes the cleaned value back into the field, so later reads and saves see the cleaned
        // gender, not only this call's result.
        this.gender = TextHelper.cleanTextWithNull(this.gender);
        if(TextUtils.isEmpty(gender))
            return "";

        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public int getAge() {
        return age;
    }

    public void setPrivacyOptions(String privacyOptions) {
        this.privacyOptions = privacyOptions;
    }

    public String getPrivacyOptions() {
        return privacyOptions;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDistanceUnit() {
        // Turns null into "", so callers such as getDistanceUnitDisplay can call equals on the
        // result without a null check.
        return (this.distanceUnit != null) ? this.distanceUnit : "";
    }

    /**
     * Makes sure unit is in a way to be presented to user on UI
     */
    public String getDistanceUnitDisplay(Context context){
        String unit = getDistanceUnit();

        // Example: "km" stays "km" and "M" becomes "m"; any other stored value, including "", is
        // returned unchanged.
        if(unit.equals(DISTANCE_UNIT_KM)){
            unit = DISTANCE_UNIT_KM;
        } else if(unit.equals(DISTANCE_UNIT_MILE)){
            unit = DISTANCE_UNIT_MILE.toLowerCase();
        }
        return unit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegisteredDate(){
        if(registeredDate == null){
            return "";
        }
        // Returns "" when no date is set; otherwise the text comes from TimezoneDate's own
        // formatting.
        return registeredDate.getFormattedDate();
    }


	public @NonNull ArrayList<ServiceAppRunning> getServicesList(){

        // Creates and stores an empty list when needed, which is what lets this method keep its
        // @NonNull promise.
        if(this.services == null){
            this.services = new ArrayList<>();
        }
		
		return this.services;
	}
	
	public void setServicesList(ArrayList<ServiceAppRunning> services){
	
		this.services = services;
	}

    public int getServicesCount() {
        // Returns 0 for a null list without creating one, unlike getServicesList.
        if(services != null){
            return services.size();
        }
        return  0;
	}

    public int getFollowingCount()
    {
        return followingCount;
    }

    public int getFollowersCount()
    {
        return followersCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowingCount(int followingCount)
    {
        this.followingCount = followingCount;
    }

    public void setFollowersCount(int followersCount)
    {
        this.followersCount = followersCount;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    @JsonIgnore
    public void setFollowingList(ArrayList<User> followingList) {
        this.followingList = followingList;
    }

    @JsonIgnore
    public void setFollowerList(ArrayList<User> followersList) {
        this.followersList = followersList;
    }

    @JsonIgnore
    public ArrayList<User> getFollowingList() {
        return followingList;
    }

    @JsonIgnore
    public ArrayList<User> getFollowerList()
    {
        return followersList;
    }

    // add followers
    public void incrementFollowers() {
        this.followersCount++;
    }


    // remove followers
    public void decrementFollowers() {
        this.followersCount--;
        // Clamps at zero: a count of 0 goes to -1 and is then reset to 0, so repeated unfollows
        // never go negative.
        if (this.followersCount < 0) {
            this.followersCount = 0;
        }
    }


    // Increments the following count by one
    public void incrementFollowing() {
        // There is no upper bound; this count and the following list are updated separately, so
        // callers must keep them in step.
        this.followingCount++;
    }


    // Decrements the following count by one, never below zero
    public void decrementFollowing() {
        this.followingCount--;
        if (this.followingCount < 0) {
            this.followingCount = 0;
        }
    }

    public void removeFollowing(String userId) {
        int elementIndexToRemove = -1;
        // Scans the whole list and keeps the last matching index, so when an id appears twice only
        // its last entry is removed. Each entry must return a non-null id. followingCount is not
        // changed here.
        for (int i = 0; i < followingList.size(); i++) {
            if (followingList.get(i).getIdUser().equals(userId)) {
                elementIndexToRemove = i;
            }
        }
        if (elementIndexToRemove != -1) {
            followingList.remove(elementIndexToRemove);
        }
    }

    public void addFollowing(User userToFollow) {
        // Appends without checking for an existing entry and leaves followingCount unchanged.
        followingList.add(userToFollow);
    }

    public void setComplete(boolean complete)
    {
        this.isComplete = complete;
    }

    public boolean isComplete()
    {
        return isComplete;
    }

    public void setFollowInitialized(boolean followInitialized)
    {
        this.isFollowInfoInitialized = followInitialized;
    }

    public boolean isFollowInfoInitialized()
    {
        return isFollowInfoInitialized;
    }

    public int getTotalRuns() {
        return totalRuns;
    }

    public boolean areNotificationsEnabled()
    {
        // Reports false when no settings exist; otherwise only the first setting's flag counts.
        if (notificationsSettings == null || notificationsSettings.size() == 0) {
            return Boolean.FALSE;
        }
        return notificationsSettings.get(0).enabled;
    }

    public void setNotificationsEnabled(boolean isEnabled)
    {
        // Creates the list and a default first setting when they are missing, so the write below
        // always has an entry to update.
        if (notificationsSettings == null) {
            notificationsSettings = new ArrayList<>();
        }
        if (notificationsSettings.size() == 0) {
            notificationsSettings.add(new NotificationSetting());
        }
        notificationsSettings.get(0).enabled = isEnabled;
        // Saves the first setting through its own save(); the list itself is not saved here.
        notificationsSettings.get(0).save();
    }


	public List<Record> getRecords()
	{
		return records;
	}

	public void setRecords(ArrayList<Record> records)
	{
		this.records = records;
	}



	public void setNotificationsSettings(List<NotificationSetting> notificationsSettings)
	{
		this.notificationsSettings = notificationsSettings;
	}

    public void setAge(int age) {
        this.age = age;
    }

    public List<NotificationSetting> getNotificationSetting() {
        return notificationsSettings;
    }

    public @NonNull Record getRecordByType(@NonNull String type) {
        // The map is rebuilt whenever it is null or empty, so when records is empty the rebuild
        // runs on every call.
        if (recordsMap == null || recordsMap.isEmpty()) {
            initRecordsMap();
        }
        // An unknown type gets a new Record that is not put into the map, so changes to it are not
        // seen by later calls.
        if (!recordsMap.containsKey(type)) {
            return new Record();
        }
        return recordsMap.get(type);
    }

    private void initRecordsMap() {
        recordsMap = new HashMap<>();
        // Keyed by getName(); when two records share a name, the later one in the list replaces
        // the earlier one.
        for (Record record : records) {
            recordsMap.put(record.getName(), record);
        }
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public boolean hasServices() {
        return services != null && services.size() > 0;
    }

    public PlaceLocation getMainLocation() {
        // Creates and stores an empty PlaceLocation, so the result is never null and later writes
        // go to this user's location.
        if (this.mainLocation == null) {
            this.mainLocation = new PlaceLocation();
        }
        return this.mainLocation;
    }
    public void setMainLocationAddress(String address) {
        if (this.mainLocation == null) {
            this.mainLocation = new PlaceLocation();
        }
        this.mainLocation.addressRaw = address;
    }

    public String getMainLocationAddress() {
        // Unlike getMainLocation, this reads without creating anything and returns "" when either
        // the location or its address is missing.
        if (this.mainLocation == null) {
            return "";
        }
        if (this.mainLocation.addressRaw == null) {
            return "";
        }
        return this.mainLocation.addressRaw;
    }


    public static User getUserLogged() {
        // Reads the UserLogged row flagged with is_user_logged = 1 and casts it to User; it does
        // not read or change the static shared instance.
        return (User) new Select().from(UserLogged.class).where("is_user_logged = 1").executeSingle();
    }


    public boolean isPremium() {
        return isPremium;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public int getUserStatusCount()
    {
        return userStatusCount;
    }

    public int getDuelStateWaitCount() {
        return duelStateWaitCount;
    }

    public String getHandle() {
        return handle_unique;
    }

    public void setHandle(String handle) {
        this.handle_unique = handle;
    }

    public DuelProposal getDuelProposal() {
        return duelProposal;
    }

    public void setPhotoThumb(String photoThumb) {
        this.photoThumb = photoThumb;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isShow_rate_app_popup() {
        return show_rate_app_popup;
    }

    public boolean isEmail_validated() {
        return email_validated;
    }

    public void setEmail_validated(boolean email_validated) {
        this.email_validated = email_validated;
    }

    public void setShow_rate_app_popup(boolean show_rate_app_popup) {
        this.show_rate_app_popup = show_rate_app_popup;
    }


    public PrivacySettings getPrivacySettings() {
        return privacySettings;
    }

    public void setPrivacySettings(PrivacySettings privacySettings) {
        this.privacySettings = privacySettings;
    }

    //region HELPERS FOR CURRENT USER
    public boolean isOnboardingB(){
        // Reports false when no A/B test variants were loaded.
        return abTestVariants != null && abTestVariants.isOnboardingB();
    }

    public boolean haveFavoriteAppsKnowledge(){
        return knowledge != null && knowledge.haveFavoriteAppsKnowledge();
    }

    public ArrayList<String> getFavoriteApps(){
        // Returns a new empty list that is not stored, so adding to it does not change knowledge.
        if (knowledge == null){
            return new ArrayList<String>();
        }
        return knowledge.getApps();
    }

    public int getCountFavoriteApps(){
        return getFavoriteApps().size();
    }

    public boolean shouldViewsAddFavoriteApps(){
        // True only while no service apart from Alterio is connected.
        return ServiceAppRunning.getAllServiceAppRunningExcludeAlterio().size() == 0;
    }

    public ArrayList<SocialNetwork> getSocialNetworks() {
        return this.socialNetworks;
    }

    public boolean canAddService(){
        // Premium users can always add a service. Others can only while no service apart from
        // Alterio is connected.
        return this.isPremium || ServiceAppRunning.getAllServiceAppRunningExcludeAlterio().size() == 0;
    }

    public boolean alreadyGetTrial(){
        // True only when knowledge exists and its tags contain "excellenceTrial".
        boolean isTrial = knowledge != null && knowledge.getTags().size() > 0
                && knowledge.getTags().contains("excellenceTrial");

        return isTrial;
    }

    public String getQueryParams(){
        // Returns "" when knowledge is missing; otherwise knowledge supplies the query string.
        if (this.knowledge == null){
            return "";
        }
        return this.knowledge.getQueryParams();
    }

    public boolean hasDefaultImageProfile(){
        // A missing photo, or one whose address contains the fixed default-image path, counts as
        // the default image.
        return TextUtils.isEmpty(this.photo) || this.photo.contains("amazonaws.com/example-bucket/images/default_photo.png");
    }
    //endregion

    //region MARKETING
    public static String getAndroidQueryParams(String query_params){
        // Example: "a=1" becomes {"AndroidQueryParams":"a=1"}. If put throws, the trace is printed
        // and the JSON text of the object built so far is returned.
        JSONObject analyticsJsonObject = new JSONObject();
        try {
            analyticsJsonObject.put("AndroidQueryParams", query_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return analyticsJsonObject.toString();
    }

    private int getInfluencerScore(){
        return this.influencerScore;
    }

    public boolean isInfluencer(){
        // A score of 0 or below means not an influencer; only a positive score counts.
        return getInfluencerScore() > 0;
    }
    //endregion

    //region PARCELABLE

    // Parcelling part
    protected User(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them, so a new field must be
        // added at the same place in both methods. valueDisplay, historyStatistics, name_shorted,
        // first_name, isComplete, recordsMap and is_new_user are not parcelled and keep their
        // defaults, and getRecordByType rebuilds recordsMap when it is needed.
        idUser = in.readString();
        data = in.readParcelable(UserData.class.getClassLoader());
        photo = in.readString();
        photoThumb = in.readString();
        email = in.readString();
        password = in.readString();
        name = in.readString();
        gender = in.readString();
        dob = in.readString();
        city = in.readString();
        country = in.readString();
        distanceUnit = in.readString();
        registeredDate = in.readParcelable(TimezoneDate.class.getClassLoader());
        suggestion = in.readString();
        description = in.readString();
        locationName = in.readString();
        age = in.readInt();
        totalRuns = in.readInt();
        followingCount = in.readInt();
        followersCount = in.readInt();
        // Each boolean travels as one byte, written as 1 or 0, and any non-zero byte reads back as
        // true.
        isFollowing = in.readByte() != 0;
        notificationsSettings = in.createTypedArrayList(NotificationSetting.CREATOR);
        mainLocation = in.readParcelable(PlaceLocation.class.getClassLoader());
        // Uses this class's own CREATOR, so nested users are rebuilt by this same constructor,
        // along with their own follow lists.
        followersList = in.createTypedArrayList(CREATOR);
        followingList = in.createTypedArrayList(CREATOR);
        records = in.createTypedArrayList(Record.CREATOR);
        services = in.createTypedArrayList(ServiceAppRunning.CREATOR);
        privacyOptions = in.readString();
        privacySettings = in.readParcelable(PrivacySettings.class.getClassLoader());
        userStatusCount = in.readInt();
        duelStateWaitCount = in.readInt();
        duelArchivedResolvedStateCount = in.readInt();
        isPremium = in.readByte() != 0;
        handle_unique = in.readString();

        duelProposal = in.readParcelable(DuelProposal.class.getClassLoader());

        locale = in.readString();
        show_rate_app_popup = in.readByte() != 0;
        email_validated = in.readByte() != 0;

        socialNetworks = in.createTypedArrayList(SocialNetwork.CREATOR);
        abTestVariants = in.readParcelable(ABTestVariants.class.getClassLoader());
        knowledge = in.readParcelable(KnowledgeUser.class.getClassLoader());

        userExcellenceGroups = in.createTypedArrayList(UserGroup.CREATOR);
        isBlockingMe = in.readByte() != 0;
        IamBlocking  = in.readByte() != 0;
        influencerScore  = in.readInt();
        wonDuelsCount = in.readInt();
        lostDuelsCount = in.readInt();
        height = in.readString();
        weight = in.readString();
        isFollowInfoInitialized = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must match the read at the same position and with the same type in the
        // parcel constructor.
        dest.writeString(idUser);
        dest.writeParcelable(data, flags);
        dest.writeString(photo);
        dest.writeString(photoThumb);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(name);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(distanceUnit);
        dest.writeParcelable(registeredDate, flags);
        dest.writeString(suggestion);
        dest.writeString(description);
        dest.writeString(locationName);
        dest.writeInt(age);
        dest.writeInt(totalRuns);
        dest.writeInt(followingCount);
        dest.writeInt(followersCount);
        dest.writeByte((byte) (isFollowing ? 1 : 0));
        dest.writeTypedList(notificationsSettings);
        dest.writeParcelable(mainLocation, flags);
        dest.writeTypedList(followersList);
        dest.writeTypedList(followingList);
        dest.writeTypedList(records);
        dest.writeTypedList(services);
        dest.writeString(privacyOptions);
        dest.writeParcelable(privacySettings, flags);
        dest.writeInt(userStatusCount);
        dest.writeInt(duelStateWaitCount);
        dest.writeInt(duelArchivedResolvedStateCount);
        dest.writeByte((byte) (isPremium ? 1 : 0));
        dest.writeString(handle_unique);
        dest.writeParcelable(duelProposal, flags);
        dest.writeString(locale);
        dest.writeByte((byte) (show_rate_app_popup ? 1 : 0));
        dest.writeByte((byte) (email_validated ? 1 : 0));

        dest.writeTypedList(socialNetworks);
        dest.writeParcelable(abTestVariants, flags);
        dest.writeParcelable(knowledge, flags);

        dest.writeTypedList(userExcellenceGroups);
        dest.writeByte((byte) (isBlockingMe ? 1 : 0));
        dest.writeByte((byte) (IamBlocking ? 1 : 0));

        dest.writeInt(influencerScore);
        dest.writeInt(wonDuelsCount);
        dest.writeInt(lostDuelsCount);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeByte((byte) (isFollowInfoInitialized ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android calls this to rebuild Users from a parcel; the parcel constructor also uses it for
     * the nested follower and following lists.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    //endregion
}
