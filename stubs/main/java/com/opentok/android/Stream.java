/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

/**
 * A published stream of audio and video in a session's room.
 */
public class Stream {

    public enum StreamVideoType {
        StreamVideoTypeCamera,
        StreamVideoTypeScreen
    }

    private final String streamId;
    /** The session that publishes it, or null for a participant outside this process. */
    final Session owner;
    boolean hasAudio;
    boolean hasVideo;
    final int videoWidth;
    final int videoHeight;
    final StreamVideoType videoType;

    Stream(String streamId, Session owner, boolean hasAudio, boolean hasVideo, int videoWidth,
            int videoHeight, StreamVideoType videoType) {
        this.streamId = streamId;
        this.owner = owner;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoType = videoType;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public StreamVideoType getStreamVideoType() {
        return videoType;
    }
}
