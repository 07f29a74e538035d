/*
 * Holds a battery health percentage as an unsigned byte, which validate accepts only from 0 to
 * 100.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

public class BatteryHealthStatusPercentageVal extends IntValue.UInt8 {

    // Constants
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "BatteryHealthStatusPercentageVal";

    public static final short MIN = 0;
    public static final short MAX = 100;

    // Ctors

    public BatteryHealthStatusPercentageVal(short val) {
        super(val, true);
    }

    public BatteryHealthStatusPercentageVal(long val) {
        // Passes the long along with its short narrowing, and the two differ once the input
        // exceeds the short range; 70000 narrows to 4464.
        this(validateCast(val, (short) val));
    }

    /*
     * Binary Utils
     */
    @NonNull
    public static BatteryHealthStatusPercentageVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        return new BatteryHealthStatusPercentageVal(readByteArray(stream, UInt8.SIZE, false, BatteryHealthStatusPercentageVal.BIG_ENDIAN).getShort());
    }

    /*
     * Java Utils
     */

    @Override
    public boolean validate(@NonNull Short val) {
        // Adds the 0 to 100 bound to the base checks, so 100 passes and 101 fails.
        return super.validate(val) && val >= MIN && val <= MAX;
    }
}
