import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadows every test uses (robolectric.properties lists them). */
public class TestShadows {

    /** Plays the native game's side of Metaps' callback: keeps each (transId, resp). */
    @Implements(className = "Metaps", isInAndroidSdk = false)
    public static class NativeMetaps {
        public static final List<String> calls = new CopyOnWriteArrayList<String>();

        @Implementation
        protected static void metaps_native_onResponseCodeCallback(long transId, int resp) {
            calls.add(transId + ":" + resp);
        }
    }
}
