/*
 * Finds a USB interface of the printer class among the attached devices, opens and claims it
 * through the Android USB host API, and sends bytes to an OUT endpoint by bulk transfer. It can
 * also append the same bytes to a file on external storage. One shared instance from getPrinter
 * keeps the device, interface, endpoint and connection between calls. Connect picks the device and
 * interface, setupPrinter then chooses the endpoint and opens the connection, and only after that
 * can Print, Printf or PrintComand send data. diagnoseConnect and diagnosePrinter walk the same
 * steps with an alert at each one, and ask for USB permission, whose answer reaches a static
 * broadcast receiver.
 */
package com.raldario.baatli.Printer;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

public class Usb_Printer {
	private String LOG_TAG = "SSS.Printer";

	/**
	 * One action string names both the PendingIntent's broadcast and the IntentFilter, so the
	 * permission answer is delivered to mUsbReceiver.
	 */
	private static final String ACTION_USB_PERMISSION = "com.soulsoft.e_voucher.USB_PERMISSION";

	/**
	 * Static, so it is shared by every caller. setupPrinter sets it true only after a successful
	 * claim, and sets it false when the open or the claim fails.
	 */
	public static boolean printerIsConnected = false;
	/**
	 * Set true once diagnoseConnect registers the receiver; nothing in this class resets it.
	 */
	public static boolean registred = false;

	HashMap<String, UsbDevice> deviceList;

	UsbManager usbManager;

	PendingIntent mPermissionIntent;

	RandomAccessFile printerFile;

	UsbInterface interfacePrinter;

	UsbDeviceConnection connectionPrinter;

	private static Usb_Printer printerobj;

	UsbDevice devicePrinter;

	/**
	 * Filled by setupPrinter or diagnosePrinter. While it is null, Print and PrintComand return
	 * false instead of sending.
	 */
	UsbEndpoint endpointPrinter = null;

	String printerFileName;

	ProgressDialog dialogWait;

	/**
	 * Static context used for every toast, dialog and system-service lookup, so it must be set
	 * before those run.
	 */
	private static Context context;

	/**
	 * Both are on by default. With bPrintToPrinter off, Print and PrintComand return true right
	 * after the file write, and no USB setup is needed.
	 */
	public boolean bPrintToFile = true;
	public boolean bPrintToPrinter = true;
	/**
	 * Only diagnosePrinter and its "Yes" button change this flag.
	 */
	private boolean isPrintingSuccessful = false;

	private Usb_Printer() {
	}

	/**
	 * Lazily creates the single instance. A non-null argument replaces the stored context, even
	 * when the instance already exists. A null argument keeps the context from an earlier call, so
	 * the first call needs a real context.
	 */
	public static Usb_Printer getPrinter(Context c) {
		if (c != null) {
			context = c;
		}

		if (printerobj == null)
			printerobj = new Usb_Printer();
		return printerobj;
	}

	public boolean SetPrinterFileName(String fileName) {
		try {
			// An empty name returns false before storage is touched.
			if (fileName.isEmpty()) {
				return false;
			}

			File dirExists = new File(Environment.getExternalStorageDirectory(),
					"/SSStech/");
			if (dirExists.exists() == false) {
				Log.i(LOG_TAG, "Creating Folder SSStech on SD card");
				// mkdir creates only this one directory. Its result is not checked: if it fails,
				// the RandomAccessFile open below throws and the method returns false.
				dirExists.mkdir();
			}

			printerFileName = String.format("%s/SSStech/%s",
					Environment.getExternalStorageDirectory(), fileName);
			Log.i(LOG_TAG,
					String.format("Printer output file name %s", printerFileName));

			// "rw" creates the file when it is absent and keeps existing content.
			printerFile = new RandomAccessFile(printerFileName, "rw");

			// Moves to the end so later writes append. For example, with a 120-byte file the next
			// write starts at offset 120 rather than overwriting from 0.
			printerFile.seek(printerFile.length());

			return true;
		} catch (Exception E) {
			Log.e(fileName, E.getMessage());
			return false;
		}
	}

	/**
	 * Sends raw bytes, following the same path as Print and adding toasts. The file write comes
	 * first, so the file gets the data even when the USB send later fails. An I/O error from the
	 * write propagates to the caller.
	 */
	public boolean PrintComand(byte[] data) throws Throwable {
		if (bPrintToFile == true && printerFile != null) {
			printerFile.write(data);
			// Forces the bytes to storage after each call, so the file keeps them even if the
			// process dies.
			printerFile.getFD().sync();
		}

		if (bPrintToPrinter == false) {
			return true;
		}

		if (endpointPrinter == null) {
			Log.e(LOG_TAG, "Out printer endpoint could not be found");
			Toast.makeText(context, "Out printer endpoint could not be found",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		try {

			// Needs the connection opened by setupPrinter. bulkTransfer waits at most 2000 ms and
			// returns the byte count, or a negative value on failure. A negative value is turned
			// into an exception that the catch below logs and rethrows.
			int sentBytes = connectionPrinter.bulkTransfer(endpointPrinter, data,
					data.length, 2000);
			if (sentBytes < 0) {
				Log.e(LOG_TAG, "# Sendng data to printer failed");
				Toast.makeText(context, "# Sendng data to printer failed",
						Toast.LENGTH_SHORT).show();
				throw new Exception("Failed to send data to printer...");
			}
			Log.i(LOG_TAG,
					String.format("=>Printed %d bytes  ", sentBytes));

			// Releases the claimed interface after each successful send.
			connectionPrinter.releaseInterface(interfacePrinter);

			return true;
		} catch (Exception E) {
			Log.e(LOG_TAG, String.format("Printing failed %s",
					E.getMessage() == null ? "" : E.getMessage()));
			Toast.makeText(context, "Printing failed %s", Toast.LENGTH_SHORT).show();
			// Rethrows the same exception, so the caller sees the failure after it has been logged
			// and toasted.
			throw E;
		}

	}

	/**
	 * Depends on devicePrinter and interfacePrinter left by Connect. It picks the interface's
	 * first OUT endpoint, opens the device with up to three tries 1 s apart, claims the interface,
	 * then sends a zero-length bulk transfer whose result is only logged and toasted.
	 */
	public void setupPrinter() throws Exception {
		byte[] mBytes;
		int sentBytes = 0;

		int iEndpointCount = interfacePrinter.getEndpointCount();

		/* Look for USB Out Endpoint */
		for (int i = 0; i < iEndpointCount; i++) {
			endpointPrinter = interfacePrinter.getEndpoint(i);

			if (endpointPrinter != null) {
				Log.e("endpointPrinter", "endpointPrinter");
				if (endpointPrinter.getDirection() == UsbConstants.USB_DIR_OUT) {
					// We got out end point save it
					Log.i(LOG_TAG, String.format("Found USB OUT end point %d", i));
					break;
				}
			}

		}

		int retryCount = 0;
		// A null open or a missing permission throws only on the third try, when retryCount is 2.
		// Earlier failures just wait one second.
		for (retryCount = 0; retryCount < 3; retryCount++) {
			if (usbManager.hasPermission(devicePrinter)) {

				connectionPrinter = usbManager.openDevice(devicePrinter);

				if (connectionPrinter == null) {
					printerIsConnected = false;
					Toast.makeText(context, "Open device failed", Toast.LENGTH_SHORT)
							.show();
					Log.i(LOG_TAG, String.format("Open device connection failed...%d",
							retryCount));

					if (retryCount == 2) {
						throw new Exception("Failed to open USB device connection");
					}
				}

			}else
			{
				Log.e("Hola", "esta");
				Log.e("Hola", "buena");
				// Without permission no connection is opened: the last try fails like a failed open.
				if (retryCount == 2) {
					throw new Exception("USB permission not granted");
				}
			}
			SystemClock.sleep(1000);
		}

		// Reached only when the last try had permission and opened a connection.
		if (connectionPrinter.claimInterface(interfacePrinter, false) != true) {
			Toast.makeText(context, "Failed to claim interface", Toast.LENGTH_SHORT)
					.show();
			printerIsConnected = false;
			Log.e(LOG_TAG, "Claim interface failed ");
			throw new Exception("USB claim interface failed");
		}
		printerIsConnected = true;
		Log.i(LOG_TAG, "Claim interface Successful ");

		// We claimed interface now print some data

		Log.i(LOG_TAG, "Printer ready for printing...");

		try {
			mBytes = "".getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, String.format("Only english is supported %s",
					e.getMessage() != null ? e.getMessage() : ""));
			return;
		}

		// Because the payload is empty, no characters reach the printer. A negative result here is
		// reported but does not throw.
		sentBytes = connectionPrinter.bulkTransfer(endpointPrinter, mBytes,
				mBytes.length, 2000);

		if (sentBytes < 0) {
			Toast.makeText(context, "Printing failed", Toast.LENGTH_SHORT).show();
			Log.e(LOG_TAG, "Bulk transfer failed");
		} else {
			Log.i(LOG_TAG, String.format("%d bytes transffered ", sentBytes));
		}
		connectionPrinter.releaseInterface(interfacePrinter);
	}

	public boolean isReady() {
		// Returns true without looking at any connection state.
		return true;
	}

	/**
	 * Returns false when no device is attached, throws when no device has a printer-class
	 * interface, and otherwise returns true. In the true case devicePrinter and interfacePrinter
	 * are left on the first match for setupPrinter. No permission is requested here.
	 */
	public boolean Connect() throws Exception {
		Log.i(LOG_TAG, "starting usb ...");

		if (usbManager == null) {
			usbManager = (UsbManager) context
					.getSystemService(Context.USB_SERVICE);
		}

		// The map is keyed by device name, so the order of iteration is that of the HashMap, not
		// the order of attachment.
		deviceList = usbManager.getDeviceList();

		if (deviceList.values().size() <= 0) {
			Log.i(LOG_TAG, "No usb device found");
			Toast.makeText(context, "No USB device found", Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		// Search through list of devices to find printer
		while (deviceIterator.hasNext()) {

			devicePrinter = deviceIterator.next();

			int iCount = devicePrinter.getInterfaceCount();

			// Search for printer interface...
			int count;
			for (count = 0; count < iCount; count++) {

				interfacePrinter = devicePrinter.getInterface(count);

				if (interfacePrinter.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
					Log.i(LOG_TAG, "Printer Found!");
					break;
				}

			}

			// Count only equals iCount when the inner loop ran to the end without a break, which
			// means this device has no printer interface: the search goes on with the next device
			// and fails only when none is left.
			if (count < iCount) {
				break;
			}
			if (!deviceIterator.hasNext()) {
				Log.e(LOG_TAG, "Printer NOT found");
				throw new Exception("Printer NOT found");
			}
		}
		return true;
	}

	public boolean Printf(String formatString, Object... arguments)
			throws Throwable {
		// Formats with the default locale before encoding. For example, Printf("%d items", 3)
		// sends "3 items".
		String text = String.format(formatString, arguments);
		return Print(text);
	}

	public boolean Print(String msg) throws Throwable {
		byte[] mBytes;

		try {
			// US-ASCII is a charset every Java platform must support. Characters outside it are
			// replaced by '?', so "café" goes out as "caf?".
			mBytes = msg.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, String.format("Only english is supported %s",
					e.getMessage() != null ? e.getMessage() : ""));
			return false;
		}

		if (bPrintToFile == true && printerFile != null) {
			printerFile.write(mBytes);
			printerFile.getFD().sync();
		}

		if (bPrintToPrinter == false) {
			return true;
		}

		// Unlike PrintComand, this returns false without a toast.
		if (endpointPrinter == null) {
			Log.e(LOG_TAG, "Out printer endpoint could not be found");
			return false;
		}

		try {

			int sentBytes = connectionPrinter.bulkTransfer(endpointPrinter, mBytes,
					mBytes.length, 2000);
			if (sentBytes < 0) {
				Log.e(LOG_TAG, "# Sendng data to printer failed");
				throw new Exception("Failed to send data to printer...");
			}
			Log.i(LOG_TAG,
					String.format("=>Printed %d bytes  ", sentBytes));


			connectionPrinter.releaseInterface(interfacePrinter);

			return true;
		} catch (Exception E) {
			Log.e(LOG_TAG, String.format("Printing failed %s",
					E.getMessage() != null ? E.getMessage() : ""));
			throw E;
		}

	}

	/**
	 * Needs interfacePrinter and devicePrinter from diagnoseConnect. For each OUT endpoint, while
	 * no confirmation is stored, it opens the device with three tries, claims the interface, sends
	 * a test line and asks the user to confirm. Every exception is caught and shown as an alert,
	 * so the caller gets no result.
	 */
	public void diagnosePrinter() {

		try {
			isPrintingSuccessful = false;
			int iEndpointCount = interfacePrinter.getEndpointCount();

			// Look for USB Out Endpoint
			for (int i = 0; i < iEndpointCount && isPrintingSuccessful == false; i++) {
				// Each examined endpoint overwrites the shared field that Print and PrintComand
				// use.
				endpointPrinter = interfacePrinter.getEndpoint(i);

				if (endpointPrinter == null)
					continue;

				if (endpointPrinter.getDirection() != UsbConstants.USB_DIR_OUT)
					continue;

				if (endpointPrinter.getDirection() == UsbConstants.USB_DIR_OUT) {
					// We got out end point save it

					ShowAlert("Found USB printer port");

					Log.i(LOG_TAG, String.format(
							"Found USB OUT end point %d", i));

				} else {
					continue;
				}

				int retryCount = 0;
				for (retryCount = 0; retryCount < 3; retryCount++) // Try opening
				// connection 3
				// times
				{
					// Unlike setupPrinter, this loop opens the device without first checking for
					// permission.
					connectionPrinter = usbManager.openDevice(devicePrinter);

					if (connectionPrinter == null) {
						Toast.makeText(context, "Open device failed",
								Toast.LENGTH_SHORT).show();
						ShowAlert("Open device connection failed");
						Log.i(LOG_TAG, String.format(
								"Open device connection failed...%d", retryCount));

						if (retryCount == 2) {
							throw new Exception(
									"Failed to open USB device connection");
						}
					}
					SystemClock.sleep(1000);
				}

				if (connectionPrinter.claimInterface(interfacePrinter, false) != true) {

					Toast.makeText(context, "Failed to claim interface",
							Toast.LENGTH_SHORT).show();
					Log.e(LOG_TAG, "Acquire interface failed ");
					throw new Exception("USB acquire interface failed");
				}

				Log.i(LOG_TAG, "Acquire interface Successful ");

				// We claimed interface now print some data

				Log.i(LOG_TAG, "Printer ready for printing...");
				byte[] mBytes;
				try {
					mBytes = "Printing Test!".getBytes("US-ASCII");
				} catch (UnsupportedEncodingException e) {
					Log.e(LOG_TAG, String.format("Only english is supported %s",
							e.getMessage() != null ? e.getMessage() : ""));

					isPrintingSuccessful = false;
					ShowAlert("Only english is supported");
					return;
				}

				int sentBytes = connectionPrinter.bulkTransfer(endpointPrinter, mBytes,
						mBytes.length, 2000);

				if (sentBytes < 0) {

					ShowAlert("Unable to send data to printer");

					Toast.makeText(context, "Printing failed", Toast.LENGTH_SHORT)
							.show();
					Log.e(LOG_TAG, "Bulk transfer failed");
				} else {
					Log.i(LOG_TAG, String.format("%d bytes transffered ",
							sentBytes));

					ShowAlert("Successfully sent data to printer");

				}

				// The dialog cannot be dismissed outside its buttons: "Yes" sets
				// isPrintingSuccessful, and "No" only closes the dialog.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setTitle("Printing Success Confirmation");
				builder1.setMessage(
								"Please confirm is printing is successful ? ")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {

										isPrintingSuccessful = true;

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert11 = builder1.create();
				alert11.show();

				connectionPrinter.releaseInterface(interfacePrinter);

			}

		} catch (Exception E) {
			ShowAlert(String.format("Printer connection failed %s",
					E.getMessage() == null ? "" : E.getMessage()));

			Log.e(LOG_TAG, String.format("Printer connection failed %s",
					E.getMessage() != null ? E.getMessage() : ""));
		}
	}

	public void ShowAlert(String message) {

		// Since > binds before ==, this reads "length() > 0 is false". Only a non-null empty
		// message returns early; a null message still reaches the builder.
		if (message != null && message.length() > 0 == false) {
			return;
		}

		// An AlertDialog needs a context that can show windows, such as an Activity, so the stored
		// context must be one.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Printer");
		builder.setMessage(message).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Shows a non-cancelable spinner on the UI thread in onPreExecute. The background step returns
	 * an empty string at once, and onPostExecute dismisses the spinner if it is still showing. The
	 * spinner is kept in the outer field dialogWait.
	 */
	public void asyncPrinterConfig() {

		class GetDataJSON extends AsyncTask<String, Void, String> {

			/**
			 * Shadows the static context of the outer class with the one passed at construction.
			 */
			Context context;

			public GetDataJSON(Context context) {
				this.context = context;
			}

			@Override
			protected void onPreExecute() {
				dialogWait = new ProgressDialog(context);
				dialogWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialogWait.setMessage("Patientez...");
				dialogWait.setIndeterminate(true);
				dialogWait.setCanceledOnTouchOutside(false);
				dialogWait.setCancelable(false);
				dialogWait.show();
			}

			@Override
			protected void onPostExecute(String s) {
				if (dialogWait != null && dialogWait.isShowing()) {
					dialogWait.dismiss();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				return "";
			}

		}

		GetDataJSON g = new GetDataJSON(context);
		g.execute();

	}

	/**
	 * Registers the permission receiver, lists the devices with an alert for each, and asks for
	 * permission on the first device that has a printer-class interface. It returns false when no
	 * device is attached or when any step throws, including when no printer is found.
	 */
	public boolean diagnoseConnect() {
		try {
			Log.i(LOG_TAG, "starting usb ...");

			if (usbManager == null) {
				usbManager = (UsbManager) context
						.getSystemService(Context.USB_SERVICE);
			}

			ShowAlert("Asking USB Permission");

			// Uses request code 0. The broadcast carries ACTION_USB_PERMISSION so the filter
			// registered below matches it.
			printerobj.mPermissionIntent = PendingIntent
					.getBroadcast(
							context,
							0,
							new Intent(
									ACTION_USB_PERMISSION),
							0);

			IntentFilter filter = new IntentFilter(
					ACTION_USB_PERMISSION);
			// Registers on the application context, so the receiver is not tied to the screen that
			// called this method.
			context.getApplicationContext().registerReceiver(mUsbReceiver, filter);

			registred = true;

			ShowAlert("Getting usb Device List");

			deviceList = usbManager.getDeviceList();

			String strTest = String
					.format("%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s\n\r%s" + "\n\r"
									+ "%s\n\r%s\n\r%s\n\r, ",
							"Sample Store", "--------------------",
							"Receipt No : 0001                 Date: 13-11-2013",
							"--------------------------------------------------",
							"1.   Computer                             45,000/-",
							"2.   Mobile                               35,000/-",
							"3.   Printer                                8500/-",
							"--------------------------------------------------",
							"TOTAL :                                   85,000/-",
							"--------------------------------------------------",
							"Signature : ");
			byte[] mBytes = "Shree Swami Samarth !! \r\n".getBytes("US-ASCII");

			if (deviceList.values().size() <= 0) {
				Log.i(LOG_TAG, "No usb device found");
				ShowAlert("No USB device found");
				Toast.makeText(context, "No USB device found", Toast.LENGTH_SHORT)
						.show();
				return false;
			}

			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

			// Search through list of devices to find printer
			while (deviceIterator.hasNext()) {

				devicePrinter = deviceIterator.next();
				String dname= devicePrinter.getDeviceName();

				ShowAlert("USB Device : "
						+ String.format(
						" === Dev Name:%s \n ID:%d \nClass:%s\n SubClass : %d \n "
								+ "InterfaceCnt:%d \n Prod ID:%d \n Vendor ID:%d  ",
						devicePrinter.getDeviceName(),
						devicePrinter.getDeviceId(), devicePrinter
								.getClass().getSimpleName(),
						devicePrinter.getDeviceSubclass(),
						devicePrinter.getInterfaceCount(),
						devicePrinter.getProductId(),
						devicePrinter.getVendorId()));

				int iProdID = devicePrinter.getProductId();
				int iVendorid = devicePrinter.getVendorId();

				int iCount = devicePrinter.getInterfaceCount();

				// Search for printer interface...
				int count;
				for (count = 0; count < iCount; count++) {

					interfacePrinter = devicePrinter.getInterface(count);

					if (interfacePrinter.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
						Log.i(LOG_TAG, "Printer Found!");

						ShowAlert("Printer  found, requesting permission");

						// requestPermission returns at once. The user's answer arrives later
						// through mPermissionIntent at mUsbReceiver, after this method has already
						// returned true.
						usbManager.requestPermission(devicePrinter,
								mPermissionIntent);

						break;
					}
				}

				// Uses the same test as Connect: count below iCount means the break ran, so the
				// search stops on this device after permission has been requested.
				if (count < iCount) {
					break;
				}
				if (!deviceIterator.hasNext()) {
					Log.e(LOG_TAG, "Printer NOT found");
					ShowAlert("Printer NOT found");
					throw new Exception("Printer NOT found");
				}
			}
		}

		catch (Exception E) {
			ShowAlert(String.format("Printer initilization failed %s",
					E.getMessage() == null ? "" : E.getMessage()));
			Log.e(LOG_TAG, String.format("Printer initilization failed %s",
					E.getMessage() != null ? E.getMessage() : ""));
			return false;
		}
		return true;
	}

	// Receives the result of the USB permission request

	public static final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		// Handles only the permission action, reads the device and the grant flag from the extras,
		// and just logs the result. It neither opens the device nor changes any state of the
		// printer object.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				// Locks on this receiver instance, so two permission answers are processed one at
				// a time.
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
							false)) {

						if (device != null) {
							Log.d("Printer", String.format(
									"Permission granted for printer device %s",
									device.getDeviceName()));

						}
					} else {
						Log.d("Printer", String.format(
								"Permission denied for printer device %s",
								device.getDeviceName()));
					}
				}
			}
		}
	};

}
