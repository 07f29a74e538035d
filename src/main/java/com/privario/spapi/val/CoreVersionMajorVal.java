package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI Value type "CoreVersionMajorVal".
 * <ul>
 *   <li>Type: UInt8</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>Core Firmware Version Major value</blockquote>
 */
public class CoreVersionMajorVal extends IntValue.UInt8 {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "CoreVersionMajorVal";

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

    /** Minimum allowable value for this UInt8 */
    public static final short MIN = UInt8.MIN_VALUE;

    /** Maximum allowable value for this UInt8 */
    public static final short MAX = UInt8.MAX_VALUE;

    /**
     * Creates a {@link CoreVersionMajorVal} from the specified raw ID.
     *
     * @param value raw ID to use
     */
    public CoreVersionMajorVal(long value) {
        // validateCast compares the long with its short-truncated form. A value that changes under
        // the cast is rejected there, not silently wrapped.
        this(IntValue.validateCast(value, Short.valueOf((short) value)).shortValue());
    }

    /**
     * Creates a {@link CoreVersionMajorVal} from the specified raw ID.
     *
     * @param rawId value id to use
     */
    public CoreVersionMajorVal(short rawId) {
        // The UInt8 range check, if any, is done by the superclass. MIN and MAX only mirror the
        // UInt8 limits.
        super(rawId, BIG_ENDIAN);
    }

    /**
     * Creates a {@link CoreVersionMajorVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new CoreVersionMajorVal instance
     */
    public static @NonNull CoreVersionMajorVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Reads a single unsigned byte. The unsigned flag is false, and the result is widened so
        // 0..255 fits in a short.
        return new CoreVersionMajorVal(
                readByteArray(byteArray, UInt8.SIZE, false, BIG_ENDIAN)
                        .getShort());
    }
}
