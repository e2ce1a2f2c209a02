/*
 * Fetches the vendor's contact list from the server on a background thread, stores it in the
 * shared GlobalVariables.contacts list, then refreshes the contact screens. doInBackground takes
 * the token from the first stored session in DatabaseHelper. It sends that token as a Bearer
 * header, with the hashed device id as a query parameter. It parses the JSON array with Jackson
 * and replaces the shared list only after parsing succeeds. UI changes are posted with
 * runOnUiThread because this method does not run on the main thread, and the result string is "OK"
 * or "ERROR".
 */
package com.raldario.baatli.Tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldario.Utilitaire;
import com.raldario.baatli.ContactsActivity;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Helper.GlobalVariables;
import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.TopUp;
import com.raldario.baatli.model.session;
import com.raldario.baatli.parser.JSONParser;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetContactsTask extends AsyncTask<String, Void, String> {
    /**
     * Used as the database context, as the source of the device id and to post UI work, so it is
     * held for the whole task.
     */
    private Activity activity;

    public GetContactsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {

        String url = Utilitaire.host.toString() + ":" + Utilitaire.port.toString() + "/oauth2_resource/contact/vendor/list";
        Map<String, String> params = new HashMap<>();

        DatabaseHelper dbh = new DatabaseHelper(activity);
        List<session> sessions = dbh.getAllSessions();
        // With no stored session the token stays empty, so the header sent is "Bearer " with
        // nothing after it.
        String token = "";
        if( sessions.size()>0 ) {
            token = sessions.get(0).getTOKEN();
        }

        params.put("device", Utilitaire.hashId(activity));

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + token);
        headers.put("accept",  "application/json");

        // The device id is appended straight into the query string; params only holds it for this
        // lookup.
        String response = JSONParser.getJSONFromUrl(url + "?device=" + params.get("device"), headers);
        Log.d("----contacts", "" + response);
        ObjectMapper mapper = new ObjectMapper();
        try {
            ContactJson[] contacts = mapper.readValue(response.getBytes(), ContactJson[].class);
            // Clearing runs only after readValue has returned, so a response that fails to parse
            // leaves the previous contacts in place.
            GlobalVariables.contacts.clear();
            Collections.addAll(GlobalVariables.contacts, contacts);
            GlobalVariables.formatPhoneNumbers(GlobalVariables.contacts);

            // Adapter resets run only on API 21 and up, and only once the contacts screen has
            // created its list view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContactsActivity.expandableListView != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ContactsActivity.expandableListAdapter.resetData();
                            TopUp.contactsAutoCompleteAdapter.resetData();
                        }
                    });
                }
            }
            // The refresh button is re-enabled and its animation stopped both here and in the
            // parse-failure branch, so the user can retry either way.
            if (ContactsActivity.refreshContactsButton != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsActivity.refreshContactsButton.setEnabled(true);
                        ContactsActivity.refreshContactsButton.clearAnimation();
                    }
                });
            }
            return "OK";

        } catch (IOException e) {
            e.printStackTrace();
            if (ContactsActivity.refreshContactsButton != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsActivity.refreshContactsButton.setEnabled(true);
                        ContactsActivity.refreshContactsButton.clearAnimation();
                    }
                });
            }
            return "ERROR";
        }
    }
}
