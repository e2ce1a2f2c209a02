/*
 * Collects a contact name and up to three phone numbers from a form and stores them as a new
 * contact in the app database. The confirm handler checks, in order, the required fields, the
 * number format through isConforme, and duplicates. Only when all three pass are the numbers
 * reformatted by conformize and saved. On success the activity finishes with RESULT_OK and an
 * extra "result" of 1, which the list screen that started it checks before reloading. Cancel
 * finishes with no result set.
 */
package com.raldario.baatli;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class ContactAddActivity extends AppCompatActivity {
    public ListView lv;
    int selectedPosition;
    String selectedOfferId;
    EditText name, phone1, phone2, phone3;
    DatabaseHelper db;
    Button cancel;
    Button confirm;
    private TextView tv;
    TextView SongName;
    ArrayList<ArrayList<String>> array;
    ExpandableListView expListView;
    ContactListadapter listAdapter;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    RadioButton ck1;
    SharedPreferences.Editor editor;
    String Item;
    ArrayAdapter<String> adapteur;
    SharedPreferences perfs;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_contact);
        name = (EditText) findViewById(R.id.nomContacte);
        phone1 = (EditText) findViewById(R.id.phone1);
        phone2 = (EditText) findViewById(R.id.phone2);
        phone3 = (EditText) findViewById(R.id.phone3);
        Button back = (Button) findViewById(R.id.cancel);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button check = (Button) findViewById(R.id.done);
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The name is required and at least one number must be filled. The single |
                // evaluates both sides but gives the same outcome as ||.
                if ((name.getText().toString().equals("")) | ((phone1.getText().toString().equals("") &&
                        (phone2.getText().toString().equals("")) && (phone3.getText().toString().equals(""))))) {
                    Toast toast = Toast.makeText(ContactAddActivity.this, "Infos manquantes", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (!isConforme(phone1.getText().toString()) | !isConforme(phone2.getText().toString())
                        | (!isConforme(phone3.getText().toString()))) {
                    // Reached when any filled number fails isConforme. Empty numbers pass that
                    // check, so only the filled ones can trigger this message.
                    Toast toast = Toast.makeText(ContactAddActivity.this, "Format du numéro incorrecte", Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    db = new DatabaseHelper(ContactAddActivity.this);
                    // The name and the numbers are compared as typed, before conformize adds
                    // spaces. On a match nothing is saved and the form stays open for editing.
                    if (db.contactExists(name.getText().toString(), phone1.getText().toString(), phone2.getText().toString(), phone3.getText().toString())) {

                        Toast toast = Toast.makeText(ContactAddActivity.this, "Nom du contacte ou numéro de tel existe déja", Toast.LENGTH_SHORT);
                        toast.show();

                    } else {
                        // Id 0 is passed for the new row. The numbers are stored in spaced form,
                        // so "0612345678" is saved as "06 12 34 56 78".
                        Contacte c = new Contacte(0, name.getText().toString(), conformize(phone1.getText().toString()),
                                conformize(phone2.getText().toString()), conformize(phone3.getText().toString()));
                        db = new DatabaseHelper(ContactAddActivity.this);
                        db.AddContacte(c);
                        db.close();
                        Toast toast = Toast.makeText(ContactAddActivity.this, "Contacte enregistré", Toast.LENGTH_SHORT);
                        toast.show();
                        Intent retour = new Intent();
                        retour.putExtra("result", 1);
                        // ContactListActivity checks RESULT_OK before reloading its list.
                        setResult(RESULT_OK, retour);
                        ContactAddActivity.this.finish();
                    }
                }
            }
        });

    }

    /**
     * Returns true for an empty string so that optional number fields may stay blank. Otherwise it
     * returns true only for exactly 10 characters that start with 05, 06 or 07. For example,
     * "0612345678" passes, "061234567" fails on length and "0812345678" fails on prefix. The
     * characters after the prefix are not checked to be digits.
     */
    public boolean isConforme(String str) {
        boolean res = true;
        if (str.equals("")) {
            return res;
        }
        if (str.length() != 10) {
            res = res & false;
        }
        if (str.startsWith("05") | str.startsWith("07")) {
            res = res & true;
        } else if (str.startsWith("06")) {
            res = res & true;
        } else {
            res = res & false;
        }
        return res;
    }

    /**
     * The lookahead stops a space from being added after the final pair, so a 10-character number
     * gets four spaces and no trailing one. With an odd length the last single character is left
     * alone, so "12345" becomes "12 34 5".
     */
    public String conformize(String str) {
        if (str.equals("")) {
            return str;
        }
        // Insert a space after every pair of digits except the last one
        return str.replaceAll("..(?!$)", "$0 ");
    }

}
