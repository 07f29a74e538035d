/*
 * Holds a snapshot of a connection outcome: one of the four state codes below, a timestamp and a
 * message. All three values are set only by the constructor and there are no setters, so an
 * instance stays as created.
 */
package com.privario.spapi;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * The {@link SpapiClientConnectionErrorState} holds the state.
 */
public class SpapiClientConnectionErrorState {

    public static final int STATE_NEVER_CONNECTED = 0;

    public static final int STATE_ERROR = 1;

    public static final int STATE_CONNECTED = 2;

    public static final int STATE_CONNECTED_AND_BONDED = 3;

    private String mMessage;

    private int mState;

    private long mTimestamp;

    /**
     * The state is not checked against the constants, so any int is stored as given.
     */
    public SpapiClientConnectionErrorState(int state, long timestamp, @NonNull String message) {
        mState = state;
        mTimestamp = timestamp;
        mMessage = message;
    }

    @NonNull
    public String getMessage() {
        return mMessage;
    }

    /**
     * Gets the current state.
     *
     * @return the state
     */
    public int getState() {
        return mState;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        // The timestamp is wrapped in a Date, so it is read as milliseconds since the epoch.
        return "SpapiClientConnectionErrorState{" + "mState=" + mState + ", mTimestamp=" + new Date(mTimestamp) + ", mMessage='" + mMessage + '\'' + '}';
    }
}
