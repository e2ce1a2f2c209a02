/*
 * Wraps a JSONArray under a tag inside a JSONObject, pulls a tagged array back out of a JSON
 * string, and collects a Vector of objects into an array. Each builder overwrites the shared
 * jObject and jArray fields, so the getters show whatever the most recent call produced.
 */
package com.raldario.baatli.parser;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json_Model {
   
	private static final String LOG = Json_Model.class.getName();
	private JSONObject jObject ;
	private JSONArray jArray;
	public JSONObject Build_Json_File_Model_Simple(JSONArray jArray, String tag) throws JSONException{

		jObject = new JSONObject();
		jObject.put(tag, jArray);
		return jObject;

	}
	
	
	
	
		/**
		 * Malformed JSON, a missing tag or a non-array value all leave the fresh empty array in
		 * place. For example, "{\"a\":[1]}" with tag "b" returns an empty array, never null.
		 */
		public JSONArray Decompile_Json_File(String jString, String tag){
		jArray = new JSONArray();
		jObject = new JSONObject();

				try {
					// Getting JSON Array from the given string
					jObject = new JSONObject(jString);
					if(jObject.has(tag)){
					jArray = jObject.getJSONArray(tag);
					Log.e(LOG, "###########################  parsing jsonarray");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(LOG, "########################### Erreur parsing jsonarray");
				}

				return jArray;

		
	}
	
		public JSONArray Build_Json_File_Model_MultiObjects(Vector<JSONObject> jObjects) {


			jArray = new JSONArray();
			
			// Elements are added in vector order, so index i of the array matches elementAt(i).
			for(int i = 0; i < jObjects.size(); i++)
				jArray.put(jObjects.elementAt(i));
				
			

			return jArray;

		}



		
		public JSONArray getjArray() {
			return jArray;
		}



		public void setjArray(JSONArray jArray) {
			this.jArray = jArray;
		}



		public JSONObject getjObject() {
			return jObject;
		}



		public void setjObject(JSONObject jObject) {
			this.jObject = jObject;
		}
		
		
		
}
