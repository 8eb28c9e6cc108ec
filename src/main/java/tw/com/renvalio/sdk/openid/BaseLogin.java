/*
 * Shared base for open-id logins. The constructor captures the activity, the application context,
 * the device id and the package name. LoginRunnable and GetUidRunnable each block on
 * HttpUtils.postURL, read the reply body, store identity fields in IDCard and report to a
 * LoginNotify. Successes are posted to the UI thread, while failures are reported on the thread
 * running the runnable. preLogin stores the flags that LoginRunnable reads to choose its result
 * code: isEventLogin directly, and useOpenIdtoUid through the subclass's useOpenIdtoUid().
 */
package tw.com.renvalio.sdk.openid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

import tw.com.renvalio.sdk.RenvalioSDK;
import tw.com.renvalio.sdk.idcard.IDCard;
import tw.com.renvalio.sdk.intf.LoginIntf;
import tw.com.renvalio.sdk.intf.notify.EventNotify;
import tw.com.renvalio.sdk.intf.notify.LoginNotify;
import tw.com.renvalio.sdk.tools.HttpUtils;
import tw.com.renvalio.sdk.tools.LogUtils;
import tw.com.renvalio.sdk.widget.LoadingProcess;

/**
 * 集中處理登入時常用方法的class
 *
 */
public abstract class BaseLogin implements LoginIntf{
	protected LoginNotify loginNotify;
	public static final String HEADER_VALUE_APPLICATION = "application/x-www-form-urlencoded";
	/**
	 * These keys are shared by request params, the server JSON and result bundles; PARAMS_KEY_UID
	 * equals LoginNotify.EXTRA_KEY_UID.
	 */
	public static final String PARAMS_KEY_UID="uid";
	public static final String PARAMS_KEY_USERNAME="userName";
	public static final String PARAMS_KEY_AUTHKEY="authKey";
	public static final String PARAMS_KEY_EMAIL="email";
	public static final String PARAMS_KEY_IMEI="imei";
	public static final String PARAMS_KEY_OPENID_FACEBOOK="openIdFacebook";
	public static final String PARAMS_KEY_OPENID_BEANFUN="openIdbeanfun";
	public static final String PARAMS_KEY_PLATFORM_CODE="platformCode";
	public static final String PARAMS_KEY_PRODUCTCODE="productCode";
	
	private final Activity activity;
	/**
	 * Application context, which ToastRunnable uses for toasts shown off the UI thread.
	 */
	private final Context context;
	private final String IMEI;
	private final String packageName;
	/** 是否登入uid用openid取得 */
	protected boolean useOpenIdtoUid;
	/** 是否要執行事件登入 */
	protected boolean isEventLogin;
	
	public BaseLogin(Activity act,LoginNotify loginNotify){
		this.activity=act;
		this.loginNotify=loginNotify;
		context=act.getApplicationContext();
		TelephonyManager mngr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Read once here; getDeviceId needs the READ_PHONE_STATE permission and may return null.
		IMEI=mngr.getDeviceId();
		packageName=activity.getPackageName();
	}
	
	protected Activity getActivity(){return activity;}
	protected Context getContext(){return activity.getApplicationContext();}
	protected String getPackageName(){return packageName;}
	protected String getIMEI(){return IMEI;}

	/**
	 * Shows a long toast on a thread of its own. Looper.prepare lets Toast run there, and
	 * Looper.loop then keeps that thread alive. Callers start it on a new Thread instead of
	 * running it inline.
	 */
	protected class ToastRunnable implements Runnable{
		private final String msg;
		public ToastRunnable(String msg){
			this.msg=msg;
		}

		@Override
		public void run() {
			Looper.prepare();
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			Looper.loop();
		}
	}
	
	/**
	 * 透過openid取得uid的Runnable
	 *
	 */
	protected class GetUidRunnable implements Runnable{
		private final String url;
		private final HashMap<String,String> header;
		private final HashMap<String, String> params;
		/**
		 * Shadows the outer loginNotify, so results go to the notifier passed in.
		 */
		private final LoginNotify loginNotify;
		
		public GetUidRunnable(String url,HashMap<String,String> header,HashMap<String, String> params,LoginNotify loginNotify){
			this.url=url;
			this.header=header;
			this.params=params;
			this.loginNotify=loginNotify;
		}
		@Override
		public void run() {
			LogUtils.d(this, "post url:%1$s",url);
			HttpResponse response=HttpUtils.postURL(url,header,params);
			// A null response is reported at once, on this thread and with a null extra; only
			// success goes through the UI thread.
			if(response==null){
				LogUtils.d(this, "getUID 時有誤,取不到response");
				Thread toastThread=new Thread(new ToastRunnable("登入失敗"));
				toastThread.start();
				loginNotify.loginResult(LoginNotify.RESULT_GET_UID_FAIL, null);
				return;
			}else{
				try{
					String data=null;
					HttpEntity httpEntity=response.getEntity();
					if(httpEntity!=null){
						StringBuilder sb = new StringBuilder();
						InputStream instream = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
						// Lines are joined without separators, so line breaks are dropped before
						// JSON parsing.
						while(true) {
							String line = reader.readLine();
							if (line==null) break;
							sb.append(line);
						}
						data=sb.toString();
						LogUtils.d(this, "response:%1$s",data);
					}
					// Null only when the response has no entity; an empty body yields an empty
					// string and still goes on to parsing.
					if(data==null){
						LogUtils.d(this, "取得uid失敗");
						loginNotify.loginResult(LoginNotify.RESULT_GET_UID_FAIL, null);
					}else{
						// getString throws when a key is missing, so userName, uid, email, authKey
						// and imei are all required; a missing key ends in the catch as
						// RESULT_GET_UID_FAIL.
						JSONObject dataObj=HttpUtils.getJSONObject(data);
						String userName=dataObj.getString(PARAMS_KEY_USERNAME);
						String uid=dataObj.getString(PARAMS_KEY_UID);
						String email=dataObj.getString(PARAMS_KEY_EMAIL);
						String authKey=dataObj.getString(PARAMS_KEY_AUTHKEY);
						String imei=dataObj.getString(PARAMS_KEY_IMEI);
						
						String openIdFacebook;
						// isNull is true for an absent key or a JSON null, and then the value
						// already in IDCard is kept instead of being erased.
						if(dataObj.isNull(PARAMS_KEY_OPENID_FACEBOOK)){
							openIdFacebook=IDCard.instance().getOpenIdFB();
						}else{
							openIdFacebook=dataObj.getString(PARAMS_KEY_OPENID_FACEBOOK);
						}
						String openIdbeanfun;
						if(dataObj.isNull(PARAMS_KEY_OPENID_BEANFUN)){
							openIdbeanfun=IDCard.instance().getOpenIdbeanfun();
						}else{
							openIdbeanfun=dataObj.getString(PARAMS_KEY_OPENID_BEANFUN);
						}
						// IDCard is updated before the callback, so listeners see the new
						// identity.
						IDCard.instance().recordID(userName, uid, openIdFacebook,openIdbeanfun,email, authKey);
						
						final Bundle bundle=new Bundle();
						bundle.putString(LoginNotify.EXTRA_KEY_UID, uid);
						bundle.putString(PARAMS_KEY_EMAIL, email);
						// This imei comes from the server reply, unlike LoginRunnable, which sends
						// the device IMEI.
						bundle.putString(BaseLogin.PARAMS_KEY_IMEI, imei);
						bundle.putString(PARAMS_KEY_OPENID_FACEBOOK, openIdFacebook);
						bundle.putString(PARAMS_KEY_OPENID_BEANFUN, openIdbeanfun);
						
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LogUtils.d(this, "IdCard content for get uid:%1$s",IDCard.instance().toString());
								loginNotify.loginResult(LoginNotify.RESULT_GET_UID_SUCCESS, bundle);								
							}
						});
					}
				}catch(Exception ex){
					// Any failure while reading or parsing is reported as RESULT_GET_UID_FAIL on
					// this thread, with a null extra.
					LogUtils.d(this, "parse sdkvendor server result error:%1$s",ex);
					loginNotify.loginResult(LoginNotify.RESULT_GET_UID_FAIL, null);
				}
			}
		}
	}
	/**
	 * Posts login or bind data and turns the reply into a result code. Unlike GetUidRunnable, it
	 * takes identity fields from the request params and only authKey from the reply, and it treats
	 * an error_msg in the reply as failure. Every path dismisses the LoadingProcess dialog.
	 */
	protected class LoginRunnable implements Runnable{
		private final String url;
		private final HashMap<String,String> header;
		private final HashMap<String, String> params;
		private final LoginNotify loginNotify;
		
		public LoginRunnable(String url,HashMap<String,String> header,HashMap<String, String> params,LoginNotify loginNotify){
			this.url=url;
			this.header=header;
			this.params=params;
			this.loginNotify=loginNotify;
		}
		@Override
		public void run() {
			LogUtils.d(this, "發http post url:%1$s",url);
			HttpResponse response=HttpUtils.postURL(url,header,params);
			if(response==null){
				LogUtils.d(this, "login 時有誤,取不到response");
				Thread toastThread=new Thread(new ToastRunnable("登入失敗"));
				toastThread.start();
				notifyFail("");
				LoadingProcess.dialogDismiss();
				return;
			}else{
				try{
					String data=null;
					HttpEntity httpEntity=response.getEntity();
					if(httpEntity!=null){
						StringBuilder sb = new StringBuilder();
						InputStream instream = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
						while(true) {
							String line = reader.readLine();
							if (line==null) break;
							sb.append(line);
						}
						data=sb.toString();
						LogUtils.d(this, "response:%1$s",data);
					}
					// When there is no entity, it fails with an empty message; the dialog is
					// dismissed after the try block.
					if(data==null){
						notifyFail("");
					}else{
						JSONObject dataObj=HttpUtils.getJSONObject(data);
						// A non-null error_msg overrides every other field and is passed on to the
						// listener under the same key.
						if(!dataObj.isNull("error_msg")){
							String errorMsg=dataObj.getString("error_msg");
							notifyFail(errorMsg);
							LoadingProcess.dialogDismiss();
							return;
						}
						// Identity fields come from the request params, so the uid logged below is
						// the one that was sent, not one read from the reply.
						String userName=params.get(PARAMS_KEY_USERNAME);
						String uid=params.get(PARAMS_KEY_UID);
						String email=params.get(PARAMS_KEY_EMAIL);
						// The only value taken from the reply; a missing key throws JSONException
						// and a non-string value throws ClassCastException, and both end in the
						// catch.
						final String authKey=(String)dataObj.get(PARAMS_KEY_AUTHKEY);
						
						LogUtils.d(this, "sdkvendor server給的 uid:%1$s",uid);
						
						String openIdFacebook=params.get(PARAMS_KEY_OPENID_FACEBOOK);
						// Null means the param was not sent, and the IDCard value is then kept.
						if(openIdFacebook==null){
							openIdFacebook=IDCard.instance().getOpenIdFB();
						}
						String openIdbeanfun=params.get(PARAMS_KEY_OPENID_BEANFUN);
						if(openIdbeanfun==null){
							openIdbeanfun=IDCard.instance().getOpenIdbeanfun();
						}
						IDCard.instance().recordID(userName, uid, openIdFacebook,openIdbeanfun,email, authKey);
						
						final Bundle bundle=new Bundle();
						bundle.putString(LoginNotify.EXTRA_KEY_UID, uid);
						bundle.putString(PARAMS_KEY_EMAIL, email);
						// The device IMEI read in the constructor, not a server value.
						bundle.putString(PARAMS_KEY_IMEI, getIMEI());
						bundle.putString(PARAMS_KEY_OPENID_FACEBOOK, openIdFacebook);
						bundle.putString(PARAMS_KEY_OPENID_BEANFUN, openIdbeanfun);
						
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								/** 依useOpenIdtoUid讓登入結果回報相對的loginNotify欄位 */
								boolean useOpenIdtoUid=useOpenIdtoUid();
								LogUtils.d(this, "base login useOpenIdtoUid:%1$s",useOpenIdtoUid);
								// If useOpenIdtoUid is true the code is 1; if false it is 2 for
								// Facebook or 3 otherwise; isEventLogin then overrides either with
								// 10000. E.g. false, Facebook, event gives 10000.
								int resultCode=LoginNotify.RESULT_REGISTER_SUCCESS;
								if(!useOpenIdtoUid){
									RenvalioSDK.OpenIdType openIdType=getOpenIdType();
									LogUtils.d(this, "openIdType:%1$s",openIdType);
									if(openIdType==RenvalioSDK.OpenIdType.Facebook){
										resultCode=LoginNotify.RESULT_BIND_FACEBOOK_SUCCESS;
									}else{
										resultCode=LoginNotify.RESULT_BIND_BEANFUN_SUCCESS;
									}
								}
								/** 如是事件登入,回傳事件登入成功 */
								if(isEventLogin){
									resultCode=EventNotify.RESULT_EVENT_LOGIN_SUCCESS;
								}
								LogUtils.d(this, "IdCard content:%1$s",IDCard.instance().toString());
								loginNotify.loginResult(resultCode, bundle);
								LoadingProcess.dialogDismiss();
							}
						});
					}
				}catch(Exception ex){
					// Read errors, parse errors and a missing or non-string authKey all end here
					// as a failure with an empty message.
					LogUtils.d(this, "parse sdkvendor server result error:%1$s",ex);
					notifyFail("");
				}
				// Reached on success, on a missing entity and after the catch, so on success the
				// dialog is dismissed both here and on the UI thread. Only the null-response and
				// error_msg paths return earlier, and each of them dismisses first.
				LoadingProcess.dialogDismiss();
			}
		}
		/**
		 * Runs on the calling thread. With isEventLogin it sends RESULT_EVENT_LOGIN_FAIL and a
		 * null extra. Otherwise error_msg goes into the Bundle and the code is -4 if
		 * useOpenIdtoUid is true, -2 for Facebook, or -3 for any other type.
		 */
		private void notifyFail(String errorMsg){
			boolean useOpenIdtoUid=useOpenIdtoUid();
			if(isEventLogin){//事件登入失敗另外走一個通知
				loginNotify.loginResult(EventNotify.RESULT_EVENT_LOGIN_FAIL, null);
			}else{
				Bundle extra=new Bundle();
				extra.putString("error_msg", errorMsg);
				if(!useOpenIdtoUid){
					RenvalioSDK.OpenIdType openIdType=getOpenIdType();
					LogUtils.d(this, "openIdType:%1$s",openIdType);
					if(openIdType==RenvalioSDK.OpenIdType.Facebook){
						loginNotify.loginResult(LoginNotify.RESULT_BIND_FACEBOOK_FAIL, extra);
					}else{
						loginNotify.loginResult(LoginNotify.RESULT_BIND_BEANFUN_FAIL, extra);
					}
				}else{
					loginNotify.loginResult(LoginNotify.RESULT_GET_UID_FAIL, extra);
				}
			}
		}
	}
	@Override
	public void preLogin(boolean useOpenIdtoUid,boolean isEventLogin){
		this.useOpenIdtoUid=useOpenIdtoUid;
		this.isEventLogin=isEventLogin;
	}
}
