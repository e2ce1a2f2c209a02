/*
 * Runs the terminal's dashboard screen. On creation it loads configuration row 1 from the local
 * database, shows the stored balance and commission, and connects the buttons and a right-side
 * drawer menu to other screens and to background work. Balance refresh, product update and data
 * reset run in local AsyncTask classes that share the dialogWait spinner. Reset first checks the
 * database for unfinished work, then wipes it and restarts at the splash screen. Helper methods
 * download an install package over HTTP, RSA-decrypt Base64 text with a public key, delete the
 * app's files and probe a host over TCP.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Printer.Usb_Printer;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.impression_telecollecte;
import com.raldario.baatli.model.produit;
import com.raldario.baatli.parser.JSONParser;
import com.raldario.baatli.parser.Json_Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

	/**
	 * Passed to Cipher.getInstance in decrypt and to no other call here. With no mode or padding
	 * named, the provider's default RSA transformation applies.
	 */
	public static final String ALGORITHM = "RSA";
	public static final String PRIVATE_KEY_FILE = "/sdcard/private.key";
	/**
	 * Only a file name; decrypt_RC(byte[]) resolves it inside getFilesDir().
	 */
	public static final String PUBLIC_KEY_FILE = "public.key";
	DrawerLayout drawerLayout;
	private static final String TAG_PRODUIT = "products";
	private static final String TAG_MESSAGE = "advertising_message";
	/**
	 * Dialog id shared by showDialog in DownloadFileFromURL and the switch in onCreateDialog; both
	 * must use the same value for the progress bar to appear.
	 */
	public static final int progress_bar_type = 0; 
	private static final String TAG_RECHARGE_INSTRUCTION = "rechargeInstruction";
	private static final String TAG_REPONSE = "reponse";
	private static final String TAG_NOM_PRODUIT = "nameProduit";
	private static final String TAG_ID_PRODUIT = "idProduit";
	private static final String TAG_MONTANT = "cardAmount";
	/**
	 * Topup status values that reset queries; a topup in any of these three states blocks a reset.
	 */
	public static String TAG_STATUS_NONVALIDE = "NON VALIDE";
	public static String TAG_STATUS_TIMEOUT = "SANS REPONSE";
	public static String TAG_STATUS_ENCOURS = "EN COURS";
	private static final String TAG_MESSAGE_RESPONSE = "msg";
	/**
	 * Holds the last array parsed by soldRefresh; it is overwritten on every successful fetch.
	 */
	JSONArray ja;
	private static final String TAG_DISTRIBUTEUR = "DISTRIBUTOR";
	private static final String TAG_OPERATEUR = "OPERATOR";
	/**
	 * Key of the object inside the first element of the refresh response; its "solde global" and
	 * "solde commission" entries are read by soldRefresh.
	 */
	private static final String TAG_ACCOUNT = "account";
	private static final String TAG_CURRENT_SOLDE= "solde global";
	private static final String TAG_CURRENT_COMMISSION= "solde commission";
	private static final String TAG_OPERATEUR_PROD = "operator";	
	private static final String TAG_NOM_OPERATEUR = "nameOperator";
	private static final String TAG_ID_OPERATEUR = "idOperator";
	private static final String TAG_NOM_DISTRIBUTEUR = "nameDistributor";
	private static final String TAG_ID_DISTRIBUTEUR = "idDistributor";
	ListView lv2;
	ListView listView;
	public  int Nombre_pro;
	public int Id_pro;
	public int max_telecharge;
	 Usb_Printer prnt;
		 
		 
		/**
		 * Static, rebuilt at each soldRefresh and reused in its JSON error path to fetch the raw
		 * reply for the same request.
		 */
		static private String Conf_url;
		/**
		 * Copied from the configuration row in onCreate and sent both in the refresh URL and to
		 * the product update.
		 */
		public int Id_tpe;
		public int Id_vendor;
		/**
		 * Created only by onCreateDialog and updated from DownloadFileFromURL.onProgressUpdate.
		 */
		private ProgressDialog pDialog;
		private static String  SN;
		
		/**
		 * Editor for the default shared preferences; AsyncReset replaces both perfs and editor
		 * before writing the reset flag.
		 */
		SharedPreferences.Editor  editor;
		/**
		 * Set in onCreate and again by drawer item 1; the local db declared in onCreate hides it
		 * until onCreate assigns the field.
		 */
		DatabaseHelper db ;
		SharedPreferences perfs;
		/**
		 * Both balance views are filled from the database in onCreate and later from the server by
		 * soldRefresh, which reaches them through runOnUiThread.
		 */
		TextView montantTotal;
		TextView montantCommission;
		
		boolean response = false;
		 Typeface font;
		 
		/**
		 * One spinner field shared by the three async tasks: each task's onPreExecute replaces it
		 * and its onPostExecute dismisses whatever it holds at that moment.
		 */
		ProgressDialog dialogWait;
		
		 /**
		  * Loaded in onCreate; read later by the about dialog and by soldRefresh for the DNS
		  * entries, IP and port.
		  */
		 configuration con;
		 
		 @Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.dashboard_layout);
				drawerLayout=(DrawerLayout)findViewById(R.id.drawerLayout);
				
				lv2=(ListView)findViewById(R.id.drawerMenu);
				// This local helper hides the db field; configuration id 1 is treated as the
				// terminal's single settings row.
				DatabaseHelper db = new DatabaseHelper(MainActivity.this.getApplicationContext());
				con = db.get_Configuration(1);
				// Only logs the names of products in the TOPUP_RECHARGEMENT category; nothing else
				// uses the list.
				List<produit> prod = db.getProductByCategorie("TOPUP_RECHARGEMENT");
				for( int i = 0 ; i < prod.size() ; i++)
				{
					
					Log.e("Nom" , prod.get(i).getNAME_PRODUIT());
				}
				Id_tpe = con.getID_TPE();
				Id_vendor = con.getID_COMMERCANT();
				// The order of these labels matters: onItemClick maps positions 0 to 5 onto
				// refresh, reset, update, logout, about and printer choice.
				ArrayList<String> List=new ArrayList<String>();
		        List.add("Actualier le solde");
		        List.add("Réinitialiser");
		        List.add("Mise à jour");
		        List.add("Se déconnecter");
		        List.add("À propos");
		        List.add("Choix d'imprimante");
		         MenuAdapter arrayAdapter = new MenuAdapter(this,List);
		        lv2.setAdapter(arrayAdapter);
		        
		        registerForContextMenu(lv2);
		        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
						// The drawer is closed before any action so dialogs and toasts are not
						// shown behind it.
						drawerLayout.closeDrawer(Gravity.RIGHT);
						switch (position) {
						case 0 : 
							AsyncSoldRefresh(MainActivity.this);
						break;
						case 1 : 
							// A fresh helper is stored in the field and closed when reset returns.
							// The confirmation dialog can still hand this same helper to
							// AsyncReset, which asks it for a writable database again.
							MainActivity.this.db = new DatabaseHelper(getApplicationContext());
							reset(MainActivity.this.db);
							MainActivity.this.db.close();
						break;
						case 2 :
						asyncUpdateProduct(MainActivity.this,Id_vendor,Id_tpe);
						break;
						case 3 :
							disconnect();
						break;
						// Position 5 is listed before 4, but switch order has no effect. Opening
						// the printer choice screen also finishes this activity.
						case 5 :
							startActivity(new Intent(getApplicationContext(), Choice_printer.class));
							finish();
						break;
						case 4 : 
							
						  // The about dialog shows the vendor id and name, the terminal id and a
						  // fixed version string from the loaded configuration.
						  final ViewDialog vg=new ViewDialog(getApplicationContext());
						  
					        vg.CustomDialog(MainActivity.this,"À propos", "ID PDV  : " + con.getID_COMMERCANT()+ "\nNom PDV : " +  con.getName_vendor()+ "\nID TPE  : " + con.getID_TPE() + "\nVERSION : 3.1", -30);		 
						  
					        vg.setPositiveButton("OK", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									vg.dismiss();
								}
					        	
					        });
					        
					        vg.show();
							
						}
					}

		        	
		        });
		        
				// The field helper now replaces the local one and re-reads configuration row 1 to
				// fill the balance views.
				db = new DatabaseHelper(getApplicationContext());
				font = Typeface.createFromAsset(getAssets(),"DS-DIGIB.TTF");
				configuration conf = db.get_Configuration(1);
				montantTotal = (TextView) findViewById(R.id.montantTotale);
				montantCommission = (TextView) findViewById(R.id.montantCommission);
				Utilitaire U = new Utilitaire(); 
				Log.e("le solde",conf.getCurrentCommission().toString());
				// The stored balance string is grouped by thousands through Utilitaire, and the "
				// DA" suffix is added after grouping.
				montantTotal.setText(U.separationParMilliers(conf.getCurrentSolde().toString()) +" DA");
				montantTotal.setTypeface(font);
				montantCommission.setText(U.separationParMilliers(conf.getCurrentCommission().toString()) +" DA");
				montantCommission.setTypeface(font);
				
				// The printer instance is obtained once per creation through Usb_Printer's static
				// factory.
				prnt=Usb_Printer.getPrinter(MainActivity.this);
				perfs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);  
				editor = perfs.edit();
				
				font = Typeface.createFromAsset(getAssets(),"DS-DIGIB.TTF");
				
				final TextView about=(TextView)findViewById(R.id.about);
				
				// The about text opens an external page in a browser through an ACTION_VIEW
				// intent.
				about.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
		                		 Uri.parse("https://www.author.example/profile"));
		                 startActivity(browserIntent);
						
					}
					
				});
				
				Button btnCommande = (Button) findViewById(R.id.btn_Command);
				Button btn_vente = (Button) findViewById(R.id.btn_vente);
				Button btn_historique = (Button) findViewById(R.id.btn_historique);
				Button btn_talec = (Button) findViewById(R.id.btn_Stock);
				Button btn_telecollect = (Button) findViewById(R.id.btn_telecollect);
				Button  btn_stat = (Button) findViewById(R.id.btn_statistique);
				Button majProd = (Button) findViewById(R.id.majProd);
				Button btn_duplicata = (Button) findViewById(R.id.btn_duplicata);
				
				// This button starts the same background product update as drawer item 2.
				majProd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						asyncUpdateProduct(MainActivity.this,Id_vendor,Id_tpe);
					}
				});
				
				btn_talec.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The stock screen is started without finish(), so back returns here; the
						// order and telecollect buttons finish this activity.
						startActivity(new Intent(getApplicationContext(), stock_online.class));
					}
				});

				btnCommande.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), preparation.class));
						finish();
					}
				});

				btn_telecollect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						Intent i = new Intent(getApplicationContext(),telecollect.class);
						 startActivity(i);
				         
				            finish();
					}
				});
				
			db.initDistributorName();
			}
		 
		 @Override
		    public void onBackPressed() {
		        
		    	 
		      	// Back never leaves directly: it asks whether to log out, exit the process or
		      	// stay.
		      	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle(" Fermer la session");
		        builder.setMessage("Voulez vous terminer la session ?");
		        builder.setIcon(R.drawable.calendar_icon);
		        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	  // The extra tells LoginActivity that configuration is already done.
		            	  Intent i = new Intent(getApplicationContext(),LoginActivity.class);
		              i.putExtra("conf_statut", "Configuration : OK");
		            	  startActivity(i);
				          finish();
		               		}
		        });
		        builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		               finish();
		               // finish() closes the screen, then System.exit(0) ends the whole process,
		               // including any running tasks.
		               System.exit(0);
		            }
		        });
		        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		            }
		        });
		      builder.show();
		    
		    }
		 
		 
		 @Override
		    protected Dialog onCreateDialog(int id) {
		        switch (id) {
		        // Only id 0 is handled: a 0–100 horizontal bar that matches the percentages
		        // published by DownloadFileFromURL. Any other id returns null, so no dialog is
		        // shown.
		        case progress_bar_type: // we set this to 0
		        	pDialog = new ProgressDialog(this);
			        pDialog.setMessage("Downloading file. Please wait...");
			        pDialog.setIndeterminate(false);
			        pDialog.setMax(100);
			        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			        pDialog.setCancelable(true);
			        pDialog.show();
		            return pDialog;
		        default:
		            return null;
		        }
		    }
	 
		 
		 /**
		  * Empties all rows of each of the 13 listed tables through a writable handle and closes
		  * it; the tables themselves stay in place.
		  */
		 public void deleteAll() {
		        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		          	SQLiteDatabase D_base = db.getWritableDatabase();
		          	D_base.delete("voucher",null ,null);
		          	D_base.delete("voucher_rep",null ,null);
		          	D_base.delete("produit",null ,null);
		          	D_base.delete("stock_tpe",null ,null);
		          	D_base.delete("operateur",null ,null);
		          	D_base.delete("distributeur",null ,null);
		          	D_base.delete("commande_tpe",null ,null);
		          	D_base.delete("impression",null ,null);
		          	D_base.delete("user",null ,null);
		          	D_base.delete("imp_telecollect",null ,null);
		          	D_base.delete("session",null ,null);
		          	D_base.delete("affectation_cmd_tpe",null ,null);
		          	D_base.delete("configuration",null ,null);
		          	D_base.close();
		  }
		 
		 /**
		  * The app's data directory is taken as the parent of the cache directory. Every entry in
		  * it except "lib" is deleted recursively.
		  */
		 public void clearApplicationData() {
			    File cache = getCacheDir();
			    File appDir = new File(cache.getParent());
			    if(appDir.exists()){
			        String[] children = appDir.list();
			        for(String s : children){
			            if(!s.equals("lib")){
			                deleteDir(new File(appDir, s));
			                Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s +" DELETED *******************");
			            }
			        }
			    }
			}

		 /**
		  * Deletes depth-first: the children of a directory go first, then the directory itself,
		  * and a plain file is deleted directly. The first child that fails stops the walk and
		  * returns false, leaving the remaining entries in place.
		  */
		 public static boolean deleteDir(File dir) {
			    if (dir != null && dir.isDirectory()) {
			        String[] children = dir.list();
			        for (int i = 0; i < children.length; i++) {
			            boolean success = deleteDir(new File(dir, children[i]));
			            if (!success) {
			                return false;
			            }
			        }
			    }
			    // The directory is now empty so delete it
			    return dir.delete();
			}
		 
		 /**
		  * Formats the current time in the device's default locale with the pattern
		  * year-month-day, then 24-hour hours, minutes and seconds.
		  */
		 public String getDateTime() {
		        SimpleDateFormat dateFormat = new SimpleDateFormat(
		                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		        Date date = new Date();
		        return dateFormat.format(date);
		    }
		 
		 /**
		  * Decodes the embedded Base64 X.509 public key into an RSA PublicKey, Base64-decodes the
		  * input text and passes both to decrypt.
		  */
		 public String decrypt_RC(String text) throws IOException, ClassNotFoundException, NoSuchAlgorithmException, InvalidKeySpecException {
			 String publicKey =  "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKsEHORrIejtqAyytmmDq8dLKFKiawhStzWoDQJ8aujGCTB4ZNYUrYGH3KiAesXC3lFrMKw5X5D8AyYyZMGKRiECAwEAAQ==";
			 	
			 	byte[] keyBytes = Base64.decode(publicKey, 0);
		        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
		        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		        PublicKey publicKeyS = keyFactory.generatePublic(spec);
		        return decrypt(Base64.decode(text, 0), publicKeyS);
		    }
		    
		  
		    /**
		     * Decrypts with the given public key and converts the result to a String with the
		     * platform default charset. Any cipher exception is caught and only printed.
		     */
		    public String decrypt(byte[] text, PublicKey key) {
		        byte[] dectyptedText = null;
		        try {
		            // get an RSA cipher object
		            final Cipher cipher = Cipher.getInstance(ALGORITHM);
		 
		            // decrypt the text using the public key
		            cipher.init(Cipher.DECRYPT_MODE, key);
		            dectyptedText = cipher.doFinal(text);
		 
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
		 		
		        return new String(dectyptedText);
		    }


		    /**
		     * The input bytes are Base64-decoded before decryption, so they must hold Base64 text
		     * rather than raw cipher bytes. The file must contain a serialized PublicKey object,
		     * otherwise the cast throws ClassCastException.
		     */
		    public String decrypt_RC(byte [] text) throws IOException, ClassNotFoundException {

			    	// the key file is kept in the app's private files, where no other app can replace it
			    	ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(new File(getFilesDir(), PUBLIC_KEY_FILE)));
			        final PublicKey publicKey = (PublicKey) inputStream.readObject();
			        return decrypt(Base64.decode(text, 0), publicKey);
			    }
		    
		    
         /**
          * Downloads the URL's body on the calling thread, writes it to download/app.apk on
          * external storage (replacing any earlier copy), then asks the system to open it as an
          * Android package. Only IOException is caught and reported with a toast.
          */
         public void Update(String url){
        	 
        	 
         	try {
     			URL u= new URL(url);
     			HttpURLConnection c = (HttpURLConnection) u.openConnection();
     			c.setRequestMethod("GET");
     			c.setDoOutput(true);
     			c.connect();

     			
     			c.getContentLength();
     			
     			
     			String PATH =  Environment.getExternalStorageDirectory() + "/download/";
     			File file = new File(PATH);
     			file.mkdirs();
     			File outputFile = new File(file , "app.apk");
     			FileOutputStream fos = new FileOutputStream(outputFile);
     			InputStream is = c.getInputStream();
     			// Copies the body in 1 KB chunks until read returns -1 at end of stream.
     			byte[] buffer = new byte[1024];
     			int len = 0;
     			
     			while((len = is.read(buffer)) != -1){
     				fos.write(buffer,0,len);
     			}
     			fos.close();
     			is.close();

     			Intent intent = new Intent(Intent.ACTION_VIEW);	
     			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/app.apk")), "application/vnd.android.package-archive");
     			

     			startActivity(intent);
     		} 
     		
     		catch (IOException e) 
     		{
     			Toast.makeText(getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show();
     		}

		    }

		    /**
		     * Same download as Update, but run in the background with a percentage shown in the
		     * progress_bar_type dialog.
		     */
		    class DownloadFileFromURL extends AsyncTask<String, String, String> {

		    	@Override
		    	protected void onPreExecute() {
		    		super.onPreExecute();
		    		// showDialog runs onCreateDialog on first use, which creates pDialog before
		    		// any progress is published.
		    		showDialog(progress_bar_type);
		    	}

		    	@Override
		    	protected String doInBackground(String... f_url) {
		    		try {
		    			URL u= new URL(f_url[0]);
		    			HttpURLConnection c = (HttpURLConnection) u.openConnection();
		    			c.setRequestMethod("GET");
		    			c.setDoOutput(true);
		    			c.connect();

		    			// The reported content length is the denominator for the progress
		    			// percentage.
		    			int fileLength = c.getContentLength();

		    			String PATH =  Environment.getExternalStorageDirectory() + "/download/";
		    			File file = new File(PATH);
		    			file.mkdirs();
		    			File outputFile = new File(file , "app.apk");
		    			FileOutputStream fos = new FileOutputStream(outputFile);
		    			InputStream is = c.getInputStream();
		    			long total = 0;
		    			byte[] buffer = new byte[1024];
		    			int len = 0;

		    			while((len = is.read(buffer)) != -1){
		    				total+=len;
		    				// Percent is computed from the bytes received so far, for example 1024
		    				// of 2048 bytes gives 1024 * 100 / 2048 = 50. total is a long so that
		    				// total * 100 does not overflow int for large files.
		    				publishProgress("" + (int) (total * 100 / fileLength));
		    				fos.write(buffer,0,len);
		    			}
		    			fos.close();
		    			is.close();

		    			Intent intent = new Intent(Intent.ACTION_VIEW);
		    			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/app.apk")), "application/vnd.android.package-archive");
		    			// FLAG_ACTIVITY_NEW_TASK is set because the intent is started from the
		    			// worker thread.
		    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			startActivity(intent);
		    			return null;
		    		}
		    		catch (IOException e)
		    		{
		    			// The error toast is posted to the UI thread because doInBackground runs
		    			// off it.
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show();
		    				}
		    			});
		    		}
		    		return null;
		    	}

		    	@Override
		    	protected void onProgressUpdate(String... progress) {
		    		// The percentage arrives as a String and is parsed back to int for the bar.
		    		pDialog.setProgress(Integer.parseInt(progress[0]));
		    	}
		    }

		    /**
		     * Fragment containing a simple view.
		     */
		    public static class PlaceholderFragment extends Fragment {
		    	@Override
		    	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		    		View rootView = inflater.inflate(R.layout.fragment_main,
		    				container, false);
		    		return rootView;
		    	}
		    }

		   
		   JSONArray Prod;
		   JSONArray Dist;
		   JSONArray Oper;
		   JSONArray Account;
		   JSONArray Conf;
			public FileOutputStream outStream;
			public JSONObject json;
			public JSONObject jsonResponse;
			public JSONParser jParser;
			/**
			 * The log tag is the splash screen's class name, not this activity's.
			 */
			private static final String LOG = Splesh_screen.class.getName();
			boolean Connection;
			ConnectionDetector cd;
			
			
			Json_Model m;
			
			
			/**
			 * Asks for confirmation before logging out. Accepting opens LoginActivity, finishes
			 * this screen and ends the process with System.exit(0).
			 */
			public void disconnect(){
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle(" Quitter l'application");
		        builder.setMessage("Voulez vous quitter l'application ?");
		        builder.setIcon(R.drawable.calendar_icon);
		        builder.setPositiveButton("Se déconnecter", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	  Intent i = new Intent(getApplicationContext(),LoginActivity.class);
		              i.putExtra("conf_statut", "Configuration : OK");
		            	  startActivity(i);
				        finish();
				        System.exit(0);
		               		}
		        });
		        builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.cancel();
		            }
		        });
		      builder.show();
		      
		      // The drawer is closed right after the dialog is shown, without waiting for the
		      // answer.
		      drawerLayout.closeDrawer(Gravity.RIGHT);
			   
				
			}
		   
		   /**
		    * Collects four kinds of unfinished work and checks them in order: unprinted vouchers,
		    * printed vouchers not yet telecollected, unclosed terminal orders and open topups. The
		    * first non-empty one is reported in a toast and stops the reset. Only when all four
		    * are empty does it ask for confirmation and start AsyncReset.
		    */
		   public void reset(DatabaseHelper db) {
			   
			     List lv_not_printed = db.Get_All_voucher_note_printed_count();
			     List lv_not_telecollected = new ArrayList();
			     List<impression_telecollecte> list_imps = db.get_Imp_tellecolecte_list();
			     List ctpeNoTerminer = db.getAllCommandeTpe_non_terminer();
			     List top_nonvalid = db.getTopupByStatu(TAG_STATUS_NONVALIDE);
			     // The three open-status lists are merged so one count covers them; for example 2
			     // NON VALIDE, 1 SANS REPONSE and 0 EN COURS give a toast count of 3.
			     top_nonvalid.addAll(db.getTopupByStatu(TAG_STATUS_TIMEOUT));
			     top_nonvalid.addAll(db.getTopupByStatu(TAG_STATUS_ENCOURS));
			    
			     for ( int i = 0 ; i  < list_imps.size() ; i++ ) {
			    	 
			    	 // Vouchers are gathered per telecollect impression record, using its id as an
			    	 // int.
			    	 lv_not_telecollected.addAll(db.Get_Voucher_telecollect_list__By_ID_Impression(list_imps.get(i).getID_IMPRESSION().intValue()));
			     }

			    		 // The helper is closed once the queries are done; the confirmed reset
			    		 // later calls getWritableDatabase on it again.
			    		 db.close();
		    		 if (lv_not_printed.size() != 0) {
		              	runOnUiThread(new Runnable() 
		              	{   
		        	        public void run() 
		        	        {
		        	        	
		               Toast.makeText(getApplicationContext(), "Il vous reste " + lv_not_printed.size()+ " voucher(s) non imprimé(s)\n" + "Votre stock doit être vide pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();
		              	}
		              	});
		              
		            } 
		            
		            else if(lv_not_telecollected.size() != 0){
		              
		            	runOnUiThread(new Runnable() 
		              	{   
		        	        public void run() 
		        	        {
		               Toast.makeText(getApplicationContext(), lv_not_telecollected.size() + " voucher(s) sans télécollecte\n" + "Vous devez faire la tellecollecte pour tous les vouchers imprimés pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();
		               
		        	        }
		              	
		              	});
		              
		            }
		            
		            else if(ctpeNoTerminer.size() != 0){
		        
		            	runOnUiThread(new Runnable() 
		              	{   
		        	        public void run() 
		        	        {
		               Toast.makeText(getApplicationContext(), ctpeNoTerminer.size() + " commande(s) non cloturée(s)\n" + "Vous devez colturer toutes les commandes pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();
		               
		        	        }
		              	
		              	});
		            }
		            
		            else if(top_nonvalid.size() != 0){
		            	
		            	runOnUiThread(new Runnable() 
		              	{   
		        	        public void run() 
		        	        {
		               Toast.makeText(getApplicationContext(),top_nonvalid.size()+ " operation(s) de topup non cloturée(s)\n" + "Vous devez les colturer pour pouvoir éffectuer cette operation", Toast.LENGTH_LONG).show();
		               
		        	        }
		              	
		              	});
		              
		            }
		            
		    		 else{
		    		
		    			 
		    			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    		        builder.setTitle(" Réinitialiser les données");
		    		        builder.setMessage("Tous vos données seront perdus\nVoullez vous continuer");
		    		        builder.setIcon(R.drawable.calendar_icon);
		    		        builder.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
		    		            public void onClick(DialogInterface dialog, int which) {
		    		        		AsyncReset(db);
		    		               		}
		    		        });
		    		        builder.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
		    		            @Override
		    		            public void onClick(DialogInterface dialog, int which) {
		    		                dialog.cancel();
		    		            }
		    		        });
		    		      builder.show();
		    		      
		    		      // As in disconnect, the drawer is closed while the confirmation dialog
		    		      // is still open.
		    		      drawerLayout.closeDrawer(Gravity.RIGHT);
		   
		   }  
		   
		   }
		   
		   
		   /**
		    * Local task that wipes the database in the background through DeleteAllDBRows. It
		    * stores the outcome in the "reset" preference, then restarts the app at the splash
		    * screen.
		    */
		   public void AsyncReset(final DatabaseHelper db) {

				class AsyncReset extends AsyncTask<String, Void, String> {
				 Context context;

				

				public AsyncReset(Context context) {
						
						this.context=context;
					}



				@Override
				protected String doInBackground(String... arg0) {
				
				SQLiteDatabase Db = db.getWritableDatabase();
				// The helper's own result string decides the outcome; only "OK" counts as success
				// in onPostExecute.
				return db.DeleteAllDBRows(Db);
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
			
		    protected void onPostExecute(String message) {
		    	
		    	dialogWait.dismiss();
		    	perfs = PreferenceManager.getDefaultSharedPreferences(context);     
		    			editor = perfs.edit();
		    	// "OK" stores reset = 20 and any other message stores 10, committed synchronously
		    	// before the splash screen starts.
		    	if(message.equals("OK"))
		    	{
		    		editor.putInt("reset", 20);
						editor.commit();
		    	}
		    	
		    	else
		    	{
		    		editor.putInt("reset", 10);
					editor.commit();	
		    	}
		    	Intent i = new Intent(getApplicationContext(),Splesh_screen.class);
		    	startActivity(i);
		    	// This activity finishes so the splash screen becomes the only screen.
		    	finish();
		    	
		    }
		   
				}
				AsyncReset AR = new AsyncReset(MainActivity.this);
				AR.execute();
				
			} 
			
		   
		   /**
		    * Fetches the terminal's balance and commission from the server, saves them in
		    * configuration row 1 and shows them. It is meant to run off the UI thread
		    * (AsyncSoldRefresh calls it from doInBackground), so every UI change goes through
		    * ctx.runOnUiThread.
		    */
		   public void soldRefresh (Activity ctx) {

			   // SOLD REFRESH BY TPE AND VENDOR
			   
			   new DatabaseHelper(ctx);
		       m = new Json_Model();
		        jParser = new JSONParser();
				// Without an internet connection nothing is requested; only a toast is shown.
				if (new ConnectionDetector(ctx).isConnectingToInternet(ctx)){
				
					// Network access is allowed on whichever thread runs this method.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					
					
					Context mcontext = getApplicationContext();
					// The server base address is chosen by ConnectionDetector from Utilitaire's
					// two hosts and ports and the configured DNS entries.
					String host = new ConnectionDetector(mcontext).Get_adresse_binder(Utilitaire.host1,Utilitaire.host2,con.getDNS1(),con.getDNS2(),Utilitaire.port1,Utilitaire.port2);
					Log.e("ADRESS BINDER","############## ADRESSE IP RESOLU EST "+host+"  #############");
					
					// For example, host H with Id_tpe 12 and Id_vendor 34 gives
					// H/front/tpe_solde_refresh?id_TPE=12&id_Vendor=34.
					Conf_url= host+"/front/tpe_solde_refresh" + "?id_TPE="+ Id_tpe+"&id_Vendor="+Id_vendor ;
					
					Log.e(LOG, Conf_url);
					
					// Reachability is tested on the configured IP and port 1, with a 3000 ms
					// timeout, not on the resolved host. A non-numeric port makes Integer.valueOf
					// throw NumberFormatException.
					boolean isreachaple =  isReachableByTcp(con.getIp1(),Integer.valueOf(con.getPort1()),3000);
					
		          if (isreachaple ){
		        	 
		        	 try {
		        		    
		        		  	String s =  jParser.getJSONFromUrl(Conf_url);
		        	    	// The reply must be a JSON array whose first element holds the account
		        	    	// object; otherwise JSONException sends control to the error path
		        	    	// below.
		        	    	ja = new JSONArray(s);
		        	    	
		        	    	Log.e("hhhhhhhh", ja.toString());
		        	    	
		        	    	 // String.valueOf accepts the balance whether the server sent it as a
		        	    	 // number or as a string.
		        	    	 String current_sold = String.valueOf(ja.getJSONObject(0).getJSONObject(TAG_ACCOUNT).get(TAG_CURRENT_SOLDE));
		        	    	 String commission = String.valueOf(ja.getJSONObject(0).getJSONObject(TAG_ACCOUNT).get(TAG_CURRENT_COMMISSION));
		        	    	
		        	    	 Context mcontext_new = getApplicationContext();
		        	    	 DatabaseHelper	db_new = new DatabaseHelper(mcontext_new);
		        	    	configuration conf = db_new.get_Configuration(1);
		        	    	
		        	    	conf.setCurrentSolde(current_sold);
		        	    	conf.setCurrentCommission(commission);
		        	    	// The new values are saved to the database, so the next onCreate shows
		        	    	// them even without network access.
		        	    	conf.setLast_connecte("0");
		        	    	
		        	    	db_new.update_configuration_new(conf);
		        	    	db_new.close();
		        	    	
		        	    	final Utilitaire U = new Utilitaire();
		        	    	
		        	    	ctx.runOnUiThread(new Runnable() 
							{   
				        	        public void run() 
				        	        {
				        	        	// The views are updated with the grouped server values;
				        	        	// the toast that follows shows the raw balance.
				        	        	montantTotal.setText(U.separationParMilliers(current_sold)+ " DA");
				        	        	montantCommission.setText(U.separationParMilliers(commission)+ " DA");
				        	        }
							}); 
		        	    	ctx.runOnUiThread(new Runnable() 
							{   
				        	        public void run() 
				        	        {
				        	        	Toast.makeText(ctx,"Votre nouveau solde est : " + current_sold + " DA", Toast.LENGTH_SHORT).show();
				        	        }
							}); 
		        	    	
		        	    	} catch (final JSONException e1) {
		    					e1.printStackTrace();
		    					
		    					
		    					ctx.runOnUiThread(new Runnable() {
		    	                    public void run() {
		    	                    	Toast.makeText(ctx, "Erreur ,Serveur :", Toast.LENGTH_SHORT).show();
		    	                    }
		    	                });
		    					
		    					Log.e(LOG, "########################### ERREUR PARSInG JSON ########################");
		    					
		    					// After a parse failure the same URL is fetched again as plain
		    					// text to read its error code.
		    					final String s =  jParser.getstringOFromUrl(Conf_url);
		    				    	Log.e(LOG, "###########################  JSON STRING : " + s + "########################");
		    					
		    						Log.e(LOG, "###########################  Req : " + Conf_url + "########################");
		    					
		    					// the first character of the server answer is the error code
		    					char code = s.charAt(0);
		    					// Only codes '0' (unknown terminal) and '1' (bad parameter) get a
		    					// specific toast; any other reply leaves only the generic server
		    					// error toast.
		    					if (code == '0'){
		    						ctx.runOnUiThread(new Runnable() {
		    							public void run() {
		    								Toast.makeText(ctx, "Tpe inexistant", Toast.LENGTH_SHORT).show();
		    							}
		    						});
		    					}
		    					if (code == '1'){
		    						ctx.runOnUiThread(new Runnable() {
		    							public void run() {
		    								Toast.makeText(ctx, "Parametre faux", Toast.LENGTH_SHORT).show();
		    							}
		    						});
		    					}
		    					
		    					} 
		          }
		          else
		          {
		        		  // Reached when the TCP probe fails or times out.
		        		  ctx.runOnUiThread(new Runnable() 
		        				{   public void run() 
				        	        {
		        	  Toast.makeText(ctx, "Connexion au serveur impossible, veuillez vérifier vos paramètres", Toast.LENGTH_SHORT).show();
				        	        }
				              	
				              	});
		          }
		          
				}
		        else
		        {
		        	
		        	ctx.runOnUiThread(new Runnable() 
		        				{   public void run() 
				        	        {
		        	
		        Toast.makeText(ctx, "Pas de connection Internet ,Merci de vous connecter.", Toast.LENGTH_LONG).show();
		        	        }
		              	
		              	});
				}
				
		   }
		   
		   public static boolean isReachableByTcp(String host, int port, int timeout) {
		        try {
		            Socket socket = new Socket();
		            socket.connect(new InetSocketAddress(host.replaceFirst("^[a-z]+://", ""), port), timeout);
		            socket.close();
		            return true;
		        } catch (IOException e) {
		            return false;
		        }
		    }
		   
		   
		   /**
		    * Shows the shared spinner, runs soldRefresh in doInBackground and dismisses the
		    * spinner afterwards. The task always returns "OK", whatever happened during the
		    * refresh.
		    */
		   public void AsyncSoldRefresh(final Activity activity) {

				class GetDataJSON extends AsyncTask<String, Void, String> {
				 Context context;
				

				public GetDataJSON(Context context) {
						
						this.context=context;
					}



				@Override
				protected String doInBackground(String... arg0) {
					soldRefresh(activity);
				return "OK" ;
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
			
		    protected void onPostExecute(String message) {
		    	
		    	dialogWait.dismiss();
		    	
		    }
		   
				}
				GetDataJSON GDJ = new GetDataJSON(activity);
				GDJ.execute();
		   }
		   
		   /**
		    * Same spinner pattern as AsyncSoldRefresh, running the product update for the given
		    * vendor and terminal ids in the background.
		    */
		   public void asyncUpdateProduct(final Activity activity, final int id_vendor,final int id_tpe) {

				class GetDataJSON extends AsyncTask<String, Void, String> {
				 Context context;
				

				public GetDataJSON(Context context) {
						
						this.context=context;
					}



				@Override
				protected String doInBackground(String... arg0) {
					updateProduct(activity,id_vendor,id_tpe);
				return "OK" ;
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
			
		    protected void onPostExecute(String message) {
		    	
		    	dialogWait.dismiss();
		    	
		    }
		   
				}
				GetDataJSON GDJ = new GetDataJSON(activity);
				GDJ.execute();
		   }
		   
		   /**
		    * Delegates directly to TopUp.updateProduct with the same arguments; the caller decides
		    * which thread it runs on.
		    */
		   public void updateProduct(Activity act,int id_vendor,int id_tpe){
			   TopUp.updateProduct(act, id_vendor, id_tpe);
		   }
		   
		   
		 
		   @Override
		   protected void onDestroy() {   
			   
			    super.onDestroy();
				
					return;
					
			   }
		   
}
