/*
 * Runs one request at a time against a backend over a socket, HTTP POST or a web service. The
 * transport is chosen by a type taken from CommuParams or from commu.xml. dataCommu checks its
 * inputs, records the caller's listener and starts a worker thread for the chosen transport.
 * Progress and errors reach the listener through notifyStatus and notifyErrorCode. dataCommu and
 * both notify methods lock the same object, so worker callbacks wait while a dataCommu call holds
 * the lock.
 */
package com.tormerix.commu;

import android.content.Context;
import android.util.Log;

import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;
import com.tormerix.commu.exception.ConnectException;
import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.log.LogUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * @description 通信类，外部主动调用
 */
public class Commu {
    private static Commu instance;

    private static final String TAG = "tormerix.sdk.commu";

    private CommuListener listener = null;
    private Connection socket = null;
    private WebServiceCommu webCommu = null;
    private HttpPostCommu httpPostCommu = null;
    SoapObject webRecv = null; // WebServiceCommu sets it before OnStatus(4)
    private Thread threadComm = null;
    /**
     * 999 matches no case, so a type that was never set falls to the default branch and reports
     * error 10.
     */
    private int commuType = 999;
    /**
     * Holds the last socket response; each socket request overwrites it.
     */
    private byte[] resp = null;
    private CommuParams commuparams = null;

    public static Commu getInstence() {
        // Created lazily on first call, without locking.
        if (instance == null) {
            instance = new Commu();
        }
        return instance;
    }

    // 设置全局的通信参数，提供这里是方便我们在对象临时创建时，直接传入CommuParams对象
    public void setCommuParams(CommuParams commuparams) {
        // Passing null clears the params, so later requests read commu.xml with the given context.
        this.commuparams = commuparams;
        if (this.commuparams != null) {
            int type = this.commuparams.getType();
            String ip = this.commuparams.getIp();
            int port = this.commuparams.getPort();
            int timeout = this.commuparams.getTimeout();
            LogUtil.i(Commu.class,"setCommuParams : type = " + type + " ip = " + ip
                    + " port = " + port + " timeout = " + timeout);
        }
    }

    /**
     * 发送通信请求，这里做了同步处理
     *
     * @param sendata  向后台发送的数据，socket通信时直接发送
     * @param cl       通信回调监听
     * @Mark 如果commuparams为null，在dataCommu()参数context用于读取xml文件，所以context不能为空
     */
    public void dataCommu(Context context, byte[] sendata, CommuListener cl) {
        synchronized (this) {
            if (cl == null) {
                Log.e(TAG, "未设置回调监听或者没有办法获取到通讯参数，无法继续");
                return;
            } else {
                // A context is needed only when params are missing, because it is used just to
                // read commu.xml.
                if (this.commuparams == null
                        && context == null) {
                    Log.e(TAG, "未设置回调监听或者没有办法获取到通讯参数，无法继续");
                    return;
                }
            }

            // A second request while a transfer is still running is refused with error 9 instead
            // of being queued; the running transfer keeps reporting to its own caller.
            if (threadComm == null || !threadComm.isAlive()) {
                // The caller's listener receives all status and error callbacks of this request.
                this.listener = cl;
                if (this.commuparams == null) {
                    LogUtil.i(Commu.class, "参数为空，读取xml文件");
                    //如果 参数为空，就从commu.xml中取通信类型
                    try {
                        String typeString = new XMLmanager().getNodeString(context, "commu.xml", "type");
                        commuType = new XMLmanager().getCommuType(typeString);
                        LogUtil.e(Commu.class, "commuType = " + commuType);
                    } catch (Exception e) {
                        // After this error the switch still runs with the previous commuType. On a
                        // first call that is 999, so error 10 is reported again from the default
                        // branch.
                        notifyErrorCode(10, e.getMessage());
                    }
                } else {
                    LogUtil.i(Commu.class, "参数不为空，直接使用");
                    //如果 参数不为空，就使用通信参数中的通信类型
                    commuType = this.commuparams.getType();
                }
                switch (commuType) {
                    case 0:
                        socket = new SocketConnection();
                        try {
                            // Status 0 is reported on the calling thread before socket setup. An
                            // init failure ends the request here, and no worker thread starts.
                            notifyStatus(0, null);
                            socket.init(context, this.commuparams);
                        }  catch (InitException e) {
                            notifyErrorCode(e.getErrorCode(), e.getMessage());
                            return;
                        }
                        dataCommuSocket(sendata);
                        break;
                    case 1:
                        httpPostCommu = new HttpPostCommu();
                        // Without params, HttpPostCommu reads the URL from commu.xml.
                        if (this.commuparams != null && (this.commuparams.getURL() == null || this.commuparams.getHttpParams() == null || this.commuparams.getHttpCommuParams() == null)) {
                            this.notifyErrorCode(2, "URL或者http参数未设置");
                            return;
                        }
                        dataCommuHttpPost();
                        break;
                    case 2:
                    // Types 2 to 4 are recognised but rejected with the same error 10 as unknown
                    // types.
                    case 3:
                    case 4:
                        this.notifyErrorCode(10, "通讯类型不支持");
                        break;
                    case 5:
                        webCommu = new WebServiceCommu();
                        dataCommuWebService();
                        break;
                    default:
                        this.notifyErrorCode(10, "通讯类型不支持");
                        break;
                }
            } else {
                cl.OnError(9, "通讯线程被占用");
            }

        }
    }

    /**
     * 内部集合通过socket通信的方法
     *
     * @param senddata
     */
    private void dataCommuSocket(final byte[] senddata) {
        threadComm = new Thread(new Runnable() {
            @Override
            public void run() {
                // Statuses follow the steps: 1 before connecting, 2 after connecting, 3 after
                // sending, and 4 with the received bytes. A ConnectException at any step skips the
                // rest.
                try {
                    notifyStatus(1, null);
                    socket.connect();
                    notifyStatus(2, null);
                    socket.send(senddata);
                    notifyStatus(3, null);
                    resp = socket.receive();
                    notifyStatus(4, resp);
                } catch (ConnectException e) {
                    notifyErrorCode(e.getErrorCode(), e.getMessage());
                } finally {
                    // Disconnect runs even after a failure, and its own failure is reported too,
                    // so the listener can get two errors for one request.
                    try {
                        socket.disconnect();
                    } catch (ConnectException e) {
                        notifyErrorCode(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
        threadComm.start();
    }

    /**
     * 内部集合通过WebService通信的方法
     */
    private void dataCommuWebService() {
        threadComm = new Thread(new Runnable() {
            @Override
            public void run() {
                // The web-service and HTTP transports take the listener and report status and
                // errors to it themselves.
                webRecv = webCommu.dataCommu(Commu.this.commuparams,listener);
            }
        });
        threadComm.start();
    }

    /**
     * 通过HTTP POST通信的方法
     */
    private void dataCommuHttpPost() {
        threadComm = new Thread(new Runnable() {
            @Override
            public void run() {
                httpPostCommu.dataCommu(commuparams,listener);
            }
        });
        threadComm.start();
    }

    /**
     * 内部通信提供去WebService Recv数据的方法
     *
     * @return 返回SoapObject类型的数据，参数在WebService类文件中
     */
    public SoapObject getWebServiceRecv() {
        return webRecv;
    }

    //通信进度方法
    private synchronized void notifyStatus(int status, byte[] b) {
        if (listener != null) {
            listener.OnStatus(status, b);
        }
    }

    //通信异常的回调
    private synchronized void notifyErrorCode(int errorCode, String errorDesc) {
        if (listener != null) {
            listener.OnError(errorCode, errorDesc);
        }
    }

}
