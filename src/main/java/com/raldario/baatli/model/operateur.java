/*
 * Holds an operator's numeric id and name as a plain mutable record. It can be built empty and
 * filled through setters, or built with both values at once.
 */
package com.raldario.baatli.model;

public class operateur {
    Integer ID_OPRATEUR;
    String NOM_OPERATEUR;

    public operateur() {
    }

    public operateur(Integer ID_OPRATEUR, String NOM_OPERATEUR) {
        this.ID_OPRATEUR = ID_OPRATEUR;
        this.NOM_OPERATEUR = NOM_OPERATEUR;
    }


    public Integer getID_OPRATEUR() {
        return ID_OPRATEUR;
    }

    public void setID_OPRATEUR(Integer ID_OPRATEUR) {
        this.ID_OPRATEUR = ID_OPRATEUR;
    }

    public String getNOM_OPERATEUR() {
        return NOM_OPERATEUR;
    }

    public void setNOM_OPERATEUR(String NOM_OPERATEUR) {
        this.NOM_OPERATEUR = NOM_OPERATEUR;
    }
}
