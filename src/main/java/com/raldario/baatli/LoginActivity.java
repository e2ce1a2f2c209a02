/*
 * Shows a login form, checks the username and password fields, and runs UserLoginTask to post them
 * with device identifiers to the configured server's authentication endpoint. onCreate first
 * copies the stored server host and port into Utilitaire's static fields, or opens CustomConfig
 * when no configuration is stored. It also pre-fills the username from the first stored user.
 * doInBackground later builds its URL from those static fields. On a successful reply the task
 * rewrites the local database, fills GlobalVariables.contacts and TopUp.operators, and
 * onPostExecute opens TopUp; the task's auth string carries the outcome to onPostExecute and
 * onBackPressed.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Helper.GlobalVariables;
import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.model.ValidationCode;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.produit;
import com.raldario.baatli.model.session;
import com.raldario.baatli.model.user;
import com.raldario.baatli.tools.Connection;
import com.raldario.baatli.tools.GetTime;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity  {

    /**
     * Intent extra key whose value onCreate copies into mUserName. That value is replaced by the
     * first stored user when one exists, and by the field text on every login attempt.
     */
    public static final String EXTRA_EMAIL =
            "com.example.android.authenticatordemo.extra.EMAIL";
    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private View mLoginFormView;
    /**
     * Snapshot of the two form fields taken by attemptLogin. The background task reads these
     * fields rather than the views, so edits made while a login runs are not sent.
     */
    private String mUserName;
    private String mPassword;
    /**
     * Made visible when a login starts. It is hidden again by onPostExecute, or by onBackPressed
     * when it cancels the task.
     */
    private static ProgressBar progressBar;
    private TextView signUp;
    private TextView setConfig;
    private EditText code;
    /**
     * Keep track of the login task to ensure we can cancel it if requested.
     */
    private UserLoginTask mAuthTask = null;
    /**
     * Its label switches to the in-progress text when a login starts and back to the idle text
     * when it fails or is cancelled.
     */
    Button signIn;
  ProgressDialog dialogWait;
    /**
     * Request code passed with the contacts permission request in ReqPermission.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d("get date", "00");
        // GetTime runs asynchronously, and nothing in this method waits for its result.
        new GetTime().execute();

        TextView textView= (TextView) findViewById(R.id.conf_text_view);


        Bundle extras = getIntent().getExtras();
        // Asks for the contacts permission on API 23 and later. The request is asynchronous, so
        // setup continues whatever the answer.
        ReqPermission();
        // Exit the app when asked to by the caller
        if(getIntent().getBooleanExtra("EXIT", false))
        {
            // finish() only schedules the close, so the rest of onCreate still runs for this
            // instance.
            finish();
            Log.e("Login ", "############## EXITTTTTTTT #############");
        }
        mUserName = getIntent().getStringExtra(EXTRA_EMAIL);
        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        signUp=(TextView) findViewById(R.id.signUp);
        setConfig =(TextView) findViewById(R.id.setConfig);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.INVISIBLE);

        // Fixed default username, replaced below by the first stored user when the database has
        // one.
        mEmailView.setText("admin");

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogClass2 cd2 = new CustomDialogClass2(LoginActivity.this,"","");
                   cd2.show();
            }
        });

        // Opens the same configuration dialog that is shown automatically when none is stored, so
        // the server settings can be edited at any time.
        setConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomConfig cd2 = new CustomConfig(LoginActivity.this,"","");
                cd2.show();
            }
        });


        mPasswordView = (EditText) findViewById(R.id.password);


        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                // Fires on the layout's login action or on a plain Enter key (IME_NULL). Returning
                // true consumes the event; any other action falls through to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {

                    mEmailView.clearFocus();
                    mPasswordView.clearFocus();
                    attemptLogin();
                    return true;
                }

                return false;
            }
        });




        mLoginFormView = findViewById(R.id.login_form);
        mEmailView.clearFocus();
        mPasswordView.clearFocus();
        signIn = (Button) findViewById(R.id.sign_in_button);
        signIn.requestFocus();
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before validation; this is skipped when no view holds
                // focus.
                if(getCurrentFocus()!=null)
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                attemptLogin();
            }
        });


        // The user and configuration counts decide below whether to prompt for configuration and
        // whether to pre-fill the username.
        DatabaseHelper db = new DatabaseHelper( this );
        int us = db.There_is_user();
        int cnfnum=db.There_is_configuration();
        Log.d("conf",""+cnfnum);

        // With no stored configuration, Utilitaire's host and port are not loaded here, so the
        // configuration dialog is opened first.
        if(cnfnum==0){

            CustomConfig customConfig = new CustomConfig(LoginActivity.this,"","");
            customConfig.show();
        }
        else {

            // Loads the configuration with ID 1. host and host1 both take the first address, and
            // the login task builds its URL from host and port.
            configuration cn = db.get_Configuration(1);
            Log.d("firstConf",""+cn.getID_CONF());
            Utilitaire.host1=cn.getIp1();
            Utilitaire.host=cn.getIp1();

            Utilitaire.port1=cn.getPort1();
            Utilitaire.port=cn.getPort1();

            Utilitaire.host2=cn.getIp2();
            Utilitaire.port2=cn.getPort2();
        }

        // Pre-fills the username with the first stored user. A successful login clears the tables
        // and then adds only its own account, so this is the last account that logged in.
        if(us>0)


        {
            mUserName = db.getAllUsers().get(0);
            mEmailView.setText(db.getAllUsers().get(0));
            Log.d("DB","users exists: "+db.getAllUsers().get(0));


        }

    }

    @Override
    public void onBackPressed() {// When the user click on BACK Btn

            // Cancels a running login, resets the button label and hides the progress bar.
            // cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled
            // instead of onPostExecute; nulling mAuthTask makes later presses skip this branch.
            if(mAuthTask!=null)
                if(mAuthTask.auth.equals("in_progress"))
                {
                    mAuthTask.cancel(true); // cancel AsyncTasks
                    mAuthTask=null;
                    signIn.setText("CONNEXION");
                    progressBar.setVisibility(View.INVISIBLE);
                }

            // The quit dialog appears on every back press, whether or not a task was cancelled.
            // Dismissing it leaves the activity open, because super.onBackPressed is never called.
            AlertDialog.Builder alertadd = new AlertDialog.Builder(LoginActivity.this);
            alertadd.setTitle(" Exit");
            alertadd.setMessage("voulez vous quitté l'application ?");
            alertadd.setIcon(R.drawable.calendar_icon);
            alertadd.setPositiveButton("Quitté", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(getApplicationContext(), "See you soon ;)", Toast.LENGTH_SHORT).show();
                    finish();
                    // Ends the whole process, not just this screen.
                    System.exit(0);
                }
            });
            alertadd.show();

    }


    /** PBKDF2 of the password with a random salt, stored as "salt:hash" in Base64. */
    private static String hashPassword(String password) {
        // 16 random salt bytes, so hashing the same password twice gives different strings.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // 10000 iterations and a 256-bit key give 32 hash bytes. With the 16 salt bytes, the
            // result is a 24-character and a 44-character Base64 string joined by a colon.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrows as an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Formats the current moment in the device's default time zone as year-month-day
     * hours:minutes:seconds on a 24-hour clock. It supplies both time fields of the stored
     * session.
     */
    public String getDateTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }


    /**
     * Attempts to sign in or register the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin(){

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);
        Log.d("mAuth2",String.valueOf(mPasswordView.getText().length()));


        // Store values at the time of the login attempt.
        mUserName = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();


        // cancel records any failed check. focusView ends on the last failing field checked, so an
        // empty username takes focus over a bad password.
        boolean cancel = false;
        View focusView = null;


        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        } else if (mPassword.length() < 4) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }


        // Check for a valid username.
        if (TextUtils.isEmpty(mUserName)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            Log.d("mAuth3",String.valueOf(mPasswordView.getText().length()));

            focusView.requestFocus();
        } else {
            Log.d("mAuth4",String.valueOf(mPasswordView.getText().length()));
            // An AsyncTask runs only once, so each attempt builds a new one. mAuthTask keeps the
            // latest task so that onBackPressed and onPostExecute can read its auth state.
            mAuthTask = new UserLoginTask(this, signIn, progressBar);
            signIn.setText("En cours ...");

            progressBar.setVisibility(View.VISIBLE);



            mAuthTask.execute((Void) null);
            // Logged right after execute, the state is normally still in_progress, because the
            // work runs on a background thread.
            Log.d("auth",mAuthTask.auth);
        }
    }


    @Override

    protected void onDestroy() {
        super.onDestroy();
    }


    /////////////////////////////////// Classe d'Authentification ///////////////////////////////////

    public class UserLoginTask extends AsyncTask<Void, Void , Boolean > {

        Button signIn;
        Context context;
        /**
         * Outcome shared with onPostExecute and onBackPressed. It stays in_progress until
         * doInBackground sets success, fail, no_server or no_internet, and only success makes the
         * task return true.
         */
        public String auth="in_progress";

        /**
         * progressBar is accepted but not stored; the activity's static field is used instead.
         */
        public UserLoginTask(Context context, Button signIn, ProgressBar progressBar) {

            this.context = context;
            this.signIn = signIn;

        }

        @Override
        protected void onPreExecute() {
            signIn.setText("En cours ...");
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Connection connection = new Connection();

            // The URL is host, a colon, the port, then the path. Host H and port P give
            // H:P/front/authentication, so any scheme has to be part of host.
            String urlA = Utilitaire.host.toString()+":"+Utilitaire.port.toString()+"/front/authentication";
            Map <String,String> infos = new HashMap<String, String>();
            // The username is sent upper-cased, so "admin" and "Admin" both send ADMIN. The
            // password is sent as typed.
            infos.put("username",mUserName.toUpperCase());
            infos.put("password",mPassword);
            infos.put("appName","b3atli");
            // imei and device both carry Utilitaire.hashId for this activity.
            infos.put("imei",Utilitaire.hashId(LoginActivity.this));
            infos.put("imei1",Utilitaire.getImei1(LoginActivity.this));
            infos.put("imei2",Utilitaire.getImei2(LoginActivity.this));
            infos.put("device",Utilitaire.hashId(LoginActivity.this));
            infos.put("grant_type","raldario");
            infos.put("code","");
            infos.put("client_id","clientIdPassword");

            // The reply map's MSG selects the branch below. CONTENT holds the JSON body, and
            // STATUS is the status code as text, checked at the end.
            Map<String,String> result = connection.sendToServer(getApplicationContext(),urlA,infos);
            Log.d("result from server", "MSG=" + result.get("MSG") + ", STATUS=" + result.get("STATUS"));

            if(result.get("MSG").equals("OK")) {
                JSONObject jsonObject ;
                try {
                    jsonObject = new JSONObject(result.get("CONTENT"));


                    // Every key read here is required, and a missing one throws JSONException,
                    // which sets auth to fail. id_TPE, idUser and idVendor must also parse as
                    // integers.
                    String globalAcct = jsonObject.get("globalAccount").toString();
                    String commercantId = jsonObject.get("id_TPE").toString();
                    int id_TPE = Integer.parseInt(jsonObject.get("id_TPE").toString());
                    String nameUser = jsonObject.get("nameUser").toString();
                    String idUser = jsonObject.get("idUser").toString();
                    int idUser_int = Integer.parseInt(jsonObject.get("idUser").toString());
                    String tokenSession = jsonObject.get("token").toString();
                    int idSession_int = jsonObject.getInt("idSession");
                    String idVendor = jsonObject.get("idVendor").toString();
                    int idVendor_int = Integer.parseInt(jsonObject.get("idVendor").toString());
                    String today_commission = jsonObject.get("today_commission").toString();
                    Log.d("json info", globalAcct + ", " + commercantId + ", " + nameUser + ", , " + idUser + ", " + idVendor + ", ," + idSession_int);


                    /////////////// PDV info
                    String pdv1 = jsonObject.get("pdv").toString();
                    JSONObject js = new JSONObject(pdv1);
                    Log.d("json info", js.toString());

                    String vendorName = js.get("name").toString();
                    Log.d("name PDV info", vendorName);

                    //////////////////////////////// Contact Json
                    String contacts = jsonObject.getString("contacts");
                    Log.d("contacts",contacts);

                    // Contacts are parsed with Jackson into ContactJson. If parsing fails, the
                    // error is only logged, GlobalVariables.contacts keeps its earlier entries,
                    // and the login continues.
                    try {
                        ObjectMapper mapper = new ObjectMapper();

                        ContactJson[] contactJsonresult  = mapper.readValue(contacts.getBytes(), ContactJson[].class);

                        // the account's contacts replace those of an earlier login
                        GlobalVariables.contacts.clear();
                        GlobalVariables.contacts.addAll(Arrays.asList(contactJsonresult));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    JSONArray jsonArray = new JSONArray(jsonObject.get("products").toString());

                    Log.d("json info", jsonArray.toString());

                    String alias;
                    String operator;
                    // The first pass only collects distinct operators into TopUp.operators, in
                    // first-seen order, and logs each product. alias_product is optional; every
                    // other key read here must be present.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = new JSONObject(jsonArray.get(i).toString());
                        if (jsonObject1.has("alias_product"))
                            alias = jsonObject1.get("alias_product").toString();
                        else
                            alias = "";

                        operator = jsonObject1.get("operator").toString();
                        if (!TopUp.operators.contains(operator))
                            TopUp.operators.add(operator);

                        String cardAmount = jsonObject1.get("cardAmount").toString();
                        String category = jsonObject1.get("category").toString();
                        String commission = jsonObject1.get("commission").toString();
                        String idProduit = jsonObject1.get("idProduit").toString();
                        String nameProduit = jsonObject1.get("nameProduit").toString();

                        Log.d("product(" + i + ")", alias + ", " + operator + ", " + cardAmount + ", " + category + ", " + commission + ", " + idProduit + ", " + nameProduit + ", ");
                    }

                    // Rows from the previous login are deleted before the new account's rows are
                    // written.
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());

                    Log.d("DB", "users before: "+db.getAllUsers().size() );

                    //clearing all db
                    db.DeleteAllDBRows(db.getWritableDatabase());
                    Log.d("Database","deleting everything");

                    Log.d("DB", "adding user "+db.getAllUsers().size() );
                    // adding auth user, with a salted hash of the password (nothing reads it back)
                    db.add_user(new user(0, mUserName, hashPassword(mPassword), "admin"));
                    Log.d("DB", "adding conf");

                    // Reuses the first stored configuration row, overwrites its account fields,
                    // and writes it back with update_Configuration.
                    configuration cf=db.getFirstConfiguration();


                    cf.setID_TPE(id_TPE);
                    cf.setID_COMMERCANT(idVendor_int);
                    cf.setFirst_use(1);
                    cf.setLast_version("10/11/2013");
                    cf.setName_vendor(vendorName);
                    cf.setLast_connecte("0");
                    cf.setCURRENT_SOLDE(globalAcct);
                    cf.setCURRENT_COMMISSION(today_commission);
                    cf.setIdUser(Integer.parseInt(idUser));
                    db.update_Configuration(cf);

                    Log.d("DB", "adding session");
                    // Both time fields get the current timestamp, alongside the server token and
                    // session id; 0 is passed as the local id.
                    session c = new session(0, idUser_int, getDateTime(), getDateTime(), tokenSession, idSession_int);
                    db.ADD_session(c);

                    ValidationCode validationCode = new ValidationCode(1, "0000", "false");
                    db.AddCodeValidation(validationCode);

                    // The second pass stores each product. Here idProduit and cardAmount must
                    // convert to int, whereas the first pass read them only as text.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = new JSONObject(jsonArray.get(i).toString());
                        produit produit = new produit(jsonObject2.getInt("idProduit"), jsonObject2.getString("nameProduit"), jsonObject2.getInt("cardAmount"), jsonObject2.getString("operator"), jsonObject2.getString("category"));

                        db.Add_Produit(produit);
                        Log.e("PROD ", produit.getNAME_PRODUIT() + " , " + produit.getID_PRODUIT());

                        db.close(); // Closing database connection
                    }
                    // Resets DatabaseHelper's static operation counter after a fresh login.
                    DatabaseHelper.nbOperations = 0;
                    db.close(); // Closing database connection

                    auth = "success";
                    return true;
                }

                catch (JSONException e)
                {
                    // Any missing or malformed key lands here with auth set to fail. Database
                    // writes made before the failure are not undone.
                    auth = "fail";
                    e.printStackTrace();

                }



            }
            else {
                // Maps the connection layer's MSG codes to auth states; any other MSG counts as
                // fail.
                if (result.get("MSG").equals("NO_SERVER")) {
                    auth = "no_server";
                }
                else {
                    if (result.get("MSG").equals("NO_INTERNET")) {
                        auth = "no_internet";
                    }
                    else {
                        auth = "fail";
                    }

                }
            }

            // Reached only on non-success paths, since success returns above. STATUS 418 adds a
            // support toast, posted through runOnUiThread because a toast must be shown from the
            // main thread.
            if(result.get("STATUS").equals("418"))
            {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Veillez contacter le support technique", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            // Restores the idle button label for every non-success outcome.
            LoginActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    signIn.setText("CONNEXION");
                }
            });

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Reads the outer mAuthTask, not this task's field. They are the same object unless a
            // newer attempt replaced it. Success opens TopUp and closes the login screen; each
            // other state sets an error on the password field and shows a toast.
            if(mAuthTask.auth.equals("success")){
                Intent i = new Intent(getApplicationContext(), TopUp.class);
                startActivity(i);
                finish();
            }

            if(mAuthTask.auth.equals("fail"))
            {
                mPasswordView.setError("erreur d'authentification");
                Toast.makeText(getApplicationContext(), "Wrong User or password :(", Toast.LENGTH_SHORT).show();
            }
            if(mAuthTask.auth.equals("no_internet"))
            {
                mPasswordView.setError("erreur de connexion");
                Toast.makeText(getApplicationContext(), "vérifiez votre connexion :(", Toast.LENGTH_SHORT).show();

            }
            if(mAuthTask.auth.equals("no_server"))
            {
                mPasswordView.setError("serveur non disponible");
                Toast.makeText(getApplicationContext(), "vérifiez réessayer plus tard :(", Toast.LENGTH_SHORT).show();
            }
            // The progress bar is hidden for every outcome, including success.
            progressBar.setVisibility(View.INVISIBLE);

        }

        @Override
        protected void onCancelled() {
            // Clears the reference so that later back presses skip the cancel branch.
            mAuthTask = null;

        }

    }





    private void ReqPermission(){
        // Runtime permission checks exist only from API 23 (M); older versions grant the
        // permission at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS},PERMISSIONS_REQUEST_READ_CONTACTS);

            }
        }
    }
}
