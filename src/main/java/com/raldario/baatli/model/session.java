/*
 * Holds a user session: the local session id, the user id, start and end dates as strings, a token
 * and the session's id on the server. The single constructor needs all six values, and each can be
 * replaced later through its setter.
 */
package com.raldario.baatli.model;

public class session {
    Integer ID_SESSION;
    Integer ID_USER;
    String DATE_DEBUT;
    String DATE_FIN;

    String TOKEN;
    /**
     * A primitive int, unlike the boxed ids, so it can never be null.
     */
    int idSessionInServer;


    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }
    /**
     * TOKEN and idSessionInServer come last in the argument list, after the two date strings.
     */
    public session(Integer ID_SESSION, Integer ID_USER, String DATE_DEBUT, String DATE_FIN, String TOKEN,int idSessionInServer) {
        this.ID_SESSION = ID_SESSION;
        this.ID_USER = ID_USER;
        this.DATE_DEBUT = DATE_DEBUT;
        this.DATE_FIN = DATE_FIN;
        this.TOKEN = TOKEN;
        this.idSessionInServer = idSessionInServer;
    }

    public int getIdSessionInServer() {
        return idSessionInServer;
    }

    public void setIdSessionInServer(int idSessionInServer) {
        this.idSessionInServer = idSessionInServer;
    }

    public Integer getID_SESSION() {
        return ID_SESSION;
    }

    public void setID_SESSION(Integer ID_SESSION) {
        this.ID_SESSION = ID_SESSION;
    }

    public Integer getID_USER() {
        return ID_USER;
    }

    public void setID_USER(Integer ID_USER) {
        this.ID_USER = ID_USER;
    }

    public String getDATE_DEBUT() {
        return DATE_DEBUT;
    }

    public void setDATE_DEBUT(String DATE_DEBUT) {
        this.DATE_DEBUT = DATE_DEBUT;
    }

    public String getDATE_FIN() {
        return DATE_FIN;
    }

    public void setDATE_FIN(String DATE_FIN) {
        this.DATE_FIN = DATE_FIN;
    }
}
