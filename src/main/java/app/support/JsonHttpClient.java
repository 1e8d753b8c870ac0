/*
 * Sends one request with Apache HttpClient and returns the response body parsed as a JSON object.
 * POST sends the parameters as a UTF-8 form body, and GET appends them to the URL as a query
 * string. The whole body is read as text into lastBody and then parsed. Every failure is only
 * logged, and the method still returns the parsedResponse field. The call blocks until the
 * response has been read, so on Android it must run off the main thread.
 */
package app.support;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
	/**
	 * Each instance keeps its own fields; each call clears them first, so a call that fails
	 * returns null.
	 */
	InputStream responseStream = null;
	String lastBody = "";
	JSONObject parsedResponse = null;

	public JsonHttpClient() {

	}

	/**
	 * method is compared case-sensitively, so "post" matches neither branch.
	 */
	public JSONObject sendRequest(String url, String method,
			List<NameValuePair> params) {
		responseStream = null;
		lastBody = "";
		parsedResponse = null;
		try {
			// Methods other than POST or GET send nothing, and null is returned.
			if (method.equals("POST")) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				responseStream = httpEntity.getContent();

			}else if (method.equals("GET")) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				String paramString = URLEncodedUtils
						.format(params, "utf-8");
				url += "?" + paramString;
				HttpGet httpGet = new HttpGet(url);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				responseStream = httpEntity.getContent();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// The body is decoded as UTF-8; each line gets "\n" appended.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			// The stream is closed only when reading succeeds.
			responseStream.close();
			lastBody = sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		try {
			// If parsing fails, parsedResponse stays null.
			parsedResponse = new JSONObject(lastBody);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return parsedResponse;
	}
}
