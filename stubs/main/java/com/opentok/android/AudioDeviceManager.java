/*
 * Stand-in for the video SDK (com.opentok.android): served, but its native libraries do not load on
 * the JVM. It has only the members that the app calls. See VideoRoom for what it does.
 */
package com.opentok.android;

/**
 * Holds the one audio device that all calls use.
 */
public final class AudioDeviceManager {

    private static final BaseAudioDevice AUDIO_DEVICE = new BaseAudioDevice();

    private AudioDeviceManager() {
    }

    public static BaseAudioDevice getAudioDevice() {
        return AUDIO_DEVICE;
    }
}
