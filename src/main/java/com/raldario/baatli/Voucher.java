/*
 * Holds one voucher as the server returns it: id, serial number, recharge code, expiry date, owner
 * and image URI. id_tld links it back to its TpeLoadingDetails, and getTLD finds that parent in a
 * list by this id. getShareFormat builds one numbered line of the shared text, and the Selected
 * flag carries a UI selection state.
 */
package com.raldario.baatli;

import java.util.List;

public class Voucher {
    private long idVoucher;
    private String downloadingDate;
    private String serialNumber;
    private String rechargeCode;
    private String expirationDate;
    private int idProduct;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean Selected=false;
    String owner;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    String imageUri;
    /**
     * Set from the request's id in VoucherLoadDetailsDialog, and matched against
     * TpeLoadingDetails.getId_tld in getTLD.
     */
    long id_tld;
    public long getId_tld() {
        return id_tld;
    }

    public void setId_tld(long id_tld) {
        this.id_tld = id_tld;
    }

    /**
     * downloadingDate stays null and idProduct stays 0, since this constructor does not set them.
     */
    public Voucher(long idVoucher, String serialNumber, String rechargeCode, String expirationDate,long id_tld, String owner, String imageUri) {
        this.idVoucher = idVoucher;
        this.serialNumber = serialNumber;
        this.rechargeCode = rechargeCode;
        this.expirationDate = expirationDate;
        this.id_tld=id_tld;
        this.owner=owner;
        this.imageUri=imageUri;
    }

    public long getIdVoucher() {
        return idVoucher;
    }

    public void setIdVoucher(long idVoucher) {
        this.idVoucher = idVoucher;
    }

    public String getDownloadingDate() {
        return downloadingDate;
    }

    public void setDownloadingDate(String downloadingDate) {
        this.downloadingDate = downloadingDate;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getRechargeCode() {
        return rechargeCode;
    }

    public void setRechargeCode(String rechargeCode) {
        this.rechargeCode = rechargeCode;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
    /**
     * With i = 2 and recharge code "123" the result is "(2) '123'"; a null code prints as 'null'.
     * Callers number from 1 and join the lines with newlines.
     */
    public String getShareFormat(int i){
        return "("+i+") '"+this.rechargeCode+"'";

    }
    /**
     * Linear search that returns the first record with a matching id in list order. An empty list
     * or no match gives null, and a null list throws NullPointerException.
     */
    public TpeLoadingDetails getTLD(List<TpeLoadingDetails> list){
        for(TpeLoadingDetails t:list){
            if(t.getId_tld()==id_tld)
                return t;
        }
        return null;

    }
}
