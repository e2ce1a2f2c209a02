/*
 * Runs a two-step account activation inside a dialog that cannot be cancelled. First the user
 * submits a phone number and the server sends an SMS code; then the user submits that code to
 * activate the account. Each button starts an AsyncTask that shows a spinner, runs the matching
 * sender method on a worker thread, and posts toasts and receiver toggles back through
 * runOnUiThread. The phone step creates the JSON parser and enables the SMS receiver component;
 * the code step reuses that parser, disables the receiver, and on success opens the login screen.
 * So the phone step must run before the code step on the same instance, and userName and password
 * must be set beforehand because both requests send them.
 */
package com.raldario.baatli;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialogSMS extends Dialog implements View.OnClickListener {
    private static final String TAG_RESPONSE = "response";
    /**
     * These widgets are static, so every instance of the dialog shares them; each onCreate rebinds
     * them to the newest layout, and both sender methods read the typed number and code from here.
     */
    public static ProgressBar pb;
    public static EditText phoneNumber;
    public static EditText smsCode;
    public static ArrayList array = new ArrayList();
    private static final String LOG = Splesh_screen.class.getName();
    private static final String TAG_CONFIGURATION = "CONFIGURATION";
    private static final String TAG_PRODUIT = "PRODUCT_CARD_TYPE";
    private static final String TAG_OPERATEUR = "OPERATOR";
    private static final String TAG_DISTRIBUTEUR = "DISTRIBUTOR";
    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_ID_PRODUIT = "idProduct";
    private static final String TAG_NOM_PRODUIT = "nameProduct";
    private static final String TAG_MONTANT = "amountProduct";
    private static final String TAG_APP_VERSION = "application_version";
    private static final String TAG_Name_Vendor = "name_Vendor";
    private static final String TAG_IMEI = "IMEI";
    private static final String TAG_PHONE_NUMBER = "telephone";
    private static final String TAG_ID_OPERATEUR = "idOperator";
    private static final String TAG_NOM_OPERATEUR = "nameOperator";
    private static final String TAG_ID_DISTRIBUTEUR = "idDistributor";
    private static final String TAG_NOM_DISTRIBUTEUR = "nameDistributor";
    private static final String TAG_CURRENT_SOLDE = "solde global";
    private static final String TAG_CURRENT_COMMISSION = "solde commission";
    private static final String TAG_ID_TPE = "id_Tpe";
    private static final String TAG_ID_COMMERCANT = "id_Vendor";
    private static final String TAG_ACTIVATION_CODE = "codeActivation";
    private static final String TAG_MESSAGE = "advertising_message";
    private static final String TAG_RECHARGE_INSTRUCTION = "rechargeInstruction";
    private static final String TAG_DNS1 = "dns_Server_1";
    private static final String TAG_IP1 = "ip_Server_1";
    private static final String TAG_PORT1 = "port_Server_1";
    private static final String TAG_DNS2 = "dns_Server_2";
    private static final String TAG_IP2 = "ip_Server_2";
    private static final String TAG_PORT2 = "port_Server_2";
    private static final String TAG_MAX_VOUCHER = "max_voucher";
    private static final String TAG_MAX_DOWN = "max_downloaded_voucher_once";
    private static final String TAG_MAX_PRINT = "max_printed_voucher_once";
    private static final String TAG_MAX_PRINT_TEL = "max_printed_voucher_before_tellecollect";
    private static final String TAG_VERSION_APP = "versionApp";
    private static final String TAG_SERIAL_NUMBER = "Serial_number";
    /**
     * Each sender method rebuilds this just before its request, and the code step uses a different
     * query than the phone step, so reading it afterwards gives only the most recent URL.
     */
    private static String Conf_url;
    private static String SN;
    private static int SPLASH_TIME_OUT = 3000;

    public Button phoneNumberSender;
    /**
     * Only phoneNumberSender creates this; SmsCodeSender calls it without creating one, so a code
     * request relies on a phone request having already run on this instance.
     */
    public JSONParser jParser;
    TextView result;
    /**
     * Both async tasks share this field: each onPreExecute stores a new spinner here, and each
     * onPostExecute dismisses whatever spinner the field holds at that moment.
     */
    ProgressDialog dialogWait;
    SharedPreferences perfs;
    SharedPreferences.Editor editor;
    String myJSON;
    JSONArray Famille;
    JSONArray Conf;
    JSONArray Prod;
    JSONArray Oper;
    JSONArray Dist;
    JSONArray ja;
    JSONArray Account;
    ArrayList<ArrayList<String>> ListeTuple;
    CustomDialogClass2 customDialogClass2;
    CheckBox getCode;
    Json_Model m;
    String userName;
    String password;
    /**
     * phoneNumberSender writes this on the worker thread and the phone task's onPostExecute shows
     * it in the result view; a response other than 1, 2 or 3 leaves the earlier text in place.
     */
    String resultMessage;
    /**
     * The activity is used for permission requests, toasts, runOnUiThread and PackageManager
     * calls; it is also the context handed to the Dialog superclass.
     */
    public Activity Ctx;
    public String title;
    public String value;
    public JSONObject json;
    public Dialog d;
    public Button smsCodeSender;
    public TextView tv;
    AlertDialog alertDialog;

    public CustomDialogSMS(final Activity ctx, final String title, final String value) {
        super(ctx);
        this.Famille = null;
        this.resultMessage = "";
        this.Ctx = ctx;
        this.title = title;
        this.value = value;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public CustomDialogClass2 getCustomDialogClass2() {
        return this.customDialogClass2;
    }

    public void setCustomDialogClass2(final CustomDialogClass2 customDialogClass2) {
        this.customDialogClass2 = customDialogClass2;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why both calls come
        // first; with cancelling turned off, outside touches and the default back handling do not
        // close the dialog.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.setCancelable(false);
        this.setContentView(R.layout.costum_sms);
        // The SMS permission is asked for as soon as the dialog is created, before either request
        // can be sent.
        this.reqPermission();
        this.perfs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        this.editor = this.perfs.edit();
        Log.e("value", "" + this.perfs.getInt("reset", 0));
        // The stored reset value chooses a toast in onReset: 20 and 10 each show a support
        // message, and the default of 0 shows nothing.
        this.onReset(this.perfs.getInt("reset", 0));
        this.result = (TextView) this.findViewById(R.id.result);
        (this.phoneNumberSender = (Button) this.findViewById(R.id.SendPhoneNumber)).setOnClickListener(this);
        (this.smsCodeSender = (Button) this.findViewById(R.id.SendSmsCode)).setOnClickListener(this);
        (CustomDialogSMS.phoneNumber = (EditText) this.findViewById(R.id.tel)).requestFocus();
        (CustomDialogSMS.smsCode = (EditText) this.findViewById(R.id.sms)).setInputType(InputType.TYPE_CLASS_NUMBER);
        // Pressing Done on the keyboard clicks the code button through performClick, so the
        // five-character check in onClick still applies even while the button is hidden.
        CustomDialogSMS.smsCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        CustomDialogSMS.smsCode.setImeActionLabel("Envoyer", EditorInfo.IME_ACTION_DONE);
        CustomDialogSMS.smsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CustomDialogSMS.this.smsCodeSender.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        // enableBroadcastReceiver shows this while the SMS is awaited; it is hidden on an error
        // reply from the phone check or when the code is sent.
        CustomDialogSMS.pb = (ProgressBar) this.findViewById(R.id.progressSms);
        CustomDialogSMS.smsCode.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
                // The send button is only shown once a 5-digit code has been entered
                CustomDialogSMS.smsCode.removeTextChangedListener(this);
                if (CustomDialogSMS.smsCode.getText().length() == 5) {
                    CustomDialogSMS.this.smsCodeSender.setVisibility(View.VISIBLE);
                } else {
                    CustomDialogSMS.this.smsCodeSender.setVisibility(View.GONE);
                }
                CustomDialogSMS.smsCode.addTextChangedListener(this);
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }
        });
    }

    private void reqPermission() {
        // The permission is requested only when RECEIVE_SMS is not granted and the system reports
        // that no rationale is due; on the first request that check returns false, so the prompt
        // appears. The result for request code 1 goes to the activity's callback, not to this
        // dialog.
        if (ContextCompat.checkSelfPermission(this.Ctx, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this.Ctx, Manifest.permission.RECEIVE_SMS)) {
            ActivityCompat.requestPermissions(this.Ctx, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
    }

    /**
     * The phone button has no client-side check and goes straight to the server, which replies 2
     * for a bad format; the code button needs exactly five characters before any request is made.
     */
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.SendPhoneNumber: {
                this.AsyncphoneNumberSender(this.Ctx);
                break;
            }
            case R.id.SendSmsCode: {
                if (CustomDialogSMS.smsCode.getText().length() != 5) {
                    Toast.makeText(this.getContext(), "Format du code non valide", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    this.AsyncSmsCodeSender(this.Ctx);
                    break;
                }
            }
        }
    }

    /**
     * This runs on the AsyncTask worker thread, so every toast and view change is posted through
     * runOnUiThread.
     */
    public void SmsCodeSender(final Activity ctx) {
        new DatabaseHelper(ctx);
        if (new ConnectionDetector(ctx).isConnectingToInternet(ctx)) {
            // Lifts the StrictMode limits for the calling thread (the worker thread when started
            // from the task), which permits the blocking socket probe and the HTTP call.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build());
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Disabling the receiver and hiding the spinner is posted before the request, so the
            // SMS receiver gets no further broadcasts while the code is checked.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomDialogSMS.this.disableBroadcastReceiver();
                }
            });
            CustomDialogSMS.SN = "00000000000000";
            // Each value passes through urlEncode, so a space becomes + and a null userName or
            // password is sent as the text null; appVersion is fixed at 3.1.
            CustomDialogSMS.Conf_url = Utilitaire.host.toString() + ":" + Utilitaire.port.toString() + "/front/ActivateAccountWithName?codeActivation=" + urlEncode(CustomDialogSMS.smsCode.getText().toString()) + "&userName=" + urlEncode(this.userName) + "&password=" + urlEncode(this.password) + "&appVersion=3.1&telephone=" + urlEncode(CustomDialogSMS.phoneNumber.getText().toString());
            // Only the part before ? is logged, so the code, credentials and phone number in the
            // query stay out of the log.
            Log.e("Splash_screen", "##############AAAAAAAA url ############# " + CustomDialogSMS.Conf_url.split("\\?")[0]);
            // A TCP connect to the configured host and port, limited to 3000 ms, decides between
            // sending the request and showing the server-unreachable toast.
            if (isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {
                try {
                    final String jSon = this.jParser.getJSONFromUrl(CustomDialogSMS.Conf_url);
                    Log.d("resultFromServer", jSon);
                    this.ja = new JSONArray(jSon);
                    Log.e("hhhhhhhh", this.ja.toString());
                    // Only the first element of the array is examined. A CONFIGURATION key means
                    // the code was accepted, so the login screen opens and this dialog closes. A
                    // response key carries an error code: 0 means a wrong activation code, 1 a
                    // server error, and any other value shows nothing.
                    if (this.ja.getJSONObject(0).has("CONFIGURATION")) {
                        ctx.startActivity(new Intent(ctx, LoginActivity.class));
                        this.dismiss();
                    } else if (this.ja.getJSONObject(0).has("response")) {
                        if (String.valueOf(this.ja.getJSONObject(0).get("response")).equals("0")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Le code d'activation est erron\u00e9", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if (String.valueOf(this.ja.getJSONObject(0).get("response")).equals("1")) {
                            ctx.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ctx, "Erreur interne du serveur", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a reply that is not an array, or an empty array
                    // (getJSONObject(0) then throws) all end here and show a generic server error
                    // toast.
                    e.printStackTrace();
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erreur ,Serveur ", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez v\u00e9rifier vos param\u00e8tres", Toast.LENGTH_SHORT).show();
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
     * Wraps SmsCodeSender in a one-shot AsyncTask. The spinner is created on the UI thread before
     * the work, the returned "OK" is ignored, and the spinner is dismissed afterwards whatever the
     * outcome.
     */
    public void AsyncSmsCodeSender(final Activity activity) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(final Context context) {
                this.context = context;
            }

            @Override
            protected String doInBackground(final String... arg0) {
                CustomDialogSMS.this.SmsCodeSender(activity);
                return "OK";
            }

            @Override
            protected void onPreExecute() {
                CustomDialogSMS.this.dialogWait = new ProgressDialog(this.context);
                CustomDialogSMS.this.dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                CustomDialogSMS.this.dialogWait.setMessage("Patientez...");
                CustomDialogSMS.this.dialogWait.setIndeterminate(true);
                CustomDialogSMS.this.dialogWait.setCanceledOnTouchOutside(false);
                CustomDialogSMS.this.dialogWait.show();
            }

            @Override
            protected void onPostExecute(final String s) {
                CustomDialogSMS.this.dialogWait.dismiss();
            }
        }
        // Each click builds and runs a new task, because an AsyncTask instance can be executed
        // only once.
        new GetDataJSON(activity).execute();
    }

    /**
     * Follows the same checks as SmsCodeSender but for the phone-number step, and it is the method
     * that creates jParser.
     */
    public void phoneNumberSender(final Activity ctx) {
        new DatabaseHelper(ctx);
        if (new ConnectionDetector(ctx).isConnectingToInternet(ctx)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build());
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            CustomDialogSMS.SN = "00000000000000";
            // Sends userName, password, the fixed appVersion 3.1 and the typed number, each
            // URL-encoded the same way as in the code step.
            CustomDialogSMS.Conf_url = String.valueOf(Utilitaire.host.toString()) + ":" + Utilitaire.port.toString() + "/front/PhoneNumberCheckWithName?&userName=" + urlEncode(this.userName) + "&password=" + urlEncode(this.password) + "&appVersion=3.1&telephone=" + urlEncode(CustomDialogSMS.phoneNumber.getText().toString());
            this.jParser = new JSONParser();
            // hashId is computed only for this log line; its value is not part of the request.
            Log.e("Splash_screen", "##############AAAAAAAA IMEI############# " + this.hashId());
            if (isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {
                try {
                    final String jSon = this.jParser.getJSONFromUrl(CustomDialogSMS.Conf_url);
                    this.ja = new JSONArray(jSon);
                    // The first object must hold response, and its text chooses the message. 1
                    // means the number was accepted and the receiver is enabled to catch the SMS;
                    // 2 means a bad number format and 3 a server problem, and both of these also
                    // hide the spinner.
                    final String message = this.ja.getJSONObject(0).get("response").toString();
                    Log.e("Rep", message);
                    if (message.equals("1")) {
                        this.resultMessage = "Num\u00e9ro emis. Veillez attendre le code de confirmation\nPas de sms! Verifiez votre num\u00e9ro.";
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomDialogSMS.this.enableBroadcastReceiver();
                            }
                        });
                    } else if (message.equals("2")) {
                        this.resultMessage = "Format du N\u00b0 de t\u00e9l\u00e9phone non valide [0(5/6/7)xx xx xx xx]";
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomDialogSMS.pb.setVisibility(View.GONE);
                            }
                        });
                    } else if (message.equals("3")) {
                        this.resultMessage = "Problem dans le serveur.";
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomDialogSMS.pb.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, "Erreur ,Serveur :", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e(CustomDialogSMS.LOG, "########################### ERREUR PARSInG JSON ########################");
                    // After a parse failure the same URL is fetched again as plain text and its
                    // first character is read as an error code. 0 gives the Tpe inexistant toast,
                    // 1 the wrong-parameter toast, and any other character adds nothing to the
                    // generic toast above.
                    final String errMessage = this.jParser.getstringOFromUrl(CustomDialogSMS.Conf_url);
                    Log.e(CustomDialogSMS.LOG, "###########################  JSON STRING : " + errMessage + "########################");
                    // As in the code step, only the path before ? is logged.
                    Log.e(CustomDialogSMS.LOG, "###########################  Req : " + CustomDialogSMS.Conf_url.split("\\?")[0] + "########################");
                    final char errorCode = errMessage.charAt(0);
                    if (errorCode == '0') {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Tpe inexistant", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    if (errorCode == '1') {
                        ctx.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ctx, "Parametre faux", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ctx, "Connexion au serveur impossible, veuillez v\u00e9rifier vos param\u00e8tres", Toast.LENGTH_SHORT).show();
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
     * Uses the same task pattern as AsyncSmsCodeSender, with one added step: once the phone check
     * ends, resultMessage is copied into the result view.
     */
    public void AsyncphoneNumberSender(final Activity activity) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(final Context context) {
                this.context = context;
            }

            @Override
            protected String doInBackground(final String... arg0) {
                CustomDialogSMS.this.phoneNumberSender(activity);
                return "OK";
            }

            @Override
            protected void onPreExecute() {
                CustomDialogSMS.this.dialogWait = new ProgressDialog(this.context);
                CustomDialogSMS.this.dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                CustomDialogSMS.this.dialogWait.setMessage("Patientez...");
                CustomDialogSMS.this.dialogWait.setIndeterminate(true);
                CustomDialogSMS.this.dialogWait.setCanceledOnTouchOutside(false);
                CustomDialogSMS.this.dialogWait.show();
            }

            @Override
            protected void onPostExecute(final String s) {
                CustomDialogSMS.this.dialogWait.dismiss();
                // onPostExecute runs after doInBackground returns, so the message written by
                // phoneNumberSender on the worker thread is visible here; toasts posted from the
                // worker may still be waiting in the queue.
                CustomDialogSMS.this.result.setText(CustomDialogSMS.this.resultMessage);
            }
        }
        new GetDataJSON(activity).execute();
    }

    /**
     * String.valueOf turns null into "null" before encoding; for example "a b&c" becomes
     * "a+b%26c". UTF-8 is always supported, so the catch exists only to satisfy the checked
     * exception.
     */
    private static String urlEncode(final String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isReachableByTcp(final String host, final int port, final int timeout) {
        try {
            final Socket socket = new Socket();
            final SocketAddress socketAddress = new InetSocketAddress(host.replaceFirst("^[a-z]+://", ""), port);
            socket.connect(socketAddress, timeout);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only codes 20 and 10 show a toast; it is posted with runOnUiThread, so the method can be
     * called from any thread.
     */
    public void onReset(final int resultCode) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this.Ctx);
        this.Ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 20) {
                    Toast.makeText(CustomDialogSMS.this.Ctx, "Vous devez contacter le support pour une nouvelle configuration", Toast.LENGTH_LONG).show();
                } else if (resultCode == 10) {
                    Toast.makeText(CustomDialogSMS.this.Ctx, "Probl\u00e8me de r\u00e9initialisation\nVous devez contacter le support pour plus de d\u00e9tails", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Delegates to Utilitaire, passing the activity as the context.
     */
    public String hashId() {
        return Utilitaire.hashId(this.Ctx);
    }

    /**
     * Must run on the UI thread because it touches the progress bar and shows a toast;
     * phoneNumberSender posts it with runOnUiThread. Enabling the SmsListner component through
     * PackageManager lets broadcasts reach it, and DONT_KILL_APP keeps the app process alive
     * through the change.
     */
    public void enableBroadcastReceiver() {
        CustomDialogSMS.pb.setVisibility(View.VISIBLE);
        final ComponentName receiver = new ComponentName(this.Ctx, SmsListner.class);
        final PackageManager pm = this.Ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Toast.makeText(this.Ctx, "Enabled broadcast receiver", Toast.LENGTH_SHORT).show();
    }

    /**
     * The counterpart of enableBroadcastReceiver, posted from SmsCodeSender on the UI thread;
     * after this the SmsListner component receives nothing until the next accepted phone check.
     */
    public void disableBroadcastReceiver() {
        final ComponentName receiver = new ComponentName(this.Ctx, SmsListner.class);
        final PackageManager pm = this.Ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        CustomDialogSMS.pb.setVisibility(View.GONE);
        if (CustomDialogSMS.smsCode.getText().equals("")) {
            Toast.makeText(this.Ctx, "Si vous avez re\u00e7u un sms, veuillez introduir le code re\u00e7u", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setCancelable(false) makes the default back handling do nothing, so this explicit dismiss is
     * what closes the dialog on back.
     */
    public void onBackPressed() {
        this.dismiss();
        super.onBackPressed();
    }
}
