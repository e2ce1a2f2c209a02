/*
 * Backs a list of top-up history rows. Each row shows the date, the amount with thousands
 * separators, a contact name or the phone number, a product label and a status-styled button.
 * Tapping the button either shows the stored server reply or resends the operation. A resend runs
 * sendTopupOperation on an AsyncTask worker, which posts to the server, maps the numeric response
 * code to a status, and writes that status to both the local database and the in-memory row. The
 * worker leaves its message, header and dialog type in shared fields, which onPostExecute reads to
 * build the result dialog.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Helper.GlobalVariables;
import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.session;
import com.raldario.baatli.model.topUp;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;
import com.raldario.baatli.tools.Connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topup_history_Adapter extends BaseAdapter {
	Activity context;
	List<topUp> rowItems;
	public JSONParser jParser;
	configuration config;
	ViewDialog vg;

	ProgressDialog dialogWait ;
	JSONObject Account ;

	TextView montantCommission ;
	TextView montantTotal ;
	String currentNumTel;
	/**
	 * Written by sendTopupOperation on the worker thread and read by onPostExecute on the UI
	 * thread. Reset to empty after each result dialog and by the dialog buttons.
	 */
	public String serverResultMessage ="";
	public String serverResultNumber ="";
	/**
	 * JSON keys read from the server reply in sendTopupOperation.
	 */
	private static String TAG_JSON_RESPONSE = "response";
	private static String TAG_JSON_MESSAGE = "message";

	private static String TAG_JSON_SOLDE_GLOBALE = "sold_global";
	private static String TAG_JSON_SOLDE_COMMISSION = "sold_commission";

	private static String TAG_SENDER_TOPUP_PHONE_NUMBER = "topup_phone_number";
	private static String TAG_SENDER_TOPUP_AMOUNT = "topup_amount";


	/**
	 * Static URL read only in the JSON-error fallback of sendTopupOperation.
	 */
	private static String TopUp_URL ;
	AlertDialog alertDialog ;
	JSONArray prod_list  ; JSONObject ja ;
	private static String TAG_SENDER_ID_TOPUP = "id_topup";
	private static String TAG_SENDER_ID_VENDOR = "id_Vendor";
	private static String TAG_SENDER_ID_TPE = "id_TPE";
	private static String TAG_SENDER_ID_PRODUIT = "id_Product";
	private static String TAG_SENDER_VERSION = "version";

	/**
	 * Status strings written into topUp records by sendTopupOperation. getView compares statuses
	 * against TopUp's constants, so a row's styling depends on those two sets holding the same
	 * text.
	 */
	public static String TAG_STATUS_SUCCES="SUCCES";
	public static String TAG_STATUS_ENCOURS="EN COURS";
	public static String TAG_STATUS_ECHEC ="ECHEC";
	public static String TAG_STATUS_NONVALIDE ="NON VALIDE";
	public static String TAG_STATUS_TIMEOUT="SANS REPONSE";
	DatabaseHelper db ;

	EditText search ;
	/**
	 * Dialog style code passed to ViewDialog.CustomDialog. sendTopupOperation sets -30 for
	 * success, -10 for failure, and -40 for non-valid or unanswered outcomes.
	 */
	public int dialogType ;
	Spinner spinner ;

	int limitFactor=1;
	/**
	 * Row most recently tapped. The retry button in onPostExecute reads its row data from this
	 * index, not from the task's own rowPosition.
	 */
	public int positionG ;


	public Topup_history_Adapter(Activity context, List<topUp> items) {
		super();
		this.context = context;
		this.rowItems = items;


	}

	Json_Model m  ;
	List<topUp> topupListe = new ArrayList<topUp>();

	/**
	 * Header text for the result dialog. The value "NON VALIDE" switches onPostExecute to the
	 * retry dialog.
	 */
	String textHeader;

	/**
	 * Cached child views of a row, stored on the row via setTag so findViewById runs only when a
	 * row is first inflated.
	 */
	private class ViewHolder {
		TextView statu;
		TextView date;
		TextView montant;
		TextView numTel ;
		TextView productName;
		Button resender;
		LinearLayout ll;

	}
	DatabaseHelper databaseHelper;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		search = (EditText) context.findViewById(R.id.searchEdit);
		spinner = (Spinner) context.findViewById(R.id.searchSpin);


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder;
		// A recycled convertView already carries its holder, so only new rows are inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topup_list_history_item, null);
			holder = new ViewHolder();
			holder.montant = (TextView) convertView.findViewById(R.id.montant);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.numTel = (TextView) convertView.findViewById(R.id.NumTel);
			holder.statu = (TextView) convertView.findViewById(R.id.statu);
			holder.productName = (TextView) convertView.findViewById(R.id.productName);
			holder.resender=(Button)convertView.findViewById(R.id.resendTopup);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.layoutList);
			convertView.setTag(holder);
		} else holder = (ViewHolder) convertView.getTag();

		// Opens the database on every getView call to read configuration 1 and the product name.
		// The config field read here is later used by the click listener and the retry button for
		// user, terminal and vendor ids.
		db = new DatabaseHelper(context);
		config=db.get_Configuration(1);
		holder.date.setText(this.rowItems.get(position).getDateTopup());
		holder.montant.setText("Montant : "
				+ util.separationParMilliers(String.valueOf(rowItems.get(
						position).getAmount())) + " DA");
		// A contact matching the phone number replaces "Tel :" plus the number with "Cl :" plus
		// the contact's full name.
		ContactJson contact=	GlobalVariables.getContactByPhoneNum(this.rowItems.get(position).getPhoneNumber());
		String numTel="Tel :"+this.rowItems.get(position).getPhoneNumber();
		if(contact!=null) {

			numTel = "Cl :"+contact.getFullName();

		}
		holder.numTel.setText(numTel);
		// If the product lookup or the name extraction throws, the row shows the product id
		// followed by a removed-product label instead.
		try{
			holder.productName.setText(extractOfferName(db.get_Produit(rowItems.get(position).getIdProduct().intValue()).getNAME_PRODUIT()));
		}
		catch (Exception e){
			e.printStackTrace();
			holder.productName.setText(rowItems.get(position).getIdProduct()+" produit enlevé");
		}
		db.close();
		// The status checks are independent ifs. A status that matches none of them leaves
		// whatever text and background the recycled view showed before.
		if (this.rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_NONVALIDE)) {
			holder.statu.setText("Statut : " + TopUp.TAG_STATUS_NONVALIDE);
			this.setBackgroundDrawable(holder.resender,R.drawable.resendtopup);

			holder.resender.setEnabled(true);
		}


		if (this.rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_SUCCES)) {
			holder.statu.setText("Statut : " + TopUp.TAG_STATUS_SUCCES);
			this.setBackgroundDrawable(holder.resender,R.drawable.succestopup);

			holder.resender.setEnabled(true);
		}

		if (this.rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_ECHEC)) {
			holder.statu.setText("Statut : " + TopUp.TAG_STATUS_ECHEC);
			this.setBackgroundDrawable(holder.resender,R.drawable.echectopup);

			holder.resender.setEnabled(true);
		}

		if (this.rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_ENCOURS)) {
			holder.statu.setText("Statut : " + TopUp.TAG_STATUS_ENCOURS);
			this.setBackgroundDrawable(holder.resender,R.drawable.encourstopup);

			holder.resender.setEnabled(true);
		}

		if (this.rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_TIMEOUT)) {
			holder.statu.setText("Statut : " + TopUp.TAG_STATUS_TIMEOUT);
			this.setBackgroundDrawable(holder.resender,R.drawable.resendblockedtopup);

			holder.resender.setEnabled(true);
		}

		// For the waiting status the button's enabled state is left unchanged.
		if (this.rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_WAITING)) {
			holder.statu.setText("Statut : " + TopUp.TAG_STATUS_WAITING);
			this.setBackgroundDrawable(holder.resender,R.drawable.waiting2);
		}


		// A new dialog object is built for each getView call and captured by this row's listener.
		final ViewDialog vg = new ViewDialog(context);
		holder.resender.setOnClickListener(new View.OnClickListener() {
			// dialog type of this listener only, the adapter's own field is left untouched
			int dialogType;

			@Override
			public void onClick(View v) {
				Log.d("========STATUS", rowItems.get(position).getStatuTopup());
				positionG= position;
				// Only non-valid and timeout rows are resent. Success and failure rows show their
				// stored reply, and other statuses do nothing on click.
				if (rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_NONVALIDE) || rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_TIMEOUT)) {
					sendAsyncTopupOperation(context, config.getIdUser(),rowItems.get(position).getIdTopup().intValue(),String.valueOf(config.getID_TPE()),String.valueOf(config.getID_COMMERCANT()), String.valueOf(rowItems.get(position).getIdProduct()),rowItems.get(position).getPhoneNumber(),rowItems.get(position).getAmount().toString(), rowItems.get(position).getID_CMD_IN_SERVER(),position);

				}
				if(rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_SUCCES)) {

					// -30 selects the success dialog style. The failure branch below uses -10.
					dialogType = -30;
					vg.CustomDialog(context, "réponse", rowItems.get(position).getPhoneNumber() + "\n" + rowItems.get(position).getREPONSE(), dialogType);
					vg.setTextHeader(rowItems.get(position).getStatuTopup());

					vg.postive_btn.setText("OK");
					vg.postive_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
							serverResultNumber = "";
							serverResultMessage = "";
						}
					});

					vg.negative_btn.setText("OK");
					vg.negative_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
						}
					});

					vg.show();
				}
				if (rowItems.get(position).getStatuTopup().equals(TopUp.TAG_STATUS_ECHEC)) {

					dialogType = -10;
					vg.CustomDialog(context, "réponse", rowItems.get(position).getPhoneNumber() + "\n" + rowItems.get(position).getREPONSE(), dialogType);
					vg.setTextHeader(rowItems.get(position).getStatuTopup());

					vg.postive_btn.setText("OK");
					vg.postive_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
							serverResultNumber = "";
							serverResultMessage = "";
						}
					});

					vg.negative_btn.setText("OK");
					vg.negative_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
						}
					});

					vg.show();
				}

			}
		});
		return convertView;
	}
	Utilitaire util=new Utilitaire();
	/**
	 * Returns true only if a TCP connect to host:port finishes within timeout milliseconds. Any
	 * IOException, including a timeout or an unknown host, yields false.
	 */
	public static boolean isReachableByTcp(String host, int port, int timeout) {
		try {
			Socket socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			socket.connect(socketAddress, timeout);
			socket.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to the older
	 * setBackgroundDrawable.
	 */
	public void setBackgroundDrawable(View view,int id){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

			view.setBackgroundDrawable(context.getResources().getDrawable(id));

		} else {
			view.setBackground(context.getResources().getDrawable(id));

		}
	}
	/**
	 * Runs on the AsyncTask worker and makes blocking network calls. It reports its outcome
	 * through serverResultMessage, serverResultNumber, textHeader and dialogType rather than
	 * through a return value. The local id_topup selects the database record, while id_cmd_srv is
	 * the id sent to the server.
	 */
	public void sendTopupOperation(Activity context,int id_user,long id_topup,String Id_tpe,String Id_vendor,String Id_pro,String phone_number,String montant,long id_cmd_srv,int position){
		DatabaseHelper db=new DatabaseHelper(context);
		m = new Json_Model();
		jParser = new JSONParser();

		ConnectionDetector cd = new ConnectionDetector(context);
		Connection = cd.isConnectingToInternet(context);

		DatabaseHelper bd = new DatabaseHelper(context);
		configuration config = bd.get_Configuration(1);
		Log.d("======", "before reachable");
		String DNS1 = config.getDNS1();
		String DNS2 = config.getDNS2();

		// Probes Utilitaire.host and port with a 6-second timeout. If the probe fails, the else
		// branch at the end sets a failure message and leaves every record unchanged.
		boolean status1 = Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port),6000);
		if (status1) {

			List<topUp> listeOPs =  db.getAllTopup();
			Log.e("TOPUP LIST",""+listeOPs.size());
			// Allows network and disk work on the current thread under StrictMode.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			ConnectionDetector conn= new ConnectionDetector(context);
			// Builds the base server address from the two hosts, the two ports and the configured
			// DNS entries.
			String  u=	conn.Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, DNS1,DNS2,Utilitaire.port1,Utilitaire.port2);
			Connection cx= new Connection();
			String token = "" ;
			// The token comes from the first stored session and stays empty when there is none.
			List<session> sessions = db.getAllSessions();
			if(sessions.size()>0) {
				session s = sessions.get(0);
				token = s.getTOKEN();
			}

			String  env="/front/web_topup_resender";
			// The ids and the token travel both in the query string and in the params map.
			String path=u+env+"?"+"id_user="+id_user+"&"+"id_tpe="+Id_tpe+"&"+"id_vendor="+Id_vendor+"&"+"token="+token;
			Log.d("!! token", token == null || token.isEmpty() ? "empty" : "present");
			Map<String, String> params = new HashMap<String, String>();
			params.put("token",token);
			params.put("id_user",""+id_user);
			params.put("id_tpe",Id_tpe);
			params.put("id_vendor",Id_vendor);
			params.put("id_Product",Id_pro);
			// The server-side command id is sent under the key id_topup.
			params.put("id_topup", ""+id_cmd_srv);
			params.put("topup_amount", montant);
			// Spaces are stripped from the phone number before sending.
			params.put("topup_phone_number",  phone_number.replace(" ",""));
			params.put("version",  "3.1");
			params.put("imei", Utilitaire.hashId(context));
			params.put("imei1",Utilitaire.getImei1(context));
			params.put("imei2",Utilitaire.getImei2(context));
			params.put("device",Utilitaire.hashId(context));
			params.put("appName","b3atli");

			Map<String,String> resultResquest=cx.sendToServer(context,path,params);
			String result = resultResquest.get("CONTENT");
			Log.d("result from server",resultResquest.toString());
			// "OK" means the reply is parsed. "CONNEXION_ABORT" only shows a toast. Any other MSG
			// is treated as an expired session and redirects to login.
			if(resultResquest.get("MSG").equals("OK")) {


				try {

					JSONObject json = new JSONObject(result);

					String messageServer = "Aucun message" ;

					if (json.has(TAG_JSON_MESSAGE)) {
						messageServer = json.getString(TAG_JSON_MESSAGE);
						messageServer = messageServer.replace("Â¿","é");
					}

					// Balances from the reply are copied into config. They are saved at
					// update_configuration_new before the status is handled, whatever the response
					// code.
					if (json.has(TAG_JSON_SOLDE_GLOBALE)) {
						String solde_local = json.getString(TAG_JSON_SOLDE_GLOBALE);
						config.setCurrentSolde(solde_local);
					}
					if (json.has(TAG_JSON_SOLDE_COMMISSION)) {
						String solde_local = json.getString(TAG_JSON_SOLDE_COMMISSION);
						config.setCurrentCommission(solde_local);
					}

					// A reply without a "response" key throws JSONException, which leads to the
					// fallback branch.
					int reponse = json.getInt(TAG_JSON_RESPONSE);
					db.update_configuration_new(config);
					// Code mapping: 4 gives SUCCES with dialogType -30, 5 and 9 give NON VALIDE
					// with -40 and fixed messages, and 1, 2, 3, 6, 7 and 8 give ECHEC with -10 and
					// the server message. For example, {"response":6,"message":"X"} sets both the
					// database record and rowItems[position] to ECHEC with reply "X", header
					// "ECHÈC" and dialogType -10. Any other code changes no status and leaves
					// textHeader and dialogType as the last run set them.
					if (reponse == 4) {
						topUp topup = db.getTopupById(id_topup);

						// If the local record is missing, the in-memory row is left unchanged too,
						// but the dialog fields are still set.
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_SUCCES);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_SUCCES);
							rowItems.get(position).setREPONSE(messageServer);
							textHeader = "SUCCÈS";
							db.update_Topup(topup);
						}


						serverResultMessage = messageServer;
						dialogType =-30;

					}

					if (reponse == 5) {

						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_NONVALIDE);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_NONVALIDE);
							rowItems.get(position).setREPONSE(messageServer);
							textHeader="NON VALIDE";
							db.update_Topup(topup);
						}

						serverResultMessage = "Operation exécutée avec possibilité d'échec" ;
						dialogType =-40;

					}

					if (reponse == 6) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_ECHEC);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_ECHEC);
							rowItems.get(position).setREPONSE(messageServer);
							textHeader="ECHÈC";
							db.update_Topup(topup);
						}


						serverResultMessage = messageServer.toString();
						dialogType =-10;

					}

					if (reponse == 9) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_NONVALIDE);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_NONVALIDE);
							rowItems.get(position).setREPONSE(messageServer);
							textHeader="NON VALIDE";
							db.update_Topup(topup);
						}
						serverResultMessage = "Operation en cours de traitement" ;
						dialogType =-40;

					}


					if (reponse == 1) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_ECHEC);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_ECHEC);
							rowItems.get(position).setREPONSE(messageServer);
							db.update_Topup(topup);
						}

						serverResultMessage = messageServer.toString();
						dialogType =-10;
						textHeader="ECHÈC";
					}

					if (reponse == 2) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_ECHEC);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_ECHEC);
							rowItems.get(position).setREPONSE(messageServer);
							db.update_Topup(topup);
						}

						serverResultMessage = messageServer.toString();
						dialogType =-10;
						textHeader="ECHÈC";
					}

					if (reponse == 3) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_ECHEC);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_ECHEC);
							rowItems.get(position).setREPONSE(messageServer);
							db.update_Topup(topup);
						}

						serverResultMessage = messageServer.toString();
						dialogType =-10;
						textHeader="ECHÈC";
					}

					if (reponse == 7) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_ECHEC);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_ECHEC);
							rowItems.get(position).setREPONSE(messageServer);
							db.update_Topup(topup);
						}

						serverResultMessage = messageServer.toString();
						dialogType =-10;
						textHeader="ECHÈC";
					}

					if (reponse == 8) {
						topUp topup = db.getTopupById(id_topup);
						if(topup!=null){
							topup.setStatuTopup(TAG_STATUS_ECHEC);
							topup.setREPONSE(messageServer);
							rowItems.get(position).setStatuTopup(TAG_STATUS_ECHEC);
							rowItems.get(position).setREPONSE(messageServer);
							db.update_Topup(topup);
						}

						serverResultMessage = messageServer.toString();
						dialogType =-10;
						textHeader="ECHÈC";

					}
					// Decremented once for every reply parsed without a JSON error.
					TopUpHistory.limitFactor--;
					serverResultNumber = String.valueOf(reponse) ;


					// The adapter must be refreshed on the UI thread because this code runs on the
					// worker.
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});


				} catch (JSONException e) {
					// On an unparseable reply, fetches TopUp_URL. Both outcomes mark the record
					// SANS REPONSE with the current time and set header "NON VALIDE", so
					// onPostExecute offers a retry. rowItems is not updated on this path.
					e.printStackTrace();

					String json = jParser.getstringOFromUrl(TopUp_URL);


					Log.e("Log", "###########################  JSON STRING : " + json + "########################");
					Log.e("Log", "###########################  Req : " + TopUp_URL + "########################");

					// A fetched reply starting with "0" or equal to "-10" is kept as
					// serverResultNumber. Any other reply stores "0".
					if (json.startsWith("0") || json.equals("-10")) {

						topUp topup = db.getTopupById(id_topup);
						if(topup!=null) {
							topup.setDateTopup(getDateTime());
							topup.setStatuTopup(TAG_STATUS_TIMEOUT);
							textHeader="NON VALIDE";
							db.update_Topup(topup);
						}

						serverResultMessage  ="Erreur : Operation sans reponse" ;
						dialogType =-40;
						serverResultNumber = json;


					} else {


						topUp topup = db.getTopupById(id_topup);
						if(topup!=null) {
							topup.setDateTopup(getDateTime());
							topup.setStatuTopup(TAG_STATUS_TIMEOUT);
							textHeader="NON VALIDE";
							db.update_Topup(topup);
						}

						serverResultMessage  ="Erreur inatendue" ;
						textHeader="NON VALIDE";
						dialogType =-40;
						serverResultNumber = "0";
					}



				}

			}	else if (resultResquest.get("MSG").equals("CONNEXION_ABORT")) {
				context.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "connexion au serveur impossible", Toast.LENGTH_SHORT).show();
					};
				});


			}
			else
			{
				context.runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(context, "session expirée", Toast.LENGTH_SHORT).show();
					};
				});

				// Redirects to the login screen and closes the current activity.
				context.startActivity(new Intent(context,LoginActivity.class));
				context.finish();
			}
		}

			 else
		{
			// Server unreachable: only the shared result fields are set. Nothing is written to the
			// database.
			serverResultMessage  ="Connexion au serveur impossible\nVeuillez réesseyer ulterièrement" ;
			dialogType =-10;
			serverResultNumber = "6";
			textHeader="ECHÈC";
		}

		db.close();


	}

	/**
	 * Each call creates and runs a new AsyncTask. onPreExecute shows a blocking spinner,
	 * doInBackground runs sendTopupOperation, and onPostExecute turns the shared fields into a
	 * result dialog.
	 */
	public void sendAsyncTopupOperation(final Activity ctx,final int idUser,final long topupID,final String Id_tpe,final String Id_vendor,final String Id_pro,final String phone_number,final String amount,final long idCmdInServer,final int rowPosition){

		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;

			public GetDataJSON(Context con) {
				context = con;
			}

			@Override
			protected String doInBackground(String... params) {

				sendTopupOperation(ctx, idUser, topupID,Id_tpe,Id_vendor,Id_pro,phone_number, amount, idCmdInServer,rowPosition);
				// The return value is ignored. Results reach onPostExecute only through the
				// adapter's fields.
				return "SS";

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				dialogWait= new ProgressDialog(ctx);

				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				dialogWait.setMessage("Operation en cours ...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.show();
			}

			@Override
			protected void onPostExecute(String result) {

				// Replaces the adapter's vg field, so its buttons below refer to this dialog.
				vg = new ViewDialog(context);

				dialogWait.dismiss();

				 // Any header other than "NON VALIDE" gets a single-purpose dialog whose two
				 // buttons both just close it. "NON VALIDE" gets a later/retry pair instead.
				 if(!"NON VALIDE".equals(textHeader)) {
					 Log.e("serverResultNumber",""+serverResultNumber);

					vg.CustomDialog(ctx, "Statut de l'operation", serverResultMessage, dialogType);
					vg.setTextHeader(textHeader);
					vg.setNegativeButton("OK", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
							serverResultNumber = "";
							serverResultMessage = "";
						}
					});
					vg.setPositiveButton("OK", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
							serverResultNumber = "";
							serverResultMessage = "";
						}
					});
					vg.show();
				}else  {
					vg.CustomDialog(ctx, "Statut de l'operation", serverResultMessage, dialogType);
					vg.negative_btn.setText("plus-tard");
					vg.negative_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
							serverResultNumber = "";
							serverResultMessage = "";
							vg.dismiss();
						}
					});

					vg.postive_btn.setText("Réesseyer");
					vg.postive_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							vg.dismiss();
								// The retry reads row data at positionG and the current config,
								// but updates the row at rowPosition. The top-up id passes through
								// intValue before being widened back to long.
								sendAsyncTopupOperation(ctx, config.getIdUser(),rowItems.get(positionG).getIdTopup().intValue(),String.valueOf(config.getID_TPE()),String.valueOf(config.getID_COMMERCANT()), String.valueOf(rowItems.get(positionG).getIdProduct()),rowItems.get(positionG).getPhoneNumber(),rowItems.get(positionG).getAmount().toString(), rowItems.get(positionG).getID_CMD_IN_SERVER(),rowPosition);


						}
					});

					vg.show();
				}
				// Only the message and the number are cleared here. textHeader and dialogType
				// carry over to the next run unless a response code sets them.
				serverResultMessage="";
				serverResultNumber="";
				dialogWait.dismiss();

			}

		}
		GetDataJSON g = new GetDataJSON(ctx);

		g.execute();


	}

	public String getDateTime(){
		// Produces the date and the time on two lines, separated by a newline, using the device's
		// default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}
	@Override
	public int getCount() {

		return rowItems.size();
	}

	@Override
	public topUp getItem(int position) {

		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so items that are equal to one another share
		// the id of the first occurrence.
		return rowItems.indexOf(getItem(position));
	}

	/**
	 * Holds the latest connectivity result stored by sendTopupOperation.
	 */
	boolean Connection;

	/**
	 * Splits on underscores, drops the first three parts and joins the rest with a leading space
	 * each. For example, "A_B_C_D_E" gives " D E". Names with three or fewer parts give an empty
	 * string.
	 */
	public String extractOfferName(String offerName){
		String offerNameExt ="";
		String offerParts[] = offerName.split("_");
		if(offerParts.length>3) {
			for (int m = 3; m < offerParts.length; m++) {
				offerNameExt = offerNameExt +" "+offerParts[m];
			}
		}
		return  offerNameExt;
	}

}
