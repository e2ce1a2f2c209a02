package com.raldario.baatli.Printer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Socketmanager;
import com.raldario.baatli.TpeLoadingDetails;
import com.raldario.baatli.Voucher;
import com.raldario.baatli.model.Logo;
import com.raldario.baatli.model.setting;
import com.raldario.baatli.tools.HTTP_process;
import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.services.ServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Voucher slips: builds the {"spos":[...]} print model with the logos stored by GetAllLogosTask
 * and hands it to the printer the user set up, by default com.tormerix's PrinterBinder. The
 * printer's answer arrives through the listener. getBitmapFromUri alone needs neither argument.
 */
public class VoucherPrinterFunctions {
    // Print model values read by PrinterBinder: content types and positions.
    static final int TEXT = 1, BITMAP = 2, LEFT = 5, CENTER = 6;
    Activity context;
    OnPrinterListener listener;

    public VoucherPrinterFunctions(Activity context, OnPrinterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Blocking download of an image; "http://" is put in front when the uri has no scheme. Returns
     * null for a null uri or when the image cannot be fetched or decoded.
     */
    public Bitmap getBitmapFromUri(String uri) {
        if (uri == null)
            return null;
        String url = uri.startsWith("http://") || uri.startsWith("https://") ? uri.replace("\\", "") : HTTP_process.formatUri(uri);
        // Already on a background thread: the logo task's fetch runs here directly.
        return new GetLogoFromUriTask().doInBackground(url);
    }

    /**
     * Prints every voucher, one slip after the other, as a single printer job: on the network printer
     * saved in setting_activity (var2 "1"), else on an attached USB printer, else on the terminal's
     * printer. The first two take the slips' text only.
     */
    public void printVouchers(List<Voucher> vouchers, TpeLoadingDetails TLD) throws Throwable {
        // Filled in the order the BITMAP items appear in json. Only the terminal printer receives
        // the two together.
        List<Bitmap> bitmaps = new ArrayList<>();
        String json = getVouchersPrintModel(vouchers, TLD, bitmaps);
        // the job holds the recharge codes: only its size goes to the log
        Log.d("print model", vouchers.size() + " vouchers");
        DatabaseHelper db = new DatabaseHelper(context);
        // Only setting row 1 is read, and only when at least one setting row exists.
        setting printer = db.There_is_Setting() > 0 ? db.Get_setting(1) : null;
        db.close();
        Usb_Printer usb = Usb_Printer.getPrinter(context);
        // "1".equals(...) lets a null var2 fall through to the USB check.
        if (printer != null && "1".equals(printer.getVar2())) {
            // The text is sent as ISO-8859-1 bytes; a character outside Latin-1 becomes '?'.
            printOnNetwork(printer.getIpadresse(), getText(json).getBytes("ISO-8859-1"));
        } else if (usbPrinterAttached(usb)) {
            usb.setupPrinter();
            // setupPrinter released the interface: it is claimed again before the transfer
            usb.connectionPrinter.claimInterface(usb.interfacePrinter, false);
            usb.Print(getText(json));
            // The USB path reports success right after Print returns. onStart is called on neither
            // this path nor the network one.
            listener.onFinish();
        } else {
            // The only path that passes the logos. The printer answers through listener.
            ServiceManager.getInstence().getPrinter().print(json, bitmaps.toArray(new Bitmap[0]), listener);
        }
    }

    /** Sends the bytes to the network printer (Socketmanager's port) off the UI thread and answers through the listener. */
    void printOnNetwork(String ip, final byte[] data) {
        final Socketmanager socket = new Socketmanager(context);
        socket.mstrIp = ip;
        // write blocks for the connect (up to Socketmanager's timeout) and the send, so it runs
        // off the UI thread. The listener is therefore called on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (socket.write(data))
                    listener.onFinish();
                else
                    listener.onError(-1, "Imprimante réseau injoignable");
            }
        }).start();
    }

    /**
     * True when Usb_Printer finds a device with a printer interface. The device list is looked at
     * first because Connect toasts "No USB device found" when it is empty, which would show at
     * every print on a terminal without a USB printer.
     */
    boolean usbPrinterAttached(Usb_Printer usb) {
        try {
            // && means Connect is reached only when the device list is not empty. Any exception
            // counts as no USB printer.
            return !((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().isEmpty() && usb.Connect();
        } catch (Exception e) {
            return false;
        }
    }

    /** The text items of a print model, in order. */
    static String getText(String json) throws JSONException {
        // Only TEXT items are kept. Each already ends in "\n" (see addText), so every item stays
        // on its own line.
        JSONArray spos = new JSONObject(json).getJSONArray("spos");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spos.length(); i++)
            if (spos.getJSONObject(i).getInt("contentType") == TEXT)
                text.append(spos.getJSONObject(i).getString("content"));
        return text.toString();
    }

    /**
     * One slip per voucher: operator logo, product, serial, recharge code, expiry, owner logo and
     * name, recharge instruction. Each logo found is appended to bitmaps in print order; a missing
     * logo is left out of both.
     */
    String getVouchersPrintModel(List<Voucher> vouchers, TpeLoadingDetails TLD, List<Bitmap> bitmaps) throws JSONException {
        // One database connection serves every voucher and is closed once all slips are built.
        DatabaseHelper db = new DatabaseHelper(context);
        JSONArray spos = new JSONArray();
        for (Voucher voucher : vouchers) {
            addLogo(spos, bitmaps, db.getLogo(TLD.getOperator(), "_op"));
            addText(spos, TLD.getName_productFormatted().trim(), 32, CENTER, true);
            addText(spos, "N° de série: " + voucher.getSerialNumber(), 24, LEFT, false);
            addText(spos, "Code de recharge:", 24, LEFT, false);
            addText(spos, voucher.getRechargeCode(), 32, CENTER, true);
            addText(spos, "Expire le: " + voucher.getExpirationDate(), 24, LEFT, false);
            addLogo(spos, bitmaps, db.getLogo(voucher.getOwner(), "_dist"));
            addText(spos, "Distributeur: " + voucher.getOwner(), 24, LEFT, false);
            // The instruction line is left out when the batch has none.
            if (TLD.getRecharge_instruction() != null)
                addText(spos, TLD.getRecharge_instruction(), 24, LEFT, false);
            // A line of 32 dashes separates one slip from the next.
            addText(spos, "--------------------------------", 24, LEFT, false);
        }
        db.close();
        return new JSONObject().put("spos", spos).toString();
    }

    private void addText(JSONArray spos, String content, int size, int position, boolean bold) throws JSONException {
        // "\n" is appended to every text item here, so callers pass the line without it.
        spos.put(new JSONObject().put("contentType", TEXT).put("content", content + "\n")
                .put("size", size).put("position", position).put("bold", bold).put("italic", false));
    }

    private void addLogo(JSONArray spos, List<Bitmap> bitmaps, Logo logo) throws JSONException {
        if (logo == null)
            return;
        // An image that does not decode is skipped like a missing logo, so bitmaps and BITMAP
        // items stay one-to-one.
        Bitmap bitmap = BitmapFactory.decodeByteArray(logo.getImage(), 0, logo.getImage().length);
        if (bitmap == null)
            return;
        bitmaps.add(bitmap);
        // The item carries no content; its image is the entry just added to bitmaps.
        spos.put(new JSONObject().put("contentType", BITMAP).put("position", CENTER));
    }
}
