/*
 * Shows the terminal's balance and commission read from configuration row 1, counts vouchers still
 * waiting to be uploaded, and uploads them on a background thread when the doTele button is
 * tapped. For each pending print record, the worker builds a JSON array holding the print record
 * and its vouchers and posts it with the terminal ID to the server's tpe_telecollect_packet path.
 * A reply starting with '1' marks that record "ok" and deletes its vouchers locally. The disableBP
 * flag, written by the worker and read on the UI thread, blocks repeat taps and back navigation
 * while an upload runs. Toasts and label changes are posted back through runOnUiThread, and the
 * pending count is rebuilt once the loop ends.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.Json_Impression;
import com.raldario.baatli.model.Json_Voucher_Telecollect;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.impression;
import com.raldario.baatli.model.impression_telecollecte;
import com.raldario.baatli.model.voucher;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class telecollect extends Activity {

	/**
	 * Replaced with a new parser for every packet sent by the worker thread.
	 */
	public JSONParser jParser;

	JSONArray ja;

	List<impression> l_imp;

	/**
	 * Shared helper used only by the worker thread, which reassigns and closes it several times;
	 * onCreate uses its own local helpers.
	 */
	DatabaseHelper db;

	Typeface font;
	TextView etatTele, nbVST;

	/**
	 * True from the moment an upload starts until the worker has finished its loop.
	 */
	boolean disableBP = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_telecollect);

		Button home = (Button) findViewById(R.id.home);

		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				finish();
			}
		});

		DatabaseHelper db1 = new DatabaseHelper(getApplicationContext());

		font = Typeface.createFromAsset(this.getAssets(), "DS-DIGIB.TTF");

		// Row 1 supplies the balances shown here and, in the worker, the server addresses, ports
		// and terminal ID.
		configuration cf = db1.get_Configuration(1);

		TextView montantTotale = (TextView) findViewById(R.id.montantTotale);
		TextView montantCommission = (TextView) findViewById(R.id.montantCommission);

		Utilitaire ut = new Utilitaire();

		montantTotale.setText(ut.separationParMilliers(cf.getCurrentSolde().toString()) + " DA");
		montantTotale.setTypeface(font);

		montantCommission.setText(ut.separationParMilliers(cf.getCurrentCommission().toString()) + " DA");

		montantCommission.setTypeface(font);

		etatTele = (TextView) findViewById(R.id.etatTele);

		nbVST = (TextView) findViewById(R.id.NbVST);

		DatabaseHelper db5 = new DatabaseHelper(getApplicationContext());

		List<voucher> l_v = new ArrayList<voucher>();

		List<impression_telecollecte> l_i_t = db5.get_Imp_tellecolecte_list();

		// Pending count is the sum of vouchers over every pending print record: two records with 3
		// and 2 vouchers give 5 and the "En attente" state.
		for (int kk = 0; kk < l_i_t.size(); kk++) {
			l_v.addAll(db5.Get_Voucher_telecollect_list__By_ID_Impression(l_i_t.get(kk).getID_IMPRESSION()));
		}
		db5.close();

		if (l_v.size() == 0) {
			etatTele.setText("Etat de la telecollecte : À jour.");
		} else {
			etatTele.setText("Etat de la telecollecte : En attente.");
		}

		nbVST.setText("Nombre de voucher sans telecollecte : " + String.valueOf(l_v.size()));

		Button doTele = (Button) findViewById(R.id.doTele);

		doTele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while an upload runs is ignored: a second thread would send the same
				// packets again and share the db field with the first.
				if (disableBP) {
					return;
				}
				// Set on the UI thread right away so the user sees the change before the worker
				// has probed the server.
				etatTele.setText("Etat de la telecollecte : En Cours.");
				telecollect();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first in every case; only the extra jump to MainActivity
		// is held back during an upload.
		super.onBackPressed();

		if (!disableBP) {

			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
		}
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
			View rootView = inflater.inflate(
					R.layout.fragment_telecollect, container, false);
			return rootView;
		}
	}

	/**
	 * Starts the upload on a new thread and returns at once; all outcomes are reported later
	 * through the Runnables built here.
	 */
	public void telecollect() {

		// Set before the thread starts, so a second tap arriving before the worker runs is already
		// rejected.
		disableBP = true;

		// Views and toasts must be touched from the UI thread, so each message is wrapped once
		// here and posted with runOnUiThread from the worker.
		final Runnable runnable_ToastNoConnexion = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Telecollecte : Pas de connexion internet ou serveur inaccéssible.", Toast.LENGTH_LONG).show();
			}
		};

		final Runnable runnable_ToastTimeOut = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Time out ou erreur serveur", Toast.LENGTH_SHORT).show();
			}
		};

		final Runnable runnable_ToastServeurNonJoignable = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Le serveur ne repond pas", Toast.LENGTH_SHORT).show();
			}
		};

		final Runnable runnable_ToastErreurTelecollect = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Erreur telecollecte ", Toast.LENGTH_SHORT).show();
			}
		};

		final Runnable runnable_ToastTelecollecteOK = new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "Telecollecte a jour :)", Toast.LENGTH_SHORT).show();
			}
		};

		final Runnable runnable_Etat_telecollecte_A_Jour = new Runnable() {
			public void run() {
				etatTele.setText("Etat de la telecollecte : À jour.");
			}
		};

		final Runnable runnable_Etat_telecollecte_Etat_telecollecte_Attente = new Runnable() {
			public void run() {
				etatTele.setText("Etat de la telecollecte : En attente.");
			}
		};

		final Runnable runnable_Etat_telecollecte_Etat_telecollecte_En_cours = new Runnable() {
			public void run() {
				etatTele.setText("Etat de la telecollecte : En cours.");
			}
		};

		Thread thread = new Thread(new Runnable() {
			public void run() {

				disableBP = true;

				final DatabaseHelper db2 = new DatabaseHelper(getApplicationContext());

				configuration cf = db2.get_Configuration(1);

				ConnectionDetector cd1 = new ConnectionDetector(getApplicationContext());

				// The result is not used; reachability of the server decides below
				cd1.isConnectingToInternet(getApplicationContext());

				// First, long probe (20000 ms) on the primary IP and port; if it fails nothing is
				// sent and only the no-connection toast appears.
				if (isReachableByTcp(cf.getIp1(), Integer.valueOf(cf.getPort1()), 20000)) {

					db = new DatabaseHelper(getApplicationContext());

					// Pending records are read once up front; the loop below walks this snapshot.
					List<impression_telecollecte> l_imp_tel = db.get_Imp_tellecolecte_list();

					db.close();

					for (int jk = 0; jk < l_imp_tel.size(); jk++) {

						int id_imp = l_imp_tel.get(jk).getID_IMPRESSION();

						// One packet per print record: the impression model first, then the
						// voucher model.
						JSONArray json_packet = new JSONArray();

						impression imp = db.Get_impression(id_imp);

						List<voucher> l_v = db.Get_Voucher_telecollect_list__By_ID_Impression(id_imp);

						Json_Model jm = new Json_Model();

						Json_Voucher_Telecollect jvt = new Json_Voucher_Telecollect();

						Json_Impression ji = new Json_Impression();

						JSONObject jobj_v_tel_Model = null;

						JSONObject jobj_imp_Model = null;

						try {

							JSONArray jv_tele = jvt.toJSONs_Array(l_v);

							jobj_v_tel_Model = jm.Build_Json_File_Model_Simple(jv_tele, jvt.getTAG_VOUCHER_TELECOLLECT());

							JSONArray jimp = ji.toJSONs_Array(imp);
							jobj_imp_Model = jm.Build_Json_File_Model_Simple(jimp, ji.getTAG_IMPRESSION());

						} catch (JSONException e) {
							e.printStackTrace();
						}

						json_packet.put(jobj_imp_Model);
						Log.e("telecollecte imp ", jobj_imp_Model.toString());
						Log.e("telecollecte voucher ", jobj_v_tel_Model.toString());
						json_packet.put(jobj_v_tel_Model);
						Log.e("telecollecte array ", json_packet.toString());

						// 1 - Envoi et verification des retours serveurs //

						int ID_TPE = cf.getID_TPE();

						// Only the configuration was needed from db2; cf stays usable after the
						// helper is closed.
						db2.close();

						ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
						// Builds the base server address from the two IPs, the two DNS names and
						// the two ports held in the configuration.
						String s = cd.Get_adresse_binder(cf.getIp1(), cf.getIp2(), cf.getDNS1(), cf.getDNS2(), cf.getPort1(), cf.getPort2());

						String url_get_new_config = s + "/front/tpe_telecollect_packet";
						Log.e("telecollecte url ", url_get_new_config);

						// Lifts this thread's StrictMode restrictions before the network call that
						// follows.
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);

						jParser = new JSONParser();

						// Shorter 3000 ms probe before each packet, so a server lost mid-loop
						// gives the "ne repond pas" toast for that record and the loop moves on to
						// the next one.
						if (isReachableByTcp(cf.getIp1(), Integer.valueOf(cf.getPort1()), 3000)) {
							try {

								Log.e("telecollecte", "0");

								String bd_1_response = jParser.getstringOFromUrl2(url_get_new_config, String.valueOf(ID_TPE),
										json_packet.toString());

								Log.e("telecollecte", bd_1_response);

								// The first character is the status: '0' shows the error toast,
								// '1' marks success, and any other value does nothing. An empty
								// reply throws here and ends in the catch below.
								char bd_1_iso = bd_1_response.charAt(0);

								if (bd_1_iso == '0') {
									runOnUiThread(runnable_ToastErreurTelecollect);
								}

								if (bd_1_iso == '1') {
									Log.e("telecollecte", "1");

									// Records this print record with status "ok" so the recount
									// below reflects the upload.
									impression_telecollecte ii = new impression_telecollecte(0, id_imp, "ok");
									Log.e("telecollecte", "2");
									db.update_Impression_telecollecte(ii);

									/** Then delete those voucher **/
									final List<voucher> List_voucher_sans_tel = new ArrayList<voucher>();

									// Recounted after the update and before the deletions below,
									// so the count shown does not drop as each voucher is removed.
									List<impression_telecollecte> l_i_t = db.get_Imp_tellecolecte_list();

									for (int kk = 0; kk < l_i_t.size(); kk++) {
										List_voucher_sans_tel.addAll(db
												.Get_Voucher_telecollect_list__By_ID_Impression(l_i_t.get(kk).getID_IMPRESSION()));
									}
									Log.e("telecollecte", "3");

									// Deletes each voucher of this record one by one; every pass
									// sets the state to "À jour" when the recount is empty and to
									// "En cours" otherwise.
									for (int hh = 0; hh < l_v.size(); hh++) {

										if (List_voucher_sans_tel.size() == 0) {
											runOnUiThread(runnable_Etat_telecollecte_A_Jour);
										} else {
											runOnUiThread(runnable_Etat_telecollecte_Etat_telecollecte_En_cours);
										}
										Log.e("telecollecte", "4");
										db.Delete_voucher_telecollect(l_v.get(hh));
										// A fresh helper is taken after every deletion and stays
										// in db for the next step.
										db = new DatabaseHelper(getApplicationContext());

										runOnUiThread(new Runnable() {
											public void run() {
												nbVST.setText("Nombre de voucher sans telecollecte : "
														+ String.valueOf(List_voucher_sans_tel.size()));
											}
										});

									}

									Log.e("telecollecte", "5");

									runOnUiThread(runnable_ToastTelecollecteOK);

									Log.e("telecollecte", "6");

								}
							} catch (Exception e) {
								// Any failure of the request or of the reply handling shows the
								// timeout toast, and the record stays pending for a later run.
								runOnUiThread(runnable_ToastTimeOut);
							}
						} else {
							runOnUiThread(runnable_ToastServeurNonJoignable);
						}

						// 1 - Envoi et verification des retours serveurs //

					}

					db.close();

				} else {
					runOnUiThread(runnable_ToastNoConnexion);
				}

				// Cleared before the final recount so the button and back navigation work again
				// whatever the outcome.
				disableBP = false;

				db = new DatabaseHelper(getApplicationContext());

				// The result is discarded.
				db.Get_All_Voucher_Telecollect().size();

				final List<voucher> List_voucher_sans_tel = new ArrayList<voucher>();

				// Final recount over every pending record decides between "À jour" and "En
				// attente" and sets the voucher count label.
				List<impression_telecollecte> l_i_t = db.get_Imp_tellecolecte_list();

				for (int kk = 0; kk < l_i_t.size(); kk++) {
					List_voucher_sans_tel.addAll(db.Get_Voucher_telecollect_list__By_ID_Impression(l_i_t.get(kk).getID_IMPRESSION()));
				}

				if (List_voucher_sans_tel.size() == 0) {
					runOnUiThread(runnable_Etat_telecollecte_A_Jour);
				} else {
					runOnUiThread(runnable_Etat_telecollecte_Etat_telecollecte_Attente);
				}

				runOnUiThread(new Runnable() {
					public void run() {
						nbVST.setText("Nombre de voucher sans telecollecte : " + String.valueOf(List_voucher_sans_tel.size()));
					}
				});

				db.close();

			}
		});
		thread.start();
	}

	public static boolean isReachableByTcp(String host, int port, int timeout) {
		try {
			Socket socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(host.replaceFirst("^[a-z]+://", ""), port);

			socket.connect(socketAddress, timeout);
			socket.close();

			return true;
		} catch (IOException e) {
			return false;
		}
	}

}
