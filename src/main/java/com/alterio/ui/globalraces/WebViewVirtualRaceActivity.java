package com.alterio.ui.globalraces;

import android.net.Uri;
import android.os.Bundle;

import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.ui.WebViewActivity;

/**
 * The web page of a global race in WebViewActivity: its sign-up page (registerUrl) for a race the
 * user has not joined ("typeVirtualRace" "new"), else its landing page. The page gets the race's
 * client code and the user's session, and WebViewActivity adds the user's details to fill the form.
 */
public class WebViewVirtualRaceActivity extends WebViewActivity {

    public static final String EXTRA_GROUP = "group";
    public static final String EXTRA_TYPE_VIRTUAL_RACE = "typeVirtualRace";
    public static final String EXTRA_IS_USER_IN_VIRTUAL_RACE = "isUserInVirtualRace";
    public static final String TYPE_NEW = "new";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Group group = getIntent().getParcelableExtra(EXTRA_GROUP);
        boolean register = TYPE_NEW.equals(getIntent().getStringExtra(EXTRA_TYPE_VIRTUAL_RACE))
                && !getIntent().getBooleanExtra(EXTRA_IS_USER_IN_VIRTUAL_RACE, false);

        getIntent().putExtra(EXTRA_TITLE_WEBVIEW, group.name);
        getIntent().putExtra(EXTRA_URL_WEBVIEW, getUrlWithParameters(register ? group.registerUrl : group.landingUrl, group, register));
        getIntent().putExtra(EXTRA_IS_REGISTER_VIRTUALRACE, register);

        super.onCreate(savedInstanceState);
    }

    private String getUrlWithParameters(String url, Group group, boolean join) {
        Uri.Builder builder = Uri.parse(url).buildUpon().clearQuery();
        builder.appendQueryParameter("join", String.valueOf(join));
        builder.appendQueryParameter("clientCode", group.clientCode);
        builder.appendQueryParameter("token", AppPreferences.getUserLoggedAlterioToken());
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app-version", Utils.getAppVersion(this));
        builder.appendQueryParameter("userId", UserLogged.getUserLogged().getIdUser());
        return builder.build().toString();
    }
}
