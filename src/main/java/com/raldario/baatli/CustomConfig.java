/*
 * Shows a dialog that cannot be cancelled, where the user enters one or two server host/port
 * pairs, tests them for TCP reachability off the UI thread, and stores the reachable ones as the
 * app's server configuration. The confirm button checks the form and starts a background task.
 * That task tests both pairs, creates configuration row 1 if the database has none, then writes
 * the chosen hosts both to that row and to the static fields of Utilitaire. The input layouts and
 * test results are static fields, so the nested task reads and updates them directly. After the
 * task, the dialog marks the pairs that failed and closes only when both tests succeeded. The
 * cancel button opens LoginActivity only once some configuration is stored.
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
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick handles the confirm, cancel and help buttons by
 * view id.
 */
public class CustomConfig extends Dialog implements
        View.OnClickListener {


    public static ArrayList array = new ArrayList();
    /**
     * Static so the AsyncTask declared inside CheckHostInfo can clear and set errors on them. They
     * hold the views of the most recently created dialog.
     */
    static TextInputLayout hostAddress ;
    static TextInputLayout hostPort ;
    static TextInputLayout hostAddress2 ;
    static TextInputLayout hostPort2 ;

    /**
     * Results of the last reachability test for each pair. They are written by the background
     * thread and read in onPostExecute, and they keep their values between checks and between
     * dialog instances.
     */
    private static boolean statusHost1 = false;
    private static boolean statusHost2 = false;
    private static boolean isChekingHost1 = false;
    private static boolean isChekingHost2 = false;

    JSONArray         Account      ;
    JSONArray         Famille      = null;
    JSONArray         Oper         ;
    JSONArray         Conf         ;
    JSONArray         Prod         ;
    JSONArray         Dist         ;
    JSONArray         ja           ;

    private static final String LOG = Splesh_screen.class.getName();
    private static int SPLASH_TIME_OUT           = 3000;
    private static final String TAG_ACCOUNT =  "account";
    private static final String TAG_PRODUIT =  "PRODUCT_CARD_TYPE";
    private static final String TAG_CONFIGURATION =  "CONFIGURATION";
    private static final String TAG_DISTRIBUTEUR =  "DISTRIBUTOR";
    private static final String TAG_OPERATEUR =  "OPERATOR";
    private static final String TAG_EMAIL =  "email";
    private static final String TAG_MODEL =  "model";
    private static final String TAG_PASSWORD =  "password";
    private static final String TAG_IMEI_1 =  "simImei1";
    private static final String TAG_IMEI_2 =  "simImei2";
    private static final String TAG_IP1 =  "ip_Server_1";
    private static final String TAG_IP2=  "ip_Server_2";
    private static final String TAG_ID_TPE=  "id_Tpe";
    private static final String TAG_ID_COMMERCANT=  "id_Vendor";
    private static final String TAG_Name_Vendor=  "name_Vendor";
    private static final String TAG_PORT1 = "port_Server_1";
    private static final String TAG_PORT2 = "port_Server_2";
    private static final String TAG_CURRENT_SOLDE="solde global";
    private static final String TAG_CURRENT_COMMISSION="solde commission";
    private static final String TAG_RESPONSE="response";
    private static final String TAG_DNS1="dns_Server_1";
    private static final String TAG_DNS2="dns_Server_2";
    private static final String TAG_APP_VERSION="application_version";
    private static final String TAG_NOM_OPERATEUR="nameOperator";
    private static final String TAG_NOM_PRODUIT="nameProduct";
    private static final String TAG_ID_PRODUIT="idProduct";
    private static final String TAG_MONTANT="amountProduct";
    private static final String TAG_ID_DISTRIBUTEUR="idDistributor";
    private static final String TAG_NOM_DISTRIBUTEUR="nameDistributor";
    private static final String TAG_ID_OPERATEUR = "idOperator";
    private static final String TAG_APP_NAME = "appName";
    private static final String TAG_APP_VERSION2 = "applicationVersion";
    private static final String TAG_FIRSTNAME = "firstName";
    private static final String TAG_LASTNAME = "lastName";
    private static final String TAG_PHONE = "telephone";
    private static final String TAG_WILAYA = "wilaya";
    private static final String TAG_COMMUNE = "commune";
    private static final String TAG_ADRESS = "addresse";
    private static final String TAG_RECHARGE_INSTRUCTION = "rechargeInstruction";
    private static final String TAG_MESSAGE = "advertising_message";
    private static final String TAG_IMEI = "imei";
    private static final String TAG_SITE_ID = "siteId";
    private static final String TAG_CARD_CODE = "cardCode";
    private static final String TAG_MAX_DOWN = "max_downloaded_voucher_once";
    private static final String TAG_MAX_PRINT = "max_printed_voucher_once";
    private static final String TAG_MAX_PRINT_TEL = "max_printed_voucher_before_tellecollect";
    private static final String TAG_MAX_VOUCHER = "max_voucher";
    private static String SN;

    /**
     * Set to true when at least one pair answered in the last completed check, and false when
     * neither did.
     */
    static boolean serverConnection = false;




    ArrayList<ArrayList<String>> ListeTuple;

    String                     myJSON         ;
    public JSONParser          jParser        ;
    public JSONObject          json           ;

    private static String Conf_url;

    String                            dataToPost = null;

    SharedPreferences perfs;
    SharedPreferences.Editor editor;

    Json_Model   m            ;


    public Activity Ctx;
    public String title;
    public String value;
    public Dialog d;
    public Button yes, cancel , buttonHelp;
    public TextView tv;

    Switch signSwitch;

    AlertDialog alertDialog;

    ProgressDialog dialogWait;

    /**
     * The Activity is kept because Toasts, the database, the runtime permission request and
     * starting LoginActivity all need it.
     */
    public CustomConfig(Activity a, String title, String value) {
        super(a);
        this.Ctx   = a    ;
        this.title = title;
        this.value = value;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this step comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // The dialog cannot be dismissed by touching outside it. It closes through dismiss() in
        // the button handlers, the task result or onBackPressed.
        setCancelable(false);
        setContentView(R.layout.costum_config);

        perfs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = perfs.edit();

        Log.e("value",""+perfs.getInt("reset",0));
        // A stored "reset" value of 20 or 10 shows a support message. The default 0 shows nothing.
        onReset(perfs.getInt("reset",0));

        reqPermission();

        hostAddress = (TextInputLayout) findViewById(R.id.hostAddress);
        hostPort = (TextInputLayout) findViewById(R.id.hostPort);

        hostAddress2 = (TextInputLayout) findViewById(R.id.hostAddress2);
        hostPort2 = (TextInputLayout) findViewById(R.id.hostPort2);

        // The second pair stays hidden until the switch is turned on, matching the switch's
        // initial unchecked state set below.
        hostAddress2.setVisibility(View.GONE);
        hostPort2.setVisibility(View.GONE);


        yes = (Button) findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.btn_no);
        cancel.setOnClickListener(this);

        buttonHelp = (Button) findViewById(R.id.buttonHelp);
        buttonHelp.setOnClickListener(this);

        signSwitch = (Switch) findViewById(R.id.signSwitch);
        signSwitch.setChecked(false);

        // Only changes visibility. Values typed into the hidden second pair are ignored in onClick
        // while the switch is off.
        signSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                Log.d("switch:", "" + b);
                if(!b) {
                    hostAddress2.setVisibility(View.GONE);
                    hostPort2.setVisibility(View.GONE);
                }else {
                    hostAddress2.setVisibility(View.VISIBLE);
                    hostPort2.setVisibility(View.VISIBLE);
                }
            }
        });



    }

    @Override
    public void onClick(View v) {

        // Clears errors left by an earlier attempt or by the last task result, so only the
        // problems found by this click are shown.
        hostAddress.setError(null);
        hostPort.setError(null);
        hostAddress2.setError(null);
        hostPort2.setError(null);
        switch (v.getId()) {
            case R.id.btn_yes:

                // With the switch off, the first pair is passed twice, so both tests hit the same
                // server. If it answers, both statuses become true and the dialog closes.
                if(!signSwitch.isChecked()) {
                    // The else-if chain reports only the first empty field. For example, with both
                    // fields empty, only the address gets an error.
                    if (hostAddress.getEditText().getText().toString().equals("")) {
                        hostAddress.setError("Vérifiez votre addresse hote");
                    } else if (hostPort.getEditText().getText().toString().equals("")) {
                        hostPort.setError("Vérifiez votre port");
                    } else {

                        CheckHostInfo(Ctx, hostAddress.getEditText().getText().toString(),
                                hostPort.getEditText().getText().toString(),
                                hostAddress.getEditText().getText().toString(),
                                hostPort.getEditText().getText().toString());
                    }
                } else {
                    if (hostAddress.getEditText().getText().toString().equals("")) {
                        hostAddress.setError("Vérifiez votre addresse hote");
                        hostAddress.requestFocus();
                    } else if (hostPort.getEditText().getText().toString().equals("")) {
                        hostPort.setError("Vérifiez votre port");
                        hostPort.requestFocus();
                    }else if (hostAddress2.getEditText().getText().toString().equals("")) {
                        hostAddress2.setError("Vérifiez votre addresse hote");
                        hostAddress2.requestFocus();
                    } else if (hostPort2.getEditText().getText().toString().equals("")) {
                        hostPort2.setError("Vérifiez votre port");
                        hostPort2.requestFocus();
                    } else {

                        // The switch is on here, so all four fields must be filled before the
                        // check starts. The first empty one gets the error and the focus.
                        CheckHostInfo(Ctx,
                                hostAddress.getEditText().getText().toString(),
                                hostPort.getEditText().getText().toString(),
                                hostAddress2.getEditText().getText().toString(),
                                hostPort2.getEditText().getText().toString());
                    }
                }

                break;
            case R.id.btn_no:
                // A result of 0 from There_is_configuration is treated as "no stored
                // configuration" here and in the task, which creates row 1 in that case.
                DatabaseHelper db = new DatabaseHelper(Ctx);

                int conf = db.There_is_configuration();

                if(conf == 0){
                    Toast.makeText(Ctx,"vous devez spécifier au moins un serveur",Toast.LENGTH_SHORT).show();
                } else {

                    Intent myIntent = new Intent(Ctx, LoginActivity.class);
                    Ctx.startActivity(myIntent);
                    dismiss();
                }

                break;
            case R.id.buttonHelp:
                ViewDialog dd = new ViewDialog(getContext());
                // The ID shown to the user is computed by Utilitaire.hashId for this Activity.
                dd.CustomDialog(Ctx, "INFO", "si vous auriez un problème, n'hésitez pas de contacter notre support sur:\n(1): 0555.00.00.01\n(2): 0555.00.00.02\n(3): 0555.00.00.03\n et fournir l'ID suivant:\n'"+ hashId() + "'", -30);
                dd.setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dd.dismiss();

                    }
                });
                dd.show();


                break;
            default:
                break;
        }


    }

    // Only lets through partial IPv4 addresses whose parts are at most 255
    public void inputFiltre (EditText editText){

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions (end == start) skip the check and are always accepted, so the user can
                // always erase text.
                if (end > start) {
                    String destTxt = dest.toString();
                    // Builds the text the field would hold if the edit were applied, because an
                    // edit can replace a selection in the middle of the existing text.
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\d{1,3}(\\." +
                            "(\\d{1,3}(\\." +
                            "(\\d{1,3}(\\." +
                            "(\\d{1,3})?" +
                            ")?" +
                            ")?" +
                            ")?" +
                            ")?")) {
                        // Returning an empty string rejects the typed characters and leaves the
                        // field unchanged.
                        return "";
                    } else {
                        // split drops a trailing empty part, so "192." gives ["192"], and valueOf
                        // never sees an empty string.
                        String[] splits = resultingTxt.split("\\.");
                        for (int i = 0; i < splits.length; i++) {
                            // Range check per group. For example, typing "9" after "25" gives
                            // "259", which is over 255 and is rejected, while "255" is accepted.
                            if (Integer.valueOf(splits[i]) > 255) {
                                return "";
                            }
                        }
                    }
                }
                // Returning null tells the framework to keep the input as typed.
                return null;
            }
        };
        editText.setFilters(filters);

    }

    /**
     * Starts the check and returns at once. The task runs asynchronously, so the returned flag
     * holds whatever the previous completed check left there. The outcome of this check is applied
     * in onPostExecute.
     */
    public boolean CheckHostInfo(final Activity activity, final String host1, final String port1, final String hosts2, final String port2) {

        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context ctx;

            public GetDataJSON(Context ctx) {
                this.ctx = ctx;
            }

            @Override
            protected String doInBackground(String... uri) {

                isChekingHost1 = true;
                Log.d("host check",host1+": "+port1);
                // The port text is parsed as an int here, and the form only checked that it is not
                // empty: a port that is no number or out of range is marked like an unreachable
                // host. The probes run one after the other with a 5000 ms timeout each, so a
                // check can take about 10 s when both hosts are down.
                try {
                    statusHost1 = Utilitaire.isReachableByTcp(host1, Integer.valueOf(port1), 5000);
                } catch (IllegalArgumentException e) {
                    statusHost1 = false;
                }
                Log.d("host check",host1+": "+port1+": "+statusHost1);
                isChekingHost1 = false;

                // The second test runs even when the second pair equals the first. In single-host
                // mode, this means the same host is probed twice.
                isChekingHost2 = true;
                try {
                    statusHost2 = Utilitaire.isReachableByTcp(hosts2, Integer.valueOf(port2), 5000);
                } catch (IllegalArgumentException e) {
                    statusHost2 = false;
                }
                isChekingHost2 = false;

                DatabaseHelper db = new DatabaseHelper(activity);

                // Seeds row 1 with the entered hosts and zeroed counters only when no
                // configuration exists. An existing row is kept and updated below.
                if(db.There_is_configuration() == 0) {
                    configuration cnf = new configuration(host1,hosts2,port1,port2);
                    cnf.setID_TPE(0);
                    cnf.setID_COMMERCANT(0);
                    cnf.setN_VERSION("0");
                    cnf.setFirst_use(1);
                    cnf.setLast_connecte("0");
                    cnf.setCURRENT_SOLDE("0");
                    cnf.setCURRENT_COMMISSION("0");
                    cnf.setIdUser(Integer.parseInt("0"));
                    cnf.setID_CONF(1);
                    db.Add_Configuration(cnf);
                    db.close();
                    Log.d("configuration","none: conf= "+cnf+" id="+cnf.getID_CONF());
                } else {
                    Log.d("configuration","exists");
                }
                // Row 1 is the one the branches below update, whether it was just created or
                // already existed.
                final configuration cnf = db.get_Configuration(1);
                Log.d("confg",""+cnf);

                // If only the first pair answers, it is written into both slots, so later code
                // that reads host2/port2 still gets a working server. The next branch does the
                // same for the second pair.
                if(statusHost1 && !statusHost2) {

                    cnf.setIp1(host1);
                    cnf.setIp2(host1);
                    cnf.setPort1(port1);
                    cnf.setPort2(port1);
                    db.update_Configuration(cnf);

                    Utilitaire.host1 = host1;
                    Utilitaire.host = host1;
                    Utilitaire.port1 = port1;
                    Utilitaire.port = port1;

                    Utilitaire.host2 = host1;
                    Utilitaire.port2 = port1;
                    serverConnection = true;
                    Log.d("server","1");
                }else if(!statusHost1 && statusHost2) {

                    cnf.setIp1(hosts2);
                    cnf.setIp2(hosts2);
                    cnf.setPort1(port2);
                    cnf.setPort2(port2);
                    db.update_Configuration(cnf);

                    Utilitaire.host1 = hosts2;
                    Utilitaire.host = hosts2;
                    Utilitaire.port1 = port2;
                    Utilitaire.port = port2;

                    Utilitaire.host2 = hosts2;
                    Utilitaire.port2 = port2;
                    serverConnection = true;
                    Log.d("server","2");
                } else if(statusHost1 && statusHost2) {

                    cnf.setIp1(host1);
                    cnf.setIp2(hosts2);
                    cnf.setPort1(port1);
                    cnf.setPort2(port2);
                    db.update_Configuration(cnf);

                    Utilitaire.host = Utilitaire.host1 = host1;
                    Utilitaire.port = Utilitaire.port1 = port1;

                    Utilitaire.host2 = hosts2;
                    Utilitaire.port2 = port2;
                    serverConnection = true;
                    Log.d("server","both");
                } else {
                    serverConnection = false;
                    Log.d("server","none");
                }
                db.close();


                return "OK";

            }


            @Override
            protected void onPreExecute () {
                // Clears old errors on the UI thread before the background work begins.
                hostAddress.setError(null);
                hostPort.setError(null);
                hostAddress2.setError(null);
                hostPort2.setError(null);

                dialogWait = new ProgressDialog(ctx);
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez SVP!...");
                dialogWait.setIndeterminate(true);

                // Stops a touch outside the spinner from closing it. Note that the back key can
                // still dismiss it.
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();

            }

            @Override
            protected void onPostExecute (String result){
                // Runs on the UI thread after doInBackground, so the spinner is removed before the
                // fields are marked.
                dialogWait.dismiss();

                // Marks each pair that did not answer. In single-host mode the second pair is
                // hidden, so its marks are not seen.
                if(!statusHost1) {
                    hostAddress.setError("à vérifier");
                    hostPort.setError("à vérifier");
                }
                if(!statusHost2) {
                    hostAddress2.setError("à vérifier");
                    hostPort2.setError("à vérifier");
                }
                // Closes only when both tests succeeded. If just one of two distinct hosts
                // answers, it is still saved, but the dialog stays open with the other pair
                // marked.
                if(statusHost1 && statusHost2){
                    dismiss();
                }

            }
        }

        // The Activity serves as the context for the progress dialog and for the database opened
        // in the background.
        GetDataJSON g = new GetDataJSON(activity);

        (g).execute();
        return serverConnection;

    }

    /**
     * Posted to the UI thread so the Toast is shown there even if the method is called from
     * another thread.
     */
    public void onReset(final int resultCode) {

        final AlertDialog.Builder adb = new AlertDialog.Builder(Ctx);
        Ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 20 and 10 are the two handled codes. Any other value, including the default 0,
                // produces no message.
                if(resultCode == 20) {

                    Toast.makeText(
                            Ctx,
                            "Vous devez contacter le support pour une nouvelle configuration",
                            Toast.LENGTH_LONG).show();
                }
                else if(resultCode == 10) {
                    Toast.makeText(
                            Ctx,
                            "Problème de réinitialisation\nVous devez contacter le support pour plus de détails",
                            Toast.LENGTH_LONG).show();
                }

            }
        });



    }

    public String hashId() {
        return Utilitaire.hashId(Ctx);
    }

    /**
     * Dismisses before the base handling, so back always closes this dialog even though
     * setCancelable(false) was set.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }
    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it asks for it with
     * request code 1 and returns false. The result of the request arrives in the Activity's
     * permission callback, not here.
     */
    private boolean reqPermission(){
        if (ContextCompat.checkSelfPermission(Ctx,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {


            // Both branches make the same request, so whether a rationale should be shown makes no
            // difference to what happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Ctx,
                    Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(Ctx,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);

            } else {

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
