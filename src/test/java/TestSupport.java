import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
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

    /**
     * Robolectric with httpclient's own org.apache.http, in place of the few classes that android-all holds. Every
     * test class runs it: Robolectric reuses one sandbox whatever packages it leaves alone.
     */
    public static class HttpClientRunner extends RobolectricTestRunner {
        public HttpClientRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }
}
