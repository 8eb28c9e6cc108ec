/*
 * Keeps the current user's identity in a lazily created process-wide object backed by
 * PreferenceUtils. init caches the device id and package name from the activity. checkID reloads
 * uid, open ids, auth key, email and user name from preferences into fields, and sets isLogin by
 * whether a uid is stored. recordID writes a login result to preferences and then calls checkID so
 * the fields match what was saved. cleanID removes the stored keys but resets only isLogin in
 * memory, so getters reflect preferences as of the last checkID.
 */
package tw.com.renvalio.sdk.idcard;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import tw.com.renvalio.sdk.consts.RenvalioConsts;
import tw.com.renvalio.sdk.tools.LogUtils;
import tw.com.renvalio.sdk.tools.PreferenceUtils;

public class IDCard {

	private static IDCard instance;
	private String uid;
	private String openIdbeanfun;
	private String openIdFB;
	/**
	 * Cached by init; recordID saves it to preferences on each call.
	 */
	private String IMEI;
	private String authKey;
	private String email;
	private String packageName;
	private String userName;
	/**
	 * True only when the last checkID found a stored uid; cleanID sets it false.
	 */
	private boolean isLogin;

	private IDCard() {

	}

	/**
	 * Creates the object on first call; RenvalioSDK.init calls init and then checkID on it.
	 */
	public static IDCard instance() {
		if (instance == null) {
			instance = new IDCard();
		}
		return instance;
	}

	public void init(Activity activity) {
		TelephonyManager mngr = (TelephonyManager) activity
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// The returned id is cached here and later saved by recordID.
		IMEI = mngr.getDeviceId();
		packageName = activity.getPackageName();
		LogUtils.d(this, "idcard imei:%1$s,packageName:%2$s", IMEI, packageName);
	}

	public void checkID() {
		uid = PreferenceUtils.getString(RenvalioConsts.EXTRA_KEY_UID);
		LogUtils.d(this, "uid = %1$s", uid);
		// Login state depends only on whether a uid is stored, not on open ids or authKey.
		if (uid == null) {
			isLogin = false;
		} else {
			isLogin = true;
		}
		LogUtils.d(this, "uid from idcard:%1$s", uid);
		openIdFB = PreferenceUtils
				.getString(RenvalioConsts.EXTRA_KEY_OPENID_FACEBOOK);
		openIdbeanfun = PreferenceUtils
				.getString(RenvalioConsts.EXTRA_KEY_OPENID_BEANFUN);
		authKey = PreferenceUtils
				.getString("authKey");
		email = PreferenceUtils.getString(RenvalioConsts.EXTRA_KEY_EMAIL);
		userName = PreferenceUtils
				.getString("userName");
	}

	public void cleanID() {
		PreferenceUtils.removeKey(RenvalioConsts.EXTRA_KEY_UID);
		PreferenceUtils.removeKey(RenvalioConsts.EXTRA_KEY_OPENID_FACEBOOK);
		PreferenceUtils.removeKey(RenvalioConsts.EXTRA_KEY_OPENID_BEANFUN);
		PreferenceUtils.removeKey(RenvalioConsts.EXTRA_KEY_IMEI);
		PreferenceUtils.removeKey("authKey");
		PreferenceUtils.removeKey(RenvalioConsts.EXTRA_KEY_EMAIL);
		PreferenceUtils.removeKey("userName");
		// Only this flag is reset; the cached fields keep their old values until the next checkID.
		isLogin = false;
	}

	public boolean isJoinBeanfunLoginEvent() {
		return PreferenceUtils
				.getBoolean(RenvalioConsts.PKEY_EVENT_BEANFUN_LOGIN);
	}

	/**
	 * Reads preferences directly rather than the cached openIdFB, so it sees writes made since the
	 * last checkID.
	 */
	public boolean isBindFacebook() {
		return PreferenceUtils
				.getString(RenvalioConsts.EXTRA_KEY_OPENID_FACEBOOK) != null;
	}

	public boolean isBindBeanfun() {
		return PreferenceUtils
				.getString(RenvalioConsts.EXTRA_KEY_OPENID_BEANFUN) != null;
	}

	public void recordID(String userName, String uid, String openIdFacebook,
			String openIdbeanfun, String email, String authKey) {
		LogUtils.d(
				this,
				"record userName:%1$s,uid:%2$s,openIdfb:%3$s,openidbeanfun:%4$s,imei:%5$s,email:%6$s",
				userName, uid, openIdFacebook, openIdbeanfun, IMEI, email);
		// A null uid leaves any previously stored uid in place.
		if (uid != null) {
			PreferenceUtils.saveString(RenvalioConsts.EXTRA_KEY_UID, uid);
		}
		PreferenceUtils.saveString("userName",
				userName);
		PreferenceUtils.saveString(RenvalioConsts.EXTRA_KEY_IMEI, IMEI);
		String recordFbId = PreferenceUtils
				.getString(RenvalioConsts.EXTRA_KEY_OPENID_FACEBOOK);
		// A stored open id is not overwritten: once one Facebook id is saved, a different one
		// passed later is ignored until cleanID removes the key.
		if (recordFbId == null && openIdFacebook != null) {
			PreferenceUtils.saveString(
					RenvalioConsts.EXTRA_KEY_OPENID_FACEBOOK, openIdFacebook);
		}
		String recordbeanfunId = PreferenceUtils
				.getString(RenvalioConsts.EXTRA_KEY_OPENID_BEANFUN);
		if (recordbeanfunId == null && openIdbeanfun != null) {
			PreferenceUtils.saveString(RenvalioConsts.EXTRA_KEY_OPENID_BEANFUN,
					openIdbeanfun);
		}
		PreferenceUtils.saveString(RenvalioConsts.EXTRA_KEY_EMAIL,
				email == null ? "" : email);
		PreferenceUtils.saveString("authKey",
				authKey);
		PreferenceUtils.saveString("productCode", packageName);
		// Reloads the fields from preferences so the getters and isLogin reflect what was just
		// saved.
		checkID();
	}

	public boolean isLogin() {
		return isLogin;
	}

	public String getUid() {
		return uid;
	}

	public String getOpenIdFB() {
		return openIdFB;
	}

	public String getOpenIdbeanfun() {
		return openIdbeanfun;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getEmail() {
		return email;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		String value = "userName:%1$s,uid:%2$s,openIdFB:%3$s,openIdbeanfun:%4$s,IMEI:%5$s,"
				+ "authKey:%6$s,email:%7$s,packageName:%8$s,isLogin:%9$s";
		return String.format(value, userName, uid, openIdFB, openIdbeanfun,
				IMEI, authKey, email, packageName, isLogin);
	}
}
