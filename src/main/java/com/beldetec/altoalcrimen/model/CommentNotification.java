/*
 * Maps a comment on a town notification to and from the server's JSON; the notification id goes
 * out as notificationid, unknown fields are skipped and nulls are not written.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A comment on a town notification. The server sets its date when it is posted.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class CommentNotification {
    /**
     * An int, so it is always written; a comment read without notificationid keeps 0.
     */
    @JsonProperty("notificationid")
    int notificationId;
    @JsonProperty("description")
    String description;
    @JsonProperty("date")
    String date;
    @JsonProperty("token")
    String token;

    /**
     * Needed by Jackson to build comments read from the server.
     */
    public CommentNotification() {
    }

    /**
     * Builds an outgoing comment; date stays null, so NON_NULL leaves it out of the JSON.
     */
    public CommentNotification(int notificationId, String description, String token) {
        this.notificationId = notificationId;
        this.description = description;
        this.token = token;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
