/*
 * Reads the active network through App's static context, so it needs App.onCreate to have run
 * first.
 */
package enlarge.instagramzoom.com.zoomforinstagram.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import enlarge.instagramzoom.com.zoomforinstagram.App;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getmContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network at all counts as disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
