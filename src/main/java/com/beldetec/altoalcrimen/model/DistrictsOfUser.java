/*
 * Pairs the user's token with an array of town ids for Jackson to write, under the property names
 * towns and token taken from its getters; a null array or token is left out.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class DistrictsOfUser {

    public DistrictsOfUser(int[] towns, String token) {
        this.towns = towns;
        this.token = token;
    }

    private int[] towns;
    private String token;

    public int[] getTowns() {
        return towns;
    }

    public void setTowns(int[] towns) {
        this.towns = towns;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
