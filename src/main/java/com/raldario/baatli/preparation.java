/*
 * Lets the user prepare an order. On start, a background task reads stored configuration row 1,
 * fetches the vendor's sub-vendors and their products, and fills the first spinner with "id/name"
 * entries. Choosing an entry splits it on "/" into the shared array s, and fills the second
 * spinner with the product names stored under the name part. The button resolves the address
 * again, checks the product and quantity, and asks for confirmation. It then sends the order from
 * a background task and shows the server's answer in a dialog. The loaded JSON, s, Addr, conn,
 * Id_pro and quantite are shared fields, so the load must finish and an entry must be selected
 * before an order can be built.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class preparation extends Activity {
	public ConnectionDetector cd;
	Json_Model m;
	/**
	 * Keys read from the vendor-list answer: the array of sub-vendors, and the object whose keys
	 * are sub-vendor names, each holding an array of products.
	 */
	String TAG_Under_vendor = "underVendor";
	String TAG_product_under = "product";
	JSONArray UndervendorArray = null;
	public JSONArray UndervendorArray2 = null;
	/**
	 * Set by Loading and read by the vendor spinner listener; null until a load parses the
	 * "product" key.
	 */
	JSONObject Product_undervendorObject = null;
	public Spinner sp;
	public JSONParser jParser;
	JSONArray ja;
	JSONObject jo;

	JSONArray list_vendor;
	/*
	 * ************************************************************************************
	 * ********* adresses servlet serveur
	 * *******************************************
	 * ***************************************
	 */
	String req_listvendor = "/e_voucher_front_office/tpe_list_undervendorServlet?id_Vendor=";
	/**
	 * Servlet paths appended to Addr. The vendor list takes the vendor id after the trailing "="
	 * of the path above; the order request takes the query parameters built in the background
	 * task.
	 */
	String req_Pereparation_command = "/e_voucher_front_office/prepareCommandeAllStepsServlet?";

	/*
	 * *****************************************DeclareVariable Globalement de
	 * request******************
	 * ***********************************************
	 */
	public String Addr;
	/**
	 * Product id and quantity parsed on each click and read later by the order task, so a second
	 * click before that task builds its URL replaces them.
	 */
	public int quantite;
	public int Id_pro;
	public configuration conn;
	public static boolean boucle = false;
	/**
	 * Parts of the selected vendor entry split on "/": s[0] is the text before the first slash
	 * (the id part), s[1] the text after it (the name part). For example, "12/Alpha" gives "12"
	 * and "Alpha". Null until an entry is selected.
	 */
	String[] s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preparation);
		sp = (Spinner) findViewById(R.id.spinner_commercant);
		final Spinner sp2 = (Spinner) findViewById(R.id.spinner_produit_commercant);

		Button btn_preparation = (Button) findViewById(R.id.btn_preparation);
		final EditText nbr_pro = (EditText) findViewById(R.id.input_nombre_pro_commercant);
		// Each click reads configuration row 1 afresh and recomputes Addr from its two addresses,
		// two DNS entries and two ports, so changes to the stored configuration apply to the next
		// order.
		btn_preparation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				cd = new ConnectionDetector(getApplicationContext());
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				conn = db.get_Configuration(1);
				Addr = cd.Get_adresse_binder(conn.getIp1(), conn.getIp2(),
						conn.getDNS1(), conn.getDNS2(), conn.getPort1(),
						conn.getPort2());
				db.close();
				// The strict-mode network check is relaxed on the main thread; the request itself
				// is sent from a background task once the dialog is confirmed.
				StrictMode
						.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
				// With no product listed for the vendor (or nothing loaded), nothing is selected.
				if (sp2.getSelectedItem() == null) {
					Toast.makeText(getApplicationContext(), "Merci de choisir un produit",
							Toast.LENGTH_SHORT).show();
					return;
				}
				DatabaseHelper db2 = new DatabaseHelper(getApplicationContext());
				// Maps the displayed product name back to its stored id, so the name must match a
				// product row in the local database.
				Id_pro = db2.get_ProduitIdByName(sp2.getSelectedItem()
						.toString());
				db2.close();
				// An empty or non-numeric field is refused before the confirmation dialog.
				try {
					quantite = Integer.valueOf(nbr_pro.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "Merci d'introduire une quantité valide",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Nothing is sent until YES is pressed; NO only cancels the dialog.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						preparation.this);

				// set title
				alertDialogBuilder
						.setTitle("Confirmation du préparation de commande");

				// set dialog message
				alertDialogBuilder
						.setMessage(
								"Ete vous sur de préparer cette commande pour :"
										+ "\n Nom commercant : "
										+ sp.getSelectedItem().toString()
										+ "\n Le produit :"
										+ sp2.getSelectedItem().toString()
										+ " Quantité : "
										+ nbr_pro.getText().toString())
						.setIcon(R.drawable.calendar_icon)
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The connection is checked again when the order is
										// confirmed; without one, an explanatory dialog is shown
										// whose OK returns to MainActivity.
										if (cd.isConnectingToInternet(getApplicationContext())) {
											// The request and the wait run in the background; the
											// answer is shown on the UI thread.
											new AsyncTask<Void, Void, String>() {
												@Override
												protected String doInBackground(Void... params) {
													String res = null;
													try {
														// Builds the order URL from the configured vendor
														// id, s[0], the product id and the quantity, with a
														// fixed comment. For vendor id 4, entry "12/Alpha",
														// product 3 and quantity 5, the query is
														// "id_Vendor=4&UndervendorName=12&Product=3&Commentaire=Mobile&quantite=5".
														String Adresse = "" + Addr
																+ req_Pereparation_command
																+ "id_Vendor="
																+ conn.getID_COMMERCANT()
																+ "&UndervendorName="
																+ s[0] + "&Product="
																+ Id_pro
																+ "&Commentaire="
																+ "Mobile" + "&quantite="
																+ quantite;
														res = jParser
																.getstringOFromUrl(Adresse);
														Log.e("Preparation commande Button  ",
																"Reqeute"
																		+ Addr
																		+ req_Pereparation_command);
														Log.e("Preparation commande Button   ",
																"Response : " + res);
														// The result dialog appears ten seconds after the
														// answer.
														Thread.sleep(10000);
													} catch (Exception e) {
														// Any failure, including an interrupted wait, is
														// only logged; res is returned as it stands, and it
														// is null if the request itself threw.
														Log.e("Preparation commande Button Exception  ",
																"Reqeute" + req_Pereparation_command);
													}
													return res;
												}

												@Override
												protected void onPostExecute(String res) {
													try {
														AlertDialog alertDialog2 = new AlertDialog.Builder(
																preparation.this).create();

														// Setting Dialog Title
														alertDialog2.setTitle("Preparation de commande ");

														// A null res throws here and the outer catch only
														// logs it, so no result dialog appears when the
														// request returned nothing.
														res.getBytes();
														String res2 = null;
														{
															try {
																// Re-reads the answer's characters as ISO-8859-1
																// bytes and decodes them as UTF-8, restoring UTF-8
																// text that was decoded as Latin-1; for example, the
																// two characters "Ã©" become "é". If this throws,
																// res2 stays null and the dialog has no message.
																res2 = new String(res
																		.getBytes("ISO-8859-1"),
																		"UTF-8");
																// An answer longer than 100 characters is treated as
																// a failed exchange and replaced by a retry message;
																// shorter ones are shown as they are.
																if (res2.length() > 100) {
																	res2 = "Erreur de connexion, Merci de réessayer de nouveau :)";
																}

															} catch (UnsupportedEncodingException e) {
																e.printStackTrace();
															}
														}
														// Setting Dialog Message
														alertDialog2.setMessage(res2);
														alertDialog2.setButton("OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int which) {

																	}
																});

														// Showing Alert Message
														alertDialog2.show();

													} catch (Exception e) {
														{
															Log.e("Preparation commande Button Exception  ",
																	"Reqeute"
																			+ req_Pereparation_command);
														}

													}
												}
											}.execute();

										} else {
											AlertDialog alertDialog = new AlertDialog.Builder(
													preparation.this).create();

											// Setting Dialog Title
											alertDialog
													.setTitle("Preparation de commande ");

											// Setting Dialog Message
											alertDialog
													.setMessage("Pas de connection internet , Merci de vous connecté.");

											// Setting OK Button
											alertDialog
													.setButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	Intent i = new Intent(
																			getApplicationContext(),
																			MainActivity.class);
																	startActivity(i);
																}
															});

											// Showing Alert Message

											alertDialog.show();
										}

									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										dialog.cancel();

									}

								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();

			}

		});

		// Fresh parser and array for the activity; Loading replaces both again on its worker
		// thread.
		jParser = new JSONParser();
		ja = new JSONArray();

		// The vendor list is fetched only with a connection; otherwise a dialog explains why, and
		// both spinners stay empty because sp never gets entries.
		if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet(getApplicationContext())) {

			new Loading().execute();

		} else {

			AlertDialog alertDialog = new AlertDialog.Builder(preparation.this)
					.create();

			// Setting Dialog Title
			alertDialog.setTitle("Preparation de commande ");

			// Setting Dialog Message
			alertDialog
					.setMessage("Pas de connection internet, Merci de vous connecté.");

			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			// Showing Alert Message

			alertDialog.show();
		}

		// fill the product spinner from the selected vendor
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Every position takes the same steps: split the selected entry into s, look up the
			// product array under s[1], and put each product's nameProduct into sp2. A JSON error
			// is logged, and sp2 still receives the names gathered before it.
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				List<String> categories = new ArrayList<String>();

				switch (pos) {

				case 1:
					categories = new ArrayList<String>();
					try {
						s = null;
						s = sp.getSelectedItem().toString().split("/");
						JSONArray json = (JSONArray) Product_undervendorObject
								.get(s[1]);

						for (int i = 0; i < json.length(); i++) {

							JSONObject obj = (JSONObject) json.get(i);
							categories.add(obj.get("nameProduct").toString());

						}

					} catch (JSONException e1) {

						e1.printStackTrace();
						Log.e("load product catch error", "case 1:");
					}

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
							preparation.this,
							android.R.layout.simple_spinner_item, categories);

					dataAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp2.setAdapter(dataAdapter);

					Log.i("AAA", "spinner1");
					break;

				case 2:
					categories = new ArrayList<String>();
					try {

						s = sp.getSelectedItem().toString().split("/");
						JSONArray json = (JSONArray) Product_undervendorObject
								.get(s[1]);
						for (int i = 0; i < json.length(); i++) {

							JSONObject obj = (JSONObject) json.get(i);
							categories.add(obj.get("nameProduct").toString());

						}

					} catch (JSONException e1) {

						e1.printStackTrace();
						Log.e("Load product catch error", "case 2:");
					}
					ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
							preparation.this,
							android.R.layout.simple_spinner_item, categories);

					dataAdapter2
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp2.setAdapter(dataAdapter2);

					Log.i("AAA", "spinner3");
					break;

				default:
					Log.i("AAA", "default 0");
					categories = new ArrayList<String>();
					try {

						s = null;
						s = sp.getSelectedItem().toString().split("/");
						JSONArray json = (JSONArray) Product_undervendorObject
								.get(s[1]);

						for (int i = 0; i < json.length(); i++) {

							JSONObject obj = (JSONObject) json.get(i);
							categories.add(obj.get("nameProduct").toString());

						}

					} catch (JSONException e1) {

						e1.printStackTrace();
						Log.e("load product catch error", "default:");

					}

					ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
							preparation.this,
							android.R.layout.simple_spinner_item, categories);
					dataAdapter3
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp2.setAdapter(dataAdapter3);
					Log.i("AAA", "spinner1");

				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Loads the vendor list once per activity start. The progress dialog is shown before the fetch
	 * and dismissed after it, and the arrays are reset first so that a failed parse leaves an
	 * empty list.
	 */
	private class Loading extends AsyncTask<String, JSONArray, JSONArray> {
		ProgressDialog dialog = new ProgressDialog(preparation.this);
		public JSONParser jParserr;
		JSONArray jaa;
		public JSONArray Under = new JSONArray();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Loading...");
			dialog.show();
			jParserr = new JSONParser();
			UndervendorArray2 = new JSONArray();
			Under = new JSONArray();

		}

		@Override
		protected JSONArray doInBackground(String... args) {
			StringBuffer sb = new StringBuffer();

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			jParser = new JSONParser();
			ja = new JSONArray();

			ConnectionDetector detector = new ConnectionDetector(getApplicationContext());
			detector.isConnectingToInternet(getApplicationContext());

			DatabaseHelper db = new DatabaseHelper(
					getApplicationContext());
			// Reads the same configuration row as the order button; the Addr computed here is used
			// until the first order click recomputes it.
			configuration c = db.get_Configuration(1);
			Addr = detector.Get_adresse_binder(c.getIp1(), c.getIp2(),
					c.getDNS1(), c.getDNS2(), c.getPort1(),
					c.getPort2());
			db.close();

			String Adresse = "" + Addr + req_listvendor
					+ c.getID_COMMERCANT();

			String res = jParser.getstringOFromUrl(Adresse);

			try {

				// The answer must be an object holding a "product" object and an "underVendor"
				// array. A non-object answer or a missing key throws JSONException and leaves
				// Under empty. If only "underVendor" is missing, Product_undervendorObject is
				// still set.
				jo = new JSONObject(res);

				Product_undervendorObject = (JSONObject) jo
						.get(TAG_product_under);

				Under = (JSONArray) jo.get(TAG_Under_vendor);
				UndervendorArray2 = Under;

				Log.e("Boucle dejesonatiom ",
						"####### 1 ####### Try Of preparation thread  "
								+ Under.toString());

				Log.e("Boucle dejesonatiom ",
						"Length of preparation json thread  "
								+ Product_undervendorObject.toString());

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("Erreur Catch json exception preparation de commande ",
						"");

			}
			// Returns the same array held in Under, which onPostExecute reads directly.
			return Under;

		}

		protected void onPostExecute(JSONArray args) {
			super.onPostExecute(args);

			// Runs on the UI thread, so the spinner can be filled here; once sp has a selected
			// entry, its listener fills the product spinner.
			loadSpinnerData(sp, Under);
			dialog.dismiss();

		}

	}

	/**
	 * Turns each vendor object into "idVendor/nameVendor"; for example, {idVendor: 12, nameVendor:
	 * "Alpha"} gives "12/Alpha". The selection listener and the order request both split on "/".
	 * An element missing either key is logged and skipped, so the list can be shorter than json.
	 */
	public void loadSpinnerData(Spinner spin, JSONArray json) {
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < json.length(); i++) {

			try {
				JSONObject obj = (JSONObject) json.get(i);
				categories
						.add(obj.get("idVendor") + "/" + obj.get("nameVendor"));
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("Loadspinner data nom commercant ", "Catch error ");
			}

		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spin.setAdapter(dataAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.preparation, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// action_settings is consumed with no action; action_etat opens pre_preparation_etat.
		if (id == R.id.action_settings) {
			return true;
		} else if (id == R.id.action_etat) {

			Intent i = new Intent(getApplicationContext(),
					pre_preparation_etat.class);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes this activity; MainActivity is then started without a
		// transition animation.
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view is not attached to container here (false), because the fragment manager
			// adds the returned view itself.
			View rootView = inflater.inflate(
					R.layout.fragment_preparation, container,
					false);
			return rootView;
		}
	}

}
