/*
 * Wraps a 16-bit unsigned id read big-endian from a stream; unlike the other types here, it
 * defines no name, version or range constants.
 */
package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SpAPI Id 16 bit unsigned integer.
 */
public class SpapiId extends IntValue.UInt16 {

    public static final boolean BIG_ENDIAN = true;

    public SpapiId(int value) {
        super(value, true);
    }

    public static @NonNull SpapiId fromByteArray(@NonNull ByteArrayInputStream input) {
        ByteBuffer intValue = readByteArray(input, SIZE, false, BIG_ENDIAN);
        // getInt reads four bytes, so readByteArray must return at least four for this 16-bit id.
        return new SpapiId(intValue.getInt());
    }

}
