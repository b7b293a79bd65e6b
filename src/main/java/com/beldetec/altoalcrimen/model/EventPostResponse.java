/*
 * Response to an event upload, filled by Jackson through its setters and read through its getters,
 * with unknown keys skipped. A missing imagePath or videosPath keeps the field's fixed default
 * URL, and a missing success or eventId stays false or 0.
 */
package com.beldetec.altoalcrimen.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
public class EventPostResponse {
    public void setSuccess(boolean success) {
        this.success = success;
    }

    boolean success;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    String imagePath="http://www.google.com";

    public void setVideosPath(String videosPath) {
        this.videosPath = videosPath;
    }

    String videosPath="http://www.google.com";

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    int eventId;

    public boolean isSuccess() {
        return success;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideosPath(){
        return videosPath;
    }

    public int getEventId() {
        return eventId;
    }

}
