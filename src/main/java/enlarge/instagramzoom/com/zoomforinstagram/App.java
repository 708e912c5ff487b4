/*
 * Runs before any activity or service starts. onCreate fills the static context and initialises
 * Realm, so ConnectivityReceiver and RealmController work only after it has run.
 */
package enlarge.instagramzoom.com.zoomforinstagram;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * Opens Realm's default store for every screen and the service, and keeps the application context
 * for code that has no activity at hand.
 */
public class App extends Application {
    /**
     * Null until onCreate runs; getmContext hands it out unchanged.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Realm.init(this);
    }

    public static Context getmContext() {
        return mContext;
    }
}
