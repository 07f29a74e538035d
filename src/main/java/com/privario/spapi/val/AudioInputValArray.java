/*
 * Wraps a list of AudioInputVal entries that is decoded from a stream one element at a time and
 * limited to MAX_LENGTH elements.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * AudioInputValArray of audio input entries.
 * <p/>
 * Array
 * Standard arrays with at most 9 slots
 */

@SuppressWarnings("unused")
public class AudioInputValArray extends ArrayValue<AudioInputVal> {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AudioInputValArray";
    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final int MAX_LENGTH = 9;

    @NonNull
    static public AudioInputValArray fromByteArray(@NonNull ByteArrayInputStream bis) {
        // readArray drives the decoding and calls this factory for each element; every call reads
        // one whole AudioInputVal from the stream it is given.
        return new AudioInputValArray(readArray(bis, new Factory<AudioInputVal>() {
            @Override
            public AudioInputVal newInstance(@NonNull ByteArrayInputStream copy) {
                return AudioInputVal.fromByteArray(copy);
            }
        }));
    }

    @SuppressWarnings("WeakerAccess")
    public AudioInputValArray(@Nullable List<AudioInputVal> value) {
        super(value);
    }

    @Override
    public boolean validate(@NonNull List<AudioInputVal> value) {
        // A list passes only if the base checks pass and it has at most MAX_LENGTH entries: nine
        // entries pass, ten fail.
        return super.validate(value) && (value.size() <= MAX_LENGTH);
    }
}
