// Stand-in for the ad-tracking SDK (not rebuilt here): it logs what it is given.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
    private static final String TAG = "PartyTrackSDK";

    public static void start(Context context, int appId, String appKey) {
        Log.i(TAG, "start app=" + appId + " key=" + appKey);
    }

    public static void payment(String itemName, float price, String currency, int count) {
        Log.i(TAG, "payment " + itemName + " " + price + " " + currency + " " + count);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "debug=" + debug);
    }
}
