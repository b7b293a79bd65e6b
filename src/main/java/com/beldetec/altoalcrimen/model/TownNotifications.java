/*
 * Groups town notifications into recent and old lists that Jackson fills or writes through the
 * getters and setters. Both lists start empty rather than null, so callers can append at once;
 * either setter stores the given list itself.
 */
package com.beldetec.altoalcrimen.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class TownNotifications {

    List<TownNotification> recent = new ArrayList<TownNotification>();
    List<TownNotification> old = new ArrayList<TownNotification>();

    public TownNotifications() {
    }


    public List<TownNotification> getRecent() {
        return recent;
    }

    public void setRecent(List<TownNotification> recent) {
        this.recent = recent;
    }

    public List<TownNotification> getOld() {
        return old;
    }

    public void setOld(List<TownNotification> old) {
        this.old = old;
    }
}
