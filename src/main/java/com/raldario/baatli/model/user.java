/*
 * Holds a user account's id, username, password and user type as plain fields, with a getter and a
 * setter for each.
 */
package com.raldario.baatli.model;

public class user {

    Integer ID_USER;
    String USERNAME;
    String PASSWORD;
    String TYPE_USR;

    /**
     * Leaves every field null until the setters fill them.
     */
    public user() {
    }

    /**
     * Arguments map one to one onto the fields in declaration order.
     */
    public user(Integer ID_USER, String USERNAME, String PASSWORD, String TYPE_USR) {
        this.ID_USER = ID_USER;
        this.USERNAME = USERNAME;
        this.PASSWORD = PASSWORD;
        this.TYPE_USR = TYPE_USR;
    }


    public Integer getID_USER() {
        return ID_USER;
    }

    public void setID_USER(Integer ID_USER) {
        this.ID_USER = ID_USER;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getTYPE_USR() {
        return TYPE_USR;
    }

    public void setTYPE_USR(String TYPE_USR) {
        this.TYPE_USR = TYPE_USR;
    }
}
