import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** What the tests share: the device, the logs the stand-ins write, and waiting on the app's own threads. */
public class TestSupport {

    static void setDevice(Context context, String deviceId, String simSerial) {
        for (Context c : new Context[] {context, context.getApplicationContext()}) {
            shadowOf(c.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
            shadowOf(c.getSystemService(TelephonyManager.class)).setSimSerialNumber(simSerial);
        }
    }

    static int countLogs(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    static void assertLogged(String tag, String... texts) {
        for (String text : texts) {
            assertTrue(tag + " should log " + text + " in " + ShadowLog.getLogsForTag(tag), countLogs(tag, text) > 0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
