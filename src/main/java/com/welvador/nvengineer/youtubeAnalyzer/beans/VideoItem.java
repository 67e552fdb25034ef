/*
 * Serializable description of one video: its id, title, description and a thumbnail URL, with read
 * access to the first three.
 */
package com.welvador.nvengineer.youtubeAnalyzer.beans;

import java.io.Serializable;

public class VideoItem implements Serializable {
    private String id;
    private String title;
    private String description;
    private String thumbnailURL;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
