/*
 * Holds a subtype's id and name as read from JSON by Jackson, skipping unknown fields; the class
 * itself has no accessors.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EventSubType {
    @JsonProperty("id")
    int id;
    @JsonProperty("name")
    String name;
}
