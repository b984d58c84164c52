/*
 * The same class is written as the /register body and read back as its result. Keys leave in the
 * order the property-order annotation lists, and null fields are left out. Keys Jackson does not
 * recognise on reading are kept in the map and written again by the any-getter.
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

/**
 * Body and result of /register.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "username", "password", "email", "referral_code", "ref_site", "language" })
public class ApiRegisterCredentials {

    @JsonProperty("username")
    private String username;
    @JsonProperty("password")
    private String password;
    @JsonProperty("email")
    private String email;
    // The Java name differs from the wire name, so this annotation alone ties the field to
    // referral_code; renaming the field without it would change the JSON key.
    @JsonProperty("referral_code")
    private String referralCode;
    // Mapped to ref_site the same way; the annotation, not the field name, decides the key.
    @JsonProperty("ref_site")
    private String refSite;
    @JsonProperty("language")
    private String language;
    // Excluded from normal binding; it is reached only through the any-getter and any-setter pair
    // below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getRefSite() {
        return refSite;
    }

    public void setRefSite(String refSite) {
        this.refSite = refSite;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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
