package com.raldario.baatli.model;

/**
 * One row of the logos table: an image blob stored under the key owner+type (e.g. "DJEZZY_op").
 */
public class Logo {

    int idLogo;
    byte[] image;
    String owner;

    /**
     * Fields are filled through the setters; image and owner stay null until set.
     */
    public Logo() {
    }

    public int getIdLogo() {
        return idLogo;
    }

    public void setIdLogo(int idLogo) {
        this.idLogo = idLogo;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
