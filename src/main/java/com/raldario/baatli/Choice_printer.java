/*
 * Asks the user, as soon as the screen opens, to pick one of three printer kinds from a
 * single-choice dialog, and routes on that pick. The second entry writes fixed values into setting
 * row 1 of the app database and then opens setting_activity. The other two entries open
 * MainActivity without touching the database.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.setting;

public class Choice_printer extends Activity {
    public Choice_printer() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choice);

        // The position of each label is the which value passed to onClick, so reordering this
        // array changes which choice writes to the database.
        CharSequence items[] = {"Imprimante Bluetooth", "Imprimante réseau", "Imprimante usb"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choix d'imprimante");
        // Passing -1 preselects no entry, so the listener runs only on a tap, and each tap acts at
        // once with no confirm button.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), items[which], Toast.LENGTH_SHORT).show();

                // Only index 1 is handled here; indexes 0 and 2 both fall to the else branch and
                // go to MainActivity.
                if (which == 1) {
                    setting param = new setting(1, "192.168.1.10", "IDIPOS", "1", "0");
                    DatabaseHelper db = new DatabaseHelper(getApplicationContext());

                    // If no setting row is reported, a new row with id 1 and fixed defaults is
                    // inserted. Otherwise row 1 is loaded and only var1 and var2 are reset to "1"
                    // and "0", so its other stored values are kept.
                    if (db.There_is_Setting() < 1) {

                        db.Add_Setting(param);
                        db.close();
                    } else {
                        param = db.Get_setting(1);
                        param.setVar1("1");
                        param.setVar2("0");
                        db.update_setting(param);
                        db.close();
                    }
                    Intent intent = new Intent(getApplicationContext(), setting_activity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
            }

        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.choice_printer, menu);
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
            // The settings item is consumed with no action, and every other item goes to the
            // framework.
            return true;
        }

        return super.onOptionsItemSelected(item);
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
            View rootView = inflater.inflate(R.layout.fragment_choice, container, false);
            return rootView;
        }
    }
}
