/*
 * Holds one loading record: voucher count, state, transaction date, operator, product fields,
 * print count and amount, plus the vouchers that belong to it. The voucher list starts empty and
 * getVouchers hands out that same list, so callers that clear or fill it change this object
 * directly. alreadyGrabbed records whether the vouchers have been loaded, and
 * getName_productFormatted derives a display name from name_product through extractOfferName.
 */
package com.raldario.baatli;

import java.util.ArrayList;
import java.util.List;

public class TpeLoadingDetails {
    private long id_tld;
    private int nb_voucher;
    private String state;
    private String date_trans;
    private String operator;
    private String name_product;
    private long id_product;
    private long discriminator;
    private String alias_product;
    private int nb_print;
    private double amount;
    private String recharge_instruction;

    public String getRecharge_instruction() {
        return recharge_instruction;
    }

    public void setRecharge_instruction(String recharge_instruction) {
        this.recharge_instruction = recharge_instruction;
    }

    String logoLink;

    public String getLogoLink() {
        return logoLink;
    }

    public void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    /**
     * Created empty with each instance and returned by getVouchers as the same reference, not a
     * copy; VoucherLoadDetailsDialog clears and refills it in place so its list adapter, which
     * holds this list, sees new contents.
     */
    List<Voucher> vouchers=new ArrayList<>();
    /**
     * Stays false until VoucherLoadDetailsDialog parses a server reply for this record; while it
     * is false, each new dialog for the record sends the voucher request again.
     */
    boolean alreadyGrabbed = false;

    public boolean isAlreadyGrabbed() {
        return alreadyGrabbed;
    }

    public void setAlreadyGrabbed(boolean alreadyGrabbed) {
        this.alreadyGrabbed = alreadyGrabbed;
    }


    public TpeLoadingDetails() {
    }

    /**
     * Leaves recharge_instruction and logoLink null and the voucher list empty; those are filled
     * later through their setters or addVoucher.
     */
    public TpeLoadingDetails(long id_tld, int nb_voucher, String state, String date_trans, String operator, String name_product, long id_product, long discriminator, String alias_product, int nb_print, double amount) {
        this.id_tld = id_tld;
        this.nb_voucher = nb_voucher;
        this.state = state;
        this.date_trans = date_trans;
        this.operator = operator;
        this.name_product = name_product;
        this.id_product = id_product;
        this.discriminator = discriminator;
        this.alias_product = alias_product;
        this.nb_print = nb_print;
        this.amount = amount;
    }

    public long getId_tld() {
        return id_tld;
    }

    public void setId_tld(long id_tld) {
        this.id_tld = id_tld;
    }

    public int getNb_voucher() {
        return nb_voucher;
    }

    public void setNb_voucher(int nb_voucher) {
        this.nb_voucher = nb_voucher;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDate_trans() {
        return date_trans;
    }

    public void setDate_trans(String date_trans) {
        this.date_trans = date_trans;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getName_product() {
        return name_product;
    }

    /**
     * Derived on each call from the current name_product, so it follows any later setName_product.
     */
    public String getName_productFormatted() {
        return extractOfferName(name_product);
    }
    /**
     * Drops the first two underscore-separated words and joins the rest, each with a leading
     * space: "a_b_c_d" gives " c d", while "a_b" or a name without underscores gives "". A null
     * name throws NullPointerException from split.
     */
    public String extractOfferName(String fullName){
        String result="";
        // split treats "_" as a regex with no special meaning; trailing empty words are dropped,
        // but doubled underscores inside the name give empty words and so doubled spaces.
        String [] listWords=fullName.split("_");
        if(listWords.length>2){
            for(int i=2;i<listWords.length;i++){
                result+=" "+listWords[i];
            }
        }
        return result;
    }

    public void setName_product(String name_product) {
        this.name_product = name_product;
    }

    public long getId_product() {
        return id_product;
    }

    public void setId_product(long id_product) {
        this.id_product = id_product;
    }

    public long getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(long discriminator) {
        this.discriminator = discriminator;
    }

    public String getAlias_product() {
        return alias_product;
    }

    public void setAlias_product(String alias_product) {
        this.alias_product = alias_product;
    }

    public int getNb_print() {
        return nb_print;
    }

    public void setNb_print(int nb_print) {
        this.nb_print = nb_print;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    public void addVoucher(Voucher voucher){
        vouchers.add(voucher);
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    /**
     * Replaces the list reference; addVoucher then adds to the new list, and an adapter built on
     * the old list keeps showing the old one.
     */
    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
