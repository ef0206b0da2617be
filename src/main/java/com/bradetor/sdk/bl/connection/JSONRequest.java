/*
 * Performs one blocking HTTP exchange and turns the reply body into a JSONObject. makeHttpRequest
 * first form-encodes the pairs through encode, then puts that string on the URL or in the body,
 * reads the stream the status code selects and disconnects in finally. An exception anywhere,
 * including a body that is not a JSON object, is caught.
 */
package com.bradetor.sdk.bl.connection;

import com.bradetor.sdk.bl.Enums.API_Method;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends one request and parses the answer body as JSON. POST sends the pairs form-encoded in the
 * body, GET appends them as the query string. Any failure gives null.
 */
public class JSONRequest {

	public JSONObject makeHttpRequest(String url, int method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			String query = encode(params);
			// An empty query leaves the URL unchanged; a URL that already has '?' gets the pairs
			// joined on with '&'.
			if (method == API_Method.GET && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (method == API_Method.POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Statuses of 400 and up read the error stream, so a JSON error body is still parsed
			// and returned.
			InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Joins name=value pairs with '&', each side URL-encoded as UTF-8; ("a","x y") and ("b",null)
	 * give "a=x+y&b=", and a null or empty list gives "".
	 */
	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					query.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return query.toString();
	}
}
