/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

import android.content.Context;

/**
 * A publisher built with its capturer and renderer.
 */
public class Publisher extends PublisherKit {

    public static class Builder {
        private final Context context;
        private boolean videoTrack = true;
        private boolean audioTrack = true;
        private BaseVideoCapturer capturer;
        private BaseVideoRenderer renderer;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder videoTrack(boolean videoTrack) {
            this.videoTrack = videoTrack;
            return this;
        }

        public Builder audioTrack(boolean audioTrack) {
            this.audioTrack = audioTrack;
            return this;
        }

        public Builder capturer(BaseVideoCapturer capturer) {
            this.capturer = capturer;
            return this;
        }

        public Builder renderer(BaseVideoRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public Publisher build() {
            return new Publisher(context, videoTrack, audioTrack, capturer, renderer);
        }
    }

    private Publisher(Context context, boolean videoTrack, boolean audioTrack,
            BaseVideoCapturer capturer, BaseVideoRenderer renderer) {
        super(context, videoTrack, audioTrack, capturer, renderer);
    }

    /** Switches to the next camera when the capturer can. */
    public void cycleCamera() {
        if (capturer instanceof BaseVideoCapturer.CaptureSwitch) {
            ((BaseVideoCapturer.CaptureSwitch) capturer).cycleCamera();
        }
    }
}
