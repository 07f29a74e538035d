/*
 * Holds a signed one-byte bass level limited to the range -30 to +30, which validate checks on top
 * of the base Int8 checks.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings("unused")
public class BassVal extends IntValue.Int8 {

    // Constants
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "BassVal";


    // Bass values

    public static final byte MIN = -30;
    public static final byte MAX = +30;


    // Ctors

    public BassVal(byte bass) {
        super(bass, true);
    }

    public BassVal(long input) {
        // Passes the original long along with its byte narrowing, and the two differ when the
        // input is out of byte range; 300 narrows to 44.
        this(validateCast(input, (byte) input));
    }


    // Binary Utils

    @NonNull
    public static BassVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        return new BassVal(readByteArray(stream, Int8.SIZE, BIG_ENDIAN, true).get());
    }


    // Java Utils

    @Override
    public boolean validate(@NonNull Byte input) {
        return super.validate(input) &&
                input >= MIN &&
                input <= MAX;
    }

}
