/*
 * Holds one user's registration record: names, nickname, email, token, phone number and whether it
 * is confirmed, three emergency numbers, and the ids of the last location, user identity and zone.
 * Jackson 1.x maps it to and from JSON, creating it with the no-argument constructor and filling
 * it through the setters. The full constructor sets every field except id, which stays 0 until
 * setId is called.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * ignoreUnknown lets JSON with extra properties still deserialize instead of failing. NON_NULL
 * drops only null references, so the primitive fields id, idlastlocation, idzone and
 * phonenumberconfirmed are always written, as 0 or false when unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserRegistration {

    private int id;

    private String name;

    private String usernickname;

    private String lastname;

    private String email;

    private String token;

    private String emergencyphonenumberone;

    private String emergencyphonenumbertwo;

    private String emergencyphonenumberthree;

    private int idlastlocation;

    private String iduseridentity;

    private int idzone;

    private String phonenumber;

    private boolean phonenumberconfirmed;

    /**
     * Jackson needs this constructor to create an instance before it calls the setters during
     * deserialization.
     */
    public UserRegistration() {

    }

    /**
     * The parameter order differs from the field order: token comes first and phoneNumber follows
     * email. Many neighbouring parameters are Strings, so passing them in the wrong order still
     * compiles and silently fills the wrong fields.
     */
    public UserRegistration(String token, String usernickname, String name, String lastname, String email, String phoneNumber, String emergencyPhoneNumberOne, String emergencyPhoneNumberTwo, String emergencyPhoneNumberThree, int idLastLocation, String idUserIdentity, int idZone, boolean phoneNumberConfirmed) {
        super();
        this.name = name;
        this.usernickname = usernickname;
        this.lastname = lastname;
        this.email = email;
        this.token=token;
        this.emergencyphonenumberone=emergencyPhoneNumberOne;
        this.emergencyphonenumbertwo=emergencyPhoneNumberTwo;
        this.emergencyphonenumberthree=emergencyPhoneNumberThree;
        this.idlastlocation=idLastLocation;
        this.iduseridentity=idUserIdentity;
        this.idzone=idZone;
        this.phonenumber=phoneNumber;
        this.phonenumberconfirmed=phoneNumberConfirmed;
    }



    /**
     * Jackson derives each JSON key from the accessor name, so getToken and setToken map to
     * "token". Renaming any accessor changes the JSON key.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        this.usernickname = usernickname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmergencyphonenumberone() {
        return emergencyphonenumberone;
    }

    public void setEmergencyphonenumberone(String emergencyphonenumberone) {
        this.emergencyphonenumberone = emergencyphonenumberone;
    }

    public String getEmergencyphonenumbertwo() {
        return emergencyphonenumbertwo;
    }

    public void setEmergencyphonenumbertwo(String emergencyphonenumbertwo) {
        this.emergencyphonenumbertwo = emergencyphonenumbertwo;
    }

    public String getEmergencyphonenumberthree() {
        return emergencyphonenumberthree;
    }

    public void setEmergencyphonenumberthree(String emergencyphonenumberthree) {
        this.emergencyphonenumberthree = emergencyphonenumberthree;
    }

    public int getIdlastlocation() {
        return idlastlocation;
    }

    public void setIdlastlocation(int idlastlocation) {
        this.idlastlocation = idlastlocation;
    }

    public String getIduseridentity() {
        return iduseridentity;
    }

    public void setIduseridentity(String iduseridentity) {
        this.iduseridentity = iduseridentity;
    }

    public int getIdzone() {
        return idzone;
    }

    public void setIdzone(int idzone) {
        this.idzone = idzone;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * The is-prefix on this boolean getter still yields the JSON key "phonenumberconfirmed".
     */
    public boolean isPhonenumberconfirmed() {
        return phonenumberconfirmed;
    }

    public void setPhonenumberconfirmed(boolean phonenumberconfirmed) {
        this.phonenumberconfirmed = phonenumberconfirmed;
    }
}
