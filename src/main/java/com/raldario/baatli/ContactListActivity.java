/*
 * Shows phone numbers in an expandable list, with one group per name and its numbers as children,
 * and returns the tapped number to the caller. At start the list is filled from the device
 * contacts provider by getNumber. After ContactAddActivity reports a saved contact,
 * onActivityResult rebuilds the list from the app database with prepareListData and hands the new
 * data to the same adapter. listDataHeader and listDataChild are the shared state: both builders
 * replace them and the adapter reads them.
 */
package com.raldario.baatli;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.Contacte;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListActivity extends AppCompatActivity {
    /**
     * Used as the request code when ContactAddActivity is started and checked again in
     * onActivityResult to recognise its reply.
     */
    public  int RESULT_ADDED=1;
    public ListView lv;
    int selectedPosition;
    String selectedOfferId;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private TextView tv;
    TextView SongName;
    ArrayList<ArrayList<String>> array;
    ExpandableListView expListView;
    ContactListadapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    RadioButton ck1;
    String phoneNumber;
    SharedPreferences.Editor editor;
    String Item ;
    SharedPreferences perfs ;
    Button cancel;
    Button confirm;
    List<Contacte> cl=new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_list);

        expListView = (ExpandableListView) findViewById(R.id.contactList);

        // getNumber has to run before the adapter is built, because it creates the header list and
        // the child map that the adapter receives.
        getNumber(getContentResolver());
        listAdapter = new ContactListadapter(this, listDataHeader, listDataChild);
        expListView.setAdapter(listAdapter);
        expListView.setOnChildClickListener(    new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                Intent retour=new Intent();
                // The child is a single phone string, returned to the caller under "phone" with
                // RESULT_OK.
                String selectedItem =(String) listAdapter.getChild(groupPosition, childPosition);
                retour.putExtra("phone", selectedItem);
                setResult(RESULT_OK,retour);
                ContactListActivity.this.finish();
                return true;
            }



        });

        Button bk = (Button) findViewById(R.id.addContact);
        bk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent listContact=new Intent(ContactListActivity.this,ContactAddActivity.class);
                startActivityForResult(listContact, RESULT_ADDED);
            }
        });



    }

    /**
     * Header i is the name of contact i, and its children are that contact's non-empty numbers in
     * phone1, phone2, phone3 order. A contact with all three numbers empty gets an empty child
     * list. Two contacts with the same name give two headers but only one map entry, which holds
     * the later contact's numbers.
     */
    private void prepareListData(List<Contacte> cl){

        listDataHeader=new ArrayList<String>();
        listDataChild=new HashMap<String, List<String>>();
        for(int i=0;i<cl.size();i++){
            listDataHeader.add(cl.get(i).getContacteName());
            List<String> arrayList=new ArrayList<>();
            if(!cl.get(i).getphone1().equals(""))
                arrayList.add(cl.get(i).getphone1());
            if(!cl.get(i).getphone2().equals(""))
                arrayList.add(cl.get(i).getphone2());
            if(!cl.get(i).getphone3().equals(""))
                arrayList.add(cl.get(i).getphone3());
            listDataChild.put(listDataHeader.get(i),arrayList);

        }


    }



    protected  void onActivityResult(int requestCode, int resultCode,Intent data)
    {
        // -1 is the value of RESULT_OK, which ContactAddActivity sets only after a save, so a
        // cancelled add leaves the list unchanged. After a reload the list holds only the contacts
        // from the app database, no longer the device contacts, and the toast shows how many there
        // are.
        if(requestCode==RESULT_ADDED && resultCode==-1)
        {
            cl=new ArrayList<>();
            listDataChild=new HashMap<String, List<String>>();
            listDataHeader=new ArrayList<String>();
            DatabaseHelper db=new DatabaseHelper(this);
            cl=db.Get_all_contacte();
            db.close();
            Toast.makeText(this,cl.size()+"", Toast.LENGTH_SHORT).show();
            prepareListData(cl);
            listAdapter.setNewItems(listDataHeader,listDataChild);


        }
    }





    /**
     * Each row of the provider's phone table becomes one header with exactly one child number. A
     * name with two numbers is therefore listed twice, and because the map is keyed by name, both
     * headers show the number from the later row.
     */
    public void getNumber(ContentResolver cr){


            listDataHeader=new ArrayList<String>();
            listDataChild=new HashMap<String, List<String>>();
            Cursor cursor =cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null,null);
            while (cursor.moveToNext())
            {
                List<String> arrayList=new ArrayList<String>();
                listDataHeader.add(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                // replace swaps every occurrence of the prefix in the number, not only one at the
                // start.
                phoneNumber=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Log.e("phone", phoneNumber + "");
                // Convert the international prefix to the local form
                arrayList.add(phoneNumber.replace("+213","0"));
                listDataChild.put(listDataHeader.get(listDataHeader.size()-1),arrayList);

            }
            cursor.close();

    }





}
