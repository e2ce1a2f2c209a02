/*
 * Serializes a parameter map to JSON with Gson and posts it through HTTP_process, but only after
 * ConnectionDetector reports connectivity. When offline it returns MSG "NO_INTERNET" with an empty
 * STATUS, which callers can tell apart from HTTP_process's "CONNEXION_ABORT" with STATUS "0".
 */
package com.raldario.baatli.tools;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.raldario.baatli.ConnectionDetector;

import java.util.HashMap;
import java.util.Map;

public class Connection {
	public Connection() {
	}
	
	public Map<String, String> sendToServer(Context context, String uri, Map param){
		return sendToServer(context, uri, param, new HashMap<String, String>());
	}

	public Map<String, String> sendToServer(Context context, String uri, Map param, Map<String, String> headers){
		Map<String, String> responseMap = new HashMap<String, String>();
		if(new ConnectionDetector(context).isConnectingToInternet(context)){
			// permitAll lifts StrictMode's network-on-main-thread check for the calling thread, so
			// the blocking POST below runs on whatever thread invoked this method.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			Log.d("uri", " ############## uri ############# " +uri);
			responseMap = HTTP_process.getURL(uri, new GsonBuilder().create().toJson(param, Map.class), headers);
			Log.d("response: ", "MSG=" + responseMap.get("MSG") + ", STATUS=" + responseMap.get("STATUS"));
			return responseMap;
		}
		else{
			Log.d("Connexion", "impossible to internet");
			responseMap.put("MSG", "NO_INTERNET");
			responseMap.put("STATUS", "");
		}
		return responseMap;
	}
}
