package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.parser.JSONParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing a vendor, one of its products and a date range, then opening
 * etat_preparation with those choices. The vendor and product lists are fetched from the server
 * in a background task started by onCreate.
 */
public class pre_preparation_etat extends Activity {
 int DATE_DIALOG_ID = 0;
 // date variable
 int Year;
 int Month;
 int day;


	
	
	EditText mEdit , mEdit2;
	ProgressDialog mProgress;
	public String Addr;
	//parser json des donnees 
	public JSONParser jParser ;
	
	// variable json 
		JSONArray ja ;
		JSONObject jo ;
		String TAG_Under_vendor = "underVendor";
		String TAG_product_under = "product";
		JSONArray UndervendorArray = null;
		JSONObject Product_undervendorObject = null;
 String[] s ;
	 String req_listvendor = "/e_voucher_front_office/tpe_list_undervendorServlet?id_Vendor=";

	

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_preparation);

		
		 ImageButton imgbtn = (ImageButton)findViewById(R.id.imageButton1);
		 ImageButton imgbtn2 = (ImageButton)findViewById(R.id.imageButton2);
		mEdit = (EditText)findViewById(R.id.editText1);
	    mEdit2 = (EditText)findViewById(R.id.editText2);
	    Button btnGetEtat = (Button) findViewById(R.id.btn_get_etat_pre_command);
	    Spinner spinner_commercant_etat = (Spinner) findViewById(R.id.spinner_commercant_etat);
	    final Spinner spinner_produit = (Spinner) findViewById(R.id.spinner_produit_commercant_etat);
	    
		// JParser 
		jParser = new JSONParser();
		
		// json array 
		ja = new JSONArray();
	    /**Get Etat **/
	    btnGetEtat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// s is set only when the vendor spinner's listener runs on a vendor, so with the
				// blank entry (or nothing loaded) nothing is asked.
				if (s == null || spinner_produit.getSelectedItem() == null) {
					Toast.makeText(getApplicationContext(), "Merci de choisir un commerçant et un produit",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent preparation = new Intent(getApplicationContext(), etat_preparation.class );
				// s[0] is the vendor id and is sent as "Commercant". The product name is sent as
				// "Produit".
				preparation.putExtra("Commercant", s[0]);
				preparation.putExtra("Produit", spinner_produit.getSelectedItem().toString());
				preparation.putExtra("Date1", mEdit.getText().toString());
				preparation.putExtra("Date2", mEdit2.getText().toString());
        		startActivity(preparation);		
			}
		});

		
		
		
	    jParser = new JSONParser();
		
		// json array 
	    ja = new JSONArray();
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

	    
	   if (cd.isConnectingToInternet(getApplicationContext())){
		   
		   // The list is fetched in a background task; the spinner is filled, or the error
		   // shown, on the UI thread.
		   new AsyncTask<Void, Void, Void>() {
		   @Override
		   protected Void doInBackground(Void... params) {
	    	  try {
					
		             // The request below runs in this background task, so the strict-mode network
		             // check does not stop it; the policy is relaxed as before.
		             StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
					
		             
		             TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		 			// get la base 
		 	        DatabaseHelper sql = new DatabaseHelper(getApplicationContext());
		 	        // Server settings are read from configuration row 1. The merchant id from that
		 	        // row is appended to the request.
		 	        configuration con = sql.get_Configuration(1);
		 	       String ip1 = con.getIp1();
		 			String ip2 = con.getIp2();
		 			String DNS1 = con.getDNS1();
		 			String DNS2 = con.getDNS2();
		 			String Port1 = con.getPort1();
		 			String Port2 = con.getPort2();
			 	

		 			// Addr is the server base address picked from the configured IPs, DNS names
		 			// and ports. The servlet path and vendor id are appended to it.
		 			Addr = cd.Get_adresse_binder(ip1, ip2, DNS1, DNS2,Port1, Port2);
		 			
		 			
		 			sql.close();
		        	String url_alllist_product = Addr+req_listvendor+con.getID_COMMERCANT();
		   			String json = jParser.getstringOFromUrl(url_alllist_product); 
		   			
		   			Log.e("Boucle dejesonatiom ","Requete de preparationn "+Addr+req_listvendor+con.getID_COMMERCANT());
		   			try {
					jo = new JSONObject(json);
					
					Log.e("Boucle dejesonatiom ","####### 0 ####### Try Of preparation  "+JSONParser.getJSONFromUrl(Addr+req_listvendor +con.getID_COMMERCANT()));
		   			
		   			
		   			// The "product" object maps each vendor name to an array of products. The
		   			// spinner listener later looks it up with s[1].
		   			Product_undervendorObject = (JSONObject) jo.get(TAG_product_under);
					
		   			
		   			
		   			// The "underVendor" array holds objects with idVendor and nameVendor, which
		   			// loadSpinnerData turns into the vendor spinner entries.
		   			UndervendorArray = (JSONArray)jo.get(TAG_Under_vendor);
		   			
		   		
		   			Log.e("Boucle dejesonatiom ","####### 1 ####### Try Of preparation  "+UndervendorArray.toString());

		   			
					
					Log.e("Boucle dejesonatiom ","legth of preparation json  "+Product_undervendorObject.toString());
					
		   			} catch (JSONException e) {
		   			
		   				e.printStackTrace();

		   				String e1 ="";
			            
		   				Log.e("Erreur Catch json exception preparation de commande ",e1);
		   				
		   				
		   			}
	    	  } catch (Exception e) {
	    		  // Like a failed parse, this leaves UndervendorArray null, and the error dialog
	    		  // below is shown when the spinner is filled.
	    		  e.printStackTrace();
	    	  }
	    	  return null;
		   }

		   @Override
		   protected void onPostExecute(Void result) {
		   // The screen may have been left while the list was loading.
		   if (isFinishing()) return;
	    	  try {
				loadSpinnerData( spinner_commercant_etat, UndervendorArray);
				
				
				
			
					
					
					
					
					
				}

	        catch (Exception e)
	        {
	            
	            
	            
			AlertDialog alertDialog = new AlertDialog.Builder(pre_preparation_etat.this).create();
	       	 alertDialog.setTitle("Preparation de commande ");
	       	 alertDialog.setMessage("Une Erreur est survenue  , Merci de ressayer ");
	       	 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	       		 
	       		 public void onClick(DialogInterface dialog, int which) {
	       			Intent quit = new Intent(getApplicationContext(), MainActivity.class );
	         		startActivity(quit);
	       				pre_preparation_etat.this.finish();
	       				// Starts MainActivity, finishes this screen and then ends the whole
	       				// process.
	       				System.exit(0);

	       			
	       		 }
	       	 });
	       	 alertDialog.show();
	            
	            
	            
	            
	        }
		   }
		   }.execute();
	    
      }
      else{


      	 AlertDialog alertDialog = new AlertDialog.Builder(pre_preparation_etat.this).create();
      	 alertDialog.setTitle("Preparation de commande ");
      	 alertDialog.setMessage("Pas de connection internet, Merci de vous connecté.");
      	 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

      	 public void onClick(DialogInterface dialog, int which) {

      	}
      	 });
      	 alertDialog.show();


      }
		
	    
	    imgbtn2.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	     // Dialog 0 uses datePickerListener, which writes to mEdit2. That value is sent as
	     // "Date2".
	     showDialog(DATE_DIALOG_ID);
	        }
	       });


	    imgbtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        // Dialog 1 uses datePickerListener2, which writes to mEdit. That value is sent as
	        // "Date1".
	        showDialog(1);
	        }
	       });
        
	    /**Spinner Produit de commercant selon son e-commerce **/
		spinner_commercant_etat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			
				// Position 0 is the blank entry added by loadSpinnerData and falls to the default
				// branch. Cases 1 and 2 run the same steps as the non-blank part of default.
				switch (position){
				case 1:	
					/**Spinner produit selon ecommerce 1 */
					final List<String> products = new ArrayList<String>();
		    	       

					
					try {
						// Labels have the form "idVendor/nameVendor". For "12/Shop", s[0] is "12"
						// and s[1] is "Shop". Only s[1] is used as the key, so a name that
						// contains "/" would match only its first part.
						s = spinner_commercant_etat.getSelectedItem().toString().split("/");
					
						// A JSONException here, for example a vendor name missing from the product
						// object, is only logged. The product spinner then gets an empty list.
						JSONArray product_of_vendor = (JSONArray) Product_undervendorObject.get(s[1]);
					    
					    for(int i = 0 ;  i < product_of_vendor.length();i++){
				 		  
					    	JSONObject Details_product = (JSONObject)  product_of_vendor.get(i);
					    	
					    	products.add(Details_product.get("nameProduct").toString());
                            
				   		   }
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("Load product catch error", "case 1:"  );
					}
					
					  
						// Creating adapter for spinner
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(pre_preparation_etat.this,
								android.R.layout.simple_spinner_item, products);
				 
						// Drop down layout style - list view with radio button
						dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 
						// attaching data adapter to spinner
						spinner_produit.setAdapter(dataAdapter);
						Log.i("AAA", "spinner1");
					break;
				case 2:	
					/**Spinner produit selon ecommerce 2 */
					final List<String> products1 = new ArrayList<String>();
		    	    

					
					try {
						s = spinner_commercant_etat.getSelectedItem().toString().split("/");
					
						JSONArray product_of_vendor = (JSONArray) Product_undervendorObject.get(s[1]);
					    
					    for(int i = 0 ;  i < product_of_vendor.length();i++){
				 		  
					    	JSONObject Details_product = (JSONObject)  product_of_vendor.get(i);
					    	
					    	products1.add(Details_product.get("nameProduct").toString());
                            
				   		   }
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("load product catch error", "case 2:"  );
					
					}
					
					  
						// Creating adapter for spinner
						ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(pre_preparation_etat.this,
								android.R.layout.simple_spinner_item, products1);
				 
						// Drop down layout style - list view with radio button
						dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 
						// attaching data adapter to spinner
						spinner_produit.setAdapter(dataAdapter1);	
						Log.i("AAA", "spinner3");
					
					break;
				default:
					final List<String> products1soso = new ArrayList<String>();
		    	       

					 
					Log.i("AAA", "default 0");
					// The blank vendor entry gets a single empty product. That keeps
					// getSelectedItem() non-null on the product spinner; no vendor is chosen.
					if (spinner_commercant_etat.getSelectedItem().toString().equals("")) {
						products1soso.add("");						
						s = null;
						
					} else {
						try {
							s = spinner_commercant_etat.getSelectedItem().toString().split("/");
						
							JSONArray product_of_vendor = (JSONArray) Product_undervendorObject.get(s[1]);
						    
						    for(int i = 0 ;  i < product_of_vendor.length();i++){

								JSONObject Details_product = (JSONObject)  product_of_vendor.get(i);

								products1soso.add(Details_product.get("nameProduct").toString());

					   		   }
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("load product catch error", "default:"  );
						
						}
					} 
					
						// Creating adapter for spinner
						ArrayAdapter<String> dataAdapter1soso = new ArrayAdapter<String>(pre_preparation_etat.this,
								android.R.layout.simple_spinner_item, products1soso);
				 
						// Drop down layout style - list view with radio button
						dataAdapter1soso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				 
						// attaching data adapter to spinner
						spinner_produit.setAdapter(dataAdapter1soso);	
						Log.i("AAA", "spinner1");
					break;
					

				}
				

				
			}	

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
				
			});
		
		
	}
	/**Load SPINNER nom commercant **/
	private void loadSpinnerData(Spinner spinner_commercant, JSONArray commercantArray ) {
		
		List<String> lables = new ArrayList<String>();
		// The blank first entry keeps position 0 empty, so no vendor is chosen until the user
		// picks one.
		lables.add("");
		for(int i = 0 ;  i < commercantArray.length();i++){
		   JSONObject Details_ecommerce ;
		try {
			Details_ecommerce = (JSONObject)  commercantArray.get(i);
		
			lables.add(Details_ecommerce.get("idVendor") + "/"+Details_ecommerce.get("nameVendor"));
		
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Loadspinner data nom commercant ","Catch error ");
		}
		 }
	     ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, lables);
	     spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	     // attaching data adapter to spinner
	     spinner_commercant.setAdapter(spinnerAdapter);
	 }
	
	
	@Override
	 protected Dialog onCreateDialog(int id) {
	  switch (id) {
	/// Date de debut 
	  case 0:
		  
	   final Calendar c = Calendar.getInstance();
	   Year = c.get(Calendar.YEAR);
	   Month = c.get(Calendar.MONTH);
	   day = c.get(Calendar.DAY_OF_MONTH);
	   // create an instance of DatePickerDialog 
	   DatePickerDialog datePickerDialog = new DatePickerDialog(this,
	       datePickerListener, Year, Month, day);
	   return datePickerDialog;
	   
	   //Date fin 
	   case 1:
			  
		   final Calendar cd = Calendar.getInstance();
		   Year = cd.get(Calendar.YEAR);
		   Month = cd.get(Calendar.MONTH);
		   day = cd.get(Calendar.DAY_OF_MONTH);
		   // create an instance of DatePickerDialog 
		   DatePickerDialog datePickerDialog2 = new DatePickerDialog(this,
		       datePickerListener2, Year, Month, day);
		   return datePickerDialog2;

	   
	  }
	  // Any id other than 0 or 1 gets no dialog.
	  return null;
	 }
	private DatePickerDialog.OnDateSetListener datePickerListener = new 
			DatePickerDialog.OnDateSetListener() {
	 // when a date is chosen, below method will be called.
	 public void onDateSet(DatePicker view, int selectedYear,
	   int selectedMonth, int selectedDay) {
	  Year = selectedYear;
	  Month = selectedMonth;
	  day = selectedDay;
	  // the picker's month is zero-based
	  mEdit2.setText(String.valueOf(Year)+"-"+String.valueOf(Month + 1)+"-"+String.valueOf(day));
	 }
	};
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new 
			DatePickerDialog.OnDateSetListener() {
	 // when a date is chosen, below method will be called.
	 public void onDateSet(DatePicker view, int selectedYear,
	   int selectedMonth, int selectedDay) {
	  Year = selectedYear;
	  Month = selectedMonth;
	  day = selectedDay;
	  // the picker's month is zero-based
	  mEdit.setText(String.valueOf(Year)+"-"+String.valueOf(Month + 1)+"-"+String.valueOf(day));
	 }
	};


}
