/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/**
 * Publishes the device's camera and microphone into a session it is published in.
 */
public class PublisherKit {

    public enum PublisherKitVideoType {
        PublisherKitVideoTypeCamera,
        PublisherKitVideoTypeScreen
    }

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError error);
    }

    final Context context;
    final BaseVideoCapturer capturer;
    final BaseVideoRenderer renderer;
    PublisherListener listener;
    Session session;
    Stream stream;
    private boolean publishVideo;
    private boolean publishAudio;
    private PublisherKitVideoType videoType = PublisherKitVideoType.PublisherKitVideoTypeCamera;

    PublisherKit(Context context, boolean videoTrack, boolean audioTrack, BaseVideoCapturer capturer,
            BaseVideoRenderer renderer) {
        this.context = context;
        this.publishVideo = videoTrack;
        this.publishAudio = audioTrack;
        this.capturer = capturer;
        this.renderer = renderer;
        if (capturer != null) {
            capturer.startCapture();
        }
    }

    public void setPublisherListener(PublisherListener listener) {
        this.listener = listener;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public BaseVideoCapturer getCapturer() {
        return capturer;
    }

    public View getView() {
        return renderer == null ? null : renderer.getView();
    }

    /** The session this publisher is published in, or null. */
    public Session getSession() {
        return session;
    }

    public Stream getStream() {
        return stream;
    }

    public boolean getPublishVideo() {
        return publishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        this.publishVideo = publishVideo;
        if (stream != null) {
            Stream published = stream;
            VideoRoom room = VideoRoom.get(session.getSessionId());
            room.post(() -> room.changeStreamVideo(published, publishVideo, "publishVideo"));
        }
    }

    public boolean getPublishAudio() {
        return publishAudio;
    }

    public void setPublishAudio(boolean publishAudio) {
        this.publishAudio = publishAudio;
        if (stream != null) {
            Stream published = stream;
            VideoRoom room = VideoRoom.get(session.getSessionId());
            room.post(() -> room.changeStreamAudio(published, publishAudio));
        }
    }

    public PublisherKitVideoType getPublisherVideoType() {
        return videoType;
    }

    public void setPublisherVideoType(PublisherKitVideoType videoType) {
        this.videoType = videoType;
    }

    /** Stops the capture; the publisher is not used again after this. */
    public void onStop() {
        if (capturer != null && capturer.isCaptureStarted()) {
            capturer.stopCapture();
        }
    }
}
