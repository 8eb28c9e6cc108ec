/*
 * A lazily created singleton that holds a NetworkInfo passed in through init. isNetworkEnable
 * reports whether it is available, and returns false with a log line until init has been given a
 * non-null value.
 */
package tw.com.renvalio.sdk.tools;

import android.net.NetworkInfo;

public class NetworkUtils {
	private NetworkInfo networkInfo;

	private NetworkUtils() {

	}

	private static NetworkUtils instance;

	public void init(NetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	public static NetworkUtils getInstance() {
		if (instance == null) {
			instance = new NetworkUtils();
		}

		return instance;
	}

	public boolean isNetworkEnable() {
		boolean isEnable = false;
		if (networkInfo == null) {
			LogUtils.d("log", "networkInfo is null,please init networkInfo");
		} else {
			isEnable = networkInfo != null && networkInfo.isAvailable();
		}
		return isEnable;
	}
}
