package com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor;

import java.io.Serializable;

/**
 * One playable stream of a video. The analyzer resolves the host of its URL for the result's DNS
 * and traffic-IP fields.
 */
public class YtFile implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
