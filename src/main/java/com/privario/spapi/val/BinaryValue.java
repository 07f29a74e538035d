/*
 * Wraps a raw byte array together with a declared size in bits, where a negative size means the
 * value spans the rest of the input. fromByteArray uses readBinary to read either that many bits'
 * worth of bytes or everything left in the stream. toByteArray writes the bytes back unchanged.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Raw binary value
 */

@SuppressWarnings("unused")
public class BinaryValue extends SpapiValue<byte[]> {

    // Logging
    @SuppressWarnings("unused")
    private static final String TAG = "BinaryValue";


    private final int mSize;


    public BinaryValue(@NonNull byte[] val, int sizeInBits) {
        super(true);
        // Recorded before set runs and never changed afterwards; a value read to the end of the
        // stream keeps -1 here.
        mSize = sizeInBits;
        set(val);
    }


    // Java Utils

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpapiValue<?> that = (SpapiValue<?>) o;

        // Only the byte contents are compared, so two values with equal bytes but different sizes
        // are equal.
        return Arrays.equals(get(), (byte[]) that.get());
    }

    @NonNull
    @Override
    public byte[] get() {
        return super.get();
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(get());
    }

    @Override
    public void set(@NonNull byte[] input) {
        super.set(input);
    }


    // Binary Utils

    @NonNull
    public static BinaryValue fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Passing -1 makes readBinary take every byte still available.
        return fromByteArray(stream, -1);
    }

    @NonNull
    public static BinaryValue fromByteArray(@NonNull ByteArrayInputStream stream, int defaultSize) {
        return new BinaryValue(readBinary(stream, defaultSize), defaultSize);
    }

    @NonNull
    protected static byte[] readBinary(@NonNull ByteArrayInputStream stream, int defaultSize) {
        Checks.checkNotNull(stream);

        // A negative size means "read everything that is left"
        final int length = defaultSize >= 0 ? Converters.bitsToBytes(defaultSize) : stream.available();

        byte[] data = new byte[length];

        try {
            int read = stream.read(data);
            // An empty ByteArrayInputStream read into a zero-length array returns -1, so the
            // length guard keeps that case from throwing, while a short read of a positive length
            // does throw.
            if (read != length && length > 0) {
                throw new IllegalStateException("Unexpected end of byte array");
            }
        } catch (IOException e) {
            SLog.w("Error reading from input stream", e);
        }

        return data;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        try {
            stream.write(get());
        } catch (IOException e) {
            SLog.w("Error writing to output stream", e);
        }
        return stream;
    }

}
