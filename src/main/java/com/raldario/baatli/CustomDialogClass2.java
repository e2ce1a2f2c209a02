/*
 * Shows a non-cancelable sign-up dialog whose switch picks one of two flows: registering a new
 * account (switch off, five fields) or checking an existing one by name and password (switch on,
 * two fields). The yes button validates the visible fields and then starts an AsyncTask that shows
 * a spinner, checks the phone-state permission, and on its worker thread runs configuration or
 * sendCheckRequest. Each of those builds a GET URL into the static Conf_url, probes the server
 * over TCP and fetches a JSON array into ja. It then posts toasts or follow-up dialogs to the UI
 * thread according to the string value of "response" in the array's first object. onCreate must
 * have run first, because both request paths read the view fields it assigns.
 */
package com.raldario.baatli;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialogClass2 extends Dialog implements
        android.view.View.OnClickListener {
    /**
     * Spinner shared by both background tasks: each task's onPreExecute replaces it with a new one
     * and its onPostExecute dismisses whatever this field holds at that moment.
     */
    ProgressDialog dialogWait;
    JSONArray Famille = null;
    String dataToPost = null;
    /**
     * Default shared preferences; onCreate reads the integer under "reset" from here and passes it
     * to onReset.
     */
    SharedPreferences perfs;
    SharedPreferences.Editor editor;
    /**
     * URL of the most recent request, written by configuration and sendCheckRequest and read again
     * in their JSON error handlers to log its path; being static, it is shared by every instance
     * of this dialog.
     */
    private static String Conf_url;
    /**
     * Static and assigned only inside configuration, so sendCheckRequest sends whatever an earlier
     * sign-up attempt in this process left here; string concatenation writes an unset value as the
     * text null.
     */
    private static String SN;
    private static final String TAG_PORT1 = "port_Server_1";
    private static final String TAG_PORT2 = "port_Server_2";
    private static final String TAG_IP1 = "ip_Server_1";
    private static final String TAG_IP2 = "ip_Server_2";
    private static final String TAG_APP_VERSION = "application_version";
    private static final String TAG_APP_VERSION2 = "applicationVersion";
    private static final String TAG_DNS1 = "dns_Server_1";
    private static final String TAG_DNS2 = "dns_Server_2";
    private static final String TAG_ID_TPE = "id_Tpe";
    private static final String TAG_MESSAGE = "advertising_message";
    private static final String TAG_Name_Vendor = "name_Vendor";
    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_ID_COMMERCANT = "id_Vendor";
    private static final String TAG_MAX_DOWN = "max_downloaded_voucher_once";
    private static final String TAG_MAX_PRINT = "max_printed_voucher_once";
    private static final String TAG_MAX_PRINT_TEL = "max_printed_voucher_before_tellecollect";
    private static final String TAG_MAX_VOUCHER = "max_voucher";
    private static final String TAG_ID_PRODUIT = "idProduct";
    private static final String TAG_ID_OPERATEUR = "idOperator";
    private static final String TAG_ID_DISTRIBUTEUR = "idDistributor";
    /**
     * Key of the status code in the first object of every reply; both request methods compare its
     * value as a string.
     */
    private static final String TAG_RESPONSE = "response";
    private static final String TAG_RECHARGE_INSTRUCTION ="rechargeInstruction";
    private static final String TAG_EMAIL= "email";
    private static final String TAG_FIRSTNAME= "firstName";
    private static final String TAG_LASTNAME= "lastName";
    private static final String TAG_ADRESS="addresse";
    private static final String TAG_WILAYA = "wilaya";
    private static final String TAG_COMMUNE = "commune";
    private static final String TAG_CARD_CODE = "cardCode";
    private static final String TAG_APP_NAME = "appName";
    private static final String TAG_MODEL = "model";
    private static final String TAG_IMEI_1 = "simImei1";
    private static final String TAG_IMEI_2= "simImei2";
    private static final String TAG_PASSWORD= "password";
    private static final String TAG_IMEI= "imei";
    private static final String TAG_CURRENT_SOLDE = "solde global";
    private static final String TAG_CURRENT_COMMISSION = "solde commission";
    private static final String TAG_SITE_ID = "siteId";
    private static final String TAG_PHONE = "telephone";
    private static final String TAG_NOM_OPERATEUR = "nameOperator";
    private static final String TAG_NOM_DISTRIBUTEUR = "nameDistributor";
    private static final String TAG_NOM_PRODUIT = "nameProduct";
    private static final String TAG_MONTANT = "amountProduct";


    private static final String TAG_OPERATEUR = "OPERATOR";
    private static final String TAG_DISTRIBUTEUR = "DISTRIBUTOR";
    private static final String TAG_CONFIGURATION = "CONFIGURATION";
    private static final String TAG_PRODUIT = "PRODUCT_CARD_TYPE";



    /**
     * Log tag taken from Splesh_screen's class name, used by the error and trace logs of both
     * request methods.
     */
    private static final String LOG = Splesh_screen.class.getName();
    private static int SPLASH_TIME_OUT = 3000;
    JSONArray Dist;
    JSONArray Oper;
    JSONArray Prod;
    JSONArray Conf;
    /**
     * Parsed reply of the latest request; only element 0 is ever read, and it must be a JSON
     * object.
     */
    JSONArray ja;
    JSONArray Account;
    ArrayList<ArrayList<String>> ListeTuple;
    String myJSON;
    public  JSONParser jParser ;
    public  JSONObject json ;
    AlertDialog alertDialog;
    Json_Model m;

    public static ArrayList array = new ArrayList();
    /**
     * Host activity, used for permission checks, toasts, starting activities and posting work to
     * the UI thread from the background tasks.
     */
    public Activity Ctx;
    public Button yes, cancel,buttonHelp;
    public Dialog d;
    public TextView tv;
    public String title;
    public String value;
    /**
     * nom and password are read in both modes; passwordConfirmation, email and codeCarte are shown
     * and validated only while the switch is off.
     */
    TextInputLayout nom,password,passwordConfirmation,email,codeCarte;
    /**
     * Checked selects the existing-account check; unchecked selects sign-up.
     */
    Switch signSwitch;

    /**
     * Only stores references; the layout is inflated in onCreate, so every view field stays null
     * until the dialog is first shown.
     */
    public CustomDialogClass2(Activity a, String title,String value) {
        super(a);
        this.Ctx = a;
        this.title = title;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // these two calls have to stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // With cancelable off, the back key and outside touches do not cancel the dialog;
        // onBackPressed below dismisses it explicitly instead.
        setCancelable(false);
        setContentView(R.layout.costum_box2);
        perfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = perfs.edit();
        Log.e("value",perfs.getInt("reset",0)+"");
        // A missing "reset" entry yields 0, which onReset ignores; only 20 and 10 produce a
        // message.
        onReset(perfs.getInt("reset",0));
        // Asks for READ_PHONE_STATE as soon as the dialog opens so the grant can be in place
        // before submit; the returned flag is ignored here and checked again in each background
        // task.
        reqPermission();

        nom= (TextInputLayout) findViewById(R.id.nom);
        password = (TextInputLayout) findViewById(R.id.password);
        passwordConfirmation = (TextInputLayout) findViewById(R.id.passwordConfirmation);
        email= (TextInputLayout) findViewById(R.id.emailUser);
        codeCarte = (TextInputLayout) findViewById(R.id.codeCarte);
        yes = (Button) findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.btn_no);
        cancel.setOnClickListener(this);
        buttonHelp = (Button) findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);
        signSwitch = (Switch) findViewById(R.id.signSwitch);
        // Starting unchecked means the dialog always opens in sign-up mode with all five fields
        // visible.
        signSwitch.setChecked(false);
        signSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("switch:",isChecked+"");
                // GONE rather than INVISIBLE, so the hidden fields also give up their space and
                // the dialog shrinks to the two-field layout.
                if(isChecked){
                    email.setVisibility(View.GONE);
                    codeCarte.setVisibility(View.GONE);
                    passwordConfirmation.setVisibility(View.GONE);
                }else{
                    email.setVisibility(View.VISIBLE);
                    codeCarte.setVisibility(View.VISIBLE);
                    passwordConfirmation.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clears every field's error first so that after this click only the first failing field
        // shows a message.
        nom.setError(null);
        password.setError(null);
        email.setError(null);
        codeCarte.setError(null);
        passwordConfirmation.setError(null);


        switch (v.getId()) {

            case R.id.btn_yes:
                // Existing-account mode only requires both fields to be non-empty; the length and
                // confirmation rules below do not apply.
                if ( signSwitch.isChecked()  ){
                    if(nom.getEditText().getText().toString().equals("")){
                        nom.setError("Vérifiez votre Nom");
                    }else if(password.getEditText().getText().toString().equals("")){
                        password.setError("Vérifiez votre prénom");
                    }else{
                        CheckVendorsInfo(Ctx,nom.getEditText().getText().toString(),password.getEditText().getText().toString());
                    }
                }else {
                    // Checks stop at the first failing field, which gets the error and focus; for
                    // example name "ALI", password "abc" and confirmation "xyz" fail on the length
                    // rule, so the mismatch is never reported.
                    if (nom.getEditText().getText().toString().equals("")) {
                        nom.setError("Vérifiez votre Nom");
                        nom.requestFocus();
                    } else if (password.getEditText().getText().toString().equals("")) {
                        password.setError("Vérifiez votre mdp");
                        password.requestFocus();
                    } else if (password.getEditText().getText().toString().length() < 4) {
                        password.setError("le mdp doit contenir au moins 4 positions");
                        password.requestFocus();
                    } else if (!passwordConfirmation.getEditText().getText().toString().equals(password.getEditText().getText().toString())) {
                        passwordConfirmation.setError("les mots de passe ne sont pas idéntiques");
                        passwordConfirmation.requestFocus();
                    } else if (email.getEditText().getText().toString().equals("")) {
                        email.setError("Vérifiez votre Email");
                        email.requestFocus();
                    } else if (codeCarte.getEditText().getText().toString().equals("")) {
                        codeCarte.setError("Vérifiez le code de la carte");
                        codeCarte.requestFocus();
                    } else {


                        // The network request runs off the UI thread inside this method's
                        // AsyncTask; the dialog stays open and is dismissed only when the reply
                        // calls for it.
                        ConfigureFirstUse(Ctx);

                    }
                }

                break;
            case R.id.btn_no:
                // Cancel always leads to the login screen, and dismiss afterwards closes this
                // dialog on top of it.
                Intent intent = new Intent(Ctx, LoginActivity.class);
                Ctx.startActivity(intent);
                dismiss();
                break;


            case R.id.buttonHelp :
                ViewDialog alert = new ViewDialog(getContext());
                // Includes hashId() so the user can quote the same device identifier that both
                // request methods send to the server.
                alert.CustomDialog(Ctx, "INFO", "si vous auriez un problème, n'hésitez pas de contacter notre support sur:\n" +
                        "(1): 0500.00.00.01\n(2): 0500.00.00.02\n(3): 0500.00.00.03\n"+ " et fournir l'ID suivant:\n'"+ hashId()+"'",-30);
                // The listener captures the local alert, which works because alert is never
                // reassigned after creation.
                alert.setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
                alert.show();
                break;
            default:
                break;

        }
    }
    /**
     * Lets the field accept only text that is a prefix of a dotted IPv4 address with every part at
     * most 255.
     */
    public void inputFiltre(EditText txtEdit){
        txtEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only insertions are checked; a deletion has an empty source (end equals
                        // start) and always falls through to null, which keeps the edit.
                        if (end > start) {
                            // Rebuilds the text the field would hold after this edit, so the
                            // checks judge the whole result rather than just the typed characters.
                            String input = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);

                            // Allows one to four groups of one to three digits, with a trailing
                            // dot permitted, so partial input such as "192." or "10.0" is accepted
                            // while typing.
                            String Digit = "^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?";
                            if (!input.matches(Digit))
                                return "";
                            // split drops trailing empty strings, so "192." yields just ["192"]
                            // and Integer.valueOf never sees an empty part.
                            String[] splits = input.split("\\.");
                            // Example: appending "0" to "192.168.30" gives "192.168.300", which
                            // matches the pattern but is rejected here because 300 > 255.
                            for (int i = 0; i < splits.length; i++)
                                if (Integer.valueOf(splits[i]) > 255)
                                    return "";
                        }
                        return null;
                    }
                }
        });
    }
    /**
     * Runs on the AsyncTask worker thread: it registers the account with a blocking GET and
     * reports the outcome through runOnUiThread, because toasts and dialogs must not be touched
     * from this thread.
     */
    public void configuration(final Activity ctx){
        DatabaseHelper db = new DatabaseHelper(ctx);
        m = new Json_Model();
        jParser = new JSONParser();

        ConnectionDetector cd = new ConnectionDetector(ctx);
        // Without connectivity no URL is built and only a long toast is posted.
        if (cd.isConnectingToInternet(ctx)) {
            // permitAll lifts StrictMode's thread policy for the calling thread, so the blocking
            // network calls below are not flagged by it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            SN = "00000000000000";

            // Name, password and email have newlines removed and are trimmed, and the name is also
            // upper-cased, before form-encoding; for example " ali\n" is sent as "ALI". Address,
            // wilaya and commune are sent empty, and the version is fixed at 3.1.
            Conf_url = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/front/SignUpWithNamePassword?Serial_number="+ SN +"&imei="+hashId()
                    +"&userName="+encodeParam(nom.getEditText().getText().toString().replace("\n", "").trim()
                    .toUpperCase()) +"&password="+encodeParam(password.getEditText().getText().toString().replace("\n", "").trim())
                    +"&email="+ encodeParam(email.getEditText().getText().toString().replace("\n", "").trim())+
                    "&addresse="+"&wilaya="+"&commune="+"&applicationVersion=3.1"


                    +"&cardCode="+ encodeParam(codeCarte.getEditText().getText().toString())+"&appName=b3atli"


                    +"&model="+Utilitaire.getModel()+"&simImei1=" + Utilitaire.getImei1(Ctx).replace("\n", "").trim()+"&simImei2="+Utilitaire.getImei2(Ctx).replace("\n", "").trim() ;
            // the query string carries the password, so only the path is logged
            Log.e("Splash_screen","##############AAAAAAAA IMEI############# " + Conf_url.split("\\?")[0]);
            Log.d("signUpUrl",Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/front/SignUpWithNamePassword");
            Map<String, String> params = new HashMap<String, String>();

            params.put("Serial_number", SN);
            params.put("imei", hashId());
            params.put("firstName", nom.getEditText().getText().toString());
            params.put("lastName", password.getEditText().getText().toString());
            params.put("email", email.getEditText().getText().toString());
            params.put("addresse", " ");
            params.put("wilaya", " ");
            params.put("commune", " ");
            params.put("applicationVersion", "3.1");
            params.put("cardCode", codeCarte.getEditText().getText().toString());
            params.put("appName", "b3atli");
            params.put("model", Utilitaire.getModel());
            params.put("simImei1", Utilitaire.getImei1(Ctx));
            params.put("simImei2", Utilitaire.getImei2(Ctx));

            // A TCP probe with a 3000 ms timeout comes before the HTTP call, so an unreachable
            // server gives the connection toast instead of a failed request.
            if (Utilitaire.isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {

                // Declared outside the try so the catch block can log the raw reply that failed to
                // parse.
                String result = "";
                try {

                    result = jParser.getJSONFromUrl(Conf_url );
                    Log.d("result;",result);
                    // The reply must be a JSON array; an empty array or a non-object first element
                    // makes getJSONObject(0) throw, and the catch below handles it.
                    ja = new JSONArray(result);
                    Log.e("hhhhhhhh",ja.toString());
                    // get throws JSONException when the key is missing, so a reply without
                    // "response" reaches the catch from this line; removing these logs would
                    // change that path.
                    Log.e("hhhhhhhh",String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)));

                    Log.e(LOG , "############## Configutration Boucle dejsonation :p #############");

                    // String.valueOf makes numeric 1 and string "1" compare the same; each code is
                    // tested by its own if, and values other than 0 to 4 produce no feedback at
                    // all.
                    if (ja.getJSONObject(0).has("response")) {
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("0")) {

                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText( ctx, "veuillez essayer avec un autre nom SVP! :(", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Utilisateur cree
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("1")) {
                            // The typed name and password are passed on so the SMS dialog can
                            // continue with the same account; dismiss then closes this dialog
                            // behind it.
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(ctx, "Utilisateur créé", Toast.LENGTH_SHORT).show();
                                    CustomDialogSMS customDialogSMS = new CustomDialogSMS(ctx,"","");
                                    customDialogSMS.setUserName(nom.getEditText().getText().toString());
                                    customDialogSMS.setPassword(password.getEditText().getText().toString());
                                    customDialogSMS.show();
                                    dismiss();

                                }
                            });
                        }
                        // Erreur dans le code de la carte

                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("2")) {
                            // Code 2 only marks the card field, leaving the dialog open so the
                            // user can correct the code and submit again.
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    codeCarte.setError("Erreur dans le code de la carte");
                                }
                            });
                        }
                        // Carte epuisée
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("3")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Cette carte à été consommée", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // Dépassement de nombre max d'essai
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("4")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "vous avez dépassé le nombre max d'éssais", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing key or an empty array, ends here with
                    // a generic toast and leaves the dialog open.
                    e.printStackTrace();
                    // the reply already received is logged; asking again would repeat the request
                    Log.e(LOG , "###########################  JSON STRING : " + result +"########################");
                    Log.e(LOG , "###########################  Req : " + Conf_url.split("\\?")[0] +"########################");
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erreur d'application", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } else {
                // Reached when the TCP probe fails; nothing is sent in this case.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
                    }
                });

            }



        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
                }
            });

        }


    }
    /**
     * Same pipeline as configuration, aimed at the account-check endpoint; name and password are
     * passed in as strings already read on the UI thread in onClick.
     */
    public void sendCheckRequest(final Activity ctx,String name,String password){
        DatabaseHelper db = new DatabaseHelper(ctx);
        m = new Json_Model();
        jParser = new JSONParser();

        ConnectionDetector cd = new ConnectionDetector(ctx);
        if (cd.isConnectingToInternet(ctx)) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            // The version parameter here is named versionApp, unlike applicationVersion in the
            // sign-up URL; only the name and password are encoded.
            Conf_url = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/front/CheckAccountWithName?Serial_number="+ SN
                    +"&userName="+encodeParam(name)
                    +"&password="+encodeParam(password)
                    +"&versionApp=3.1" ;
            // the query string carries the password, so only the path is logged
            Log.e("Splash_screen","##############AAAAAAAA IMEI############# " + Conf_url.split("\\?")[0]);
            if (Utilitaire.isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {

                String result = "";
                try {

                    result = jParser.getJSONFromUrl(Conf_url );
                    ja = new JSONArray(result);
                    Log.e("hhhhhhhh",ja.toString());
                    Log.e("hhhhhhhh",String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)));

                    Log.e(LOG , "############## Configutration Boucle dejsonation :p #############");

                    // Handled codes are 0, 2, 5, 3 and 4; code 1 and any other value leave the
                    // dialog open with no message.
                    if (ja.getJSONObject(0).has("response")) {
                        // informations inexistantes
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("0")) {
                            Ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText( ctx, "vos informations n'existent pas", Toast.LENGTH_SHORT).show();
                                    // A fresh instance starts unchecked with empty fields, so an
                                    // unknown account sends the user back to the sign-up form, and
                                    // this instance is then dismissed.
                                    CustomDialogClass2 customDialogClass = new CustomDialogClass2(Ctx,
                                            "",
                                            "");
                                    customDialogClass.show();
                                    dismiss();


                                }
                            });
                        }

                        //creation reussi
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("2")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(ctx, "Utilisateur créé", Toast.LENGTH_SHORT).show();
                                    CustomDialogSMS customDialogSMS = new CustomDialogSMS(ctx,"","");
                                    // Unlike the sign-up success path, this one also hands the SMS
                                    // dialog a reference to this dialog.
                                    customDialogSMS.setCustomDialogClass2(CustomDialogClass2.this);
                                    customDialogSMS.setUserName(nom.getEditText().getText().toString());
                                    // The qualified field is needed because the String parameter
                                    // named password shadows the password view field here.
                                    customDialogSMS.setPassword(CustomDialogClass2.this.password.getEditText().getText().toString());
                                    customDialogSMS.show();
                                    dismiss();

                                }
                            });
                        }

                        // Compte déja activé
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("5")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(ctx, "votre compte est déja activé", Toast.LENGTH_SHORT).show();
                                    // In the call from onClick, ctx and Ctx are the same activity,
                                    // so this opens the login screen over the host.
                                    Intent intent = new Intent(Ctx, LoginActivity.class);
                                    ctx.startActivity(intent);
                                    dismiss();
                                }
                            });
                        }

                        //erreur interne
                        if (String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("3") || String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE)).equals("4")) {
                            // Codes 3 and 4 share one message and close the dialog without opening
                            // another screen.
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(ctx, "Erreur interne dans le serveur", Toast.LENGTH_SHORT).show();
                                    dismiss();
                                }
                            });
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // the reply already received is logged; asking again would repeat the request
                    Log.e(LOG , "###########################  JSON STRING : " + result +"########################");
                    Log.e(LOG , "###########################  Req : " + Conf_url.split("\\?")[0] +"########################");
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erreur d'application", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            } else {
                // Reached when the TCP probe fails; nothing is sent.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
                    }
                });

            }



        } else {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
                }
            });

        }

    }
    /**
     * The local task's onPreExecute shows the spinner on the UI thread, doInBackground runs the
     * permission check and then configuration on a worker thread, and onPostExecute removes the
     * spinner.
     */
    public void ConfigureFirstUse(final  Activity activity){


        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context context) {
                this.context = context;
            }

            protected String doInBackground(String... params) {

                // When the permission is missing, reqPermission also fires the system request and
                // returns false, so the user has to press yes again after granting it.
                if(reqPermission()) {
                    configuration(activity);
                }else{
                    Ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Ctx, "permission manquante!! :(", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                // A constant result that onPostExecute ignores; success or failure is reported
                // only through the UI posts inside configuration.
                return "OK";
            }

            @Override
            protected void onPreExecute() {

                // Built with the activity passed in, because a ProgressDialog needs a
                // window-capable context.
                dialogWait = new ProgressDialog(context);
                //Configuration des parametres de la fenetre du ProgressDialog
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez SVP!...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected void onPostExecute(String result) {
                dialogWait.dismiss();

            }
        }

        GetDataJSON g = new GetDataJSON(activity);
        // Starts the task with no arguments; doInBackground reads only captured values and fields,
        // never params.
        g.execute();
    }
    /**
     * Mirrors ConfigureFirstUse but runs sendCheckRequest; name and lastName are captured as
     * effectively final locals for the inner task.
     */
    public void CheckVendorsInfo(final  Activity activity,String name,String lastName){


        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context context) {
                this.context = context;
            }

            protected String doInBackground(String... params) {

                if(reqPermission()) {
                    // lastName carries the password value typed in onClick.
                    sendCheckRequest(activity,name,lastName);
                }else{
                    Ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Ctx, "permission manquante!! :(", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                return "OK";
            }

            @Override
            protected void onPreExecute() {

                dialogWait = new ProgressDialog(context);
                //Configuration des parametres de la fenetre du ProgressDialog
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez SVP!...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected void onPostExecute(String result) {
                dialogWait.dismiss();

            }
        }

        GetDataJSON g = new GetDataJSON(activity);
        g.execute();
    }
    /**
     * Maps the stored reset result to a long toast: 20 and 10 each have a message, and any other
     * value shows nothing.
     */
    public void onReset(int resultatReset){
        AlertDialog.Builder builder = new AlertDialog.Builder(Ctx);

        // Called from onCreate on the UI thread, where runOnUiThread runs the block immediately
        // rather than queuing it.
        Ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(resultatReset == 20 ){
                    Toast.makeText(Ctx, "Vous devez contacter le support pour une nouvelle configuration", Toast.LENGTH_LONG).show();
                }else if(resultatReset == 10 ){
                    Toast.makeText(Ctx, "Problème de réinitialisation\n" +
                            "Vous devez contacter le support pour plus de détails", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Delegates to Utilitaire; the same value goes into the sign-up URL's imei parameter and into
     * the help text.
     */
    public String hashId(){
        return Utilitaire.hashId(Ctx);
    }
    /**
     * Form-encodes with URLEncoder, so "a b&c" becomes "a+b%26c"; UTF-8 support is guaranteed on
     * every Java platform, so the wrapped exception is not expected to occur.
     */
    static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the super call's cancel path does nothing; this dismiss
        // is what actually closes it.
        dismiss();

        super.onBackPressed();

    }
    /**
     * Returns true only when READ_PHONE_STATE is already granted; otherwise it asks for it with
     * request code 1 and returns false at once, and the user's answer goes to the activity's
     * permission callback, not to this dialog.
     */
    private boolean reqPermission() {
        if (ContextCompat.checkSelfPermission(Ctx, Manifest.permission.READ_PHONE_STATE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Both branches issue the same request; whether a rationale is suggested only decides
            // which branch runs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Ctx, Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(Ctx,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(Ctx,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
            }

            return false;
        } else {
            return true;
        }
    }
}
