/*
 * Request body pairing a notification id with the user's token. Jackson finds its properties
 * through the getters and setters, so the id is written under the name id, and a null token is
 * left out. The no-argument constructor lets Jackson build it when reading.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class ConfirmNotification {
    public ConfirmNotification() {
    }

    public ConfirmNotification(int idNotification, String token) {
        this.notificationid = idNotification;
        this.token = token;
    }

    int notificationid;
    String token;

    public int getId() {
        return notificationid;
    }

    public void setId(int notificationid) {
        this.notificationid = notificationid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
