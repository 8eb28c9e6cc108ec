/*
 * Shared constants for the SDK: server URL templates, server action names, preference and extra
 * keys, manifest meta-data keys and numeric result codes.
 */
package tw.com.renvalio.sdk.consts;

public class RenvalioConsts {

	/**
	 * Format template whose single slot takes one of the RENVALIO_SERVER_ACTION_* names;
	 * formatting it with "register" yields a path ending in /GameServer/register.
	 */
	public static final String RENVALIO_SERVER_URL = "https://api.example:8080/GameServer/%1$s";

	/**
	 * Positional slots take, in order, the beanfun id, the device IMEI and the product code;
	 * IDCard.recordID saves the package name under the preference key productCode.
	 */
	public static final String RENVALIO_BEANFUNEVENT_URL = "https://api.example:8080/GameServer/beanfunevent?action=01&beanfunId=%1$s&imei=%2$s&productCode=%3$s";
	/**
	 * Slots take game id, IMEI, uid and game account, in that order.
	 */
	public static final String RENVALIO_MISSION_URL = "https://api.example:8080/GameServer/event?action=00&gameID=%1$s&imei=%2$s&uid=%3$s&gameAccount=%4$s";
	public static final String RENVALIO_SERVER_ACTION_REGISTER = "register";
	public static final String RENVALIO_SERVER_ACTION_BINDOPENID = "bindOpenId";
	public static final String RENVALIO_SERVER_ACTION_GETUID = "getUID";
	public static final String RENVALIO_SERVER_ACTION_PAYMENT = "payment";

	/**
	 * Preference key read as a boolean by IDCard.isJoinBeanfunLoginEvent.
	 */
	public static final String PKEY_EVENT_BEANFUN_LOGIN = "eventBeanfunLogin";

	public static final String KEY_META_DATA_FB_AD_APPID = "com.facebook.ad.appId";
	public static final String KEY_META_DATA_SECRET = "tapjoy.secret.key";
	public static final String KEY_META_DATA_TAPJOY = "tapjoy.key";
	/**
	 * Read by RenvalioSDK.keepMetaData and stored in RenvalioSDK.BEANFUN_CLIENTID.
	 */
	public static final String KEY_META_DATA_BEANFUN_CLIENTID = "tw.com.renvalio.sdk.beanfun.clientid";
	public static final String KEY_META_DATA_DEBUG = "tw.com.renvalio.sdk.debug";
	public static final String KEY_META_DATA_TRANS_URL = "tw.com.renvalio.sdk.trans.url";
	/**
	 * Each of the eight numbered price keys pairs with the _desc key of the same number below.
	 */
	public static final String KEY_META_DATA_PAY_PRICE1 = "tw.com.renvalio.sdk.price1";
	public static final String KEY_META_DATA_PAY_PRICE2 = "tw.com.renvalio.sdk.price2";
	public static final String KEY_META_DATA_PAY_PRICE3 = "tw.com.renvalio.sdk.price3";
	public static final String KEY_META_DATA_PAY_PRICE4 = "tw.com.renvalio.sdk.price4";
	public static final String KEY_META_DATA_PAY_PRICE5 = "tw.com.renvalio.sdk.price5";
	public static final String KEY_META_DATA_PAY_PRICE6 = "tw.com.renvalio.sdk.price6";
	public static final String KEY_META_DATA_PAY_PRICE7 = "tw.com.renvalio.sdk.price7";
	public static final String KEY_META_DATA_PAY_PRICE8 = "tw.com.renvalio.sdk.price8";
	public static final String KEY_META_DATA_PAY_PRICE1_DESC = "tw.com.renvalio.sdk.price1_desc";
	public static final String KEY_META_DATA_PAY_PRICE2_DESC = "tw.com.renvalio.sdk.price2_desc";
	public static final String KEY_META_DATA_PAY_PRICE3_DESC = "tw.com.renvalio.sdk.price3_desc";
	public static final String KEY_META_DATA_PAY_PRICE4_DESC = "tw.com.renvalio.sdk.price4_desc";
	public static final String KEY_META_DATA_PAY_PRICE5_DESC = "tw.com.renvalio.sdk.price5_desc";
	public static final String KEY_META_DATA_PAY_PRICE6_DESC = "tw.com.renvalio.sdk.price6_desc";
	public static final String KEY_META_DATA_PAY_PRICE7_DESC = "tw.com.renvalio.sdk.price7_desc";
	public static final String KEY_META_DATA_PAY_PRICE8_DESC = "tw.com.renvalio.sdk.price8_desc";

	public static final String PLATFORM_CODE_IOS = "iOS";
	public static final String PLATFORM_CODE_ANDROID = "Android";

	public static final int RESULT_EVENT_BEANFUN_LOGIN_SUCCESS = 30000;
	public static final int RESULT_EVENT_BEANFUN_LOGIN_FAIL = 39999;

	public static final int RESULT_TRANS_SUCCESS = 80001;
	public static final int RESULT_TRANS_FAIL = -1;

	/**
	 * IDCard also uses the uid, open-id, IMEI and email keys as PreferenceUtils keys when it saves
	 * and reloads the identity.
	 */
	public static final String EXTRA_KEY_OPENID_FACEBOOK = "openIdFacebook";
	public static final String EXTRA_KEY_OPENID_BEANFUN = "openIdbeanfun";
	public static final String EXTRA_KEY_UID = "uid";
	public static final String EXTRA_KEY_IMEI = "imei";
	public static final String EXTRA_KEY_ACCESSTOKEN = "accessToken";
	public static final String EXTRA_KEY_BEANFUNACCOUNT = "beanfunAccount";
	public static final String EXTRA_KEY_ERROR_MSG = "error_msg";
	public static final String EXTRA_KEY_EMAIL = "email";
}
