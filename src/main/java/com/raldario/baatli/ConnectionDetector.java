package com.raldario.baatli;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raldario.Utilitaire;

public class ConnectionDetector {
    private Context _context;


    public ConnectionDetector(Context context) {
        this._context = context;

    }

    /**
     * Checks whether the active network is connected
     */

    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        boolean isConnected = (info != null && info.isConnected());
        return isConnected;

    }

    /**
     * Returns "host:port" for the first of host1/port1 or host2/port2 that accepts a TCP
     * connection within 10000 ms. If neither answers, the host and port already in Utilitaire are
     * returned. The arguments are ignored.
     */
    public String Get_adresse_binder(String ip1, String ip2, String dns1, String dns2, String port1, String port2) {
        // port1 and port2 must be numeric strings, since Integer.parseInt throws
        // NumberFormatException otherwise.
        Log.d("addresse ___________ ", Utilitaire.port1 + "_" + Utilitaire.port2);
        // Use the first reachable host, keeping the current one if neither answers
        if (Utilitaire.isReachableByTcp(Utilitaire.host1, Integer.parseInt(Utilitaire.port1), 10000))
        {
            Utilitaire.host = Utilitaire.host1;
            Utilitaire.port = Utilitaire.port1;

        } else if (Utilitaire.isReachableByTcp(Utilitaire.host2, Integer.parseInt(Utilitaire.port2), 10000)) {
            Utilitaire.host = Utilitaire.host2;
            Utilitaire.port = Utilitaire.port2;

        }

        return Utilitaire.host + ":" + Utilitaire.port;
    }

}
