package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * A Privario Implant object value using the SPAPI CoefficientWithShiftExponentVal format
 * 
 */
public class CoefficientWithShiftExponentVal extends IntValue.Int8 {

    public static final String BASE_NAME = "CoefficientWithShiftExponentVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Constructor
     * 
     * @param value
     *          The value
     */
    public CoefficientWithShiftExponentVal(final byte value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Constructor
     * 
     * @param value
     *          The value
     */
    public CoefficientWithShiftExponentVal(final long value) {
        // The value must fit a signed byte, -128 to 127; validateCast compares the long with its
        // truncated form.
        this(IntValue.validateCast(value, (byte) value).byteValue());
    }

    /**
     * Constructs a {@link CoefficientWithShiftExponentVal} from the input byte array.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          CoefficientWithShiftExponentVal
     * 
     */		
    public static @NonNull CoefficientWithShiftExponentVal fromByteArray(@NonNull final ByteArrayInputStream input) {
        // Reads one byte as signed, so 0xFF gives -1.
        return new CoefficientWithShiftExponentVal(
            IntValue.readByteArray(input, Int8.SIZE, BIG_ENDIAN, true).get()
            );
    }

    /**
     * Minimum value supported.
     */
    @SuppressWarnings("WeakerAccess")
    public static final byte MIN = IntValue.Int8.MIN_VALUE;

    /**
     * Maximum value supported.
     */
    @SuppressWarnings("WeakerAccess")
    public static final byte MAX = IntValue.Int8.MAX_VALUE;
}
