package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI Value type "CoreVersionMinorVal".
 * <ul>
 *   <li>Type: UInt16</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>Core Firmware Version Minor value</blockquote>
 */
public class CoreVersionMinorVal extends IntValue.UInt16 {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "CoreVersionMinorVal";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Endianness of this value type.
     * <ul>
     *     <li>true - Big Endian</li>
     *     <li>false - Little endian</li>
     * </ul>
     */
    public static final boolean BIG_ENDIAN = true;

    /** Minimum allowable value for this UInt16 */
    public static final int MIN = UInt16.MIN_VALUE;

    /** Maximum allowable value for this UInt16 */
    public static final int MAX = UInt16.MAX_VALUE;

    /**
     * Creates a {@link CoreVersionMinorVal} from the specified raw ID.
     *
     * @param rawId value id to use
     */
    public CoreVersionMinorVal(int rawId) {
        // Range enforcement is left to UInt16. MIN and MAX mirror its limits.
        super(rawId, BIG_ENDIAN);
    }

    /**
     * Creates a {@link CoreVersionMinorVal} from the specified raw ID.
     *
     * @param value raw ID to use
     */
    public CoreVersionMinorVal(long value) {
        // Rejects longs that do not survive the cast to int. For example, 4294967296L truncates to
        // 0 and fails validation.
        this(IntValue.validateCast(value, Integer.valueOf((int) value)).intValue());
    }

    /**
     * Creates a {@link CoreVersionMinorVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new CoreVersionMinorVal instance
     */
    public static @NonNull CoreVersionMinorVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads two big-endian bytes into an int, so the 0..65535 range stays positive.
        return new CoreVersionMinorVal(
                readByteArray(byteArray, UInt16.SIZE, false, BIG_ENDIAN)
                        .getInt());
    }
}
