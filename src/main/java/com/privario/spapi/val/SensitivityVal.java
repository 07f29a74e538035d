package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI data type for identifying a sensitivity.
 *
 *  <pre>
 * {@code
 *
 * + Version: 0
 *
 * + ASN.1 Definition: SensitivityVal ::= UInt8 (MIN..MAX)
 *
 * + Bits: 8
 *
 * + Byte Order: Big Endian
 *
 * + Constant
 *
 * Name     Value   Description
 * MIN      0       The lowest sensitivity value.
 * MAX      20      The highest sensitivity value.
 * }
 * </pre>
 */
public class SensitivityVal extends IntValue.UInt8 {

    public static final String BASE_NAME = "SensitivityVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final short MIN = 0;

    public static final short MAX = 20;

    /**
     * Constructor.
     *
     * @param value The value to use.
     */
    public SensitivityVal(long value) {
        // validateCast checks that the long survives narrowing to short before the range check.
        this(UInt8.validateCast(value, (short) value).shortValue());
    }

    public SensitivityVal(short value) {
        super(value, true);
    }

    /**
     * Construct a {@code SensitivityVal} from a {@link ByteArrayInputStream}.
     *
     * @param input the {@link ByteArrayInputStream} to read the value from.
     */
    public static @NonNull SensitivityVal fromByteArray(@NonNull ByteArrayInputStream input) {
        // Reads one unsigned byte; a byte above 20 still decodes and is then checked by validate.
        ByteBuffer value = readByteArray(input, SIZE, false, BIG_ENDIAN);

        return new SensitivityVal(value.getShort());
    }

    /**
     * Adds the 0 to 20 bound on top of the base unsigned-byte check.
     */
    @Override
    public boolean validate(@NonNull Short value) {
        return super.validate(value) && value >= MIN && value <= MAX;
    }

}
