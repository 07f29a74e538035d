package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI Value type "DataDataPollingPeriodVal".
 * <ul>
 *   <li>Type: UInt16</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>Polling period for the data values</blockquote>
 */
public class DataDataPollingPeriodVal extends IntValue.UInt16 {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "DataDataPollingPeriodVal";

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
     * Creates a {@link DataDataPollingPeriodVal} from the specified raw ID.
     *
     * @param rawId value id to use
     */
    public DataDataPollingPeriodVal(int rawId) {
        // Range enforcement is left to UInt16. MIN and MAX mirror its limits.
        super(rawId, BIG_ENDIAN);
    }

    /**
     * Creates a {@link DataDataPollingPeriodVal} from the specified raw ID.
     *
     * @param value raw ID to use
     */
    public DataDataPollingPeriodVal(long value) {
        // Rejects longs that change value when cast to int, instead of wrapping them.
        this(IntValue.validateCast(value, Integer.valueOf((int) value)).intValue());
    }

    /**
     * Creates a {@link DataDataPollingPeriodVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new DataDataPollingPeriodVal instance
     */
    public static @NonNull DataDataPollingPeriodVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads two big-endian bytes, giving a value from 0 to 65535 as a non-negative int.
        return new DataDataPollingPeriodVal(
                readByteArray(byteArray, UInt16.SIZE, false, BIG_ENDIAN)
                        .getInt());
    }
}
