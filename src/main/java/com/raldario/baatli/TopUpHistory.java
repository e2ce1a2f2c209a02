/*
 * Shows a two-tab history screen: one tab for topups and one for voucher stock loadings. The topup
 * tab reads rows from the local database, filters them by the status spinner and the search text,
 * and grows the page by 10 rows each time the list is scrolled to its end. A swipe on the topup
 * tab downloads the server history into the local table and reloads the list. The voucher tab asks
 * the server for pages of index ranges, appends them to the static TLDList, and restarts from
 * index 0 on a swipe. When either download hits a JSONException, the screen shows "session
 * expirée", opens LoginActivity and finishes.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.session;
import com.raldario.baatli.model.topUp;
import com.raldario.baatli.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static, so they outlive one instance: limitFactor, TLDList, the adapters and
 * the swipe containers. A recreated activity starts with the previous page size and the previous
 * voucher rows until a refresh resets them.
 */
public class TopUpHistory extends Activity {

	/**
	 * These labels are what getStatusFromStatusInt stores with each downloaded topup. The
	 * spinner's choices come from the constants of the same names on TopUp, not from these.
	 */
	public static String TAG_STATUS_SUCCES = "SUCCES";
	public static String TAG_STATUS_ECHEC = "ECHEC";
	public static String TAG_STATUS_ENCOURS = "EN COURS";
	public static String TAG_STATUS_TIMEOUT = "SANS REPONSE";
	public static String TAG_STATUS_NONVALIDE = "NON VALIDE";

	public static SwipeRefreshLayout swipeContainerVouchers, swipeContainerTopups;
	public static Topup_history_Adapter topupHistoryAdapter;
	public static Voucher_history_Adapter voucherHistoryAdapter;
	
	List<topUp> topupListe;
	/**
	 * The voucher list is filled only by GetVoucherHistory.onPostExecute, on the main thread. It
	 * is cleared only when a request starts at index 0.
	 */
	public static List<TpeLoadingDetails> TLDList = new ArrayList<TpeLoadingDetails>();
	EditText search;
	Spinner spinner;

	ListView lv2;
	/**
	 * Multiplier for the topup page size: the list holds 10 * limitFactor rows. Both refresh
	 * methods reset it to 1, and each scroll to the end of the topup list adds 1.
	 */
	static int limitFactor = 1;

	Typeface font;
	
	SharedPreferences perf;
	SharedPreferences.Editor editor;
	ViewGroup header;

	DrawerLayout drawerLayout;
	TabHost host;
	ListView topupListView, voucherListView;

	/**
	 * Index the next voucher page starts from. It is moved to endIndex + 1 only after a whole page
	 * parses. On a new instance it starts at 0, so the first scroll-triggered request counts as a
	 * full reload.
	 */
	int lastIndexTLDs = 0;
	boolean allTLDsGrabbed = false;

	/**
	 * Repaints every tab indicator: arrow icon, black text and grey background, then white behind
	 * the current tab. Each indicator must be a LinearLayout with an ImageView first and a
	 * TextView second, otherwise the casts throw ClassCastException.
	 */
	public void setTabColor(TabHost tabhost) {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) tabhost.getTabWidget()
					.getChildAt(i);
			ImageView iv = (ImageView) ll.getChildAt(0); // first child
			iv.setImageResource(R.drawable.arrowright);

			TextView tv = (TextView) ll.getChildAt(1); // second child
			tv.setTextColor(Color.parseColor("#000000"));

		}
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.parseColor("#d9d9d9")); // unselected
		}

		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab())
				.setBackgroundColor(Color.parseColor("#ffffff")); // selected
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup_history);

		DatabaseHelper db = new DatabaseHelper(getApplicationContext());

		configuration conf;
		conf = db.get_Configuration(1);

		host = (TabHost) findViewById(R.id.tabHostHistory);
		host.setup();

		// Topup tab
		TabSpec spec1 = host.newTabSpec("topup");
		spec1.setContent(R.id.tabTopupHistory);
		spec1.setIndicator("topup");
		host.addTab(spec1);

		// Voucher tab
		TabSpec spec2 = host.newTabSpec("voucher");
		spec2.setContent(R.id.tabVoucherHistory);
		spec2.setIndicator("voucher");
		host.addTab(spec2);
		Toast.makeText(getApplicationContext(),
				"glisser vers le bas pour actualiser", Toast.LENGTH_SHORT)
				.show();

		final Utilitaire util = new Utilitaire();

		header = (ViewGroup) findViewById(R.id.layout_header);

		// With the static limitFactor at 1 this loads 10 rows; at 3, left from an earlier
		// instance, it loads 30.
		topupListe = db.getLimitTopup(10 * limitFactor);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		topupListView = (ListView) findViewById(R.id.topupHistoryList);
		voucherListView = (ListView) findViewById(R.id.voucherHistoryList);

		topupHistoryAdapter = new Topup_history_Adapter(this, topupListe);
		topupListView.setAdapter(topupHistoryAdapter);

		// The adapter wraps the shared static list itself, so appending to TLDList and calling
		// notifyDataSetChanged is enough to update it.
		voucherHistoryAdapter = new Voucher_history_Adapter(this, TLDList);
		voucherListView.setAdapter(voucherHistoryAdapter);

		topupListView.setOnScrollListener(onTopupScrollListener());
		voucherListView.setOnScrollListener(onVoucherScrollListener());

		search = (EditText) findViewById(R.id.searchEdit);
		spinner = (Spinner) findViewById(R.id.searchSpin);

		// "Tous" sits first, so it is the default selection, and it is handed to the search
		// utility exactly like the real status labels.
		String[] statuts = { "Tous", TopUp.TAG_STATUS_SUCCES,
				TopUp.TAG_STATUS_ECHEC, TopUp.TAG_STATUS_NONVALIDE,
				TopUp.TAG_STATUS_ENCOURS, TopUp.TAG_STATUS_TIMEOUT };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner, statuts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The status filter is applied first, capped at the current page size, and the
				// text filter then narrows that result. The spinner listener below repeats the
				// same steps.
				String statut = spinner.getSelectedItem().toString();
				String searchPatern = search.getText().toString();
				topupListe.clear();

				topupListe = util.topUpResultSearchSpinner(
						TopUpHistory.this, statut, 10 * limitFactor);
				topupListe = util.topUpResultSearch(topupListe, searchPatern);
				// The list field and the static adapter are replaced together.
				// RefreshTopupListTask later rewrites topupListe in place and notifies
				// topupHistoryAdapter, which only shows on screen if the adapter holds that same
				// list.
				topupHistoryAdapter = new Topup_history_Adapter(TopUpHistory.this,
						topupListe);
				topupListView.setAdapter(topupHistoryAdapter);
			}
		});

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int arg2, long arg3) {
				String statut = spinner.getSelectedItem().toString();
				String searchPatern = search.getText().toString();
				topupListe.clear();
				topupListe = util.topUpResultSearchSpinner(
						TopUpHistory.this, statut, 10 * limitFactor);
				topupListe = util.topUpResultSearch(topupListe, searchPatern);
				topupHistoryAdapter = new Topup_history_Adapter(TopUpHistory.this,
						topupListe);
				topupListView.setAdapter(topupHistoryAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// refresh layout

		swipeContainerTopups = (SwipeRefreshLayout) findViewById(R.id.swipeTopupContainer);
		swipeContainerVouchers = (SwipeRefreshLayout) findViewById(R.id.swipeVoucherContainer);

		// The topup task clears the swipe spinner when it finishes. The voucher task does the same
		// for its own container.
		swipeContainerTopups.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				refreshTopupHistory();
				Log.d("refreshing list", "refreshing list");

			}
		});
		swipeContainerVouchers.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshVoucherHistory();
				Log.d("refreshing list", "refreshing list Vouchers");
			}
		});

		swipeContainerTopups.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
	
	public void refreshTopupHistory(){
		limitFactor = 1;
		// Two tasks are started here. GetTopupHistory replaces the local topup table with the
		// server data, and RefreshTopupListTask rebuilds the shown list from the database.
		new GetTopupHistory("Consommation de topup").execute();
		new RefreshTopupListTask().execute();
	}
	/**
	 * Each holds the row count at which the last end-of-list load fired. They start at 0, so an
	 * empty list, where 0 + 0 == 0, does not trigger a load.
	 */
	private int preLastTopup;
	private int preLastVoucher;

	public void refreshVoucherHistory(){
		// limitFactor is shared with the topup tab, so a voucher refresh also brings the next
		// topup reload back to 10 rows.
		limitFactor = 1;
		new GetVoucherHistory("Consommation de stock", 0, 10).execute();
	}
	
	public OnScrollListener onTopupScrollListener() {
		return new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 10 rows, first visible 4, 6 visible gives lastItem 10, equal to
				// totalItemCount, so the end of the list is on screen.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					// The guard stops a second load for the same row count while the list keeps
					// reporting the same end. It fires again only once the count changes:
					// limitFactor goes from 1 to 2 and the reload asks for 20 rows.
					if (preLastTopup != lastItem)
					{
						Log.d("Last", "+++ LastTopup");
						preLastTopup = lastItem;
						limitFactor +=1;
						new RefreshTopupListTask().execute();
					}
					Log.d("Last", "LastTopup");
				}
			}
		};

	}
	
	public OnScrollListener onVoucherScrollListener() {
		return new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (preLastVoucher != lastItem) 
					{
						Log.d("Last", "+++ LastVoucher");
						preLastVoucher = lastItem;
						// Pages follow on from lastIndexTLDs. A first request 0..10 moves it to
						// 11, so the next asks for 11..21, then 22..32.
						new GetVoucherHistory("Consommation de stock", lastIndexTLDs, lastIndexTLDs + 10).execute();
					}
					Log.d("Last", "LastVoucher");
				}
			}
		};
	}

	private void setViewStatus(ViewGroup view, int viewStatus) {
		view.setVisibility(viewStatus);
	}

	
	/**
	 * super.onBackPressed() already finishes the activity. TopUp is then started without a
	 * transition animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
			
		Intent intent = new Intent(getApplicationContext(),
				TopUp.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Only "3" and "8" have their own labels. Every other value becomes NON VALIDE, including the
	 * empty string left when trans_status_id is absent, and the text "null".
	 */
	private String getStatusFromStatusInt(String statusInt){
		if(statusInt.equals("3"))
			return TAG_STATUS_SUCCES;
		else if(statusInt.equals("8"))
			return TAG_STATUS_ECHEC;
		else
			return TAG_STATUS_NONVALIDE;
	}

	/**
	 * Despite its name, this sets a fixed background colour, not a drawable.
	 */
	public void setBackgroundDrawable(View view) {
		view.setBackgroundColor(Color.parseColor("#00766c"));
	}
	
	/**
	 * Rebuilds the shown topup page from the local database using the current spinner value,
	 * search text and limitFactor.
	 */
	private class RefreshTopupListTask extends AsyncTask<Void, Void, Void> {

		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// The whole body, database reads included, is posted to the main thread. It reads the
			// spinner and search field and notifies the adapter from there.
			runOnUiThread(new Runnable() {

				public void run() {

					DatabaseHelper db = new DatabaseHelper(getApplicationContext());
					List<topUp> listTopups = db.getTopupByStatuWithLimit(spinner.getSelectedItem().toString(), 
							10 * TopUpHistory.limitFactor);
							db.close();

					Utilitaire util = new Utilitaire();
					String statut = spinner.getSelectedItem().toString();
					String searchPatern = search.getText().toString();
					

					topupListe.clear();
					
					// This is the same filter chain as the search and spinner listeners. The
					// difference is that the result is copied into the existing topupListe instead
					// of being given to a new adapter.
					List<topUp> listResult = util.topUpResultSearchSpinner(
							TopUpHistory.this, statut, 10 * TopUpHistory.limitFactor);
					listResult = util.topUpResultSearch(listResult, searchPatern);

					topupListe.clear();
					topupListe.addAll(listResult);
					
					Log.e("1", "" + topupListe.size());
					for (topUp topupItem : topupListe) {
						Log.d("topup()", "" + topupItem.getID_CMD_IN_SERVER());
					}

					topupHistoryAdapter.notifyDataSetChanged();
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

            Log.e("post ", "execute");

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/**
	 * Fetches the topup history from the server and stores it in the
	 * local database.
	 */
private class GetTopupHistory extends AsyncTask<Void, Void, Void> {
	public boolean finished = false;

	String operationType = "";

	public GetTopupHistory(String operationType) {
		this.operationType = operationType;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Both download tasks read configuration row 1 for the terminal, vendor and user ids, and
		// take the token from the first stored session.
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		configuration current_config;
		current_config = db.get_Configuration(1);
		String token = "";

		List<session> listSession = db.getAllSessions();

		// With no stored session the token stays empty and the request is still sent.
		if (listSession.size() > 0) {
			session current_session = listSession.get(0);

			token = current_session.getTOKEN();

		}

		String url;
		

		// The date range is fixed, and no paging parameters are sent, so the server is asked for
		// the whole topup history.
		url = Utilitaire.host + ":" + Utilitaire.port
				+ "/front/web_command_sender?id_tpe="
				+ current_config.getID_TPE() + "&id_vendor="
				+ current_config.getID_COMMERCANT() + "&typeTransaction="
				+ operationType

				+ "&dateDebut=" + "02/01/2016" + "&dateFin=" + "10/01/2118"

				+ "&id_user="
				+ current_config.getIdUser() + "&token=" + token;
		// the session token is masked in the log
		Log.d("url get history: ", "" + url.replace("&token=" + token, "&token=***"));
		JSONParser jsonParser = new JSONParser();
		try {
			JSONObject jsonObject;
			JSONArray topupsResultJSON, tldsResultJSON;
			String response = jsonParser.getJSONFromUrl(url);
			Log.d("Json before parsing: ", "" + response);
			jsonObject = new JSONObject(response);
			Log.e("Json", "" + jsonObject.toString());
			// JSONObject.get throws JSONException if "topups" or "tlds" is absent. That leads to
			// the session-expired branch before anything is deleted.
			topupsResultJSON = new JSONArray(jsonObject.get("topups")
					.toString());
			tldsResultJSON = new JSONArray(jsonObject.get("tlds").toString());
			Log.e("topups", "" + topupsResultJSON.toString());
			Log.e("topups", "" + tldsResultJSON.toString());

			// The local topup table is emptied only after the response has parsed, so a bad
			// response leaves the earlier rows in place.
			db.DeleteTableRow("topup");

			for (int i = 0; i < topupsResultJSON.length(); i++) {
				JSONObject obj = new JSONObject(topupsResultJSON.get(i)
						.toString());

				String date_trans = "", product_name = "", product_id = "", response_msg = "", status_topup ="", 
						status_label = "", phoneNumber = "" , commande_id_in_server = "" ,ammount = "";
				response_msg = "aucun message";
				
				// Each key is optional. A missing key keeps its default, which is the empty
				// string, or "aucun message" for the message.
				if (obj.has("trans_message_op"))
					response_msg = obj
							.get("trans_message_op")
							.toString()
							.replace("Â¿", "é");
				if (obj.has("date_trans"))
					date_trans = obj.get("date_trans").toString();
				if (obj.has("product_name"))
					product_name = obj.get("product_name").toString();
				if (obj.has("trans_status_label"))
					status_label = obj.get("trans_status_label").toString();
				if (obj.has("product_id"))
					product_id = obj.get("product_id").toString();
				if (obj.has("tans_amount"))
					ammount = obj.get("tans_amount").toString();
				if (obj.has("trans_status_id"))
					status_topup = obj.get(
							"trans_status_id").toString();
				if (obj.has("phone_number"))
				phoneNumber = obj.get(
						"phone_number").toString();
				if (obj.has("id_cmd"))
					commande_id_in_server = obj.get(
							"id_cmd").toString();

				Log.d("topup(" + i + ")", "" + response_msg + ", "
						+ date_trans + ", " + product_name + ", "
						+ status_label + ", " + product_id + ", " + ammount
						+ ", " + status_topup 
						+ ", " + phoneNumber 
						+ ", " + commande_id_in_server);
				
				// Example: trans_status_id "8" is stored as ECHEC, and "5" is stored as NON
				// VALIDE.
				String status = getStatusFromStatusInt(status_topup);

				// A row whose product_id, tans_amount or id_cmd is missing or not numeric is
				// skipped; the other rows are still stored.
				try {
					db.addTopup(new topUp(0, Integer
							.valueOf(product_id), Integer
							.valueOf(ammount), date_trans,
							status, phoneNumber,
							response_msg, Integer.valueOf(commande_id_in_server)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			finished = true;

		} catch (JSONException e) {
			// A JSON failure is treated as an expired session. The toast is posted to the main
			// thread, and LoginActivity is started from the background thread before this activity
			// finishes. onPostExecute still runs afterwards.
			finished = true;
			e.printStackTrace();

			runOnUiThread(new Runnable() {

				public void run() {

					Toast.makeText(getApplicationContext(),
							"session expirée", Toast.LENGTH_SHORT).show();
				}
			});
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);

			startActivity(intent);
			finish();

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		finished = true;

		// The spinner is stopped here whatever the outcome, even after the session-expired branch.
		swipeContainerTopups.setRefreshing(false);

	}
}

	
/**
 * Fetches one page of voucher loadings. The rows are collected off the main thread and published
 * to TLDList in onPostExecute.
 */
private class GetVoucherHistory extends AsyncTask<Void, Void, Void> {
		public boolean finished = false;

		String operationType = "";
		int startIndex = 0, endIndex = 0;
		// The page is gathered here and put into the shown TLDList on the main thread.
		List<TpeLoadingDetails> page = new ArrayList<TpeLoadingDetails>();

		/**
		 * @param operationType type of the operations to grab
		 * @param startIndex start index of the operations to grab
		 * @param endIndex end index
		 */
		public GetVoucherHistory(String operationType, int startIndex, int endIndex) {
			this.operationType = operationType;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		@Override
		protected void onPreExecute() {
		}

		
		
		
		@Override
		protected Void doInBackground(Void... params) {

			// A start index of zero means a full reload, so the end-of-data flag is reset before
			// any request is made (earlier pages are dropped in onPostExecute).
			if(startIndex == 0){
				allTLDsGrabbed = false;
			}
			
			// Once set, later requests that start above 0 return before any network call.
			// onPostExecute still runs, with an empty page, and only stops the refresh indicator.
			if(allTLDsGrabbed)
				return null;
			
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			configuration current_config;
			current_config = db.get_Configuration(1);
			String token = "";

			List<session> listSession = db.getAllSessions();

			if (listSession.size() > 0) {
				session current_session = listSession.get(0);

				token = current_session.getTOKEN();

			}

			String url;

			// This request differs from the topup one only by the forMobile flag and the
			// start_index and end_index range.
			url = Utilitaire.host + ":" + Utilitaire.port
					+ "/front/web_command_sender?id_tpe="
					+ current_config.getID_TPE() + "&id_vendor="
					+ current_config.getID_COMMERCANT() + "&typeTransaction="
					+ operationType

					+ "&dateDebut=" + "02/01/2016" + "&dateFin=" + "10/01/2118"

					+ "&id_user="
					+ current_config.getIdUser() + "&token=" + token
					+ "&forMobile=yes" + "&start_index=" + startIndex + "&end_index=" + endIndex;
			// the session token is masked in the log
			Log.d("url refresh", url.replace("&token=" + token, "&token=***"));
			JSONParser jsonParser = new JSONParser();
			try {
				JSONArray tldsResultJSON;
				JSONObject jsonObject = new JSONObject(jsonParser.getJSONFromUrl(url));
				
				// Unlike the topup parser, getJSONArray, getLong, getInt, getString and getDouble
				// all throw JSONException when a key is missing.
				tldsResultJSON = jsonObject.getJSONArray("tlds");
				
				long id_tld = 0, discriminator = 0, id_product = 0;
				int nbVoucher = 0, nb_print = 0;
				double amount = 0;
				String state = "", date_trans = "", operator = "", recharge_instruction = "",
						name_product = "", alias_product = "";
				
				//Iterating through the TLD list to Parse
				for (int i = 0; i < tldsResultJSON.length(); i++) {
					
					JSONObject obj = new JSONObject(tldsResultJSON.get(i).toString());

					// Required in every row: id_tld, nb_voucher, date_trans, operator,
					// name_product, id_product, discriminator, ammount and recharge_instruction.
					// Only state, alias_product and nb_print have defaults. One missing required
					// key ends the loop and takes the session-expired branch.
					id_tld = obj.getLong("id_tld");
					nbVoucher = obj.getInt("nb_voucher");
					state = obj.has("state") ? obj.getString("state") : "";
					date_trans = obj.getString("date_trans");
					operator = obj.getString("operator");
					name_product = obj.getString("name_product");
					id_product = obj.getLong("id_product");
					discriminator = obj.getLong("discriminator");
					alias_product = obj.has("alias_product") ? obj.getString("alias_product") : "";
					nb_print = obj.has("nb_print") ? obj.getInt("nb_print")
							: 0;
					amount = obj.getDouble("ammount");
					recharge_instruction = obj.getString("recharge_instruction");
					
					TpeLoadingDetails myTld = new TpeLoadingDetails(
							id_tld, nbVoucher, state, date_trans, operator, 
							name_product, id_product, discriminator, 
							alias_product, nb_print, amount);
					
					myTld.setRecharge_instruction(recharge_instruction);
					page.add(myTld);
				}
				
				// This is reached only after every row has parsed. On a failure the next page
				// repeats the same range.
				lastIndexTLDs = endIndex + 1;
				Log.e("Json", "" + jsonObject.toString());

			} catch (JSONException e) {
				// Rows parsed before the failing one stay in page, and onPostExecute still appends
				// them.
				finished = true;
				e.printStackTrace();

				runOnUiThread(new Runnable() {

					public void run() {

						Toast.makeText(getApplicationContext(),
								"session expirée", Toast.LENGTH_SHORT).show();
					}
				});
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);

				startActivity(intent);
				finish();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			finished = true;

			swipeContainerVouchers.setRefreshing(false);

			// A full reload drops the earlier pages, also those appended while this request was
			// pending, so they do not stay in front of the first page.
			if(startIndex == 0)
				TLDList.clear();
			// Example: a request from 11 to 21 keeps the current rows and adds its page after
			// them. A request from 0 first empties the list.
			TLDList.addAll(page);
			voucherHistoryAdapter.notifyDataSetChanged();

		}
	}

}
