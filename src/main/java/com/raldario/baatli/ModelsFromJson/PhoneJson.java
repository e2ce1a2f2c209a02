/*
 * Maps one phone to and from JSON through Jackson as phone_number and id_phone, omitting nulls
 * when writing. Unknown keys are kept in additionalProperties. A local checked flag tracks
 * selection per phone. ContactJson.setCheceked sets that flag for all of a contact's phones, while
 * GlobalVariables tracks the same selection separately by id.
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
        "phone_number",
        "id_phone"
})
public class PhoneJson {

    @JsonProperty("phone_number")
    private String phoneNumber;
    @JsonProperty("id_phone")
    private Integer idPhone;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Defaults to unchecked for each phone read from JSON.
    private boolean isCheceked=false;

    @JsonProperty("phone_number")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("phone_number")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @JsonProperty("id_phone")
    public Integer getIdPhone() {
        return idPhone;
    }

    @JsonProperty("id_phone")
    public void setIdPhone(Integer idPhone) {
        this.idPhone = idPhone;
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

    // Logs the number and new state before storing the flag.
    public void setCheceked(boolean checeked) {
        Log.d("!!! checking",this.getPhoneNumber() +" , "+checeked);
        isCheceked = checeked;
    }
}
