/*
 * Binds the peanut_user string from the offerwall user-creation response. Any other JSON key is
 * kept in additionalProperties and written back on serialization.
 */
package com.peldarel.ghcdroid.api.model;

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
    "peanut_user"
})
public class ApiPeanutLabsUser
{

    // Stays null when the response lacks the key, and is then omitted if the object is serialized
    // again.
    @JsonProperty("peanut_user")
    private String peanutUser;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The peanutUser
     */
    @JsonProperty("peanut_user")
    public String getPeanutUser() {
        return peanutUser;
    }

    /**
     * 
     * @param peanutUser
     *     The peanut_user
     */
    @JsonProperty("peanut_user")
    public void setPeanutUser(String peanutUser) {
        this.peanutUser = peanutUser;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
