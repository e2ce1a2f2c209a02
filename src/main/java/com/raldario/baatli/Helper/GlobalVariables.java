/*
 * Keeps app-wide contact selection state in static fields: the loaded contacts plus lists of
 * checked contact ids and checked phone ids. setCheckedPhones adds or removes all of a contact's
 * phone ids. checkIfAllPhonesChecked and checkIfAllPhonesNotChecked then keep that contact's id in
 * checkedContacts in step with its phones. Lookups scan contacts linearly by phone number, phone
 * id or contact id, and deleteContact drops a checked contact together with its ids.
 */
package com.raldario.baatli.Helper;

import android.util.Log;

import com.raldario.baatli.ModelsFromJson.ContactJson;
import com.raldario.baatli.ModelsFromJson.PhoneJson;

import java.util.ArrayList;
import java.util.Objects;

public class GlobalVariables{
    public static boolean isUpdateAccount =true;
    /**
     * The list every lookup and check method below scans; checkedContacts holds getIdContact
     * values and checkedPhones getIdPhone values taken from these contacts.
     */
    public static ArrayList<ContactJson> contacts = new ArrayList<ContactJson>();
    public static ArrayList<Integer> checkedContacts = new ArrayList<Integer>();
    public static ArrayList<Integer> checkedPhones = new ArrayList<Integer>();
    public static boolean areCheckBoksShownInContacts=false;



    /**
     * Strips every dash and space from each number in place, so "12-34 56" becomes "123456";
     * getContactByPhoneNum matches with equals, so stored numbers must be in this form for a
     * stripped key to match.
     */
    public static void formatPhoneNumbers(ArrayList<ContactJson> list){
        for (ContactJson contact: list) {
            for (PhoneJson phone: contact.getPhones()) {
                phone.setPhoneNumber(phone.getPhoneNumber().replace("-","").replace(" ",""));

            }
        }

    }
/**
 * Writes one line per contact with its checked flag and one indented line per phone, normalizing
 * each number on the way. A phone whose number contains "0778" is marked checked only after its
 * line is written, so the text shows the state before that change.
 */
public static String getContactsString(){
    String message ="";
        for (ContactJson contact: contacts){
            message+=contact.getFirstName()+" : "+contact.isCheceked()+"\n";
            for (PhoneJson phone: contact.getPhones()) {
                phone.setPhoneNumber(phone.getPhoneNumber().replace("-","").replace(" ",""));
                message+=" -- "+phone.getPhoneNumber()+" : "+phone.isCheceked()+"\n";
                if (phone.getPhoneNumber().contains("0778")){
                    phone.setCheceked(true);
                }
            }
        }
        return message;
}

    /**
     * Adds or removes all of the contact's phone ids, skipping ids already present so
     * checkedPhones holds no duplicates. getIdPhone returns Integer, which selects remove(Object),
     * so ids are removed by value, not by index.
     */
    public static void setCheckedPhones(ContactJson selectedContact, boolean isChecked){
        for (PhoneJson selecterPhone :selectedContact.getPhones()){
            if(isChecked){
                if (!checkedPhones.contains(selecterPhone.getIdPhone())){
                    checkedPhones.add(selecterPhone.getIdPhone());
                    Log.d("adding to checked p", selecterPhone.getPhoneNumber() + " -- id : " + selecterPhone.getIdPhone());
                }
            }
            else{
                if (checkedPhones.contains(selecterPhone.getIdPhone())){
                    Log.d("removing from checked p", selecterPhone.getPhoneNumber() + " -- id : " + selecterPhone.getIdPhone());
                    checkedPhones.remove(selecterPhone.getIdPhone());
                }
            }


        }
    }

    /**
     * break leaves only the inner loop, so if several contacts hold the phone id the last one
     * wins. The contact id is added once every one of its phones is in checkedPhones, and never
     * twice.
     */
    public static void checkIfAllPhonesChecked(int phoneCheckedId){
        ContactJson selectedContact=null;
        for (ContactJson contact:contacts) {
            for (PhoneJson phone:contact.getPhones()) {
                if(phone.getIdPhone()==phoneCheckedId){
                    selectedContact=contact;
                    break;
                }
            }
        }
        if (selectedContact!=null){
            boolean areAllSelected=true;
            for (PhoneJson selPhone:selectedContact.getPhones()) {
                if (!checkedPhones.contains(selPhone.getIdPhone())){
                    areAllSelected=false;
                    break;
                }
            }
            if (!checkedContacts.contains(selectedContact.getIdContact())&&areAllSelected)
            {
                Log.d("areAllSelected",""+areAllSelected);
               checkedContacts.add(selectedContact.getIdContact());
            }
        }

    }
    /**
     * areAllNotSelected becomes true as soon as any one phone of the owning contact is unchecked;
     * for example, with phones 3 and 4 checked, unchecking 4 removes the contact's id.
     */
    public static void checkIfAllPhonesNotChecked(int phoneCheckedId){
        ContactJson selectedContact=null;
        for (ContactJson contact:contacts) {
            for (PhoneJson phone:contact.getPhones()) {
                if(phone.getIdPhone()==phoneCheckedId){
                    selectedContact=contact;
                    break;
                }
            }
        }
        if (selectedContact!=null){
            boolean areAllNotSelected=false;
            for (PhoneJson selPhone:selectedContact.getPhones()) {
                if (!checkedPhones.contains(selPhone.getIdPhone())){
                    areAllNotSelected=true;
                    break;
                }
            }
            if (checkedContacts.contains(selectedContact.getIdContact())&&areAllNotSelected)
            {
                Log.d("areAllNotSelected",""+areAllNotSelected);
                checkedContacts.remove(selectedContact.getIdContact());
            }
        }

    }

    /**
     * Exact match with no normalizing here; returns the first owning contact or null.
     */
    public static ContactJson getContactByPhoneNum(String phoneNumber){
        for (ContactJson contact: contacts) {
            for (PhoneJson phone: contact.getPhones()) {
                Log.d("copppp",phone.getPhoneNumber()+" , "+phoneNumber);
                if (phone.getPhoneNumber().equals(phoneNumber))
                    return contact;
            }
            }
        return null;
    }
    public static ContactJson getContactByIdPhoneNum(int phoneNumberId){
        for (ContactJson contact: contacts) {
           PhoneJson[] phones = contact.getPhones();
            for (PhoneJson phone :phones) {
                if (phone.getIdPhone()==(phoneNumberId)){
                    return contact;
                }
                }
        }
        return null;
    }
    /**
     * Integer.equals against the boxed argument compares values; returns the first match or null.
     */
    public static ContactJson getContactById(int contactId){
        for (ContactJson contact: contacts) {

                Log.d("copppp",contact.getFullName()+" , "+contactId);
                if (contact.getIdContact().equals(contactId))
                    return contact;

        }
        return null;
    }

    /**
     * Acts only when the contact exists and is in checkedContacts. It drops the phone ids, then
     * the contact id, then the object; the cast makes remove treat the id as a value, not an
     * index.
     */
    public static void deleteContact(int contactId){
            ContactJson contact = getContactById(contactId);
            if (contact!=null&&checkedContacts.contains(contactId)){
                for (PhoneJson phone : contact.getPhones()) {
                    if (checkedPhones.contains(phone.getIdPhone())){
                        checkedPhones.remove(phone.getIdPhone());
                    }
                }
                checkedContacts.remove((Integer) contactId);
                contacts.remove(contact);
            }

    }
    /**
     * Objects.equals makes two null ids count as equal; the parameter shadows the static contacts
     * list.
     */
    public static boolean isContactInList(ContactJson selectedContact, ArrayList<ContactJson> contacts){
            for (ContactJson contact:contacts) {
                if (Objects.equals(contact.getIdContact(), selectedContact.getIdContact()))
                    return true;
            }

        return false;

    }

}
