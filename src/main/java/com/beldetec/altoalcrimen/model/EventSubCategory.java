package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A subcategory (subtype) of an event category, as the server groups them by category id.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EventSubCategory {
    @JsonProperty("id")
    int id;
    @JsonProperty("name")
    String name;

    public EventSubCategory() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
