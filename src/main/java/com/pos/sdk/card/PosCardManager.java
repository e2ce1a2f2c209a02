/*
 * Client singleton that forwards card-reader operations to a card service found by name through
 * ServiceManager, and turns the service's callbacks into events for app listeners. Each operation
 * looks the service up again and makes one Binder call; most return -1 when that call throws
 * RemoteException. Service callbacks arrive on CardListener, which posts them as Messages to
 * EventHandler. The handler then calls every registered EventListener on its looper's thread,
 * catching each listener's exceptions so one failure does not stop the rest. mListeners is shared
 * by registration and that dispatch loop, and both lock it.
 */
package com.pos.sdk.card;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosParameters;
import com.pos.sdk.utils.PosUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Arrays;
import java.util.List;

public class PosCardManager {
	private static final String TAG = "PosCardManager";
	private static final boolean DEBUG = PosConstants.DEBUG;

	/**
	 * Each category is a distinct bit and ALL is their OR (1 | 2 | 4 = 7), so callers can combine
	 * categories.
	 */
	public final static int POSCARD_READER_CATEGORY_ICC = 0x01;
	public final static int POSCARD_READER_CATEGORY_PICC = 0x02;
	public final static int POSCARD_READER_CATEGORY_MAG = 0x04;
	public final static int POSCARD_READER_ALL = 0x07;
	
	/**
	 * Message.what codes used only between CardListener and EventHandler.
	 */
	private final static int CARD_MSG_ONINFO = 1;
	private final static int CARD_MSG_ONERROR = 2;
	private final static int CARD_MSG_DETECTED = 3;
	
	public final static int POSCARD_ERROR_DETECT_TIMEOUT = 1;
	public final static int POSCARD_ERROR_DETECT_ERROR = 2;
	
	public final static String ICCCARD_READER_KEY_BAUDRATE = "icccard-baudrate";
	public final static String ICCCARD_READER_KEY_SLOT = "icccard-slot";
	public final static String ICCCARD_READER_RESET_AFTER_DETECT = "icccard-reset-after-detect";

	public final static int ICCCARD_READER_BAUDRATE_9600 = 0x11;
	public final static int ICCCARD_READER_BAUDRATE_19200 = 0x12;
	public final static int ICCCARD_READER_BAUDRATE_38400 = 0x13;
	public final static int ICCCARD_READER_BAUDRATE_76800 = 0x14;

	public final static String MAGCARD_READER_KEY_FETCH_DATA_TYPE = "magcard-fetch-data-type";
	public final static String MAGCARD_READER_KEY_ENCRYPT_DATA_MODE = "magcard-encrypt-data-mode";
	public final static String MAGCARD_READER_KEY_ENCRYPT_DATA_TTKIDX = "magcard-encrypt-data-ttkidx";

	public final static int MAGCARD_DATA_TYPE_PLAIN = 1;
	public final static int MAGCARD_DATA_TYPE_ENCRYPT = 2;
	
	public final static int MAGCARD_TRACK_TLV_TAG_1 = 1;
	public final static int MAGCARD_TRACK_TLV_TAG_2 = 2;
	public final static int MAGCARD_TRACK_TLV_TAG_3 = 3;

	public final static String PICCCARD_READER_KEY_MODE = "picccard-mode";
	public final static String PICCCARD_READER_KEY_LOGICAL_CHANNEL = "picccard-logic-channel";

	public final static int PICCCARD_READER_DETECT_CARD_MODE_EMV = 1;
	public final static int PICCCARD_READER_DETECT_CARD_MODE_ISO14443 = 0;
	/**
	 * The char literals widen to their int character codes, so for example 'A' is stored as 65.
	 */
	public final static int PICCCARD_READER_DETECT_CARD_MODE_A = 'A';
	public final static int PICCCARD_READER_DETECT_CARD_MODE_B = 'B';
	public final static int PICCCARD_READER_DETECT_CARD_MODE_M1 = 'M';

	public final static int PICCCARD_READER_REMOVE_CARD_MODE_EMV = 'E';
	public final static int PICCCARD_READER_REMOVE_CARD_MODE_REMOVE = 'R';
	public final static int PICCCARD_READER_REMOVE_CARD_MODE_HALT = 'H';

	public final static int SWITCH_CARD_TYPE_ICC_SLOT0 = 0;
	public final static int SWITCH_CARD_TYPE_ICC_SLOT1 = 1;
	public final static int SWITCH_CARD_TYPE_ICC_SLOT2 = 2;
	public final static int SWITCH_CARD_TYPE_PICC = 3;
	public final static int SWITCH_CARD_TYPE_MAG = 4;
	
	/**
	 * Copy-on-write means the for-each loops in EventHandler walk a snapshot; the explicit lock
	 * also keeps registration from interleaving with a dispatch.
	 */
	private CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<EventListener>();
	
	public interface EventListener {
		void onInfo(PosCardManager manager, int what, int extra);
		void onError(PosCardManager manager, int what, int extra);
		void onCardDetected(PosCardManager manager, int category);
	}
	
	/**
	 * Built eagerly when the class loads, so the looper chosen in the constructor belongs to
	 * whichever thread first touches the class.
	 */
	private static PosCardManager mInstance = new PosCardManager();
	
	private static final String CARD_SERVICE_NAME = "com.pos.service.card";
	
	private EventHandler mEventHandler;
	/**
	 * One token object is passed to both open and close, so both calls refer to the same object
	 * from this process.
	 */
	private IBinder mICallBack;
	private CardListener mCardListener;
	
	public static PosCardManager getDefault() {
		return mInstance;
	}
	
	private IPosCard getService() {
		return IPosCard.Stub.asInterface(ServiceManager.getService(CARD_SERVICE_NAME));
	}
	
	private PosCardManager() {
		Looper looper;
		// Prefers the current thread's looper, then the main looper; with neither, service events
		// are dropped because CardListener skips posting when mEventHandler is null.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = this.new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = this.new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		
		mICallBack = new Binder();
		mCardListener = new CardListener();
		try {
			// Registers the callback at construction when the service is up. registerListener
			// registers it again whenever the listener list goes from empty to one.
			IPosCard service = getService();
			if (service != null) service.registerListener(mCardListener);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		PosUtils.checkVersion(TAG);
	}
	
	private class EventHandler extends Handler {
		private PosCardManager mCardManager;
		
		public EventHandler(PosCardManager mgr, Looper looper) {
			super(looper);
			mCardManager = mgr;
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 and arg2 carry the ints posted by CardListener; CARD_MSG_DETECTED uses only
			// arg1.
			switch (msg.what) {
	        case CARD_MSG_ONINFO:
	        	// The monitor is re-entrant, so a listener may call registerListener or
	        	// unregisterListener from its callback on this thread; other threads' changes wait
	        	// until dispatch ends.
	        	synchronized(mListeners) {
	        		for (EventListener listener : mListeners) {
	        			try {
	        				if (DEBUG) PosLog.d(TAG, "onInfolistener= " + listener);
	        				listener.onInfo(mCardManager, msg.arg1, msg.arg2);
	        			} catch (Exception e) {
	        				PosLog.e(TAG, "Listener for onInfo failed", e);
	        			}
	        		}
	        	}
	        	break;
	        case CARD_MSG_ONERROR:
	        	synchronized(mListeners) {
	        		for (EventListener listener : mListeners) {
	        			try {
	        				if (DEBUG) PosLog.d(TAG, "onError listener= " + listener);
	        				listener.onError(mCardManager, msg.arg1, msg.arg2);
	        			} catch (Exception e) {
	        				PosLog.e(TAG, "Listener for onError failed", e);
	        			}
	        		}
	        	}
	        	break; 
	        case CARD_MSG_DETECTED: 
	        	synchronized(mListeners) {
	        		for (EventListener listener : mListeners) {
	        			try {
	        				if (DEBUG) PosLog.d(TAG, "onCardDetected listener= " + listener);
	        				listener.onCardDetected(mCardManager, msg.arg1);
	        			} catch (Exception e) {
	        				PosLog.e(TAG, "Listener for onCardDetected failed", e);
	        			}
	        		}
	        	}
	        	break;
			}
		}
		
	}
	
	/**
	 * The service's callbacks land here, and each one only posts a Message, so listener code runs
	 * on the handler's looper instead of the calling thread.
	 */
	private class CardListener extends IPosCardListener.Stub {

		@Override
		public void onInfo(int what, int extra) {
			if (mEventHandler != null) {
				Message m = mEventHandler.obtainMessage(CARD_MSG_ONINFO, what, extra);
				mEventHandler.sendMessage(m);
			}
		}

		@Override
		public void onError(int what, int extra) {
			if (mEventHandler != null) {
				Message m = mEventHandler.obtainMessage(CARD_MSG_ONERROR, what, extra);
				mEventHandler.sendMessage(m);
			}
		}

		@Override
		public void onCardDetected(int category) {
			if (mEventHandler != null) {
				// This event has a single int, so arg2 is filled with 0 and never read.
				Message m = mEventHandler.obtainMessage(CARD_MSG_DETECTED, category, 0);
				mEventHandler.sendMessage(m);
			}
		}
		
	}
	
	public int open(int category, Bundle config) {
		int ret = -1;
		try {
			ret = getService().open(category, config, mICallBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int close() {
		int ret = -1;
		try {
			ret = getService().close(mICallBack);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void setParameters(Parameters params) {
		try {
			// The service receives params in flattened form; getParameters reverses this with
			// unflatten.
			getService().setParameters(params.flatten());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a fresh Parameters filled from the service, or null when the call throws
	 * RemoteException.
	 */
	public Parameters getParameters() {
		try {
			Parameters params = new Parameters();
			params.unflatten(getService().getParameters());
			return params;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getCardInfoList(List<PosCardInfo> infoList) {
		int ret = -1;
		try {
			ret = getService().getCardInfoList(infoList);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int getCardInfo(int cardType, PosCardInfo info) {
		int ret = -1;
		try {
			ret = getService().getCardInfo(cardType, info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	/**
	 * This and the methods below return the service's value directly and map a RemoteException to
	 * -1, so -1 covers both a Binder failure and a -1 from the service.
	 */
	public int detectCard(Bundle param, int timeout) {
		try {
			return getService().detectCard(param, timeout);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int switchCard(int cardType, Bundle param) {
		try {
			return getService().switchCard(cardType, param);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int resetCard() {
		try {
			return getService().resetCard();
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int removeCard(Bundle param) {
		try {
			return getService().removeCard(param);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int transmitApduToCard(byte[] uCommand, int uLen, PosByteArray ret, PosByteArray retLen) {
		try {
			// Only the first uLen bytes are sent: a 10-byte buffer with uLen 5 sends 5 bytes.
			// Arrays.copyOf pads with zeros when uLen exceeds the buffer and throws for a negative
			// uLen.
			return getService().transmitApduToCard(Arrays.copyOf(uCommand, uLen), ret, retLen);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int M1CardKeyAuth(int uBlockIndex, int KeyIn, byte[] key, byte[] uid) {
		try {
			return getService().M1CardKeyAuth(uBlockIndex, KeyIn, key, uid);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int M1CardReadBlock(int uBlockIdx, PosByteArray pOut) {
		try {
			return getService().M1CardReadBlock(uBlockIdx, pOut);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int M1CardWriteBlock(int uBlockIdx, byte[] pIn) {
		try {
			return getService().M1CardWriteBlock(uBlockIdx, pIn);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int M1CardOperateBlock(int uCmd, int uBlockIdx, int SrcBlock, int DstBlock) {
		try {
			return getService().M1CardOperateBlock(uCmd, uBlockIdx, SrcBlock, DstBlock);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int SidCardGetSidInfo(PosByteArray pOutSidInfo) {
		try {
			return getService().SidCardGetSidInfo(pOutSidInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public int SidCardTransmitCmd(byte[] inCmd, PosByteArray pOutRsp) {
		try {
			return getService().SidCardTransmitCmd(inCmd, pOutRsp);
		} catch (RemoteException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * A null or already-registered listener is ignored. Without multi-user callback support the
	 * list is cleared first, so the new listener replaces earlier ones. The service registration
	 * repeats whenever the list size reaches 1, which after a clear happens on every new listener.
	 */
	public void registerListener(EventListener l) {
		if (DEBUG) PosLog.d(TAG, "registerListener listener= " + l);
		synchronized(mListeners) {
			if (l != null && !mListeners.contains(l)) {
				if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()) {
					mListeners.clear();
				}
				mListeners.add(l);
				if (mListeners.size() == 1) {
					try {
						getService().registerListener(mCardListener);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Changes only the local list; mCardListener stays registered with the service, and events
	 * arriving while the list is empty reach nobody.
	 */
	public void unregisterListener(EventListener l) {
		if (DEBUG) PosLog.d(TAG, "unregisterListener listener= " + l);
		synchronized(mListeners) {
			mListeners.remove(l);
		}
	}
	
	/**
	 * A non-static inner class, so creating one needs a PosCardManager instance; getParameters
	 * does this internally, and outside code would write manager.new Parameters().
	 */
	public class Parameters extends PosParameters {
		public static final String KEY_ICCCARD_APDU_TIMEOUT = "icccard-apdu-timeout";
		public static final String KEY_ICCCARD_GET_RESPONSE = "icccard-get-response";

		/**
		 * Only stores the value locally; it reaches the service when this object is passed to
		 * setParameters.
		 */
		public void IccCardSetApduTimeout(int time) {
			set(KEY_ICCCARD_APDU_TIMEOUT, time);
		}
		
		public int IccCardGetApduTimeout() {
			return getInt(KEY_ICCCARD_APDU_TIMEOUT);
		}
		
		/**
		 * enable is an int stored as given, not a boolean, so any value the service accepts passes
		 * through unchanged.
		 */
		public void IccCardSetGetResponse(int enable) {
			set(KEY_ICCCARD_GET_RESPONSE, enable);
		}
		
		public int IccCardGetGetResponse() {
			return getInt(KEY_ICCCARD_GET_RESPONSE);
		}
	}
	

}
