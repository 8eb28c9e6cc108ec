package tw.com.renvalio.sdk.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

	/**
	 * GET the url, return the body text, or null when there is no answer
	 */
	public static String getData(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtils.d("HttpUtils", "getData %1$s error:%2$s", url, e);
			return null;
		}
	}

	/**
	 * POST the params as a form with the headers, return the response, or null when there is no answer
	 */
	public static HttpResponse postURL(String url, Map<String, String> headers, Map<String, String> params) {
		try {
			HttpPost post = new HttpPost(url);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				post.setHeader(header.getKey(), header.getValue());
			}
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> param : params.entrySet()) {
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return new DefaultHttpClient().execute(post);
		} catch (Exception e) {
			LogUtils.d("HttpUtils", "postURL %1$s error:%2$s", url, e);
			return null;
		}
	}

	/**
	 * parse the text as a JSON object; null or non-JSON text gives an empty object
	 */
	public static JSONObject getJSONObject(String data) {
		if (data != null) {
			try {
				return new JSONObject(data);
			} catch (JSONException e) {
				LogUtils.d("HttpUtils", "not JSON:%1$s", data);
			}
		}
		return new JSONObject();
	}
}
