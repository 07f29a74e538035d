package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * <em>{@value #BASE_NAME} scalar.</em>
 * <p>
 * [Internal] Value of a Progress.
 *
 */
public class SecurityProgressValueVal extends IntValue.UInt16 {
    
    /** Base Name of this Scalar Parameter Object Value. */
    public static final String BASE_NAME = "SecurityProgressValueVal";
    
    /** Version of this Scalar Parameter Object API Value. */
    public static final int VERSION = 0;
    
    /** Defines whether or not the field is encoded big endian or little endian. */
    public static final boolean BIG_ENDIAN = false;
    
    /**
     * Lowest value of this Integer Parameter Object Value.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int MIN = UInt16.MIN_VALUE;
    
    /**
     * Highest value of this Integer Parameter Object Value.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int MAX = UInt16.MAX_VALUE;
    
    /**
     * Constructs a new {@code SecurityProgressValueVal} using the supplied {@link Integer} value.
     *
     * @param value the {@link Integer} value to use
     */
    public SecurityProgressValueVal(int value) {
        super(value, BIG_ENDIAN);
    }
    
    /**
     * Constructs a new {@code SecurityProgressValueVal} using the supplied {@link Long} value.
     * <p>
     * If the supplied {@link Long} value cannot be converted to an {@link Integer}, then an exception will be thrown.
     *
     * @param longValue the {@link Long} value to use
     */
    public SecurityProgressValueVal(long longValue) {
        // The long is paired with its int truncation for validateCast, which is expected to reject
        // values that do not survive the cast.
        this(validateCast(
            longValue,
            Integer.valueOf((int) longValue)
        ).intValue());
    }
    
    /**
     * Creates a new instance of this Scalar Parameter Object API Value using the supplied <i>byteArray<i/>.
     *
     * @param byteArrayInputStream byte array containing the data this Scalar Parameter Object API Value is to be
     *     initialised from
     * @return A new instance of this Scalar Parameter Object API Value
     */
    @NonNull
    public static SecurityProgressValueVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Little-endian unsigned 16-bit read, since BIG_ENDIAN is false for this type.
        return new SecurityProgressValueVal(IntValue.readByteArray(byteArrayInputStream, UInt16.SIZE, false, BIG_ENDIAN).getInt());
    }
}
