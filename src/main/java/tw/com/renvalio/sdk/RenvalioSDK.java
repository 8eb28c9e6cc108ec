/*
 * Holds one process-wide SDK object that a host Activity drives through its lifecycle callbacks.
 * onCreate stores the activity and event listener and starts Google Analytics. Only on its first
 * call does it also set up preferences, load the stored identity through IDCard and copy the
 * beanfun client id from the manifest meta-data into a static field. Every call then builds a new
 * EventManager, which showBeanfunLoginEvent uses, while onStop stops analytics for the stored
 * activity.
 */
package tw.com.renvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import tw.com.renvalio.sdk.consts.RenvalioConsts;
import tw.com.renvalio.sdk.idcard.IDCard;
import tw.com.renvalio.sdk.intf.notify.EventNotify;
import tw.com.renvalio.sdk.intf.notify.LoginNotify;
import tw.com.renvalio.sdk.intf.notify.PaymentNotify;
import tw.com.renvalio.sdk.manager.EventManager;
import tw.com.renvalio.sdk.tools.AnalyticsUtils;
import tw.com.renvalio.sdk.tools.LogUtils;
import tw.com.renvalio.sdk.tools.PreferenceUtils;

public class RenvalioSDK {

	public enum OpenIdType {
		Facebook, beanfun, Google
	}

	private Activity activity;

	/**
	 * Set by the first onCreate so init and keepMetaData run once per process, even when onCreate
	 * is called again for a new activity.
	 */
	private boolean isInitialed;

	/**
	 * Filled by keepMetaData from manifest meta-data; stays null when the key or the meta-data
	 * bundle is absent.
	 */
	public static String BEANFUN_CLIENTID;

	public static JSONObject PAYMENT_CONFIG_OBJ;

	private EventNotify eventNotify;

	private EventManager eventManager;

	private static RenvalioSDK instance = new RenvalioSDK();

	private RenvalioSDK() {
	}

	public static RenvalioSDK getInstance() {
		return instance;
	}

	/**
	 * Must run before showBeanfunLoginEvent; loginNotify and paymentNotify are not kept by this
	 * method.
	 */
	public void onCreate(Activity activity, LoginNotify loginNotify,
			EventNotify eventNotify, PaymentNotify paymentNotify) {
		this.activity = activity;
		this.eventNotify = eventNotify;
		AnalyticsUtils.startGoogleAnalytics(activity);
		if(!isInitialed) {
			isInitialed = true;
			init();
			keepMetaData();
		}
		// Rebuilt on every call so it is bound to the latest activity and listener, unlike the
		// one-time setup above.
		eventManager = new EventManager(activity, eventNotify);
	}

	private void init() {
		// Preferences are set up first because checkID reads the stored identity from them.
		PreferenceUtils.init(activity);
		IDCard.instance().init(activity);
		IDCard.instance().checkID();
	}

	public void onStart() {

	}

	public void onStop() {
		AnalyticsUtils.stopGoogleAnalytics(activity);
	}

	public void onResume() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void showBeanfunLoginEvent() {
		// Throws NullPointerException if onCreate has not run, since eventManager is only assigned
		// there.
		eventManager.showBeanfunLogin();
	}

	private void keepMetaData() {
		String packageName;
		ApplicationInfo ai = null;
		try {
			packageName = activity.getPackageName();
			LogUtils.d(this, "packageName:%1$s", packageName);
			ai = activity.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			LogUtils.d(this, "metaData:%1$s", ai.metaData);
		} catch (Exception e) {
			// Any lookup failure is only logged, leaving ai null so BEANFUN_CLIENTID keeps its
			// previous value.
			LogUtils.d(this, "keepMetaData error:%1$s", e.getMessage());
		}
		// metaData is null when the manifest declares no meta-data entries, so both checks are
		// needed.
		if (ai != null && ai.metaData != null) {
			BEANFUN_CLIENTID = ai.metaData
					.getString(RenvalioConsts.KEY_META_DATA_BEANFUN_CLIENTID);
			LogUtils.d(this, "beanfun_clientId:%1$s", BEANFUN_CLIENTID);
		}
	}
}
