/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

import android.content.Context;

/**
 * A subscriber built for a stream with its renderer.
 */
public class Subscriber extends SubscriberKit {

    public static class Builder {
        private final Context context;
        private final Stream stream;
        private BaseVideoRenderer renderer;

        public Builder(Context context, Stream stream) {
            this.context = context;
            this.stream = stream;
        }

        public Builder renderer(BaseVideoRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public Subscriber build() {
            return new Subscriber(context, stream, renderer);
        }
    }

    private Subscriber(Context context, Stream stream, BaseVideoRenderer renderer) {
        super(context, stream, renderer);
    }
}
