/*
 * Lets a remote client use a POS security module: it loads master, work, MAC, PIN and track keys,
 * runs DES encryption and decryption, works out MACs on the device or in software, and drives
 * online PIN entry. Key loading and crypto calls go to the shared SpFunctions handle spdev. PIN
 * entry, key layout and cancelling go to the default PosSecurityManager. A method that calls
 * ServiceLock.getService() calls freeService() on each exit after a successful acquire, so a
 * locked method frees the lock before it calls another locked one. PIN entry is asynchronous:
 * setOnPinInputListener must come before inputOnlinePin, which registers the inner
 * PinEventListener. Its callbacks fill send field 52, pass events on to the remote listener and
 * unregister when entry ends.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.base.application.BaseApplication;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.PSAM;
import com.tormerix.utils.SpFunctions;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

public class PinpadBinder {
	private static final String TAG = "AIDLPinpad";
	/**
	 * Remote callback for PIN entry events. It stays null until setOnPinInputListener gets a
	 * non-null listener, and the PinEventListener callbacks call it with no null check.
	 */
	private OnPinInputListener pinpad_listener = null;
	/**
	 * Device handle for the key loading, DES and MAC calls. Both encryptMagTrack variants build
	 * their own SpFunctions instead.
	 */
	private SpFunctions spdev = new SpFunctions();
	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();
	private BaseApplication mPosApp = BaseApplication.getApp();
    /**
     * The field is never reassigned, so registerListener and unregisterListener in the PIN flow
     * always refer to the same object.
     */
    private PinEventListener pinEventListener = new PinEventListener();
    private Context mContext;
    /**
     * Holds the length of the VKeyPos array from the last forwarded onKeyboardShow.
     * setPinpadLayout checks it for 12 and 13 to choose a buffer size, and the two-argument
     * inputOnlinePin sets it back to 0.
     */
    private int SpButtonNum = 0;    //虚拟键盘按键个数
    /**
     * Set by the first forwarded onKeyboardShow of an entry session so that later show events are
     * not forwarded again. Both inputOnlinePin forms clear it.
     */
    private boolean ListenerLock = false;
    public PinpadBinder(Context mContext) {
    	this.mContext = mContext;
    	// Sets interval time 10 on the device each time an instance is built, before any other
    	// call.
    	spdev.PedSetIntervaltime(10);
    	LogUtil.e(getClass(), "获取PinpadBinder");
    }

    /**
     * 载入主密钥, 默认索引为1.
     * @param keyValue 键值 字符串格式
     * @throws RemoteException
     */
    public boolean loadMainKey(String keyValue) throws RemoteException {
    	LogUtil.i(getClass(), "loadMainKey");
    	// If getService reports false, nothing is written and the method returns false. Each later
    	// exit calls freeService.
    	if(!ServiceLock.getService()){
    		return false;
    	}
    	if(keyValue == null){
    		ServiceLock.freeService();
    		return false;
    	}
        int retLen=keyValue.length()%2+keyValue.length()/2;
        byte[] buf=new byte[retLen];
        // The key text is packed using its full character length. PedWriteTMK then gets the packed
        // array's own length at the fixed index 1.
        byte[] key =BCDHelper.stringToBcd(keyValue,keyValue.length());
        LogUtil.i(getClass(),"AIDL主密钥长度为:"+keyValue.length());
        int iRet = spdev.PedWriteTMK(key, 1, key.length);
        // Both outcomes are reported through SysSetWriteKeyResult, 0 after a good write and 2
        // after a failed one. An exception from that report is swallowed, so it cannot change the
        // boolean result.
        if(iRet==0){
        	try {
				mPosSecManager.SysSetWriteKeyResult(0);
			} catch (Exception e) {
			}
            ServiceLock.freeService();
        }else {
			LogUtil.i(getClass(),"载入主密钥失败");
            ServiceLock.freeService();
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
			return false;
		}
		return true;
	}

	/**
	 * 载入主密钥, 可以指定密钥索引.
	 * @param keyIndex 密钥索引
	 * @param keyValue 密钥数据
	 * @throws RemoteException
	 */
	public boolean loadMainKey(int keyIndex, String keyValue) throws RemoteException {
    	LogUtil.i(getClass(), "loadMainKey");
    	if(!ServiceLock.getService()){
    		return false;
    	}
    	if(keyValue == null){
    		ServiceLock.freeService();
    		return false;
    	}
        int retLen=keyValue.length()%2+keyValue.length()/2;
        byte[] buf=new byte[retLen];
        byte[] key =BCDHelper.stringToBcd(keyValue,keyValue.length());
        LogUtil.i(getClass(),"AIDL主密钥索引为:"+keyIndex);
        LogUtil.i(getClass(),"AIDL主密钥长度为:"+keyValue.length());
		// Same flow as the one-argument form, except that the caller picks the master key index.
		int iRet = spdev.PedWriteTMK(key, keyIndex, key.length);
        if(iRet==0){
        	try {
				mPosSecManager.SysSetWriteKeyResult(0);
			} catch (Exception e) {
			}
            ServiceLock.freeService();
        }else {
			LogUtil.i(getClass(),"载入主密钥失败");
			try {
				mPosSecManager.SysSetWriteKeyResult(2);
			} catch (Exception e) {
			}
            ServiceLock.freeService();
			return false;
		}
		return true;
	}

	/**
	 * 载入工作密钥.
	 * @param tmkid 主密钥索引
	 * @param keytype 密钥类型
	 * @param keyid 密钥索引
	 * @param keyvalue 密钥值
	 * @param kcv KCV
	 * @throws RemoteException
	 */
	public boolean loadWorkKey(int tmkid, int keytype,int keyid, String keyvalue,String kcv) throws RemoteException {
    	LogUtil.i(getClass(), "loadWorkKey tmkid = "+tmkid+" keytype = "+keytype+" keyid = "+keyid);
    	if(!ServiceLock.getService()){
    		return false;
    	}
    	if(keyvalue == null){
    		ServiceLock.freeService();
    		return false;
    	}
    	// The lock is freed here, before the length check, because loadWorkKeyBytes acquires it
    	// again itself. An odd-length keyvalue then fails without touching the device.
    	ServiceLock.freeService();
        if(keyvalue.length()%2>0){
        	return false;
        }
        
        boolean init_work_keyresult = false;
        // A non-null kcv is packed the same way as the key. A null kcv is passed through and
        // selects the no-check write flag.
        if(kcv != null){
        	init_work_keyresult = loadWorkKeyBytes(tmkid, keytype, keyid, BCDHelper.stringToBcd(keyvalue,keyvalue.length()), BCDHelper.stringToBcd(kcv,kcv.length()));
        }else{
            init_work_keyresult = loadWorkKeyBytes(tmkid, keytype, keyid, BCDHelper.stringToBcd(keyvalue,keyvalue.length()), null);
        }
        return init_work_keyresult;
    }

	/**
	 * 载入工作密钥(字节形式).
	 * @throws RemoteException
	 */
	public boolean loadWorkKeyBytes(int tmkid, int keytype,int keyid, byte[] keyvalue,byte[] kcv) throws RemoteException {
    	LogUtil.i(getClass(), "loadWorkKeyBytes tmkid = "+tmkid+" keytype = "+keytype+" keyid = "+keyid);
    	if(!ServiceLock.getService()){
    		return false;
    	}
    	if(keyvalue == null){
    		ServiceLock.freeService();
    		return false;
    	}
    	int iRet = -99;
		// bufchk gets a count byte 4 followed by the first four KCV bytes, so a non-null kcv must
		// hold at least four bytes or arraycopy throws.
		byte[] bufchk = new byte[5];// 密钥信息kcv
		if (kcv != null) {

			bufchk[0] = 4;
			System.arraycopy(kcv, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKeyBytes[bufIn] len:" + keyvalue.length);
			LogUtil.i(getClass(), "loadWorkKeyBytes[bufchk] len:" + bufchk.length);
			// Flag 1 goes with a supplied kcv and flag 0 with none. PedWriteKey takes its
			// arguments as keytype, keyid, tmkid, which is not the order of this method's
			// parameters.
			iRet = spdev.PedWriteKey(keytype, keyid, tmkid, keyvalue, (byte) 1, kcv);
		} else {
			LogUtil.i(getClass(), "loadWorkKeyBytes[bufIn] len:" + keyvalue.length);
			iRet = spdev.PedWriteKey(keytype, keyid, tmkid, keyvalue, (byte) 0, kcv);
		}
        LogUtil.i(getClass(), "loadWorkKeyBytes[iRet]:"+iRet);
        ServiceLock.freeService();
        // Only a device return of 0 counts as success; any other code gives false.
        if(iRet==0){
            return true;
         }else {
            return false;
         }
     }
    	
    /**
     * 载入工作密钥, 数据中包含密钥类型信息, 可以同时载入多种类型的密钥.
     * @param keychval 密钥数据
     * @throws RemoteException
     */
    public boolean loadWorkKey(String keychval) throws RemoteException {
    	LogUtil.i(getClass(), "loadWorkKey");
    	if(!ServiceLock.getService()){
    		return false;
    	}
    	if(keychval == null){
    		ServiceLock.freeService();
    		return false;
    	}
    	// loadKey takes no lock, so the whole multi-segment load runs between this getService and
    	// the freeService that follows.
    	boolean ret = loadKey(keychval);
    	ServiceLock.freeService();
    	return ret;
    }

	/**
	 * 载入MAC密钥.
	 * @param keychval 密钥数据
	 * @param checkdata kcv
	 * @throws RemoteException
	 */
	public boolean loadMacKey(String keychval, String checkdata) throws RemoteException {
    	LogUtil.i(getClass(), "loadWorkKey");
    	// Unlike the master and work key loaders, this wrapper takes no ServiceLock. Odd-length
    	// key text is refused before packing, and a null checkdata means no KCV block.
    	if(keychval == null){
    		return false;
    	}
        if(keychval.length()%2>0){
        	 return false;
        }
        if(checkdata!=null){
        	return loadMacKeyBytes(BCDHelper.stringToBcd(keychval,keychval.length()), BCDHelper.stringToBcd(checkdata,checkdata.length()));
        }else{
            return loadMacKeyBytes(BCDHelper.stringToBcd(keychval,keychval.length()), null);
        }
    }

	public boolean loadPinKey(String keychval, String checkdata) {
		LogUtil.i(getClass(), "loadPinKey");
		// Same checks as loadMacKey, with the packed key handed to loadPinKeyBytes.
		if (keychval == null) {
			return false;
		}
		if (keychval.length() % 2 > 0) {
			return false;
		}
		if (checkdata != null) {
			return loadPinKeyBytes(
					BCDHelper.stringToBcd(keychval, keychval.length()),
					BCDHelper.stringToBcd(checkdata, checkdata.length()));
		} else {
			return loadPinKeyBytes(
					BCDHelper.stringToBcd(keychval, keychval.length()), null);
		}
	}
	
    public boolean loadTDKey(String keychval,String checkdata) {
		LogUtil.i(getClass(), "loadEncKey");
		// Same checks as loadMacKey, with the packed key handed to loadTDKeyBytes.
		if(keychval == null){
    		return false;
    	}
		if(keychval.length() % 2 > 0){
			return false;
		}
		if(checkdata != null){
			return loadTDKeyBytes(BCDHelper.stringToBcd(keychval,keychval.length()), BCDHelper.stringToBcd(checkdata,checkdata.length()));
		}else{
			return loadTDKeyBytes(BCDHelper.stringToBcd(keychval,keychval.length()), null);
		}
    }
    
    public void setOnPinInputListener(OnPinInputListener listener) throws RemoteException {
        LogUtil.i(getClass(),"setOnPinInputListener---0");
        // A null listener is only logged, and the listener set earlier stays in place. Otherwise
        // the new listener replaces any old one.
        if (listener == null) {
        	LogUtil.e(getClass(), new Exception(
					"AidlOnPinInputListener监听为null"));
            return;
        } else {
            if (pinpad_listener == null) {
                LogUtil.i(getClass(),"pinpad_listener为空");
                pinpad_listener = listener;
            } else {
                LogUtil.i(getClass(),"pinpad_listener不为空");
                pinpad_listener = listener;
            }
        }
    }

	public String calcMAC(String data, int mode) throws RemoteException {
		if (!ServiceLock.getService()) {
			return null;
		}
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		// Only modes 0 to 3 are accepted. Mode 3 is worked out in software by mac(String); the
		// others go to the device through PedGetMac.
		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			ServiceLock.freeService();
			return null;
		}
		if(mode == 3){
			// The finally block frees the lock on both the return path and the exception path. An
			// exception from mac gives null.
			try {
				byte[] result = mac(data);
				LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(result,result.length));
				return BCDHelper.bcdToString(result, 0, result.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				ServiceLock.freeService();
			}
		}
		byte[] destbuf = new byte[8+8];
		byte[] sourmac = new byte[8];
		
		int retLen = data.length() % 2 + data.length() / 2;
		byte[] buf = new byte[retLen];
		// The text's characters become bytes and are then packed by BCDASCII.fromASCIIToBCD before
		// the device call, which uses the fixed key index 1.
		byte[] narray = data.toString().getBytes();
		byte[] nbbnarr = BCDASCII.fromASCIIToBCD(narray, 0, narray.length,
				false);
		spdev.PedGetMac(1, nbbnarr.length, nbbnarr, destbuf, mode);
		// The device writes into a 16-byte buffer, and only its first 8 bytes form the MAC
		// returned as text.
		System.arraycopy(destbuf, 0, sourmac, 0, 8);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(sourmac,sourmac.length));
		return BCDHelper.bcdToString(sourmac, 0, sourmac.length);
	}
	
	/**
	 * Same as the String form, except that the bytes go to PedGetMac unchanged and mode 3 calls
	 * mac(byte[]) directly.
	 */
	public String calcMAC(byte[] data, int mode) throws RemoteException {
		if (!ServiceLock.getService()) {
			return null;
		}
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
			LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
			ServiceLock.freeService();
			return null;
		}

		if (mode == 3) {
			try {
				byte[] result = mac(data);
				LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(result,result.length));
				return BCDHelper.bcdToString(result, 0, result.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				ServiceLock.freeService();
			}
		}
		byte[] destbuf = new byte[8 + 8];
		byte[] sourmac = new byte[8];
		spdev.PedGetMac(1, data.length,data, destbuf, mode);
		System.arraycopy(destbuf, 0, sourmac, 0, 8);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(sourmac,sourmac.length));
		return BCDHelper.bcdToString(sourmac, 0, sourmac.length);
	}

    /**
     * 磁道数据加密.
     * @param data 待加密数据，字符串格式
     * @return 加密结果
     * @throws RemoteException
     */
    public String encryptMagTrack(String data) throws RemoteException {
		if (!ServiceLock.getService()) {
			return null;
		}
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		String trackstr = data;
		LogUtil.i(getClass(), "TrackValue len = " + trackstr.length());
		SpFunctions mSp = new SpFunctions();

		// Each '=' becomes 'D' before the length prefix is added and the text is packed.
		trackstr = trackstr.replace('=', 'D');
		LogUtil.i(getClass(), "等号替换为D以后的数据长度" + trackstr.length());

		String srcData;
		int len = trackstr.length();
		// A track longer than 50 characters is prefixed with its length from AppUtil.fillZeroLeft
		// with width 4; otherwise the plain decimal count is used. Example: a 37-character track
		// gives "37" plus the track, 39 characters.
		if (len > 50) {
			String lenStr = String.valueOf(len);
			lenStr = AppUtil.fillZeroLeft(lenStr, 4);
			srcData = lenStr + trackstr;
		} else {
			srcData = String.valueOf(len) + trackstr;
		}

		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "加长度以后的数据长度" + srcData.length());
		
		// Pads with '0' up to a multiple of 16 characters. In the 39-character example, 39 % 16 =
		// 7, so 9 zeros are added to make 48 characters.
		int modLeng = srcData.length() % 16;
		String strin;
		if (modLeng != 0) {
			strin = "0000000000000000".substring(0, 16 - modLeng);
			srcData = srcData + strin;
		}
		srcData.getBytes();
		LogUtil.i(getClass(), "补0以后的数据长度" + srcData.length());
		int retLen = srcData.length() % 2 + srcData.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "]");
		byte[] result = new byte[bcdData.length];
		// Encrypts with first argument 6 and final flag 1, the same pair encryptData uses for mode
		// 2. The result array is as long as the packed input.
		mSp.PedDes(6, bcdData.length, bcdData, result, 1);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "磁道加密后的数据:" + new String(result));
		LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(result,result.length));
		return BCDHelper.bcdToString(result, 0, result.length);
	}

    /**
     * 联机密码输入, 设置完密码监听后调用此接口启动密码键盘输入过程.
     * @param panBlock PAN数据, 13-19个字符, 需要包含校验位
     * @param InputLengthLimit 密码输入长度限制
     * @throws RemoteException
     */
    public void inputOnlinePin(String panBlock, byte InputLengthLimit[]) throws RemoteException {
        LogUtil.i(getClass(),"进入inputOnlinePin");
        // Clearing ListenerLock lets the first keyboard show event of this session reach the
        // remote listener. The listener registered next delivers the PIN block or the error later,
        // so this method returns before entry finishes.
        ListenerLock = false;
        AppUtil.TransStart();
        mPosSecManager.registerListener(pinEventListener);
        SpButtonNum = 0;


		String pinLimitStr = "";
		// Joins the allowed PIN lengths with commas; for example {4, 6} becomes "4,6".
		// InputLengthLimit must not be null.
		for (int i = 0; i < InputLengthLimit.length; i++) {
			pinLimitStr += String.valueOf(InputLengthLimit[i]);
			if (i < InputLengthLimit.length - 1) {
				pinLimitStr += ',';
			}
		}

		LogUtil.i(getClass(), "设置长度为 " + pinLimitStr);
		// A null PAN becomes sixteen zeros. A PAN shorter than 13 characters is left-padded to 16:
		// for "12345", mLen is 11, the format "%011d" applied to 0 gives eleven zeros, and the PAN
		// becomes 16 characters.
		if (panBlock == null) {
			panBlock = "0000000000000000";
		} else if (panBlock.length() < 13) {
			// 位数不足前面补0

			int mLen = 16 - panBlock.length();
			String zeroFormat = String.format("%%0%dd", mLen);
			String zeros = String.format(zeroFormat, 0);
			panBlock = zeros + panBlock;
		}

		// Takes the 12 characters just before the last one. For example, "1234567890123456" gives
		// "456789012345", which the loop below left-pads with four zeros to 16 characters.
		String panField = panBlock.substring(panBlock.length() - 13, panBlock
				.length() - 1);
		byte[] panData = new byte[24];
		int padLen = 16 - panField.length();
		for (int j = 0; j < padLen; j++) {
			panField = "0" + panField;
		}
		// panData holds those 16 characters as bytes followed by 8 zero bytes, 24 bytes in all. It
		// goes to PedGetPinBlock together with the comma-separated limits.
		System.arraycopy(panField.getBytes(), 0, panData, 0, 16);
		byte[] bytePin = new byte[8];
		System.arraycopy(bytePin, 0, panData, 16, 8);
        int iRet = mPosSecManager.PedGetPinBlock(1, 1, 0, 60000, panData,pinLimitStr);
        LogUtil.i(getClass(),"setPinLengthLimit iRet = "+iRet);
    }

    public void inputOfflinePin() throws RemoteException {

    }

    /**
     * 清理所有密钥.
     * @throws RemoteException
     */
    public boolean format() throws RemoteException {
    	if(!ServiceLock.getService()){
    		return false;
    	}
    	// The lock is freed before the result is checked. Only a PedErase result of 0 gives true.
    	int ret = spdev.PedErase();
    	ServiceLock.freeService();
    	if(ret == 0){
    		LogUtil.i(getClass(), "format() sucess");
			return true;
    	}
    	return false;
    }
    /**
     * 按每段的类型前缀(97/98/99)逐段载入密钥, 每段54个字符.
     * @param keychval 密钥数据
     */
    public boolean loadKey(String keychval){
        // Input must be a non-empty whole number of 54-character segments; for example, 108
        // characters give segments at offsets 0 and 54. A null argument throws.
        if (keychval.length() < 54 || keychval.length() % 54 != 0) {
            return false;
        }
        int iRet=0;
        LogUtil.i(getClass(), "需要载入的密钥数据长度为 :" + keychval.length());
        String rest = keychval;
        int offset = 0;
        while (offset < keychval.length()) {
            // In each segment, characters 4 to 35 hold the key text and 38 to 53 the check text.
            // Characters 0 and 1 pick the key type.
            String strData = keychval.substring(offset + 4, offset + 4 + 16 * 2);
            String strStr = keychval.substring(offset + 38, offset + 38 + 16);
            byte[] key =BCDHelper.stringToBcd(strData,strData.length());
            byte[] kcv =BCDHelper.stringToBcd(strStr,strStr.length());
            LogUtil.i(getClass(), "strData len:" + strData.length());
            LogUtil.i(getClass(), "strChk len:" + strStr.length());
            // rest always begins at the current segment, so its first two characters pick
            // PedWriteTRK (97), PedWriteTPK (98) or PedWriteTAK (99), each at index 1 with length
            // 16. With any other prefix nothing is written and iRet keeps its earlier value, so
            // the loop moves on.
            if (rest.startsWith("97")) {
                LogUtil.i(getClass(), " 准备载入97密钥");
                iRet = spdev.PedWriteTRK(1, key, 16, kcv);
                LogUtil.i(getClass(), " iRet97>>>>>>>>>" + iRet);
            }
            if (rest.startsWith("98")) {
                LogUtil.i(getClass(), " 准备载入98密钥");
                iRet = spdev.PedWriteTPK(1, key, 16, kcv);
                LogUtil.i(getClass(), "iRet98>>>>>>>>>" + iRet);
            }
            if (rest.startsWith("99")) {
                LogUtil.i(getClass(), " 准备载入99密钥");
                iRet = spdev.PedWriteTAK(1, key, 16, kcv);
                LogUtil.i(getClass(), "iRet99>>>>>>>>>" + iRet);
            }
            // The first nonzero device result stops the load with false. Segments written before
            // it are not undone here.
            if (iRet != 0) {
                return false;
            } else {
                offset += 54;
                rest = keychval.substring(offset, keychval.length());
            }
        }
        return true;
    }

    /**
     * 修改按键布局.
     * @param layout 原始的按键布局, 长度96或104
     * @throws RemoteException
     */
    public void setPinpadLayout(byte[] layout) throws RemoteException {
    	byte[] newLayout = null;
    	
    	// SpButtonNum sets the target size. 12 means a 96-byte buffer that accepts only 96. 13
    	// means 104 bytes and accepts 96 or 104. 0 or any other value falls back to
    	// AppUtil.ifSpVersionDown356 on the application's spVersion: true gives the 96-only rule,
    	// false the 104 rule.
    	if(SpButtonNum == 0){//如果当前未设置过定制键盘
    		if(AppUtil.ifSpVersionDown356(BaseApplication.getInstance().spVersion)){
        		newLayout = new byte[96];
        		if(layout.length != 96){
        			LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
        			return;
        		}
    		}else{
        		newLayout = new byte[104];
        		if(layout.length == 96 || layout.length == 104){
        			
        		}else{
        			LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
        			return;
        		}
    		}
    		
    	}else{//如果当前设置了虚拟键盘
        	if(SpButtonNum == 12){
            	newLayout = new byte[96];
        		if(layout.length == 96){
        			
        		}else{
        			LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
        			return;
        		}
        	}else if(SpButtonNum == 13){
            	newLayout = new byte[104];
        		if(layout.length == 96 || layout.length == 104){
        			
        		}else{
        			LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
        			return;
        		}
        	}else{//非虚拟键盘
        		if(AppUtil.ifSpVersionDown356(BaseApplication.getInstance().spVersion)){
            		newLayout = new byte[96];
            		if(layout.length != 96){
            			LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
            			return;
            		}
        		}else{
            		newLayout = new byte[104];
            		if(layout.length == 96 || layout.length == 104){
            			
            		}else{
            			LogUtil.i(getClass(), "setPinpadLayout下送键值长度错误");
            			return;
            		}
        		}
        	}
    		
    		
    	}
    	
		// A 96-byte layout copied into a 104-byte buffer leaves the last 8 bytes zero. Any length
		// error above has already returned, so a wrong layout never reaches PedSetKeyLayout.
		System.arraycopy(layout, 0, newLayout, 0, layout.length);
		int ret = -1;
		ret = mPosSecManager.PedSetKeyLayout(newLayout, 0);
		LogUtil.i(getClass(), "inputOnlinePin:PedSetKeyLayout"
				+ " iret = " + ret);

    }

	public boolean judgePhysicalKeyBoard() {

		LogUtil.i(getClass(), "judgePhysicalKeyBoard1");
		// The answer comes from PackageManager.hasSystemFeature for the keypad feature name alone.
		// true means the system reports a physical keypad.
		PackageManager pm = mContext.getPackageManager();

		LogUtil.i(getClass(), "judgePhysicalKeyBoard2");
		// 获取设备是否有实体键盘service.keypad
		if (pm.hasSystemFeature("com.pos.service.keypad")) {
			LogUtil.i(getClass(), "judgePhysicalKeyBoard--physical");

			return true;
		} else {
			LogUtil.i(getClass(), "judgePhysicalKeyBoard--virtual");
			return false;
		}
	
	}
	
    public boolean loadMacKeyBytes(byte[] keychval,byte[] checkdata) throws RemoteException {
    	LogUtil.i(getClass(), "loadMacKeyBytes");
    	if(keychval == null){
    		return false;
    	}
    	int iRet = -99;
		// The KCV is sent as a 5-byte block: count 4, then the first four check bytes. bufchk, or
		// null when no KCV is given, goes to PedWriteTAK at index 1. A non-null checkdata needs at
		// least four bytes.
		byte[] bufchk = new byte[5];// 密钥信息kcv
		if (checkdata != null) {
			bufchk[0] = 4;
			System.arraycopy(checkdata, 0, bufchk, 1, 4);
			LogUtil.i(getClass(), "loadWorkKey[bufIn] len:" + keychval.length);
			LogUtil.i(getClass(), "loadWorkKey[bufchk] len:" + bufchk.length);
			iRet = spdev.PedWriteTAK(1, keychval, keychval.length, bufchk);
		}else{
			LogUtil.i(getClass(), "loadWorkKey[bufIn] len:" + keychval.length);
			iRet = spdev.PedWriteTAK(1, keychval, keychval.length, null);
		}	
		LogUtil.i(getClass(), "loadWorkKey[iRet]:"+iRet);
        if(iRet==0){
        	return true;
        }else{
        	return false;
        }
    }
	
	public boolean loadPinKeyBytes(byte[] keychval, byte[] checkdata) {
        LogUtil.i(getClass(), "loadPinKeyBytes");
        if(keychval == null){
            return false;
        }
        int iRet = -99;
        // Same KCV block layout as loadMacKeyBytes, written with PedWriteTPK at index 1.
        byte[] bufchk = new byte[5];// 密钥信息kcv
        if (checkdata != null) {
            bufchk[0] = 4;
            System.arraycopy(checkdata, 0, bufchk, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn] len:" + keychval.length);
            LogUtil.i(getClass(), "loadWorkKey[bufchk] len:" + bufchk.length);
            iRet = spdev.PedWriteTPK(1, keychval, keychval.length, bufchk);
        }else{
            LogUtil.i(getClass(), "loadWorkKey[bufIn] len:" + keychval.length);
            iRet = spdev.PedWriteTPK(1, keychval, keychval.length, null);
        }
        LogUtil.i(getClass(), "loadPinKey[iRet]:"+iRet);
        if(iRet==0){
            return true;
        }else{
            return false;
        }
    }

	public boolean loadTDKeyBytes(byte[] keychval, byte[] checkdata) {
        LogUtil.i(getClass(), "loadTDKeyBytes");
        if(keychval == null){
            return false;
        }
        int iRet = -99;
        // Same KCV block layout as loadMacKeyBytes, written with PedWriteTRK at index 1.
        byte[] bufchk = new byte[5];// 密钥信息kcv
        if (checkdata != null) {
            bufchk[0] = 4;
            System.arraycopy(checkdata, 0, bufchk, 1, 4);
            LogUtil.i(getClass(), "loadWorkKey[bufIn] len:" + keychval.length);
            LogUtil.i(getClass(), "loadWorkKey[bufchk] len:" + bufchk.length);
            iRet = spdev.PedWriteTRK(1, keychval, keychval.length, bufchk);
        }else{
            LogUtil.i(getClass(), "loadWorkKey[bufIn] len:" + keychval.length);
            iRet = spdev.PedWriteTRK(1, keychval, keychval.length, null);
        }
        LogUtil.i(getClass(), "loadTDKey[iRet]:"+iRet);
        if(iRet==0){
            return true;
        }else{
            return false;
        }
    }
	
	public String encryptData(int mode, String data) throws Exception {
		if (data == null) {
			return null;
		}

		int retLen = data.length() % 2 + data.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "]");
		byte[] result = new byte[bcdData.length];

		// Modes 1 to 5 map to PedDes first arguments 10, 6, 11, 9 and 12 with final flag 1, and
		// any other mode throws. There is no ServiceLock here, so calcMAC's mode-3 path runs these
		// calls while it holds the lock.
		switch (mode) {
		case 1:
			spdev.PedDes(10, bcdData.length, bcdData, result, 1);
			break;
		case 2:
			spdev.PedDes(6, bcdData.length, bcdData, result, 1);
			break;
		case 3:
			spdev.PedDes(11, bcdData.length, bcdData, result, 1);
			break;
		case 4:
			spdev.PedDes(9, bcdData.length, bcdData, result, 1);
			break;
		case 5:
			spdev.PedDes(12, bcdData.length, bcdData, result, 1);
			break;
		default:
			throw new Exception("keyType不存在");
		}

		LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(result,result.length));
		return BCDHelper.bcdToString(result, 0, result.length);
	}

	public String decryptData(int mode, String data) throws Exception {
		if (data == null) {
			return null;
		}

		int retLen = data.length() % 2 + data.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :" + BCDHelper.hex2DebugHexString(bcdData,bcdData.length));
		byte[] result = new byte[bcdData.length];

		// Same table as encryptData, but with flag 0. loadMainKeyWithKcv uses mode 4 (first
		// argument 9) to get back the plain master key.
		switch (mode) {
		case 1:
			spdev.PedDes(10, bcdData.length, bcdData, result, 0);
			break;
		case 2:
			spdev.PedDes(6, bcdData.length, bcdData, result, 0);
			break;
		case 3:
			spdev.PedDes(11, bcdData.length, bcdData, result, 0);
			break;
		case 4:
			spdev.PedDes(9, bcdData.length, bcdData, result, 0);
			break;
		case 5:
			spdev.PedDes(12, bcdData.length, bcdData, result, 0);
			break;
		default:
			throw new Exception("keyType不存在");
		}

		LogUtil.i(getClass(), "解密后的数据长度:" + result.length);
		return BCDHelper.bcdToString(result, 0, result.length);
	}

	public boolean loadMainKeyWithKcv(String encryptedKey, String kcv)
			throws Exception {
		LogUtil.i(getClass(), "loadMainKeyWithKcv: kcv = " + kcv);
		if (encryptedKey == null) {
			return false;
		}

		// The supplied key is first run through decryptData mode 4. Only the result of that step
		// is checked and stored.
		String plainKey = decryptData(4, encryptedKey);

		if (kcv != null) {// 需要校验
			int retLen = plainKey.length() % 2 + plainKey.length() / 2;
			byte[] buf = new byte[retLen];

			byte[] bcdPlainKey = BCDHelper.stringToBcd(plainKey, plainKey.length());
			// The plain key goes to the temporary slot, then encryptData mode 5 encrypts sixteen
			// '0' characters. The kcv passes when it is a prefix of that result, so an 8-character
			// kcv is compared with the first 8 result characters.
			spdev.PedWriteTmpKeyWithoutKcv(bcdPlainKey, bcdPlainKey.length);
			LogUtil.i(getClass(), "将主密钥明文写入tmp密钥");
			String kcvCheck = encryptData(5, "0000000000000000");
			LogUtil.i(getClass(), "tmp密钥计算kcv为 = " + kcvCheck);

			if (kcvCheck.startsWith(kcv)) {
				LogUtil.i(getClass(), "kcv比对正确");
				// loadMainKey takes the ServiceLock itself and writes the plain key at index 1.
				return loadMainKey(plainKey);
			} else {
				LogUtil.i(getClass(), "kcv比对错误");
				return false;
			}
		} else {
			LogUtil.i(getClass(), "kcv 为null,直接写入主密钥");
			return loadMainKey(plainKey);
		}

	}

	public boolean loadProtectKey(String key) throws RemoteException {
		LogUtil.i(getClass(), "loadProtectKey");
		if (key == null) {
			return false;
		}

		int retLen = key.length() % 2 + key.length() / 2;
		byte[] buf = new byte[retLen];

		// The packed key is written with no KCV. Only a device return of 0 gives true.
		byte[] bcdData = BCDHelper.stringToBcd(key, key.length());

		int iRet = spdev.PedWriteProtectKeyWithoutKcv(bcdData, bcdData.length);

		LogUtil.i(getClass(), "loadProtectKey " + iRet);
		if (iRet == 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getRandom(int length) throws RemoteException {
		PosByteArray  stringRandom = spdev.getRandom(length);
		Log.d(TAG,"获取随机数byte为："+BCDHelper.bcdToString(stringRandom.buffer,0,stringRandom.buffer.length));
		// The whole buffer is logged, but only its first length bytes become the returned text.
		return BCDHelper.bcdToString(stringRandom.buffer,0, length);
	}
	
	public byte[] mac(String data) throws Exception {
		// An odd-length text gets a trailing '0', for example "ABC" becomes "ABC0", so it has even
		// length before packing.
		if (data.length() % 2 != 0) {
			LogUtil.i(getClass(), "传入计算mac的数据长度为 " + data.length() + "非整数，需要补齐");
			data += '0';
		}
		return mac(BCDHelper.stringToBcd(data, data.length()));
	}

	public byte[] mac(byte[] data) throws Exception {
		// XORs the data in 8-byte blocks, with the last block zero-padded. For example, 20 bytes
		// give tic = 3: bytes 0-7, bytes 8-15, and bytes 16-19 followed by four zeros.
		int tic = (data.length + 7) / 8;
		byte[] tm2 = null;
		int p = 0;
		for (int i = 0; i < tic; i++) {
			byte[] op = new byte[8];
			if (i != tic - 1) {

				System.arraycopy(data, p, op, 0, 8);
				p += 8;

			} else {

				System.arraycopy(data, p, op, 0, data.length - p);
			}

			if (i != 0) {
				tm2 = PSAM.XOR(tm2, op);
			} else {
				tm2 = op;
			}

		}
		System.out.println("TM2--edate:" + PSAM.bytes2HexString(tm2));
		// l is the text that PSAM.bytes2HexString makes from the 8-byte XOR result, taken as
		// bytes. Its first 8 bytes are turned to hex text again and encrypted with encryptData
		// mode 3.
		byte[] l = PSAM.bytes2HexString(
				PSAM.subByte(tm2, tm2.length - 8, tm2.length)).getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(l));
		String dd = PSAM.bytes2HexString(PSAM.subByte(l, 0, 8));
		System.out.println("TM3:" + dd);

		String das = encryptData(3, dd);
		System.out.println("TM4--das:" + das);
		byte[] dasBytes = PSAM.hexString2Bytes(das);
		System.out.println("TM4:" + PSAM.bytes2HexString(dasBytes));
		// The encrypted first half is XORed with bytes 8 to 15 of l and encrypted again. The first
		// 8 characters of that text are returned as bytes.
		String t = PSAM.bytes2HexString(PSAM.XOR(dasBytes,
				PSAM.subByte(l, 8, 16)));
		String dire = encryptData(3,t);
		System.out.println("TM5:" + dire);
		return PSAM.subByte(dire.getBytes(), 0, 8);
	}

	public byte[] mac(String data, int mode) throws Exception {
		if (data.length() % 2 != 0) {
			LogUtil.i(getClass(), "传入计算mac的数据长度为 " + data.length() + "非整数，需要补齐");
			data += '0';
		}
		return mac(BCDHelper.stringToBcd(data, data.length()),mode);
	}

	/**
	 * Same steps as mac(byte[]), but both encryptions go through encryptDataByindex, so mode here
	 * is a PedDes key index, not a MAC mode. The three-argument calcMAC passes its keyIndex in.
	 */
	public byte[] mac(byte[] data, int mode) throws Exception {
		int tic = (data.length + 7) / 8;
		byte[] tm2 = null;
		int p = 0;
		for (int i = 0; i < tic; i++) {
			byte[] op = new byte[8];
			if (i != tic - 1) {

				System.arraycopy(data, p, op, 0, 8);
				p += 8;

			} else {

				System.arraycopy(data, p, op, 0, data.length - p);
			}

			if (i != 0) {
				tm2 = PSAM.XOR(tm2, op);
			} else {
				tm2 = op;
			}

		}
		System.out.println("TM2--edate:" + PSAM.bytes2HexString(tm2));
		byte[] l = PSAM.bytes2HexString(
				PSAM.subByte(tm2, tm2.length - 8, tm2.length)).getBytes();
		System.out.println("TM2:" + PSAM.bytes2HexString(l));
		String dd = PSAM.bytes2HexString(PSAM.subByte(l, 0, 8));
		System.out.println("TM3:" + dd);

		String das = encryptDataByindex(mode,dd);
		System.out.println("TM4--das:" + das);
		byte[] dasBytes = PSAM.hexString2Bytes(das);
		System.out.println("TM4:" + PSAM.bytes2HexString(dasBytes));
		String t = PSAM.bytes2HexString(PSAM.XOR(dasBytes,
				PSAM.subByte(l, 8, 16)));
		String dire = encryptDataByindex(mode,t);
		System.out.println("TM5:" + dire);
		return PSAM.subByte(dire.getBytes(), 0, 8);
	}

    public void ClosePinpad() {
        // Asks the security manager to cancel the PIN entry in progress. It does not unregister
        // pinEventListener or call AppUtil.TransEnd itself.
        mPosSecManager.PedCancelPinBlock();
    }

	public boolean loadTDKeyWithoutEncrypt(byte[] keychval) {
		LogUtil.i(getClass(), "loadTDKeyWithoutEncrypt");
		if (keychval == null) {
			return false;
		}

		int iRet = -99;
		
		LogUtil.i(getClass(), "loadTDKeyWithoutEncrypt[bufIn] len:"+keychval.length);
		// Writes the key with no KCV under the number 6, the same first argument that
		// encryptMagTrack and encryptData mode 2 pass to PedDes.
		iRet = spdev.PedWriteTDK(6, keychval, keychval.length);
		LogUtil.i(getClass(), "loadTDKey[iRet]:" + iRet);
		if (iRet == 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
     * 计算MAC,可以指定密钥索引
     * @param data 待计算数据
     * @param type MAC计算模式 0-3
     * @param keyIndex 密钥索引
     * @throws RemoteException
     */
    public String calcMAC(String data, int type, int keyIndex) throws RemoteException {
    	if(!ServiceLock.getService()){
    		return null;
    	}
    	if(data == null){
    		ServiceLock.freeService();
    		return null;
    	}
    	if(type != 0 && type != 1 && type != 2 && type != 3){
    		LogUtil.e(getClass(), new Exception("MAC加密模式错误"));
    		ServiceLock.freeService();
    		return null;
    	}
    	// Mode 3 hands keyIndex to mac(String, int), where it picks the key for
    	// encryptDataByindex. The other modes pass keyIndex as PedGetMac's first argument instead
    	// of the fixed 1 used by the two-argument form.
    	if(type == 3){
    		try {
				byte[] result = mac(data, keyIndex);
				return BCDHelper.bcdToString(result, 0, result.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				ServiceLock.freeService();
			}
    	}
		byte[] destbuf = new byte[8+8];
		byte[] sourmac = new byte[8];
		
		int retLen = data.length() % 2 + data.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] narray = data.toString().getBytes();
		byte[] nbbnarr = BCDASCII.fromASCIIToBCD(narray, 0, narray.length, false);
		spdev.PedGetMac(keyIndex, nbbnarr.length, nbbnarr, destbuf, type);
		
		System.arraycopy(destbuf, 0, sourmac, 0, 8);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "计算MAC后的数据："+BCDHelper.hex2DebugHexString(sourmac,sourmac.length));
		return BCDHelper.bcdToString(sourmac, 0, sourmac.length);
    }
    
	/**
     * 磁道数据加密, 可以指定密钥索引.
     * @param data 待加密数据，字符串格式
	 * @param keyIndex 密钥索引
     * @return 加密结果
     * @throws RemoteException
     */
    public String encryptMagTrack(String data, int keyIndex) throws RemoteException {
		if (!ServiceLock.getService()) {
			return null;
		}
		if (data == null) {
			ServiceLock.freeService();
			return null;
		}
		String trackstr = data;
		LogUtil.i(getClass(), "TrackValue len = " + trackstr.length());
		SpFunctions mSp = new SpFunctions();

		trackstr = trackstr.replace('=', 'D');
		LogUtil.i(getClass(), "等号替换为D以后的数据长度" + trackstr.length());

		String srcData;
		int len = trackstr.length();
		if (len > 50) {
			String lenStr = String.valueOf(len);
			lenStr = AppUtil.fillZeroLeft(lenStr, 4);
			srcData = lenStr + trackstr;
		} else {
			srcData = String.valueOf(len) + trackstr;
		}

		LogUtil.i(getClass(), "len:" + len);
		LogUtil.i(getClass(), "加长度以后的数据长度" + srcData.length());
		
		int modLeng = srcData.length() % 16;
		String strin;
		if (modLeng != 0) {
			strin = "0000000000000000".substring(0, 16 - modLeng);
			srcData = srcData + strin;
		}
		srcData.getBytes();
		LogUtil.i(getClass(), "补0以后的数据长度" + srcData.length());
		int retLen = srcData.length() % 2 + srcData.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] bcdData = BCDHelper.stringToBcd(srcData, srcData.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "]");
		byte[] result = new byte[bcdData.length];
		// Formatting and padding match the one-argument form. Only PedDes's first argument comes
		// from keyIndex instead of 6.
		mSp.PedDes(keyIndex, bcdData.length, bcdData, result, 1);
		ServiceLock.freeService();
		LogUtil.i(getClass(), "磁道加密后的数据:" + new String(result));
		LogUtil.i(getClass(), BCDHelper.hex2DebugHexString(result,result.length));
		return BCDHelper.bcdToString(result, 0, result.length);
	}
    
	/**
     * 写入密钥.
     * @param mapkeyidx 主密钥索引
     * @param keytype 密钥类型
     * @param keyidx 密钥索引
     * @param usage 密钥用途
     * @param algorithm 密钥算法
     * @param modulus 密钥数据
     * @param modulusLen 密钥数据长度
     * @param keykcv KCV
     */
    public boolean LoadKey(int mapkeyidx, int keytype, int keyidx, int usage, int algorithm,
                          byte[] modulus, int modulusLen, byte[] keykcv) {
    	// Passes the call to the nine-argument PedWriteKey with a fixed 0 between usage and
    	// algorithm, and takes no ServiceLock. Only a return of 0 counts as success.
    	int ret = spdev.PedWriteKey(mapkeyidx, keytype, keyidx, usage, 0, algorithm, modulus, modulusLen, keykcv);
    	if(ret != 0){
    		return false;
    	}
    	return true;
    }
    
	/**
	 * 联机密码输入, 设置完密码监听后调用此接口启动密码键盘输入过程.
	 * 
	 * @param panBlock
	 *            PAN数据, 13-19个字符, 需要包含校验位
	 * @param InputLengthLimit
	 *            密码输入长度限制
	 * @param mode
	 *            PIN计算模式
	 * @throws RemoteException
	 */
	public void inputOnlinePin(String panBlock, byte InputLengthLimit[], int mode) throws RemoteException {
        LogUtil.i(getClass(), "进入inputOnlinePin");
        // Unlike the two-argument form, this one neither calls AppUtil.TransStart nor resets
        // SpButtonNum. setPinpadLayout still sees the count from the last forwarded show event,
        // yet the callbacks still call AppUtil.TransEnd.
        ListenerLock = false;
        mPosSecManager.registerListener(pinEventListener);

		String pinLimitStr = "";
		for (int i = 0; i < InputLengthLimit.length; i++) {
			pinLimitStr += String.valueOf(InputLengthLimit[i]);
			if (i < InputLengthLimit.length - 1) {
				pinLimitStr += ',';
			}
		}

		LogUtil.i(getClass(), "设置长度为 " + pinLimitStr);
		if (panBlock == null) {
			panBlock = "0000000000000000";
		} else if (panBlock.length() < 13) {
			// 位数不足前面补0

			int mLen = 16 - panBlock.length();
			String zeroFormat = String.format("%%0%dd", mLen);
			String zeros = String.format(zeroFormat, 0);
			panBlock = zeros + panBlock;
		}

		String panField = panBlock.substring(panBlock.length() - 13, panBlock
				.length() - 1);
		byte[] panData = new byte[24];
		int padLen = 16 - panField.length();
		for (int j = 0; j < padLen; j++) {
			panField = "0" + panField;
		}
		System.arraycopy(panField.getBytes(), 0, panData, 0, 16);
		byte[] bytePin = new byte[8];
		System.arraycopy(bytePin, 0, panData, 16, 8);
		// The caller's mode takes the place of the fixed 1 in the two-argument form. PAN handling
		// is the same.
		int iRet = mPosSecManager.PedGetPinBlock((byte) 0x01, mode, 0, 60000, panData,
				pinLimitStr);
		LogUtil.i(getClass(), "setPinLengthLimit iRet = " + iRet);
	}
	
	/**
	 * 应用通道+keyindex加密数据
	 * @throws Exception
	 */
	public String encryptDataByindex(int keyIndex, String data) throws Exception {
		if (data == null) {
			return null;
		}

		int retLen = data.length() % 2 + data.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "]");
		byte[] result = new byte[bcdData.length];
		// keyIndex goes straight in as PedDes's first argument with flag 1. encryptData is a fixed
		// table of such arguments.
		spdev.PedDes(keyIndex, bcdData.length, bcdData, result, 1);
		LogUtil.i(getClass(), "加密后的数据:" + BCDHelper.hex2DebugHexString(result,result.length));
		return BCDHelper.bcdToString(result, 0, result.length);
	}
	
	/**
	 * 应用通道+keyindex解密数据
	 * @throws Exception
	 */
	public String decryptDataByindex(int keyIndex, String data) throws Exception {
		if (data == null) {
			return null;
		}

		int retLen = data.length() % 2 + data.length() / 2;
		byte[] buf = new byte[retLen];
		byte[] bcdData = BCDHelper.stringToBcd(data, data.length());
		LogUtil.i(getClass(), "bcdData[" + bcdData.length + "] :" + BCDHelper.hex2DebugHexString(bcdData,bcdData.length));
		byte[] result = new byte[bcdData.length];
		// Flag 0, as in decryptData, with keyIndex used directly as the first argument.
		spdev.PedDes(keyIndex, bcdData.length, bcdData, result, 0);
		LogUtil.i(getClass(), "解密后的数据长度:" + result.length);
		return BCDHelper.bcdToString(result, 0, result.length);
	}

	/**
	 * Callbacks arrive from the security manager after registerListener. The ones that pass events
	 * on use pinpad_listener with no null check, so setOnPinInputListener must run before
	 * inputOnlinePin.
	 */
	private class PinEventListener implements PosSecurityManager.EventListener{

        @Override
        public void onPedVerifyPin(PosSecurityManager manager, int result,byte[] value) {
        }

        @Override
        public void onPedPinBlockRet(PosSecurityManager manager,int result,byte[] PinBlock) {
            byte[] pin=null;
            LogUtil.i(getClass(), "onPedPinBlockRet len:" + PinBlock.length);
            pin = new byte[8];
            // Skips byte 0 of PinBlock and keeps the next 8, so PinBlock must hold at least 9
            // bytes.
            System.arraycopy(PinBlock, 1,pin, 0, 8);
            // Reports online PIN result 0 through PbocAppActivity.mPosEmv. It then stores the 8
            // bytes as send field 52 with length 8, before the remote listener hears of it.
            PbocAppActivity.mPosEmv.EmvSetOnlinePinResult(0);
            mPosApp.mSendField[52].isSet = true;
            mPosApp.mSendField[52].content=new byte[8];
            System.arraycopy(pin, 0, mPosApp.mSendField[52].content, 0, pin.length);
            mPosApp.mSendField[52].contentLen=8;
            String ashpin = BCDHelper.bcdToString(mPosApp.mSendField[52].content, 0, (int)mPosApp.mSendField[52].contentLen);
            try {
                // The listener is unregistered and AppUtil.TransEnd is called before onConfirm,
                // and again if onConfirm throws RemoteException. The confirmed value is the text
                // of the 8 stored bytes.
                mPosSecManager.unregisterListener(pinEventListener);
                AppUtil.TransEnd();
                pinpad_listener.onConfirm(ashpin.getBytes(), false);
            } catch (RemoteException e) {
                e.printStackTrace();
                mPosSecManager.unregisterListener(pinEventListener);
                AppUtil.TransEnd();
            }
            pin=null;
        }

        @Override
        public void onKeyboardShow(PosSecurityManager manager, byte[] VKeyPos,int timeoutMs) {
            LogUtil.i(getClass(), "onKeyboardShow: length = "+VKeyPos.length+" data = "+BCDHelper.hex2DebugHexString(VKeyPos,VKeyPos.length));
            LogUtil.i(getClass(), "onKeyboardShow: timeout = "+timeoutMs);
            
	        // Only the first show event after inputOnlinePin is passed on. Its VKeyPos length is
	        // kept in SpButtonNum for setPinpadLayout.
	        if(!ListenerLock){
	        	ListenerLock = true;
	            try {
	        		SpButtonNum = VKeyPos.length;
	                pinpad_listener.onPinpadShow(VKeyPos);
	            } catch (RemoteException e) {
	                e.printStackTrace();
	            }
	        }
        }

        @Override
        public void onKeyboardInput(PosSecurityManager manager, int index) {
        	LogUtil.i(getClass(), "onKeyboardInput:"+index);
        	// Indices outside 0 to 36 are dropped. Accepted ones go to onInput with a second
        	// argument of 0.
        	if(index<0 || index>36){
        		return;
        	}
            try {
                pinpad_listener.onInput(index,0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInfo(PosSecurityManager manager,int type, int value) {
        	LogUtil.i(getClass(), "onKeyboardonInfo:"+type+" "+value);
        }

        @Override
        public void onHwSelfCheckRet(PosSecurityManager manager,int result) {
        	LogUtil.i(getClass(), "onHwSelfCheckRet:"+result);
        }

        @Override
        public void onError(PosSecurityManager manager,int type, int value) {
        	LogUtil.i(getClass(), "onError:"+type+" "+value);
			// Only type 131 ends the session: the listener is unregistered and AppUtil.TransEnd is
			// called first. Then value 0xfecf goes to onConfirm(null, true), 0xfc0c to onCancel
			// and any other value to onError(value). Other types are only logged.
			if (type == 131) {
				try {
					mPosSecManager.unregisterListener(pinEventListener);
					AppUtil.TransEnd();
					if(value == 0xfecf){
						pinpad_listener.onConfirm(null, true);
					}else if (value == 0xfc0c) {
						pinpad_listener.onCancel();
					}else{
						pinpad_listener.onError(value);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					mPosSecManager.unregisterListener(pinEventListener);
					AppUtil.TransEnd();
				}
			}
					
        }
    }
    
    }
