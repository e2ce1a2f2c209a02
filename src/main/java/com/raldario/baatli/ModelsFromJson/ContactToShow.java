/*
 * Plain holder pairing a display name with one phone number.
 */
package com.raldario.baatli.ModelsFromJson;

public class ContactToShow {
    public String fullName ;
    public String phoneNumber ;

    public ContactToShow(String fullName,String phoneNumber){
        this.fullName=fullName;
        this.phoneNumber=phoneNumber;
    }
}
