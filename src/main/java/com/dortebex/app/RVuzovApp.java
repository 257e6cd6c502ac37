package com.dortebex.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.amplitude.api.Amplitude;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.UpdateClientMessage;
import com.dortebex.app.api.messages.user.LogoutMessage;
import com.dortebex.app.db.dao.ClientDao;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.notification.ChatNotification;

import java.util.Locale;

public class RVuzovApp extends Application {

    /**
     * Null until onCreate runs; set once per process.
     */
    private static RVuzovApp context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext() returns the application from here on.
        context = this;
        ChatNotification.register();
    }

    public static RVuzovApp getContext() {
        return context;
    }

    /**
     * Gives this install its client id and push token when it has none yet and tells the server
     * about the client.
     */
    public void startClient() {
        // The first call creates the client (with a new id) when there is none
        ClientDao.getInstance().getClient();
        String token = ClientDao.getInstance().getToken();
        if (token.isEmpty()) {
            // No push token: a new local id is used
            token = DbUtil.getNewUid();
            ClientDao.getInstance().saveToken(token);
        }

        // Stays null when the package can't be found; the client update is still sent.
        String version = null;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("RVuzovApp", "startClient#error: " + e.getMessage());
        }
        Api.sendMessage(new UpdateClientMessage("android", Build.VERSION.RELEASE, version,
                Locale.getDefault().getLanguage(), ClientDao.getInstance().getClient().getId(), token));
    }

    /**
     * Signs out on the server and wipes the local data and settings, all but the server address.
     */
    public void logout() {
        // Sent before the database is cleared: sync reads the pool and the client id on this
        // thread, so the logout goes out under the current client.
        Api.sendMessage(new LogoutMessage());
        DbUtil.clearDb();
        // Read before the preferences are cleared and written back after, so logout keeps the
        // chosen server.
        String serverUrl = PrefUtil.getString(this, Api.PREF_SERVER_URL, Api.DEFAULT_SERVER_URL);
        PrefUtil.clearPreferences(this);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Api.PREF_SERVER_URL, serverUrl).apply();
    }

    /**
     * Reports that a screen (one of Screens' names) was shown.
     */
    public void sentScreen(String screenName) {
        // The screen name is used as the event name as it stands.
        Amplitude.getInstance().logEvent(screenName);
    }
}
