/*
 * Keeps the app's local SQLite data. The helper builds the tables, reads and writes them, and maps
 * rows to and from the model objects. SQLiteOpenHelper calls onCreate to build every table from
 * the CREATE_* strings. It calls onUpgrade to drop those same tables and rebuild them, so a change
 * of DATABASE_VERSION discards every stored row. Most other methods open the database, run one
 * insert, update, delete or query on one table, and copy fields through ContentValues or cursor
 * columns. Many readers take columns by position, so their index order must match the projection
 * or the CREATE statement. The static DISTRIBUTOR_NAME is shared by every instance and is filled
 * by initDistributorName from the distributeur table.
 */
package com.raldario.baatli.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.raldario.baatli.model.Contacte;
import com.raldario.baatli.model.Logo;
import com.raldario.baatli.model.ValidationCode;
import com.raldario.baatli.model.Versement;
import com.raldario.baatli.model.affectation_cmd_tpe;
import com.raldario.baatli.model.command_tpe;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.distributeur;
import com.raldario.baatli.model.impression;
import com.raldario.baatli.model.impression_telecollecte;
import com.raldario.baatli.model.operateur;
import com.raldario.baatli.model.produit;
import com.raldario.baatli.model.session;
import com.raldario.baatli.model.setting;
import com.raldario.baatli.model.stock_tpe;
import com.raldario.baatli.model.topUp;
import com.raldario.baatli.model.user;
import com.raldario.baatli.model.voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the database file lazily. Each getWritableDatabase or getReadableDatabase
 * call below returns the helper's shared connection, and methods that call db.close() end it until
 * the next call reopens it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The fully qualified class name is the tag for most Log calls in this class.
     */
    private static final String LOG = DatabaseHelper.class.getName();
    public static int nbOperations=0;
    /**
     * Starts as an empty string and stays so until initDistributorName finds at least one
     * distributeur row. It is static, so the value is visible through every helper instance.
     */
    public static String DISTRIBUTOR_NAME = "";
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "tvoucherlite";

    //*************** Table Configuration Tpe *****
    private static final String TABLE_CONFIGURATION = "configuration";

    //***************Table Stcok TPE **************
    public static final String TABLE_STOCK_TPE = "stock_tpe";

    // Voucher Table Name
    private static final String TABLE_VOUCHER = "voucher";

    // Voucher TELECOLLECT Table Name
    private static final String TABLE_VOUCHER_TELECOLLECT = "voucher_telecollect";

    // Voucher REPLICATION Table Name
    private static final String TABLE_VOUCHER_REPLICAT = "voucher_rep1";

    //***************Table Produit **************
    public static final String TABLE_PRODUIT = "produit";

    //***************Table User **************
    private static final String TABLE_USER = "user";

    //***************Table commande TPE **************
    private static final String TABLE_COMMAND_TPE = "commande_tpe";
    /**
     * This is an instance field, unlike the static table constants. Its literal names match
     * TABLE_TOPUP_VALIDATION and the three validation column constants. It declares no primary
     * key, so AddCodeValidation can store several rows with the same id_code_validation.
     */
    String CREATE_TABLE_TOPUP_VALIDATION = "CREATE TABLE topup_validation(id_code_validation INTEGER,code_validation TEXT, type_validation TEXT)";
    /**
     * The setting table holds the printer name and address plus two spare values, var1 and var2.
     * It is built from the literal CREATE_TABLE_SETTING rather than from these constants.
     */
    private static final String TABLE_SETTING = "setting";

    //**************Table Operateur *******************
    public static final String TABLE_OPERATEUR = "operateur";

    //**************Table IMPRESSION *******************
    private static final String TABLE_IMPRESSION = "impression";

    //*******************Table Topup*****************
    private static final String TABLE_TOPUP = "topup";

    //*****************Table operation historique ********
    private static final String TABLE_OPERATEUR_TPE_TRACE = "operateur_tpe_trace";

    //**************Table Impression telecollectee ******
    private static final String TABLE_IMPRESSION_TELECOLLECT = "imp_telecollect";

    //********************Table Type operation *****************
    private static final String TABLE_TYPE_OP = "type_op";

    //***************Table Affectation commande TPE *******
    private static final String TABLE_AFFECTATION_CMD_TPE = "affectation_cmd_tpe";

    //****************Table session ************
    private static final String TABLE_SESSION = "session";

    //***************Table Distributeur ************
    public static final String TABLE_DISTRIBUTEUR = "distributeur";
    //***************Table Versement ************
    public static final String TABLE_VERSEMENT = "versement";

    //***************Table Contactes ************
    private static final String CONTACTES = "contactes";

    //***************Table Topup validation ************
    private static final String TABLE_TOPUP_VALIDATION = "topup_validation";

    // Voucher columns
    private static final String ID_VOUCHER = "id_voucher";
    /**
     * This is the AUTOINCREMENT key of voucher_telecollect only. The voucher's own id sits beside
     * it in the id_voucher column, and the lookups, updates and deletes on that table match on
     * id_voucher instead of on this key.
     */
    private static final String ID_VOUCHER_TELECOLLECTE = "id_voucher_telecollect";
    /**
     * This is the AUTOINCREMENT key of voucher_rep1. As with the telecollect table, the replicat
     * methods filter on id_voucher and never read this column back into a voucher.
     */
    private static final String ID_VOUCHER_REPLICAT = "id_voucher_replicat";
    private static final String CODE_DE_RECHARGE = "code_de_recharge";
    private static final String NUMERO_DE_SERIE = "numero_de_serie";
    /**
     * Expiry dates are declared TEXT in voucher and voucher_telecollect but DATETIME in
     * voucher_rep1. Every reader fetches them with getString, so callers get back the stored text.
     */
    private static final String DATE_DEXPIRATION = "date_dexpiration";
    private static final String ID_PRODUIT = "id_produit";
    /**
     * In the voucher tables this column links a voucher to an impression row. A value of -1 is
     * what the unprinted-voucher queries look for.
     */
    private static final String ID_IMPRESSION = "id_impression";
    /**
     * The same name serves as the AUTOINCREMENT key of commande_tpe and as a plain link column in
     * the voucher tables and in affectation_cmd_tpe.
     */
    private static final String ID_COMMAND_TPE = "id_command_tpe";
    private static final String DATE_IMPRESSION_V = "date_impression_voucher";

    // Versement columns
    private static final String ID_VERSEMENT = "id_versement";
    /**
     * Holds the transaction identifier used by Get_VersementByIdTransaction. It is TEXT, so the
     * match is an exact string comparison.
     */
    private static final String ID_TRANS_VERSEMENT = "id_trans_versement";
    private static final String DATE_TIME = "date_time";
    /**
     * The amount is stored as TEXT in versement, so no numeric conversion happens on insert or
     * read.
     */
    private static final String AMOUNT = "amount";
    /**
     * Get_VersementByStatus filters on this column by exact string equality.
     */
    private static final String STATUS = "status";

    // Produit columns
    private static final String NAME_PRODUIT = "Nom_produit";
    /**
     * Declared INTEGER in produit; get_Produit reads it back with getInt.
     */
    private static final String MONTANT = "montant";
    /**
     * The operateur column of produit is TEXT. getAllProduct compares it to an unquoted integer,
     * and getProductsByOperatorCategory compares it case-folded.
     */
    private static final String OPERATEUR = "operateur";
    /**
     * This is the primary key of distributeur and a plain reference column in produit.
     */
    private static final String ID_DISTRIBUTEUR = "id_distributeur";
    private static final String FORMULE_DE_RECHARGE = "formule_de_recharge";
    /**
     * Several produit readers filter on this column with a bound parameter, so the category must
     * match exactly.
     */
    private static final String CATEGORIE_PRODUIT = "categorie_produit";

    // Stock TPE columns
    private static final String ID_STOCK_TPE = "id_stock_tpe";
    /**
     * The constant is named amount but the column is stock_quantite. Get_Stock_tpe_reste keeps
     * only rows where this value is greater than zero.
     */
    private static final String STOCK_AMOUNT = "stock_quantite";

    // Operateur columns
    private static final String NOM_OPERATEUR = "nom_operateur";

    // Impression columns
    private static final String NB_VOUCHER = "nb_voucher";
    /**
     * impression keeps both the current count (nb_voucher) and this initial count. Get_impression
     * passes the initial count as the last constructor argument.
     */
    private static final String NB_VOUCHER_INIT = "init_voucher";
    private static final String DATE_IMP = "date_impression";
    private static final String ID_VOUCHER_DEBUT = "id_voucher_deb";
    /**
     * The history and duplicata queries split impressions on whether this column equals 10.
     */
    private static final String ID_VOUCHER_FIN = "id_voucher_fin";
    /**
     * Declared TEXT, but Get_impression and the impression list readers parse it with
     * Integer.parseInt. The stored value must therefore be integer text.
     */
    private static final String STATUT_IMP = "statut_imp_tel";

    // Topup columns
    private static final String ID_TOPUP = "id_topup";
    private static final String TOPUP_AMOUNT = "topup_amount";
    private static final String TOPUP_DATE = "topup_date";
    private static final String TOPUP_STATUT = "topup_statut";
    private static final String TOPUP_PHONE_NUMBER = "topup_phone_number";
    /**
     * Holds the message text returned for a top-up, and update_Topup can rewrite it.
     */
    private static final String TOPUP_MSG = "trans_message_op";
    /**
     * Written by addTopup and update_Topup, and read back with getInt by every top-up reader.
     */
    private static final String ID_CMD_IN_SERVER = "id_cmd_in_server";

    // Commande TPE columns
    private static final String QT = "quantite";
    /**
     * QT and QUANTITE hold the same column name, so either constant reaches the same column in
     * commande_tpe and affectation_cmd_tpe.
     */
    private static final String QUANTITE = "quantite";
    private static final String DATE_CMD = "date_commande";
    /**
     * Declared TEXT in both tables that use it. The command readers compare it to the bare
     * literals 1 and 0, which SQLite's TEXT affinity rules compare as '1' and '0'.
     */
    private static final String STATUT_CMD = "statut_command";
    /**
     * Written by ADD_Comande_tpe and read back with getInt or Integer.parseInt by the command
     * readers.
     */
    private static final String NBR_BLOCK = "nbr_block";

    // Distributeur columns
    private static final String NOM_DISTRIBUTEUR = "nom_distributeur";
    private static final String MESSAGE = "message";

    // User columns
    private static final String ID_USER = "id_user";
    /**
     * get_userIdByName matches this column exactly, and getAllUsers returns its values in table
     * order.
     */
    private static final String USERNAME = "username";
    /**
     * Stored and returned as the text the user object supplies. No transformation happens in this
     * class.
     */
    private static final String PASSWORD = "password";
    private static final String TYPE_USR = "type_user";

    // Impression telecollecte columns
    private static final String ID_IMP_TELE = "id_imp_tele";
    /**
     * get_Imp_tellecolecte_list selects rows whose value is exactly 'Not_ok'. SQLite's default =
     * comparison is case-sensitive, so other spellings are not returned.
     */
    private static final String STATUT = "Statut_imp";

    // Session columns
    private static final String ID_SESSION = "id_session";
    private static final String DATE_DEBUT = "date_deb";
    private static final String DATE_FIN = "date_fin";
    /**
     * Written by ADD_session and Update_session, and returned as text by the session readers.
     */
    private static final String TOKEN = "token";
    /**
     * ADD_session writes it but Update_session does not, so an update leaves this column at its
     * earlier value.
     */
    private static final String ID_SESSION_IN_SERVER = "id_session_in_server";

    // Affectation commande TPE columns
    private static final String ID_AFFECT = "id_affect";

    // Operation trace and type operation columns
    private static final String ID_OPERATION_TRACE = "id_operation_trace";
    private static final String ID_TYPE_OP = "id_type_op";
    private static final String DATE_OPERATION = "date_operation";
    private static final String NAME_OPERATION = "nom_operation";

    // Configuration columns
    private static final String ID_CONF = "id_configuration";
    /**
     * get_Id_TPE returns this column's value by reading index 1 of its projection.
     */
    private static final String ID_TPE = "id_tpe";
    private static final String ID_COMMERCANT = "id_commercant";
    private static final String DNS1 = "dns1";
    private static final String DNS2 = "dns2";
    private static final String IP1 = "ip1";
    private static final String IP2 = "ip2";
    private static final String PORT1 = "port1";
    private static final String PORT2 = "port2";
    private static final String MAX_PRINT = "max_print";
    private static final String MAX_TELECHARGE = "max_telecharge";
    /**
     * This is the only upper-case column name. It is declared TEXT and stored as text by
     * update_Configuration, yet get_Configuration parses it with Integer.parseInt.
     */
    private static final String PRE_TELE = "PRE_TELE";
    /**
     * Declared INTEGER. update_Configuration passes the model's value through Integer.parseInt
     * before storing it, so non-numeric text throws before any write.
     */
    private static final String N_VERSION = "n_version";
    /**
     * Stored as text in update_Configuration, but read back with Integer.parseInt by
     * get_Configuration and getFirstConfiguration.
     */
    private static final String FIRST_USE = "first_use";
    private static final String LAST_VERSION = "last_version";
    private static final String Name_vendor = "Name_Vendor";
    /**
     * update_configuration_new rewrites only this column and the two balance columns on the row
     * whose id is 1.
     */
    private static final String Last_connecte = "Last_connection";
    /**
     * get_Configuration parses it with Integer.parseInt, so a NULL here makes the read throw.
     */
    private static final String Max_stock = "max_stock";
    /**
     * Declared TEXT together with the commission column. update_SoldeAndCommission writes them
     * from plain strings.
     */
    private static final String CURRENT_SOLDE = "solde";
    private static final String CURRENT_COMMISSION = "commission";

    // Contactes columns
    private static final String ID_CONTACTE = "id_contacte";
    /**
     * Compared with equals against the name argument in contactExists.
     */
    private static final String NAME_CONTACTE = "name_contacte";
    /**
     * Each stored phone is compared in contactExists with the two-digit-grouped form of the three
     * numbers given.
     */
    private static final String PHONE1_CONTACTE = "phone1_contacte";
    private static final String PHONE2_CONTACTE = "phone2_contacte";
    private static final String PHONE3_CONTACTE = "phone3_contacte";

    // Topup validation columns
    private static final String ID_CODE_VALIDATION = "id_code_validation";
    /**
     * Returned at index 1 by Get_ValidatingCode.
     */
    private static final String CODE_VALIDATION = "code_validation";
    private static final String TYPE_VALIDATION = "type_validation";

    // Setting columns
    private static final String Id_Setting = "id_setting";
    /**
     * The constant name says IP, but the column is printer_adrress, the name used in
     * CREATE_TABLE_SETTING.
     */
    private static final String Ip_address = "printer_adrress";
    private static final String PrinterName = "name_printer";
    /**
     * var1 is declared INTEGER and var2 TEXT, but Get_setting reads both with getString.
     */
    private static final String VAR1 = "var1";
    private static final String VAR2 = "var2";


    // Voucher telecollect table
    private static final String CREATE_TABLE_VOUCHER_TELECOLLECT = "CREATE TABLE " + TABLE_VOUCHER_TELECOLLECT+ "("
            + ID_VOUCHER_TELECOLLECTE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            +ID_VOUCHER+" INTEGER,"
            + CODE_DE_RECHARGE + " TEXT,"
            + NUMERO_DE_SERIE + " TEXT,"
            + DATE_DEXPIRATION + " TEXT, "
            + ID_PRODUIT + " INTEGER, "
            + ID_IMPRESSION + " INTEGER, "
            + ID_COMMAND_TPE + " INTEGER, "
            + DATE_IMPRESSION_V + " DATETIME"
            + ")";

    // Voucher Table Column names Table REPLICAT
    private static final String CREATE_TABLE_VOUCHER_replicat = "CREATE TABLE " + TABLE_VOUCHER_REPLICAT+ "("
            + ID_VOUCHER_REPLICAT + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            +ID_VOUCHER+" INTEGER,"
            + CODE_DE_RECHARGE + " TEXT,"
            + NUMERO_DE_SERIE + " TEXT,"
            + DATE_DEXPIRATION + " DATETIME, "
            + ID_PRODUIT + " INTEGER, "
            + ID_IMPRESSION + " INTEGER, "
            + ID_COMMAND_TPE + " INTEGER, "
            + DATE_IMPRESSION_V + " DATETIME"
            + ")";


    // Voucher Table Column names
    private static final String CREATE_TABLE_VOUCHER = "CREATE TABLE " + TABLE_VOUCHER+ "("
            + ID_VOUCHER + " INTEGER PRIMARY KEY,"
            + CODE_DE_RECHARGE + " TEXT,"
            + NUMERO_DE_SERIE + " TEXT,"
            + DATE_DEXPIRATION + " TEXT, "
            + ID_PRODUIT + " INTEGER, "
            + ID_IMPRESSION + " INTEGER, "
            + ID_COMMAND_TPE + " INTEGER, "
            + DATE_IMPRESSION_V + " DATETIME"
            + ")";

    // Logo table
    String TABLE_LOGO = "logos";
    /**
     * id_logo is declared INTEGER PRIMARY KEY, so it aliases the rowid. An insert that omits it,
     * as insertBitmap does, gets the next rowid automatically.
     */
    String ID_LOGO = "id_logo";
    /**
     * Holds the owner+type key built in insertBitmap and getLogo, not the owner alone.
     */
    String OWNER = "owner";
    String IMAGE = "image";

    /**
     * No uniqueness is declared on owner. insertBitmap keeps one row per key by checking getLogo
     * before inserting.
     */
    String CREATE_TABLE_LOGOS = "CREATE TABLE " + TABLE_LOGO+ "("
            + ID_LOGO + " INTEGER PRIMARY KEY,"
            + OWNER + " TEXT , "
            + IMAGE + " BLOB)";

    /**
     * Every DROP statement uses IF EXISTS, so onUpgrade can run against a database where some
     * table was never created.
     */
    String DROP_TABLE_LOGOS="DROP TABLE IF EXISTS "+TABLE_LOGO;

    /**
     * id_versement is INTEGER PRIMARY KEY, so AddVersement, which omits it, gets a new rowid. The
     * amount and date columns are TEXT.
     */
    String CREATE_TABLE_VERSEMENT = "CREATE TABLE " + TABLE_VERSEMENT + "("
            + ID_VERSEMENT + " INTEGER PRIMARY KEY,"
            + ID_TRANS_VERSEMENT + " TEXT , "
            + DATE_TIME + " TEXT, "
            + AMOUNT + " TEXT, "
            + STATUS + " TEXT)";


    String DROP_TABLE_VERSEMENT="DROP TABLE IF EXISTS " + TABLE_VERSEMENT;

    /**
     * There is no primary key, so id_contacte is whatever the caller supplies, and duplicates are
     * possible.
     */
    String CREATE_TABLE_CONTACTES = "CREATE TABLE contactes(id_contacte INTEGER,name_contacte TEXT, phone1_contacte TEXT, phone2_contacte TEXT, phone3_contacte TEXT)";
    String DROP_TABLE_CONTACTS = "DROP TABLE IF EXISTS contactes";

    String DROP_TABLE_TOPUP_VALIDATION = "DROP TABLE IF EXISTS topup_validation";


    /**
     * No primary key here either. Add_Setting can insert a second row with the same id_setting,
     * and Get_setting reads the first one that matches.
     */
    String CREATE_TABLE_SETTING = "CREATE TABLE setting(id_setting INTEGER,name_printer TEXT, printer_adrress TEXT, var1 INTEGER, var2 TEXT)";
    String DROP_TABLE_SETTING = "DROP TABLE IF EXISTS setting";

    String DROP_TABLE_VOUCHER = "DROP TABLE IF EXISTS " + TABLE_VOUCHER;

    String DROP_TABLE_VOUCHER_TELECOLLECT = "DROP TABLE IF EXISTS " + TABLE_VOUCHER_TELECOLLECT;

    String DROP_TABLE_VOUCHER_REPLICAT = "DROP TABLE IF EXISTS " + TABLE_VOUCHER_REPLICAT;

    // produit Table Column names
    String CREATE_TABLE_PRODUIT = "CREATE TABLE " + TABLE_PRODUIT+"("
            +ID_PRODUIT+" INTEGER PRIMARY KEY,"
            +NAME_PRODUIT+" TEXT, "
            +MONTANT+" INTEGER, "
            +OPERATEUR+" TEXT, "
            +ID_DISTRIBUTEUR+" INTEGER, "
            +FORMULE_DE_RECHARGE+" TEXT, "
            +CATEGORIE_PRODUIT+" TEXT)";
    String DROP_TABLE_PRODUIT = "DROP TABLE IF EXISTS " + TABLE_PRODUIT;

    // Stock TPE Table Column names
    String CREATE_TABLE_STOCK_TPE = "CREATE TABLE " + TABLE_STOCK_TPE+ "("
            + ID_STOCK_TPE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_PRODUIT + " INTEGER,"
            + STOCK_AMOUNT + " INTEGER"
            + ")";

    String DROP_TABLE_STOCK_TPE = "DROP TABLE IF EXISTS " + TABLE_STOCK_TPE;

    //Operateur table  Column Names
    String CREATE_TABLE_OPERATEUR = "CREATE TABLE " + TABLE_OPERATEUR + "( INTEGER PRIMARY KEY,"
            + NOM_OPERATEUR + " TEXT)";
    String DROP_TABLE_OPERATEUR = "DROP TABLE IF EXISTS " + TABLE_OPERATEUR;

    //Impression table  Column Names
    String CREATE_TABLE_IMPRESSION = "CREATE TABLE " + TABLE_IMPRESSION + "("+ID_IMPRESSION+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NB_VOUCHER + " INTEGER,"
            + NB_VOUCHER_INIT + " INTEGER,"
            + ID_PRODUIT + " INTEGER,"
            + DATE_IMP + " DATETIME, "
            + ID_VOUCHER_DEBUT + " INTEGER, "
            + ID_VOUCHER_FIN + " INTEGER, "
            + STATUT_IMP + " TEXT)";
    String DROP_TABLE_IMPRESSION = "DROP TABLE IF EXISTS " + TABLE_IMPRESSION;

    //Topup table  Column Names
    String CREATE_TABLE_TOPUP = "CREATE TABLE " + TABLE_TOPUP + "("+ID_TOPUP+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_PRODUIT + " INTEGER,"
            + TOPUP_AMOUNT + " INTEGER,"
            + TOPUP_DATE + " DATETIME, "
            + TOPUP_STATUT + " TEXT,"
            + TOPUP_PHONE_NUMBER + " TEXT,"
            + TOPUP_MSG + " TEXT, "
            + ID_CMD_IN_SERVER + " INTEGER)";
    String DROP_TABLE_TOPUP = "DROP TABLE IF EXISTS " + TABLE_TOPUP;

    //Commande TPE  table  Column Names
    String CREATE_TABLE_COMMANDE_TPE = "CREATE TABLE " + TABLE_COMMAND_TPE + "("+ID_COMMAND_TPE+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_PRODUIT + " INTEGER,"
            + QT + " INTEGER,"
            + DATE_CMD + " DATETIME, "
            + STATUT_CMD + " TEXT,"
            + NBR_BLOCK + " INTEGER)";
    String DROP_TABLE_COMMAND_TPE = "DROP TABLE IF EXISTS " + TABLE_COMMAND_TPE;

    //Distributeur table  Column Names
    String CREATE_TABLE_DISTRIBUTEUR = "CREATE TABLE " + TABLE_DISTRIBUTEUR + "("
            + ID_DISTRIBUTEUR + " INTEGER PRIMARY KEY,"
            + NOM_DISTRIBUTEUR + " TEXT,"
            + MESSAGE + " TEXT)";
    String DROP_TABLE_DISTRIBUTEUR = "DROP TABLE IF EXISTS " + TABLE_DISTRIBUTEUR;

    //User table  Column Names
    String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USER + "("
            + ID_USER + " INTEGER PRIMARY KEY,"
            + USERNAME + " TEXT,"
            + PASSWORD + " TEXT,"
            + TYPE_USR + " TEXT)";
    String DROP_TABLE_USER = "DROP TABLE IF EXISTS " + TABLE_USER;

    //Impression telecollecte table  Column Names
    String CREATE_TABLE_IPRESSION_TELECOLLECTE = "CREATE TABLE " + TABLE_IMPRESSION_TELECOLLECT + "("+ID_IMP_TELE+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_IMPRESSION + " INTEGER,"
            + STATUT + " TEXT)";
    String DROP_TABLE_IMPRESSION_TELECOLLECT = "DROP TABLE IF EXISTS " + TABLE_IMPRESSION_TELECOLLECT;

    //Session table  Column Names
    String CREATE_TABLE_SESSION = "CREATE TABLE " + TABLE_SESSION + "("+ID_SESSION+" INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + ID_USER + " INTEGER,"
            + DATE_DEBUT + " DATETIME, "
            + DATE_FIN + " DATETIME, "
            + TOKEN + " TEXT, "
            + ID_SESSION_IN_SERVER +" INTEGER)";
    String DROP_TABLE_SESSION = "DROP TABLE IF EXISTS " + TABLE_SESSION;

    //Affectation commande TPE table  Column Names
    String CREATE_TABLE_AFFECTE_CMD_TPE = "CREATE TABLE " + TABLE_AFFECTATION_CMD_TPE + "("+ID_AFFECT+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_COMMAND_TPE + " INTEGER,"
            + ID_PRODUIT + " INTEGER, "
            + QUANTITE + " INTEGER, "
            + STATUT_CMD + " TEXT)";
    String DROP_TABLE_AFFECTATION_CMD_TPE = "DROP TABLE IF EXISTS " + TABLE_AFFECTATION_CMD_TPE;

    //Operation trace table  Column Names
    String CREATE_TABLE_OPERATION_TPE_TRACE = "CREATE TABLE " + TABLE_OPERATEUR_TPE_TRACE + "(" + ID_OPERATION_TRACE + " INTEGER PRIMARY KEY," + ID_SESSION+ " INTEGER," + ID_TYPE_OP + " INTEGER, "+ DATE_OPERATION + " DATETIME)";
    String DROP_TABLE_OPERATEUR_TPE_TRACE = "DROP TABLE IF EXISTS " + TABLE_OPERATEUR_TPE_TRACE;

    //Type operation table  Column Names
    String CREATE_TABLE_TYPE_OPERATION = "CREATE TABLE " + TABLE_TYPE_OP + "("+ ID_TYPE_OP + " INTEGER PRIMARY KEY,"+ "" + NAME_OPERATION + " TEXT)";
    String DROP_TABLE_TYPE_OP = "DROP TABLE IF EXISTS " + TABLE_TYPE_OP;

    //Configuration table  Column Names
    String CREATE_TABLE_CONFIGURATION = String.format("CREATE TABLE %s (" +
                    "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "%s INTEGER, " +
                    "%s INTEGER, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INTEGER, " +
                    "%s INTEGER, " +
                    "%s TEXT, " +
                    "%s INTEGER, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INTEGER, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INTEGER" +
                    ");",TABLE_CONFIGURATION,ID_CONF,ID_TPE,ID_COMMERCANT,DNS1,DNS2,IP1,IP2
            ,PORT1,PORT2,MAX_PRINT,MAX_TELECHARGE,PRE_TELE,N_VERSION,FIRST_USE,LAST_VERSION,
            Name_vendor,Last_connecte,Max_stock,CURRENT_SOLDE,CURRENT_COMMISSION,ID_USER);
    /**
     * configuration is among the tables onUpgrade drops, so the terminal settings are lost when
     * DATABASE_VERSION rises. DeleteAllDBRows leaves this table untouched.
     */
    String DROP_TABLE_CONFIGURATION = "DROP TABLE IF EXISTS " + TABLE_CONFIGURATION;

    /**
     * Opening the database happens on the first get*Database call. Then onCreate runs if the file
     * is new, or onUpgrade runs if the stored version is lower than DATABASE_VERSION.
     */
    public DatabaseHelper(Context context)
    {
        // A null CursorFactory makes SQLite return its default cursor type for every query.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Stores a logo blob under the key owner+type. When a row with that key already exists, its
     * image is replaced and the number of changed rows is returned rather than a row id.
     */
    public long insertBitmap(byte[] imageData,String owner,String type){
        // An existing logo for this owner is reused instead of inserting a new one
        String cacheID = owner+type;
        // getLogo looks up the same owner+type key and returns null when no row carries it. It
        // opens and closes its own connection before this method opens another one.
        Logo logo =getLogo(owner,type);
        if(logo!=null){
            logo.setImage(imageData);
            // getLogo filled logo's owner from the stored column, so updateLogo matches the same
            // combined key. It also rewrites id_logo with the id just read.
            return updateLogo(logo);
        }

        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO " + TABLE_LOGO
                + " (" + IMAGE + "," + OWNER + ") VALUES" + "(?,?)";
        // The column list orders image before owner. Placeholder 1 is therefore the blob and
        // placeholder 2 the key, whatever order the bind calls run in.
        SQLiteStatement statement = db.compileStatement(sql);
        statement.clearBindings();
        statement.bindString(2, cacheID);
        statement.bindBlob(1, imageData);
        // executeInsert returns the new rowid, which equals id_logo here, or -1 when the insert
        // fails.
        long rowID = statement.executeInsert();
        db.close();
        return rowID;

    }

    /**
     * Removes every stored logo in one statement. id_logo has no AUTOINCREMENT, so later inserts
     * may reuse ids of deleted rows.
     */
    public void deleteAllLogos(){
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "DELETE FROM " + TABLE_LOGO;
        SQLiteStatement statement = db.compileStatement(sql);
        statement.execute();
        db.close();
    }



    /**
     * Builds the same owner+type key that insertBitmap stores, and queries with it as a bound
     * parameter. The first matching row fills a new Logo, and null is returned when the query
     * found no row.
     */
    public Logo getLogo(String owner,String type) {
        String cacheID = owner+type;
        Log.d("getting logo for",cacheID);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_LOGO, new String[] { ID_LOGO,IMAGE,OWNER }, OWNER + "=?",
                new String[] { cacheID }, null, null, null, null);
        // The Logo is created before the row check. When several rows share the key, only the
        // first one read is used.
        Logo aux=new Logo();
        if (cursor.moveToFirst()) {
            aux.setIdLogo(cursor.getInt(cursor.getColumnIndex(ID_LOGO)));
            aux.setImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));
            aux.setOwner(cursor.getString(cursor.getColumnIndex(OWNER)));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        db.close();
        // The decision depends on the cursor's row count: zero rows gives null, otherwise the
        // filled Logo is returned.
        if(cursor.getCount() ==0){
            Log.d("###----- "+cacheID,"nullllll");
            return null;
        }
        // toString on a byte array logs its type and hash, not its contents.
        Log.d("###----- "+cacheID,aux.getImage().toString());
        return aux;
    }

    /**
     * Copies id, owner and image into every row whose owner equals logo.getOwner(), and returns
     * how many rows changed. The count is 0 when no row has that key.
     */
    public int updateLogo(Logo logo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID_LOGO, logo.getIdLogo());
        values.put(OWNER, logo.getOwner());
        values.put(IMAGE, logo.getImage());

        int aux=db.update(TABLE_LOGO, values, OWNER + " = ?",
                new String[]{String.valueOf(logo.getOwner())});
        db.close();
        return aux ;
    }

    /**
     * Walks every logo row and logs its id, the image array's default toString and its owner.
     * Nothing is returned or changed.
     */
    public void showAllLogos() {
        String selectQuery = " SELECT * FROM " + TABLE_LOGO;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Log.d("-------- ", c.getInt(c.getColumnIndex(ID_LOGO))+"");
                Log.d("-------- ", c.getBlob(c.getColumnIndex(IMAGE)).toString());
                Log.d("-------- ", c.getString(c.getColumnIndex(OWNER)));
            } while (c.moveToNext());
        }
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file does not yet exist. No table
     * references another, so the creation order does not affect the result.
     */
    @Override
    public void onCreate(SQLiteDatabase db ) {
        // creating required tables
        db.execSQL(CREATE_TABLE_LOGOS);
        Log.e(LOG, CREATE_TABLE_LOGOS);
        db.execSQL(CREATE_TABLE_SETTING);
        Log.e(LOG, CREATE_TABLE_SETTING);
        db.execSQL(CREATE_TABLE_VOUCHER);//Table voucher
        Log.e(LOG, CREATE_TABLE_VOUCHER);//Table voucher
        db.execSQL(CREATE_TABLE_VOUCHER_TELECOLLECT);
        Log.e(LOG, CREATE_TABLE_VOUCHER_TELECOLLECT);
        db.execSQL(CREATE_TABLE_PRODUIT); // Table produit
        Log.e(LOG, CREATE_TABLE_PRODUIT);// Table produit
        db.execSQL(CREATE_TABLE_STOCK_TPE); // Table stock_tpe
        Log.e(LOG, CREATE_TABLE_STOCK_TPE);
        db.execSQL(CREATE_TABLE_OPERATEUR);//Table Operateur
        Log.e(LOG, CREATE_TABLE_OPERATEUR);//Table Operateur
        db.execSQL(CREATE_TABLE_IMPRESSION);//Table impression
        Log.e(LOG, CREATE_TABLE_IMPRESSION);//Table impression
        db.execSQL(CREATE_TABLE_COMMANDE_TPE);
        Log.e(LOG, CREATE_TABLE_COMMANDE_TPE);
        db.execSQL(CREATE_TABLE_TOPUP);//Table topup
        Log.e(LOG, CREATE_TABLE_TOPUP);//Table topup
        db.execSQL(CREATE_TABLE_DISTRIBUTEUR);
        Log.e(LOG, CREATE_TABLE_DISTRIBUTEUR);
        db.execSQL(CREATE_TABLE_USER);
        Log.e(LOG, CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_IPRESSION_TELECOLLECTE);
        Log.e(LOG, CREATE_TABLE_IPRESSION_TELECOLLECTE);
        db.execSQL(CREATE_TABLE_SESSION);
        Log.e(LOG, CREATE_TABLE_SESSION);
        db.execSQL(CREATE_TABLE_AFFECTE_CMD_TPE);
        db.execSQL(CREATE_TABLE_OPERATION_TPE_TRACE);
        Log.e(LOG, CREATE_TABLE_OPERATION_TPE_TRACE);
        db.execSQL(CREATE_TABLE_TYPE_OPERATION);
        Log.e(LOG, CREATE_TABLE_TYPE_OPERATION);
        db.execSQL(CREATE_TABLE_CONFIGURATION);
        Log.e(LOG, CREATE_TABLE_CONFIGURATION);
        // voucher_rep1 is created here just like the other voucher tables, so it exists before any
        // Add_Voucher_replicat call.
        db.execSQL(CREATE_TABLE_VOUCHER_replicat);
        Log.e(LOG,CREATE_TABLE_TOPUP_VALIDATION);
        db.execSQL(CREATE_TABLE_TOPUP_VALIDATION);
        Log.e(LOG,CREATE_TABLE_CONTACTES);
        db.execSQL(CREATE_TABLE_CONTACTES);
        Log.e(LOG,CREATE_TABLE_VERSEMENT);
        db.execSQL(CREATE_TABLE_VERSEMENT);

    }

    /**
     * Called when the stored version is lower than DATABASE_VERSION. Every table onCreate builds
     * is dropped and then rebuilt empty, so all rows are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // on upgrade drop older tables

        try {
            Log.d("upgrade",DROP_TABLE_AFFECTATION_CMD_TPE);

            // The drops run one by one in no required order, since no table references another. IF
            // EXISTS keeps a missing table from raising an error.
            db.execSQL(DROP_TABLE_AFFECTATION_CMD_TPE);
            db.execSQL(DROP_TABLE_COMMAND_TPE);

            db.execSQL(DROP_TABLE_CONFIGURATION);
            db.execSQL(DROP_TABLE_CONTACTS);
            db.execSQL(DROP_TABLE_DISTRIBUTEUR);
            db.execSQL(DROP_TABLE_IMPRESSION);
            db.execSQL(DROP_TABLE_OPERATEUR);
            db.execSQL(DROP_TABLE_PRODUIT);
            db.execSQL(DROP_TABLE_SESSION);
            db.execSQL(DROP_TABLE_STOCK_TPE);
            db.execSQL(DROP_TABLE_TOPUP);
            db.execSQL(DROP_TABLE_TYPE_OP);
            db.execSQL(DROP_TABLE_USER);
            db.execSQL(DROP_TABLE_VERSEMENT);
            db.execSQL(DROP_TABLE_SETTING);
            db.execSQL(DROP_TABLE_TOPUP_VALIDATION);
            db.execSQL(DROP_TABLE_VOUCHER);
            db.execSQL(DROP_TABLE_VOUCHER_REPLICAT);
            db.execSQL(DROP_TABLE_VOUCHER_TELECOLLECT);
            db.execSQL(DROP_TABLE_IMPRESSION_TELECOLLECT);
            db.execSQL(DROP_TABLE_OPERATEUR_TPE_TRACE);
            db.execSQL(DROP_TABLE_LOGOS);

            // create new tables
            onCreate(db);

        }catch (SQLiteException e){

        }


    }

    /**
     * Works on the database it is handed instead of opening one, so the caller owns that
     * connection. It empties twenty tables but leaves configuration and logos alone. It returns
     * "OK" or "NOT_OK". No transaction wraps the statements, so tables emptied before a failing
     * statement stay empty.
     */
    public String DeleteAllDBRows(SQLiteDatabase db) {

        try {

            db.execSQL("delete from "+ TABLE_SETTING);
            db.execSQL("delete from "+ TABLE_TOPUP);
            db.execSQL("delete from "+ TABLE_VOUCHER);
            db.execSQL("delete from "+ TABLE_VOUCHER_TELECOLLECT);
            db.execSQL("delete from "+ TABLE_PRODUIT);
            db.execSQL("delete from "+ TABLE_STOCK_TPE);
            db.execSQL("delete from "+ TABLE_OPERATEUR);
            db.execSQL("delete from "+ TABLE_IMPRESSION);
            db.execSQL("delete from "+ TABLE_COMMAND_TPE);
            db.execSQL("delete from "+ TABLE_DISTRIBUTEUR);
            db.execSQL("delete from "+ TABLE_USER);
            db.execSQL("delete from "+ TABLE_IMPRESSION_TELECOLLECT);
            db.execSQL("delete from "+ TABLE_SESSION);
            db.execSQL("delete from "+ TABLE_AFFECTATION_CMD_TPE);
            db.execSQL("delete from "+ TABLE_OPERATEUR_TPE_TRACE);
            db.execSQL("delete from "+ TABLE_TYPE_OP);
            db.execSQL("delete from "+ TABLE_VOUCHER_REPLICAT);
            db.execSQL("delete from "+ TABLE_TOPUP_VALIDATION);
            db.execSQL("delete from "+ CONTACTES);
            db.execSQL("delete from "+ TABLE_VERSEMENT);
            // sqlite_sequence stores the last AUTOINCREMENT value per table. Setting topup's entry
            // to 0 makes the next addTopup row get id 1, while other AUTOINCREMENT tables keep
            // counting from their old highest value.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='topup'");
            return "OK";
        } catch (Exception e) {
            return "NOT_OK";
        }
    }

    /**
     * The table name is joined into the SQL text, so it must be an existing table name. It returns
     * "OK" after deleting all its rows, or "NOT_OK" when execSQL throws.
     */
    public String DeleteTableRow(String table) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            db.execSQL("delete from "+ table);
            return "OK";
        } catch (Exception e) {
            return "NOT_OK";
        }
    }


    /**
     * id_versement is left out, so the INTEGER PRIMARY KEY takes the next rowid. db.insert returns
     * -1 on a failed insert, and this method does not check it.
     */
    public void AddVersement(Versement versement){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_TRANS_VERSEMENT,versement.getId_trans_versement());
        values.put(AMOUNT, versement.getAmount());
        values.put(DATE_TIME, versement.getDate());
        values.put(STATUS, versement.getStatus());

        db.insert(TABLE_VERSEMENT, null, values);
        db.close();
        Log.e(LOG, "------------------------- Adding Versement ----------");
    }


    /**
     * Rewrites all five columns of the row whose id_versement equals the model's id. It returns
     * the changed-row count, 0 when no such id exists.
     */
    public int UpdateVersement(Versement versement) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(ID_VERSEMENT,versement.getIdVersement());
        values.put(ID_TRANS_VERSEMENT,versement.getId_trans_versement());
        values.put(AMOUNT, versement.getAmount());
        values.put(DATE_TIME, versement.getDate());
        values.put(STATUS, versement.getStatus());

        int aux = db.update(TABLE_VERSEMENT, values, ID_VERSEMENT + " = ?",
                new String[]{String.valueOf(versement.getIdVersement())});
        return aux;
    }

    /**
     * The projection order (id, transaction id, amount, date, status) is the order passed to the
     * Versement constructor. When no row matches, moveToFirst returns false and the getString
     * calls throw.
     */
    public Versement Get_Versement(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERSEMENT, new String[]{
                ID_VERSEMENT, ID_TRANS_VERSEMENT,
                AMOUNT, DATE_TIME, STATUS}, ID_VERSEMENT + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        Versement versement = new Versement(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                cursor.getString(2),cursor.getString(3),cursor.getString(4));
        return versement;
    }

    /**
     * The status is bound as a parameter and matched exactly. No ORDER BY is given, so rows come
     * in SQLite's scan order, and the list is empty when nothing matches.
     */
    public List<Versement> Get_VersementByStatus(String status) {

        SQLiteDatabase db = this.getReadableDatabase();
        List<Versement> versements = new ArrayList<Versement>();

        Cursor cursor = db.query(TABLE_VERSEMENT, new String[]{
                ID_VERSEMENT, ID_TRANS_VERSEMENT,
                AMOUNT, DATE_TIME, STATUS}, STATUS + "=?",
                new String[]{String.valueOf(status)}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Versement versement = new Versement(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4));
                versements.add(versement);
            } while (cursor.moveToNext());
        }

        return versements;
    }


    /**
     * Returns the first row with that transaction id, or null when there is none, so callers can
     * test existence without catching an exception.
     */
    public Versement Get_VersementByIdTransaction(String id_trans) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERSEMENT, new String[]{
                ID_VERSEMENT, ID_TRANS_VERSEMENT,
                AMOUNT, DATE_TIME, STATUS}, ID_TRANS_VERSEMENT + "=?",
                new String[]{String.valueOf(id_trans)}, null, null, null, null);

        if (cursor.moveToFirst()) {
            Versement versement = new Versement(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                    cursor.getString(2),cursor.getString(3),cursor.getString(4));
            return versement;
        }
        return null;
    }

    /**
     * SELECT * returns columns in CREATE_TABLE_VERSEMENT order, and each is read by position. The
     * id at index 0 must hold integer text for Integer.parseInt.
     */
    public List<Versement> Get_all_versement() {

        List<Versement> versementList = new ArrayList<Versement>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VERSEMENT ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Versement versement = new Versement(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4));
                versementList.add(versement);
            } while (cursor.moveToNext());
        }


        Log.e(LOG, "######################### Get ALL Contacte############################### Size : " + versementList.size());
        return versementList;
    }

    /**
     * id_contacte comes from the caller. The table has no key, so inserting the same id twice
     * stores two rows.
     */
    public void AddContacte(Contacte contacte){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_CONTACTE, contacte.getIdContacte());
        values.put(NAME_CONTACTE, contacte.getContacteName());
        values.put(PHONE1_CONTACTE, contacte.getphone1());
        values.put(PHONE2_CONTACTE, contacte.getphone2());
        values.put(PHONE3_CONTACTE, contacte.getphone3());

        db.insert(CONTACTES, null, values);
        db.close();
        Log.e(LOG, "------------------------- Adding CONTACTE ----------");
    }

    /**
     * Matches on id_contacte. When several rows share that id, every one of them is overwritten
     * with the same values, and the count returned covers them all.
     */
    public int UpdateContacte(Contacte contacte) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_CONTACTE, contacte.getIdContacte());
        values.put(NAME_CONTACTE, contacte.getContacteName());
        values.put(PHONE1_CONTACTE, contacte.getphone1());
        values.put(PHONE2_CONTACTE, contacte.getphone2());
        values.put(PHONE3_CONTACTE, contacte.getphone3());


        int aux =db.update(CONTACTES, values, ID_CONTACTE + " = ?",
                new String[]{String.valueOf(contacte.getIdContacte())});

        return aux;
    }

    /**
     * Reads the first row with that id in projection order. With no match, the getString calls on
     * the empty cursor throw.
     */
    public Contacte Get_Contacte(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(CONTACTES, new String[]{
                ID_CONTACTE, NAME_CONTACTE,
                PHONE1_CONTACTE, PHONE2_CONTACTE, PHONE3_CONTACTE}, ID_CONTACTE + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        Contacte contacte = new Contacte(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                cursor.getString(2),cursor.getString(3),cursor.getString(4));
        return contacte;
    }


    /**
     * The columns of SELECT * follow CREATE_TABLE_CONTACTES, which matches the Contacte
     * constructor order used in Get_Contacte.
     */
    public List<Contacte> Get_all_contacte() {

        List<Contacte> contacteList = new ArrayList<Contacte>();
        String selectQuery = "SELECT  * FROM " +  CONTACTES ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Contacte contacte = new Contacte(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4));
                contacteList.add(contacte);
            } while (cursor.moveToNext());
        }


        Log.e(LOG, "######################### Get ALL Contacte############################### Size : " + contacteList.size());
        return contacteList;
    }

    /**
     * Returns true at the first row whose name equals the given name or whose stored phone equals
     * any of the three given numbers. The non-short-circuit | evaluates every comparison, so the
     * three phone arguments and the three stored phones must all be non-null.
     */
    public boolean contactExists(String name, String phone1, String phone2,String phone3) {

        String selectQuery = "SELECT  * FROM " +  CONTACTES ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Stored numbers are grouped by two digits separated by spaces
        String expectedPhone1 = phone1.equals("")?"0": phone1.replaceAll("..(?!$)", "$0 ");
        // The regex inserts a space after each pair of characters that is not at the end.
        // "12345678" becomes "12 34 56 78" and "1234567" becomes "12 34 56 7". An empty number
        // becomes "0", which then matches any stored phone equal to "0".
        String expectedPhone2 = phone2.equals("")?"0": phone2.replaceAll("..(?!$)", "$0 ");
        String expectedPhone3 = phone3.equals("")?"0": phone3.replaceAll("..(?!$)", "$0 ");

        if (cursor.moveToFirst()) {
            do {
                Contacte contacte = new Contacte(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4));

                boolean exists = contacte.getContacteName().equals(name)
                        | contacte.getphone1().equals(expectedPhone1)
                        | contacte.getphone1().equals(expectedPhone2)
                        | contacte.getphone1().equals(expectedPhone3)

                        | contacte.getphone2().equals(expectedPhone1)
                        | contacte.getphone2().equals(expectedPhone2)
                        | contacte.getphone2().equals(expectedPhone3)

                        | contacte.getphone3().equals(expectedPhone1)
                        | contacte.getphone3().equals(expectedPhone2)

                        | contacte.getphone3().equals(expectedPhone3);
                if(exists){
                    Log.e("CONTACTE",contacte.getphone3().toString()+" - "+contacte.getphone3());
                    return true;
                }
            } while (cursor.moveToNext());
        }
        return false;
    }

    /**
     * The caller supplies id_code_validation. No key is declared, so repeated calls with the same
     * id add more rows.
     */
    public void AddCodeValidation(ValidationCode code){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_CODE_VALIDATION, code.getIdValidationCode());
        values.put(CODE_VALIDATION, code.getValidationCode());
        values.put(TYPE_VALIDATION, code.getTypeValidation());

        db.insert(TABLE_TOPUP_VALIDATION, null, values);
        db.close();
        Log.e(LOG, "------------------------- Adding VALIDATION CODE ----------");
    }

    /**
     * Rewrites id, code and type on every row whose id_code_validation equals the code's id, and
     * returns the changed-row count.
     */
    public int updateValidatingCode(ValidationCode code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(ID_CODE_VALIDATION,code.getIdValidationCode());
        values.put(CODE_VALIDATION, code.getValidationCode());
        values.put(TYPE_VALIDATION, code.getTypeValidation());

        Log.e(LOG, "------------------------- Update Setting ----------");
        int aux = db.update(TABLE_TOPUP_VALIDATION, values, ID_CODE_VALIDATION + " = ?",
                new String[]{String.valueOf(code.getIdValidationCode())});

        return aux;
    }

    /**
     * Reads the first row for that id in projection order. An id with no row makes the cursor
     * reads throw.
     */
    public ValidationCode Get_ValidatingCode(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_TOPUP_VALIDATION, new String[]{
                ID_CODE_VALIDATION, CODE_VALIDATION,
                TYPE_VALIDATION}, ID_CODE_VALIDATION + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        ValidationCode code = new ValidationCode(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                cursor.getString(2));

        Log.e(LOG, "Id Setting :" + cursor.getString(0) + " Printer name :" + cursor.getString(1) + "  Ip adresse :" + cursor.getString(2));
        return code;
    }

    /**
     * The caller supplies id_setting. Nothing stops a second insert with the same id, so
     * Get_setting and update_setting then see more than one row.
     */
    public void Add_Setting(setting Setting){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(Id_Setting, Setting.getId());
        values.put(Ip_address, Setting.getIpadresse());
        values.put(PrinterName, Setting.getNameprinter());
        values.put(VAR1, Setting.getVar1());
        values.put(VAR2, Setting.getVar2());

        db.insert(TABLE_SETTING, null, values);
        db.close();
        Log.e(LOG, "------------------------- Adding Setting ----------");
    }

    /**
     * Matches on id_setting and rewrites all five columns. It returns 0 when no setting row has
     * that id.
     */
    public int update_setting(setting setting) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(Id_Setting,setting.getId());
        values.put(Ip_address, setting.getIpadresse());
        values.put(PrinterName, setting.getNameprinter());
        values.put(VAR1, setting.getVar1());
        values.put(VAR2, setting.getVar2());

        Log.e(LOG, "------------------------- Update Setting ----------");
        int aux = db.update(TABLE_SETTING, values, Id_Setting + " = ?",
                new String[]{String.valueOf(setting.getId())});

        return aux;
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading getCount. A result of 0
     * means no setting has been stored yet.
     */
    public int There_is_Setting() {

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_SETTING;
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        Log.e(LOG, "------------------------- check if there is setting ----------");

        db.close();
        return count;
    }

    /**
     * Projection index 1 is the printer address and index 2 the printer name, and both are passed
     * to the setting constructor in that order. A missing id makes the reads throw.
     */
    public setting Get_setting(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTING, new String[]{
                Id_Setting, Ip_address,
                PrinterName, VAR1, VAR2}, Id_Setting + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        setting Setting = new setting(Integer.parseInt(cursor.getString(0)),cursor.getString(1),
                cursor.getString(2),cursor.getString(3),cursor.getString(4));

        Log.e(LOG, "Id Setting :" + cursor.getString(0) + " Printer name :" + cursor.getString(1) + "  Ip adresse :" + cursor.getString(2));
        return Setting;
    }

    //**************** user *****************
    public void add_user(user User){

        // id_user comes from the caller and is the INTEGER PRIMARY KEY. Inserting an id already
        // present fails, and the -1 from db.insert is not checked.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_USER, User.getID_USER());
        values.put(USERNAME, User.getUSERNAME());
        values.put(PASSWORD, User.getPASSWORD());
        values.put(TYPE_USR, User.getTYPE_USR());

        db.insert(TABLE_USER, null, values);
        db.close();
        Log.e(LOG, "------------------------- Adding user----------");
    }

    /**
     * Matches on id_user and rewrites all four columns. It returns the number of rows changed.
     */
    public int update_user(user User) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(ID_USER,User.getID_USER());
        values.put(USERNAME, User.getUSERNAME());
        values.put(PASSWORD, User.getPASSWORD());
        values.put(TYPE_USR, User.getTYPE_USR());


        int aux = db.update(TABLE_USER, values, ID_USER + " = ?",
                new String[]{String.valueOf(User.getID_USER())});

        return aux;
    }

    /**
     * Only the user's id takes part in the delete; the row whose id_user equals it is removed.
     */
    public void Delate_user(user User){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_USER, User.getID_USER());
        values.put(USERNAME, User.getUSERNAME());
        values.put(PASSWORD, User.getPASSWORD());
        values.put(TYPE_USR, User.getTYPE_USR());

        db.delete(TABLE_USER, ID_USER + " = ?",
                new String[]{String.valueOf(User.getID_USER())});
        db.close();
    }

    /**
     * Builds the user from the first row in projection order. The later Log call reads index 1
     * again, so it needs the row to exist too.
     */
    public user Get_user(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{
                ID_USER, USERNAME,
                PASSWORD, TYPE_USR}, ID_USER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        user User = new user(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3));
        Log.e(LOG,cursor.getString(1));
        return User;
    }

    /**
     * Returns the number of user rows; 0 means the table is empty.
     */
    public int There_is_user() {

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_USER;
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();


        db.close();
        return count;
    }

    /**
     * Returns the id of the first user with that exact username. When none matches, the cursor has
     * no row and getString throws instead of returning a sentinel.
     */
    public int get_userIdByName(String username)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_USER, new String[]{
                ID_USER, USERNAME,
                PASSWORD, TYPE_USR}, USERNAME + "=?",
                new String[]{username}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        int user_id=Integer.parseInt(cursor.getString(0));

        Log.e(LOG,"###############################"+cursor.getString(1)+" / "+cursor.getString(0));

        db.close();

        return user_id;
    }

    /**
     * Returns the usernames in table order, or an empty list when there are no users.
     */
    public List<String> getAllUsers() {
        List<String> users = new ArrayList<String>();
        String selectQuery = " SELECT * FROM " + TABLE_USER;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                users.add(c.getString(c.getColumnIndex(USERNAME)));
                Log.e(LOG, c.getString(c.getColumnIndex(USERNAME)));
            } while (c.moveToNext());
        }

        return users;
    }

    //================ Configuration ==================
    public void Add_Configuration(configuration config){

        // id_configuration is left out, so AUTOINCREMENT numbers the first row in an empty table
        // as 1. update_configuration_new always writes to id 1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_TPE, config.getID_TPE());
        values.put(ID_USER, config.getIdUser());
        values.put(ID_COMMERCANT, config.getID_COMMERCANT());
        values.put(DNS1, config.getDNS1());
        values.put(DNS2, config.getDNS2());
        values.put(IP1, config.getIp1());
        values.put(IP2, config.getIp2());
        values.put(PORT1, config.getPort1());
        values.put(PORT2, config.getPort2());
        values.put(MAX_PRINT, config.getMax_print());
        values.put(MAX_TELECHARGE, config.getMax_telecharge());
        values.put(PRE_TELE, config.getPre_telec());
        values.put(N_VERSION, config.getN_VERSION());
        values.put(FIRST_USE, config.getFirst_use());
        values.put(LAST_VERSION, config.getLast_version());
        values.put(Name_vendor, config.getName_vendor());
        values.put(Last_connecte, config.getLast_connecte());
        values.put(Max_stock, config.getMax_stock());
        values.put(CURRENT_SOLDE, config.getCurrentSolde());
        values.put(CURRENT_COMMISSION, config.getCurrentCommission());

        db.insert(TABLE_CONFIGURATION, null, values);
        db.close();
        Log.e(LOG, "######################### SPLESHSCREEN ADD CONFIGURATION ###############################");
    }

    /**
     * Deletes by id_configuration only. A deleted id is not reused, because the column is
     * AUTOINCREMENT.
     */
    public void Delete_configuration(configuration config){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_CONF, config.getID_CONF());
        values.put(ID_USER, config.getIdUser());
        values.put(ID_TPE, config.getID_TPE());
        values.put(ID_COMMERCANT, config.getID_COMMERCANT());
        values.put(DNS1, config.getDNS1());
        values.put(DNS2, config.getDNS2());
        values.put(IP1, config.getIp1());
        values.put(IP2, config.getIp2());
        values.put(PORT1, config.getPort1());
        values.put(PORT2, config.getPort2());
        values.put(MAX_PRINT, config.getMax_print());
        values.put(MAX_TELECHARGE, config.getMax_telecharge());
        values.put(PRE_TELE, config.getPre_telec());
        values.put(N_VERSION, config.getN_VERSION());
        values.put(FIRST_USE, config.getFirst_use());
        values.put(LAST_VERSION, config.getLast_version());
        values.put(Name_vendor, config.getName_vendor());
        values.put(CURRENT_SOLDE, config.getCurrentSolde());
        values.put(CURRENT_COMMISSION, config.getCurrentCommission());


        db.delete(TABLE_CONFIGURATION, ID_CONF + " = ?",
                new String[]{String.valueOf(config.getID_CONF())});
        db.close();
    }

    /**
     * Updates only the last-connection, balance and commission columns, and always on the row with
     * id_configuration 1 whatever the model's id. It returns 0 when no row has id 1.
     */
    public int update_configuration_new(configuration config) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(Last_connecte,config.getLast_connecte());
        values.put(CURRENT_SOLDE, config.getCurrentSolde());
        values.put(CURRENT_COMMISSION, config.getCurrentCommission());

        Log.e(LOG, "######################### Update configuration ###############################  : " + config.getLast_connecte());
        return db.update(TABLE_CONFIGURATION, values, ID_CONF + " = ?",
                new String[]{String.valueOf(1)});
    }

    /**
     * Writes the two strings as given into the configuration row with the model's id. It returns
     * the changed-row count.
     */
    public int update_SoldeAndCommission(configuration config,String solde,String commission) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(CURRENT_SOLDE, solde);
        values.put(CURRENT_COMMISSION, commission);

        return db.update(TABLE_CONFIGURATION, values, ID_CONF + " = ?",
                new String[]{String.valueOf(config.getID_CONF())});

    }

    /**
     * Rewrites every configuration column on the row with the model's id. PRE_TELE and FIRST_USE
     * are stored as text through string concatenation. N_VERSION is parsed to int first, so text
     * that is not a number throws NumberFormatException before the update runs.
     */
    public int update_Configuration(configuration config) {
        Log.d("updating",config.getID_CONF()+" "+config.getPort1());
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();



        values.put(ID_CONF,config.getID_CONF());
        values.put(ID_TPE, config.getID_TPE());
        values.put(ID_COMMERCANT, config.getID_COMMERCANT());
        values.put(DNS1, config.getDNS1());
        values.put(DNS2, config.getDNS2());
        values.put(IP1, config.getIp1());
        values.put(IP2, config.getIp2());
        values.put(PORT1, config.getPort1());
        values.put(PORT2, config.getPort2());
        values.put(MAX_PRINT, config.getMax_print());
        values.put(MAX_TELECHARGE, config.getMax_telecharge());
        values.put(PRE_TELE, ""+config.getPre_telec());
        values.put(CURRENT_SOLDE, config.getCURRENT_SOLDE());
        values.put(CURRENT_COMMISSION, config.getCURRENT_COMMISSION());
        values.put(N_VERSION, Integer.parseInt(config.getN_VERSION()));
        values.put(FIRST_USE, ""+config.getFirst_use());
        values.put(LAST_VERSION, config.getLast_version());
        values.put(Name_vendor, config.getName_vendor());
        values.put(Last_connecte, config.getLast_connecte());
        values.put(Max_stock, config.getMax_stock());
        values.put(ID_USER, config.getIdUser());
        Log.e(" DATE SERVER Commande", "############## UPDATE CONFIGURATION ############# " + config.getLast_connecte()+" update last connect : "+config.getLast_connecte());
        int c= db.update(TABLE_CONFIGURATION, values, ID_CONF + " = ?",
                new String[]{String.valueOf(config.getID_CONF())});


        return c;
    }

    /**
     * Indices 1 to 20 go to the constructor; index 0, the row id, is not passed. Indices 1, 2, 9,
     * 10, 11, 13, 17 and 20 go through Integer.parseInt, so those columns must hold integer text
     * and never NULL. A missing id throws on the first read.
     */
    public configuration get_Configuration(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONFIGURATION, new String[]{
                ID_CONF, ID_TPE,
                ID_COMMERCANT, DNS1, DNS2,IP1, IP2,PORT1, PORT2,MAX_PRINT, MAX_TELECHARGE,PRE_TELE,N_VERSION,FIRST_USE,LAST_VERSION,Name_vendor,Last_connecte,Max_stock,CURRENT_SOLDE,CURRENT_COMMISSION,ID_USER}, ID_CONF + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();





        configuration config = new configuration(Integer.parseInt(cursor.getString(1)),Integer.parseInt(cursor.getString(2)),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),
                Integer.parseInt(cursor.getString(9)),Integer.parseInt(cursor.getString(10)),Integer.parseInt(cursor.getString(11)),cursor.getString(12),Integer.parseInt(cursor.getString(13)),cursor.getString(14),cursor.getString(15),
                cursor.getString(16),Integer.parseInt(cursor.getString(17)),cursor.getString(18),cursor.getString(19),Integer.parseInt(cursor.getString(20)));
        return config;
    }

    /**
     * SELECT * yields the CREATE column order, which equals get_Configuration's projection, so the
     * same index mapping applies. The table needs at least one row, since an empty cursor makes
     * the reads throw; There_is_configuration can be checked first.
     */
    public configuration getFirstConfiguration() {
        String selectQuery = " SELECT * FROM " + TABLE_CONFIGURATION;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
        }


        configuration config = new configuration(Integer.parseInt(c.getString(1)),Integer.parseInt(c.getString(2)),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7),c.getString(8),
                Integer.parseInt(c.getString(9)),Integer.parseInt(c.getString(10)),Integer.parseInt(c.getString(11)),c.getString(12),Integer.parseInt(c.getString(13)),c.getString(14),c.getString(15),
                c.getString(16),Integer.parseInt(c.getString(17)),c.getString(18),c.getString(19),Integer.parseInt(c.getString(20)));
        return config;
    }

    /**
     * Returns how many configuration rows exist. A return of 0 means getFirstConfiguration would
     * fail.
     */
    public int There_is_configuration() {

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_CONFIGURATION;
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();


        db.close();
        return count;
    }

    /**
     * Its projection stops at max_stock, but only index 1, the TPE id, is read and parsed. A
     * missing configuration id makes the read throw.
     */
    public int get_Id_TPE(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONFIGURATION, new String[]{
                ID_CONF, ID_TPE,
                ID_COMMERCANT, DNS1, DNS2,IP1, IP2,PORT1, PORT2,MAX_PRINT, MAX_TELECHARGE,PRE_TELE,N_VERSION,FIRST_USE,LAST_VERSION,Name_vendor,Last_connecte,Max_stock}, ID_CONF + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        return Integer.parseInt(cursor.getString(1));
    }


    //********************************************************************************
    //                             Stock TPE
    //********************************************************************************
    public void Add_STOCK_TPE(stock_tpe stock_auxiliaire){

        // id_stock_tpe is AUTOINCREMENT and id_produit is not unique. A second insert for the same
        // product adds another row, which Get_Stock_tpe_By_ID_prod will not return because it
        // takes only the first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_PRODUIT, stock_auxiliaire.getID_PRODUIT());
        values.put(STOCK_AMOUNT, stock_auxiliaire.getSTOCK_AMOUNT());

        db.insert(TABLE_STOCK_TPE, null, values);
        Log.e(LOG,"######################### Add Stock TPE ###############################");
    }

    /**
     * Returns the first stock row for the product with all three columns parsed as int. A product
     * without a stock row makes the reads throw.
     */
    public stock_tpe Get_Stock_tpe_By_ID_prod(int Id_produit) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_STOCK_TPE, new String[]{
                ID_STOCK_TPE, ID_PRODUIT,
                STOCK_AMOUNT}, ID_PRODUIT + "=?",
                new String[]{String.valueOf(Id_produit)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        stock_tpe stock = new stock_tpe(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)));
        Log.e(LOG,"######################### Get by Id_produit Stock Tpe ###############################"+stock.getSTOCK_AMOUNT());

        return stock;
    }

    /**
     * SELECT * returns id_stock_tpe, id_produit and stock_quantite in that order, the same order
     * the stock_tpe constructor receives.
     */
    public List<stock_tpe> Get_all_Stock_tpe() {

        List<stock_tpe> Stock_TPE = new ArrayList<stock_tpe>();
        String selectQuery = "SELECT  * FROM " +  TABLE_STOCK_TPE ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Stock_TPE.add(new stock_tpe(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2))));
            } while (cursor.moveToNext());
        }


        Log.e(LOG, "######################### Get ALL Stock Tpe ############################### Size : "+Stock_TPE.size());
        return Stock_TPE;
    }

    /**
     * Only rows with a quantity strictly greater than zero are kept, so quantities 0 and -2 are
     * both left out while 1 is returned.
     */
    public List<stock_tpe> Get_Stock_tpe_reste() {

        List<stock_tpe> Stock_TPE_reste = new ArrayList<stock_tpe>();
        String selectQuery = "SELECT  * FROM " +  TABLE_STOCK_TPE+" WHERE "+ STOCK_AMOUNT +" > 0 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Stock_TPE_reste.add(new stock_tpe(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2))));
            } while (cursor.moveToNext());
        }


        Log.e(LOG, "######################### Get ALL Stock Tpe ############################### Size : "+Stock_TPE_reste.size());
        return Stock_TPE_reste;
    }

    /**
     * The update is keyed by product id, not by stock row id. Every stock row of that product gets
     * the new quantity, and the count of rows changed is returned.
     */
    public int update_Stock_TPE(stock_tpe stock_auxiliaire) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(STOCK_AMOUNT, stock_auxiliaire.getSTOCK_AMOUNT());
        return db.update(TABLE_STOCK_TPE, values, ID_PRODUIT + " = ?",
                new String[]{String.valueOf(stock_auxiliaire.getID_PRODUIT())});
    }

    //********************************************************************************
    //                             Voucher
    //********************************************************************************
    public void Add_Voucher(voucher voucher_auxiliaire){

        // id_voucher is the voucher table's INTEGER PRIMARY KEY and comes from the caller. A
        // second insert of the same id fails, and db.insert's -1 is not checked.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_VOUCHER, voucher_auxiliaire.getID_VOUCHER());

        values.put(CODE_DE_RECHARGE, voucher_auxiliaire.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, voucher_auxiliaire.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, voucher_auxiliaire.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, voucher_auxiliaire.getID_PRODUIT());
        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());


        db.insert(TABLE_VOUCHER, null, values);
        Log.e(LOG,"Adding voucher helper db");
    }

    /**
     * id_voucher is an ordinary column here, so the same voucher can be stored more than once,
     * each time under a new id_voucher_telecollect.
     */
    public void Add_Voucher_Telecollect(voucher voucher_auxiliaire){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_VOUCHER, voucher_auxiliaire.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, voucher_auxiliaire.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, voucher_auxiliaire.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, voucher_auxiliaire.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, voucher_auxiliaire.getID_PRODUIT());
        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());


        db.insert(TABLE_VOUCHER_TELECOLLECT, null, values);

        Log.e(LOG,"Adding voucher helper db");
    }

    /**
     * Stores the same eight voucher fields in voucher_rep1; the replicat's own key is assigned by
     * AUTOINCREMENT.
     */
    public void Add_Voucher_replicat(voucher voucher_auxiliaire){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(ID_VOUCHER, voucher_auxiliaire.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, voucher_auxiliaire.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, voucher_auxiliaire.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, voucher_auxiliaire.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, voucher_auxiliaire.getID_PRODUIT());
        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());


        db.insert(TABLE_VOUCHER_REPLICAT, null, values);
        Log.e(LOG,"Adding voucher Replicat helper db");
    }

    /**
     * Only the voucher's id is used; the voucher row with that primary key is deleted.
     */
    public void Delete_voucher(voucher voucher_auxiliaire){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(ID_VOUCHER, voucher_auxiliaire.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, voucher_auxiliaire.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, voucher_auxiliaire.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, voucher_auxiliaire.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, voucher_auxiliaire.getID_PRODUIT());
        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());


        db.delete(TABLE_VOUCHER, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(voucher_auxiliaire.getID_VOUCHER())});
        db.close();
    }

    /**
     * The voucher id is compared with the id_voucher column of the telecollect table.
     */
    public void Delete_voucher_telecollect(voucher voucher_auxiliaire){

        // Every row carrying that voucher id is removed, so duplicates left by repeated
        // Add_Voucher_Telecollect calls go together.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VOUCHER_TELECOLLECT, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(voucher_auxiliaire.getID_VOUCHER())});
        db.close();
    }

    /**
     * Deleting rows does not reset the AUTOINCREMENT counter. The next row gets an
     * id_voucher_telecollect above the highest one ever used.
     */
    public void Delete_All_voucher_telecollect(){

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_VOUCHER_TELECOLLECT+"");
        db.close();
    }

    /**
     * As with the telecollect table, the id_voucher_replicat counter keeps counting after this
     * clear.
     */
    public void Delete_All_voucher_replicat(){

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_VOUCHER_REPLICAT+"");
        db.close();
    }

    /**
     * Like Delete_voucher_telecollect, this matches on the id_voucher column.
     */
    public void Delete_voucher_replicat(voucher voucher_auxiliaire){

        // Removes every replicat row whose id_voucher equals the voucher's id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();


        values.put(ID_VOUCHER, voucher_auxiliaire.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, voucher_auxiliaire.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, voucher_auxiliaire.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, voucher_auxiliaire.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, voucher_auxiliaire.getID_PRODUIT());
        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());


        db.delete(TABLE_VOUCHER_REPLICAT, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(voucher_auxiliaire.getID_VOUCHER())});
        db.close();
    }


    /**
     * Only id_impression, id_command_tpe and the print date change; code, serial, expiry and
     * product stay as stored. Replacing an id_impression of -1 takes the voucher out of the
     * not-printed queries.
     */
    public int update_Voucher(voucher voucher_auxiliaire) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());

        Log.e(LOG, "######################### Update Voucher ###############################  : "+voucher_auxiliaire.getID_VOUCHER());
        return db.update(TABLE_VOUCHER, values, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(voucher_auxiliaire.getID_VOUCHER())});

    }

    /**
     * The voucher id is matched against the id_voucher column, not the table's own row key.
     */
    public int update_Voucher_telecollect(voucher voucher_auxiliaire) {
        // Changes the same three columns as update_Voucher. When the telecollect table holds the
        // voucher more than once, every copy is updated, and the returned count includes them all.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(ID_IMPRESSION, voucher_auxiliaire.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, voucher_auxiliaire.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, voucher_auxiliaire.getDATE_IMPRESSION_V());
        Log.e(LOG, "######################### Update Voucher ###############################  : "+voucher_auxiliaire.getID_VOUCHER());
        return db.update(TABLE_VOUCHER_TELECOLLECT, values, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(voucher_auxiliaire.getID_VOUCHER())});

    }

    /**
     * Columns come back in projection order. Indices 0, 4, 5 and 6 are parsed as int, so those
     * columns must be non-null integer text. A missing id throws on the first read.
     */
    public voucher get_Voucher(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOUCHER, new String[]{
                ID_VOUCHER,
                CODE_DE_RECHARGE, NUMERO_DE_SERIE, DATE_DEXPIRATION,
                ID_PRODUIT, ID_IMPRESSION,ID_COMMAND_TPE,DATE_IMPRESSION_V}, ID_VOUCHER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        voucher p = new voucher(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),
                Integer.parseInt(cursor.getString(4)),Integer.parseInt(cursor.getString(5)),
                Integer.parseInt(cursor.getString(6)),cursor.getString(7));
        return p;
    }

    /**
     * Finds the voucher by its id_voucher column, not by the telecollect key, and builds it from
     * the first matching row.
     */
    public voucher get_Voucher_telecollect(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOUCHER_TELECOLLECT, new String[]{
                ID_VOUCHER,
                CODE_DE_RECHARGE, NUMERO_DE_SERIE, DATE_DEXPIRATION,
                ID_PRODUIT, ID_IMPRESSION,ID_COMMAND_TPE,DATE_IMPRESSION_V}, ID_VOUCHER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        voucher p = new voucher(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2),cursor.getString(3),
                Integer.parseInt(cursor.getString(4)),Integer.parseInt(cursor.getString(5)),
                Integer.parseInt(cursor.getString(6)),cursor.getString(7));
        return p;
    }

    /**
     * SELECT * puts id_voucher_telecollect at index 0. That key is skipped, and the voucher is
     * built from indices 1 to 8, where index 1 is id_voucher.
     */
    public List<voucher> Get_All_Voucher_Telecollect() {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER_TELECOLLECT ;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                voucher v = new voucher(Integer.parseInt(cursor.getString(1)),cursor.getString(2),cursor.getString(3),cursor.getString(4),
                        Integer.parseInt(cursor.getString(5)),Integer.parseInt(cursor.getString(6)),
                        Integer.parseInt(cursor.getString(7)),cursor.getString(8));
                vouchers.add(v);
            } while (cursor.moveToNext());
        }


        Log.e(LOG, "######################### Get ALL Stock Tpe ############################### Size : "+vouchers.size());
        return vouchers;
    }

    /**
     * Each column is found by name through getColumnIndex, so the mapping does not depend on
     * column order. The id is joined into the SQL as an int.
     */
    public List<voucher> Get_Voucher_list__By_ID_Impression(int id_impression) {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER+" WHERE "+ID_IMPRESSION+" = "+id_impression;


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }

        return vouchers;
    }

    /**
     * Same mapping as the voucher table variant, reading telecollect rows whose id_impression
     * equals the given int.
     */
    public List<voucher> Get_Voucher_telecollect_list__By_ID_Impression(int id_impression) {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER_TELECOLLECT+" WHERE "+ID_IMPRESSION+" = "+id_impression;


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }

        return vouchers;
    }

    /**
     * Returns every row of voucher_rep1; no id_impression filter is applied despite the method's
     * name.
     */
    public List<voucher> Get_Voucher_replicat_list__By_ID_Impression() {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER_REPLICAT;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }

        return vouchers;
    }

    /**
     * LIMIT 1 without ORDER BY gives a list with at most one voucher: whichever replicat row
     * SQLite scans first, or an empty list when the table is empty.
     */
    public List<voucher> Get_First_Voucher_replicat() {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER_REPLICAT+" LIMIT 1";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }

        return vouchers;
    }

    /**
     * The list holds every unprinted voucher of one product, and its size gives their count. An
     * empty list means none remain.
     */
    public List<voucher> Get_nbr_All_Voucher_note_printed(int id_produit) {
        List<voucher> vouchers = new ArrayList<voucher>();
        // id_impression = -1 marks vouchers not printed yet
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER+" WHERE "+ID_PRODUIT+" = "+id_produit+" AND "+ID_IMPRESSION+" = -1";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get All list voucher to printed #############");
        return vouchers;
    }

    /**
     * Applies the same not-printed filter, product id and -1 impression, to the telecollect table.
     */
    public List<voucher> Get_nbr_All_Voucher_telecollect_note_printed(int id_produit) {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER_TELECOLLECT+" WHERE "+ID_PRODUIT+" = "+id_produit+" AND "+ID_IMPRESSION+" = -1";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get All list voucher to printed #############");
        return vouchers;
    }

    /**
     * At most nbr unprinted vouchers of the product are returned. nbr 5 with three matches gives
     * three, nbr 0 gives none, and a negative nbr removes the limit in SQLite.
     */
    public List<voucher> Get_x_Voucher_note_printed(int id_produit,int nbr) {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER+" WHERE "+ID_PRODUIT+" = "+id_produit+" AND "+ID_IMPRESSION+" = -1 LIMIT "+nbr;


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get x list voucher to printe with limit  #############");
        return vouchers;
    }

    /**
     * Same limited selection as Get_x_Voucher_note_printed, taken from voucher_telecollect.
     */
    public List<voucher> Get_x_Voucher_telecollect_note_printed(int id_produit,int nbr) {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER_TELECOLLECT+" WHERE "+ID_PRODUIT+" = "+id_produit+" AND "+ID_IMPRESSION+" = -1 LIMIT "+nbr;


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)), c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)), c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)), c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get x list voucher to printe with limit  #############");
        return vouchers;
    }



    //********************************************************************************
    //                             Produit
    //********************************************************************************
    public void Add_Produit(produit produit){

        // id_produit is the caller's value and the INTEGER PRIMARY KEY. An insert with an existing
        // id fails, and the -1 result is not checked.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_PRODUIT, produit.getID_PRODUIT());
        values.put(NAME_PRODUIT, produit.getNAME_PRODUIT());
        values.put(MONTANT, produit.getMONTANT());
        values.put(OPERATEUR, produit.getOPERATEUR());
        values.put(ID_DISTRIBUTEUR, produit.getID_DISTRIBUTEUR());
        values.put(FORMULE_DE_RECHARGE, produit.getFORMULE_DE_RECHARGE());
        values.put(CATEGORIE_PRODUIT,produit.getCATEGORIE_PRODUIT());

        db.insert(TABLE_PRODUIT, null, values);
        Log.e("PROD",produit.getNAME_PRODUIT()+" Added");
    }

    /**
     * Only the product's id takes part; the produit row with that key is deleted.
     */
    public void Delete_PRODUIT(produit produit){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_PRODUIT, produit.getID_PRODUIT());
        values.put(NAME_PRODUIT, produit.getNAME_PRODUIT());
        values.put(MONTANT, produit.getMONTANT());
        values.put(OPERATEUR, produit.getOPERATEUR());
        values.put(ID_DISTRIBUTEUR, produit.getID_DISTRIBUTEUR());
        values.put(FORMULE_DE_RECHARGE, produit.getFORMULE_DE_RECHARGE());
        values.put(CATEGORIE_PRODUIT, produit.getCATEGORIE_PRODUIT());


        db.delete(TABLE_PRODUIT, ID_PRODUIT + " = ?",
                new String[]{String.valueOf(produit.getID_PRODUIT())});
        db.close();
    }

    /**
     * Matches on id_produit and rewrites all seven columns. It returns 0 when the product does not
     * exist.
     */
    public int update_Produit(produit produit) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_PRODUIT, produit.getID_PRODUIT());
        values.put(NAME_PRODUIT, produit.getNAME_PRODUIT());
        values.put(MONTANT, produit.getMONTANT());
        values.put(OPERATEUR, produit.getOPERATEUR());
        values.put(ID_DISTRIBUTEUR, produit.getID_DISTRIBUTEUR());
        values.put(FORMULE_DE_RECHARGE, produit.getFORMULE_DE_RECHARGE());
        values.put(CATEGORIE_PRODUIT, produit.getCATEGORIE_PRODUIT());

        return db.update(TABLE_PRODUIT, values, ID_PRODUIT + " = ?",
                new String[]{String.valueOf(produit.getID_PRODUIT())});
    }

    /**
     * Exact name match. It returns the first matching id, or -1 when no product has that name. The
     * cursor is closed on both paths.
     */
    public int get_ProduitIdByName(String nameProduit)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PRODUIT, new String[]{
                ID_PRODUIT, NAME_PRODUIT,
                MONTANT, OPERATEUR, ID_DISTRIBUTEUR,FORMULE_DE_RECHARGE}, NAME_PRODUIT + "=?",
                new String[]{String.valueOf(nameProduit)}, null, null, null, null);
        if (cursor.moveToFirst())
        {
            int id = Integer.parseInt(cursor.getString(0));
            cursor.close();
            return id;
        }
        else
        {
            cursor.close();
            return -1;
        }

    }

    /**
     * The name is wrapped in % signs for LIKE, so "10" matches any name containing 10, such as "A
     * 100". SQLite's LIKE ignores ASCII letter case, and % or _ inside the name act as wildcards.
     * Only id and name are set on each returned product.
     */
    public ArrayList<produit> getProductsByName(String name,String type) {
        String selectQuery = " SELECT * FROM " + TABLE_PRODUIT+" WHERE "+CATEGORIE_PRODUIT+"=? AND "+NAME_PRODUIT+" LIKE ?";
        ArrayList<produit> produits = new ArrayList<>();
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(type), "%" + name + "%"});
        if (c.moveToFirst()) {
            for (; !c.isAfterLast(); c.moveToNext()) {
                produit p = new produit();
                p.setID_PRODUIT(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                p.setNAME_PRODUIT(c.getString(c.getColumnIndex(NAME_PRODUIT)));

                Log.e(LOG, c.getString(c.getColumnIndex(NAME_PRODUIT)));

                produits.add(p);
            }
        }

        return produits;
    }

    /**
     * Both sides are folded to lower case, so "ABC" and "abc" match. Java's toLowerCase folds all
     * letters, while SQLite's built-in LOWER folds only ASCII ones.
     */
    public ArrayList<produit> getProductsByOperatorCategory(String operator,String type) {
        String selectQuery = " SELECT * FROM " + TABLE_PRODUIT+" WHERE "+CATEGORIE_PRODUIT+"=?"+" AND LOWER("+OPERATEUR+") = ?";
        ArrayList<produit> produits = new ArrayList<>();
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(type), operator.toLowerCase()});
        if (c.moveToFirst()) {
            for (; !c.isAfterLast(); c.moveToNext()) {
                produit p = new produit();
                p.setID_PRODUIT(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                p.setNAME_PRODUIT(c.getString(c.getColumnIndex(NAME_PRODUIT)));

                Log.e(LOG, c.getString(c.getColumnIndex(NAME_PRODUIT)));

                produits.add(p);
            }
        }

        return produits;
    }

    /**
     * Returns the first product whose name contains the argument, or null when none does. Only its
     * id and name are set.
     */
    public produit getProduitByName(String name) {
        produit p = null;
        String selectQuery = " SELECT * FROM " + TABLE_PRODUIT+" WHERE LOWER("+NAME_PRODUIT+") LIKE ?";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + name + "%"});
        if (c.moveToFirst()) {
            p = new produit();
            p.setID_PRODUIT(c.getInt(c.getColumnIndex(ID_PRODUIT)));
            p.setNAME_PRODUIT(c.getString(c.getColumnIndex(NAME_PRODUIT)));

            Log.e(LOG, c.getString(c.getColumnIndex(NAME_PRODUIT)));

        }

        return p;
    }


    /**
     * Each returned product carries id, name and operator; its other fields are left at their
     * defaults.
     */
    public List<produit> getProductByCategorie(String categorie) {
        List<produit> products = new ArrayList<produit>();
        String selectQuery = " SELECT * FROM " + TABLE_PRODUIT+" WHERE "+CATEGORIE_PRODUIT+"=?";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(categorie)});
        if (c.moveToFirst()) {
            do {
                produit p = new produit();
                p.setID_PRODUIT(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                p.setNAME_PRODUIT(c.getString(c.getColumnIndex(NAME_PRODUIT)));
                p.setOPERATEUR(c.getString(c.getColumnIndex(OPERATEUR)));
                products.add(p);

                Log.e(LOG, c.getString(c.getColumnIndex(NAME_PRODUIT)));
            } while (c.moveToNext());
        }


        return products;
    }

    /**
     * Every field except the product id is copied from the row. A missing id makes the column
     * reads on the empty cursor throw.
     */
    public produit get_Produit(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_PRODUIT, new String[]{
                ID_PRODUIT, NAME_PRODUIT,
                MONTANT, OPERATEUR, ID_DISTRIBUTEUR,FORMULE_DE_RECHARGE,CATEGORIE_PRODUIT}, ID_PRODUIT + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        produit produit = new produit();
        produit.setNAME_PRODUIT(cursor.getString(cursor.getColumnIndex(NAME_PRODUIT)));
        produit.setMONTANT(cursor.getInt(cursor.getColumnIndex(MONTANT)));
        produit.setOPERATEUR(cursor.getString(cursor.getColumnIndex(OPERATEUR)));
        produit.setID_DISTRIBUTEUR(cursor.getInt(cursor.getColumnIndex(ID_DISTRIBUTEUR)));
        produit.setFORMULE_DE_RECHARGE(cursor.getString(cursor.getColumnIndex(FORMULE_DE_RECHARGE)));
        produit.setCATEGORIE_PRODUIT(cursor.getString(cursor.getColumnIndex(CATEGORIE_PRODUIT)));

        Log.e(LOG, "#################### GET PRODUIT REQUEST ########## NAme Produit : "+cursor.getString(cursor.getColumnIndex(NAME_PRODUIT)));
        return produit;
    }

    /**
     * The operator int is joined unquoted, while the category is bound. Since operateur has TEXT
     * affinity, SQLite compares the literal 3 as '3', so rows storing "3" match. Only product
     * names are returned.
     */
    public List<String> getAllProduct(int operateur,String type) {
        List<String> products = new ArrayList<String>();
        String selectQuery = " SELECT * FROM " + TABLE_PRODUIT+" WHERE "+OPERATEUR+" = "+operateur+" AND "+CATEGORIE_PRODUIT+"=?";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (c.moveToFirst()) {
            do {
                products.add(c.getString(c.getColumnIndex(NAME_PRODUIT)));
                Log.e(LOG, c.getString(c.getColumnIndex(NAME_PRODUIT)));
            } while (c.moveToNext());
        }


        return products;
    }

    /**
     * Returns every product name in table order, or an empty list when produit is empty.
     */
    public List<String> getAllProductList() {
        List<String> products = new ArrayList<String>();
        String selectQuery = " SELECT * FROM " + TABLE_PRODUIT;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                products.add(c.getString(c.getColumnIndex(NAME_PRODUIT)));
                Log.e(LOG, c.getString(c.getColumnIndex(NAME_PRODUIT)));
            } while (c.moveToNext());
        }


        return products;
    }

    /**
     * Unlike the per-product variants, this returns every not-printed voucher of every product.
     * Its size is the total count.
     */
    public List<voucher> Get_All_voucher_note_printed_count() {
        List<voucher> vouchers = new ArrayList<voucher>();
        String selectQuery = "SELECT  * FROM " +  TABLE_VOUCHER+" WHERE "+ID_IMPRESSION+" = -1";


        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                voucher v = new voucher(c.getInt(c.getColumnIndex(ID_VOUCHER)),
                        c.getString(c.getColumnIndex(CODE_DE_RECHARGE)),c.getString(c.getColumnIndex(NUMERO_DE_SERIE)),
                        c.getString(c.getColumnIndex(DATE_DEXPIRATION)),
                        c.getInt(c.getColumnIndex(ID_PRODUIT)),c.getInt(c.getColumnIndex(ID_IMPRESSION)),
                        c.getInt(c.getColumnIndex(ID_COMMAND_TPE)),c.getString(c.getColumnIndex(DATE_IMPRESSION_V)));
                vouchers.add(v);
            } while (c.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get Count voucher note printed #############");
        return vouchers;
    }

    /**
     * Returns the new id_impression, which db.insert gives as the rowid of the AUTOINCREMENT key,
     * or -1 when the insert fails. Vouchers can then be linked to it through update_Voucher.
     */
    public long ADD_impression(impression impression_auxiliaire){
        long rowID = 0;
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(NB_VOUCHER, impression_auxiliaire.getNB_VOUCHER());
        values.put(NB_VOUCHER_INIT, impression_auxiliaire.getNB_VOUCHER_INIT());
        values.put(ID_PRODUIT, impression_auxiliaire.getID_produit());
        values.put(DATE_IMP, impression_auxiliaire.getDATE_IMP());
        values.put(ID_VOUCHER_DEBUT, impression_auxiliaire.getID_VOUCHER_DEBUT());
        values.put(ID_VOUCHER_FIN, impression_auxiliaire.getID_VOUCHER_FIN());
        values.put(STATUT_IMP, impression_auxiliaire.getSTATUT_IMP());

        rowID=db.insert(TABLE_IMPRESSION, null, values);
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  ADD IMPRESSION ###############################");
        return rowID;
    }

    /**
     * The target id comes as a separate Integer. A null id turns into the string "null", which
     * matches no row, so 0 is returned.
     */
    public int update_impression (impression impression_auxiliaire,Integer id_impression) {
        SQLiteDatabase db = this.getWritableDatabase();
        int r;
        ContentValues values = new ContentValues();
        values.put(NB_VOUCHER, impression_auxiliaire.getNB_VOUCHER());
        values.put(NB_VOUCHER_INIT, impression_auxiliaire.getNB_VOUCHER_INIT());
        values.put(ID_PRODUIT, impression_auxiliaire.getID_produit());
        values.put(DATE_IMP, impression_auxiliaire.getDATE_IMP());
        values.put(ID_VOUCHER_DEBUT, impression_auxiliaire.getID_VOUCHER_DEBUT());
        values.put(ID_VOUCHER_FIN, impression_auxiliaire.getID_VOUCHER_FIN());
        values.put(STATUT_IMP, impression_auxiliaire.getSTATUT_IMP());

        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  Update impression ###############################"+impression_auxiliaire.getNB_VOUCHER());
        r=db.update(TABLE_IMPRESSION, values, ID_IMPRESSION + " = ?",
                new String[]{String.valueOf(id_impression)});
        return r;
    }

    /**
     * Indices follow the projection, but the constructor receives them as 0, 1, 3, 4, 5, 6, 7, 2,
     * with the initial count last. Index 7, the status, is parsed as int.
     */
    public impression Get_impression(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_IMPRESSION, new String[]{ID_IMPRESSION,NB_VOUCHER,NB_VOUCHER_INIT,ID_PRODUIT,DATE_IMP,ID_VOUCHER_DEBUT,ID_VOUCHER_FIN,STATUT_IMP}, ID_IMPRESSION + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        impression p = new impression(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),Integer.parseInt(cursor.getString(3)),cursor.getString(4),Integer.parseInt(cursor.getString(5)),Integer.parseInt(cursor.getString(6)),Integer.parseInt(cursor.getString(7)),Integer.parseInt(cursor.getString(2)));


        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  ADD IMPRESSION ###############################"+Integer.parseInt(cursor.getString(0)));
        return p;
    }

    /**
     * SELECT * returns the same column order as Get_impression's projection, so the same index
     * mapping applies. Rows with nb_voucher 0 are also left out.
     */
    public List<impression> getAllImpressionsForHistory() {

        List<impression> impressions = new ArrayList<impression>();
        // id_voucher_fin = 10 marks duplicata impressions
        String selectQuery = "SELECT  * FROM " + TABLE_IMPRESSION+" WHERE "+ID_VOUCHER_FIN+" <> 10 AND "+NB_VOUCHER+" <> 0";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                impression aux = new impression(Integer.parseInt(c.getString(0)),
                        Integer.parseInt(c.getString(1)),Integer.parseInt(c.getString(3)),
                        c.getString(4),Integer.parseInt(c.getString(5)),
                        Integer.parseInt(c.getString(6)),Integer.parseInt(c.getString(7)),
                        Integer.parseInt(c.getString(2)));

                impressions.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ GET ALL IMPRESSION ###############################");
        return impressions;
    }

    /**
     * Takes the rows with id_voucher_fin equal to 10 that still have a non-zero nb_voucher, mapped
     * the same way as the history list.
     */
    public List<impression> getAllImpressionsForDuplicata() {

        List<impression> impressions = new ArrayList<impression>();
        String selectQuery = "SELECT  * FROM " + TABLE_IMPRESSION+" WHERE "+ID_VOUCHER_FIN+" = 10 AND "+NB_VOUCHER+" <> 0";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                impression aux = new impression(Integer.parseInt(c.getString(0)),
                        Integer.parseInt(c.getString(1)),Integer.parseInt(c.getString(3)),
                        c.getString(4),Integer.parseInt(c.getString(5)),
                        Integer.parseInt(c.getString(6)),Integer.parseInt(c.getString(7)),
                        Integer.parseInt(c.getString(2)));

                impressions.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ GET ALL IMPRESSION ###############################");
        return impressions;
    }

    /**
     * id_imp_tele is left to AUTOINCREMENT. A row stored with status 'Not_ok' is what
     * get_Imp_tellecolecte_list returns later.
     */
    public void Add_Impression_telecollecte(impression_telecollecte impression_telecollecte_auxiliaire){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_IMPRESSION, impression_telecollecte_auxiliaire.getID_IMPRESSION());
        values.put(STATUT, impression_telecollecte_auxiliaire.getSTATUT_IMP());

        db.insert(TABLE_IMPRESSION_TELECOLLECT, null, values);
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ ADD IMPRESSION_ TELECOLLECTE ###############################");
    }

    /**
     * Returns the number of produit rows by loading them all into a cursor; 0 means no products
     * are stored.
     */
    public int There_is_produit() {

        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_PRODUIT;
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Deletes by the telecollect key id_imp_tele, not by id_impression.
     */
    public void Delete_Impression_telecollecte(impression_telecollecte impression_telecollecte_auxiliaire){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_IMP_TELE, impression_telecollecte_auxiliaire.getID_IMP_TELE());
        values.put(ID_IMPRESSION, impression_telecollecte_auxiliaire.getID_IMPRESSION());
        values.put(STATUT, impression_telecollecte_auxiliaire.getSTATUT_IMP());

        db.delete(TABLE_IMPRESSION_TELECOLLECT, ID_IMP_TELE + " = ?",
                new String[]{String.valueOf(impression_telecollecte_auxiliaire.getID_IMP_TELE())});
        db.close();
    }

    /**
     * Unlike the delete, the update is keyed by id_impression. Every telecollect row for that
     * impression gets the new status, and their count is returned.
     */
    public int update_Impression_telecollecte(impression_telecollecte impression_telecollecte_auxiliaire) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_IMPRESSION, impression_telecollecte_auxiliaire.getID_IMPRESSION());
        values.put(STATUT, impression_telecollecte_auxiliaire.getSTATUT_IMP());

        return db.update(TABLE_IMPRESSION_TELECOLLECT, values, ID_IMPRESSION + " = ?",
                new String[]{String.valueOf(impression_telecollecte_auxiliaire.getID_IMPRESSION())});
    }

    /**
     * Returns the telecollect rows whose status is exactly 'Not_ok', with columns read by name.
     */
    public List<impression_telecollecte> get_Imp_tellecolecte_list() {
        List<impression_telecollecte> imps_t = new ArrayList<impression_telecollecte>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_IMPRESSION_TELECOLLECT+" WHERE " + STATUT + " = 'Not_ok' ", null);
        if (cursor.moveToFirst()) {
            do {
                impression_telecollecte aux = new impression_telecollecte(cursor.getInt(cursor.getColumnIndex(ID_IMP_TELE)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)), cursor.getString(cursor.getColumnIndex(STATUT)));
                imps_t.add(aux);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ "+"SELECT  * FROM " + TABLE_IMPRESSION_TELECOLLECT+" WHERE " + STATUT + " = 'Not_ok' ");

        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ Get list IMPRESSION_ TELECOLLECTE non tellecollecte ############################### "+imps_t.size());
        return imps_t;
    }

    /**
     * id_session is assigned by AUTOINCREMENT. The server-side session id is stored as well, but
     * the insert result is not returned.
     */
    public void ADD_session(session session_object){
        SQLiteDatabase sql = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_USER, session_object.getID_USER());
        values.put(DATE_DEBUT, session_object.getDATE_DEBUT());
        values.put(DATE_FIN, session_object.getDATE_FIN());
        values.put(TOKEN, session_object.getTOKEN());
        values.put(ID_SESSION_IN_SERVER, session_object.getIdSessionInServer());

        Log.e(LOG, "#################################### ADD New SESSION #########################");
        sql.insert(TABLE_SESSION, null, values);
    }

    /**
     * Only the session id takes part; the session with that id_session is deleted.
     */
    public void Delete_session(session session_object){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_SESSION, session_object.getID_SESSION());
        values.put(ID_USER, session_object.getID_USER());
        values.put(DATE_DEBUT, session_object.getDATE_DEBUT());
        values.put(DATE_FIN, session_object.getDATE_FIN());
        values.put(TOKEN, session_object.getTOKEN());

        db.delete(TABLE_SESSION, ID_SESSION + " = ?",
                new String[]{String.valueOf(session_object.getID_SESSION())});
        db.close();
    }

    /**
     * Rewrites id, user, dates and token on the row with that id_session. id_session_in_server is
     * not touched, so the value from ADD_session remains.
     */
    public int Update_session(session session_object) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_SESSION, session_object.getID_SESSION());
        values.put(ID_USER, session_object.getID_USER());
        values.put(DATE_DEBUT, session_object.getDATE_DEBUT());
        values.put(DATE_FIN, session_object.getDATE_FIN());
        values.put(TOKEN, session_object.getTOKEN());
        return db.update(TABLE_SESSION, values, ID_SESSION + " = ?",
                new String[]{String.valueOf(session_object.getID_SESSION())});

    }

    /**
     * Index 1 is parsed as int and index 5 is read with getInt. A missing session makes the reads
     * on the empty cursor throw.
     */
    public session get_Session(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SESSION, new String[]{
                ID_SESSION, ID_USER,
                DATE_DEBUT, DATE_FIN, TOKEN, ID_SESSION_IN_SERVER}, ID_SESSION + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        session p = new session(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),
                cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getInt(5));
        Log.e(LOG, "################# GET SESSION ##################"+cursor.getString(0)+"  /ID_user: "+Integer.parseInt(cursor.getString(1))+" /  Date debut fin"
                +cursor.getString(2) +"/ "+ cursor.getString(3)+"/ "+cursor.getString(4)+"/ "+cursor.getInt(5));
        return p;
    }

    /**
     * SELECT * follows CREATE_TABLE_SESSION, which matches get_Session's projection order, so the
     * same indices apply.
     */
    public List<session> getAllSessions() {

        List<session> sessions = new ArrayList<session>();
        String selectQuery = "SELECT  * FROM " + TABLE_SESSION;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                session aux = new session(Integer.parseInt(c.getString(0)),
                        Integer.parseInt(c.getString(1)),c.getString(2),
                        c.getString(3),c.getString(4),c.getInt(5));

                sessions.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## "+sessions.size());
        return sessions;
    }

    /**
     * The command's id is left to AUTOINCREMENT, and the new id_command_tpe is returned, or -1 on
     * failure. The method closes the database before returning.
     */
    public long ADD_Comande_tpe(command_tpe command_tpe){
        long id=0;
        SQLiteDatabase sql = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_PRODUIT, command_tpe.getID_produit());
        values.put(QUANTITE, command_tpe.getQUANTITE());
        values.put(DATE_CMD, command_tpe.getDATE_CMD());
        values.put(STATUT_CMD, command_tpe.getSTATUT_CMD());
        values.put(NBR_BLOCK, command_tpe.getNBR_BLOCK());

        id = sql.insert(TABLE_COMMAND_TPE, null, values);
        Log.e(LOG, "################# GET One CMD TPE  ##################");
        sql.close();
        return id;
    }

    public void Delete_Comand(command_tpe command_tpe){
        SQLiteDatabase sql = this.getWritableDatabase();
        // The id is joined into the where clause as an int, so no selection arguments are needed.
        sql.delete(TABLE_COMMAND_TPE, ID_COMMAND_TPE + "=" + command_tpe.getID_COMMAND_TPE(), null);
        sql.close();
    }

    /**
     * Returns only commands whose status column holds 1. TEXT affinity stores an integer 1 as '1',
     * and the literal 1 is compared as '1' too.
     */
    public List<command_tpe> getAllCommandeTpe() {

        List<command_tpe> commands = new ArrayList<command_tpe>();
        String selectQuery = "SELECT  * FROM " + TABLE_COMMAND_TPE+" WHERE "+STATUT_CMD+" = 1 ";
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                command_tpe aux = new command_tpe();

                aux.setID_COMMAND_TPE(c.getInt(c.getColumnIndex(ID_COMMAND_TPE)));
                aux.setID_produit(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                aux.setQUANTITE(c.getInt(c.getColumnIndex(QUANTITE)));
                aux.setDATE_CMD(c.getString(c.getColumnIndex(DATE_CMD)));
                aux.setSTATUT_CMD(c.getInt(c.getColumnIndex(STATUT_CMD)));
                aux.setNBR_BLOCK(c.getInt(c.getColumnIndex(NBR_BLOCK)));
                commands.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## "+commands.size());
        return commands;
    }

    /**
     * Only the status column changes, on the command with the model's id. It returns the number of
     * rows updated.
     */
    public int update_Command_tpe(command_tpe command_tpe) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(STATUT_CMD, command_tpe.getSTATUT_CMD());
        Log.e(LOG, "######################### Update Statut Commande TPE ############################### ");

        return db.update(TABLE_COMMAND_TPE, values, ID_COMMAND_TPE + " = ?",
                new String[]{String.valueOf(command_tpe.getID_COMMAND_TPE())});
    }

    /**
     * Uses the same comparison as getAllCommandeTpe, but for commands whose status is 0.
     */
    public List<command_tpe> getAllCommandeTpe_non_terminer() {

        List<command_tpe> commands = new ArrayList<command_tpe>();
        String selectQuery = "SELECT  * FROM " + TABLE_COMMAND_TPE+" WHERE "+STATUT_CMD+" = 0";
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                command_tpe aux = new command_tpe();

                aux.setID_COMMAND_TPE(c.getInt(c.getColumnIndex(ID_COMMAND_TPE)));
                aux.setID_produit(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                aux.setQUANTITE(c.getInt(c.getColumnIndex(QUANTITE)));
                aux.setDATE_CMD(c.getString(c.getColumnIndex(DATE_CMD)));
                aux.setSTATUT_CMD(c.getInt(c.getColumnIndex(STATUT_CMD)));
                aux.setNBR_BLOCK(c.getInt(c.getColumnIndex(NBR_BLOCK)));
                commands.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE non terminer ################## "+commands.size());
        return commands;
    }

    /**
     * QT names the same quantite column that ADD_Comande_tpe writes through QUANTITE. All numeric
     * indices are parsed as int, and a missing id makes the reads throw.
     */
    public command_tpe get_Commande_Tpe_ByID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_COMMAND_TPE, new String[]{
                ID_COMMAND_TPE, ID_PRODUIT,
                QT, DATE_CMD, STATUT_CMD,NBR_BLOCK}, ID_COMMAND_TPE + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Log.e(LOG, "################# GET CMD TPE  ##################");
        return new command_tpe(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)),cursor.getString(3),Integer.parseInt(cursor.getString(4)),Integer.parseInt(cursor.getString(5)));
    }

    /**
     * id_topup comes from AUTOINCREMENT. After DeleteAllDBRows has reset topup's sequence, the
     * next id is 1. It returns the new id or -1.
     */
    public long addTopup(topUp topup){

        long id=0;
        SQLiteDatabase sql = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_PRODUIT, topup.getIdProduct());
        values.put(TOPUP_AMOUNT, topup.getAmount());
        values.put(TOPUP_DATE, topup.getDateTopup());
        values.put(TOPUP_STATUT, topup.getStatuTopup());
        values.put(TOPUP_PHONE_NUMBER, topup.getPhoneNumber());
        values.put(TOPUP_MSG, topup.getREPONSE());
        values.put(ID_CMD_IN_SERVER, topup.getID_CMD_IN_SERVER());

        id = sql.insert(TABLE_TOPUP, null, values);
        Log.e(LOG, "################# GET One CMD TPE  ##################");
        sql.close();
        return id;
    }

    /**
     * The top-up id is joined into the where clause, and the matching row is deleted.
     */
    public void deleteTopup(topUp topup){
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.delete(TABLE_TOPUP, ID_TOPUP + "=" + topup.getIdTopup(), null);
        sql.close();
    }

    /**
     * Returns all top-ups in scan order with columns read by name, or an empty list.
     */
    public List<topUp> getAllTopup() {

        List<topUp> topups = new ArrayList<topUp>();
        String selectQuery = "SELECT  * FROM " + TABLE_TOPUP;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                topUp aux = new topUp();

                aux.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                aux.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                aux.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                aux.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                aux.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                aux.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                aux.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                aux.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                topups.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## "+topups.size());
        return topups;
    }

    /**
     * Newest first by id: with ids 1 to 30 and limit 10, ids 30 down to 21 are returned.
     */
    public List<topUp> getLimitTopup(int limit) {

        List<topUp> topups = new ArrayList<topUp>();
        String selectQuery = "SELECT  * FROM " + TABLE_TOPUP+" ORDER BY "+ID_TOPUP+" DESC LIMIT "+limit;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                topUp aux = new topUp();

                aux.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                aux.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                aux.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                aux.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                aux.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                aux.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                aux.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                aux.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                topups.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## "+topups.size());
        return topups;
    }

    /**
     * Updates status, date, operator message and server id. Product, amount and phone number keep
     * their stored values.
     */
    public int update_Topup(topUp t) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TOPUP_STATUT, t.getStatuTopup());
        values.put(TOPUP_DATE, t.getDateTopup());
        values.put(TOPUP_MSG, t.getREPONSE());
        values.put(ID_CMD_IN_SERVER, t.getID_CMD_IN_SERVER());

        Log.e(LOG, "######################### Update Statut Commande TPE ############################### ");

        return db.update(TABLE_TOPUP, values, ID_TOPUP + " = ?",
                new String[]{String.valueOf(t.getIdTopup())});
    }

    /**
     * The status "Tous" drops the status filter and returns the newest limit rows of any status.
     * Any other value is bound and matched exactly, with the same newest-first order and limit.
     */
    public List<topUp> getTopupByStatuWithLimit(String statut,int limit) {

        List<topUp> topups = new ArrayList<topUp>();
        String selectQuery = "";
        String[] selectionArgs = null;
        if(statut.equals("Tous"))
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP+" ORDER BY "+ID_TOPUP+" DESC LIMIT "+limit;
        else {
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP+" WHERE "+TOPUP_STATUT+" = ? ORDER BY "+ID_TOPUP+" DESC LIMIT "+limit;
            selectionArgs = new String[]{statut};
        }
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, selectionArgs);

        if (c.moveToFirst()) {
            do {
                topUp aux = new topUp();

                aux.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                aux.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                aux.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                aux.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                aux.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                aux.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                aux.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                aux.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                topups.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## "+topups.size());
        return topups;
    }
    /**
     * With "Tous" no ORDER BY is applied, so rows come in scan order. With a status, the matching
     * rows come newest id first.
     */
    public List<topUp> getTopupByStatu(String statut) {

        List<topUp> topups = new ArrayList<topUp>();
        String selectQuery = "";
        String[] selectionArgs = null;
        if(statut.equals("Tous"))
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP;
        else {
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP+" WHERE "+TOPUP_STATUT+" = ? ORDER BY "+ID_TOPUP+" DESC";
            selectionArgs = new String[]{statut};
        }
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, selectionArgs);

        if (c.moveToFirst()) {
            do {
                topUp aux = new topUp();

                aux.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                aux.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                aux.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                aux.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                aux.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                aux.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                aux.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                aux.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                topups.add(aux);
            } while (c.moveToNext());
        }

        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## "+topups.size());
        return topups;
    }

    /**
     * SELECT * follows CREATE_TABLE_TOPUP, and the constructor takes indices 0 to 7 in that order,
     * with indices 0 to 2 parsed as int. An id with no row makes the reads on the empty cursor
     * throw.
     */
    public topUp getTopupById(long id) {
        topUp aux = null;
        String selectQuery = "SELECT  * FROM " + TABLE_TOPUP+" WHERE "+ID_TOPUP+" = "+id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null)
            c.moveToFirst();
        else
            return  null;
        aux = new topUp(Integer.parseInt(c.getString(0)),
                Integer.parseInt(c.getString(1)), Integer.parseInt(c.getString(2)),
                c.getString(3), c.getString(4), c.getString(5), c.getString(6),c.getInt(7));

        return aux;
    }

    //********************************************************************************
    //               Affectation des commandes TPE aux session / Utilisateurs
    //********************************************************************************
    public void ADD_Affectation_cmd_tpe(affectation_cmd_tpe affectation_cmd_tpe){
        // The caller's id_affect is written into the AUTOINCREMENT column. quantite and
        // statut_command are not set, so they stay NULL.
        SQLiteDatabase sql = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_AFFECT, affectation_cmd_tpe.getID_AFFECT());
        values.put(ID_COMMAND_TPE, affectation_cmd_tpe.getID_COMMAND_TPE());
        values.put(ID_PRODUIT, affectation_cmd_tpe.getID_PRODUIT());


        sql.insert(TABLE_AFFECTATION_CMD_TPE, null, values);
    }

    /**
     * Only the affectation id takes part; the row whose id_affect equals it is deleted.
     */
    public void Delete_Affectation_cmd_tpe(affectation_cmd_tpe affectation_cmd_tpe){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_SESSION, affectation_cmd_tpe.getID_AFFECT());
        values.put(ID_USER, affectation_cmd_tpe.getID_COMMAND_TPE());
        values.put(DATE_DEBUT, affectation_cmd_tpe.getID_PRODUIT());

        db.delete(TABLE_AFFECTATION_CMD_TPE, ID_AFFECT + " = ?",
                new String[]{String.valueOf(affectation_cmd_tpe.getID_AFFECT())});
        db.close();
    }

    /**
     * Rewrites id, command and product on the row with that id_affect. quantite and statut_command
     * are left unchanged.
     */
    public int Update_Affectation_cmd_tpe(affectation_cmd_tpe affectation_cmd_tpe) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_AFFECT, affectation_cmd_tpe.getID_AFFECT());
        values.put(ID_COMMAND_TPE, affectation_cmd_tpe.getID_COMMAND_TPE());
        values.put(ID_PRODUIT, affectation_cmd_tpe.getID_PRODUIT());
        return db.update(TABLE_AFFECTATION_CMD_TPE, values, ID_AFFECT + " = ?",
                new String[]{String.valueOf(affectation_cmd_tpe.getID_AFFECT())});

    }

    /**
     * Parses all three projected columns as int. A missing id makes the reads throw.
     */
    public affectation_cmd_tpe get_Affectation_cmd_tpe(int ID_AFFECTATION) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_AFFECTATION_CMD_TPE, new String[]{
                ID_AFFECT, ID_COMMAND_TPE,
                ID_PRODUIT}, ID_AFFECT + "=?",
                new String[]{String.valueOf(ID_AFFECTATION)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        affectation_cmd_tpe p = new affectation_cmd_tpe(Integer.parseInt(cursor.getString(0)),Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)));
        return p;
    }

    //********************************************************************************
    //               Operateur
    //********************************************************************************
    public void ADD_Operateur(operateur operateur_auxiliaire){

        // Only the name is written, so the row is identified by its automatic rowid. The first
        // insert into an empty table gets rowid 1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();


        values.put(NOM_OPERATEUR, operateur_auxiliaire.getNOM_OPERATEUR());


        db.insert(TABLE_OPERATEUR, null, values);
        Log.e(LOG, "######################### SPLESHSCREEN ADD OPERATEUR   @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }


    /**
     * Deletes every operator row with that exact name, so duplicate names are all removed.
     */
    public void Delete_Operateur(operateur operateur_auxiliaire){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOM_OPERATEUR, operateur_auxiliaire.getNOM_OPERATEUR());

        db.delete(TABLE_OPERATEUR, NOM_OPERATEUR + " = ?",
                new String[]{String.valueOf(operateur_auxiliaire.getNOM_OPERATEUR())});
        db.close();
    }


    /**
     * The id is the rowid: the table's first column has no type and ADD_Operateur leaves it
     * empty.
     */
    public int get_operateur_BY_name(String name) {
        // Returns the rowid of the first row with that name. An unknown name makes getString throw
        // on the empty cursor.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_OPERATEUR, new String[]{
                "rowid", NOM_OPERATEUR}, NOM_OPERATEUR + "=?",
                new String[]{String.valueOf(name)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        return Integer.parseInt(cursor.getString(0));
    }

    /**
     * Returns operator names in scan order, or an empty list when the table is empty.
     */
    public List<String> getAllOperateur() {
        List<String> ops = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + TABLE_OPERATEUR;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String aux = c.getString(c.getColumnIndex(NOM_OPERATEUR));
                ops.add(aux);
            } while (c.moveToNext());
        }

        return ops;
    }

    //********************************************************************************
    //               Distributeur
    //********************************************************************************
    public void ADD_Distribteur(distributeur distributeurAux){

        // id_distributeur comes from the caller and is the INTEGER PRIMARY KEY. Inserting an
        // existing id fails without notice.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_DISTRIBUTEUR, distributeurAux.getID_DISTRIBUTEUR());
        values.put(NOM_DISTRIBUTEUR, distributeurAux.getNOM_DISTRIBUTEUR());
        values.put(MESSAGE, distributeurAux.getMESSAGE());

        db.insert(TABLE_DISTRIBUTEUR, null, values);
        Log.e(LOG, "######################### SPLESHSCREEN ADD DISTRIBUTEUR   @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }

    /**
     * Builds the distributor from the first matching row. A missing id makes the reads throw.
     */
    public distributeur get_Distributeur_BY_ID(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_DISTRIBUTEUR, new String[]{
                ID_DISTRIBUTEUR, NOM_DISTRIBUTEUR,
                MESSAGE}, ID_DISTRIBUTEUR + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        distributeur p = new distributeur(Integer.parseInt(cursor.getString(0)),cursor.getString(1),cursor.getString(2));

        return p;
    }


    /**
     * Column and table are joined into the SQL text and must be real names. It returns the
     * column's value in the row with the highest rowid, or 0 for an empty table, which cannot be
     * told apart from a stored 0.
     */
    public long Get_Last_Record(String col,String table){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+col+" FROM "+ table +" order by ROWID DESC limit 1",null);
        if (cursor != null &&  cursor.moveToFirst()){
            return cursor.getLong(0);
        }else
            return  0;
    }
    /**
     * getReadableDatabase normally returns the same writable connection, so the delete can run
     * through it. The value is bound, and every row whose column equals it is removed.
     */
    public void deleteRowFromTable(String table,String column, String value){
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(table, column+"=?",
                new String[]{String.valueOf(value)});
    }

    /**
     * Returns every distributor name in scan order. initDistributorName takes the first of them.
     */
    public List<String> getAllDistributors() {
        List<String> dists = new ArrayList<String>();
        String selectQuery = " SELECT * FROM " + TABLE_DISTRIBUTEUR;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                dists.add(c.getString(c.getColumnIndex(NOM_DISTRIBUTEUR)));
                Log.e(LOG, c.getString(c.getColumnIndex(NOM_DISTRIBUTEUR)));
            } while (c.moveToNext());
        }

        return dists;
    }

    /**
     * Runs the distributor query twice: once to test for rows and once to take the first name.
     * With an empty table, DISTRIBUTOR_NAME keeps its earlier value.
     */
    public void initDistributorName(){
        if(getAllDistributors().size()>0)
            DISTRIBUTOR_NAME = getAllDistributors().get(0);
    }



}
