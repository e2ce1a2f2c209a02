/*
 * Describes a product with an id, a name and an amount, an operator and a category held as
 * strings, plus a distributor id and a recharge formula. Three constructors let callers build it
 * empty, with every field, or without the distributor and formula. Setters can change any field
 * afterwards.
 */
package com.raldario.baatli.model;

public class produit {

    Integer ID_PRODUIT;
    String NAME_PRODUIT;
    Integer MONTANT;
    String OPERATEUR;
    String CATEGORIE;

    Integer ID_DISTRIBUTEUR;
    String FORMULE_DE_RECHARGE;

    /**
     * Leaves every field null until the setters fill them.
     */
    public produit() {
    }

    /**
     * Argument order differs from field order: the category comes last, after the distributor id
     * and the recharge formula.
     */
    public produit(Integer ID_PRODUIT, String NAME_PRODUIT, Integer MONTANT, String OPERATEUR, Integer ID_DISTRIBUTEUR, String FORMULE_DE_RECHARGE, String CATEGORIE) {
        this.ID_PRODUIT = ID_PRODUIT;
        this.NAME_PRODUIT = NAME_PRODUIT;
        this.MONTANT = MONTANT;
        this.OPERATEUR = OPERATEUR;
        this.ID_DISTRIBUTEUR = ID_DISTRIBUTEUR;
        this.FORMULE_DE_RECHARGE = FORMULE_DE_RECHARGE;
        this.CATEGORIE =CATEGORIE;
    }

    /**
     * The int arguments are boxed into the Integer fields, so this form can never set a null id or
     * amount. The distributor id and recharge formula stay null.
     */
    public produit(int ID_PRODUIT, String NAME_PRODUIT, int MONTANT, String OPERATEUR,String CATEGORIE) {
        this.ID_PRODUIT = ID_PRODUIT;
        this.NAME_PRODUIT = NAME_PRODUIT;
        this.MONTANT = MONTANT;
        this.OPERATEUR = OPERATEUR;
        this.CATEGORIE =CATEGORIE;
    }

    public Integer getID_PRODUIT() {
        return ID_PRODUIT;
    }

    public void setID_PRODUIT(Integer ID_PRODUIT) {
        this.ID_PRODUIT = ID_PRODUIT;
    }

    /**
     * Reads and writes the CATEGORIE field despite the longer accessor name.
     */
    public String getCATEGORIE_PRODUIT() {
        return CATEGORIE;
    }

    public void setCATEGORIE_PRODUIT(String CATEGORIE) {
        this.CATEGORIE = CATEGORIE;
    }


    public String getNAME_PRODUIT() {
        return NAME_PRODUIT;
    }

    public void setNAME_PRODUIT(String NAME_PRODUIT) {
        this.NAME_PRODUIT = NAME_PRODUIT;
    }

    public Integer getMONTANT() {
        return MONTANT;
    }

    public void setMONTANT(Integer MONTANT) {
        this.MONTANT = MONTANT;
    }

    public String getOPERATEUR() {
        return OPERATEUR;
    }

    public void setOPERATEUR(String OPERATEUR) {
        this.OPERATEUR = OPERATEUR;
    }

    public Integer getID_DISTRIBUTEUR() {
        return ID_DISTRIBUTEUR;
    }

    public void setID_DISTRIBUTEUR(Integer ID_DISTRIBUTEUR) {
        this.ID_DISTRIBUTEUR = ID_DISTRIBUTEUR;
    }

    public String getFORMULE_DE_RECHARGE() {
        return FORMULE_DE_RECHARGE;
    }

    public void setFORMULE_DE_RECHARGE(String FORMULE_DE_RECHARGE) {
        this.FORMULE_DE_RECHARGE = FORMULE_DE_RECHARGE;
    }
}
