/*
 * Wraps the user's token so Jackson writes it under the key token; EventUser nests it under User.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class UserPost {
    @JsonProperty("token")
    String mToken;

    public UserPost(String token) {
        mToken = token;
    }

    public String getToken(){
        return mToken;
    }
}
