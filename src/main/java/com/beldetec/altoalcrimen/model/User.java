/*
 * Plain data object serialized with Jackson 1.x (org.codehaus). Each field is bound to the JSON
 * key named in its annotation. Unknown keys are ignored when reading, and fields left null are
 * omitted when writing.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The user posted at registration.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class User {
    @JsonProperty("name")
    String name;
    @JsonProperty("usernickname")
    String usernickname;
    @JsonProperty("lastname")
    String lastname;
    @JsonProperty("email")
    String email;
    @JsonProperty("phonenumber")
    String phonenumber;
    @JsonProperty("token")
    String token;

    /**
     * Values are stored exactly as passed. An empty string is still serialized; only null drops
     * its key.
     */
    public User(String name, String usernickname, String lastname, String email, String phonenumber, String token) {
        this.name = name;
        this.usernickname = usernickname;
        this.lastname = lastname;
        this.email = email;
        this.phonenumber = phonenumber;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
