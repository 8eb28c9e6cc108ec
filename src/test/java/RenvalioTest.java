/*
 * Drives the Renvalio SDK's login flows against a sign-in server and an app server on loopback.
 * The servers are static, started once for the class, and each test wipes their user and enrolment
 * records. startGame also resets the SDK singleton's initialised flag and client id through
 * reflection, so each test's onCreate starts over. signInWith shows the sign-in dialog and plays
 * the page's redirects. Results arrive on worker threads, so the tests poll through
 * TestSupport.waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.valvizo.linefreecoin.LineFreeCoinActivity;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;
import standin.BeanfunSignInServer;
import tw.com.renvalio.sdk.RenvalioSDK;
import tw.com.renvalio.sdk.idcard.IDCard;
import tw.com.renvalio.sdk.intf.notify.LoginNotify;
import tw.com.renvalio.sdk.manager.EventManager;
import tw.com.renvalio.sdk.openid.LoginBeanfun;
import tw.com.renvalio.sdk.tools.MathUtils;
import tw.com.renvalio.sdk.tools.NetworkUtils;
import tw.com.renvalio.sdk.tools.PreferenceUtils;

/** The Renvalio SDK against the stand-in sign-in service and app server on loopback. */
@RunWith(TestSupport.HttpClientRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS, which the stand-in servers speak
public class RenvalioTest {
    static final AppServer appServer = new AppServer();
    static final BeanfunSignInServer signIn = new BeanfunSignInServer();
    private LineFreeCoinActivity activity;
    /**
     * Callbacks add to this list from worker threads while the test thread removes from it, so a
     * copy-on-write list is used.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<Object[]>();
    private final LoginNotify loginNotify = (code, extra) -> results.add(new Object[] {code, extra});

    @BeforeClass
    public static void startServers() throws Exception {
        // Signing in with token T yields user bf01 with this email.
        signIn.addUser("T", "bf01", "bf01@mail.example");
        appServer.start();
        signIn.start();
    }

    @AfterClass
    public static void stopServers() {
        appServer.stop();
        signIn.stop();
    }

    @Before
    public void startGame() throws Exception {
        Field initialed = RenvalioSDK.class.getDeclaredField("isInitialed");
        initialed.setAccessible(true);
        // The singleton is reused across tests, so clearing isInitialed lets onCreate initialise
        // it again.
        initialed.set(RenvalioSDK.getInstance(), false);
        // Cleared so the waits that follow see the client id being set anew.
        RenvalioSDK.BEANFUN_CLIENTID = null;
        appServer.users.clear();
        appServer.enrolments.clear();
        activity = Robolectric.buildActivity(LineFreeCoinActivity.class).setup().get();
        TestSupport.setDevice(activity, "imei1", null);
        // PreferenceUtils must be initialised before the tests save strings through it.
        PreferenceUtils.init(activity);
    }

    /** Shows the sign-in page as the caller asks, then redirects it as the page does after a sign-in. */
    private void signInWith(String token, Runnable showPage) {
        showPage.run();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView web = page.findViewById(99999);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://tw.openid.beanfun.com/openid/Help");
        // Moving to a help page does not close the dialog; only the success redirect below
        // completes the sign-in.
        assertTrue(page.isShowing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "beanfun://oauth/success?access_token=" + token);
    }

    private Object[] nextResult() throws Exception {
        TestSupport.waitFor(() -> !results.isEmpty());
        // Results are taken oldest first, so each call returns the next callback in the order it
        // arrived.
        return results.remove(0);
    }

    @Test
    public void billingLoginStartsTheSdk() throws Exception {
        // A uid saved before login is what IDCard reports afterwards.
        PreferenceUtils.saveString("uid", "u9");
        assertEquals(0, new TWRenvalioBilling().TWRenvalioBillingLogin());
        TestSupport.waitFor(() -> "YOUR_BEANFUN_CLIENT_ID".equals(RenvalioSDK.BEANFUN_CLIENTID));
        assertNotNull(TWRenvalioBilling.notifyHandle);
        assertEquals("u9", IDCard.instance().getUid());
        TestSupport.assertLogged("GoogleAnalytics", "screen=com.valvizo.linefreecoin.LineFreeCoinActivity", "session=start");
        // onStop ends the analytics session that the login started.
        RenvalioSDK.getInstance().onStop();
        TestSupport.assertLogged("GoogleAnalytics", "session=stop");
    }

    @Test
    public void beanfunEventLoginEnrolsTheUserOnce() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        RenvalioSDK.getInstance().onCreate(Robolectric.buildActivity(LineFreeCoinActivity.class).setup().get(), null, null, null);
        // The second onCreate, for the test's activity, installs the listener that records event
        // codes.
        RenvalioSDK.getInstance().onCreate(activity, null, (code, extra) -> events.add(code), null);
        TWRenvalioBilling billing = new TWRenvalioBilling();
        signInWith("unknown", billing::TWRenvalioBeanfunLogin);
        TestSupport.waitFor(() -> events.contains(39999)
                && TestSupport.countLogs("GetUserInfoRunnable", "login beanfun exception") == 1);
        assertFalse(billing.TWRenvalioIsJoinBeanfun());

        signInWith("T", billing::TWRenvalioBeanfunLogin);
        // The page loaded is URL_LOGIN filled in with the client id.
        assertEquals(String.format(LoginBeanfun.URL_LOGIN, "YOUR_BEANFUN_CLIENT_ID"),
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(99999)).getLastLoadedUrl());
        TestSupport.waitFor(() -> events.contains(30000) && appServer.enrolments.size() == 1
                && "登記活動成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(billing.TWRenvalioIsJoinBeanfun());
        assertEquals("bf01", appServer.enrolments.get(0).get("beanfunId"));
        assertEquals("imei1", appServer.enrolments.get(0).get("imei"));
        // The enrolment holds the signed-in id, the device id set in startGame and the app's
        // package name.
        assertEquals("com.valvizo.signal", appServer.enrolments.get(0).get("productCode"));
        // The analytics label joins device id and beanfun id: "imei1-bf01".
        TestSupport.assertLogged("GoogleAnalytics", "label=imei1-bf01");

        billing.TWRenvalioBeanfunLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the user has joined, a further login call leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventLoginFailureReports39999() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        RenvalioSDK.getInstance().onCreate(activity, null, null, null);
        // A login result of 10001 is reported to the listener as 39999, along with the failure
        // toast.
        new EventManager(activity, (code, extra) -> events.add(code)).loginResult(10001, null);
        TestSupport.waitFor(() -> events.contains(39999) && "登記活動失敗".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startEnrolsABeanfunIdThatHasNotJoined() throws Exception {
        PreferenceUtils.saveString("openIdbeanfun", "bf02");
        PreferenceUtils.saveString("userName", "bf02");
        RenvalioSDK.getInstance().onCreate(activity, null, null, null);
        assertTrue(IDCard.instance().isJoinBeanfunLoginEvent());
        // With an id saved in preferences, onCreate enrols bf02 without showing any sign-in page.
        TestSupport.waitFor(() -> appServer.enrolments.size() == 1);
        assertEquals("bf02", appServer.enrolments.get(0).get("beanfunId"));
    }

    @Test
    public void beanfunLoginRegistersBindsAndGetsTheUid() throws Exception {
        RenvalioSDK.getInstance().onCreate(activity, null, null, null);
        signInWith("T", () -> new LoginBeanfun(activity, loginNotify).preLogin(true, false));
        Object[] result = nextResult();
        assertEquals(LoginNotify.RESULT_REGISTER_SUCCESS, result[0]);
        assertEquals("bf01", ((Bundle) result[1]).getString("uid"));
        assertEquals(appServer.users.get("bf01").get("authKey"), IDCard.instance().getAuthKey());
        // The uid is stored Base64-encoded in the "renvalio" preferences, not as plain text.
        assertEquals(Base64.encodeToString("bf01".getBytes(), Base64.DEFAULT),
                activity.getSharedPreferences("renvalio", 0).getString("uid", null));

        signInWith("T", () -> new LoginBeanfun(activity, loginNotify).preLogin(false, false));
        // After registration, preLogin(false, false) binds the same user and reports bind success.
        assertEquals(LoginNotify.RESULT_BIND_BEANFUN_SUCCESS, nextResult()[0]);

        signInWith("T", () -> new LoginBeanfun(activity, loginNotify).openIdGetUid(true));
        result = nextResult();
        assertEquals(LoginNotify.RESULT_GET_UID_SUCCESS, result[0]);
        assertEquals("imei1", ((Bundle) result[1]).getString("imei"));
        assertEquals(appServer.users.get("bf01").get("authKey"), IDCard.instance().getAuthKey());
        assertEquals("bf01@mail.example", IDCard.instance().getEmail());
        assertEquals("bf01", IDCard.instance().getOpenIdbeanfun());
    }

    @Test
    public void beanfunLoginFailures() throws Exception {
        RenvalioSDK.getInstance().onCreate(activity, null, null, null);
        signInWith("T", () -> new LoginBeanfun(activity, loginNotify).preLogin(false, false));
        Object[] result = nextResult();
        assertEquals(LoginNotify.RESULT_BIND_BEANFUN_FAIL, result[0]);
        // Binding before any registration fails, with this message under error_msg.
        assertEquals("uid and openIdbeanfun are required", ((Bundle) result[1]).getString("error_msg"));

        signInWith("T", () -> new LoginBeanfun(activity, loginNotify).openIdGetUid(true));
        result = nextResult();
        assertEquals(LoginNotify.RESULT_GET_UID_FAIL, result[0]);
        // Asking for the uid with no registration fails, and no extra Bundle is passed.
        assertNull(result[1]);

        appServer.stop();
        HttpsServer errorPages = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        errorPages.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        errorPages.start(); // answers each request with a "404 Not Found" page, not JSON
        try {
            signInWith("T", () -> new LoginBeanfun(activity, loginNotify).preLogin(true, false));
            // A reply that is not JSON ends as a get-uid failure.
            assertEquals(LoginNotify.RESULT_GET_UID_FAIL, nextResult()[0]);

            errorPages.stop(0);
            signInWith("T", () -> new LoginBeanfun(activity, loginNotify).preLogin(true, false));
            // With nothing listening at all, the result is still a get-uid failure, and a failure
            // toast follows.
            assertEquals(LoginNotify.RESULT_GET_UID_FAIL, nextResult()[0]);
            TestSupport.waitFor(() -> "登入失敗".equals(ShadowToast.getTextOfLatestToast()));
            signInWith("T", () -> new LoginBeanfun(activity, loginNotify).openIdGetUid(true));
            assertEquals(LoginNotify.RESULT_GET_UID_FAIL, nextResult()[0]);
        } finally {
            errorPages.stop(0);
            // The app server is restarted for the tests after this one and for stopServers.
            appServer.start();
        }
        // Each sign-in above gave exactly one callback, so none remain.
        assertTrue(results.isEmpty());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void idCardAndTools() {
        TestSupport.setDevice(activity, null, null); // as from Android 10 on: no device id
        RenvalioSDK.getInstance().onCreate(activity, null, null, null);
        // The arguments are name, uid, a Facebook id, a beanfun id, a null email and a key; the
        // null email is read back as an empty string.
        IDCard.instance().recordID("name", "u1", "fb1", "bf1", null, "key");
        assertTrue(IDCard.instance().isLogin());
        assertTrue(IDCard.instance().isBindFacebook());
        assertTrue(IDCard.instance().isBindBeanfun());
        assertEquals("", IDCard.instance().getEmail());
        IDCard.instance().cleanID();
        // After cleanID, checkID leaves the card logged out and unbound, with no user name.
        IDCard.instance().checkID();
        assertFalse(IDCard.instance().isLogin());
        assertFalse(IDCard.instance().isBindFacebook());
        assertFalse(IDCard.instance().isBindBeanfun());
        assertNull(IDCard.instance().getUserName());

        assertFalse(NetworkUtils.getInstance().isNetworkEnable());
        NetworkUtils.getInstance().init(activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
        assertTrue(NetworkUtils.getInstance().isNetworkEnable());
        // At xhdpi the density is 2, so 400 dp becomes 800 px.
        assertEquals(800, MathUtils.dp2px(400, activity));
    }
}
