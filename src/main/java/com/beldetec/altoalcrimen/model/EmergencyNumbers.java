/*
 * Carries up to three emergency phone numbers together with the user's token for Jackson to write.
 * Property names come from the getters, so they read emergencyPhoneNumberOne,
 * emergencyPhoneNumberTwo, emergencyPhoneNumberThree and token, and any number left null is
 * dropped from the output.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EmergencyNumbers {

    /**
     * The token comes first here although it is declared last among the fields; each number goes
     * into the field of the same position.
     */
    public EmergencyNumbers(String token, String EmergencyPhoneNumberOne, String EmergencyPhoneNumberTwo, String EmergencyPhoneNumberThree) {
        this.EmergencyPhoneNumberOne = EmergencyPhoneNumberOne;
        this.EmergencyPhoneNumberTwo = EmergencyPhoneNumberTwo;
        this.EmergencyPhoneNumberThree = EmergencyPhoneNumberThree;
        this.Token = token;
    }

    private String EmergencyPhoneNumberOne;
    private String EmergencyPhoneNumberTwo;
    private String EmergencyPhoneNumberThree;
    private String Token;


    public String getEmergencyPhoneNumberOne() {
        return EmergencyPhoneNumberOne;
    }

    public void setEmergencyPhoneNumberOne(String emergencyPhoneNumberOne) {
        EmergencyPhoneNumberOne = emergencyPhoneNumberOne;
    }

    public String getEmergencyPhoneNumberTwo() {
        return EmergencyPhoneNumberTwo;
    }

    public void setEmergencyPhoneNumberTwo(String emergencyPhoneNumberTwo) {
        EmergencyPhoneNumberTwo = emergencyPhoneNumberTwo;
    }

    public String getEmergencyPhoneNumberThree() {
        return EmergencyPhoneNumberThree;
    }

    public void setEmergencyPhoneNumberThree(String emergencyPhoneNumberThree) {
        EmergencyPhoneNumberThree = emergencyPhoneNumberThree;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
