/*
 * Performs blocking HTTP GET requests and returns the response body as one string, with the
 * single-argument overload passing an empty header map to the main one. Only a 200 response
 * contributes content, so any other status or a thrown exception yields an empty string. The
 * instance method getstringOFromUrl swaps an empty body for the shared json default.
 * getstringOFromUrl2 instead posts a packet through HTTP_process and returns that map's CONTENT
 * entry.
 */
package com.raldario.baatli.parser;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.raldario.baatli.tools.HTTP_process;

public class JSONParser {

	static InputStream is = null;
	static JSONObject jObj = null;
	/**
	 * Static, so every instance shares it; getstringOFromUrl returns it whenever the GET yields an
	 * empty body.
	 */
	static String json = "-10";

	// constructor
	public JSONParser() {

	}

	public static String getJSONFromUrl(String uri) {
	    return getJSONFromUrl(uri, new HashMap<String, String>());
	}

	public static String getJSONFromUrl(String uri, Map<String, String> headers) {
	    Map<String, String> responseMap = new HashMap<>();
	    StringBuffer responseStringBuffer = new StringBuffer();
	    try {
	        String methode = "GET";
	        String properties = "";
	        Log.d("URL " + methode, uri + "\n properties: " + properties);
	        URL url = new URL(uri);
	        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
	        conn.setRequestMethod(methode);
	        // Headers must be set here, before getResponseCode sends the request, because
	        // HttpURLConnection rejects request properties once connected.
	        for (Map.Entry<String, String> header : headers.entrySet()) conn.setRequestProperty(header.getKey(), header.getValue());
	        int status = conn.getResponseCode();
	        Log.i("STATUS", String.valueOf(status));
	        Log.i("MSG", conn.getResponseMessage());
	        // Lines are joined without separators, so a body of "{" and "}" on two lines comes
	        // back as "{}".
	        if (status == 200) {
	            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
	                String inputLine;
	                while ((inputLine = in.readLine()) != null) {
	                    responseStringBuffer.append(inputLine);
	                }
	            }
	        }
	        if (status == 400 || status == 500) {
	            // the error body is read and discarded
	            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()))) {
	                String strCurrentLine;
	                while ((strCurrentLine = br.readLine()) != null) {
	                }
	            }
	        }
	        responseMap.put("CONTENT", responseStringBuffer.toString());
	        responseMap.put("STATUS", String.valueOf(conn.getResponseCode()));
	        if (!conn.getResponseMessage().equals("")) {
	            responseMap.put("MSG", conn.getResponseMessage());
	        } else if (conn.getResponseCode() == 200) {
	            responseMap.put("MSG", "OK");
	        } else if (conn.getResponseCode() == 403) {
	            responseMap.put("MSG", "Interdit");
	        } else {
	            responseMap.put("MSG", "UNKNOWN");
	        }
	        conn.disconnect();
	    } catch (Exception e) {
	        responseMap.put("MSG", "CONNEXION_ABORT");
	        responseMap.put("STATUS", "0");
	        e.printStackTrace();
	    }
	    // Only the buffer is returned, so a status such as 404 or a caught exception gives an
	    // empty string.
	    return responseStringBuffer.toString();
	}


	
	
	public String getstringOFromUrl(String url){
		String body = getJSONFromUrl(url);
		return body.equals("") ? json : body;
	}
	public String getstringOFromUrl2(String url, String id_TPE, String packet){
		// id_TPE is appended unencoded as the first query parameter, so url must carry no query
		// string of its own. The result is null when HTTP_process stored no CONTENT, as after a
		// 403 or an exception.
		return HTTP_process.getURL(url + "?id_TPE=" + id_TPE, packet).get("CONTENT");
	}
}
