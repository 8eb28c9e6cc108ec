/*
 * Runs an OpenID login inside a WebView dialog, takes the access token from the redirect URL,
 * fetches the user's profile and passes it on to the app server. The constructor builds the dialog
 * and its WebView. preLogin and openIdGetUid both lead to login, which loads the login page and
 * shows the dialog on the UI thread. When BeanfunWebViewClient sees a URL that carries the token,
 * it closes the dialog and starts GetUserInfoRunnable on a new thread. That runnable reads user_id
 * and email, then either reports an event login result directly or records the IDs and posts them
 * to a bind, register or getUID endpoint on another thread, with results going to loginNotify.
 */
package tw.com.renvalio.sdk.openid;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.renvalio.sdk.RenvalioSDK;
import tw.com.renvalio.sdk.idcard.IDCard;
import tw.com.renvalio.sdk.intf.notify.EventNotify;
import tw.com.renvalio.sdk.intf.notify.LoginNotify;
import tw.com.renvalio.sdk.tools.HttpUtils;
import tw.com.renvalio.sdk.tools.LogUtils;
import tw.com.renvalio.sdk.tools.MathUtils;

public class LoginBeanfun extends BaseLogin {

	/**
	 * The single dialog that hosts the login WebView; it is created once in the constructor and
	 * reused by every call to login, which reloads the page into it.
	 */
	private final Dialog beanfunLogin;
	public static final String JSON_KEY_ACCESS_TOKEN = "AccessToken";
	public static final String HEADER_KEY_USER_AGENT = "User-Agent";
	public static final String HEADER_KEY_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_KEY_SET_COOKIE = "Set-Cookie";
	public static final String HEADER_KEY_COOKIE = "Cookie";
	public static final String HEADER_KEY_APPID = "BFMAppID";
	public static final String HEADER_VALUE_BEANFUNWEBAPI = "beanfunappforandroid";
	public static final String PARAMS_KEY_VIEWSTATE = "__VIEWSTATE";
	public static final String PARAMS_KEY_BTN_LOGIN = "btn_login";
	public static final String PARAMS_VALUE_BTN_LOGIN = "LOGIN";
	public static final String PARAMS_KEY_ACCOUNTID = "t_AccountID";
	public static final String PARAMS_KEY_PASSWORD = "t_Password";
	public static final String PARAMS_KEY_EVENTVALIDATION = "__EVENTVALIDATION";
	/**
	 * Set only by openIdGetUid and never reset here; when true, processNormalLogin calls the
	 * getUID endpoint, and a failed profile parse reports RESULT_GET_UID_FAIL.
	 */
	private boolean getUid;
	/**
	 * 帳號檢核規則
	 */
	public static final String LOGIN_PATTERN = "^[A-Za-z0-9]{8,20}";
	public static final String URL_LOGIN = "https://tw.openid.beanfun.com/openid/Login/Index?clientId=%1$s&redirectUri=beanfun://oauth/success";
	private static final String TOKEN_TAG = "access_token";

	public LoginBeanfun(Activity act, LoginNotify loginNotify) {
		super(act, loginNotify);
		// The dialog is 400 dp wide in pixels, rounded by dp2px; at density 2.0 that is (int)(800
		// + 0.5) = 800 px, and the height fills the parent.
		int widthPixels = MathUtils.dp2px(400, act);
		WebView webView = new WebView(act);
		// login finds the WebView again by this id through the dialog, so both places must use the
		// same value.
		webView.setId(99999);
		WebSettings websettings = webView.getSettings();
		websettings.setSupportZoom(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new BeanfunWebViewClient());

		beanfunLogin = new Dialog(act);
		beanfunLogin.requestWindowFeature(Window.FEATURE_NO_TITLE);

		beanfunLogin.setContentView(webView);
		beanfunLogin.getWindow().setLayout(widthPixels,
				LayoutParams.FILL_PARENT);
	}

	@Override
	public void preLogin(boolean useOpenIdtoUid, boolean isEventLogin) {
		super.preLogin(useOpenIdtoUid, isEventLogin);
		login();
	}

	@Override
	public void login() {
		WebView webView = beanfunLogin.findViewById(99999);
		// The SDK client id fills the %1$s slot of URL_LOGIN.
		String url = String.format(URL_LOGIN, RenvalioSDK.BEANFUN_CLIENTID);
		LogUtils.d(this, "beanfun openId URL:%1$s", url);
		webView.loadUrl(url);
		webView.setVisibility(View.VISIBLE);

		// Nothing is shown when the activity is finishing, so no dialog is attached to a window
		// that is going away; the show itself is posted to the UI thread.
		if (!getActivity().isFinishing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					beanfunLogin.show();
				}
			});
		}

	}

	@Override
	public void openIdGetUid(boolean getUid) {
		// The flag is stored before preLogin, so it is already set when the token response is
		// handled later.
		this.getUid = getUid;
		// Passes false for both preLogin flags; getUid alone then decides which endpoint the
		// normal path uses.
		preLogin(false, false);
	}

	@Override
	public RenvalioSDK.OpenIdType getOpenIdType() {
		return RenvalioSDK.OpenIdType.beanfun;
	}

	@Override
	public boolean useOpenIdtoUid() {
		return useOpenIdtoUid;
	}

	private class BeanfunWebViewClient extends WebViewClient {

		private final static String AUTHORIZATION_URL = "https://tw.openid.beanfun.com/openid/Login/PostAuthorization";

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d(this, "load test url:%1$s", url);
			// The post-authorization page is loaded explicitly in this WebView; returning false
			// below lets the WebView handle other URLs itself.
			if (AUTHORIZATION_URL.equals(url)) {
				view.loadUrl(url);
			} else if (url.indexOf(TOKEN_TAG) >= 0) {
				// Skips the tag plus one character for the '=' after it; e.g. with "access_token"
				// at index 30, the token starts at 30 + 12 + 1 = 43 and runs to the next '&'.
				int startIdx = url.indexOf(TOKEN_TAG) + TOKEN_TAG.length() + 1;
				int endIdx = url.indexOf("&", startIdx);
				// the token may be the last parameter of the redirect URL
				if (endIdx < 0) {
					endIdx = url.length();
				}
				String accessToken = url.substring(startIdx, endIdx);
				LogUtils.d(this, "accessToken received");
				// The profile lookup does network I/O, so it runs on its own thread off the
				// WebView callback, and the dialog closes right after it starts.
				GetUserInfoRunnable userInfoRunnable = new GetUserInfoRunnable(accessToken);
				Thread userInfoThread = new Thread(userInfoRunnable);
				userInfoThread.start();
				beanfunLogin.dismiss();
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private class GetUserInfoRunnable implements Runnable {
		private final static String BEANFUN_API_URL = "https://tw.openid.beanfun.com/openid/api/User?token=%1$s";
		private final String url;

		public GetUserInfoRunnable(String accessToken) {
			url = String.format(BEANFUN_API_URL, accessToken);
			LogUtils.d(this, "準備query:%1$s", BEANFUN_API_URL);
		}

		@Override
		public void run() {
			String data = HttpUtils.getData(url);
			JSONObject dataObj = HttpUtils.getJSONObject(data);
			LogUtils.d(this, "userInfo:%1$s", data);

			try {
				LogUtils.d(this, "isEventLogin:%1$s,useOpenIdtoUid:%2$s",
						isEventLogin, useOpenIdtoUid);
				// isEventLogin chooses between handing the user id straight back and the server
				// registration path.
				if (isEventLogin) {
					processEventLogin(dataObj);
				} else {
					processNormalLogin(dataObj);
				}
			} catch (JSONException e) {
				// A missing user_id or email makes getString throw and ends up here; the failure
				// code follows the same flags as the success path: event fail, else get-UID fail
				// when useOpenIdtoUid or getUid is set, else bind fail.
				LogUtils.d(this, "login beanfun exception:%1$s", e);
				if (isEventLogin) {
					loginNotify.loginResult(EventNotify.RESULT_EVENT_LOGIN_FAIL, null);
				} else {
					loginNotify.loginResult(useOpenIdtoUid || getUid ? LoginNotify.RESULT_GET_UID_FAIL
							: LoginNotify.RESULT_BIND_BEANFUN_FAIL, null);
				}
			}
		}

		private void processEventLogin(JSONObject dataObj)
				throws JSONException {
			String openIdbeanfun = dataObj.getString("user_id");
			dataObj.getString("email");
			IDCard instance = IDCard.instance();
			instance.getUid();
			Bundle extra = new Bundle();

			if (openIdbeanfun != null) {
				extra.putString("openIdbeanfun", openIdbeanfun);
				// The success bundle carries the OpenID user id and the device IMEI.
				extra.putString("imei", LoginBeanfun.this.getIMEI());
				loginNotify.loginResult(EventNotify.RESULT_EVENT_LOGIN_SUCCESS, extra);
			} else {
				loginNotify.loginResult(EventNotify.RESULT_EVENT_LOGIN_FAIL, null);
			}

		}

		private void processNormalLogin(JSONObject dataObj)
				throws JSONException {
			String openIdbeanfun = dataObj.getString("user_id");
			String email = dataObj.getString("email");
			IDCard instance = IDCard.instance();
			String uid = instance.getUid();
			// The OpenID user id doubles as the user name; with useOpenIdtoUid it also replaces
			// the stored uid, otherwise the existing uid is bound to it.
			String userName = openIdbeanfun;
			if (useOpenIdtoUid) {
				uid = openIdbeanfun;
				LogUtils.d(this, "要用beanfun openId當uid,bfId:%1$s", openIdbeanfun);
			} else {
				LogUtils.d(this, "要將uid與beanfunId綁定,uid:%1$s,beanfunId:%2$s", uid, openIdbeanfun);
			}

			// The IDs are recorded before the server request is started.
			instance.recordID(userName, uid, null, openIdbeanfun, email, "");

			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("productCode", getPackageName());
			params.put("platformCode", "Android");
			params.put("imei", LoginBeanfun.this.getIMEI());
			params.put("openIdbeanfun", openIdbeanfun);
			params.put("email", email);
			params.put("userName", userName);
			Runnable runnable = null;

			// Endpoint choice is bindOpenId by default, register when useOpenIdtoUid is set, and
			// getUID when getUid is set; getUid is checked last, so with both flags true the
			// getUID request wins.
			String url = String.format("https://api.example:8080/AppServer/%1$s", "bindOpenId");

			if (useOpenIdtoUid) {
				url = String.format("https://api.example:8080/AppServer/%1$s", "register");
				runnable = new LoginRunnable(url, headers, params, loginNotify);
			}

			if (getUid) {
				url = String.format("https://api.example:8080/AppServer/%1$s", "getUID");
				runnable = new GetUidRunnable(url, headers, params, loginNotify);
			}

			// Only reached with neither flag set, which gives a LoginRunnable for bindOpenId.
			if (runnable == null) {
				runnable = new LoginRunnable(url, headers, params, loginNotify);
			}
			LogUtils.d(this, "login beanfun useOpenIdtoUid:%1$s,getUid:%2$s",useOpenIdtoUid, getUid);
			// The server request runs on yet another thread, and this runnable returns without
			// waiting for it.
			Thread t = new Thread(runnable);
			t.start();
		}
	}

}
