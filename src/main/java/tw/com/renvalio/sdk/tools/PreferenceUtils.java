/*
 * Static helpers over one private SharedPreferences file. init must be given a Context before any
 * other call, because getSharePreference reads it. Strings are Base64-encoded on save and decoded
 * as UTF-8 on read; booleans are stored as they are, and a missing boolean reads false.
 */
package tw.com.renvalio.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class PreferenceUtils {
	private static Context context;
	private final static String FILE_NAME = "renvalio";

	public static void init(Context context) {
		PreferenceUtils.context = context;
	}

	private static SharedPreferences getSharePreference() {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(String key, String value) {
		// A null value stays null, so getString later returns null for it rather than trying to
		// decode it.
		String encodeValue = value == null ? null : Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
		SharedPreferences settings = getSharePreference();
		SharedPreferences.Editor editor = settings.edit();
		// commit writes synchronously before returning.
		editor.putString(key, encodeValue).commit();
	}

	public static String getString(String key) {
		// A missing key yields null, which skips decoding and is returned as is.
		String encodeValue = getSharePreference().getString(key, null);
		String value = encodeValue;
		if (encodeValue != null) {
			try {
				byte[] decodeValueByte = Base64.decode(encodeValue, Base64.DEFAULT);
				value = new String(decodeValueByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If the charset lookup fails, value still holds the encoded text, so the Base64
				// form is returned.
				LogUtils.d("PreferenceUtils", "decodeValue error:%1$s", e.getMessage());
			}
		}
		return value;
	}

	public static void saveBoolean(String key, boolean value) {
		SharedPreferences settings = getSharePreference();
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return getSharePreference().getBoolean(key, false);
	}

	public static void removeKey(String key) {
		SharedPreferences settings = getSharePreference();
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

}
