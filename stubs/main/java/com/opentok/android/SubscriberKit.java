/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

import android.content.Context;
import android.view.View;

/**
 * Receives one stream of a session and shows its video in its renderer.
 */
public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        void onError(SubscriberKit subscriber, OpentokError error);
    }

    public interface StreamListener {
        void onReconnected(SubscriberKit subscriber);

        void onDisconnected(SubscriberKit subscriber);

        default void onAudioEnabled(SubscriberKit subscriber) {
        }

        default void onAudioDisabled(SubscriberKit subscriber) {
        }
    }

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    public interface AudioLevelListener {
        void onAudioLevelUpdated(SubscriberKit subscriber, float audioLevel);
    }

    final Context context;
    final Stream stream;
    final BaseVideoRenderer renderer;
    Session session;
    SubscriberListener subscriberListener;
    StreamListener streamListener;
    VideoListener videoListener;
    AudioLevelListener audioLevelListener;

    SubscriberKit(Context context, Stream stream, BaseVideoRenderer renderer) {
        this.context = context;
        this.stream = stream;
        this.renderer = renderer;
    }

    public Stream getStream() {
        return stream;
    }

    public BaseVideoRenderer getRenderer() {
        return renderer;
    }

    public View getView() {
        return renderer == null ? null : renderer.getView();
    }

    public void setSubscriberListener(SubscriberListener listener) {
        this.subscriberListener = listener;
    }

    public void setStreamListener(StreamListener listener) {
        this.streamListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    public void setAudioLevelListener(AudioLevelListener listener) {
        this.audioLevelListener = listener;
    }

    /** Shows a frame of the stream's size, as each frame of its video would. */
    void renderFrame() {
        if (renderer != null && stream.hasVideo) {
            renderer.onFrame(new BaseVideoRenderer.Frame(stream.videoWidth, stream.videoHeight));
            if (videoListener != null) {
                videoListener.onVideoDataReceived(this);
            }
        }
    }
}
