/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to the room of a video session: publishes and subscribes streams in it. Callbacks
 * arrive on the main thread, after the call that causes them.
 */
public class Session {

    /** Options of a session; every default is off. */
    public abstract static class SessionOptions {
        public boolean useTextureViews() {
            return false;
        }
    }

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface StreamPropertiesListener {
        void onStreamHasAudioChanged(Session session, Stream stream, boolean hasAudio);

        void onStreamHasVideoChanged(Session session, Stream stream, boolean hasVideo);

        void onStreamVideoDimensionsChanged(Session session, Stream stream, int width, int height);

        void onStreamVideoTypeChanged(Session session, Stream stream, Stream.StreamVideoType videoType);
    }

    public static class Builder {
        private final Context context;
        private final String apiKey;
        private final String sessionId;
        private SessionOptions sessionOptions;

        public Builder(Context context, String apiKey, String sessionId) {
            this.context = context;
            this.apiKey = apiKey;
            this.sessionId = sessionId;
        }

        public Builder sessionOptions(SessionOptions sessionOptions) {
            this.sessionOptions = sessionOptions;
            return this;
        }

        public Session build() {
            return new Session(context, apiKey, sessionId, sessionOptions);
        }
    }

    final Context context;
    final String apiKey;
    private final String sessionId;
    final SessionOptions sessionOptions;
    SessionListener sessionListener;
    StreamPropertiesListener streamPropertiesListener;
    final List<PublisherKit> publishers = new ArrayList<>();
    final List<SubscriberKit> subscribers = new ArrayList<>();
    boolean connected;
    boolean paused;

    private Session(Context context, String apiKey, String sessionId, SessionOptions sessionOptions) {
        this.context = context;
        this.apiKey = apiKey;
        this.sessionId = sessionId;
        this.sessionOptions = sessionOptions;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public void setStreamPropertiesListener(StreamPropertiesListener listener) {
        this.streamPropertiesListener = listener;
    }

    /** Joins the room; a missing token is refused. */
    public void connect(String token) {
        VideoRoom room = VideoRoom.get(sessionId);
        if (token == null || token.isEmpty()) {
            room.post(() -> reportError(OpentokError.ErrorCode.AuthorizationFailure, "No token"));
        } else {
            room.post(() -> room.join(this));
        }
    }

    /** Unpublishes this session's publishers and leaves the room. */
    public void disconnect() {
        VideoRoom room = VideoRoom.get(sessionId);
        for (PublisherKit publisher : new ArrayList<>(publishers)) {
            unpublish(publisher);
        }
        room.post(() -> room.leave(this));
    }

    public void publish(PublisherKit publisher) {
        if (publisher == null) {
            return;
        }
        VideoRoom room = VideoRoom.get(sessionId);
        room.post(() -> room.publish(this, publisher));
    }

    public void unpublish(PublisherKit publisher) {
        if (publisher == null) {
            return;
        }
        VideoRoom room = VideoRoom.get(sessionId);
        room.post(() -> room.unpublish(this, publisher));
    }

    public void subscribe(SubscriberKit subscriber) {
        VideoRoom room = VideoRoom.get(sessionId);
        room.post(() -> room.subscribe(this, subscriber));
    }

    public void unsubscribe(SubscriberKit subscriber) {
        subscribers.remove(subscriber);
        subscriber.session = null;
    }

    /**
     * In this stub onPause and onResume only flip the paused flag, which VideoRoom never reads, so
     * publishers and subscribers go on as before; in the SDK, pausing the session pauses the video
     * of its publishers and subscribers until onResume.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    void reportError(OpentokError.ErrorCode code, String message) {
        if (sessionListener != null) {
            sessionListener.onError(this, new OpentokError(OpentokError.Domain.SessionErrorDomain, code, message));
        }
    }
}
