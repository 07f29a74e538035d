/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

/**
 * The source of a publisher's video; the publisher starts it when built and stops it in onStop.
 */
public abstract class BaseVideoCapturer {

    /** A capturer that can switch between cameras. */
    public interface CaptureSwitch {
        void cycleCamera();
    }

    public abstract int startCapture();

    public abstract int stopCapture();

    public abstract boolean isCaptureStarted();
}
