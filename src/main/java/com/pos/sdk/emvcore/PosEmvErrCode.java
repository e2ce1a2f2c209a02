/*
 * Gathers integer status codes as compile-time constants: zero for success, small negatives
 * counted down from EMV_OK, a separate run from -70000 to -70022, and a few positive values.
 * Because each is a static final int, callers compile the number into their own code, so changing
 * a value here requires rebuilding those callers.
 */
package com.pos.sdk.emvcore;

public class PosEmvErrCode
{

    //基础错误码
    public static final int EMV_OK             = 0;
    /**
     * Each code is EMV_OK minus an offset, so with EMV_OK at 0, ICC_RESET_ERR is -1 and
     * NO_TRANS_LOG is -19; every constant in this run is negative.
     */
    public static final int ICC_RESET_ERR      = EMV_OK - 1;
    public static final int ICC_CMD_ERR        = EMV_OK - 2;
    public static final int ICC_BLOCK          = EMV_OK - 3;
    public static final int EMV_RSP_ERR        = EMV_OK - 4;
    public static final int EMV_APP_BLOCK      = EMV_OK - 5;
    public static final int EMV_NO_APP         = EMV_OK - 6;
    public static final int EMV_USER_CANCEL    = EMV_OK - 7;
    public static final int EMV_TIME_OUT       = EMV_OK - 8;
    public static final int EMV_DATA_ERR       = EMV_OK - 9;
    public static final int EMV_NOT_ACCEPT     = EMV_OK - 10;
    public static final int EMV_DENIAL         = EMV_OK - 11;
    public static final int EMV_KEY_EXP        = EMV_OK - 12;
    public static final int EMV_NO_PINPAD      = EMV_OK - 13;
    public static final int EMV_NO_PASSWORD    = EMV_OK - 14;
    public static final int EMV_SUM_ERR        = EMV_OK - 15;
    public static final int EMV_NOT_FOUND      = EMV_OK - 16;
    public static final int EMV_NO_DATA        = EMV_OK - 17;
    public static final int EMV_OVERFLOW       = EMV_OK - 18;
    public static final int NO_TRANS_LOG       = EMV_OK - 19;


    /**
     * Values in this block reuse numbers. RECORD_NOTEXIST, EMV_DATA_EXIST and EMV_PED_GOON are all
     * -20, and LOGITEM_NOTEXIST and EMV_FILE_ERR are both -21. EMV_NEEDUSERSEL shares -19 with
     * NO_TRANS_LOG, and EMV_CID_ERR shares -30 with ICC_NO_RECORD. A returned value therefore
     * cannot tell these names apart, and no two of them can be case labels in the same switch.
     */
    public static final int RECORD_NOTEXIST       = EMV_OK - 20;
    public static final int LOGITEM_NOTEXIST      = EMV_OK - 21;
    public static final int ICC_NO_RECORD         = EMV_OK - 30;
    public static final int EMV_FILE_ERR          = EMV_OK - 21;
    public static final int EMV_DATA_EXIST        = EMV_OK - 20;
    public static final int EMV_NEEDUSERSEL       = EMV_OK - 19;
    public static final int EMV_PIN_BLOCK         = EMV_OK - 22;
    public static final int EMV_PED_GOON          = RECORD_NOTEXIST;
    public static final int ICC_RSP_6985       = EMV_OK - 29;
    public static final int EMV_CID_ERR        = EMV_OK - 30;
    public static final int EMV_NEED_ONLINE    = EMV_OK - 31;
    public static final int EMV_NEED_ONLINE_EC = EMV_OK - 32;

    /**
     * This run starts at ERR_BASE_QPBOC, -70000, and steps down by one per code to -70022, far
     * from the small codes above, so the two ranges never meet.
     */
    public static final int ERR_BASE_QPBOC      = EMV_OK -70000;
    public static final int ERR_NEED_OTHERCHANL = EMV_OK -70001;
    public static final int ERR_APP_OVERDUE     = EMV_OK -70002;
    public static final int ERR_APP_NOTEFFECT   = EMV_OK -70003;
    public static final int ERR_APP_INBLACKLIST = EMV_OK -70004;
    public static final int ERR_APP_NEEDONLINEPIN = EMV_OK -70005;
    public static final int ERR_APP_ONLINEPINERR  = EMV_OK -70006;
    public static final int ERR_APP_DDAFAILED     = EMV_OK -70007;
    public static final int ERR_APP_SELQPBOC      = EMV_OK -70008;
    public static final int ERR_APP_SELSTDPBOC    = EMV_OK -70009;
    public static final int ERR_APP_NEEDTOONLINETRANS = EMV_OK -70010;
    public static final int ERR_APP_TRANSDENIL        = EMV_OK -70011;
    public static final int ERR_APP_TRANSEND          = EMV_OK -70012;
    public static final int ERR_APP_GPO               = EMV_OK -70013;
    public static final int ERR_APP_NEEDUSERSELAPP    = EMV_OK -70014;
    public static final int ERR_APP_DATAINVALID       = EMV_OK -70015;
    public static final int ERR_APP_FINGERBLOCK       = EMV_OK -70016;
    public static final int ERR_APP_FINGERMODULEERR   = EMV_OK -70017;
    public static final int ERR_APP_FINGERCANCLE      = EMV_OK -70018;
    public static final int ERR_APP_FINGERVERIFYERR   = EMV_OK -70019;
    public static final int ERR_APP_ADDCAPKERRNEEDUSERCONFIRM   = EMV_OK -70020;
    public static final int ERR_APP_ADDCAPKERRNOCONFIRM         = EMV_OK -70021;
    public static final int ERR_APP_BALANCELIMIT                = EMV_OK -70022;


    /**
     * EXCEPTION_ERR and the card codes below are positive, so a sign test alone separates them
     * from every other constant here.
     */
    public static final int EXCEPTION_ERR     = 170;

    /**
     * Declaration order is not value order: SWIPED_MAGCARD (81) falls between INSERTED_ICCARD (80)
     * and INSERTED_PICC (82).
     */
    public static final int INSERTED_ICCARD  = 80;
    public static final int INSERTED_PICC    = 82;
    public static final int SWIPED_MAGCARD   = 81;
    public static final int MUTIL_INSERTED_PICC = 83;
    public static final int NO_DEV = 84;
}
