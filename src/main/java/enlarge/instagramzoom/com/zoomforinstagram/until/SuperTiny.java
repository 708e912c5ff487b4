/*
 * One private preferences file, "super_tiny", holds boolean flags such as whether the service is
 * on.
 */
package enlarge.instagramzoom.com.zoomforinstagram.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store over the app's SharedPreferences; a key never set reads false.
 */
public class SuperTiny {
    private SharedPreferences preferences;

    public SuperTiny(Context context) {
        preferences = context.getSharedPreferences("super_tiny", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
