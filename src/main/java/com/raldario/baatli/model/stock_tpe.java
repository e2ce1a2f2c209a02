/*
 * Links a stock entry id to a product id and the amount held of that product, all as boxed
 * Integers that may be null.
 */
package com.raldario.baatli.model;

public class stock_tpe {

    Integer ID_STOCK_TPE;
    Integer ID_PRODUIT;
    Integer STOCK_AMOUNT;

    /**
     * This is the only constructor, so all three values are passed up front and setters change
     * them afterwards.
     */
    public stock_tpe(Integer ID_STOCK_TPE, Integer ID_PRODUIT, Integer STOCK_AMOUNT) {
        this.ID_STOCK_TPE = ID_STOCK_TPE;
        this.ID_PRODUIT = ID_PRODUIT;
        this.STOCK_AMOUNT = STOCK_AMOUNT;
    }

    public Integer getID_STOCK_TPE() {
        return ID_STOCK_TPE;
    }

    public Integer getID_PRODUIT() {
        return ID_PRODUIT;
    }

    public Integer getSTOCK_AMOUNT() {
        return STOCK_AMOUNT;
    }

    public void setID_STOCK_TPE(Integer ID_STOCK_TPE) {
        this.ID_STOCK_TPE = ID_STOCK_TPE;
    }

    public void setID_PRODUIT(Integer ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    public void setSTOCK_AMOUNT(Integer STOCK_AMOUNT) {
        this.STOCK_AMOUNT = STOCK_AMOUNT;
    }
}
