/*
 * Holds static helpers for a point-of-sale app. They build a device identifier and the model
 * string, pick a reachable server endpoint, format numeric text, and filter product, stock and
 * top-up lists by case-insensitive substring. initAdress reads the candidate host and port fields
 * and writes the selected pair into host and port, which are shared static state. port1 and port2
 * must hold integer text before that call. The list filters keep the input order, and the
 * paired-list variants keep stock and product entries aligned by index.
 */
package com.raldario;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.produit;
import com.raldario.baatli.model.stock_online_item;
import com.raldario.baatli.model.stock_tpe;
import com.raldario.baatli.model.topUp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class Utilitaire {
    public static final String VERSION = "3.1" ;
    public static final String support1 = "0500.00.00.01";
    public static final String support2 = "0500.00.00.02";
    public static final String support3 = "0500.00.00.03";
    /**
     * Candidate endpoints: host1/port1 is probed before host2/port2. host and port hold whichever
     * pair initAdress picked last.
     */
    public static String host2="";
    public static String port2 = "";
    public static String host1="";
    public static String port1 = "";
    public static String host="";
    public static String port = "";
    public static final int OVER_HEATING = 45;

    public static final String appName = "b3atli";
    public static final String frontPackage = "/front/";

    /**
     * Appends a fixed suffix to the platform ANDROID_ID, which Android keeps per device, user and
     * app signing key.
     */
    public static String hashId(Activity activity){
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID) + "BTL";
    }

    private static boolean reqPermission(Activity activity){
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
            return false;
        }

        return true;
    }

    public static String getImei1(Activity activity){
        return "";
    }
    public static String getImei2(Activity activity){
        return "";
    }

    public static String getModel (){
        // Joins manufacturer and model with one space.
        return android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL;
    }

    /**
     * This sends an HTTP request rather than testing a raw TCP socket. urlAdress must therefore
     * include a scheme, or URL throws MalformedURLException and the method returns false. Only
     * status 200 counts as reachable. The time value in milliseconds limits only the connect
     * phase.
     */
    public static boolean isReachableByTcp(String urlAdress , int port , int time){
        URL url = null;
        int code = 404;
        try {
            url = new URL(urlAdress + ":" + port);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(time);
            urlc.connect();
            // getResponseCode sends the request and reads the status line. Any I/O failure here
            // ends in the IOException branch and returns false.
            code = urlc.getResponseCode();
            Log.d("urlc.getResponseCode()", code + "");
            if (code == 200) {
                Log.wtf("Connection", "Success !");
                urlc.disconnect();
                return true;
            }else{
                urlc.disconnect();
                return false;
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Tries host1 then host2 with a short timeout, then both again with a longer one
    public static String initAdress(){

            // The probes run in a fixed order: host1 at 1000 ms, host2 at 1000 ms, host1 at 3000
            // ms, host2 at 3000 ms, and the first one to answer 200 wins. If none answers, host
            // and port keep the values they had before. Integer.parseInt throws
            // NumberFormatException when port1 or port2 is not integer text.
            if(Utilitaire.isReachableByTcp(Utilitaire.host1, Integer.parseInt(Utilitaire.port1), 1000)) {
                Utilitaire.host = Utilitaire.host1;
                Utilitaire.port = Utilitaire.port1;
            }else{
                if(Utilitaire.isReachableByTcp(Utilitaire.host2, Integer.parseInt(Utilitaire.port2), 1000)) {
                    Utilitaire.host = Utilitaire.host2;
                    Utilitaire.port = Utilitaire.port2;
                }else {
                    if(Utilitaire.isReachableByTcp(Utilitaire.host1, Integer.parseInt(Utilitaire.port1), 3000)) {
                        Utilitaire.host = Utilitaire.host1;
                        Utilitaire.port = Utilitaire.port1;
                    }else {
                        if (Utilitaire.isReachableByTcp(Utilitaire.host2, Integer.parseInt(Utilitaire.port2), 3000)) {
                            Utilitaire.host = Utilitaire.host2;
                            Utilitaire.port = Utilitaire.port2;
                        }



                    }
                }
            }
        Log.d("initiating",Utilitaire.host + ":" + Utilitaire.port);

        // Returns the pair as "host:port" whether or not any probe succeeded.
        return Utilitaire.host + ":" + Utilitaire.port;
    }

    /**
     * Groups the integer part in threes with a space and keeps at most three fraction digits,
     * rounded half-even. With a locale whose decimal separator is '.', "1234567.8912" gives "1 234
     * 567.891". If parsing fails, the input is returned unchanged.
     */
    public String separationParMilliers(String nombre){

        try {
            DecimalFormat formatter = new DecimalFormat("###,###.###");
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

            symbols.setGroupingSeparator(' ');
            formatter.setDecimalFormatSymbols(symbols);

            nombre = String.valueOf(formatter.format(Double.valueOf(nombre)));
        }catch(Exception e){
        }

        return nombre;
    }

    /**
     * The pattern depends on whether the text length is even or odd, counting every character.
     * DecimalFormat uses only the last grouping interval, so both patterns group in pairs: "12345"
     * with '.' gives "1.23.45". No fraction digits are kept. Non-numeric text throws
     * NumberFormatException.
     */
    public String separationParCentaines(String nombre, char separator){
        DecimalFormat formatter = null;
        if(nombre.length() % 2 == 0){
            formatter = new DecimalFormat("##,##,##");
        }else{
            formatter = new DecimalFormat("##,##");

        }

        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(separator);
        formatter.setDecimalFormatSymbols(symbols);

        nombre = String.valueOf(formatter.format(Double.valueOf(nombre)));
        return nombre;
    }

    /************************************************/

    // Search methods

    /************************************************/

    public List<topUp> topUpResultSearch(List<topUp> listLibelle, String wordSearch){
        // Spaces are removed from each phone number, and both sides are lowercased before the
        // substring test. An empty wordSearch therefore matches every entry, and matches keep
        // their original order.
        List<topUp> subListLibelle = new ArrayList<>();
        for (int i = 0; i < listLibelle.size(); i++) {
            if(listLibelle.get(i).getPhoneNumber().replace(" ","").toString().toLowerCase().contains(wordSearch.toLowerCase()) ){
                subListLibelle.add(listLibelle.get(i));
            }
        }
        return subListLibelle;
    }

    public List<topUp> topUpResultSearchSpinner(Context context, String operatorFilter, int nbr_item){
        // The helper is opened and closed around a single query, so no database handle stays open
        // after the method returns.
        DatabaseHelper myDb = new DatabaseHelper(context);
        List<topUp> listLibelle = myDb.getTopupByStatuWithLimit(operatorFilter, nbr_item);
        myDb.close();
        return listLibelle;
    }

     /**
      * listStock and listLibelle are parallel lists: index i of each describes the same item, and
      * listStock must be at least as long as listLibelle. Only product names are matched. The
      * result holds the filtered stock list at index 0 and the filtered product list at index 1.
      */
     public ArrayList<List> resultSearch(List<stock_tpe> listStock, List<produit> listLibelle, String wordSearch){
        List<produit> subListLibelle = new ArrayList<>();
        List<stock_tpe> subListStock = new ArrayList<>();
        ArrayList<List> listObject = new ArrayList<>();
        for (int i = 0; i < listLibelle.size(); i++) {
            if(listLibelle.get(i).getNAME_PRODUIT().toString().toLowerCase().contains(wordSearch.toLowerCase()) ){
                subListLibelle.add(listLibelle.get(i));
                subListStock.add(listStock.get(i));
            }
        }
         listObject.add(subListStock);
         listObject.add(subListLibelle);
        return listObject;
    }

    public ArrayList<List> resultSearchSpinner(List<stock_tpe> listStock, List<produit> listLibelle, String operatorFilter){
        List<produit> subListLibelle = new ArrayList<>();
        List<stock_tpe> subListStock = new ArrayList<>();
        ArrayList<List> listObject = new ArrayList<>();

        // The "Tous" filter returns the caller's own two lists, not filtered copies, in the same
        // stock-then-product order.
        if(operatorFilter.equals("Tous")) {
            listObject.add(listStock);
            listObject.add(listLibelle);

            return listObject;
        }

        for (int i = 0; i < listLibelle.size(); i++) {
            // Two filter values each stand for a fixed pair of name keywords, and an item matches
            // if its name contains either one. The non-short-circuit | runs both contains calls.
            // Any other filter value is matched as a lowercase substring of the product name.
            if(operatorFilter.equals("HadarConsulting")){
                if(listLibelle.get(i).getNAME_PRODUIT().toString().toLowerCase().contains("imadrassa") |
                        listLibelle.get(i).getNAME_PRODUIT().toString().toLowerCase().contains("sosousted") ){
                    subListLibelle.add(listLibelle.get(i));
                    // Adding to both sublists at the same index keeps the pairing by position.
                    subListStock.add(listStock.get(i));
                }
            }else{
                if(operatorFilter.equals("AlgerieTelecom")){
                    if(listLibelle.get(i).getNAME_PRODUIT().toString().toLowerCase().contains("idoom") |
                            listLibelle.get(i).getNAME_PRODUIT().toString().toLowerCase().contains("4glte") ){
                        subListLibelle.add(listLibelle.get(i));
                        subListStock.add(listStock.get(i));
                    }
                }else {
                    if (listLibelle.get(i).getNAME_PRODUIT().toString().toLowerCase().contains(operatorFilter.toLowerCase())) {
                        subListLibelle.add(listLibelle.get(i));
                        subListStock.add(listStock.get(i));
                    }
                }
            }
        }
        listObject.add(subListStock);
        listObject.add(subListLibelle);
        return listObject;
    }

///------------ Online -----------///

    public List<stock_online_item> resultSearchOnline(List<stock_online_item> listLibelle, String wordSearch){
        List<stock_online_item> subListLibelle = new ArrayList<>();
        for (int i = 0; i < listLibelle.size(); i++) {
            // This is the same case-insensitive substring test as resultSearch, applied to a
            // single list of online stock items.
            if(listLibelle.get(i).getNom_produit().toString().toLowerCase().contains(wordSearch.toLowerCase()) ){
                subListLibelle.add(listLibelle.get(i));
            }
        }
        return subListLibelle;
    }

    public List<stock_online_item> resultSearchSpinnerOnline(List<stock_online_item> listLibelle, String operatorFilter){
        List<stock_online_item> subListLibelle = new ArrayList<>();

        if(operatorFilter.equals("Tous")) {
            // "Tous" returns the very list passed in, not a copy.
            return listLibelle;
        }

        for (int i = 0; i < listLibelle.size(); i++) {
            // Uses the same two keyword-pair filters and substring fallback as
            // resultSearchSpinner, on the online item name.
            if(operatorFilter.equals("HadarConsulting")){
                if(listLibelle.get(i).getNom_produit().toString().toLowerCase().contains("imadrassa") |
                        listLibelle.get(i).getNom_produit().toString().toLowerCase().contains("sosousted") ){
                    subListLibelle.add(listLibelle.get(i));
                }
            }else{
                if(operatorFilter.equals("AlgerieTelecom")){
                    if(listLibelle.get(i).getNom_produit().toString().toLowerCase().contains("idoom") |
                            listLibelle.get(i).getNom_produit().toString().toLowerCase().contains("4glte") ){
                        subListLibelle.add(listLibelle.get(i));
                    }
                }else {
                    if (listLibelle.get(i).getNom_produit().toString().toLowerCase().contains(operatorFilter.toLowerCase())) {
                        subListLibelle.add(listLibelle.get(i));
                    }
                }
            }
        }
        return subListLibelle;
    }

    public String getLastAfterSymbol(String symbole, String expression){
       // split takes a regular expression, so a symbol such as "." or "|" must be escaped to split
       // literally. Trailing empty tokens are dropped. With "/" and "a/b/c" the result is "b c",
       // and "a/b/" gives "a b". Fewer than two tokens throws ArrayIndexOutOfBoundsException.
       String[] tokens = expression.split(symbole);
        return tokens[tokens.length-2]+ " " + tokens[tokens.length-1] ;
    }

    public String getProductCategorie(String produitDesignation){
        // The test is case-insensitive, and a designation containing either keyword is classed as
        // TAUPAP_PRODUCT. Every other designation, including an empty one, falls to VOUCHER.
        if((produitDesignation.toLowerCase().contains("rechargement")) | (produitDesignation.toLowerCase().contains("payement"))) {
            return "TAUPAP_PRODUCT";
        }else{
            return "VOUCHER";
        }
    }

}
