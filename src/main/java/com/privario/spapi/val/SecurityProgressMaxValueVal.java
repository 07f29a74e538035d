package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * <em>{@value #BASE_NAME} scalar.</em>
 * <p>
 * [Internal] Value of a Progress Max.
 *
 */
public class SecurityProgressMaxValueVal extends IntValue.UInt16 {
    
    /** Base Name of this Scalar Parameter Object Value. */
    public static final String BASE_NAME = "SecurityProgressMaxValueVal";
    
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
     * Constructs a new {@code SecurityProgressMaxValueVal} using the supplied {@link Integer} value.
     *
     * @param value the {@link Integer} value to use
     */
    public SecurityProgressMaxValueVal(int value) {
        super(value, BIG_ENDIAN);
    }
    
    /**
     * Constructs a new {@code SecurityProgressMaxValueVal} using the supplied {@link Long} value.
     * <p>
     * If the supplied {@link Long} value cannot be converted to an {@link Integer}, then an exception will be thrown.
     *
     * @param longValue the {@link Long} value to use
     */
    public SecurityProgressMaxValueVal(long longValue) {
        // validateCast gets the long and its int truncation; a long outside int range is expected
        // to be rejected there rather than silently wrapped.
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
    public static SecurityProgressMaxValueVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Reads UInt16.SIZE unsigned bits little-endian, since BIG_ENDIAN is false here.
        return new SecurityProgressMaxValueVal(IntValue.readByteArray(byteArrayInputStream, UInt16.SIZE, false, BIG_ENDIAN).getInt());
    }
}
