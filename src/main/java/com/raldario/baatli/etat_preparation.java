/*
 * Shows a preparation report for the sub-vendor, product and date range passed in the launching
 * intent. onCreate reads the four extras, prints them in the header and starts GetEtatPreparation.
 * That task shows a spinner, checks connectivity, builds the servlet URL from the stored
 * configuration, and parses the JSON array reply into rows while summing QUANTITY. onPostExecute
 * then appends the status message to the header and binds the rows to the list. The rows and
 * message fields are written on the worker thread and read only in onPostExecute, which AsyncTask
 * runs after doInBackground returns.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.parser.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preparation report of one sub-vendor and product between two dates (extras from
 * pre_preparation_etat), fetched from the server and listed with DetailRapportVente_Adapter.
 */
public class etat_preparation extends Activity {
	/**
	 * The query string already ends with id_Vendor=, so the merchant id from the configuration is
	 * concatenated straight after it.
	 */
	String req_etat_preparation = "/e_voucher_front_office/tpe_etat_preparationServlet?id_Vendor=";
	String commercant, produit, date1, date2;
	/**
	 * doInBackground fills this with one JSONObject per array element, and onPostExecute hands it
	 * to the list adapter.
	 */
	ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
	TextView info;
	ListView list;
	ProgressDialog dialogWait;
	/**
	 * Every path in doInBackground sets this and returns it, so onPostExecute receives the same
	 * text.
	 */
	String message = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_etat_preparation);
		info = (TextView) findViewById(R.id.etatInfo);
		list = (ListView) findViewById(R.id.etatList);

		// A missing extra yields null, which string concatenation shows as "null" in the header.
		commercant = getIntent().getStringExtra("Commercant");
		produit = getIntent().getStringExtra("Produit");
		date1 = getIntent().getStringExtra("Date1");
		date2 = getIntent().getStringExtra("Date2");
		info.setText("Commerçant: " + commercant + "\nProduit: " + produit + "\nDu " + date1 + " au " + date2);

		// The activity is passed as the Context so the ProgressDialog attaches to this window.
		new GetEtatPreparation(this).execute();
	}

	class GetEtatPreparation extends AsyncTask<String, Void, String> {
		Context context;

		public GetEtatPreparation(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Stored in the activity field so onPostExecute can dismiss it. Touching outside
			// cannot cancel it, so the user waits for the result.
			dialogWait = new ProgressDialog(context);
			dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialogWait.setMessage("Patientez...");
			dialogWait.setIndeterminate(true);
			dialogWait.setCanceledOnTouchOutside(false);
			dialogWait.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// When offline, the task returns early with rows still empty, so onPostExecute also
			// shows the offline message as a toast.
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			if (!cd.isConnectingToInternet(getApplicationContext())) {
				message = "Pas de connection Internet ,Merci de vous connecter.";
				return message;
			}
			StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
			DatabaseHelper sql = new DatabaseHelper(getApplicationContext());
			// The configuration with id 1 supplies the addresses, ports and merchant id. The
			// helper is closed right after this read.
			configuration con = sql.get_Configuration(1);
			sql.close();
			String Addr = cd.Get_adresse_binder(con.getIp1(), con.getIp2(), con.getDNS1(), con.getDNS2(), con.getPort1(), con.getPort2());
			String url = Addr + req_etat_preparation + con.getID_COMMERCANT() + "&Undervendor=" + CustomDialogClass2.encodeParam(commercant)
					+ "&Product=" + CustomDialogClass2.encodeParam(produit) + "&Date1=" + CustomDialogClass2.encodeParam(date1) + "&Date2=" + CustomDialogClass2.encodeParam(date2);
			Log.e("etat preparation", "Requete " + url);
			try {
				// For example, a reply of two objects with QUANTITY 3 and 5 adds two rows and sets
				// the message to "Quantité totale: 8". An object without QUANTITY counts as 0.
				JSONArray ja = new JSONArray(JSONParser.getJSONFromUrl(url));
				int quantite = 0;
				for (int i = 0; i < ja.length(); i++) {
					rows.add(ja.getJSONObject(i));
					quantite += ja.getJSONObject(i).optInt("QUANTITY", 0);
				}
				// An empty array gives the no-preparation text instead of a total of 0.
				message = ja.length() == 0 ? "Aucune préparation pour cette période" : "Quantité totale: " + quantite;
			} catch (JSONException e) {
				e.printStackTrace();
				message = "Erreur ,Serveur";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs on the UI thread after doInBackground, so the dialog from onPreExecute is
			// dismissed here on every path.
			dialogWait.dismiss();
			info.append("\n" + result);
			// The adapter is set even when rows is empty, which shows an empty list; the toast
			// then repeats the message.
			list.setAdapter(new DetailRapportVente_Adapter(etat_preparation.this, rows, "CA_VENTE_SOLDE", "", " DA"));
			if (rows.size() == 0)
				Toast.makeText(etat_preparation.this, result, Toast.LENGTH_LONG).show();
		}
	}
}
