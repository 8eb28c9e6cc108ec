// Stand-in for the offer-wall SDK's entry point (an ad SDK, not rebuilt here): it logs what it is given.
package net.metaps.sdk;

import android.app.Activity;
import android.util.Log;

public class Factory {
    private static final String TAG = "MetapsFactory";

    public static void initialize(Activity activity, Receiver receiver, String userId, String appId,
            String appKey, int mode) {
        Log.i(TAG, "initialize user=" + userId + " app=" + appId + " mode=" + mode + " receiver=" + receiver);
    }

    public static void runInstallReport() {
        Log.i(TAG, "runInstallReport");
    }

    public static void launchOfferWall(Activity activity, String userName, String scenario) {
        Log.i(TAG, "launchOfferWall user=" + userName + " scenario=" + scenario);
    }
}
