/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls.
 *
 * The video cloud is replaced by rooms in memory: sessions with the same id connect to one room
 * in this process, where each published stream is received by the other sessions and can be
 * subscribed. A participant outside the app (the clinician) is played through this class: a test
 * publishes and drops its streams, changes their video and reports errors to the sessions.
 * No audio or video is carried; a subscriber's renderer gets frames of the stream's size.
 */
package com.opentok.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The room of one video session id.
 */
public final class VideoRoom {

    private static final Map<String, VideoRoom> ROOMS = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, Stream> streams = new LinkedHashMap<>();

    private VideoRoom() {
    }

    /** The room of [sessionId], made on first use. */
    public static synchronized VideoRoom get(String sessionId) {
        VideoRoom room = ROOMS.get(sessionId);
        if (room == null) {
            room = new VideoRoom();
            ROOMS.put(sessionId, room);
        }
        return room;
    }

    /** The ids of the rooms that sessions have used. */
    public static synchronized List<String> sessionIds() {
        return new ArrayList<>(ROOMS.keySet());
    }

    /** Forgets every room, e.g. between tests. */
    public static synchronized void reset() {
        ROOMS.clear();
    }

    /** The number of sessions connected to this room. */
    public synchronized int getConnectedSessionCount() {
        return sessions.size();
    }

    /** The streams published in this room. */
    public synchronized List<Stream> getStreams() {
        return new ArrayList<>(streams.values());
    }

    /** A participant outside this process publishes a stream; every session receives it. */
    public Stream publishStream(boolean hasAudio, boolean hasVideo, int videoWidth, int videoHeight) {
        Stream stream = new Stream(UUID.randomUUID().toString(), null, hasAudio, hasVideo, videoWidth,
                videoHeight, Stream.StreamVideoType.StreamVideoTypeCamera);
        post(() -> addStream(stream));
        return stream;
    }

    /** A participant outside this process stops publishing [streamId]. */
    public void dropStream(String streamId) {
        post(() -> removeStream(streams.get(streamId)));
    }

    /** The video of [streamId] goes off or on for [reason] ("publishVideo" or "quality"). */
    public void setStreamVideo(String streamId, boolean hasVideo, String reason) {
        post(() -> changeStreamVideo(streams.get(streamId), hasVideo, reason));
    }

    /** Every connected session gets this error. */
    public void reportError(OpentokError.ErrorCode code, String message) {
        post(() -> {
            for (Session session : new ArrayList<>(sessions)) {
                session.reportError(code, message);
            }
        });
    }

    void post(Runnable action) {
        mainHandler.post(action);
    }

    void join(Session session) {
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
        session.connected = true;
        if (session.sessionListener != null) {
            session.sessionListener.onConnected(session);
        }
        for (Stream stream : getStreams()) {
            if (stream.owner != session && session.sessionListener != null) {
                session.sessionListener.onStreamReceived(session, stream);
            }
        }
    }

    void leave(Session session) {
        boolean wasConnected = sessions.remove(session);
        session.connected = false;
        for (SubscriberKit subscriber : new ArrayList<>(session.subscribers)) {
            session.unsubscribe(subscriber);
        }
        if (wasConnected && session.sessionListener != null) {
            session.sessionListener.onDisconnected(session);
        }
    }

    void publish(Session session, PublisherKit publisher) {
        if (!session.connected) {
            if (publisher.listener != null) {
                publisher.listener.onError(publisher, new OpentokError(OpentokError.Domain.PublisherErrorDomain,
                        OpentokError.ErrorCode.SessionDisconnected, "The session is not connected"));
            }
            return;
        }
        Stream stream = new Stream(UUID.randomUUID().toString(), session, publisher.getPublishAudio(),
                publisher.getPublishVideo(), 640, 480,
                publisher.getPublisherVideoType() == PublisherKit.PublisherKitVideoType.PublisherKitVideoTypeScreen
                        ? Stream.StreamVideoType.StreamVideoTypeScreen
                        : Stream.StreamVideoType.StreamVideoTypeCamera);
        publisher.session = session;
        publisher.stream = stream;
        session.publishers.add(publisher);
        if (publisher.listener != null) {
            publisher.listener.onStreamCreated(publisher, stream);
        }
        addStream(stream);
    }

    void unpublish(Session session, PublisherKit publisher) {
        Stream stream = publisher.stream;
        session.publishers.remove(publisher);
        publisher.session = null;
        publisher.stream = null;
        if (stream != null) {
            if (publisher.listener != null) {
                publisher.listener.onStreamDestroyed(publisher, stream);
            }
            removeStream(stream);
        }
    }

    void subscribe(Session session, SubscriberKit subscriber) {
        if (!session.connected || !streams.containsKey(subscriber.stream.getStreamId())) {
            if (subscriber.subscriberListener != null) {
                subscriber.subscriberListener.onError(subscriber, new OpentokError(OpentokError.Domain.SubscriberErrorDomain,
                        OpentokError.ErrorCode.SubscriberStreamNotFound, "The stream is not in the session"));
            }
            return;
        }
        subscriber.session = session;
        session.subscribers.add(subscriber);
        if (subscriber.subscriberListener != null) {
            subscriber.subscriberListener.onConnected(subscriber);
        }
        subscriber.renderFrame();
    }

    void changeStreamVideo(Stream stream, boolean hasVideo, String reason) {
        if (stream == null || stream.hasVideo == hasVideo) {
            return;
        }
        stream.hasVideo = hasVideo;
        for (Session session : receiversOf(stream)) {
            if (session.streamPropertiesListener != null) {
                session.streamPropertiesListener.onStreamHasVideoChanged(session, stream, hasVideo);
            }
            for (SubscriberKit subscriber : new ArrayList<>(session.subscribers)) {
                if (subscriber.stream == stream && subscriber.videoListener != null) {
                    if (hasVideo) {
                        subscriber.videoListener.onVideoEnabled(subscriber, reason);
                        subscriber.renderFrame();
                    } else {
                        subscriber.videoListener.onVideoDisabled(subscriber, reason);
                    }
                }
            }
        }
    }

    void changeStreamAudio(Stream stream, boolean hasAudio) {
        if (stream.hasAudio == hasAudio) {
            return;
        }
        stream.hasAudio = hasAudio;
        for (Session session : receiversOf(stream)) {
            if (session.streamPropertiesListener != null) {
                session.streamPropertiesListener.onStreamHasAudioChanged(session, stream, hasAudio);
            }
            for (SubscriberKit subscriber : new ArrayList<>(session.subscribers)) {
                if (subscriber.stream == stream && subscriber.streamListener != null) {
                    if (hasAudio) {
                        subscriber.streamListener.onAudioEnabled(subscriber);
                    } else {
                        subscriber.streamListener.onAudioDisabled(subscriber);
                    }
                }
            }
        }
    }

    private void addStream(Stream stream) {
        streams.put(stream.getStreamId(), stream);
        for (Session session : receiversOf(stream)) {
            if (session.sessionListener != null) {
                session.sessionListener.onStreamReceived(session, stream);
            }
        }
    }

    private void removeStream(Stream stream) {
        if (stream == null || streams.remove(stream.getStreamId()) == null) {
            return;
        }
        for (Session session : receiversOf(stream)) {
            for (SubscriberKit subscriber : new ArrayList<>(session.subscribers)) {
                if (subscriber.stream == stream) {
                    session.unsubscribe(subscriber);
                }
            }
            if (session.sessionListener != null) {
                session.sessionListener.onStreamDropped(session, stream);
            }
        }
    }

    /** The connected sessions other than the stream's publisher. */
    private List<Session> receiversOf(Stream stream) {
        List<Session> receivers = new ArrayList<>();
        for (Session session : sessions) {
            if (session != stream.owner) {
                receivers.add(session);
            }
        }
        return receivers;
    }
}
