/*
 * Wraps the platform security manager: every method forwards its arguments unchanged and returns
 * whatever the manager returns. Apart from that manager it holds no state and adds no checks, so
 * key indexes, lengths and buffers reach the manager exactly as given.
 */
package com.tormerix.utils;

import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

/**
 * 安全处理器（PED）功能封装：密钥写入、加解密、MAC、随机数，均交给 PosSecurityManager 完成。
 * 返回 0 表示成功。
 */
public class SpFunctions {
	/**
	 * Fetched once when the instance is created and used by every method.
	 */
	private PosSecurityManager mPosSecManager = PosSecurityManager.getDefault();

	public void PedSetIntervaltime(int time) {
		mPosSecManager.PedSetIntervaltime(time);
	}

	public int PedErase() {
		return mPosSecManager.PedErase();
	}

	/** 写入明文主密钥 */
	public int PedWriteTMK(byte[] key, int keyIdx, int keyLen) {
		return mPosSecManager.PedWriteTMK(key, keyIdx, keyLen);
	}

	/** 写入PIN密钥（主密钥加密），kcv 可为 null */
	public int PedWriteTPK(int keyIdx, byte[] key, int keyLen, byte[] kcv) {
		return mPosSecManager.PedWriteTPK(keyIdx, key, keyLen, kcv);
	}

	/** 写入MAC密钥（主密钥加密），kcv 可为 null */
	public int PedWriteTAK(int keyIdx, byte[] key, int keyLen, byte[] kcv) {
		return mPosSecManager.PedWriteTAK(keyIdx, key, keyLen, kcv);
	}

	/** 写入磁道密钥（主密钥加密），kcv 可为 null */
	public int PedWriteTRK(int keyIdx, byte[] key, int keyLen, byte[] kcv) {
		return mPosSecManager.PedWriteTRK(keyIdx, key, keyLen, kcv);
	}

	/** 写入明文数据密钥 */
	public int PedWriteTDK(int keyIdx, byte[] key, int keyLen) {
		return mPosSecManager.PedWriteTDK(keyIdx, key, keyLen);
	}

	/** 写入明文保护密钥（不校验kcv） */
	public int PedWriteProtectKeyWithoutKcv(byte[] key, int keyLen) {
		return mPosSecManager.PedWriteProtectKeyWithoutKcv(key, keyLen);
	}

	/** 写入明文临时密钥（不校验kcv） */
	public int PedWriteTmpKeyWithoutKcv(byte[] key, int keyLen) {
		return mPosSecManager.PedWriteTmpKeyWithoutKcv(key, keyLen);
	}

	/** 写入工作密钥：keyType 类型，keyIdx 索引，由 tmkIdx 主密钥加密；kcvFlag 非 0 时校验 kcv */
	public int PedWriteKey(int keyType, int keyIdx, int tmkIdx, byte[] key, byte kcvFlag, byte[] kcv) {
		// The two PedWriteKey overloads differ in parameter order: this one takes the key type
		// first and the master key index third, while the next takes the master key index first.
		return mPosSecManager.PedWriteKey(keyType, keyIdx, tmkIdx, key, kcvFlag, kcv);
	}

	public int PedWriteKey(int tmkIdx, int keyType, int keyIdx, int usage, int flag, int algorithm, byte[] key,
			int keyLen, byte[] kcv) {
		// Also forwards usage, flag, algorithm and an explicit key length.
		return mPosSecManager.PedWriteKey(tmkIdx, keyType, keyIdx, usage, flag, algorithm, key, keyLen, kcv);
	}

	/** 用 keyIdx 数据密钥加解密 len 个字节，mode 1 加密，0 解密 */
	public int PedDes(int keyIdx, int len, byte[] in, byte[] out, int mode) {
		return mPosSecManager.PedDes(keyIdx, len, in, out, mode);
	}

	/** 用 keyIdx MAC密钥计算 MAC，结果在 out 的前 8 个字节 */
	public int PedGetMac(int keyIdx, int len, byte[] in, byte[] out, int mode) {
		return mPosSecManager.PedGetMac(keyIdx, len, in, out, mode);
	}

	/**
	 * The random bytes come back in the SDK's byte-array holder rather than a plain byte[].
	 */
	public PosByteArray getRandom(int len) {
		return mPosSecManager.getRandom(len);
	}
}
