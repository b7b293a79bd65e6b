/*
 * Maps a comment on an event to and from the server's JSON, skipping unknown fields and leaving
 * nulls out when writing.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A comment on an event. The server sets its date when it is posted.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class Comment {
    /**
     * An int, so it is always written; a comment read without eventid keeps 0.
     */
    @JsonProperty("eventid")
    int eventId;
    @JsonProperty("description")
    String description;
    @JsonProperty("date")
    String date;
    @JsonProperty("token")
    String token;

    /**
     * Needed by Jackson to build comments read from the server.
     */
    public Comment() {
    }

    /**
     * Builds an outgoing comment; date stays null, so NON_NULL leaves it out of the JSON.
     */
    public Comment(int eventId, String description, String token) {
        this.eventId = eventId;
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
