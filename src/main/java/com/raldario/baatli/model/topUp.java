/*
 * Holds one top-up: the local id, product id and amount, date and status strings, a phone number,
 * the response text and the order's id on the server. Most accessors use English names that differ
 * from the field names, such as getAmount for MONTANT and getPhoneNumber for NUM_TEL.
 */
package com.raldario.baatli.model;

public class topUp {


    String REPONSE;

    Integer ID_TOPUP;
    Integer MONTANT;
    String DATE_TOPUP;
    String STATUT_TOPUP;
    Integer ID_PRODUIT;
    String NUM_TEL;
    /**
     * A primitive long, so the no-arg constructor leaves it at 0 rather than null.
     */
    long ID_CMD_IN_SERVER;

    /**
     * Leaves every object field null and ID_CMD_IN_SERVER at 0.
     */
    public topUp() {
    }

    public String getREPONSE() {
        return REPONSE;
    }

    public void setREPONSE(String REPONSE) {
        this.REPONSE = REPONSE;
    }



    /**
     * The phone number comes in as numeroTel and is stored in NUM_TEL. Argument order is not field
     * order, so positional calls must follow this signature.
     */
    public topUp(Integer ID_TOPUP, Integer ID_PRODUIT, Integer MONTANT, String DATE_TOPUP, String STATUT_TOPUP, String numeroTel,String REPONSE, long ID_CMD_IN_SERVER) {
        this.REPONSE = REPONSE;
        this.ID_TOPUP = ID_TOPUP;
        this.MONTANT = MONTANT;
        this.DATE_TOPUP = DATE_TOPUP;
        this.STATUT_TOPUP = STATUT_TOPUP;
        this.ID_PRODUIT = ID_PRODUIT;
        this.NUM_TEL=numeroTel;
        this.ID_CMD_IN_SERVER = ID_CMD_IN_SERVER;

    }

    public long getID_CMD_IN_SERVER() {
        return ID_CMD_IN_SERVER;
    }

    public void setID_CMD_IN_SERVER(long ID_CMD_IN_SERVER) {
        this.ID_CMD_IN_SERVER = ID_CMD_IN_SERVER;
    }

    public Integer getIdProduct() {
        return ID_PRODUIT;
    }

    public void setIdProduct(Integer ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    public Integer getIdTopup() {
        return ID_TOPUP;
    }

    public void setIdTopup(Integer ID_TOPUP) {
        this.ID_TOPUP = ID_TOPUP;
    }

    public Integer getAmount() {
        return MONTANT;
    }

    public void setAmount(Integer MONTANT) {
        this.MONTANT = MONTANT;
    }

    public String getDateTopup() {
        return DATE_TOPUP;
    }

    public void setDateTopup(String DATE_TOPUP) {
        this.DATE_TOPUP = DATE_TOPUP;
    }

    public String getStatuTopup() {
        return STATUT_TOPUP;
    }

    public void setStatuTopup(String STATUT_TOPUP) {
        this.STATUT_TOPUP = STATUT_TOPUP;
    }

    public String getPhoneNumber() {
        return NUM_TEL;
    }

    public void setPhoneNumber(String NUM_TEL) {
        this.NUM_TEL = NUM_TEL;
    }
}
