package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * A Privario Implant object value using the SPAPI CoefficientWithShiftCoefficientVal format
 * 
 */
public class CoefficientWithShiftCoefficientVal extends IntValue.Int16 {

    public static final String BASE_NAME = "CoefficientWithShiftCoefficientVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Constructor
     * 
     * @param value
     *          The value
     */
    public CoefficientWithShiftCoefficientVal(final short value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Constructor
     * 
     * @param value
     *          The value
     */
    public CoefficientWithShiftCoefficientVal(final long value) {
        // validateCast compares the long with its cast to short, so a value outside MIN to MAX,
        // such as 40000, is not silently wrapped.
        this(IntValue.validateCast(value, (short) value).shortValue());
    }

    /**
     * Constructs a {@link CoefficientWithShiftCoefficientVal} from the input byte array.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          CoefficientWithShiftCoefficientVal
     * 
     */		
    public static @NonNull CoefficientWithShiftCoefficientVal fromByteArray(@NonNull final ByteArrayInputStream input) {
        // Reads two bytes big-endian as a signed short, so 0xFFFF gives -1.
        return new CoefficientWithShiftCoefficientVal(
            IntValue.readByteArray(input, Int16.SIZE, BIG_ENDIAN, true).getShort()
            );
    }

    /**
     * Minimum value supported.
     */
    @SuppressWarnings("WeakerAccess")
    public static final short MIN = IntValue.Int16.MIN_VALUE;

    /**
     * Maximum value supported.
     */
    @SuppressWarnings("WeakerAccess")
    public static final short MAX = IntValue.Int16.MAX_VALUE;
}
