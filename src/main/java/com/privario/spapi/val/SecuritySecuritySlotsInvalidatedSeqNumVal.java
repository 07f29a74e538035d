package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * <em>{@value #BASE_NAME} scalar.</em>
 * <p>
 * Security Slots Invalidated sequence number.
 *
 */
public class SecuritySecuritySlotsInvalidatedSeqNumVal extends IntValue.UInt8 {
    
    /** Base Name of this Scalar Parameter Object Value. */
    public static final String BASE_NAME = "SecuritySecuritySlotsInvalidatedSeqNumVal";
    
    /** Version of this Scalar Parameter Object API Value. */
    public static final int VERSION = 0;
    
    /** Defines whether or not the field is encoded big endian or little endian. */
    public static final boolean BIG_ENDIAN = true;
    
    /**
     * Lowest value of this Integer Parameter Object Value.
     */
    @SuppressWarnings("WeakerAccess")
    public static final short MIN = UInt8.MIN_VALUE;
    
    /**
     * Highest value of this Integer Parameter Object Value.
     */
    @SuppressWarnings("WeakerAccess")
    public static final short MAX = UInt8.MAX_VALUE;
    
    /**
     * Constructs a new {@code SecuritySecuritySlotsInvalidatedSeqNumVal} using the supplied {@link Short} value.
     *
     * @param value the {@link Short} value to use
     */
    public SecuritySecuritySlotsInvalidatedSeqNumVal(short value) {
        super(value, BIG_ENDIAN);
    }
    
    /**
     * Constructs a new {@code SecuritySecuritySlotsInvalidatedSeqNumVal} using the supplied {@link Long} value.
     * <p>
     * If the supplied {@link Long} value cannot be converted to a {@link Short}, then an exception will be thrown.
     *
     * @param longValue the {@link Long} value to use
     */
    public SecuritySecuritySlotsInvalidatedSeqNumVal(long longValue) {
        // Narrows through int to short; validateCast compares this against the original long so an
        // out-of-range value is caught rather than wrapped.
        this(validateCast(
            longValue,
            Short.valueOf((short) (int) longValue)
        ).shortValue());
    }
    
    /**
     * Creates a new instance of this Scalar Parameter Object API Value using the supplied <i>byteArray<i/>.
     *
     * @param byteArrayInputStream byte array containing the data this Scalar Parameter Object API Value is to be
     *     initialised from
     * @return A new instance of this Scalar Parameter Object API Value
     */
    @NonNull
    public static SecuritySecuritySlotsInvalidatedSeqNumVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // One unsigned byte read; it is returned as a short so values above 127 stay positive.
        return new SecuritySecuritySlotsInvalidatedSeqNumVal(IntValue.readByteArray(byteArrayInputStream, UInt8.SIZE, false, BIG_ENDIAN).getShort());
    }
}
