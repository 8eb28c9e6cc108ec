/*
 * Registers the device for a login event tied to openIdbeanfun. On construction it checks IDCard:
 * if the event is not yet joined but an openIdbeanfun is recorded, it saves the eventBeanfunLogin
 * preference, tracks an analytics event and reports to the server on a background thread.
 * Otherwise showBeanfunLogin arms a LoginBeanfun flow as an event login, with this object as its
 * LoginNotify. loginResult then shows a toast, repeats the same bookkeeping on success and
 * forwards an EventNotify code on the UI thread.
 */
package tw.com.renvalio.sdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tw.com.renvalio.sdk.consts.RenvalioConsts;
import tw.com.renvalio.sdk.idcard.IDCard;
import tw.com.renvalio.sdk.intf.notify.EventNotify;
import tw.com.renvalio.sdk.intf.notify.LoginNotify;
import tw.com.renvalio.sdk.openid.BaseLogin;
import tw.com.renvalio.sdk.openid.LoginBeanfun;
import tw.com.renvalio.sdk.tools.AnalyticsUtils;
import tw.com.renvalio.sdk.tools.HttpUtils;
import tw.com.renvalio.sdk.tools.LogUtils;
import tw.com.renvalio.sdk.tools.PreferenceUtils;

/**
 * 負責處理如事件登入的class
 *
 */
public class EventManager implements LoginNotify{
    private static final String PATTERN_INVITE_CODE = "\\w{6}";
	private final Activity activity;
	private final EventNotify beanfunEventNotify;
	/**
	 * Created with this object as its LoginNotify, so every outcome of the flow arrives in
	 * loginResult.
	 */
	private final BaseLogin beanfunLogin;
	public EventManager(Activity activity,EventNotify eventNotify){
		this.activity=activity;
		this.beanfunEventNotify=eventNotify;
		beanfunLogin=new LoginBeanfun(activity, this);
		// Runs on construction, so an account already linked is registered without any login UI
		// being shown.
		checkEvent();
	}
	
	/**
	 * 檢查是否已報名事件,未報名但已登入過beanfun時自動向後端報名
	 */
	private void checkEvent(){
		boolean eventBeanfunLogin=IDCard.instance().isJoinBeanfunLoginEvent();
		if(!eventBeanfunLogin){
			String openIdbeanfun=IDCard.instance().getOpenIdbeanfun();
			LogUtils.d(this, "event openIdbeanfun:%1$s",openIdbeanfun);
			// Null and empty both mean no open id is recorded, and in either case nothing is
			// registered.
			if(openIdbeanfun!=null&&!openIdbeanfun.equals("")){
				final String packageName=activity.getPackageName();
				String action="beanfun登入活動";
				final String imei=IDCard.instance().getIMEI();
				final String accountName=IDCard.instance().getUserName();
				// Joins IMEI and account name with a hyphen, e.g. imei 123 and name abc give
				// 123-abc.
				String label=String.format("%1$s-%2$s", imei,accountName);
				LogUtils.d(this, "已經登入過beanfun,但未報名,幫他直接報名 name:%1$s,label:%2$s",packageName,label);
				AnalyticsUtils.trackEvent(activity, packageName, action, label, 1L);
				// Saved before the request starts, so the join is recorded locally whatever the
				// request's outcome; the response is never read.
				PreferenceUtils.saveBoolean("eventBeanfunLogin", true);
				recordEventToServer(accountName, imei, packageName);
			}
		}
	}
	
	/**
	 * Runs the request on a new thread, because Android rejects network I/O on the main thread.
	 */
	private void recordEventToServer(final String accountName,final String imei,final String packageName){
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url="https://server.sdkvendor.example:8080/GameServer/beanfunevent?action=01&beanfunId=%1$s&imei=%2$s&productCode=%3$s";
				// Each value is URL-encoded; encodeParam returns null for a null input, and
				// String.format then inserts the text null.
				HttpUtils.getData(String.format(url, encodeParam(accountName),encodeParam(imei),encodeParam(packageName)));
			}
		});
		t.start();
	}
	
	/**
	 * UTF-8 support is guaranteed in Java, so the catch that returns the raw value is not expected
	 * to run.
	 */
	private static String encodeParam(String value){
		if(value==null){
			return null;
		}
		try{
			return URLEncoder.encode(value, "UTF-8");
		}catch(UnsupportedEncodingException e){
			return value;
		}
	}
	
	
	/**
	 * 顯示beanfun登入介面
	 */
	public void showBeanfunLogin(){
		boolean eventBeanfunLogin=IDCard.instance().isJoinBeanfunLoginEvent();
		// Does nothing once the event is joined; otherwise it sets useOpenIdtoUid to false and
		// isEventLogin to true on the login object.
		if(!eventBeanfunLogin){
			beanfunLogin.preLogin(false,true);
		}
	}


	@Override
	public void loginResult(final int resultCode, final Bundle extra) {
		final String packageName=activity.getPackageName();
		LogUtils.d(this, "event login結果:%1$s,packagename:%2$s,extra:%3$s",resultCode,packageName,extra);
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				String msg="";
				// Toast needs a Looper on a non-UI thread; Looper.loop then blocks, which keeps
				// this thread alive after the toast.
				Looper.prepare();
				// Only RESULT_EVENT_LOGIN_SUCCESS counts as success; every other code, the
				// LoginNotify success codes included, is treated as failure.
				if(resultCode==EventNotify.RESULT_EVENT_LOGIN_SUCCESS){
					msg="登記活動成功";
					PreferenceUtils.saveBoolean("eventBeanfunLogin", true);
					// extra is non-null here, because BaseLogin only sends this code with its
					// success bundle, which carries these keys.
					String accountName=extra.getString(BaseLogin.PARAMS_KEY_OPENID_BEANFUN);
					String imei=extra.getString(BaseLogin.PARAMS_KEY_IMEI);
					String action="beanfun登入活動";
					String label=String.format("%1$s-%2$s", imei,accountName);
					AnalyticsUtils.trackEvent(activity, packageName, action, label, 1L);
					LogUtils.d(this, "記GA category:%1$s,action:%2$s,label:%3$s",packageName,action,label);
					EventManager.this.recordEventToServer(accountName, imei, packageName);
				}else{
					msg="登記活動失敗";
				}
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		});
		t.start();
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// 把登入結果轉成事件結果碼
				int eventResultCode=RenvalioConsts.RESULT_EVENT_BEANFUN_LOGIN_FAIL;
				// Maps the result onto RenvalioConsts event codes, defaulting to failure.
				if(resultCode==EventNotify.RESULT_EVENT_LOGIN_SUCCESS){
					eventResultCode=RenvalioConsts.RESULT_EVENT_BEANFUN_LOGIN_SUCCESS;
				}
				// extra is null when BaseLogin reports an event-login failure.
				if(beanfunEventNotify!=null){
					beanfunEventNotify.eventResult(eventResultCode, extra);
				}
			}
		});
	}	
}
