/*
 * Wraps one unsigned 8-bit advertisement field that can be built from a long, from a short or from
 * the next bytes of a stream, and that adds its own range check in validate. The long constructor
 * and fromByteArray both end in the short constructor, which passes the value to the UInt8 base
 * with the big-endian flag off.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;

import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;

public class BleAdvertisementVersionNumberVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "BleAdvertisementVersionNumberVal";

    // region Constants
    public static final boolean BIG_ENDIAN = false;

    @SuppressWarnings({"WeakerAccess"})
    public static final int VERSION = 0;

    @SuppressWarnings({"WeakerAccess"})
    public static final short MIN = 0;

    @SuppressWarnings({"WeakerAccess"})
    public static final short MAX = 0;
    // endregion

    /**
     * Constructor
     *
     * @param value long, checked to fit before narrowing
     */
    @SuppressWarnings({"WeakerAccess"})
    public BleAdvertisementVersionNumberVal(long value) {
        // The long is cast to short, and validateCast gets both the original and the cast value
        // before the short constructor runs; for example, 70000 casts to 4464.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructor
     *
     * @param version Short
     */
    @SuppressWarnings({"WeakerAccess"})
    public BleAdvertisementVersionNumberVal(short version) {
        super(version, false);
    }

    /**
     * Deserialization
     *
     * @param inputStream ByteArrayInputStream
     * @return BleAdvertisementVersionNumberVal
     */
    @SuppressWarnings({"WeakerAccess"})
    @NonNull
    public static BleAdvertisementVersionNumberVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // BIG_ENDIAN is false here, so SIZE bytes are read in little-endian order, and the result
        // is taken as a short.
        return new BleAdvertisementVersionNumberVal(readByteArray(inputStream, SIZE, false, BIG_ENDIAN).getShort());
    }

    /**
     * Validates object
     *
     * @return True if valid, false otherwise
     */
    @Override
    public boolean validate(@NonNull Short version) {
        // The range check runs after the base check; with MIN and MAX both 0, a value of 1 fails
        // even though it fits in one byte.
        return super.validate(version) && (version >= MIN && version <= MAX);
    }
}
