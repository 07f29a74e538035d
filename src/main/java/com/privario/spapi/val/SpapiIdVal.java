package com.privario.spapi.val;

import java.nio.ByteBuffer;
import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI id data type.
 *
 * <pre>
 * {@code
 *
 * + Version: 0
 *
 * + ASN.1 Definition: SpapiIdVal ::= UInt16 (MIN_VALUE..MAX_VALUE)
 *
 * + Bits: (2 * 8)
 *
 * + Byte Order: Big Endian
 *
 * + Constant
 *
 * Name   Value   Description
 * MIN    0       The lowest allowable value of an SpapiIdVal
 * MAX    65535   The highest allowable value of an SpapiIdVal
 * }
 * </pre>
 */
public class SpapiIdVal extends IntValue.UInt16 {

    public static final String BASE_NAME = "SpapiIdVal";

    public static final int VERSION = 0;

    public static final boolean BIG_ENDIAN = true;

    public static final int MIN = UInt16.MIN_VALUE;

    public static final int MAX = UInt16.MAX_VALUE;

    /**
     * Constructor.
     *
     * @param value The value to use.
     */
    public SpapiIdVal(int value) {
        super(value, true);
    }

    /**
     * Constructor.
     *
     * @param value The value to use.
     */
    public SpapiIdVal(long value) {
        // validateCast checks the long fits before it is narrowed to int, so values outside 0 to
        // 65535 are not silently truncated.
        this(validateCast(value, (int) value).intValue());
    }

    /**
     * Construct a {@code SpapiIdVal} from a {@link ByteArrayInputStream}.
     *
     * @param input the {@link ByteArrayInputStream} to read the value from.
     */
    public static @NonNull SpapiIdVal fromByteArray(@NonNull ByteArrayInputStream input) {
        // Reads two bytes, unsigned, most significant first; held as int so values above 32767
        // stay positive.
        ByteBuffer intValue = readByteArray(input, SIZE, false, BIG_ENDIAN);

        return new SpapiIdVal(intValue.getInt());
    }

}
