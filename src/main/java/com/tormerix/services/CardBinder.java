/*
 * Drives a card reader through PosCardManager for PSAM, contact CPU, contactless M1 and magnetic
 * cards. Each full open method first calls removeCard. It then registers the one shared event
 * listener, stores the caller's callback, opens the reader with a slot, baud or mag setting, and
 * starts an asynchronous detectCard. The NotCloseOtherCard variants skip the close and open, and
 * only start detection. The listener unregisters itself on the first error or detection and
 * forwards the result to the stored callback. The select methods switch the active card, and
 * transmitApduToCard then exchanges APDUs with it. nowCardString only labels logs.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.Bundle;

import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;
import com.tormerix.log.LogUtil;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;

import java.util.List;

public class CardBinder {

	/**
	 * Label set by the open and select methods and read only by the log line in
	 * transmitApduToCard. It starts empty, so a transmit before any open or select logs an empty
	 * label.
	 */
	private String nowCardString = "";

	private Context context;

	/**
	 * Label values for nowCardString; the 38400, "M1mag" and "cpupicc" labels are written as
	 * literals where they are used.
	 */
	private static final String CPU = "cpu";

	private static final String PSAM1 = "psam1";

	private static final String PSAM2 = "psam2";

	private static final String MAG = "mag";

	private static final String M1 = "M1";

	/**
	 * Every reader operation in this class goes through this one manager instance.
	 */
	private PosCardManager cardManager = PosCardManager.getDefault();

	/**
	 * Replaced by every open method, so only the most recent caller hears about a detection or
	 * error; stays null until the first open method runs.
	 */
	private OnDetectListener callbacklistener = null;

	public CardBinder(Context context) {
		this.context = context;
	}

	/**
	 * Holds the last result of isCardInster(); nothing else in the class reads it.
	 */
	private boolean isCardInster = false;

	/**
	 * Full PSAM open on slot 1. The order of steps is close, register, store callback, open, then
	 * detect.
	 */
	public void openPsamAndDetect(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsamAndDetect");
		// Drops any earlier registration and closes the reader so the open below starts from a
		// closed state.
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		// Slot numbers match the switch types used below: 0 for the CPU card as in selectCpu, 1
		// here as in selectPsam, 2 as in selectPsam2.
		bundle.putInt("icccard-slot", 1);
		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, bundle);
		// The open result is only logged; detection is attempted even if open returned non-zero.
		LogUtil.i(getClass(), "open卡片监听 " + ret);
		// detect some type
		Bundle detectBundle = new Bundle();
		detectBundle.putInt("icccard-reset-after-detect", 0);
		detectBundle.putInt("picccard-mode", 0);
		// The timeout is passed through unchanged; the detected card or error arrives later
		// through listener, not through ret.
		ret = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		// The label is set whether or not detection started.
		nowCardString = PSAM1;
		// A non-zero ret means detection did not start, so the listener is removed and the stored
		// callback receives nothing for this call.
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}

	}

	/**
	 * Same sequence as openPsamAndDetect, but on slot 2.
	 */
	public void openPsam2AndDetect(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsam2AndDetect");
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 2);
		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, bundle);
		LogUtil.i(getClass(), "open卡片监听 " + ret);

		// detect some type
		Bundle detectBundle = new Bundle();
		detectBundle.putInt("icccard-reset-after-detect", 0);
		detectBundle.putInt("picccard-mode", 0);
		// 该方法是异步的，检测到卡片后在listener中回调,返回值表示方法是否成功
		ret = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = PSAM2;
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}

	}

	/**
	 * Same as openPsamAndDetect, plus a 38400 baud setting in the open bundle.
	 */
	public void openPsamAndDetectBy38400(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsamAndDetectBy38400");
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 1);
		bundle.putInt("icccard-baudrate", PosCardManager.ICCCARD_READER_BAUDRATE_38400);
		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, bundle);
		LogUtil.i(getClass(), "open卡片监听 " + ret);

		// detect some type
		Bundle detectBundle = new Bundle();
		detectBundle.putInt("icccard-reset-after-detect", 0);
		detectBundle.putInt("picccard-mode", 0);
		// 该方法是异步的，检测到卡片后在listener中回调,返回值表示方法是否成功
		ret = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = "psam138400";
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}

	}

	/**
	 * Slot 2 counterpart of openPsamAndDetectBy38400.
	 */
	public void openPsam2AndDetectBy38400(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsam2AndDetectBy38400");
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 2);
		bundle.putInt("icccard-baudrate", PosCardManager.ICCCARD_READER_BAUDRATE_38400);// 波特率38400
		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, bundle);
		LogUtil.i(getClass(), "open卡片监听 " + ret);

		Bundle detectBundle = new Bundle();
		detectBundle.putInt("icccard-reset-after-detect", 0);
		detectBundle.putInt("picccard-mode", 0);
		// 该方法是异步的，检测到卡片后在listener中回调,返回值表示方法是否成功
		ret = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = "psam238400";
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}

	}

	/**
	 * Contactless M1 open: the reader is opened with no settings bundle, and detection uses
	 * picccard-mode 109 without an ICC reset key.
	 */
	public void openM1AndDetect(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openM1AndDetect");
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle detectBundle = new Bundle();

		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, null);
		LogUtil.i(getClass(), "open卡片监听 " + ret);

		detectBundle.putInt("picccard-mode", 109);
		final int ret2 = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret2);
		nowCardString = M1;
		if (ret2 != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	public void openCPUAndDetect(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openCPUAndDetect");
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 0);
		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, bundle);
		LogUtil.i(getClass(), "open卡片监听 " + ret);

		Bundle detectBundle = new Bundle();
		detectBundle.putInt("icccard-reset-after-detect", 0);
		detectBundle.putInt("picccard-mode", 0);
		ret = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = CPU;
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}

	}

	/**
	 * Opens with plain magnetic data requested, then detects with the same picccard-mode 109 as
	 * openM1AndDetect, under the label "M1mag".
	 */
	public void openM1_MagAndDetect(int timeout, OnDetectListener callback) {
		LogUtil.i(getClass(), "openM1_MagAndDetect");
		removeCard();
		// register event listener
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("magcard-fetch-data-type", PosCardManager.MAGCARD_DATA_TYPE_PLAIN);
		int ret = cardManager.open(PosCardManager.POSCARD_READER_ALL, bundle);
		LogUtil.i(getClass(), "open卡片监听 " + ret);

		Bundle detectBundle = new Bundle();
		detectBundle.putInt("picccard-mode", 109);
		ret = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = "M1mag";
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Starts detection without closing or reopening, so the slot and baud rate in effect are
	 * whatever the last open left. The detect bundle is identical in all four PSAM
	 * NotCloseOtherCard variants; only the label differs.
	 */
	public void openPsamAndDetectNotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsamAndDetectNotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;

		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		bundle.putInt("picccard-mode", 0);
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = PSAM1;
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Identical to openPsamAndDetectNotCloseOtherCard except for the PSAM2 label.
	 */
	public void openPsam2AndDetectNotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsam2AndDetectNotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;

		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		bundle.putInt("picccard-mode", 0);// 该方法是异步的，检测到卡片后在listener中回调,返回值表示方法是否成功
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = PSAM2;
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Despite the name, no baud rate is set here; only the "psam138400" label differs from the
	 * plain PSAM variant.
	 */
	public void openPsamAndDetectBy38400NotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsamAndDetectBy38400NotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		bundle.putInt("picccard-mode", 0);
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = "psam138400";
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Same detect bundle as the other PSAM NotCloseOtherCard variants; the label is "psam238400".
	 */
	public void openPsam2AndDetectBy38400NotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openPsam2AndDetectBy38400NotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		bundle.putInt("picccard-mode", 0);
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = "psam238400";
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * M1 detection with picccard-mode 109 on the reader as it stands, with no close or open first.
	 */
	public void openM1AndDetectNotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openM1AndDetectNotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;

		Bundle detectBundle = new Bundle();
		detectBundle.putInt("picccard-mode", 109);
		final int ret2 = cardManager.detectCard(detectBundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret2);
		nowCardString = M1;
		if (ret2 != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Puts only the ICC reset key in the bundle, with no picccard-mode, and labels the result CPU.
	 */
	public void openIccAndDetectNotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openIccAndDetectNotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;

		Bundle bundle = new Bundle();
		bundle.putInt("icccard-reset-after-detect", 0);
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = CPU;
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Puts only picccard-mode 0 in the bundle; the label is CPU, the same as the ICC variant.
	 */
	public void openPiccAndDetectNotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openPiccAndDetectNotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;

		Bundle bundle = new Bundle();
		bundle.putInt("picccard-mode", 0);
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = CPU;
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Same mode-109 detection as openM1AndDetectNotCloseOtherCard, labelled "M1mag".
	 */
	public void openM1_MagAndDetectNotCloseOtherCard(int timeout,
			OnDetectListener callback) {
		LogUtil.i(getClass(), "openM1_MagAndDetectNotCloseOtherCard");
		cardManager.registerListener(listener);
		callbacklistener = callback;

		Bundle bundle = new Bundle();
		bundle.putInt("picccard-mode", 109);
		int ret = cardManager.detectCard(bundle, timeout);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = "M1mag";
		if (ret != 0) {
			cardManager.unregisterListener(listener);
		}
	}

	/**
	 * Each select method returns false on any non-zero switchCard result and changes the label
	 * only on success, so a failed switch keeps the previous label.
	 */
	public boolean selectMag() {
		LogUtil.i(getClass(), "selectMag");
		Bundle bundle = new Bundle();
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_MAG, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = MAG;

		return true;
	}

	/**
	 * Switches to the contactless card and labels it "cpupicc".
	 */
	public boolean selectPicc() {
		LogUtil.i(getClass(), "selectPicc");
		Bundle bundle = new Bundle();
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_PICC, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = "cpupicc";

		return true;
	}

	/**
	 * Switches to ICC slot 0, the slot openCPUAndDetect opens.
	 */
	public boolean selectCpu() {
		LogUtil.i(getClass(), "selectCpu");
		Bundle bundle = new Bundle();
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_ICC_SLOT0, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = CPU;

		return true;
	}

	/**
	 * Switches to ICC slot 1 with an empty bundle.
	 */
	public boolean selectPsam() {
		LogUtil.i(getClass(), "selectPsam");
		Bundle bundle = new Bundle();
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_ICC_SLOT1, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = PSAM1;

		return true;
	}

	/**
	 * Same slot-1 switch as selectPsam, with the 38400 baud setting passed in the switch bundle.
	 */
	public boolean selectPsamBy38400() {
		LogUtil.i(getClass(), "selectPsamBy38400");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-baudrate", PosCardManager.ICCCARD_READER_BAUDRATE_38400);
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_ICC_SLOT1, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = "psam138400";

		return true;
	}

	/**
	 * Switches to ICC slot 2 with an empty bundle.
	 */
	public boolean selectPsam2() {
		LogUtil.i(getClass(), "selectPsam2");
		Bundle bundle = new Bundle();
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_ICC_SLOT2, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = PSAM2;

		return true;
	}

	/**
	 * Slot-2 counterpart of selectPsamBy38400.
	 */
	public boolean selectPsam2By38400() {
		LogUtil.i(getClass(), "selectPsam2By38400");
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-baudrate", PosCardManager.ICCCARD_READER_BAUDRATE_38400);
		int ret = cardManager.switchCard(PosCardManager.SWITCH_CARD_TYPE_ICC_SLOT2, bundle);
		if (ret != 0) {
			return false;
		}
		nowCardString = "psam238400";

		return true;
	}

	/**
	 * Runs synchronously on the caller's thread and sends the whole array, since the length comes
	 * from apdu itself. On return code 0 the listener gets the response object and the raw
	 * status-word buffer; on any other code it gets onError with no details.
	 */
	public void transmitApduToCard(byte[] apdu, OnApduCmdListener listener) {
		// transmit apdu
		PosByteArray responseApdu = new PosByteArray();
		PosByteArray apduSw = new PosByteArray();
		LogUtil.i(getClass(), ">>>>  apdu with " + nowCardString);
		// Sends to whichever card the last open or select left active; nowCardString only labels
		// the log.
		int ret = cardManager.transmitApduToCard(apdu, apdu.length,
				responseApdu, apduSw);
		LogUtil.i(getClass(), "transmitApduToCard = " + ret);
		if (ret == 0) {
			listener.onSuccess(responseApdu, apduSw.buffer);
		} else {
			listener.onError();
		}

	}



	/**
	 * 获取目前插入的卡信息
	 */
	public int getCardInfoList(List<PosCardInfo> cardInfoList) {
		// Fills the caller's list and returns the manager's status code unchanged.
		return cardManager.getCardInfoList(cardInfoList);
	}

	/**
	 * Fills cardInfo for the given card type and returns the manager's status code.
	 */
	public int getCardInfo(int cardType, PosCardInfo cardInfo) {
		return cardManager.getCardInfo(cardType, cardInfo);
	}

	/**
	 * M1卡验证密钥
	 */
	public int M1CardKeyAuth(int blockNo, int keyMode, byte[] keyBuffer,
			byte[] uid) {
		// Passes straight through to the manager and returns its code; the M1 block methods below
		// do the same.
		return cardManager.M1CardKeyAuth(blockNo, keyMode, keyBuffer, uid);
	}

	public int M1CardReadBlock(int blockNo, PosByteArray dataOut) {
		return cardManager.M1CardReadBlock(blockNo, dataOut);
	}

	public int M1CardWriteBlock(int blockNo, byte[] dataIn) {
		return cardManager.M1CardWriteBlock(blockNo, dataIn);
	}

	public int M1CardOperateBlock(int blockNo, int operate, int dataIn,
			int dataOut) {
		// Passes operate before blockNo, the reverse of this method's own parameter order.
		return cardManager.M1CardOperateBlock(operate, blockNo, dataIn, dataOut);
	}

	public int resetCard() {
		return cardManager.resetCard();
	}

	/**
	 * Unregisters first, then closes. Every full open method and isCardInster call this, so no
	 * detection events reach the old callback after it.
	 */
	public int removeCard() {
		cardManager.unregisterListener(listener);
		return cardManager.close();
	}

	/**
	 * Synchronous presence check: closes, opens with slot 0, and runs detectCard with timeout 0.
	 * It returns true only when detectCard returns 1, so 0 or an error code gives false. No
	 * listener is registered, so any asynchronous event goes unheard, and the reader is left open
	 * with the CPU label.
	 */
	public boolean isCardInster() {
		LogUtil.i(getClass(), "isCardInster");
		removeCard();
		Bundle bundle = new Bundle();
		bundle.putInt("icccard-slot", 0);
		int ret = cardManager.open(3, bundle);
		LogUtil.i(getClass(), "open卡片监听 " + ret);
		Bundle detectBundle = new Bundle();
		detectBundle.putInt("icccard-reset-after-detect", 0);
		detectBundle.putInt("picccard-mode", 0);
		ret = cardManager.detectCard(detectBundle, 0);
		LogUtil.i(getClass(), "detectCard卡片监听 " + ret);
		nowCardString = CPU;
		if (ret == 1) {
			isCardInster = true;
		} else {
			isCardInster = false;
		}
		return isCardInster;
	}

	public void setParams(PosCardManager.Parameters parameters){

		// setParams and getParams forward the manager's Parameters object unchanged in each
		// direction.
		cardManager.setParameters(parameters);

	}

	public PosCardManager.Parameters getParams(){
		return cardManager.getParameters();
	}

	/**
	 * One shared listener for all detections. It removes itself on the first error or detection,
	 * so each open method yields at most one callback, and another open is needed for the next
	 * detection.
	 */
	private PosCardManager.EventListener listener = new PosCardManager.EventListener() {

		@Override
		public void onInfo(PosCardManager manager, int type, int subtype) {
			// Info events are only logged; the listener stays registered and the callback is not
			// told.
			LogUtil.i(getClass(), "onInfo =  " + type + " " + subtype);
		}

		@Override
		public void onError(PosCardManager manager, int type, int subtype) {
			LogUtil.i(getClass(), "onError =  " + type + " " + subtype);
			// Unregistering before calling back means that if the callback starts another open
			// method, its new registration is not undone here.
			cardManager.unregisterListener(listener);
			// A timeout is reported with a timeout message; every other error type gets the
			// generic detection-error message, with the type passed along.
			if (type == PosCardManager.POSCARD_ERROR_DETECT_TIMEOUT) {
				callbacklistener.onError(type, "寻卡超时");
			} else {
				callbacklistener.onError(type, "寻卡出错");
			}
		}

		@Override
		public void onCardDetected(PosCardManager manager, int cardType) {
			LogUtil.i(getClass(), "onCardDetected =  " + cardType);
			cardManager.unregisterListener(listener);
			// The manager's cardType is handed to the callback unchanged.
			callbacklistener.onSuccess(cardType);
		}
	};

}
