package com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor;

import java.io.Serializable;

/**
 * Describes the video a test plays. It travels in the analyzer's launch intent as "video_meta",
 * so it is Serializable.
 */
public class VideoMeta implements Serializable {
    private String videoId;
    private String title;
    private String author;
    private String channelId;
    private long videoLength;
    private long viewCount;
    private boolean isLiveStream;
    private String shortDescription;

    public VideoMeta(String videoId, String title, String author, String channelId, long videoLength,
                     long viewCount, boolean isLiveStream, String shortDescription) {
        this.videoId = videoId;
        this.title = title;
        this.author = author;
        this.channelId = channelId;
        this.videoLength = videoLength;
        this.viewCount = viewCount;
        this.isLiveStream = isLiveStream;
        this.shortDescription = shortDescription;
    }
}
