/*
 * Runs a sales screen with two tabs. One tab sends a phone credit top-up for a number and an
 * amount. The other orders a batch of vouchers for an operator's product, then lets the user print
 * or share them. Watchers on the phone field work out the operator from the number prefix and load
 * the first matching product from the local DatabaseHelper into offerId, which both send paths
 * read. Sends run on AsyncTask background threads that post to the server through the Connection
 * helper and leave their outcome in shared fields (serverResultMessage, textHeader, dialogType,
 * topUpID, idCmdInServer, lastFailedTopupOperation), which the task's post-execute step reads to
 * build the result dialog. Locally stored deposits still marked NOT_OK are reloaded before each
 * top-up; while any remain, a selection dialog is shown and the send button does nothing until
 * they are confirmed with the server.
 */
package com.raldario.baatli;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Helper.GlobalVariables;
import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.model.Versement;
import com.raldario.baatli.model.command_tpe;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.impression_telecollecte;
import com.raldario.baatli.model.produit;
import com.raldario.baatli.model.session;
import com.raldario.baatli.model.stock_tpe;
import com.raldario.baatli.model.topUp;
import com.raldario.baatli.model.voucher;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUp extends Activity {
	/**
	 * Shows the contact name found for the typed number, or the label "numéro de telephone" when
	 * no contact matches.
	 */
	TextView contactName;
	/**
	 * Request code for OperatorOfferActivity; onActivityResult matches on it to take the chosen
	 * offer id and name.
	 */
	public final int OFFER_REQUEST = 10;
	/**
	 * Request code for ContactsActivity; its result carries the "contactPhone" and "contactName"
	 * extras.
	 */
	public final int CONTACT_REQUEST = 60;
	/**
	 * Amount field. Its watcher never leaves it empty and drops a single leading zero, so Envoyer
	 * can parse it with Long.valueOf.
	 */
	public static EditText montant;
	/**
	 * Phone field. Its watcher rewrites the text on every edit, and a length of 14 characters
	 * counts as a complete, formatted number.
	 */
	AutoCompleteTextView numTel;
	TextView operateur, montantTotal, montantCommission;
	Button Envoyer;
	LinearLayout errorLayout, operatorsLayout;
	TextView errorText;
	Button sendVoucherCommand, printVouchers, shareVouchers;
	/**
	 * Select-all box for the voucher list; it stays disabled until an order returns at least one
	 * voucher.
	 */
	public static CheckBox checkAllVouchers;
	/**
	 * Autocomplete adapter over GlobalVariables.contacts; suggestions start after one typed
	 * character.
	 */
	public static ContactsAutoCompleteAdapter contactsAutoCompleteAdapter;
	EditText nbVouchers;
	ListView vouchersListView;
	JSONArray vouchers;
	Typeface font;
	/**
	 * One button per entry of operators, built the first time the voucher tab opens; a non-empty
	 * list tells the tab listener they already exist.
	 */
	List<Button> operatorButtons = new ArrayList<Button>();

	/**
	 * Products for the current operator and tab; element 0 is the one whose id is copied into
	 * offerId and whose name fills the offer label.
	 */
	public static ArrayList<produit> productsList = new ArrayList<produit>();

	/**
	 * Either "topup" or "voucher", set on tab changes and operator clicks; onActivityResult uses
	 * it to choose which underscore part the offer label starts from.
	 */
	public static String listType = "topup";
	String ID_Voucher;

	JSONArray Dist, Oper, Prod, Conf;
	JSONObject Account;
	public JSONParser jParser;
	Json_Model jsonModel;
	public int Id_pro, Nombre_pro, Id_tpe, Id_vendor;
	int id_cmd;
	int nbv = 0;
	List<voucher> List_voucher_sans_tel;
	public List<voucher> List_v_Stock;
	public List<voucher> List_vouchers_bd;
	String TAG_VOUCHER = "VOUCEHR_PRODUCT",
			TAG_ID_VOUCHER = "idVoucher",
			TAG_RECHARGE_CODE = "rechargeCode",
			TAG_SERIAL_NUMBER = "serialNumber",
			TAG_DATE_EXPIRATION = "expirationDate";

	/**
	 * Distinct operator names, in first-seen order, filled by updateProduct; the voucher tab makes
	 * one button per entry.
	 */
	public static List<String> operators = new ArrayList<String>();

	public List<voucher> list_v;

	public String Conf_url;

	private static String SN;
	private static String TopUp_URL;
	private static final String TAG_DISTRIBUTEUR = "DISTRIBUTOR",
			TAG_ID_DISTRIBUTEUR = "idDistributor",
			TAG_NOM_DISTRIBUTEUR = "nameDistributor",
			TAG_OPERATEUR_PROD = "operator", TAG_ID_OPERATEUR = "idOperator",
			TAG_NOM_OPERATEUR = "nameOperator", TAG_PRODUIT = "products",
			TAG_ID_PRODUIT = "idProduit", TAG_NOM_PRODUIT = "nameProduit",
			TAG_REPONSE = "reponse",
			TAG_MESSAGE_RESPONSE = "msg", TAG_CURRENT_SOLDE = "solde global",
			TAG_CURRENT_COMMISSION = "solde commission", TAG_MESSAGE = "advertising_message",
			TAG_MONTANT = "cardAmount", TAG_RECHARGE_INSTRUCTION = "rechargeInstruction",
			TAG_ACCOUNT = "account";

	private static String TAG_TOPUP_RECHARGEMENT = "TAUPAP_PRODUCT";
	private static String TAG_TOPUP_PAYEMENT_FACTURE = "TOPUP_PF";
	private static String TAG_TOPUP_CATEGORIE = "TOPUP_CATEGORIE";
	public String TOPUP_CATEGORIE;

	/**
	 * Operator derived from the phone prefix and used to query products; "AUCUN" when no known
	 * prefix matches.
	 */
	private String TAG_OPERATEUR = "AUCUN";
	private static String TAG_OPERATEUR_OOREDOO = "OOREDOO";
	private static String TAG_OPERATEUR_DJEZZY = "DJEZZY";
	private static String TAG_OPERATEUR_MOBILIS = "MOBILIS";

	/**
	 * Status strings stored on topUp rows. reset() counts NON VALIDE, SANS REPONSE and EN COURS
	 * rows as unclosed, and sendTopupOperation offers a retry only for a row in SANS REPONSE.
	 */
	public static String TAG_STATUS_SUCCES = "SUCCES";
	public static String TAG_STATUS_ECHEC = "ECHEC";
	public static String TAG_STATUS_ENCOURS = "EN COURS";
	public static String TAG_STATUS_NONVALIDE = "NON VALIDE";
	public static String TAG_STATUS_TIMEOUT = "SANS REPONSE";
	public static String TAG_STATUS_WAITING = "WAITING";

	private static String TAG_SENDER_ID_TPE = "id_TPE";
	private static String TAG_SENDER_ID_VENDOR = "id_Vendor";
	private static String TAG_SENDER_ID_PRODUIT = "id_Product";
	private static String TAG_SENDER_ID_TOPUP = "id_topup";
	private static String TAG_SENDER_TOPUP_AMOUNT = "topup_amount";
	private static String TAG_SENDER_TOPUP_PHONE_NUMBER = "topup_phone_number";
	private static String TAG_SENDER_VERSION = "version";

	/**
	 * Keys read from the JSON reply of a top-up send.
	 */
	private static String TAG_JSON_SOLDE_GLOBALE = "sold_global";
	private static String TAG_JSON_SOLDE_COMMISSION = "sold_commission";
	private static String TAG_JSON_MESSAGE = "message";
	private static String TAG_JSON_RESPONSE = "response";
	AlertDialog alertDialog;
	String currentNumTel;
	DatabaseHelper databaseHelper, db, dbv, db3, dbu, dba;
	TabHost host;
	TextView offerId;
	configuration con;
	public JSONObject json2, json, jsonResponse;
	boolean firstImp, Connection;
	public stock_tpe stpe;
	command_tpe cmd_tpe;
	Button offre;
	String productId;
	SharedPreferences perfs;
	SharedPreferences.Editor editor;
	String Code_de_recharge;
	/**
	 * Static list behind vouchersListAdapter; it is cleared when an order starts and refilled on
	 * the UI thread when the reply arrives.
	 */
	static List<Voucher> listVouchers = new ArrayList<Voucher>();
	JSONObject jsonObject;
	JSONArray soldJson, versementJson, delivry;
	ListView menuListView, listView;
	public int max_telecharge;
	ProgressDialog dialogWait;
	AlertDialog dialog;
	Button voucherOffre;
	/**
	 * selectedOperator names the operator whose voucher products are shown; it keeps the last
	 * button chosen across tab switches.
	 */
	String printResult = "", url, selectedOperator = "";
	boolean bool_conf = false;
	DrawerLayout drawerLayout;
	boolean printerProblem = false;
	/**
	 * Command id sent to the server, set by both the top-up and the voucher send; a resend of a
	 * top-up reuses the value left here.
	 */
	long idCmdInServer;
	/**
	 * Local row id of the top-up in flight, used to read the row back and update or delete it once
	 * the reply is parsed.
	 */
	long topUpID;
	/**
	 * dialogType is passed through to ViewDialog.CustomDialog as set by the send path.
	 */
	int dialogType, numVoucherProblem;
	String tempAmount;
	/**
	 * Header set by sendTopupOperation; the post-execute step branches on "NON VALIDE",
	 * "RetryLastOp" and any other value.
	 */
	public String textHeader;
	/**
	 * Result fields written on the background thread and read in onPostExecute; the dialog buttons
	 * reset the first two to empty.
	 */
	public String serverResultMessage = "", serverResultNumber = "", topupServlet = "";
	/**
	 * Top-up whose outcome was not final (response 5 or 9, or an aborted connection); the next new
	 * send with the same data is compared against it.
	 */
	public topUp lastFailedTopupOperation;
	ViewDialog viewDialog;
	TpeLoadingDetails TLD;

	VouchersListAdapter vouchersListAdapter = null;

	/**
	 * One flag per pending deposit, rebuilt all false by versementValidationSignature and handed
	 * to the multi-choice dialog.
	 */
	boolean[] checkedItems;
	/**
	 * Deposits stored with status NOT_OK; while this list is non-empty, Envoyer returns before any
	 * check or send.
	 */
	public List<Versement> versements = new LinkedList<Versement>();
	/**
	 * Indices chosen in the deposit dialog, stored as Integer objects; the list survives across
	 * dialogs and is kept in step with checkedItems.
	 */
	ArrayList mSelectedItems = new ArrayList();
	/**
	 * Set when a new send matches an unfinished top-up; while true, sendTopupOperation only
	 * prepares the retry prompt and sends nothing.
	 */
	boolean reexecuteLastCmd = false;

	/**
	 * Paints the tab bar: every tab gets the arrow icon, black text and a grey background, then
	 * the current tab is painted white. Each tab indicator must be a LinearLayout with an
	 * ImageView at child 0 and a TextView at child 1, or the casts fail. It is called after both
	 * tabs are added and on every tab change.
	 */
	public void setTabColor(TabHost tabhost) {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			LinearLayout child = (LinearLayout) tabhost.getTabWidget().getChildAt(i);
			ImageView imageView = (ImageView) child.getChildAt(0);
			imageView.setImageResource(R.drawable.arrowright);
			TextView tv = (TextView) child.getChildAt(1);
			tv.setTextColor(Color.parseColor("#000000"));
		}
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#d9d9d9"));
		}
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Builds the two tabs, finds the views, wires every listener, and loads configuration row 1
	 * for the terminal and vendor ids and the stored balances. The phone and amount watchers, the
	 * offer picker and the send buttons all meet in the offerId text, which holds the product id
	 * to send.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.top_up);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		menuListView = (ListView) findViewById(R.id.menuOnLine);
		contactName = (TextView) findViewById(R.id.contactName);
		offre = (Button) findViewById(R.id.choixOffre);
		offerId = (TextView) findViewById(R.id.offerId);
		host = (TabHost) findViewById(R.id.tabHost);
		host.setup();

		// The tab tags are "topup" and "voucher"; the tab listener compares the lower-cased tag
		// with "voucher".
		TabHost.TabSpec spec = host.newTabSpec("topup");
		spec.setContent(R.id.tab1);
		spec.setIndicator("topup");
		host.addTab(spec);

		TabHost.TabSpec spec3 = host.newTabSpec("voucher");
		spec3.setContent(R.id.tab2);
		spec3.setIndicator("voucher");
		host.addTab(spec3);

		// Run after both tabs are added, because it paints the child at the current tab index.
		setTabColor(host);


		/**VOUCHER TAB INIT**/
		operatorsLayout = (LinearLayout) findViewById(R.id.operatorsLayout);
		sendVoucherCommand = (Button) findViewById(R.id.sendVoucherCommand);
		nbVouchers = (EditText) findViewById(R.id.nbVouchers);
		vouchersListView = (ListView) findViewById(R.id.vouchersListView);

		errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
		errorText = (TextView) findViewById(R.id.errorText);

		checkAllVouchers = (CheckBox) findViewById(R.id.checkAllVouchers);

		shareVouchers = (Button) findViewById(R.id.shareVouchers);
		printVouchers = (Button) findViewById(R.id.printVouchers);
		// printVouchers, shareVouchers and the select-all box start disabled and are enabled only
		// when an order returns vouchers.
		printVouchers.setOnClickListener(printSelectedVouchers());

		// The adapter works on the static listVouchers, so clearing or refilling that list and
		// calling notifyDataSetChanged updates the view.
		vouchersListAdapter = new VouchersListAdapter(listVouchers, this);
		vouchersListView.setAdapter(vouchersListAdapter);

		shareVouchers.setOnClickListener(shareSelectedVouchers());

		checkAllVouchers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged (CompoundButton buttonView,boolean isChecked){
				// Checking "all" refills the serial set and the selected-voucher list from
				// listVouchers. Unchecking clears both.
				vouchersListAdapter.selectedSerialNums.clear();
				vouchersListAdapter.getSelectedVouchers().clear();
				if (isChecked) {
					for (Voucher voucher : listVouchers) {
						vouchersListAdapter.selectedSerialNums.add(voucher.getSerialNumber());
						vouchersListAdapter.getSelectedVouchers().add(voucher);
					}
				}
			vouchersListAdapter.notifyDataSetChanged();
			}
		});
		checkAllVouchers.setEnabled(false);
		printVouchers.setEnabled(false);
		shareVouchers.setEnabled(false);



		sendVoucherCommand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any earlier error so only the current check shows.
				nbVouchers.setError(null);
				if (nbVouchers.getText().toString().length() == 0) {
					nbVouchers.setError("spécifiez le nombre SVP!");
				} else if (offerId.getText().toString().equals("")) {
					// An empty offer id means the selected operator has no voucher product.
					Toast.makeText(getApplicationContext(), "Ce produit n'est pas affecté à ce commerçant", Toast.LENGTH_LONG).show();
				} else {
					// Uses the db field, which the tab listener assigns on every tab change; the
					// offer id and the count are parsed as int, so offerId must hold a product id.
					configuration config = db.get_Configuration(1);
					sendAsyncVoucherOperation(TopUp.this, config.getIdUser(), config.getID_TPE(), config.getID_COMMERCANT(), Integer.valueOf(offerId.getText().toString()), Integer.parseInt(nbVouchers.getText().toString()));

				}

			}
		});


		// Every tab switch clears the offer, phone, amount and product list, so a product chosen
		// on one tab cannot be sent from the other.
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

					@Override
					public void onTabChanged(String tabId) {
						offerId.setText("");
						offre.setVisibility(View.INVISIBLE);
						numTel.setText("");
						montant.setText("");
						productsList.clear();
						setTabColor(host);
						// Assigns the db field that the voucher send button and the operator
						// buttons read.
						db = new DatabaseHelper(getApplicationContext());
						if (tabId.toLowerCase().equals("voucher")) {
							LinearLayout linearLayout = new LinearLayout(getApplicationContext());
							linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							// Operator buttons are built once; later visits reuse them and only
							// reload the products.
							if (operatorButtons.size() == 0) {
								for (int j = 0; j < operators.size(); j++) {
									final Button button = new Button(getApplicationContext());
									button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
									button.setText(operators.get(j));
									// The button id is the index into operators.
									button.setId(j);
									operatorButtons.add(button);
									// The first operator is chosen by default and drawn as
									// selected; the rest get the grey style that
									// clearButtonsColors restores.
									if (j == 0) {
										Log.d("j", "" + j);
										selectedOperator = operators.get(j);
										button.setBackgroundColor(Color.parseColor("#ffffff"));
										button.setTextColor(Color.parseColor("#000000"));

									} else {
										button.setBackgroundColor(Color.parseColor("#7b7b7b"));
										button.setTextColor(Color.parseColor("#FFFFFF"));
									}
									button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											// Every button returns to grey before this one is
											// marked, so only one shows as selected.
											clearButtonsColors();
											button.setBackgroundColor(Color.parseColor("#ffffff"));
											button.setTextColor(Color.parseColor("#000000"));
											selectedOperator = button.getText().toString();
											productsList.clear();
											// Loads the TAG_VOUCHER products of the clicked
											// operator; the first one becomes the order's product.
											productsList.addAll(db.getProductsByOperatorCategory(selectedOperator, TAG_VOUCHER));
											listType = "voucher";


											// The label drops the first underscore part of the
											// name: a name "A_B_C" shows as " B C". With no
											// product, offerId is emptied, and the send button
											// then refuses.
											if (productsList.size() > 0) {
												String Offerings = "";
												String[] parts = (productsList.get(0).getNAME_PRODUIT()).split("_");
												for (int i = 1; i < parts.length; i++) {
													Offerings += " " + parts[i];
												}
												voucherOffre.setText(Offerings);
												offerId.setText(productsList.get(0).getID_PRODUIT() + "");
											} else {
												voucherOffre.setText("");
												offerId.setText("");
											}
										}
									});
									linearLayout.addView(button);

								}
								operatorsLayout.addView(linearLayout);
							}

							// Reloads the products for selectedOperator, so coming back to the tab
							// restores the last chosen operator's first product.
							productsList.clear();
							productsList.addAll(db.getProductsByOperatorCategory(selectedOperator, TAG_VOUCHER));
							listType = "voucher";


							if (productsList.size() > 0) {
								String Offerings = "";
								String[] parts = (productsList.get(0).getNAME_PRODUIT()).split("_");
								for (int i = 1; i < parts.length; i++) {
									Offerings += " " + parts[i];
								}
								voucherOffre.setText(Offerings);
								offerId.setText(productsList.get(0).getID_PRODUIT() + "");
								// offre also receives the full product name, which its long-press
								// toast shows.
								offre.setText(productsList.get(0).getNAME_PRODUIT());
							}
							for (produit prod : productsList) {
								Log.d("voucher prod ", prod.getNAME_PRODUIT() + " , " + prod.getID_PRODUIT());
							}

						} else {
							// Any other tab is treated as the top-up list.
							listType = "topup";
						}
					}

				});

		// Menu labels; the list position of each label is the case number in the click switch
		// below.
		ArrayList<String> s = new ArrayList<String>();
		s.add("Actualier le solde");
		s.add("Recharger une carte");
		s.add("Paramètres");
		s.add("Se déconnecter");
		s.add("À propos");
		s.add("Tableau de bord");
		MenuAdapter ma = new MenuAdapter(this, s);
		menuListView.setAdapter(ma);

		registerForContextMenu(menuListView);
		menuListView.setBackgroundColor(Color.parseColor("#FF7E7E7E"));
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			                        long arg3) {
				// Position 0 refreshes the balance, 1 opens CustomDialogCardCode, 2 opens
				// CreateTopupPWCustomDialog, 3 asks to disconnect, 4 shows the about box and 5
				// opens MainActivity.
				switch (position) {
					case 0:
						AsyncSoldRefresh(TopUp.this);
						break;
					case 3:
						disconnect();
						break;
					case 2:
						(new CreateTopupPWCustomDialog(TopUp.this)).show();
						break;
					case 1:
						new CustomDialogCardCode(TopUp.this, "", "").show();
						break;
					case 5:
						startActivity(new Intent(TopUp.this, MainActivity.class));
						break;
					case 4:


						final ViewDialog dialog1 = new ViewDialog(getApplicationContext());
						// The about box reads the client and device ids and the vendor name from
						// configuration row 1; -30 is passed through as the dialog type.
						dialog1.CustomDialog(TopUp.this, "À propos", "Identifiant du client: " + con.getID_COMMERCANT()+"\nNom du client: " +con.getName_vendor()+"\nIdentifiant de l'appareil: " + con.getID_TPE()
								+ "\nVersion de l'app: 3.1" +"\nsupport(1): 0500.00.00.01" +"\nsupport(2): 0500.00.00.02" +"\nsupport(3): 0500.00.00.03"+"\n", -30);
						dialog1.setPositiveButton("OK", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}});
						dialog1.show();
						break;
				}
				// The drawer closes after any item, including the dialogs opened above.
				drawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});


		// Shared preferences; the history button writes "from" there before leaving.
		perfs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = perfs.edit();
		viewDialog = new ViewDialog(this);


		DatabaseHelper Db = new DatabaseHelper(getApplicationContext());
		// Configuration row 1; the send paths also read its DNS entries and store the new balances
		// in it.
		con = Db.get_Configuration(1);

		Id_tpe = con.getID_TPE();
		Id_vendor = con.getID_COMMERCANT();

		// Opens the offer list; onActivityResult with OFFER_REQUEST writes the chosen id into
		// offerId and sets the amount.
		offre.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent offers = new Intent(TopUp.this, OperatorOfferActivity.class);
				startActivityForResult(offers, OFFER_REQUEST);

			}
		});

		// A long press shows the whole offer text in a toast, since the button may cut it off.
		offre.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(arg0.getContext(), offre.getText().toString(),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});


		voucherOffre = (Button) findViewById(R.id.voucherOffre);
		voucherOffre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent offers = new Intent(TopUp.this, OperatorOfferActivity.class);
				startActivityForResult(offers, OFFER_REQUEST);
			}
		});

		voucherOffre.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				Toast.makeText(arg0.getContext(), offre.getText().toString(),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		Log.d("offreId", "" + offerId.getText());
		// Shows the deposit dialog at start-up when deposits are pending.
		versementValidationSignature();

		final Button browseContact = (Button) findViewById(R.id.browseContact);
		browseContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addContact = new Intent(getApplicationContext(), ContactsActivity.class);
				startActivityForResult(addContact, CONTACT_REQUEST);
			}
		});


		Button historique = (Button) findViewById(R.id.historique);
		historique.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen is told it was opened from here; this activity then finishes.
				editor.putString("from", "topUp");
				editor.commit();
				Intent intent2 = new Intent(getApplicationContext(), TopUpHistory.class);
				startActivity(intent2);
				finish();
			}
		});
		
		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
		// Digital-style font from the assets, used for the phone, amount and balance fields.
		font = Typeface.createFromAsset(getAssets(), "DS-DIGIB.TTF");
		final configuration configu = helper.get_Configuration(1);

		EditText suffix = (EditText) findViewById(R.id.suffix);
		montantTotal = (TextView) findViewById(R.id.montantTotale);


		montantTotal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0){
				AsyncSoldRefresh(TopUp.this);
			}
		});


		montantCommission = (TextView) findViewById(R.id.montantCommission);
		final Utilitaire utilitaire = new Utilitaire();
		// Commas are turned into dots before the stored balance is grouped by thousands and shown
		// with " DA".
		String currentSolde = utilitaire.separationParMilliers(configu.getCurrentSolde().replace(",", "."));
		montantTotal.setText(currentSolde + " DA");
		montantTotal.setTypeface(font);
		suffix.setTypeface(font);
		String currentCommission = utilitaire.separationParMilliers(configu.getCurrentCommission().replace(",", "."));
		montantCommission.setText(currentCommission + " DA");
		montantCommission.setTypeface(font);
		Button giftCard = (Button) findViewById(R.id.giftCard);
		giftCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new CustomDialogCardCode(TopUp.this, "", "").show();
			}
		});
		Button tool = (Button) findViewById(R.id.tool);
		tool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					drawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					drawerLayout.openDrawer(Gravity.RIGHT);
				}
			}
		});

		numTel = (AutoCompleteTextView) findViewById(R.id.NumeroDeTel);
		contactsAutoCompleteAdapter=new ContactsAutoCompleteAdapter(this,GlobalVariables.contacts);
		numTel.setThreshold(1);
		numTel.setAdapter(contactsAutoCompleteAdapter);
		montant = (EditText) findViewById(R.id.Montant);
		// The amount starts at "0", which Envoyer rejects because it needs a value above zero.
		montant.setText("0");
		operateur = (TextView) findViewById(R.id.operateur);

		numTel.setTypeface(font);
		montant.setTypeface(font);

		historique.setVisibility(View.VISIBLE);

		// Puts the cursor at the end of the phone text; the click and focus listeners below do the
		// same.
		numTel.setSelection(numTel.getText().length(), numTel.getText().length());

		numTel.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		numTel.requestFocus();

		numTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numTel.setSelection(numTel.getText().length(), numTel.getText().length());
			}
		});
		// Phone watcher. Each edit removes spaces, prepends "0", groups the digits with
		// Utilitaire.separationParCentaines, prepends another "0", and collapses a leading "00"
		// once. It then picks the operator from the prefix, looks up the contact at 14 characters,
		// and from two characters on reloads the product list and copies the first product into
		// offerId, offre and montant.
		numTel.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				contactName.setText("numéro de telephone");
				currentNumTel = numTel.getText().toString();
				currentNumTel = "0" + currentNumTel.replace(" ", "");
				currentNumTel = utilitaire.separationParCentaines(currentNumTel, ' ');
				// Detached while the text is rewritten, because setText would otherwise call this
				// method again without end; it is attached again at the bottom.
				numTel.removeTextChangedListener(this);
				numTel.setSelection(numTel.getText().length(), numTel.getText().length());
					numTel.setText("0"+currentNumTel);
				if (numTel.getText().toString().startsWith("00")) {
					numTel.setText(numTel.getText().toString().replaceFirst("00", "0"));

				}
				// Prefixes "05", "06" and "07" map to the three operator constants; any other text
				// gives "AUCUN".
				if (numTel.getText().toString().startsWith("05")) {
					TAG_OPERATEUR = TAG_OPERATEUR_OOREDOO;
					operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
				} else if (numTel.getText().toString().startsWith("06")) {
					TAG_OPERATEUR = TAG_OPERATEUR_MOBILIS;
					operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
				} else if (numTel.getText().toString().startsWith("07")) {
					TAG_OPERATEUR = TAG_OPERATEUR_DJEZZY;
					operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
				} else {
					TAG_OPERATEUR = "AUCUN";
					operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
				}

				// At 14 characters the number is complete: the contact is looked up without
				// spaces, focus moves to the amount field and the keyboard is shown.
				if (numTel.getText().toString().length() == 14) {
					ContactJson contactJson = GlobalVariables.getContactByPhoneNum(numTel.getText().toString().replace(" ",""));
					String fullName = "numéro de telephone";
					if (contactJson != null) fullName = contactJson.getFullName();
					contactName.setText(fullName);
					montant.requestFocus();
					montant.setText("0");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(montant, InputMethodManager.SHOW_IMPLICIT);
				}

				// From two characters on, products of the TAG_TOPUP_RECHARGEMENT category and then
				// of TAG_TOPUP_PAYEMENT_FACTURE are joined into productsList for the current
				// operator.
				if (numTel.getText().toString().length() >= 2) {
					montant.setText("0");

					DatabaseHelper db = new DatabaseHelper(getApplicationContext());
					productsList.clear();
					TOPUP_CATEGORIE = TAG_TOPUP_RECHARGEMENT;
					productsList.addAll(db.getProductsByOperatorCategory(TAG_OPERATEUR, TOPUP_CATEGORIE));
					TOPUP_CATEGORIE = TAG_TOPUP_PAYEMENT_FACTURE;
					productsList.addAll(db.getProductsByOperatorCategory(TAG_OPERATEUR, TOPUP_CATEGORIE));
					Log.e("ProdSize", productsList.size() + "");
					db.close();

					if (productsList != null) {
						if (productsList.size() != 0) {
							// Names with no "_" are dropped, and names ending in one of the three
							// suffixes tested below are moved to the front. A move inserts a copy
							// at index 0, which shifts the item to i + 1, then removes it there:
							// with [A, B, C] and C matching at i = 2, the list becomes [C, A, B,
							// C] and then [C, A, B].
							for(int i=0;i<productsList.size();i++){
								Log.d("product::: ",productsList.get(i).getNAME_PRODUIT());
								if(!productsList.get(i).getNAME_PRODUIT().contains("_")) {
									productsList.remove(i);
									// The next item has moved into position i.
									i--;
								}
								else if (productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("storm") |
										productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("arsselli") |
										productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("flexy")) {
									productsList.add(0, productsList.get(i));
									productsList.remove(i + 1);
								}
							}
						}
						// Dropping the names without "_" may have emptied the list.
						if (productsList.size() != 0) {
							offerId.setText(String.valueOf(productsList.get(0).getID_PRODUIT()));
							offre.setVisibility(View.VISIBLE);
							// A product with no amount leaves the field editable at "0"; a fixed
							// amount is written in and the field is locked.
							if (productsList.get(0).getMONTANT() == null) {
								montant.setText("0");
								montant.setEnabled(true);
							} else {
								montant.setText(productsList.get(0).getMONTANT() + "");
								montant.setEnabled(false);
							}
							// The offer label keeps the name parts from index 3 on: "A_B_C_D_E"
							// shows as " D E".
							String Offerings = "";
							String[] parts = (productsList.get(0).getNAME_PRODUIT()).split("_");
							for (int i = 3; i < parts.length; i++) {
								Offerings += " " + parts[i];
							}
							offre.setText(Offerings);
						} else {
							offerId.setText("");
							offre.setVisibility(View.GONE);
						}
					} else {
						offerId.setText("");
						offre.setVisibility(View.GONE);
					}

				}

				// Below two characters no product applies, so offerId is emptied and the send
				// button refuses.
				if (numTel.getText().toString().length() < 2) {
					offerId.setText("");
					offre.setVisibility(View.GONE);
				}
				// Re-attached after the rewrite, and the cursor returns to the end of the new
				// text.
				numTel.addTextChangedListener(this);
				numTel.setSelection(numTel.getText().length(), numTel.getText().length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});


		 montant.setImeOptions(EditorInfo.IME_ACTION_DONE);
		montant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking selects the whole amount, so typing replaces it instead of adding to
				// it.
				montant.selectAll();
			}
		});
		montant.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Empty text becomes "0", and one leading zero is dropped when more digits follow:
			// "05" becomes "5". The watcher detaches itself for these writes so they do not call
			// it again.
			@Override
			public void afterTextChanged(Editable s) {
				montant.removeTextChangedListener(this);
				if (montant.getText().toString().equals("")) {
					montant.setText("0");
				} else {
					if (montant.getText().toString().startsWith("0") && montant.getText().toString().length() > 1) {
						montant.setText(montant.getText().toString().substring(1));
					}
				}

				montant.addTextChangedListener(this);
			}
		});
		
		Envoyer = (Button) findViewById(R.id.Envoyer);
		Envoyer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pending deposits are reloaded first; if any exist, versementValidationSignature
				// has just shown their dialog and the send stops here.
				versementValidationSignature();
				if(versements != null && versements.size() > 0) return;
				if (numTel.getText().toString().length() != 14) {
					Toast.makeText(TopUp.this, "Veuillez reverifier le numéro de téléphone ", Toast.LENGTH_SHORT).show();
				}
				else {
					// " DA" is stripped before parsing, and the amount must be above zero.
					if (Long.valueOf(montant.getText().toString().replace(" DA", "")) <= 0) {
						Toast.makeText(TopUp.this, "Veuillez reverifier le solde à envoyer", Toast.LENGTH_SHORT).show();
					} else {
						databaseHelper = new DatabaseHelper(TopUp.this);
						if (!offerId.getText().toString().equals("")) {
							Log.e("prod", "" + offerId.getText().toString());
							// Sends with the configuration read in onCreate, and with the phone
							// text as shown, spaces included.
							sendAsyncTopupOperation(TopUp.this, configu.getIdUser(), String.valueOf(configu.getID_TPE()), String.valueOf(configu.getID_COMMERCANT()), String.valueOf(offerId.getText().toString()), numTel.getText().toString(), montant.getText().toString(), false);
							databaseHelper.close();
						} else {
							Toast.makeText(getApplicationContext(), "Ce produit n'est pas affecté à ce commerçant", Toast.LENGTH_LONG).show();
						}
					}
				}
			}

		});

		// On focus, the cursor move is posted so that it runs after the framework has placed the
		// cursor itself.
		numTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					numTel.post(new Runnable() {
						@Override
						public void run() {
							numTel.setSelection(numTel.getText().length());
						}
					});
				}

			}
		});


	}

	/**
	 * Shares the selected vouchers as plain text through the system chooser, one getShareFormat
	 * line per voucher numbered from 1; with nothing selected it shows a toast instead.
	 */
	private View.OnClickListener shareSelectedVouchers() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vouchersListAdapter.getSelectedVouchers().size()>0){
					String shareData = "";
					int count=1;
					for(Voucher voucher : vouchersListAdapter.getSelectedVouchers()){
						shareData+=voucher.getShareFormat(count)+"\n";
						count++;
					}
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareData);
					shareIntent.setType("text/plain");
					startActivity(Intent.createChooser(shareIntent, "envoyer via ..."));

				}
				else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "pas de vouchers sélectionnés!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
	}

	/**
	 * Hands the selection and the batch details from the last order to PrintingTest through its
	 * static fields, then starts it. TLD stays null until an order reply has been parsed.
	 */
	private View.OnClickListener printSelectedVouchers() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vouchersListAdapter.getSelectedVouchers().size()>0){
					Intent intent = new Intent(TopUp.this, PrintingTest.class);
					PrintingTest.vouchers = vouchersListAdapter.getSelectedVouchers();
					PrintingTest.TLD=TLD;
					startActivity(intent);
				}
				else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TopUp.this, "pas de vouchers sélectionnés!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
	}

	/**
	 * Returns every operator button to the unselected grey style.
	 */
	private void clearButtonsColors() {
		for (Button button : operatorButtons) {
			button.setBackgroundColor(Color.parseColor("#7b7b7b"));
			button.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	/**
	 * Confirms one deposit with the server; it runs on the background thread of
	 * asyncVersementConfirmationSender. It checks that the server answers within 20 s and again
	 * within 3 s, then reads "response" from the first object of the TransactionCuponValidation
	 * reply. "2" or "6" marks the deposit OK in the database and removes it from versements; any
	 * other value is shown as an error number.
	 */
	public void versementConfirmationSender(final Activity ctx, final Versement versement) {

		DatabaseHelper db = new DatabaseHelper(ctx);
		configuration con = db.get_Configuration(1);
		String serverSolde = con.getCurrentSolde();
		jsonModel = new Json_Model();
		jParser = new JSONParser();
		Connection = new ConnectionDetector(ctx).isConnectingToInternet(ctx);
		if (Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 20000)) {
			// Permits network access on the calling thread through StrictMode.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			Conf_url = Utilitaire.host.toString()
					+ ":"
					+ Utilitaire.port.toString()
					+ "/front/TransactionCuponValidation?idOperation="
					+ versement.getId_trans_versement() + "&idTpe="
					+ Id_tpe + "&version=3.1";
			Log.d("url ", Conf_url);
			if (Utilitaire.isReachableByTcp(Utilitaire.host.toString(), Integer.valueOf(Utilitaire.port.toString()), 3000)) {
				try {
					String jSt = jParser.getJSONFromUrl(Conf_url);
					versementJson = new JSONArray(jSt);
					Log.e("validating versement", versementJson.toString());
					final String resp = versementJson.getJSONObject(0).getString(TAG_JSON_RESPONSE);
					// The deposit row and the in-memory list are both updated, so
					// versementValidationSignature no longer counts this deposit.
					if (resp.equals("2") || resp.equals("6")) {
						DatabaseHelper dbh = new DatabaseHelper(this);
						Log.d("versement", versement.getId_trans_versement() + " is being updated");
						versement.setStatus("OK");
						dbh.UpdateVersement(versement);
						dbh.close();
						serverResultMessage = "2";
						versements.remove(versement);
						// The completion toast appears only when this confirmation empties the
						// list.
						if (versements.size() == 0) {
							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(TopUp.this, "validation(s) terminée(s) ", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						ctx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ctx, "Erreur n° : " + resp, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ctx, "Erreur ,Serveur :", Toast.LENGTH_SHORT).show();
						}
					});
					// When the reply is not a JSON array, the raw text is fetched again and its
					// first character chooses the message: '0' or '1'.
					String reply = jParser.getstringOFromUrl(Conf_url);
					char errorCode = reply.charAt(0);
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
						Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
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
	 * Runs versementConfirmationSender on an AsyncTask; drawList starts one task per selected
	 * deposit.
	 */
	public void asyncVersementConfirmationSender(final Activity ctx, final Versement versement) {
		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;

			public GetDataJSON(Context context) {
				super();
				this.context = context;
			}

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... strings) {
				versementConfirmationSender(ctx, versement);
				return "OK";
			}

			@Override
			protected void onPostExecute(String s) {

			}
		}
		GetDataJSON getDataJSON = new GetDataJSON(ctx);
		getDataJSON.execute();
	}


	/**
	 * Reloads the NOT_OK deposits into versements, resets one false flag per deposit, and opens
	 * the selection dialog when any are pending. Envoyer and the top-up post-execute step call it,
	 * so a send is refused for as long as deposits remain.
	 */
	public void versementValidationSignature(){
		DatabaseHelper mDB = new DatabaseHelper(this);
		versements = mDB.Get_VersementByStatus("NOT_OK");
		checkedItems = new boolean[versements.size()];
		Log.d("Versement non validé",versements.size()+"");
		for(int p = 0; p<versements.size(); p++) {
			checkedItems[p] = false;
			Log.d("Versement non validé",versements.get(p).getId_trans_versement()+"");
		}
		if(versements.size()>0) {
			drawList(versements, checkedItems, mSelectedItems);
		}
	}

	/**
	 * Sends one top-up on the background thread of sendAsyncTopupOperation. For a new send it
	 * first compares the request with lastFailedTopupOperation: a match still in SANS REPONSE only
	 * sets up the retry prompt. Otherwise it stores a WAITING row, gives it a command id, posts it
	 * to web_topup_sender, and maps the reply onto the row and the result fields. A resend goes to
	 * web_topup_resender and reuses the topUpID and idCmdInServer left by the earlier attempt.
	 */
	public void sendTopupOperation(final Activity ctx, int idUser, String Id_tpe, String Id_vendor, String Id_pro, String Topup_PhoneNumber, String Montant, boolean resendLastCmd) {
		String sessionToken = "";
		int idSessionInServer = 0;
		DatabaseHelper db1 = null;
		final Utilitaire utilitaire = new Utilitaire();
		jsonModel = new Json_Model();
		jParser = new JSONParser();
		topUp lastTopup;
		versementValidationSignature();
		db1 = new DatabaseHelper(ctx);

		// The first stored session supplies the token and the server session id; with no session
		// the token is empty and the session id is 0.
		List<session> sessions = db1.getAllSessions();
		if (sessions.size() > 0) {
			sessionToken = sessions.get(0).getTOKEN();
			idSessionInServer = sessions.get(0).getIdSessionInServer();
			Log.d("*** idSession *** ", idSessionInServer + "");
		}
		Connection = new ConnectionDetector(ctx).isConnectingToInternet(ctx);
		Log.d("connection", "true" + " " + Utilitaire.host + ":" + Utilitaire.port);
		// Without network, only the result fields are set; no row is created and nothing is sent.
		if (Connection == false) {
			serverResultMessage = "Veillez vérifier votre connexion internet SVP!";
			dialogType = -10;
			textHeader = "ECHÈC";
		} else {
			if (Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 5000)) {
				Log.d("connection to server", "true");
				if (resendLastCmd == false) {
					// A repeat held back by an earlier send, whose dialog was closed without a
					// choice, does not hold back this one.
					reexecuteLastCmd = false;
					if (lastFailedTopupOperation != null) {
						topUp topup = db1.getTopupById(lastFailedTopupOperation.getIdTopup().intValue());
						Log.d("lastTopup", topup.getPhoneNumber() + ":" + topup.getStatuTopup());
						// A repeat needs the same phone text, product id and amount as the
						// unfinished row, and that row must still be in SANS REPONSE.
						if (Topup_PhoneNumber.equals(topup.getPhoneNumber()) && Integer.valueOf(Id_pro).equals(topup.getIdProduct()) && Integer.valueOf(Montant).equals(topup.getAmount()) && topup.getStatuTopup().equals(TAG_STATUS_TIMEOUT)) {
							Log.d("lastTopup", "we're here");
							reexecuteLastCmd = true;
							topUpID = topup.getIdTopup().intValue();
							idCmdInServer = topup.getID_CMD_IN_SERVER();
							// No request is sent; onPostExecute offers "forcer" for a new
							// operation or "Réesseyer" to resend this row under its old command
							// id.
							textHeader = "RetryLastOp";
							dialogType = -40;
							serverResultMessage = "une opération avec les meme info: "+
								"\nclient: "+	topup.getPhoneNumber() +
									"\noffre: " + topup.getIdProduct() +
									" \nnameProduct: " + topup.getAmount()+"\n n'était pas terminée, veuillez choisir une action";

						}

					}
					// Any send that is not held back above as a repeat of the unfinished one is a
					// new operation, with its own row and command id.
					if (reexecuteLastCmd == false) {
						Log.d("lastTopup", "null :( ");
						// The new row starts in WAITING, with the product id, the amount parsed as
						// an Integer and the phone text as typed.
						topUp topup = new topUp(0, Integer.valueOf(Id_pro), Integer.valueOf(Montant), "", TAG_STATUS_WAITING, Topup_PhoneNumber, "", 0L);
						topUpID = db1.addTopup(topup);
						topup = db1.getTopupById(topUpID);
						DatabaseHelper.nbOperations++;
						// The server-side command id packs the server session id and the
						// session's operation counter (shared with voucher commands) into one
						// number: session 42 and operation 7 give 42007. The cap below keeps the
						// counter within the session's 1000 slot.
						idCmdInServer = idSessionInServer * 1000 + DatabaseHelper.nbOperations;
						topup.setID_CMD_IN_SERVER(idCmdInServer);
						db1.update_Topup(topup);
						Log.d("*** topupID *** ", topup.getIdTopup() + "," + topup.getID_CMD_IN_SERVER());
					}
					db1.close();
					topupServlet = "web_topup_sender";
					// The cap is checked after the counter is incremented; at 999 or more, nothing
					// is sent and LoginActivity is started.
					if (DatabaseHelper.nbOperations >= 999) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "nombre d'executions par session a dépassé le maximum", Toast.LENGTH_SHORT).show();
							}
						});
						Intent login = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(login);
						finish();
						return;
					}
				} else {
					// A resend adds no row and no command id; it goes to the resender servlet with
					// the values left in topUpID and idCmdInServer.
					topupServlet = "web_topup_resender";
				}
				Log.e("TOPUP LIST", db1.getAllTopup().size() + "");

				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

				// A pending retry prompt skips the whole request.
				if (reexecuteLastCmd == false) {
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					// The server address is chosen by Get_adresse_binder from the two Utilitaire
					// hosts and ports and the two DNS entries of the configuration.
					String adress = cd.Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, con.getDNS1(), con.getDNS2(), Utilitaire.port1, Utilitaire.port2);
					Log.d("adress binder", adress);
					com.raldario.baatli.tools.Connection conSecurise = new com.raldario.baatli.tools.Connection();
					// Ids and token go in the query string and again in params; the phone is sent
					// without spaces.
					String url = adress + "" + "/front/" + topupServlet + "?id_user=" + idUser + "&id_tpe=" + Id_tpe + "&id_vendor=" + Id_vendor + "&token=" + sessionToken;
					Log.d("!! token", "hidden");
					Map<String, String> params = new HashMap<>();
					params.put("token", sessionToken);
					params.put("id_user", idUser + "");
					params.put("id_tpe", Id_tpe);
					params.put("id_vendor", Id_vendor);
					params.put("id_Product", Id_pro);
					params.put("id_topup", idCmdInServer + "");
					params.put("topup_amount", Montant);
					params.put("appName", "b3atli");
					params.put("topup_phone_number", Topup_PhoneNumber.replace(" ", ""));
					params.put("imei", Utilitaire.hashId(this));
					params.put("imei1", Utilitaire.getImei1(this));
					params.put("imei2", Utilitaire.getImei2(this));
					params.put("device", Utilitaire.hashId(this));
					params.put("version", "3.1");
					Map<String, String> stringMap = conSecurise.sendToServer(getApplicationContext(), url, params);
					Log.d("result from server", stringMap.toString());
					// MSG "OK" means CONTENT holds the JSON reply; any other MSG is handled in the
					// else branch below.
					if (stringMap.get("MSG").equals("OK")) {
						try {
							JSONObject js = new JSONObject(stringMap.get("CONTENT"));
							String message = "Aucun message";
							if (js.has(TAG_JSON_MESSAGE)) {
								// One character sequence in the server message is replaced by "é"
								// before it is shown.
								message = js.getString(TAG_JSON_MESSAGE).replace("Â¿", "é");
							}
							// New balances in the reply are stored in configuration row 1 and
							// shown before the response code is examined.
							if (js.has(TAG_JSON_SOLDE_GLOBALE)) {
								String soldeTotal = js.getString(TAG_JSON_SOLDE_GLOBALE);
								con.setCurrentSolde(soldeTotal);
							}
							if (js.has(TAG_JSON_SOLDE_COMMISSION)) {
								String soldeCommission = js.getString(TAG_JSON_SOLDE_COMMISSION);
								con.setCurrentCommission(soldeCommission);
							}

							db1 = new DatabaseHelper(ctx);
							db1.update_configuration_new(con);
							db1.close();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									montantTotal.setText(utilitaire.separationParMilliers(con.getCurrentSolde()));
									montantCommission.setText(utilitaire.separationParMilliers(con.getCurrentCommission()));
								}
							});


							// Response 4 ends the row as SUCCES, 6 as ECHEC, and 5 or 9 as NON
							// VALIDE; 1 leaves the row as it is; 2, 3, 7, 8 and 10 delete it, and
							// 10 also stores the deposits the server lists.
							int responseCode = js.getInt(TAG_JSON_RESPONSE);
							if (responseCode == 4) {
								// The row is read back by topUpID so the status, the reply and the
								// local date are written onto the stored record.
								lastTopup = db1.getTopupById(topUpID);
								if (lastTopup != null) {
									lastTopup.setDateTopup(getDateTime());
									lastTopup.setStatuTopup(TAG_STATUS_SUCCES);
									lastTopup.setREPONSE(message);
									textHeader = "SUCCÈS";
									db1.update_Topup(lastTopup);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The form is cleared on the UI thread, since this method
										// runs in the background.
										numTel.setText("0");
										montant.setText("0");
										operateur.setText("AUCUN");
									}
								});
								serverResultMessage = message.toString();
								dialogType = -30;
								// A final result clears any remembered unfinished operation.
								lastFailedTopupOperation = null;
							} else if (responseCode == 5) {
								lastTopup = db1.getTopupById(topUpID);
								if (lastTopup != null) {
									lastTopup.setDateTopup(getDateTime());
									lastTopup.setStatuTopup(TAG_STATUS_NONVALIDE);
									lastTopup.setREPONSE(message);
									textHeader = "NON VALIDE";
									db1.update_Topup(lastTopup);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										numTel.setText("0");
										montant.setText("0");
										operateur.setText("AUCUN");
									}
								});
								serverResultMessage = "Operation executée avec possibilité d'échec";
								dialogType = -40;
								// The row is kept in lastFailedTopupOperation, but the retry
								// prompt only fires for rows in SANS REPONSE, so a NON VALIDE row
								// will not trigger it.
								lastFailedTopupOperation = lastTopup;
							}else if (responseCode == 6) {
								lastTopup = db1.getTopupById(topUpID);
								if (lastTopup != null) {
									lastTopup.setDateTopup(getDateTime());
									lastTopup.setStatuTopup(TAG_STATUS_ECHEC);
									lastTopup.setREPONSE(message);
									textHeader = "ECHÈC";
									db1.update_Topup(lastTopup);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										numTel.setText("0");
										montant.setText("0");
										operateur.setText("AUCUN");
									}
								});
								serverResultMessage = message.toString();
								dialogType = -10;
								lastFailedTopupOperation = null;
							}else if (responseCode == 9) {
								lastTopup = db1.getTopupById(topUpID);
								if (lastTopup != null) {
									lastTopup.setDateTopup(getDateTime());
									lastTopup.setStatuTopup(TAG_STATUS_NONVALIDE);
									lastTopup.setREPONSE(message);
									textHeader = "NON VALIDE";
									db1.update_Topup(lastTopup);
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										numTel.setText("0");
										montant.setText("0");
										operateur.setText("AUCUN");
									}
								});
								serverResultMessage = "Operation en cours de traitement";
								dialogType = -40;
								lastFailedTopupOperation = lastTopup;
							} else if (responseCode == 1) {
								// Response 1 leaves the row in WAITING and shows the server
								// message.
								db1.getTopupById(topUpID);
								db1.close();
								serverResultMessage = message;
								textHeader = "ECHÈC";
								dialogType = -10;
								lastFailedTopupOperation = null;
							} else if (responseCode == 2) {
								// Response 2 removes the local row, so this attempt leaves no
								// history entry.
								topUp topup1 = db1.getTopupById(topUpID);
								if (topup1 != null)
									db1.deleteTopup(topup1);
								db1.close();
								serverResultMessage = message.toString();
								topup1.setREPONSE(message);
								textHeader = "ECHÈC";
								dialogType = -10;
								lastFailedTopupOperation = null;
							} else if (responseCode == 3) {
								topUp topup1 = db1.getTopupById(topUpID);
								if (topup1 != null)
									db1.deleteTopup(topup1);
								db1.close();
								serverResultMessage = message.toString();
								topup1.setREPONSE(message);
								textHeader = "ECHÈC";
								dialogType = -10;
								lastFailedTopupOperation = null;
							} else if (responseCode == 7) {
								topUp topup1 = db1.getTopupById(topUpID);
								if (topup1 != null)
									db1.deleteTopup(topup1);
								db1.close();
								serverResultMessage = message;
								textHeader = "ECHÈC";
								dialogType = -10;
								lastFailedTopupOperation = null;
							} else if (responseCode == 8) {
								topUp topup1 = db1.getTopupById(topUpID);
								if (topup1 != null)
									db1.deleteTopup(topup1);
								db1.close();
								serverResultMessage = message.toString();
								topup1.setREPONSE(message);
								textHeader = "ECHÈC";
								dialogType = -10;
								lastFailedTopupOperation = null;
							} else if (responseCode == 10) {
								// Response 10 removes the row and stores each entry of
								// financial_trans_array as a NOT_OK deposit. An entry that cannot
								// be added is logged and skipped, and versementValidationSignature
								// in onPostExecute then asks for validation.
								topUp topup1 = db1.getTopupById(topUpID);
								if (topup1 != null)
									db1.deleteTopup(topup1);
								String soldeTotal = "";
								if (js.has(TAG_JSON_SOLDE_GLOBALE)) {
									soldeTotal = js.getString(TAG_JSON_SOLDE_GLOBALE);
									con.setCurrentSolde(soldeTotal);
								}
								Json_Model jsonModel = new Json_Model();
								JSONArray Versements = jsonModel.Decompile_Json_File(js.toString(), "financial_trans_array");
								for (int p = 0; p < Versements.length(); p++) {
									JSONObject jsonObject = Versements.getJSONObject(p);
									Versement versement = new Versement(0, "", soldeTotal, jsonObject.getString("date_trans"), "NOT_OK");
									versement.setAmount(jsonObject.getString("montant_trans"));
									versement.setDate(jsonObject.getString("date_trans"));
									versement.setId_trans_versement(jsonObject.getString("id_financial_trans"));
									try {
										db1.AddVersement(versement);
									} catch (Exception e) {
										Log.d("transaction exists",jsonObject.getString("id_financial_trans"));
									}
								}

								serverResultMessage = "vous avez quelques versements non validés! veuillez les valider d'abord";
								textHeader = "VALIDATION REQUISE";
								dialogType = -10;
							}
							// The numeric code is kept as text for every reply that parsed.
							serverResultNumber = String.valueOf(responseCode);

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not the expected JSON ends the operation as failed.
							lastTopup = db1.getTopupById(topUpID);
							if (lastTopup != null) {
								lastTopup.setDateTopup(getDateTime());
								lastTopup.setStatuTopup(TAG_STATUS_ECHEC);
								db1.update_Topup(lastTopup);
							}
							serverResultMessage = "erreur inconnue, réessayer plus tard!";
							textHeader = "ECHÈC";
							dialogType = -10;
						}
					} else {
						// An aborted connection marks the row SANS REPONSE and remembers it, so
						// sending the same phone, product and amount again brings up the retry
						// prompt instead of a new row.
						if (stringMap.get("MSG").equals("CONNEXION_ABORT")) {
							topUp topup1 = db1.getTopupById(topUpID);
							Log.d("CONNEXION_ABORT",topUpID+": "+topup1.getIdTopup());
							lastFailedTopupOperation = topup1;
							if (topup1 != null) {
								topup1.setDateTopup(getDateTime());
								topup1.setStatuTopup(TAG_STATUS_TIMEOUT);
								db1.update_Topup(topup1);
							}
							textHeader = "NON VALIDE";
							serverResultMessage = "Erreur : Operation sans reponse";
							dialogType = -40;
							serverResultNumber = String.valueOf(6);
							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ctx, "connexion au serveur impossible", Toast.LENGTH_SHORT).show();
								}
							});
						} else {

							// When there is no internet or no server, the row is removed, since
							// the attempt counts as not made.
							if (stringMap.get("MSG").toUpperCase().equals("NO_INTERNET") || stringMap.get("MSG").toUpperCase().equals("NO_SERVER")) {
								topUp topup1 = db1.getTopupById(topUpID);
								if (topup1 != null)
									db1.deleteTopup(topup1);
								db1.close();
								textHeader = "ECHÈC";
								dialogType = -10;
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "session expirée", Toast.LENGTH_SHORT).show();
									}
								});
								Intent login = new Intent(getApplicationContext(), LoginActivity.class);
								startActivity(login);
								finish();
							}
						}
					}
				}
			} else {
				serverResultMessage = "Connexion au serveur impossible\nVeuillez réesseyer ulterièrement";
				dialogType = -10;
				textHeader = "ECHÈC";
				serverResultNumber = String.valueOf(6);
				// Utilitaire.initAdress is called when the server does not answer within 5 s.
				Utilitaire.initAdress();
			}
		}
		db1.close();
	}
	
	/**
	 * With both fields at "0", Back asks to log out, to exit the process, or to stay. Otherwise it
	 * only clears the phone and amount and increments DatabaseHelper.nbOperations.
	 */
	@Override
	public void onBackPressed() {
		if (numTel.getText().toString().equals("0") && montant.getText().toString().equals("0")) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(TopUp.this);
			alertDialog.setTitle(" Fermer la session");
			alertDialog.setMessage("Voulez vous terminer la session ?");
			alertDialog.setIcon(R.drawable.calendar_icon);
			alertDialog.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					finish();
					finish();
				}
			});
			alertDialog.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					TopUp.this.finish();
					System.exit(0);
				}
			});
			alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();
		} else {
			numTel.setText("0");
			montant.setText("0");
			DatabaseHelper.nbOperations++;
		}
		return;
	}

	/**
	 * Reads the "data1" column of the first row at the returned URI and replaces "+213" with "0"
	 * and removes spaces. Only a 10-character number starting with "0" is returned: "+213"
	 * followed by nine digits gives 10 characters. Anything else, or any exception, gives "0".
	 */
	public String getPhoneNumber(Intent data) {
		try {
			Uri uriContact = data.getData();
			Cursor cursor = getContentResolver().query(uriContact, null, null,
					null, null);
			cursor.moveToFirst();
			int column1 = cursor.getColumnIndex("data1");
			int indexName = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			String phoneNo = cursor.getString(column1);
			cursor.getString(indexName);

			phoneNo = phoneNo.replace("+213", "0").replace(" ", "");

			Log.e("phoneNo", phoneNo);
			if (phoneNo.startsWith("0")) {
				if (phoneNo.length() == 10) {
					return phoneNo;
				}
			}
			return "0";
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * Runs sendTopupOperation off the UI thread. The send button is disabled and a spinner is
	 * shown while it runs. Cancelling the spinner with Back only resets the form; the request
	 * keeps running. The result is then shown in a ViewDialog chosen by textHeader.
	 */
	public void sendAsyncTopupOperation( final Activity ctx, final int idUser, final String Id_tpe, final String Id_vendor, final String Id_pro, final String Topup_PhoneNumber, final String Montant, final boolean reexcuteCmdFlag){

		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;
			public GetDataJSON(Context context) {
				super();
				this.context = context;
			}
			@Override
			protected String doInBackground(String... params) {
				sendTopupOperation(ctx, idUser, Id_tpe, Id_vendor, Id_pro, Topup_PhoneNumber, Montant, reexcuteCmdFlag);
				return "SS";
			}

			@Override
			protected void onPreExecute() {
				Envoyer.setEnabled(false);
				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Operation en cours ...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling does not stop the background call, so the toast sends the
						// user to the history for the outcome.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								numTel.setText("0");
								montant.setText("0");
								Envoyer.setEnabled(true);
								Toast.makeText(TopUp.this, "la commande a été envoyée, vérifiez l'historique!!!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
				dialogWait.show();

			}

			@Override
			protected void onPostExecute(String result) {
				try {
					Envoyer.setEnabled(true);
					dialogWait.dismiss();
					// Deposits stored by response 10 are offered for validation before the result
					// dialog appears.
					versementValidationSignature();
					if(textHeader != null) {
						Log.e("textHeader", textHeader);
						// Any header other than "NON VALIDE" or "RetryLastOp" gets a dialog whose
						// two buttons both read OK and only clear the message fields.
						if (!textHeader.equals("NON VALIDE")&&!textHeader.equals("RetryLastOp")) {
							viewDialog.CustomDialog(ctx, "Statut de l'operation",serverResultMessage, dialogType);
							viewDialog.setTextHeader(textHeader);
							Log.e("15","15");
							viewDialog.postive_btn.setText("OK");
							viewDialog.postive_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewDialog.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
								}


							});
							viewDialog.negative_btn.setText("OK");
							viewDialog.negative_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewDialog.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
								}


							});
							viewDialog.show();
						}  else if (textHeader.equals("RetryLastOp")){
							Log.e("reessayer","true");
							viewDialog.CustomDialog(ctx, "Statut de l'operation", serverResultMessage, dialogType);
							viewDialog.setTextHeader("CAUTION !");
							viewDialog.negative_btn.setText("forcer");
							viewDialog.negative_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("reessayer","forcer");
									viewDialog.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
									// "forcer" forgets the unfinished row, so the new send is not
									// held back and gets its own row and command id.
									lastFailedTopupOperation = null;
									reexecuteLastCmd = false;
									sendAsyncTopupOperation(ctx, idUser, Id_tpe, Id_vendor, Id_pro, Topup_PhoneNumber, Montant, false);
								}


							});
							viewDialog.postive_btn.setText("Réesseyer");
							viewDialog.postive_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("reessayer","reessayer");
									reexecuteLastCmd = false;
									serverResultNumber = "";
									serverResultMessage = "";
									lastFailedTopupOperation = null;
									viewDialog.dismiss();
									// "Réesseyer" resends through web_topup_resender with the
									// command id of the unfinished row.
									sendAsyncTopupOperation(ctx, idUser, Id_tpe, Id_vendor, Id_pro, Topup_PhoneNumber, Montant, true);

								}


							});
							viewDialog.show();
						}else{
							// For "NON VALIDE", "plus-tard" closes the dialog and "Réesseyer"
							// resends with the topUpID and idCmdInServer still held from this
							// attempt.
							viewDialog.CustomDialog(ctx, "Statut de l'operation",serverResultMessage, dialogType);
							viewDialog.negative_btn.setText("plus-tard");
							viewDialog.negative_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewDialog.dismiss();
									serverResultNumber = "";
									serverResultMessage = "";
								}


							});
							viewDialog.postive_btn.setText("Réesseyer");
							viewDialog.postive_btn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									viewDialog.dismiss();
									sendAsyncTopupOperation(ctx, idUser, Id_tpe, Id_vendor, Id_pro, Topup_PhoneNumber, Montant, true);

								}
							});
							viewDialog.show();
						}
					}
					dialogWait.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
		GetDataJSON g = new GetDataJSON(this);
		g.execute();
	}

	public String getIdProductByName(String produitName) {
		return "";
	}

	/**
	 * Date and time are separated by a newline rather than a space.
	 */
	public String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss", Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A picked contact fills the phone field (its watcher runs as well), then sets the operator
	 * and loads the products as the watcher does. A picked offer sets offerId, the label and the
	 * amount rule from the local product row.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == CONTACT_REQUEST && resultCode == RESULT_OK) {
			Log.d("data", data.getStringExtra("contactName"));
			numTel.setText(data.getStringExtra("contactPhone"));
			// The contact name is set after setText, so the watcher's default label does not
			// replace it.
			contactName.setText(data.getStringExtra("contactName"));
			if (numTel.getText().toString().startsWith("05")) {
				TAG_OPERATEUR = TAG_OPERATEUR_OOREDOO;
				operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
			} else if (numTel.getText().toString().startsWith("06")) {
				TAG_OPERATEUR = TAG_OPERATEUR_MOBILIS;
				operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
			} else if (numTel.getText().toString().startsWith("07")) {
				TAG_OPERATEUR = TAG_OPERATEUR_DJEZZY;
				operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
			} else {
				TAG_OPERATEUR = "AUCUN";
				operateur.setText("OPERATEUR : " + TAG_OPERATEUR);
			}

			// Unlike the watcher, this path keeps names without "_". The loop moves the first name
			// ending in one of the three suffixes to the front, then ends the loop by setting i to
			// the list size.
			if (numTel.getText().toString().length() <= 14 && numTel.getText().toString().length() >= 2) {
				DatabaseHelper db = new DatabaseHelper(getApplicationContext());
				productsList.clear();
				TOPUP_CATEGORIE = TAG_TOPUP_RECHARGEMENT;
				productsList.addAll(db.getProductsByOperatorCategory(TAG_OPERATEUR, TOPUP_CATEGORIE));
				TOPUP_CATEGORIE = TAG_TOPUP_PAYEMENT_FACTURE;
				productsList.addAll(db.getProductsByOperatorCategory(TAG_OPERATEUR, TOPUP_CATEGORIE));
				Log.e("ProdSize", productsList.size() + "");
				db.close();
				if (productsList != null) {
					Log.e("Jy suis", "Jy suis");
					if (productsList.size() != 0) {
						for(int i=0;i<productsList.size();i++) {
							if (productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("storm") ||
									productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("arsselli") ||
									productsList.get(i).getNAME_PRODUIT().toLowerCase().endsWith("flexy")) {
								productsList.add(0, productsList.get(i));
								productsList.remove(i + 1);
								i=productsList.size();
							}
						}

						offerId.setText(String.valueOf(productsList.get(0).getID_PRODUIT()));
						offre.setVisibility(View.VISIBLE);
						if (productsList.get(0).getMONTANT() == null) {
							montant.setEnabled(true);
							montant.setText("0");
						} else {
							montant.setText(productsList.get(0).getMONTANT() + "");
							montant.setEnabled(false);
							Log.d("montant", montant.getText().toString());
						}

						String Offerings="";
						String[] parts = (productsList.get(0).getNAME_PRODUIT()).split("_");
						for(int i=3;i<parts.length;i++){
							Offerings+=" "+parts[i];
						}
						offre.setText(Offerings);
						// voucherOffre shows the whole name of the first product.
						voucherOffre.setText(productsList.get(0).getNAME_PRODUIT());
					}
				}
			}
			// Focus moves to the amount and the keyboard is shown.
			showVirturalKeyboard(montant);
		}

		if (reqCode == OFFER_REQUEST && resultCode == RESULT_OK) {
			Log.e("Here", "On Result");
			Uri selectContact = data.getData();
			productId = data.getStringExtra("offerId");
			offerId.setText(productId);
			offre.setVisibility(View.VISIBLE);
			String prod = data.getStringExtra("offerName");
			// Unless the offer name contains "gro", an InputFilterMinMax with bounds "0" and
			// "100001" is put on the amount field.
			if (!prod.toLowerCase().contains("gro")) montant.setFilters(new InputFilter[]{
					new InputFilterMinMax("0", "100001")});
			String part1 = "";
			String[] parts = prod.split("_");
			int flagPositionVoucher = 3;
			// Voucher names drop only their first part, top-up names their first three: "A_B_C_D"
			// shows as " B C D" or " D".
			if (listType.equals("voucher")) flagPositionVoucher = 1;
			for (int i = flagPositionVoucher; i < parts.length; i++) {
				part1 += " " + parts[i];
			}
			offre.setText(part1);
			voucherOffre.setText(part1);
			DatabaseHelper db = new DatabaseHelper(this);
			produit prd = db.get_Produit(Integer.valueOf(productId));
			// A stored amount of 0 means the user types the amount; any other value is written in
			// and locked.
			if (prd.getMONTANT().intValue() == 0) {
				montant.setEnabled(true);
				montant.setText("0");
			} else {
				montant.setEnabled(false);
				montant.setText(prd.getMONTANT() + "");
			}
			super.onActivityResult(reqCode, resultCode, data);
		}
	}

	/**
	 * Focuses and selects the field now, then toggles the keyboard 100 ms later from the Timer
	 * thread.
	 */
	private void showVirturalKeyboard(final EditText textFieldToFocus) {
		Timer timer = new Timer();
		textFieldToFocus.requestFocus();
		textFieldToFocus.selectAll();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager keyboard =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null)
					keyboard.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);

			}
		}, 100);
	}

	/**
	 * Same delayed keyboard toggle, without moving focus.
	 */
	private void showVirturalKeyboard2(final EditText textFieldToFocus) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager keyboard =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (keyboard != null)
					keyboard.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);

			}
		}, 100);
	}
	
	/**
	 * Refuses a full data reset while there are unprinted vouchers, printed vouchers without
	 * telecollection, unclosed commands, or top-ups in NON VALIDE, SANS REPONSE or EN COURS. Only
	 * the first non-empty check is reported. When none apply, the user confirms and AsyncReset
	 * wipes the tables.
	 */
	public void reset(final DatabaseHelper db) {
		final List<voucher> lv_not_printed = db.Get_All_voucher_note_printed_count();
		final List<voucher> lv_not_telecollected = new ArrayList<voucher>();
		List<impression_telecollecte> list = db.get_Imp_tellecolecte_list();
		final List<command_tpe>  commandList = db.getAllCommandeTpe_non_terminer();
		final List<topUp>  topupList = db.getTopupByStatu(TAG_STATUS_NONVALIDE);
		topupList.addAll(db.getTopupByStatu(TAG_STATUS_TIMEOUT));
		topupList.addAll(db.getTopupByStatu(TAG_STATUS_ENCOURS));
		for (int i = 0; i < list.size(); i++) {
			lv_not_telecollected.addAll(db.Get_Voucher_telecollect_list__By_ID_Impression(list.get(i).getID_IMPRESSION()));
		}
		db.close();
		if (lv_not_printed.size() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Il vous reste "+lv_not_printed.size()+" voucher(s) non imprimé(s)\n" + "Votre stock doit être vide pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();
				}
			});
		}

		else if (lv_not_telecollected.size() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), lv_not_telecollected.size()+" voucher(s) sans télécollecte\n"+"Vous devez faire la tellecollecte pour tous les vouchers imprimés pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();

				}
			});
		}else if (commandList.size() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), commandList.size()+" commande(s) non cloturée(s)\n"+"Vous devez colturer toutes les commandes pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();

				}
			});
		}else if (topupList.size() != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), topupList.size()+" operation(s) de topup non cloturée(s)\n"+"Vous devez les colturer pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();

				}
			});
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(TopUp.this);
			alertDialog.setTitle(" Réinitialiser les données");
			alertDialog.setMessage("Tous vos données seront perdus\n" + "Voullez vous continuer");
			alertDialog.setIcon(R.drawable.calendar_icon);
			alertDialog.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AsyncReset(db);
				}
			});
			alertDialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();
			drawerLayout.closeDrawer(Gravity.RIGHT);

		}
	}
	
	/**
	 * Deletes every row in the background, stores "reset" as 20 when DeleteAllDBRows returns "OK"
	 * and as 10 otherwise, then restarts at Splesh_screen.
	 */
	public void AsyncReset(final DatabaseHelper db) {
		class AsyncReset extends AsyncTask<String, Void, String> {
			Context context;

			public AsyncReset(Context context) {
				super();
				this.context = context;
			}

			@Override
			protected void onPreExecute() {
				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.show();
			}

			@Override
			protected String doInBackground(String... params) {

				SQLiteDatabase bd = db.getWritableDatabase();
				String reset_status = db.DeleteAllDBRows(bd);
				return reset_status;
			}

			@Override
			protected void onPostExecute(String reset_status) {
				dialogWait.dismiss();
				perfs = PreferenceManager.getDefaultSharedPreferences(context);
				editor = perfs.edit();
				if (reset_status.equals("OK")) {
					editor.putInt("reset", 20);
					editor.commit();
				} else {
					editor.putInt("reset", 10);
					editor.commit();
				}

				Intent intent = new Intent(getApplicationContext(), Splesh_screen.class);
				startActivity(intent);
				finish();
			}
		}
		AsyncReset bst = new AsyncReset(this);
		bst.execute();
	}
	
	/**
	 * Runs soldRefresh in the background behind a spinner that is dismissed when it ends.
	 */
	public void AsyncSoldRefresh(final Activity act) {
		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;

			public GetDataJSON(Context context) {
				super();
				this.context = context;
			}

			@Override
			protected void onPreExecute() {
				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.show();

			}

			@Override
			protected String doInBackground(String... params) {
				soldRefresh(act);
				return "OK";
			}

			@Override
			protected void onPostExecute(String result) {
				dialogWait.dismiss();

			}
		}
		GetDataJSON g = new GetDataJSON(act);
		g.execute();

	}
	
	/**
	 * Fetches the balance from tpe_solde_refresh for this terminal and vendor and reads "solde
	 * global" and "solde commission" from the "account" object of the first element. Both are
	 * stored in configuration row 1 with Last_connecte "0", then shown with " DA". A non-JSON
	 * reply is handled as in versementConfirmationSender, by its first character.
	 */
	public void soldRefresh(final Activity ctx) {
		DatabaseHelper db = new DatabaseHelper(ctx);
		jsonModel = new Json_Model();
		jParser = new JSONParser();
		if (!new ConnectionDetector(ctx).isConnectingToInternet(ctx)) {
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
				}
			});
		} else {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			Context cont = getApplicationContext();
			ConnectionDetector cd = new ConnectionDetector(cont);
			String adress = cd.Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, con.getDNS1(), con.getDNS2(), Utilitaire.port1, Utilitaire.port2);

			Log.e("ADRESS BINDER", "############## ADRESSE IP RESOLU EST " + adress + "  #############");

			url = adress + "/front/tpe_solde_refresh?id_TPE=" + Id_tpe + "&id_Vendor=" + Id_vendor;

			if (Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 3000)) {

				try {
					String jSt = jParser.getJSONFromUrl(url);
					soldJson = new JSONArray(jSt);
					Log.e("hhhhhhhh", soldJson.toString());
					// String.valueOf accepts the field whether the server sends it as a number or
					// as text.
					final String currentSold = String.valueOf(soldJson.getJSONObject(0).getJSONObject(TAG_ACCOUNT).get(TAG_CURRENT_SOLDE));
					final String currentCommission = String.valueOf(soldJson.getJSONObject(0).getJSONObject(TAG_ACCOUNT).get(TAG_CURRENT_COMMISSION));
					Context cnt = getApplicationContext();
					db = new DatabaseHelper(cnt);
					final configuration con = db.get_Configuration(1);
					con.setCurrentSolde(currentSold);
					con.setCurrentCommission(currentCommission);
					con.setLast_connecte("0");
					db.update_configuration_new(con);
					db.close();

					final Utilitaire utilitaire = new Utilitaire();

					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							montantTotal.setText(utilitaire.separationParMilliers(currentSold) + " DA");
							montantCommission.setText(utilitaire.separationParMilliers(currentCommission) + " DA");
						}
					});

					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ctx, "Votre nouveau solde est : "+currentSold+" DA" , Toast.LENGTH_SHORT).show();
						}
					});


				} catch (JSONException e) {
					e.printStackTrace();
					ctx.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ctx, "Erreur ,Serveur :", Toast.LENGTH_SHORT).show();
						}
					});
					String reply = jParser.getstringOFromUrl(url);
					char errorCode = reply.charAt(0);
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
						Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}
	
	public void asyncUpdateProduct(final Activity act, final int id_Vendor, final int id_Tpe) {

		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;

			public GetDataJSON(Context context) {
				super();
				this.context = context;
			}

			@Override
			protected void onPreExecute() {
				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.show();
			}

			@Override
			protected String doInBackground(String... params) {
				updateProduct(act, id_Vendor, id_Tpe);
				return "OK";
			}

			@Override
			protected void onPostExecute(String result) {
				dialogWait.dismiss();

			}
		}
		GetDataJSON g = new GetDataJSON(act);
		g.execute();
	}

	/**
	 * Replaces the local product table with the server's list and adds each operator not seen
	 * before to operators. The reply is fetched and parsed before the table is cleared, so a parse
	 * failure there leaves the old products in place; a failure inside the loop leaves only the
	 * products added so far.
	 */
	public static void updateProduct(final Activity ctx, final int id_Vendor, final int id_Tpe) {
		try {
			JSONArray products = new JSONObject(JSONParser.getJSONFromUrl(Utilitaire.host + ":" + Utilitaire.port + "/front/tpe_product_refresh?id_TPE=" + id_Tpe + "&id_Vendor=" + id_Vendor)).getJSONArray(TAG_PRODUIT);
			DatabaseHelper db = new DatabaseHelper(ctx);
			db.DeleteTableRow(DatabaseHelper.TABLE_PRODUIT);
			for (int i = 0; i < products.length(); i++) {
				JSONObject product = products.getJSONObject(i);
				db.Add_Produit(new produit(product.getInt(TAG_ID_PRODUIT), product.getString(TAG_NOM_PRODUIT), product.getInt(TAG_MONTANT), product.getString(TAG_OPERATEUR_PROD), product.getString("category")));
				if (!operators.contains(product.getString(TAG_OPERATEUR_PROD)))
					operators.add(product.getString(TAG_OPERATEUR_PROD));
			}
			db.close();
		} catch (JSONException e) {
			e.printStackTrace();
			ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, "Erreur ,Serveur :", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Asks before leaving; confirming opens LoginActivity with a status extra and then ends the
	 * process with System.exit.
	 */
	public void disconnect() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(TopUp.this);

		alertDialog.setTitle(" Quitter l'application");
		alertDialog.setMessage("Voulez vous quitter l'application ?");
		alertDialog.setIcon(R.drawable.calendar_icon);

		alertDialog.setPositiveButton("Se déconnecter", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra("conf_statut", "Configuration : OK");
				startActivity(intent);
				finish();
				System.exit(0);
			}
		});
		alertDialog.setNegativeButton("Non", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
		drawerLayout.closeDrawer(Gravity.RIGHT);
	}

	/**
	 * Lists pending deposits as "[amount d] date" in a multi-choice dialog and keeps
	 * mSelectedItems in step with the flags. VALIDER starts one asynchronous confirmation per
	 * selected index. TOUT checks every row and relabels itself AUCUNE, which unchecks them all.
	 * Removal goes through indexOf because remove with an int would remove by position, not by
	 * value.
	 */
	public void drawList(final List<Versement> versements, boolean[] checkedItems, final ArrayList mSelectedItems){
		final boolean[] checkedItem = checkedItems;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose transactions");
		final CharSequence[] transactions = new CharSequence[versements.size()];
		List<Integer> mSelectedItemsList = new ArrayList<Integer>();

		for(int i=0;i<versements.size();i++) {
			transactions[i] ="["+versements.get(i).getAmount()+"d] "+versements.get(i).getDate();
			if(this.checkedItems[i]) {
				Log.d("versement","adding "+versements.get(i).getId_trans_versement()+ " to selected trans");
				mSelectedItems.add(i);
			}
			else {
				if (mSelectedItems.contains(i)) {
					Log.d("versement","removing "+versements.get(i).getId_trans_versement()+ " from selected trans");
					mSelectedItems.remove(mSelectedItems.indexOf(i));
				}
			}

		}

		builder.setMultiChoiceItems(transactions, this.checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which,boolean isChecked) {
				if (isChecked) {

					// indexOf guards against adding the same index twice.
					if (mSelectedItems.indexOf(which) == -1) {
						mSelectedItems.add(which);
					}
				} else if (mSelectedItems.contains(which)) {
					mSelectedItems.remove(mSelectedItems.indexOf(which));
				}
			}
		});

		// The buttons get no listener here; the real ones are set in onShow, so a TOUT click
		// updates the rows without closing the dialog.
		builder.setPositiveButton("VALIDER", null);
		builder.setNegativeButton("ANNULER", null);
		builder.setNeutralButton("TOUT", null);

		dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				AlertDialog d = (AlertDialog) dialog;
				Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						for(int x=0;x<transactions.length;x++){
							if(mSelectedItems.contains(x)) {
								Log.d("versement","validating trans: "+versements.get(x).getId_trans_versement());
								asyncVersementConfirmationSender(TopUp.this, versements.get(x));
							}

						}
						dialog.dismiss();
					}
				});
				Button b1 = d.getButton(AlertDialog.BUTTON_NEGATIVE);
				b1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				final Button b2 = d.getButton(AlertDialog.BUTTON_NEUTRAL);
				b2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for(int l=0;l<transactions.length;l++){
							if(b2.getText().equals("TOUT")) {
								((AlertDialog) dialog).getListView().setItemChecked(l, true);
								Log.d("i: "+l,""+mSelectedItems.indexOf(l));
								if (mSelectedItems.indexOf(l) == -1) {
									mSelectedItems.add(l);
									checkedItem[l] = true;
								}
							}
							else {
								((AlertDialog) dialog).getListView().setItemChecked(l, false);
								if (mSelectedItems.contains(l)) {
									mSelectedItems.remove(mSelectedItems.indexOf(l));
									checkedItem[l] = false;
								}
							}
						}
						if(b2.getText().equals("TOUT")) {
							Log.d("selected : ", mSelectedItems.toString());
							b2.setText("AUCUNE");
						}
						else {
							b2.setText("TOUT");
							Log.d("selected : ", mSelectedItems.toString());
						}
						for(int k=0;k<transactions.length;k++) {
							mSelectedItems.contains(k);
						}
					}
				});
			}
		});

		dialog.show();
	}
	/**
	 * Hides the soft keyboard for the activity's window.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Runs sendVoucherOperation in the background. Before it starts, the order button, print,
	 * share and select-all are disabled and a green "in progress" banner appears. Afterwards only
	 * the order button is enabled again; print and share come back only when vouchers arrive.
	 */
	public void sendAsyncVoucherOperation( final Activity ctx, final int idUser, final int idTpe, final int idVendor, final int idProduct, final int nbVouchers) {

		class GetDataJSON extends AsyncTask<String, Void, String> {
			Context context;

			public GetDataJSON(Context context) {
				super();
				this.context = context;
			}

			@Override
			protected String doInBackground(String... params) {
				sendVoucherOperation(ctx, idUser, idTpe, idVendor, idProduct, nbVouchers);
				return "SS";
			}

			@Override
			protected void onPreExecute() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendVoucherCommand.setEnabled(false);
						checkAllVouchers.setEnabled(false);
						printVouchers.setEnabled(false);
						shareVouchers.setEnabled(false);
						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setAlpha(1.0f);
						errorLayout.setBackgroundColor(Color.GREEN);
						errorText.setTextColor(Color.parseColor("#000000"));
						errorText.setText("envoi de la commande en cours...");
					}
				});
			}

			@Override
			protected void onPostExecute(String result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendVoucherCommand.setEnabled(true);
					}
				});
			}
		}

		GetDataJSON g = new GetDataJSON(this);
		g.execute();
	}

/**
 * Orders vouchers on a background thread; the last parameter carries the voucher count, sent as
 * Nb_Voucher. The reply fills a new TpeLoadingDetails with the batch, the product and the
 * vouchers, stores the new balances, puts the batch at the front of TopUpHistory.TLDList and shows
 * the vouchers in the list.
 */
private void sendVoucherOperation( final Activity ctx, int idUser, int Id_tpe, int Id_vendor, int Id_pro, int Montant) {
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			listVouchers.clear();
			vouchersListAdapter.notifyDataSetChanged();
		}
	});
	jsonModel = new Json_Model();
	jParser = new JSONParser();
	// The deposits dialog that this may show is built on the UI thread.
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			versementValidationSignature();
		}
	});
	DatabaseHelper db = new DatabaseHelper(ctx);
	List<session> sessions = db.getAllSessions();
	String sessionToken = "";
	int idSessionInServer = 0;
	if (sessions.size() > 0) {
		sessionToken = sessions.get(0).getTOKEN();
		idSessionInServer = sessions.get(0).getIdSessionInServer();
		Log.d("*** idSession *** ", idSessionInServer + "");
	}
	Connection = new ConnectionDetector(ctx).isConnectingToInternet(ctx);
	Log.d("connection", "true"+" "+Utilitaire.host + ":" + Utilitaire.port);
	if (Connection == false) {
		serverResultMessage = "Veillez vérifier votre connexion internet SVP!";
		dialogType = -10;
		textHeader = "ECHÈC";
	}
	else {
		// Here the cap is checked before an id is made, so the counter stays at most 999 when this
		// path sends.
		if (DatabaseHelper.nbOperations >= 999) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "nombre d'opérations par session a dépassé le maximum", Toast.LENGTH_SHORT).show();
				}
			});
			Intent login = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(login);
			finish();
			return;
		}
		if (Utilitaire.isReachableByTcp(Utilitaire.host, Integer.valueOf(Utilitaire.port), 5000)) {
			topupServlet = "web_command_sender";
			// Same scheme as top-ups, but the id takes the next counter value before the
			// increment: session 42 with counter 6 gives 42007, and the counter becomes 7.
			idCmdInServer = idSessionInServer*1000+DatabaseHelper.nbOperations+1;
			DatabaseHelper.nbOperations++;
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			String adress = cd.Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, con.getDNS1(), con.getDNS2(), Utilitaire.port1, Utilitaire.port2);
			Log.d("adress binder", adress);
			com.raldario.baatli.tools.Connection conSecurise = new com.raldario.baatli.tools.Connection();
			// The query string takes the terminal and vendor ids from the fields set in onCreate,
			// while params use the arguments.
			String url = adress + "" + "/front/" + topupServlet + "?id_user=" + idUser + "&id_tpe=" + this.Id_tpe + "&id_vendor=" + this.Id_vendor + "&token=" + sessionToken;
			Log.d("!! token", "hidden");
			Map<String, String> params = new HashMap<>();
			params.put("token", sessionToken);
			params.put("id_user", "" + idUser);
			params.put("id_tpe", "" + Id_tpe);
			params.put("id_vendor", "" + Id_vendor);
			params.put("Id_Product", "" + Id_pro);
			params.put("id_cmd_tpe", "" + idCmdInServer);
			params.put("Nb_Voucher", "" + Montant);
			params.put("version", "3.1");
			params.put("appName", "b3atli");
			params.put("imei", Utilitaire.hashId(this));

			params.put("imei1", Utilitaire.getImei1(this));
			params.put("imei2", Utilitaire.getImei2(this));
			params.put("device", Utilitaire.hashId(this));
			Map<String, String> stringMap = conSecurise.sendToServer(getApplicationContext(), url, params);
			Log.d("result from server", "MSG=" + stringMap.get("MSG") + ", STATUS=" + stringMap.get("STATUS"));

			// Outcomes: MSG "OK" parses the batch; STATUS "409" asks the user to check the
			// balance; CONNEXION_ABORT asks for a later retry; NO_INTERNET or NO_SERVER reports
			// the connection; anything else is treated as an expired session.
			if (stringMap.get("MSG").equals("OK")) {
				// Filled in the try block and then handed to the UI thread, which copies it into
				// listVouchers.
				List<Voucher> vouchersPrinted = new ArrayList<Voucher>();
				try {
					JSONObject js = new JSONObject(stringMap.get("CONTENT"));
					Log.d("Vouchers", "" + js.names());
					 TLD = new TpeLoadingDetails();
					JSONObject delivery;
					JSONObject account;
					JSONArray vouchers;
					int product_amount_downloaded, product_amount_total;
					String id_transaction, date_Transaction, operator_logo, recharge_instruction;
					double solde_global, solde_commission;
					long idVoucher;
					String serialNumber, rechargeCode, expirationDate, owner, logo;
					// tag_delivery holds the batch details. The batch carries the ordered product's
					// id, and its amount, name and operator come from the local product table when
					// that product is known, with or without tag_delivery.
					if (js.has("tag_delivery")) {
						delivery = js.getJSONObject("tag_delivery");
						product_amount_downloaded = delivery.getInt("product_amount_downloaded");
						product_amount_total = delivery.getInt("product_amount_total");
						id_transaction = delivery.getString("id_transaction");
						date_Transaction =delivery.getString("date_Transaction");

						operator_logo = delivery.getString("operator_logo");
						recharge_instruction = delivery.getString("recharge_instruction");

						Log.d("delivery", "product_amount_downloaded: " + product_amount_downloaded +
								" ,product_amount_total: " + product_amount_total +
								" ,id_transaction: " + id_transaction +
								" ,date_Transaction: " + date_Transaction
								+ ", operator_logo: " + operator_logo
								+ ",recharge_instruction: " + recharge_instruction);
						TLD.setNb_voucher(product_amount_downloaded);
						// A delivered batch, as the history's "state" lists it once reloaded.
						TLD.setState("LIVRE");
						// The batch id is the second "/" part of id_transaction.
						TLD.setId_tld(extractIdTLD(id_transaction));
						TLD.setDate_trans(date_Transaction+".0");
						TLD.setLogoLink(operator_logo);
						TLD.setRecharge_instruction(recharge_instruction);
					}
					TLD.setId_product(Id_pro);
					// Looked up in the local product table; when the product is unknown, amount,
					// name and operator are left unset.
					produit prod = db.get_Produit(Id_pro);
					if(prod != null) {
						TLD.setAmount(prod.getMONTANT().intValue());
						TLD.setName_product(prod.getNAME_PRODUIT());
						TLD.setOperator(prod.getOPERATEUR());

					}
					// The new balances go into configuration row 1 and onto the screen.
					if (js.has("account")) {
						account = js.getJSONObject("account");
						solde_global = account.getDouble("solde_global");
						solde_commission = account.getDouble("solde_commission");
						con.setCurrentSolde(String.valueOf(solde_global));
						con.setCurrentCommission(String.valueOf(solde_commission));
						db.update_configuration_new(con);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Utilitaire utilitaire = new Utilitaire();
								montantTotal.setText(utilitaire.separationParMilliers(con.getCurrentSolde()));
								montantCommission.setText(utilitaire.separationParMilliers(con.getCurrentCommission()));
							}
						});

						Log.d("account", "solde_global: " + solde_global + " ,solde_commission: " + solde_commission);
					}

					if (js.has("vouchers")) {
						vouchers = js.getJSONArray("vouchers");
						for (int v = 0; v < vouchers.length(); v++) {
							JSONObject voucher = vouchers.getJSONObject(v);
							idVoucher = voucher.getLong("idVoucher");
							serialNumber = voucher.getString("serialNumber");
							rechargeCode = voucher.getString("rechargeCode");
							expirationDate = voucher.getString("expirationDate");
							owner = voucher.getString("owner");
							logo = voucher.getString("logo");
							// Each voucher is tagged with the batch id from TLD.
							vouchersPrinted.add(new Voucher(idVoucher, serialNumber, rechargeCode, expirationDate, TLD.getId_tld(), owner,logo));
							Log.d("vouchers", "idVoucher: " + idVoucher +
									" ,serialNumber: " + serialNumber +
									" ,expirationDate: " + expirationDate);
						}
						TLD.setVouchers(vouchersPrinted);
						TLD.setAlreadyGrabbed(true);
					}
					// The batch is put first in the history list whether or not the reply held
					// vouchers.
					TopUpHistory.TLDList.add(0,TLD);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Filled here, after the clear posted at the start of the request.
							listVouchers.clear();
							listVouchers.addAll(vouchersPrinted);
							if(listVouchers.size() > 0) {
								checkAllVouchers.setEnabled(true);
								printVouchers.setEnabled(true);
								shareVouchers.setEnabled(true);
							}
							vouchersListAdapter.notifyDataSetChanged();
							errorLayout.setAlpha(1.0f);
							errorLayout.setBackgroundColor(Color.GREEN);
							errorText.setTextColor(Color.parseColor("#000000"));
							errorText.setText("opération terminée!");
						}
					});

				} catch (JSONException e1) {
					e1.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							errorLayout.setVisibility(View.VISIBLE);
							errorLayout.setAlpha(1.0f);
							errorLayout.setBackgroundColor(Color.RED);
							errorText.setTextColor(Color.parseColor("#FFFFFF"));
							errorText.setText("erreur inconnue, réessayer plus tard!");
							// Shows the red banner, then hides it after the fade interval of
							// vanishView.
							vanishView(errorLayout);
						}
					});
				}
			} else if(stringMap.get("STATUS").equals("409")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setAlpha(1.0f);
						errorLayout.setBackgroundColor(Color.RED);
						errorText.setTextColor(Color.parseColor("#FFFFFF"));
						errorText.setText("veulliez vérifier votre solde!");
						vanishView(errorLayout);
					}
				});
		} else {
				if(stringMap.get("MSG").equals("CONNEXION_ABORT")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							errorLayout.setVisibility(View.VISIBLE);
							errorLayout.setAlpha(1.0f);
							errorLayout.setBackgroundColor(Color.RED);
							errorText.setTextColor(Color.parseColor("#FFFFFF"));
							errorText.setText("veulliez réessayer plus tard!");
							vanishView(errorLayout);
						}
					});
				}
				else {

					if (stringMap.get("MSG").toUpperCase().equals("NO_INTERNET") || stringMap.get("MSG").toUpperCase().equals("NO_SERVER")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								errorLayout.setVisibility(View.VISIBLE);
								errorLayout.setAlpha(1.0f);
								errorLayout.setBackgroundColor(Color.RED);
								errorText.setTextColor(Color.parseColor("#FFFFFF"));
								errorText.setText("veulliez vérifier votre connexion internet!");
								vanishView(errorLayout);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "session expirée", Toast.LENGTH_SHORT).show();
							}
						});
						Intent login = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(login);
						finish();
					}
				}
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "serveur non disponible, réessayer plus tard", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}

	/**
	 * Returns the second "/"-separated part as a long: "A/123/B" gives 123. With no "/" it returns
	 * -1, and a non-numeric part throws NumberFormatException.
	 */
	private long extractIdTLD(String s) {
		String[] transactionID =s.split("/");

		if(transactionID.length > 1) return Long.parseLong(transactionID[1]);

		return -1;

	}

	/**
	 * Animates the alpha to 1, which callers have already set, over 3000 ms, then hides the
	 * layout. The banner therefore stays fully visible for 3 seconds and then disappears.
	 */
	public void vanishView(final LinearLayout ll){
		ll.animate().alpha(1).setDuration(3000).setListener( new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation) {
				ll.setVisibility(View.GONE);
			}
		});
	}

}
