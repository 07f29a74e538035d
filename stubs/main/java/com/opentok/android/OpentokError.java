/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

/**
 * An error reported by a session, publisher or subscriber.
 */
public class OpentokError {

    public enum Domain {
        SessionErrorDomain,
        PublisherErrorDomain,
        SubscriberErrorDomain
    }

    public enum ErrorCode {
        UnknownError(1),
        AuthorizationFailure(2),
        InvalidSessionId(3),
        ConnectionFailed(4),
        ConnectionRefused(5),
        ConnectionTimedOut(6),
        ConnectionDropped(7),
        SessionConnectionTimeout(8),
        SessionConnectionLimitExceeded(9),
        SessionDisconnected(10),
        PublisherUnexpectedPeerConnectionDisconnection(11),
        SubscriberStreamNotFound(12);

        private final int errorCode;

        ErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private final Domain errorDomain;
    private final ErrorCode errorCode;
    private final String message;

    public OpentokError(Domain errorDomain, ErrorCode errorCode, String message) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.message = message;
    }

    public Domain getErrorDomain() {
        return errorDomain;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
