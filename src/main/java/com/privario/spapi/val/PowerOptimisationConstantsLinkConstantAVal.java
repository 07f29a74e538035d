package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * <p><b>Link Constant A</b>. A constant associated with power optimisation.
 * </p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class PowerOptimisationConstantsLinkConstantAVal extends IntValue.UInt16 {

    public static final String BASE_NAME = "PowerOptimisationConstantsLinkConstantAVal";
    public static final int VERSION = 0;

    /**
     * Bytes are read and written most significant first.
     */
    public static final boolean BIG_ENDIAN = true;

    public static final int MIN = IntValue.UInt16.MIN_VALUE;
    /**
     * The unsigned 16-bit type allows up to 65535, but validate caps this field at 32767, the
     * largest value whose top bit is clear.
     */
    public static final int MAX = 32767;

    /**
     * Constructor.
     *
     * @param value the integer value
     */
    public PowerOptimisationConstantsLinkConstantAVal(int value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Constructor.
     *
     * @param value the long value
     */
    public PowerOptimisationConstantsLinkConstantAVal(long value) {
        // The long is narrowed to int, and validateCast is given both the original and the cast
        // value so it can check the narrowing.
        this(validateCast(value, (int) value));
    }

    /**
     * Creates and initialises {@link PowerOptimisationConstantsLinkConstantAVal} from the
     * specified byte stream.
     *
     * @param byteStream the byte stream to read from
     *
     * @return the newly created and initialised {@link PowerOptimisationConstantsLinkConstantAVal}
     */
    @NonNull
    public static PowerOptimisationConstantsLinkConstantAVal
    fromByteArray(@NonNull ByteArrayInputStream byteStream) {
        // Reads SIZE from the UInt16 base. The boolean flags are passed to readByteArray as they
        // stand.
        return new PowerOptimisationConstantsLinkConstantAVal(
            readByteArray(byteStream, SIZE, false, true).getInt());
    }

    @Override
    public boolean validate(@NonNull Integer value) {
        // The extra bound applies only after the base range check passes.
        return super.validate(value) && value <= MAX;
    }
}
