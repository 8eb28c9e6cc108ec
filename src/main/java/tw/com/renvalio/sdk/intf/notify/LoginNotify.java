/*
 * Callback for login outcomes. Each failure code is the negative of its success code (register ±1,
 * Facebook bind ±2, beanfun bind ±3, uid ±4). BaseLogin also sends EventNotify codes through
 * loginResult, and it passes a null extra on uid and event-login failures.
 */
package tw.com.renvalio.sdk.intf.notify;

import android.os.Bundle;

/**
 * 登入時要callback的class
 */
public interface LoginNotify{
	/* 登入註冊失敗,登入失敗 */
	public static final int RESULT_REGISTER_FAIL = -1;
	/* 登入註冊成功,登入成功 */
	public static final int RESULT_REGISTER_SUCCESS = 1;
	/* 綁facebook失敗 */
	public static final int RESULT_BIND_FACEBOOK_FAIL = -2;
	/* 綁facebook成功 */
	public static final int RESULT_BIND_FACEBOOK_SUCCESS = 2;
	/* 綁beanfun失敗 */
	public static final int RESULT_BIND_BEANFUN_FAIL = -3;
	/* 綁beanfun成功 */
	public static final int RESULT_BIND_BEANFUN_SUCCESS = 3;
	/* 取得uid失敗 */
	public static final int RESULT_GET_UID_FAIL = -4;
	/* 取得uid成功 */
	public static final int RESULT_GET_UID_SUCCESS = 4;
	
	public static final String EXTRA_KEY_UID = "uid";
	public static final String EXTRA_KEY_AUTHKEY = "authKey";
	
	public void loginResult(int resultCode,Bundle extra);
}
