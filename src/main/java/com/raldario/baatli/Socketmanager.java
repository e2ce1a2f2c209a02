package com.raldario.baatli;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Raw TCP link to a network printer at mstrIp:mPort. Each call works on its own thread and leaves
 * its outcome in iState, which the caller reads a moment later through getIstate().
 */
public class Socketmanager {
    /**
     * Static, so every Socketmanager uses the same port; changing it moves all printer links.
     */
    public static int mPort = 9100;
    public String mstrIp;
    Context mContext;
    /**
     * Volatile, so a value written by the worker thread is seen by the caller. It is meaningful
     * only after the returned thread has ended, e.g. after join.
     */
    private volatile boolean iState = false;
    /**
     * Bounds the connect only, in ms; writes have no timeout.
     */
    private static final int TIMEOUT = 1300;

    public Socketmanager(Context context) {
        this.mContext = context;
    }

    private Socket connect() throws IOException {
        Socket socket = new Socket();
        // An unreachable or unresolvable address ends in an IOException, which every caller
        // catches.
        socket.connect(new InetSocketAddress(mstrIp, mPort), TIMEOUT);
        return socket;
    }

    /**
     * Opens and closes a connection, so iState tells whether the printer answers once the returned
     * thread has ended.
     */
    public Thread threadconnect() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connect().close();
                    iState = true;
                } catch (IOException e) {
                    Log.e("Socketmanager", "connexion impossible " + mstrIp + ":" + mPort);
                    iState = false;
                }
            }
        });
        thread.start();
        return thread;
    }

    /**
     * Connects, sends the bytes and closes, on the caller's thread; true when everything was written.
     */
    public boolean write(byte[] data) {
        try {
            Socket socket = connect();
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            socket.close();
            return true;
        } catch (IOException e) {
            Log.e("Socketmanager", "écriture impossible " + mstrIp + ":" + mPort);
            return false;
        }
    }

    /**
     * write on its own thread; once the returned thread has ended, iState is true when everything
     * was written.
     */
    public Thread threadconnectwrite(final byte[] data) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // threadconnect writes the same field, so with both running the thread that ends
                // last decides iState.
                iState = write(data);
            }
        });
        thread.start();
        return thread;
    }

    public boolean getIstate() {
        return iState;
    }
}
