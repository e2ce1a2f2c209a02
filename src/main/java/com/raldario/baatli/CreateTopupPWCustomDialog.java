/*
 * Lets the user change their numeric code and, on success, sends them back to the login screen.
 * onCreate reads configuration row 1 from the local database, binds the three code fields and
 * wires both buttons to onClick. The confirm button checks that each field has at least four
 * characters and that the new code matches its confirmation, then starts ChangePasswordTask. The
 * task tests the server with a TCP probe, builds the request from the stored user, terminal and
 * vendor ids plus the first session token, and sends it through Connection.sendToServer. All UI
 * changes made from the task go through runOnUiThread.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.raldario.baatli.model.session;
import com.raldario.baatli.tools.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Not cancelable by the system, and acts as the click listener for its own two buttons.
 */
public class CreateTopupPWCustomDialog extends Dialog implements
        View.OnClickListener {

    /**
     * The host activity: used to open the database, as the task's context, and finished by the
     * task after a successful change.
     */
    public Activity Ctx;
    public Dialog d;
    public Button yes, cancel;
    public TextView tv;
    public String title;
    public String value;
    public static ArrayList array = new ArrayList<>();
    public JSONObject json;
    ArrayList<ArrayList<String>> ListeTuple;
    AlertDialog alertDialog;
    String myJSON;
    String vendorName, vendorId;
    ProgressDialog dialogWait;
    SharedPreferences perfs;
    SharedPreferences.Editor editor;

    /**
     * Current code, new code and confirmation; they are read only in onClick.
     */
    EditText oldCode, newCode, confirmNewCode;

   String useCode = "true";

    public CreateTopupPWCustomDialog(Activity a) {
        super(a);

        this.Ctx = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        this.setCancelable(false);

        setContentView(R.layout.create_vc_costum_dialog);

        // Configuration row id 1 holds the vendor data; the helper is closed right after the read.
        DatabaseHelper db = new DatabaseHelper(Ctx);
        configuration conf = db.get_Configuration(1);

        vendorName = conf.getName_vendor();
        vendorId = String.valueOf(conf.getID_COMMERCANT());
        db.close();

        oldCode = (EditText) findViewById(R.id.currentCode);
        newCode = (EditText) findViewById(R.id.newCode);
        confirmNewCode = (EditText) findViewById(R.id.confirmeCode);

        yes = (Button) findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_yes:
                // The check is on length only, and the non-short-circuit | still evaluates every
                // field; for example, "12", "1234", "1234" gives err = true.
                boolean err = oldCode.getText().toString().length() < 4 |
                        newCode.getText().toString().length() < 4 | confirmNewCode.getText().toString().length() < 4;
                if (err) {
                    Toast.makeText(this.getContext(), "Veuillez vérifier vos informations (le code doit contenir 4 chiffres)", Toast.LENGTH_LONG).show();
                } else {
                    // Only the new code and its confirmation are compared; the old code is checked
                    // by the server.
                    if (newCode.getText().toString().equals(confirmNewCode.getText().toString()))
                        changeUserPassword(oldCode.getText().toString(), newCode.getText().toString(), yes);

                    else {
                        // These errors remain until onPreExecute clears them on the next
                        // submission.
                        newCode.setError("Les codes ne sont pas identiques");
                        confirmNewCode.setError("Les codes ne sont pas identiques");
                    }
                }


                break;
            case R.id.btn_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * The button is passed along so the task can disable it during the request and restore it on
     * failure.
     */
    private void changeUserPassword(String oldPassword, String newPassword, Button yesBusston) {
        new ChangePasswordTask(oldPassword, newPassword,Ctx,yesBusston).execute();
    }



    /**
     * Because the dialog is not cancelable, super.onBackPressed does not cancel it, so the
     * explicit dismiss is what makes Back close it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * This is an inner class, so it can reach the dialog's fields, such as newCode and getContext.
     * doInBackground returns null on every path.
     */
    class ChangePasswordTask extends AsyncTask<String, Void, String> {
        Activity context;
        String oldPassword, newPassword;
        Button yesBusston;

        public ChangePasswordTask(String oldPassword, String newPassword, Activity context, Button yesBusston) {
            this.context = context;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            this.yesBusston = yesBusston;

        }


        protected String doInBackground(String... params) {

            // The port string is parsed with Integer.valueOf, and the probe waits up to 5000 ms
            // before reporting the host unreachable.
            if (Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 5000)){

                // doInBackground runs off the UI thread, so the button is disabled and relabelled
                // through runOnUiThread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        yesBusston.setEnabled(false);
                        yesBusston.setText("en cours...");
                    }
                });

                String URL_BASE_SERVER = new ConnectionDetector(context).Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, "", "", Utilitaire.port1, Utilitaire.port2);
                DatabaseHelper db = new DatabaseHelper(context);
                Connection con = new Connection();
                int ID_USER, ID_TPE, ID_COMMERCANT;
                configuration c = db.get_Configuration(1);
                ID_USER = c.getIdUser();
                ID_TPE = c.getID_TPE();
                ID_COMMERCANT = c.getID_COMMERCANT();

                // If no session is stored, TOKEN stays empty; otherwise the first session's token
                // is used.
                String TOKEN = "";
                List<session> session_list = db.getAllSessions();
                if (session_list.size() > 0) {
                    TOKEN = session_list.get(0).getTOKEN();

                }

                // The ids and token go both in the query string and in the request parameters
                // below.
                String url = URL_BASE_SERVER + "/front/profile?id_user=" + ID_USER + "&id_tpe=" +
                        ID_TPE + "&id_vendor=" + ID_COMMERCANT + "&token=" + TOKEN;


                // Each value is turned into a String by concatenation; for example, ID_USER 7
                // becomes "7".
                Map requestParams = new HashMap();

                requestParams.put("token" + "", "" + TOKEN);
                requestParams.put("id_user" + "", "" + ID_USER);
                requestParams.put("id_tpe" + "", "" + ID_TPE);
                requestParams.put("id_vendor" + "", "" + ID_COMMERCANT);

                requestParams.put("old_pwd" + "", "" + oldPassword);
                requestParams.put("password" + "", "" + newPassword);


                Map<String, String> result = con.sendToServer(context, url, requestParams);
                Log.d("result from server", result.toString());
                if (result.get("MSG").equals("OK")) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "modification terminée", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // On success the host activity is replaced by the login screen, so the user
                    // signs in again.
                    Intent i = new Intent(context, LoginActivity.class);

                    context.startActivity(i);
                    context.finish();
                } else {
                    // On a server refusal the button is re-enabled and its label is restored, so
                    // the user can retry.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            yesBusston.setEnabled(true);
                            yesBusston.setText("changer mdp");
                            Toast.makeText(context, "veillez vérifier vos mots de passe stp!", Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }else {
                // When the server is unreachable the button was never disabled, so only a message
                // is shown.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),"Veuillez vérifier votre connexion internet",Toast.LENGTH_SHORT).show();
                    }
                });


            }

            return null;
        }



    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, clearing any earlier mismatch
        // errors.
        newCode.setError(null);
        confirmNewCode.setError(null);
        super.onPreExecute();
    }

    @Override
        protected void onPostExecute(String result) {


            super.onPostExecute(result);
        }


    }







}
