/*
 * Maps one contact to and from JSON with Jackson: first_name, last_name, id_contact and a phones
 * array. Null fields are left out when writing. Any unknown keys are kept in additionalProperties
 * and written back out. A local checked flag, separate from those JSON fields, cascades to every
 * phone when it is set.
 */
package com.raldario.baatli.ModelsFromJson;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "first_name",
        "last_name",
        "id_contact",
        "phones"
})
public class ContactJson {


    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("id_contact")
    private Integer idContact;
    @JsonProperty("phones")
    private PhoneJson[] phones;

    // Starts unchecked for every contact read from JSON.
    private boolean isCheceked=false;



    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public ContactJson(){
    }
    // Shallow copy: the phones array reference is shared, so checking phones through the copy also
    // changes the original's phones; additionalProperties is not copied.
    public ContactJson(ContactJson contact){
        this.firstName=contact.getFirstName();
        this.lastName=contact.getLastName();
        this.idContact=contact.getIdContact();
        this.phones=contact.getPhones();
        this.isCheceked =contact.isCheceked();
    }
    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("id_contact")
    public Integer getIdContact() {
        return idContact;
    }

    @JsonProperty("id_contact")
    public void setIdContact(Integer idContact) {
        this.idContact = idContact;
    }

    @JsonProperty("phones")
    public PhoneJson[] getPhones() {
        return phones;
    }

    @JsonProperty("phones")
    public void setPhones(PhoneJson[] phones) {
        this.phones = phones;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public boolean isCheceked() {
        return isCheceked;
    }

    // Sets this contact's flag and then each phone's; phones must be non-null or the loop throws.
    public void setCheceked(boolean checked) {
        isCheceked = checked;
        for(PhoneJson phone :phones){
            Log.d("phone ",""+phone.getPhoneNumber());
            phone.setCheceked(checked);
        }
    }

    // Joins with one space; a null part appears as the text "null".
    public String getFullName(){
        return this.firstName +" "+this.lastName;
    }

    // Overload for Object arrays such as List.toArray() output; each element is cast, so anything
    // other than PhoneJson throws ClassCastException. The result is a new array, not the argument.
    public void setPhones(Object[] toArray) {
        Log.d("toArraySize",""+ toArray.length);
        PhoneJson[] phones = new PhoneJson[toArray.length];
        for (int i=0; i < toArray.length; i++) {
            phones[i] = (PhoneJson)toArray[i];
        }
        this.phones=phones;
    }
}
