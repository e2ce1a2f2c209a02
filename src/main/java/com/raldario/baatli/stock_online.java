package com.raldario.baatli;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.stock_online_item;
import com.raldario.baatli.parser.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stock held online for the terminal configured in row 1, fetched as JSON from the
 * binder server, with filtering by operator and by text.
 */
public class stock_online extends Activity {
    ViewGroup header;
    Typeface font ;
    String  url;
    ListView  listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_online);
        DatabaseHelper  dbhelper = new DatabaseHelper(getApplicationContext());
        configuration  conf = dbhelper.get_Configuration(1);

        font = Typeface.createFromAsset(getAssets(),"DS-DIGIB.TTF");
        TextView montantTotale =(TextView) findViewById(R.id.montantTotale);
        TextView numCMD =(TextView) findViewById(R.id.montantCommission);
        Utilitaire  tools = new Utilitaire();
        // Appliquer la police d'ecran
        montantTotale.setTypeface(font);
        numCMD.setTypeface(font);
        listview = (ListView)findViewById(R.id.listView_online_st);
        header = (ViewGroup)findViewById(R.id.layout_header);
        // The download runs off the UI thread; the list, search field and spinner are only wired
        // once it finishes, so filtering always works on a loaded list.
        new Loading().execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.stock_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // methode  pour  le remplissage du  spinner dans  les  paramettres
    private void loadSpinnerData(Spinner  spinner) {
        // loading  spinner objet base de  donnees
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());

        // loading spinner
        List<String> lables = db.getAllOperateur();
        // fermeture de la connexion
        db.close();

        // ajout  de  tous
        lables.add(0, "Tous");

        // Création d'une  l'adapter  (data  pour  le  spinner)
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner, lables);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }
    /**
     * Shows the header only while the list is scrolled fully to the top, and hides it (with the
     * soft keyboard) once the user scrolls into the middle of the list.
     */
    public AbsListView.OnScrollListener onScrollListener() {

        return new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Check if the first item is already reached to top.
                if (firstVisibleItem == 0) {
                    // getChildAt counts visible children, so index 0 is the row on screen at the
                    // top; with no child yet, topY stays 0 and the header is shown.
                    View firstChild = listview.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }

                    // A partly scrolled first row has a negative top, so the header stays hidden
                    // until the row is exactly aligned.
                    if (topY == 0) {
                        setViewStatus(header, View.VISIBLE);
                    }
                } else {
                    int lastItem = firstVisibleItem + visibleItemCount;

                    if (lastItem == totalItemCount) {
                        View lastChild = listview.getChildAt(totalItemCount - 1);
                        int bottomY = 0;
                        if (lastChild != null) {
                            bottomY = lastChild.getTop();
                        }
                    } else if (totalItemCount - visibleItemCount > firstVisibleItem) {
                        // User scrolled through the list.
                        hideKeyboard(view);
                        setViewStatus(header, View.GONE);
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }
        };
    }

    // methode  pour  cacher  le clavier logiciel
    private  void hideKeyboard (View  view){
        InputMethodManager  inputMethodManager =(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private void setViewStatus(ViewGroup view, int status) {
        view.setVisibility(status);
    }
    /**
     * Shows a progress dialog, downloads the stock array in the background, then fills the list
     * and attaches the search handlers on the UI thread.
     */
    private class Loading extends AsyncTask<String, JSONArray, JSONArray> {
        public  List<stock_online_item>  list_product  ;
        ProgressDialog dialog = new ProgressDialog(stock_online.this);

        public JSONParser jParser ;
        public JSONArray ja = new JSONArray();
        JSONArray jaa;
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            jParser = new JSONParser();
            // Reset here so a failed parse in doInBackground returns an empty array and the screen
            // shows an empty list rather than stale data.
            ja = new JSONArray();
        }
        @Override
        protected JSONArray doInBackground(String... params) {
            StringBuffer buffer = new StringBuffer();
            String id_tpe;
            // Désactivation du  threadpolicy pour  la connection
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // Lifts the thread policy so network calls are not rejected on this thread.
            StrictMode.setThreadPolicy(policy);
            // recuperation  infos  du  device
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // open DB
            DatabaseHelper  db = new DatabaseHelper(getApplicationContext());
            configuration conf = db.get_Configuration(1);
            // recuperation  de  tpe
            id_tpe = String.valueOf(conf.getID_TPE());
            // close DB
            db.close();
            // initialisation de  list ==> cest la  source de  donne qui vas alimenter la  liste des produit
            list_product = new ArrayList<stock_online_item>();
            // recuperation  address  valide de  binder
            DatabaseHelper bdd = new DatabaseHelper(getApplicationContext());
            configuration config = bdd.get_Configuration(1);
            ConnectionDetector detect = new ConnectionDetector(getApplicationContext());
            // The reachable binder address is picked from the two IPs, two DNS names and two ports
            // stored in configuration row 1.
            String adresse = detect.Get_adresse_binder(config.getIp1(), config.getIp2(), config.getDNS1(), config.getDNS2(), config.getPort1(), config.getPort2());
            // Fermeteure de la connection
            bdd.close();
            // The terminal id from the configuration is sent as the id_TPE query parameter; the
            // response must be a JSON array.
            url = adresse + "/e_voucher_front_office/tpe_online_stock?id_TPE=" + id_tpe; //  creation  de  l url de  connection
            // recuperation   du  json file
            try {
                String   strJ = jParser.getJSONFromUrl(url);
                // If the text is not a JSON array, the exception leaves ja as the empty array set
                // in onPreExecute.
                ja = new JSONArray(strJ);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ja;
        }
        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            JSONObject j = null;
            try {
                // Reads the ja field; it holds the same array that doInBackground returned as
                // result.
                for (int i = 0; i < ja.length(); i++) {
                    j = ja.getJSONObject(i);
                    // recuperation  des  donnees de  string  ==> json
                    String qt = j.getString("amountPCT");
                    String name = j.getString("namePCT");
                    // instanciation de  produit list
                    stock_online_item product_item = new stock_online_item(name,qt);
                    Log.e("Stock_Online","############## Boucle Stock_online  produit name : "+  name+"   Quantite : "+ qt  +"#############");

                    list_product.add(product_item); // ajout  le produit a  la  liste
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Definition  de  l'  adapter et  affichage de  la liste des  produit
            stock_online_adapter s_adapter = new stock_online_adapter(getApplicationContext(),list_product);
            listview.setAdapter(s_adapter);
            // The scroll listener is set after the adapter so header hiding applies to the filled
            // list.
            listview.setOnScrollListener(onScrollListener());

            //Fermeture de dialog
            dialog.dismiss();

            // Methode de recherche dans la liste des  produit
            final Utilitaire  tools = new Utilitaire();
            final EditText search = (EditText) findViewById(R.id.searchEdit);
            final Spinner spinner  =(Spinner)findViewById(R.id.searchSpin);
            // The spinner lists every operator from the database with "Tous" inserted first as the
            // default choice.
            loadSpinnerData(spinner);
            // appliquer le TextWatcher sur  l'  objet editext
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // recupere  la  valeur  selectionnee dans le spinner
                    String operateur = spinner.getSelectedItem().toString() ;
                    // recuperation  de  l'objet  edittext
                    String recherche = search.getText().toString();
                    // pre-recherche dans la  liste
                    List<stock_online_item> searchRes = tools.resultSearchSpinnerOnline(list_product,operateur);
                    // recherche  dans la liste finale
                   List<stock_online_item>searchResult = tools.resultSearchOnline(searchRes,recherche);
                    //Definition  de la nouvelle  source de donnees
                    stock_online_adapter cadapter = new stock_online_adapter(getApplicationContext(),
                            searchResult);
                    listview.setAdapter(cadapter);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            // Repeats the same two-step filter when the operator changes, so the text already
            // typed is kept.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // recupere  la  valeur  selectionnee dans le spinner
                    String operateur = spinner.getSelectedItem().toString() ;
                    // recuperation  de  l'objet  edittext
                    String recherche = search.getText().toString();
                    // pre-recherche dans la  liste
                    List<stock_online_item> searchRes = tools.resultSearchSpinnerOnline(list_product,operateur);
                    // recherche  dans la liste finale
                    List<stock_online_item>searchResult = tools.resultSearchOnline(searchRes,recherche);
                    //Definition  de la nouvelle  source de donnees
                    stock_online_adapter cadapter = new stock_online_adapter(getApplicationContext(),
                            searchResult);
                    listview.setAdapter(cadapter);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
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
                View rootView = inflater.inflate(R.layout.fragment_st_online, container, false);
                return rootView;
            }
        }
    }
