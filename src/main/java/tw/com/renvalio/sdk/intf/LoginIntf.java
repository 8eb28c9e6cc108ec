/*
 * Contract for a login provider: preLogin records two flags, login starts the flow, and
 * openIdGetUid requests a uid from an open id.
 */
package tw.com.renvalio.sdk.intf;

import tw.com.renvalio.sdk.RenvalioSDK;

/**
 * 處理登入的interface
 */
public interface LoginIntf {
	public void login();
	/**
	 * 準備開始登入程序前要做的事,設定是否用openid取得uid及是否是事件登入
	 */
	public void preLogin(boolean useOpenIdtoUid,boolean isEventLogin);
	public boolean useOpenIdtoUid();
	
	/**
	 * 用openid取得uid
	 */
	public void openIdGetUid(boolean getUid);
	public RenvalioSDK.OpenIdType getOpenIdType();
}
