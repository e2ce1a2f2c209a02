/*
 * Shows the user's contacts grouped with their phone numbers and lets the user filter them, return
 * one picked number to the calling screen, add a contact or add a phone to an existing contact,
 * and delete checked contacts and phones on the server. Lists and selections live in
 * GlobalVariables (contacts, checkedContacts, checkedPhones and the checkbox-mode flag), and
 * several views and flags are public static, so code outside this class can reach them. Server
 * work runs in local AsyncTask classes whose doInBackground calls addNewContactFunction or
 * deleteContactPhone and then posts UI updates with runOnUiThread. A successful add starts
 * GetContactsTask to reload the list.
 */
package com.raldario.baatli;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Helper.GlobalVariables;
import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.ModelsFromJson.PhoneJson;
import com.raldario.baatli.Tasks.GetContactsTask;
import com.raldario.baatli.model.session;
import com.raldario.baatli.tools.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends AppCompatActivity {

    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;
    EditText newContactPhoneNumber;
    /**
     * Selects the form's mode: true creates a new contact from the name and number fields; false
     * adds the typed number to the contact whose id is in selectedContactId, and the name
     * arguments are passed as null.
     */
    public static boolean isAddContact=true;
    /**
     * Backgrounds for the toggle button: minus_orange while the add form is shown, add_orange
     * while it is hidden.
     */
    public static Drawable minus_orange,add_orange;
    public static EditText firstName, lastName;
    public static CustomExpandableListAdapter expandableListAdapter;
    public static ExpandableListView expandableListView;
    static Button showAddContactLayoutButton;
    public static Button addContactButton;
    Button deleteSelectedContacts,searchContacts;
    public static Button refreshContactsButton;
    static LinearLayout addContactLayout;
    public static ProgressBar deleteContactsProgressBar, addContactProgressBar;
    /**
     * Sent as idContact to the add-phone endpoint when isAddContact is false.
     */
    public static int selectedContactId;
    EditText searchText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        deleteContactsProgressBar = (ProgressBar) findViewById(R.id.deleteContactsProgressBar);
        addContactProgressBar = (ProgressBar) findViewById(R.id.addContactProgressBar);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The adapter starts from GlobalVariables.contacts; the search watcher later refills
        // adapter.contacts with matching entries only.
        expandableListAdapter = new CustomExpandableListAdapter(ContactsActivity.this, GlobalVariables.contacts);
        expandableListView.setAdapter(expandableListAdapter);

        showAddContactLayoutButton = (Button) findViewById(R.id.showAddContactLayoutButton);
        addContactButton = (Button) findViewById(R.id.addContactButton);
        searchContacts = (Button) findViewById(R.id.searchContacts);

        searchContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search field. Hiding it clears the text, which fires
                // afterTextChanged with an empty query; since every string contains "", all
                // contacts come back.
                boolean willShow = (searchText.getVisibility() == View.GONE);
                searchText.setVisibility(willShow ? View.VISIBLE : View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (willShow) {
                    searchText.requestFocus();
                    imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    searchText.setText("");
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
            }
        });

        lastName = (EditText) findViewById(R.id.lastName);
        firstName = (EditText) findViewById(R.id.firstName);
        newContactPhoneNumber = (EditText) findViewById(R.id.newContactPhoneNumber);
        searchText=(EditText) findViewById(R.id.searchText);
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list on every edit. A contact whose full name contains the
                // query, ignoring case, is added with all its phones. Otherwise only the phones
                // whose number contains the query are kept, and the contact is added once.
                List<PhoneJson> tempPhones;
                ArrayList<ContactJson> tempContacts=new ArrayList<>();
                for(ContactJson contact:GlobalVariables.contacts){
                    ContactJson tempContact=null;
                    //Contact name---
                    if(contact.getFullName().toLowerCase().contains(searchText.getText().toString().toLowerCase())){
                        tempContacts.add(new ContactJson(contact));
                        continue;
                    }
                    //Phone number---
                    tempPhones=new ArrayList<>();
                    for(PhoneJson phone:contact.getPhones()){
                        if(phone.getPhoneNumber().contains(searchText.getText().toString())){
                            // Prevents a second entry when several phones of one contact match;
                            // tempContact is set only by the first matching phone.
                            if(!GlobalVariables.isContactInList(contact,tempContacts)){
                                tempContact=new ContactJson(contact);
                                tempContacts.add(tempContact);
                            }
                            tempPhones.add(phone);
                        }
                    }
                    Log.d("**** tempPhones",tempPhones.size()+", "+tempPhones.toArray()+", "+contact.getPhones().length);
                    if(tempContact!=null){
                        // Leaves only the matching phones on the new entry, e.g. query "77" keeps
                        // a phone "771234" and drops "650000".
                        tempContact.setPhones(tempPhones.toArray());
                        try{
                            // Expands that contact's group at its index in the new list so the
                            // matching numbers are visible; a failed expand is only printed and
                            // does not stop the filter.
                            expandableListView.expandGroup(tempContacts.indexOf(tempContact));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Refills the adapter's list in place before notifying, so the adapter keeps the
                // same list object.
                expandableListAdapter.contacts.clear();
                expandableListAdapter.contacts.addAll(tempContacts);
                expandableListAdapter.notifyDataSetChanged();
            }
        });
        minus_orange = getDrawable(R.drawable.minus_orange);
        add_orange = getDrawable(R.drawable.add_orange);
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In phone-only mode the name arguments are null, which makes the empty-name
                // checks in doInBackground pass them by.
                if (isAddContact){
                    addContactAsync(lastName.getText().toString(), firstName.getText().toString(),newContactPhoneNumber.getText().toString());
                }else {
                    addContactAsync(null, null,newContactPhoneNumber.getText().toString());
                }
            }
        });

        deleteSelectedContacts = (Button) findViewById(R.id.deleteSelectedContacts);
        refreshContactsButton = (Button) findViewById(R.id.refreshContactsButton);
        // The delete button stays hidden until a long click turns on checkbox mode.
        deleteSelectedContacts.setVisibility(View.GONE);
        deleteSelectedContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedContacts_phoneNumbersAsync();
            }
        });

        showAddContactLayoutButton.setOnClickListener(showHideAddContactLayout);
        addContactLayout = (LinearLayout) findViewById(R.id.addContactLayout);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Returns the picked contact's name and number to the caller.
                Intent data = new Intent();
                data.putExtra("contactName",expandableListAdapter.getGroup(groupPosition).getFullName());
                data.putExtra("contactPhone",expandableListAdapter.getChild(groupPosition,childPosition).getPhoneNumber());
                setResult(RESULT_OK,data);
                finish();
                return false;
            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View clickedView, int position, long id) {
                // A long click toggles checkbox mode. Both checked sets are cleared so each mode
                // change starts with an empty selection, and both the list and TopUp's
                // autocomplete adapter are redrawn.
                GlobalVariables.areCheckBoksShownInContacts=!GlobalVariables.areCheckBoksShownInContacts;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("++--"," ++++++++++ ");
                        GlobalVariables.checkedContacts.clear();
                        GlobalVariables.checkedPhones.clear();
                        deleteSelectedContacts.setVisibility(GlobalVariables.areCheckBoksShownInContacts?View.VISIBLE:View.GONE);
                        deleteSelectedContacts.setVisibility(GlobalVariables.areCheckBoksShownInContacts?View.VISIBLE:View.GONE);
                        expandableListAdapter.notifyDataSetChanged();
                        TopUp.contactsAutoCompleteAdapter.resetData();
                        TopUp.contactsAutoCompleteAdapter.notifyDataSetChanged();
                        expandableListView.invalidateViews();
                    }
                });
                return false;
            }
        });

        refreshContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload runs as its own task; the button is disabled here and given a
                // rotation animation while it runs.
                new GetContactsTask(ContactsActivity.this).execute();
                refreshContactsButton.setEnabled(false);
                Animation rotate;
                rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_total_roration);
                rotate.setRepeatMode(Animation.INFINITE);
                refreshContactsButton.setAnimation(rotate);
            }
        });

    }

    /**
     * Validates the form and sends the add request off the UI thread. The button turns grey in
     * onPreExecute and gets its normal color back in onPostExecute.
     */
    private void addContactAsync(final String lastNameString, final String firstNameString, final String defaultPhoneNumberString){
        class AddContactAsync extends AsyncTask<String, Void, String>{

            @Override
            protected void onPreExecute() {
                addContactButton.setBackgroundColor(getResources().getColor(R.color.lightgray));
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                addContactButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(String... params) {
                // Checks last name, then first name, then number. Only the first empty field gets
                // an error and nothing is sent. A null argument counts as valid.
                if(lastNameString!=null && lastNameString.equals("")){
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            lastName.setError("ne doit pas être vide");
                        }
                    });
                }else{
                    if(firstNameString!=null && firstNameString.equals("")){
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                firstName.setError("ne doit pas être vide");
                            }
                        });
                    }else{
                        if(defaultPhoneNumberString!=null && defaultPhoneNumberString.equals("")){
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    newContactPhoneNumber.setError("ne doit pas être vide");
                                }
                            });
                        }else{
                            // -1 tells addNewContactFunction to create a new contact; any other id
                            // adds a phone to that contact.
                            final String ret=isAddContact?addNewContactFunction(lastNameString, firstNameString, defaultPhoneNumberString,-1):addNewContactFunction(lastNameString, firstNameString, defaultPhoneNumberString,selectedContactId);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Whatever the result, the form goes back to add-contact mode
                                    // and is hidden.
                                    addContactButton.setText("Ajouter le contact");
                                    isAddContact=true;
                                    showHideAddContactLayout(false);
                                }
                            });
                            // Only "OK" reloads the contact list. Every other result, such as
                            // NO_INTERNET, NO_SERVER or CONNEXION_ABORT, shows the same toast.
                            if(ret.equals("OK")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new GetContactsTask(ContactsActivity.this).execute();
                                    }
                                });
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Veillez choisir un seul contact", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                    }
                }
                return null;
            }
        }
        AddContactAsync task=new AddContactAsync();
        task.execute();
    }

    /**
     * Returns "NO_INTERNET" when the device has no connection, and "NO_SERVER" when the host does
     * not accept a TCP connection within the 5000 timeout. Otherwise it posts the request and
     * returns the response's MSG value. idContact == -1 sends first name, last name and number to
     * contact/add; any other id sends idContact and the number to contact/phones/add.
     */
    private String addNewContactFunction(String lastName,String firstName,String phoneNumber,int idContact){
        String url="",token="";
        ConnectionDetector connection=new ConnectionDetector(getApplicationContext());
        boolean test=connection.isConnectingToInternet(getApplicationContext());
        Log.d("connection","true "+Utilitaire.host+":"+Utilitaire.port);
        if(!test){
            return "NO_INTERNET";
        }else{
            if(!Utilitaire.isReachableByTcp(Utilitaire.host,Integer.valueOf(Utilitaire.port),5000)){
                return "NO_SERVER";
            }else{
                Map<String,String> params=new HashMap<String,String>();
                if(idContact==-1){//Add Contact
                    params.put("firstName",firstName);
                    params.put("lastName",lastName);
                    params.put("phoneNumber",phoneNumber);
                    // Every request URL carries the device hash as the device query parameter.
                    url=Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/contact/add?device="+Utilitaire.hashId(ContactsActivity.this);
                }else{//Add Contact Phone
                    params.put("idContact",idContact+"");
                    params.put("phoneNumber",phoneNumber);
                    url=Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/contact/phones/add?device="+Utilitaire.hashId(ContactsActivity.this);
                }
                DatabaseHelper db=new DatabaseHelper(ContactsActivity.this);
                List<session> s=db.getAllSessions();
                // Uses the token of the first stored session; with no session an empty token is
                // sent.
                token=s.size()>0?s.get(0).getTOKEN():"";
                Map<String,String> headers=new HashMap<String, String>();
                headers.put("authorization","Bearer "+ token);
                headers.put("accept","application/json");
                headers.put("Content-Type","application/json");
                headers.put("accept-encoding","gzip, deflate");
                headers.put("accept-language","en-US,en;q=0.8");
                String ret=new Connection().sendToServer(getApplicationContext(),url,params,headers).get("MSG");
                return ret;
            }
        }
    }

    /**
     * Deletes the checked contacts first and the checked phones after them. The progress bar
     * replaces the delete button while the task runs.
     */
    private void deleteSelectedContacts_phoneNumbersAsync() {
        class DeleteContactsAsync extends AsyncTask<String, Void, String>{

            @Override
            protected void onPreExecute() {
                deleteContactsProgressBar.setVisibility(View.VISIBLE);
                deleteSelectedContacts.setVisibility(View.GONE);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                deleteContactsProgressBar.setVisibility(View.GONE);
                deleteSelectedContacts.setVisibility(View.VISIBLE);
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(String... params) {
                String ret="ERROR";
                // Deletes checked contacts one at a time and refreshes the UI after each.
                // GlobalVariables.deleteContact runs on this background thread while the adapters
                // read the same data on the UI thread. It also removes the id from checkedContacts,
                // so the loop walks a copy.
                for(int checkedContactId:new ArrayList<Integer>(GlobalVariables.checkedContacts)){
                    // true selects the contact-delete endpoint; the id goes in the URL path.
                    ret=deleteContactPhone(checkedContactId,true);
                    if(ret.equals("OK")){
                        // Removes the contact locally only when the server answered "OK"; contacts
                        // that failed stay in the list.
                        GlobalVariables.deleteContact(checkedContactId);
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            expandableListAdapter.notifyDataSetChanged();
                            TopUp.contactsAutoCompleteAdapter.resetData();
                            TopUp.contactsAutoCompleteAdapter.notifyDataSetChanged();
                            expandableListView.invalidateViews();
                        }
                    });
                }
                List<Integer> removablePhoneContactId=new ArrayList<Integer>();
                // For each phone the server deleted, the owning contact's phones are rebuilt
                // without it. For example, deleting phone 8 from phones 5, 8 and 9 leaves 5 and 9.
                // Ids are removed from checkedPhones only after this loop, because the loop walks
                // checkedPhones itself.
                for(int checkedPhoneId:GlobalVariables.checkedPhones){
                    ret=deleteContactPhone(checkedPhoneId,false);
                    if(ret.equals("OK") && GlobalVariables.checkedPhones.contains(checkedPhoneId)){
                        removablePhoneContactId.add(checkedPhoneId);
                        List<PhoneJson> initialPhone=new LinkedList<PhoneJson>();
                        for(PhoneJson phone:GlobalVariables.getContactByIdPhoneNum(checkedPhoneId).getPhones()){
                            if(checkedPhoneId!=phone.getIdPhone()){
                                initialPhone.add(phone);
                            }
                        }
                        GlobalVariables.getContactByIdPhoneNum(checkedPhoneId).setPhones(initialPhone.toArray());
                    }
                }
                for(int idPhoneToRemove:removablePhoneContactId){
                    // The Integer cast makes this remove the id as a value rather than use it as a
                    // position.
                    GlobalVariables.checkedPhones.remove((Integer)idPhoneToRemove);
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The adapter lists its own copy, so it is reloaded without the deleted contacts.
                        expandableListAdapter.resetData();
                        TopUp.contactsAutoCompleteAdapter.resetData();
                        TopUp.contactsAutoCompleteAdapter.notifyDataSetChanged();
                        expandableListView.invalidateViews();
                    }
                });
                return null;
            }

        }

        DeleteContactsAsync deleteContactAsyncTask=new DeleteContactsAsync();
        deleteContactAsyncTask.execute();
    }

    /**
     * Sends the delete request for either a contact or a single phone and returns its MSG ("OK"
     * on success).
     */
    private String deleteContactPhone(int id,boolean isContact){
        String url="";
        Map<String,String> params=new HashMap<String,String>();
        if(isContact){//Delete Contact
            // The request body is empty for deletes; only the path id and the device hash identify
            // the target.
            url=Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/contact/delete/"+id+"?device="+Utilitaire.hashId(ContactsActivity.this);
        }else{//Delete Contact Phone
            url=Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/contact/phones/delete/"+id+"?device="+Utilitaire.hashId(ContactsActivity.this);
        }
        DatabaseHelper db=new DatabaseHelper(ContactsActivity.this);
        List<session> s=db.getAllSessions();
        String token=s.size()>0?s.get(0).getTOKEN():"";
        Map<String,String> headers=new HashMap<String, String>();
        headers.put("authorization","Bearer "+ token);
        headers.put("accept","application/json");
        headers.put("Content-Type","application/json");
        headers.put("accept-encoding","gzip, deflate");
        headers.put("accept-language","en-US,en;q=0.8");
        String ret=new Connection().sendToServer(getApplicationContext(),url,params,headers).get("MSG");
        return ret;
    }

    /**
     * Opening the form resets it to add-contact mode, with enabled, empty name fields. The number
     * field keeps its text. The call then flips the form's visibility.
     */
    View.OnClickListener showHideAddContactLayout=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(addContactLayout.getVisibility()==View.GONE){
                firstName.setEnabled(true);
                lastName.setEnabled(true);
                firstName.setText("");
                lastName.setText("");
                addContactButton.setText("Ajouter le contact");
                isAddContact=true;
            }
            showHideAddContactLayout(addContactLayout.getVisibility()==View.VISIBLE?false:true);
        }
    };

    /**
     * Uses static views set in onCreate, so it can only run after onCreate. From API 21 it also
     * swaps the toggle button's icon to match the form's state.
     */
    public static void showHideAddContactLayout(boolean show){
        if(show){
            addContactLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showAddContactLayoutButton.setBackground(minus_orange);
            }
        }else{
            addContactLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showAddContactLayoutButton.setBackground(add_orange);
            }
        }
        expandableListView.invalidateViews();
    }

    @Override
    public void onBackPressed() {
        // In checkbox mode Back leaves that mode: it clears the selections, hides the delete
        // button and the form, and stays on this screen. Otherwise it closes the screen as usual.
        if(GlobalVariables.areCheckBoksShownInContacts){
            GlobalVariables.checkedContacts.clear();
            GlobalVariables.checkedPhones.clear();
            deleteSelectedContacts.setVisibility(View.GONE);
            deleteSelectedContacts.setVisibility(View.GONE);
            showHideAddContactLayout(false);
            GlobalVariables.areCheckBoksShownInContacts=false;
            expandableListAdapter.notifyDataSetChanged();
            expandableListView.invalidateViews();
        }else{
            super.onBackPressed();
        }

    }
}
