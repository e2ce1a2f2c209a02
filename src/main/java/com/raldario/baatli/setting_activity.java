/*
 * Lets the user set the network address and model of a printer. The address field is prefilled
 * from stored setting row 1, or from a default when no row exists. Both the test and save buttons
 * call conTest, which points the socket manager at the entered address and waits for its connect
 * thread to end before reading its state. Save writes or updates row 1 only when that connection
 * succeeds, while test only records the result in set and checked. PrintfData sends bytes through
 * the same manager and reports its state the same way.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.setting;

import java.util.ArrayList;
import java.util.List;

public class setting_activity extends Activity {
	EditText Ipaddress;
	Socketmanager SockManager;
	setting set;
	Boolean checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);
		final Spinner sp = (Spinner) findViewById(R.id.spinner_imp);
		Button sav = (Button) findViewById(R.id.btn_sauvgarde);
		Button test = (Button) findViewById(R.id.btn_test);
		Ipaddress = (EditText) findViewById(R.id.input_ip_imp);
		SockManager = new Socketmanager(this);
		DatabaseHelper db1 = new DatabaseHelper(this.getApplicationContext());
		// There_is_Setting below 1 means no row is stored yet, so a default address is shown;
		// otherwise row 1's address is shown.
		if (db1.There_is_Setting() < 1) {

			Ipaddress.setText("192.168.1.10");

		} else {

			setting set2 = db1.Get_setting(1);
			Ipaddress.setText(set2.getIpadresse());
			db1.close();

		}

		sav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String s = Ipaddress.getText().toString();
				Log.e("Button sauvgarde", "------------------------- IP Adresse : "
						+ s + " ----------");
				// Saving requires a successful connection to the entered address; on failure
				// nothing is written and a toast asks the user to check the printer.
				if (conTest(s)) {

					DatabaseHelper db = new DatabaseHelper(
							getApplicationContext());
					// Both branches leave row 1 holding the entered address, the chosen model and
					// the fixed values "0" and "1"; the insert is used only when no row exists
					// yet.
					if (db.There_is_Setting() < 1) {
						db.Add_Setting(new setting(1, s, sp.getSelectedItem().toString(), "0", "1"));
						db.close();
					} else {
						setting set_up = db.Get_setting(1);
						set_up.setIpadresse(Ipaddress.getText().toString());
						set_up.setNameprinter(sp.getSelectedItem().toString());
						set_up.setVar1("0");
						set_up.setVar2("1");
						db.update_setting(set_up);
						db.close();
					}
				} else {

					Toast.makeText(
							getApplicationContext(),
							"Merci de verifier la disponibilité de l'imprimante ou bien adressage de cette derniere  ",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		test.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String s = Ipaddress.getText().toString();
				// An empty field is refused before any connection attempt, and each outcome sets
				// checked to match.
				if (!s.isEmpty()) {
					if (conTest(s)) {
						set = new setting(1, s, sp.getSelectedItem().toString(), "0", "1");

						Toast.makeText(getApplicationContext(),
								"Connecté a " + s + " :) ", Toast.LENGTH_SHORT)
								.show();

						checked = true;

					} else {
						Toast.makeText(
								getApplicationContext(),
								"Erreur de connexion Merci de verifier @ip ou l'adressage de votre connection ",
								Toast.LENGTH_SHORT).show();
						checked = false;
					}
				} else {

					Toast.makeText(getApplicationContext(),
							"Merci d'introduire une adresse IP   ",
							Toast.LENGTH_SHORT).show();
					checked = false;
				}

			}
		});

		// Same view as sp, found by the same id, so the handlers above read the model chosen from
		// this list. The adapter is set before onCreate returns, so it is in place before any
		// click is handled.
		Spinner spinner = (Spinner) findViewById(R.id.spinner_imp);

		List<String> list = new ArrayList<String>();
		list.add("IDIPOS AB-88H");
		list.add("Citizen");
		list.add("Star");

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// PRINT_________________________________________________________
	public boolean conTest(String mstrIp) {
		// Blocks the calling thread (here the UI thread, from the click handlers) until the
		// connect thread ends; the result is whatever state the manager holds at that point.
		boolean mbState = false;
		// mPort is static, so this port applies to every Socketmanager, not only to SockManager.
		Socketmanager.mPort = 9100;
		SockManager.mstrIp = mstrIp;
		// the state is read once the connect has ended (it gives up after its timeout)
		Thread connect = SockManager.threadconnect();
		try {
			// If the wait is interrupted, the state is read at once and may not reflect this
			// attempt.
			connect.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mbState = SockManager.getIstate();

		if (mbState) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Writes data through the socket manager and reports its state once the write has
	 * ended, as conTest does for the connection.
	 */
	public boolean PrintfData(byte[] data) {
		boolean mbState = true;
		Thread write = SockManager.threadconnectwrite(data);
		try {
			write.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mbState = SockManager.getIstate();

		if (mbState) {
			return true;
		} else {
			return false;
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
			View rootView = inflater.inflate(R.layout.fragment_setting,
					container, false);
			return rootView;
		}
	}

}
