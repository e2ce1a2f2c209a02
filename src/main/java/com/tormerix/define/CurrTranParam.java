/*
 * Holds the state of the transaction in progress in memory: amount and balance, the chosen card
 * readers and medium, card data, the IC card result and issuer script, and boolean flow flags.
 * Fields start at the declared defaults and change only through the setters. Amounts are strings
 * in cents. No validation happens here, so callers must keep the values consistent with each
 * other.
 */
package com.tormerix.define;

import android.content.Context;

import java.util.List;

/**
 * 当前交易的状态（内存中，每笔交易重新设置）
 */
public class CurrTranParam {
	private int type;                  // 交易类型
	private String amt;                // 金额（分），null 表示未输入
	/**
	 * Null until setBalance is called, so getBalance returns null before then.
	 */
	private String balance;            // 电子现金余额（分）
	/**
	 * Stored as given with no copy.
	 */
	private InputPBOCInitData cardDevice; // 使用哪些读卡器
	private int media;                 // 交易介质 ConstParam.BUSI_*
	/**
	 * Starts as "" and has no setter here, so getCardType never returns null.
	 */
	private String cardType = "";
	private String cardNumber;
	private String cardExpDate;
	private String cardSeqNo;
	private String creditCode;
	private byte[] track2;
	/**
	 * Null until setF39RetCode is called.
	 */
	private String f39RetCode;
	/**
	 * Starts as "" so getIcResult gives empty text before the first setIcResult; that setter can
	 * still store null.
	 */
	private String icResult = "";      // IC卡交易结果描述
	private int icResultRsp;           // IC卡交易结果码
	/**
	 * Stored and returned by reference, so changes to the array through either side are visible to
	 * the other.
	 */
	private byte[] issuerScript;       // 发卡行脚本结果
	private String tvr;
	private String tsi;
	private String printbufExt = "";   // 附加打印内容
	private String pwdInputMsg;
	private List<String> detailInquiryInfo;
	/**
	 * Starts at 0 and is read only through getPbocFlowFlag.
	 */
	private int pbocFlowFlag = 0;
	private int readcount = 0;
	private boolean fallBack = false;
	private boolean cashCollection = false;
	private boolean revoke = false;
	/**
	 * Every boolean flag starts false, so a new object begins with all flags cleared.
	 */
	private boolean bEcBusiness = false;
	private boolean bForceOnline = false;
	private boolean bNeedAmt = false;
	private boolean bSupportEc = false;
	private boolean bTransfer = false;
	private boolean bHasUseCard = false;

	/**
	 * Fields take their declared initial values; no other setup happens in the constructor.
	 */
	public CurrTranParam(Context context) {
	}

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public String getAmt() { return amt; }
	public void setAmt(String amt) { this.amt = amt; }

	public String getBalance() { return balance; }
	public void setBalance(String balance) { this.balance = balance; }

	public InputPBOCInitData getCardDevice() { return cardDevice; }
	public void setCardDevice(InputPBOCInitData cardDevice) { this.cardDevice = cardDevice; }

	public void setMedia(int media) { this.media = media; }

	public String getCardType() { return cardType; }

	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public void setCardExpDate(String cardExpDate) { this.cardExpDate = cardExpDate; }
	public void setCardSeqNo(String cardSeqNo) { this.cardSeqNo = cardSeqNo; }
	public void setCreditCode(String creditCode) { this.creditCode = creditCode; }
	public void setTrack2(byte[] track2) { this.track2 = track2; }

	public String getF39RetCode() { return f39RetCode; }
	public void setF39RetCode(String f39RetCode) { this.f39RetCode = f39RetCode; }

	public String getIcResult() { return icResult; }
	public void setIcResult(String icResult) { this.icResult = icResult; }
	public void setIcResultRsp(int icResultRsp) { this.icResultRsp = icResultRsp; }

	public byte[] getIssuerScript() { return issuerScript; }
	public void setIssuerScript(byte[] issuerScript) { this.issuerScript = issuerScript; }

	public void setTvr(String tvr) { this.tvr = tvr; }
	public void setTsi(String tsi) { this.tsi = tsi; }

	public String getPrintbufExt() { return printbufExt; }
	public void setPrintbufExt(String printbufExt) { this.printbufExt = printbufExt; }

	public void setPwdInputMsg(String pwdInputMsg) { this.pwdInputMsg = pwdInputMsg; }
	public void setDetailInquiryInfo(List<String> detailInquiryInfo) { this.detailInquiryInfo = detailInquiryInfo; }

	public int getPbocFlowFlag() { return pbocFlowFlag; }
	public int getReadcount() { return readcount; }

	public void setFallBack(boolean fallBack) { this.fallBack = fallBack; }

	public boolean isCashCollection() { return cashCollection; }
	public boolean isRevoke() { return revoke; }

	public boolean isbEcBusiness() { return bEcBusiness; }
	public void setbEcBusiness(boolean bEcBusiness) { this.bEcBusiness = bEcBusiness; }

	public boolean isbForceOnline() { return bForceOnline; }
	public void setbForceOnline(boolean bForceOnline) { this.bForceOnline = bForceOnline; }

	public boolean isbNeedAmt() { return bNeedAmt; }

	public boolean isbSupportEc() { return bSupportEc; }
	public void setbSupportEc(boolean bSupportEc) { this.bSupportEc = bSupportEc; }

	public boolean isbTransfer() { return bTransfer; }

	public void setbHasUseCard(boolean bHasUseCard) { this.bHasUseCard = bHasUseCard; }
}
