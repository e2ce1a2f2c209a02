/*
 * Holds one deposit record: a local integer id plus the transaction id, amount, date and status,
 * all kept as strings. The constructor sets every field. Every field except the local id has a
 * setter, so the id is fixed for the object's life.
 */
package com.raldario.baatli.model;

/**
 * One row of the versement table: a cash deposit the TPE must confirm. status is "NOT_OK" until
 * the server validates it, then "OK".
 */
public class Versement {

    int idVersement;
    String id_trans_versement;
    /**
     * Kept as text, so no numeric parsing or range check happens here.
     */
    String amount;
    String date;
    String status;

    public Versement(int idVersement, String id_trans_versement, String amount, String date, String status) {
        this.idVersement = idVersement;
        this.id_trans_versement = id_trans_versement;
        this.amount = amount;
        this.date = date;
        this.status = status;
    }

    public int getIdVersement() {
        return idVersement;
    }

    public String getId_trans_versement() {
        return id_trans_versement;
    }

    public void setId_trans_versement(String id_trans_versement) {
        this.id_trans_versement = id_trans_versement;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
