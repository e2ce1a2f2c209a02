/*
 * Serialises voucher records into org.json objects and arrays for the collection exchange with the
 * web service. toJSONObject writes only the voucher id and its print date; the other key names
 * exist as constants and getters. toJSON returns one object as text, and toJSONs converts a raw
 * Vector to an array string. toJSONs_Array first strips spaces from each voucher's print date and
 * stores the result back on the voucher, then adds it. A second toJSONs_Array pass over the same
 * list therefore finds no spaces left to remove.
 */
package com.raldario.baatli.model;

import android.util.Log;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Classe Json_Voucher_telecollect pour l'encapsulation des données lors de l'échange entre webservices et
 * application
 * cette classe va faire passer les données des voucher de la télécollecte dans un
 * fichier JSON
 */
public class Json_Voucher_Telecollect {
    private final String idVoucher = "idVoucher";
    private final String rechargeCode = "rechargeCode";
    private final String serialNumber = "serialNumber";
    private final String expirationDate = "expirationDate";
    private final String idPCT = "idPCT";
    private final String idImpression = "idImpression";
    private final String idCommandeTpe = "idCommandeTpe";
    private final String impressionDate = "impressionDate";
    private final String statusVoucher = "statusVoucher";
    private final String TAG_VOUCHER_TELECOLLECT = "VOUCHER_TELECOLLECT";

    public String toJSON(voucher mVoucher) {
        return toJSONObject(mVoucher).toString();
    }

    /**
     * The id goes out as a string, and a null id becomes the text "null". If put throws, the
     * object built so far is returned.
     */
    public JSONObject toJSONObject(voucher mVoucher) {

        JSONObject vVoucher_Json = new JSONObject();
        // ajouter les informations comme map

        try {

            vVoucher_Json.put(getIdVoucher(), String.valueOf(mVoucher.getID_VOUCHER()));
            vVoucher_Json.put(getImpressionDate(), mVoucher.getDATE_IMPRESSION_V());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vVoucher_Json;
    }

    /**
     * Elements are cast to voucher, so an element of any other type throws ClassCastException.
     */
    public String toJSONs(Vector vouchers_Vector) {

        JSONArray vListVoucher = new JSONArray();
        for (int i = 0; i < vouchers_Vector.size(); i++) {
            vListVoucher.put(toJSONObject((voucher) vouchers_Vector.elementAt(i)));

        }
        return vListVoucher.toString();
    }

    public JSONArray toJSONs_Array(List<voucher> vouchers_Vector) {

        JSONArray vListVoucher = new JSONArray();
        for (int i = 0; i < vouchers_Vector.size(); i++) {
            voucher mvoucher = vouchers_Vector.get(i);

            // All spaces are removed, so "12 30" becomes "1230". A voucher with a null print date
            // throws NullPointerException here.
            String date = mvoucher.getDATE_IMPRESSION_V().replace(" ","");
            Log.e("Affiche Date voucher", "  ############################### "+mvoucher.getDATE_IMPRESSION_V());
            // The voucher in the caller's list is modified, so the stripped date persists after
            // this method returns.
            mvoucher.setDATE_IMPRESSION_V(date);

            vListVoucher.put(toJSONObject(vouchers_Vector.get(i)));

        }
        return vListVoucher;
    }

    public String getExpirationDate() {
        return "expirationDate";
    }

    public String getIdCommandeTpe() {
        return "idCommandeTpe";
    }

    public String getIdImpression() {
        return "idImpression";
    }

    public String getIdPCT() {
        return "idPCT";
    }

    public String getIdVoucher() {
        return "idVoucher";
    }

    public String getImpressionDate() {
        return "impressionDate";
    }

    public String getRechargeCode() {
        return "rechargeCode";
    }

    public String getSerialNumber() {
        return "serialNumber";
    }

    public String getStatusVoucher() {
        return "statusVoucher";
    }

    public String getTAG_VOUCHER_TELECOLLECT() {
        return "VOUCHER_TELECOLLECT";
    }

}
