/*
 * Stores one settings row: an int id, an IP address, a printer name and two spare string values.
 */
package com.raldario.baatli.model;

public class setting {

    int id;
    /**
     * extraValue1 and extraValue2 are reached through getVar1/setVar1 and getVar2/setVar2, not
     * through accessors named after the fields.
     */
    String ipadresse, nameprinter, extraValue1, extraValue2;

    public String getVar2() {
        return extraValue2;
    }

    public void setVar2(String extraValue2) {
        this.extraValue2 = extraValue2;
    }

    /**
     * This is the only constructor and it takes every field, so a setting can't be created empty.
     */
    public setting(int id, String ipadresse, String nameprinter, String extraValue1, String extraValue2) {
        this.id = id;
        this.ipadresse = ipadresse;
        this.nameprinter = nameprinter;
        this.extraValue1 = extraValue1;
        this.extraValue2 = extraValue2;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIpadresse() {
        return ipadresse;
    }

    public void setIpadresse(String ipadresse) {
        this.ipadresse = ipadresse;
    }

    public String getNameprinter() {
        return nameprinter;
    }

    public void setNameprinter(String nameprinter) {
        this.nameprinter = nameprinter;
    }

    public String getVar1() {
        return extraValue1;
    }

    public void setVar1(String extraValue1) {
        this.extraValue1 = extraValue1;
    }
}
