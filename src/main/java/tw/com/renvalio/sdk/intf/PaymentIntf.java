/*
 * Payment contract plus the codes it exchanges: request parameter keys, action codes, provider
 * codes and purchase-log types. getCPCode, getPayCode and getAction supply request values, while
 * prePaid and paid carry out the purchase. RESULT_SUCCESS is 0 and RESULT_FAIL is -1, the reverse
 * of Android's Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so results must be compared
 * against these constants and not the platform ones.
 */
package tw.com.renvalio.sdk.intf;

/**
 * 定義支付時的常數
 */
public interface PaymentIntf {

	/**
	 * 支付request code
	 */
	public static final int REQUEST_CODE_PAYMENT = 66666;

	/**
	 * 	支付成功
	 */
	public static final int RESULT_SUCCESS = 0;
	/**
	 * 支付失敗
	 */
	public static final int RESULT_FAIL = -1;
	
	public String getCPCode();
	/**
	 * 取得要購買商品的代碼
	 * @return 商品代碼
	 */
	public String getPayCode();
	public String getAction();
	public void prePaid();
	/**
	 * 進行付款動作
	 */
	public void paid();
	
	public static final String PARAM_IMEI = "imei";
	public static final String PARAM_ACTION = "action";
	public static final String PARAM_CP_CODE = "cpCode";
	public static final String PARAM_KEY = "key";
	public static final String PARAM_PAYCODE = "payCode";
	public static final String PARAM_PRODUCTCODE = "productCode";

	/**
	 * Action codes are distinct two-digit strings and are declared out of numeric order (02, 04,
	 * 01, 03).
	 */
	public static final String ACTION_REQUEST_CHT_TRADE_URL ="02";// 中華電信
	public static final String ACTION_REQUEST_FET_TRADE_URL ="04";// 遠傳
	public static final String ACTION_REQUEST_GPS_TRADE_URL = "01";// gps取得金流url
	public static final String ACTION_REQUEST_TWM_TRADE_URL = "03";// 台灣大哥大

	public static final String CP_CODE_MYCARD="Mycard";
	public static final String CP_CODE_GPS="GPS";
	
	public static final String BUNDLE_KEY_PAYMENT_URL="url";
	
	/**
	 * Purchase-log types are a separate code set running from 00 to 05, so a string such as 01
	 * means something different here than among the action codes.
	 */
	public static final String PURCHASELOG_TYPE_GPS_PINCODE="00";// 透過PINCODE
	public static final String PURCHASELOG_TYPE_GPS_CHT="01";// 中華電信
	public static final String PURCHASELOG_TYPE_GPS_TWM="02";// 台灣大哥大
	public static final String PURCHASELOG_TYPE_GPS_FET="03";// 遠傳
	public static final String PURCHASELOG_TYPE_GPS_PAYPAL="04";// paypal
	public static final String PURCHASELOG_TYPE_GPS_GOOGLE="05";//google wallet
	
}
