/*
 * Shows the vouchers of one TpeLoadingDetails in a separate inner Dialog, where the user can
 * select them and print them through PrintingTest or share them as plain text. Unless the record
 * is already grabbed, the constructor starts an AsyncTask whose background step checks
 * connectivity and server reachability, posts a request with the stored session token and parses
 * the JSON reply into Voucher objects. Every view change from that step goes through
 * runOnUiThread. The list adapter holds the record's own voucher list, so refilling that list in
 * place and notifying the adapter refreshes the screen. An unrecognised server message is treated
 * as an expired session and returns the user to LoginActivity.
 */
package com.raldario.baatli;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.session;
import com.raldario.baatli.tools.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherLoadDetailsDialog extends Dialog {
    /**
     * The window actually shown; show and dismiss act on it instead of on this Dialog.
     */
    Dialog dialog = null;
    Activity context;
    TextView errorText;
    LinearLayout container;
    LinearLayout errorLayout;

    LinearLayout voucherOperations;
    Button printVouchers;
    Button shareVouchers;
    CheckBox checkAllVouchers;
    ListView vouchersListView;
    VouchersListAdapter vouchersListAdapter;
    TextView generalInfo;
    /**
     * Shared with the adapter through its voucher list, and updated by the background load.
     */
    TpeLoadingDetails tpeLoadingDetails;

    public VoucherLoadDetailsDialog(final Activity activity, final String alias, final TpeLoadingDetails TLD) {
        super(activity);
        this.tpeLoadingDetails = TLD;
        this.context = activity;

        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //No Title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.voucher_load_details_dialog);
        errorText = (TextView) dialog.findViewById(R.id.errorText);
        errorLayout = (LinearLayout) dialog.findViewById(R.id.errorLayout);
        container = (LinearLayout) dialog.findViewById(R.id.container);
        voucherOperations = (LinearLayout) dialog.findViewById(R.id.voucherOperations);
        printVouchers = (Button) dialog.findViewById(R.id.printVouchers);
        // The listeners read vouchersListAdapter only at click time, so it being assigned further
        // down is not a problem.
        printVouchers.setOnClickListener(printSelectedVouchers());
        shareVouchers = (Button) dialog.findViewById(R.id.shareVouchers);
        shareVouchers.setOnClickListener(shareSelectedVouchers());

        checkAllVouchers = (CheckBox) dialog.findViewById(R.id.checkAllVouchers);
        // Works on the record's voucher list as it is at the moment of the change, so vouchers
        // that arrive later are not selected until the box is toggled again.
        checkAllVouchers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                // Clears the selection first so that unchecking leaves nothing selected and
                // checking selects each voucher once, in list order.
                vouchersListAdapter.selectedSerialNums.clear();
                vouchersListAdapter.getSelectedVouchers().clear();
                if (checked)
                    for (Voucher v : TLD.getVouchers()) {
                        vouchersListAdapter.selectedSerialNums.add(v.getSerialNumber());
                        vouchersListAdapter.getSelectedVouchers().add(v);
                    }
                vouchersListAdapter.notifyDataSetChanged();
            }
        });
        vouchersListView = (ListView) dialog.findViewById(R.id.vouchersListViewHistory);
        generalInfo = (TextView) dialog.findViewById(R.id.generalInfo);
        // Built once from the record's stored fields and not refreshed after the server load.
        generalInfo.setText(getGeneralInFoFromTLD(TLD));
        // The adapter gets the record's own list, not a copy; the load replaces its contents in
        // place and then calls notifyDataSetChanged.
        vouchersListAdapter = new VouchersListAdapter(TLD.getVouchers(), context);
        vouchersListView.setAdapter(vouchersListAdapter);

        DatabaseHelper db = new DatabaseHelper(context);
        // Configuration row 1 supplies the user, terminal and vendor ids; a null row throws
        // NullPointerException here.
        configuration cnf = db.get_Configuration(1);
        if (!TLD.isAlreadyGrabbed()) {
            // The long id is narrowed to int, so an id outside the int range wraps to a different
            // value.
            sendAsyncVoucherOperation(context, cnf.getIdUser(), cnf.getID_TPE(), cnf.getID_COMMERCANT(), (int) TLD.getId_tld());

        } else {
            // With vouchers already held, no status message is needed, and an empty list disables
            // select-all, print and share.
            errorLayout.setVisibility(View.GONE);
            if(TLD.getVouchers().size()==0){
                checkAllVouchers.setEnabled(false);
                printVouchers.setEnabled(false);
                shareVouchers.setEnabled(false);
            }
        }
        TextView transactionDetails = (TextView) dialog.findViewById(R.id.transactionDetails);

    }

    /**
     * Hands the selection to PrintingTest through its static fields before starting it, passing
     * the adapter's selected list itself rather than a copy; with nothing selected it only shows a
     * toast.
     */
    private View.OnClickListener printSelectedVouchers() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vouchersListAdapter.getSelectedVouchers().size() > 0) {

                    Intent intent = new Intent(context, PrintingTest.class);
                    PrintingTest.vouchers = vouchersListAdapter.getSelectedVouchers();
                    PrintingTest.TLD = tpeLoadingDetails;
                    context.startActivity(intent);

                }else{
                    // Clicks already run on the UI thread, so runOnUiThread runs this at once.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"pas de vouchers sélectionnés!",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        };
    }

    /**
     * Two selected vouchers with codes "111" and "222" give "(1) '111'\n(2) '222'\n", in the order
     * of the adapter's selected list.
     */
    private View.OnClickListener shareSelectedVouchers() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vouchersListAdapter.getSelectedVouchers().size() > 0) {
                    int i=1;
                    String bodyMessage="";
                    for(Voucher vchr:vouchersListAdapter.getSelectedVouchers()){
                        bodyMessage+=vchr.getShareFormat(i)+"\n";
                        i++;
                    }

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, bodyMessage);
                    sendIntent.setType("text/plain");
                    // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
                    context.startActivity(Intent.createChooser(sendIntent, "envoyer via ..."));
                }else{
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"pas de vouchers sélectionnés!",Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        };
    }

    /**
     * For 5 vouchers the first line reads "Cher client, vous avez téléchargé 5 vouchers"; the
     * date, operator and formatted product name follow on their own lines.
     */
    private String getGeneralInFoFromTLD(TpeLoadingDetails TLD) {
        String str = "Cher client, vous avez téléchargé " + TLD.getNb_voucher() + " vouchers\n";
        str += "le: " + TLD.getDate_trans() + "" +
                "\nOpérateur: " + TLD.getOperator() + "\n" +
                "Produit: "+TLD.getName_productFormatted();
        return str;
    }

    /**
     * Overrides show and dismiss so they act on the inner dialog.
     */
    public void show() {
        this.dialog.show();

    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    //send voucher operation request to server.
    public void sendAsyncVoucherOperation(final Activity ctx, final int idUser, final int idTpe, final int idVendor,final int idCmd) {

        class GetDataJSON extends AsyncTask<String, Void, String> {
            Context context;

            public GetDataJSON(Context activity) {
                this.context = activity;
            }

            @Override
            protected String doInBackground(String... voids) {
                // Runs on the AsyncTask worker thread, so the network calls inside
                // sendVoucherOperation stay off the UI thread; the result string is unused, and
                // onPostExecute only logs.
                sendVoucherOperation(ctx, idUser, idTpe, idVendor, idCmd);


                return "SS";
            }


            @Override
            protected void onPreExecute() {

                Log.d("voucherHistory grabber", "start");

            }

            @Override
            protected void onPostExecute(String s) {
                Log.d("voucherHistory grabber", "end");
            }
        }

        GetDataJSON getDataJSON = new GetDataJSON(context);
        // Started with no arguments, because doInBackground ignores its parameters and uses the
        // captured ids.
        getDataJSON.execute();

    }

    //this will effectuate massive vouchers download from server.
    private void sendVoucherOperation(final Activity ctx, int idUser, int idTpe, int idVendor, int idCmd) {

        // The token comes from the first stored session; with no session it stays empty and is
        // still sent.
        List<session> sessions = new DatabaseHelper(ctx).getAllSessions();
        String token = "";
        if (sessions.size() > 0) {
            token = sessions.get(0).getTOKEN();
        }

        ConnectionDetector connexion = new ConnectionDetector(ctx);
        // If the device has no connection, only a message is shown; the TCP reachability check and
        // the request are skipped.
        boolean connect = connexion.isConnectingToInternet(ctx);
        Log.d("connection", "true " + Utilitaire.host + ":" + Utilitaire.port);
        if (!connect) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setBackgroundColor(Color.RED);
                    errorText.setText("veuillez vérifier votre connexion internet!");
                }
            });
        } else if (Utilitaire.isReachableByTcp(Utilitaire.host, Integer.parseInt(Utilitaire.port), 5000)) {

            // Sets a permit-all StrictMode thread policy on the current thread, the worker thread,
            // before the network calls.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            String adresseBinder = new ConnectionDetector(context).Get_adresse_binder(Utilitaire.host1, Utilitaire.host2, "", "", Utilitaire.port1, Utilitaire.port2);
            Log.d("adress binder", adresseBinder);

            Connection connexionServer = new Connection();
            // The URL carries id_user, id_tpe, id_vendor and token as query parameters, and the
            // posted map repeats them and adds id_cmd_tpe and version; the record id travels only
            // in the map.
            String url = adresseBinder + "/front/getVouchersOfTld?id_user=" + idUser + "&id_tpe=" + idTpe + "&id_vendor=" + idVendor + "&token=" + token;
            Map<String, String> data = new HashMap<>();
            data.put("token", token);
            data.put("id_user", "" + idUser);
            data.put("id_tpe", "" + idTpe);
            data.put("id_vendor", "" + idVendor);
            data.put("id_cmd_tpe", "" + idCmd);
            data.put("version", "3.1");

            Map<String, String> result = connexionServer.sendToServer(context, url, data);

            Log.d("result from server", "MSG=" + result.get("MSG") + ", STATUS=" + result.get("STATUS"));

            // "OK" means CONTENT holds a JSON array with one object per voucher; the other MSG
            // values are handled in the else branch.
            if (result.get("MSG").equals("OK")) {
                List<Voucher> vchrsList = new ArrayList<>();
                try {
                    JSONArray arr = new JSONArray(result.get("CONTENT"));
                    Log.d("Vouchers", "" + arr.length());
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObj = arr.getJSONObject(i);
                        long idVoucher = jsonObj.getLong("idVoucher");
                        String serialNumber = jsonObj.getString("serialNumber");
                        String rechargeCode = jsonObj.getString("rechargeCode");
                        String expirationDate = jsonObj.getString("expirationDate");
                        String owner=jsonObj.getString("owner");
                        // logo is optional, and a missing key leaves the voucher's image URI null.
                        String imageUri=jsonObj.has("logo")?jsonObj.getString("logo"):null;
                        String operatorLogoUri=null;
                        if (jsonObj.has("operator_logo"))
                            operatorLogoUri=jsonObj.getString("operator_logo");
                            // With no braces on the if, this runs for every element, so the last
                            // element decides the record's logo link, and it is null when that
                            // element has no operator_logo.
                            tpeLoadingDetails.setLogoLink(operatorLogoUri);




                        // idCmd becomes each voucher's id_tld, which links the voucher to this
                        // record for Voucher.getTLD.
                        vchrsList.add(new Voucher(idVoucher, serialNumber, rechargeCode, expirationDate,idCmd,owner,imageUri));
                        Log.d("vouchers", "idVoucher: " + idVoucher + " ," + "serialNumber: " + serialNumber + " ," + "expirationDate: " + expirationDate+", operator_logo:"+operatorLogoUri);
                    }
                    // An empty array still counts as success, and the record is marked grabbed,
                    // but the select-all, print and share controls are disabled.
                    if(arr.length()==0){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkAllVouchers.setEnabled(false);
                                printVouchers.setEnabled(false);
                                shareVouchers.setEnabled(false);
                            }
                        });


                    }
                    // The list is replaced only after the whole array has parsed, on the main
                    // thread where the list view reads it. A JSONException partway through
                    // therefore leaves the old list unchanged and alreadyGrabbed false.

                    //successful operation
                    tpeLoadingDetails.setAlreadyGrabbed(true);

                    // alreadyGrabbed is set on the worker thread before this swap is posted, so it
                    // is already true while the old list is still displayed.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Refilled in place rather than replaced, because the adapter holds
                            // this same list object.
                            tpeLoadingDetails.getVouchers().clear();
                            tpeLoadingDetails.getVouchers().addAll(vchrsList);
                            vouchersListAdapter.notifyDataSetChanged();
                            errorLayout.setBackgroundColor(Color.GREEN);
                            errorText.setTextColor(Color.parseColor("#000000"));

                            errorText.setText("opération terminée!");

                            // Fades the status bar over 2000 ms and hides it when the fade ends.
                            errorLayout.animate().alpha(0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    errorLayout.setVisibility(View.GONE);

                                }
                            });


                        }
                    });


                } catch (JSONException jex) {


                    // Nothing was changed before the exception, so only an error message is shown.
                    jex.printStackTrace();

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setBackgroundColor(Color.RED);
                            errorText.setText("Erreur inattendue!");
                        }
                    });
                }

            } else {
                // CONNEXION_ABORT must match exactly; NO_INTERNET and NO_SERVER match in any case
                // through toUpperCase; every other message is treated as an expired session.
                if (result.get("MSG").equals("CONNEXION_ABORT")) {


                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setBackgroundColor(Color.RED);
                            errorText.setText("veuillez réessayer plus tard SVP!");
                        }

                    });


                } else if (result.get("MSG").toUpperCase().equals("NO_INTERNET") || result.get("MSG").toUpperCase().equals("NO_SERVER")) {


                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            errorLayout.setBackgroundColor(Color.RED);
                            errorText.setText("veuillez vérifier votre connexion internet!");
                        }
                    });


                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "session expirée", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Called straight from the worker thread rather than through runOnUiThread;
                    // finishing the host activity also closes this dialog's screen.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    context.finish();
                }
            }

        } else {

            // Reached when the connection check passes but the server is not reachable by TCP
            // within the 5000 timeout.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setBackgroundColor(Color.RED);
                    errorText.setText("connexion au serveur impossible!");
                }

            });

        }

    }

}
