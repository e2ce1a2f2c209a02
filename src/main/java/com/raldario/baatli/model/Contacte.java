package com.raldario.baatli.model;

/**
 * One row of the contactes table: a local contact with up to three phones. An unused phone slot
 * holds "".
 */
public class Contacte {

    int idContacte;
    String contacteName;
    String phone1;
    String phone2;
    String phone3;

    /**
     * Values are stored as given, with no check; an unused slot is whatever the caller passed, ""
     * by the table rule.
     */
    public Contacte(int idContacte, String contacteName, String phone1, String phone2, String phone3) {
        this.idContacte = idContacte;
        this.contacteName = contacteName;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.phone3 = phone3;
    }

    public int getIdContacte() {
        return idContacte;
    }

    public String getContacteName() {
        return contacteName;
    }

    public String getphone1() {
        return phone1;
    }

    public String getphone2() {
        return phone2;
    }

    public String getphone3() {
        return phone3;
    }
}
