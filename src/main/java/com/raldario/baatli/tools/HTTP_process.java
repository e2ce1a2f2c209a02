/*
 * Sends a JSON string as a POST body and reports the outcome as a map holding STATUS and MSG, plus
 * CONTENT for most statuses. Any exception collapses the result to MSG "CONNEXION_ABORT" with
 * STATUS "0". formatUri separately prepares server addresses by stripping backslashes and
 * prefixing the http scheme.
 */
package com.raldario.baatli.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HTTP_process {
	/**
	 * Lines are concatenated without separators, and the stream is closed once readLine returns
	 * null.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    while((line = bufferedReader.readLine()) != null)
	        result += line;
	    inputStream.close();
	    return result;
	}

	public static Map<String, String> getURL(String uri, String param) {
	    return getURL(uri, param, new HashMap<String, String>());
	}

	public static Map<String, String> getURL(String uri, String param, Map<String, String> headers) {
	    Map<String, String> responseMap = new HashMap<>();
	    try {
	        URL url = new URL(uri);
	        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
	        conn.setRequestMethod("POST");
	        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
	        conn.setRequestProperty("Accept", "application/json");
	        // Caller headers are applied after the defaults, so a caller-supplied Content-Type or
	        // Accept replaces them.
	        for (Map.Entry<String, String> header : headers.entrySet()) conn.setRequestProperty(header.getKey(), header.getValue());
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        conn.setConnectTimeout(60000);
	        conn.setReadTimeout(60000);
	        // A chunk length of 0 selects the default chunk size, so the body is streamed rather
	        // than buffered to compute Content-Length.
	        conn.setChunkedStreamingMode(0);
	        DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
	        writer.write(param.getBytes("UTF-8"));
	        writer.flush();
	        writer.close();
	        Log.i("STATUS", String.valueOf(conn.getResponseCode()));
	        Log.i("MSG", conn.getResponseMessage());
	        // These four statuses produce no CONTENT key. For other error codes such as 500,
	        // getContent and getInputStream throw, so control lands in the catch block instead.
	        if (conn.getResponseCode() != 401 && conn.getResponseCode() != 403 && conn.getResponseCode() != 418 && conn.getResponseCode() != 409) {
	            Log.i("CONTENT", conn.getContent().toString());
	            responseMap.put("CONTENT", convertInputStreamToString(conn.getInputStream()));
	        }
	        responseMap.put("STATUS", String.valueOf(conn.getResponseCode()));
	        responseMap.put("MSG", conn.getResponseMessage());
	        conn.disconnect();
	    } catch (Exception e) {
	        // Any CONTENT stored before the failure stays in the map alongside these values.
	        responseMap.put("MSG", "CONNEXION_ABORT");
	        responseMap.put("STATUS", "0");
	        e.printStackTrace();
	    }
	    return responseMap;
	}

	public static String formatUri(String uri){
		String uri_formated = null;
		Log.d("formatting", "" + uri);
		if(uri != null)
		uri_formated = "http://"+uri.replace("\\", "");;
		return uri_formated;
	}
}
