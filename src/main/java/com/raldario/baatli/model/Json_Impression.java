/*
 * Serialises impression records into org.json objects and arrays for exchange with the web
 * service. toJSON, toJSONs and toJSONs_Array all call toJSONObject, which writes the impression
 * id, voucher count, date and product id under fixed key names returned by the getters. toJSON
 * gives one object as text, and toJSONs turns a Vector into an array string. toJSONs_Array builds
 * a one-element array after rewriting the date.
 */
package com.raldario.baatli.model;

import android.util.Log;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Classe Json_Impression pour l'encapsulation des données lors de l'échange entre webservices et
* application
* cette classe va faire passer les donnees des voucher de l'impression dans un
* fichier JSON
*/
public class Json_Impression {
    private final String idImpression = "idImpression";
    private final String nbVoucher = "nbVoucher";
    private final String dateImpression = "dateImpression";
    private final String idProduct = "idProduct";
    private final String idVoucherStart = "idVoucherStart";
    private final String idVoucherEnd = "idVoucherEnd";
    private final String status = "status";
    private final String TAG_IMPRESSION = "IMPRESSION";

    public String toJSON(impression mImpression) {
        return toJSONObject(mImpression).toString();
    }
    /**
     * Numeric ids are written as strings, and a null Integer becomes the text "null" through
     * String.valueOf. On a JSONException the partly filled object is still returned.
     */
    public JSONObject toJSONObject(impression mImpression) {

        JSONObject vImpression_Json = new JSONObject();
        // ajouter les informations comme map

        try {
            vImpression_Json.put(getIdImpression(),String.valueOf(mImpression.getID_IMPRESSION()));
            vImpression_Json.put(getNbVoucher(),String.valueOf(mImpression.getNB_VOUCHER()));
            vImpression_Json.put(getDateImpression(), mImpression.getDATE_IMP());
            vImpression_Json.put(getIdProduct(),String.valueOf(mImpression.getID_produit()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vImpression_Json;
    }

    /**
     * Each element is cast to impression, so a Vector holding another type throws
     * ClassCastException; an empty Vector gives "[]".
     */
    public String toJSONs(Vector impressions_Vector) {

        JSONArray vListImpression = new JSONArray();
        for(int i=0;i<impressions_Vector.size();i++){
            vListImpression.put(toJSONObject((impression) impressions_Vector.elementAt(i)));
        }
        return vListImpression.toString();
    }

    public JSONArray toJSONs_Array(impression mImpression1) {

        JSONArray vListImpression1 = new JSONArray();
        // Every space is removed, not only the ends, so "12 30" becomes "1230". The cleaned date
        // is written back into the caller's impression, so the change outlasts this call.
        String date = mImpression1.getDATE_IMP().replace(" ","");
        Log.e("Affiche Date impression", "  ############################### "+mImpression1.getDATE_IMP()+"  "+date);
        mImpression1.setDATE_IMP(date);
        vListImpression1.put(toJSONObject(mImpression1));
        return vListImpression1;
    }

    public String getIdImpression(){
        return "idImpression";
    }
    public String getNbVoucher(){
        return "nbVoucher";
    }
    public String getDateImpression(){
        return "dateImpression";
    }
    public String getIdProduct(){
        return "idProduct";
    }
    public String getIdVoucherStart(){
        return "idVoucherStart";
    }
    public String getIdVoucherEnd(){
        return "idVoucherEnd";
    }
    public String getStatus(){
        return "status";
    }
    public String getTAG_IMPRESSION(){
        return "IMPRESSION";
    }

}
