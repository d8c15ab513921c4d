package com.alterio.models;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.activeandroid.ActiveAndroid;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.helper.DataBaseHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.utils.FilterUtil;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UnitsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: the single row of user_logged flagged is_user_logged, read back with
 * {@link User#getUserLogged()}. Its connected services are kept in service_app_running.
 */
@Table(name = "user_logged")
public class UserLogged extends User {

    static final String TAG = "UserLogged";

    @Column(name = "is_user_logged")
    private boolean isUserLogged;

    public UserLogged() {
    }

    /**
     * The logged user's distance unit; "km" when there is no user or no unit.
     */
    public static String getUserUnit() {
        User user = getUserLogged();
        if (user == null || TextUtils.isEmpty(user.getDistanceUnit())) {
            return UnitsUtils.UNIT_METRICAL;
        }
        return user.getDistanceUnit();
    }

    public static boolean hasUserLogged() {
        return getUserLogged() != null;
    }

    /**
     * True when the text is the logged user's id or e-mail.
     */
    public static boolean isUserLogged(String idOrEmail) {
        User user = getUserLogged();
        return user != null && idOrEmail != null
                && (idOrEmail.equals(user.getIdUser()) || idOrEmail.equals(user.getEmail()));
    }

    public static boolean isUserLogged(User user) {
        return user != null && isUserLogged(user.getIdUser());
    }

    /**
     * Maps the server's user JSON and stores it as the logged user. Returns null, after logging,
     * when the JSON cannot be mapped.
     */
    public static UserLogged persistLoggedUser(JSONObject jsonUser) {
        try {
            return persist(JacksonMapper.objectOrThrow(jsonUser.toString(), UserLogged.class));
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Persisting user logged", e);
            return null;
        }
    }

    public static UserLogged persistLoggedUser(User user) {
        if (user == null) {
            return null;
        }
        if (user instanceof UserLogged) {
            return persist((UserLogged) user);
        }
        UserLogged userLogged = new UserLogged();
        try {
            for (Field field : User.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(userLogged, field.get(user));
                }
            }
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Copying user logged", e);
            return null;
        }
        return persist(userLogged);
    }

    /**
     * Replaces the stored logged user and its services with this one, in one transaction.
     */
    private static UserLogged persist(UserLogged user) {
        ActiveAndroid.beginTransaction();
        try {
            clearUserLogged();
            Record.saveRecords(user.getRecords());
            DataBaseHelper.saveList(user.getServicesList());
            ABTestVariants.saveTestVariants(user.abTestVariants);
            KnowledgeUser.saveKnowledgeDatabase(user.knowledge);
            user.isUserLogged = true;
            user.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return user;
    }

    /**
     * Reloads the logged user from the server (user/get) and stores it.
     */
    public static void updateUserLoggedDatabase() {
        User user = getUserLogged();
        if (user == null) {
            return;
        }
        UsersApiServer.getUserJsonWithExcludePaths(user.getIdUser(), FilterUtil.getExcludeMapUserLogged(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    persistLoggedUser(new JSONObject(response).getJSONObject("data"));
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "Updating user logged", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    /**
     * Removes the stored logged user and its services.
     */
    public static void clearUserLogged() {
        new Delete().from(UserLogged.class).execute();
        new Delete().from(ServiceAppRunning.class).execute();
    }

    /**
     * Stores a service just connected (the server's service JSON) and adds it to the logged user,
     * in place of one with the same id.
     */
    public static void addUserServiceFromJSON(JSONObject jsonService) {
        if (jsonService == null) {
            return;
        }
        ServiceAppRunning service = ServiceAppRunning.buildFromJSON(jsonService);
        service.save();

        UserLogged user = (UserLogged) getUserLogged();
        if (user != null) {
            ArrayList<ServiceAppRunning> services = user.getServicesList();
            Iterator<ServiceAppRunning> iterator = services.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().idService, service.idService)) {
                    iterator.remove();
                }
            }
            services.add(service);
            user.save();
        }
    }
}
