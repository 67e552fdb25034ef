/*
 * Carries a trending video's id and its duration as a long; toString renders both and quotes the
 * id.
 */
package com.welvador.nvengineer.youtubeAnalyzer.beans;

public class TopTrendingVideoItem {
    private String videoId;
    private long duration;

    public TopTrendingVideoItem() {
    }

    @Override
    public String toString() {
        return "TopTrendingVideoItem{" +
                "videoId='" + videoId + '\'' +
                ", duration=" + duration +
                '}';
    }
}
