/*
 * A click on the send button checks that the trimmed code is not empty, then AsyncCardCodeSender
 * shows a spinner and runs cardCodeSender on a background thread. cardCodeSender checks the
 * network, builds the request from configuration row 1, probes the server over TCP, reads the JSON
 * answer and branches on its response code. Because the work runs off the UI thread, every change
 * to a view is posted through runOnUiThread, mostly via showMessage. The spinner is dismissed in
 * onPostExecute, after cardCodeSender has returned.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.parser.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Recharger une carte": sends a prepaid card code to the server, which credits the vendor
 * account. The new balance is stored in configuration row 1 and shown.
 */
public class CustomDialogCardCode extends Dialog implements View.OnClickListener {
    /**
     * Keys in the server's JSON answer; the two balance keys contain spaces and must match the
     * server exactly.
     */
    private static final String TAG_RESPONSE = "response";
    private static final String TAG_ACCOUNT = "account";
    private static final String TAG_CURRENT_SOLDE = "solde global";
    private static final String TAG_CURRENT_COMMISSION = "solde commission";
    /**
     * Static and set again by each onCreate, so it points at the field of the dialog created most
     * recently; the response "2" branch reads it.
     */
    public static EditText cardCode;
    /**
     * Rebuilt on every call; only the part before "?" is written to the log.
     */
    private static String Conf_url;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    ProgressDialog dialogWait;
    TextView result;
    Button send, cancel;
    public Activity Ctx;
    public String title;
    public String value;

    public CustomDialogCardCode(Activity a, String title, String value) {
        super(a);
        this.Ctx = a;
        this.title = title;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.costum_card_code);
        cardCode = (EditText) findViewById(R.id.cardCodeInput);
        result = (TextView) findViewById(R.id.cardCodeResult);
        send = (Button) findViewById(R.id.cardCodeSend);
        send.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.cardCodeCancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardCodeSend:
                // Clears the previous error so a new attempt does not still show it.
                cardCode.setError(null);
                // A code of only spaces counts as empty; otherwise the trimmed text is sent, so "
                // AB12 " goes out as "AB12".
                if (cardCode.getText().toString().trim().equals("")) {
                    cardCode.setError("Vérifiez le code de la carte");
                } else {
                    AsyncCardCodeSender(Ctx, cardCode.getText().toString().trim());
                }
                break;
            case R.id.cardCodeCancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the AsyncTask worker thread, so it changes views only through runOnUiThread.
     */
    public void cardCodeSender(final Activity ctx, String code) {
        // Returns before the database is opened, so there is nothing to close on this path.
        if (!new ConnectionDetector(ctx).isConnectingToInternet(ctx)) {
            showMessage(ctx, "Pas de connection Internet ,Merci de vous connecter.");
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        DatabaseHelper db = new DatabaseHelper(ctx);
        // Row 1 supplies the TPE and vendor ids for the URL, and the same object is later written
        // back with the new balances.
        configuration con = db.get_Configuration(1);
        // The card code goes through CustomDialogClass2.encodeParam before it is added to the
        // query; the device id comes from Utilitaire.hashId.
        Conf_url = Utilitaire.host + ":" + Utilitaire.port + "/front/CardCodeRecharge?id_TPE=" + con.getID_TPE()
                + "&id_Vendor=" + con.getID_COMMERCANT() + "&cardCode=" + CustomDialogClass2.encodeParam(code)
                + "&imei=" + Utilitaire.hashId(ctx) + "&appVersion=3.1";
        // Splits at "?" and logs only the path, so the ids and the card code in the query stay out
        // of the log.
        Log.d("cardCodeUrl", Conf_url.split("\\?")[0]);
        // TCP probe with a 3000 ms timeout. The port string is parsed with Integer.valueOf, so a
        // non-numeric port throws here. The database is closed on this path because the return
        // skips the close at the end.
        if (!Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 3000)) {
            showMessage(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres");
            db.close();
            return;
        }
        try {
            // Expects a JSON array; only its first object is read.
            JSONArray ja = new JSONArray(JSONParser.getJSONFromUrl(Conf_url));
            // String.valueOf makes a numeric 1 and a string "1" both compare equal to "1".
            String response = String.valueOf(ja.getJSONObject(0).get(TAG_RESPONSE));
            if (response.equals("1")) {
                // Carte acceptée: le nouveau solde est enregistré puis affiché
                JSONObject account = ja.getJSONObject(0).getJSONObject(TAG_ACCOUNT);
                final String currentSold = String.valueOf(account.get(TAG_CURRENT_SOLDE));
                final String currentCommission = String.valueOf(account.get(TAG_CURRENT_COMMISSION));
                con.setCurrentSolde(currentSold);
                con.setCurrentCommission(currentCommission);
                // The new balances are stored in row 1 before anything is shown.
                db.update_configuration_new(con);
                final Utilitaire utilitaire = new Utilitaire();
                // Only a TopUp screen gets its totals refreshed; from any other activity the user
                // sees only the message.
                if (ctx instanceof TopUp) {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TopUp) ctx).montantTotal.setText(utilitaire.separationParMilliers(currentSold) + " DA");
                            ((TopUp) ctx).montantCommission.setText(utilitaire.separationParMilliers(currentCommission) + " DA");
                        }
                    });
                }
                showMessage(ctx, "Carte rechargée. Votre nouveau solde est : " + utilitaire.separationParMilliers(currentSold) + " DA");
            } else if (response.equals("2")) {
                // Erreur dans le code de la carte
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cardCode.setError("Erreur dans le code de la carte");
                    }
                });
                showMessage(ctx, "Erreur dans le code de la carte");
            } else if (response.equals("3")) {
                // Carte epuisée
                showMessage(ctx, "Cette carte à été consommée");
            } else if (response.equals("4")) {
                // Dépassement de nombre max d'essai
                showMessage(ctx, "vous avez dépassé le nombre max d'éssais");
            } else {
                // Any response value other than "1" to "4" ends up here.
                showMessage(ctx, "Erreur interne du serveur");
            }
        } catch (JSONException e) {
            // Reached when the body is not a JSON array or a key such as "response" or "account"
            // is missing.
            e.printStackTrace();
            showMessage(ctx, "Erreur ,Serveur ");
        }
        // Shared close for every path that got past the TCP probe.
        db.close();
    }

    /**
     * Safe to call from any thread: both the result text and the toast are posted to the UI thread
     * of ctx.
     */
    void showMessage(final Activity ctx, final String message) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result.setText(message);
                Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Local AsyncTask: onPreExecute shows the spinner on the UI thread, doInBackground runs the
     * whole exchange, and onPostExecute hides the spinner.
     */
    public void AsyncCardCodeSender(final Activity activity, final String code) {
        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context context) {
                this.context = context;
            }

            @Override
            protected void onPreExecute() {
                // Stored in the dialog's field so that onPostExecute can dismiss the same
                // instance.
                dialogWait = new ProgressDialog(context);
                dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialogWait.setMessage("Patientez...");
                dialogWait.setIndeterminate(true);
                dialogWait.setCanceledOnTouchOutside(false);
                dialogWait.show();
            }

            @Override
            protected String doInBackground(String... params) {
                cardCodeSender(activity, code);
                // The "OK" result is passed to onPostExecute, which ignores it.
                return "OK";
            }

            @Override
            protected void onPostExecute(String s) {
                dialogWait.dismiss();
            }
        }
        // No parameters are passed; activity and code are captured from the enclosing method.
        new GetDataJSON(activity).execute();
    }
}
