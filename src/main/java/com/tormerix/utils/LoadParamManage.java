/*
 * Walks a TLV buffer tag by tag, copying each recognised value into one AID record or one CA
 * public key record, then hands that record to the EMV core manager and returns its result. Both
 * loaders require tag 9F06 and return -1 without adding anything when it is absent. Unknown tags
 * are skipped, and a later copy of a tag overwrites an earlier one. The class keeps no state
 * besides its lazily created single instance.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;

/**
 * 把后台下发的 AID 参数、CA 公钥（TLV 格式）解析后装入 EMV 内核。返回 0 表示成功。
 */
public class LoadParamManage {
	private static LoadParamManage instance;

	public static LoadParamManage getInstance() {
		if (instance == null) {
			instance = new LoadParamManage();
		}
		return instance;
	}

	/**
	 * AID 参数：9F06 AID，DF01 应用选择指示符，9F08 应用版本号，DF11/DF12/DF13 TAC缺省/联机/拒绝，
	 * 9F1B 最低限额，DF15 随机选择阈值，DF16 最大目标百分数，DF17 目标百分数，DF14 缺省DDOL，
	 * DF18 联机PIN支持，9F7B 电子现金终端交易限额，DF19 非接脱机最低限额，DF20 非接交易限额，DF21 CVM限额
	 */
	public int LoadAIDParam(byte[] tlv, int len) {
		PosEmvAppList app = new PosEmvAppList();
		boolean hasAid = false;
		int pos = 0;
		while (pos < len) {
			// t[0] is used as the tag, t[1] as the offset where the value starts and t[2] as the
			// value length; a null result ends parsing early.
			short[] t = AppUtil.TLVParse(tlv, pos);
			if (t == null) {
				break;
			}
			byte[] v = new byte[t[2]];
			System.arraycopy(tlv, t[1], v, 0, v.length);
			// The next TLV starts right after this value, so parsing stops once pos reaches len.
			pos = t[1] + t[2];
			// Masking turns the short tag into an unsigned int, so two-byte tags such as 0x9F06,
			// negative as a short, match the case labels.
			switch (t[0] & 0xFFFF) {
			case 0x9F06:
				System.arraycopy(v, 0, app.AID, 0, v.length);
				app.AidLen = (byte) v.length;
				hasAid = true;
				break;
			case 0xDF01:
				app.SelFlag = v[0];
				break;
			case 0x9F08:
				System.arraycopy(v, 0, app.Version, 0, v.length);
				break;
			case 0xDF11:
				System.arraycopy(v, 0, app.TACDefault, 0, v.length);
				break;
			case 0xDF12:
				System.arraycopy(v, 0, app.TACOnline, 0, v.length);
				break;
			case 0xDF13:
				System.arraycopy(v, 0, app.TACDenial, 0, v.length);
				break;
			// The floor limit is read as big-endian binary and its presence turns on the floor
			// limit check flag; 0x00 0x00 0x27 0x10 gives 10000.
			case 0x9F1B:
				app.FloorLimit = binToInt(v);
				app.FloorLimitCheck = 1;
				break;
			case 0xDF15:
				app.Threshold = binToInt(v);
				break;
			case 0xDF16:
				app.MaxTargetPer = v[0];
				break;
			case 0xDF17:
				app.TargetPer = v[0];
				break;
			case 0xDF14:
				System.arraycopy(v, 0, app.dDOL, 0, v.length);
				break;
			case 0xDF18:
				app.OnlinePinSpt = v[0];
				break;
			// These amounts are BCD digits read as decimal, so 00 00 00 01 00 00 gives 10000; each
			// also sets its presence flag.
			case 0x9F7B:
				app.ulECTTLVal = bcdToInt(v);
				app.ucECTTLFlg = 1;
				break;
			case 0xDF19:
				app.ContactlessOfflineTransMoneyLimit = bcdToInt(v);
				app.IfContactlessOfflineTransMoneyLimitExist = 1;
				break;
			case 0xDF20:
				app.ContactlessTransMoneyLimit = bcdToInt(v);
				app.IfContactlessTransMoneyLimitExist = 1;
				break;
			case 0xDF21:
				app.TermDoCvmMoneyLimit = bcdToInt(v);
				app.IfTermDoCvmMoneyLimitExist = 1;
				break;
			default:
				break;
			}
		}
		if (!hasAid) {
			LogUtil.e(getClass(), "AID参数中没有9F06");
			return -1;
		}
		int ret = PosEmvCoreManager.getDefault().EmvAddTermSptApp(app);
		LogUtil.i(getClass(), "EmvAddTermSptApp ret = " + ret);
		return ret;
	}

	/**
	 * CA公钥：9F06 RID，9F22 公钥索引，DF05 有效期，DF06 哈希算法标识，DF07 公钥算法标识，
	 * DF02 模，DF04 指数，DF03 校验值
	 */
	public int LoadCAPKParam(byte[] tlv, int len) {
		PosEmvCapk capk = new PosEmvCapk();
		boolean hasRid = false;
		int pos = 0;
		while (pos < len) {
			short[] t = AppUtil.TLVParse(tlv, pos);
			if (t == null) {
				break;
			}
			byte[] v = new byte[t[2]];
			System.arraycopy(tlv, t[1], v, 0, v.length);
			pos = t[1] + t[2];
			switch (t[0] & 0xFFFF) {
			case 0x9F06:
				// Exactly five bytes are copied as the RID, whatever the value length.
				System.arraycopy(v, 0, capk.RID, 0, 5);
				hasRid = true;
				break;
			case 0x9F22:
				capk.KeyID = v[0];
				break;
			case 0xDF05:
				// 有效期存 YYMMDD 三个字节：BCD 的 YYYYMMDD 取后三字节，ASCII 的 "YYYYMMDD" 先压缩
				if (v.length == 8) {
					v = BCDHelper.stringToBcd(new String(v), 8);
				}
				// ASCII "12345678" packs to 0x12 0x34 0x56 0x78 and the last three bytes 0x34 0x56
				// 0x78 are kept; a 4-byte BCD value yields the same three bytes directly.
				System.arraycopy(v, v.length - 3, capk.ExpDate, 0, 3);
				break;
			case 0xDF06:
				capk.HashInd = v[0];
				break;
			case 0xDF07:
				capk.ArithInd = v[0];
				break;
			case 0xDF02:
				// Modulus and exponent take the value array itself, so their length follows the
				// TLV.
				capk.Modul = v;
				break;
			case 0xDF04:
				capk.Exponent = v;
				break;
			case 0xDF03:
				System.arraycopy(v, 0, capk.CheckSum, 0, v.length);
				break;
			default:
				break;
			}
		}
		if (!hasRid) {
			LogUtil.e(getClass(), "CAPK参数中没有9F06");
			return -1;
		}
		int ret = PosEmvCoreManager.getDefault().EmvAddCapk(capk);
		LogUtil.i(getClass(), "EmvAddCapk ret = " + ret);
		return ret;
	}

	/** 大端二进制转整数 */
	private static int binToInt(byte[] v) {
		int r = 0;
		for (byte b : v) {
			// Each byte shifts the total left by 8: 0x01 0x02 gives 258.
			r = (r << 8) | (b & 0xFF);
		}
		return r;
	}

	/** BCD 数字（如 n12 金额）转整数 */
	private static int bcdToInt(byte[] v) {
		// The bytes become hex text parsed as a decimal long, so 0x12 0x34 becomes 1234 before
		// narrowing to int.
		return (int) Long.parseLong(BCDHelper.bcdToString(v, 0, v.length));
	}
}
