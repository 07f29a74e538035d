package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * SPAPI Valtypes are used to contain commandVal, statusVal, eventVal data.
 * <p>
 * An SPAPI Valtype is defined in the API companion specification and is identified by a Basename and a version.
 * Valtypes constrain the possible values of the data within it, and where applicable defines the permitted sizes of
 * binary data in contains.
 * <p>
 * This class contains the following type definition:
 * <pre>
 * type EmptyElementVal = uint8;
 * </pre>
 * <p>
 * This class can be created using {@link #fromByteArray(ByteArrayInputStream)}.
 */
@SuppressWarnings("unused")
public class EmptyElementVal extends IntValue.UInt8 {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EmptyElementVal, Version is 0.
     */
    public static final String BASE_NAME = "EmptyElementVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** If the variable data is stored in big endian format, this will be true, otherwise it will be false. */
    public static final boolean BIG_ENDIAN = true;

    /** Minimum allowed value for an EmptyElementVal. */
    public static final short MIN = IntValue.UInt8.MIN_VALUE;

    /** Maximum allowed value for an EmptyElementVal. */
    public static final short MAX = IntValue.UInt8.MAX_VALUE;

    /**
     * Creates a new EmptyElementVal
     * @param value the new value
     */
    public EmptyElementVal(long value) {
        // The long is narrowed to short before validation, and validateCast receives both values
        // so it can compare the original long with the narrowed short.
        this(validateCast(value, (short) value));
    }

    /**
     * Creates a new EmptyElementVal
     * @param value the new value
     */
    public EmptyElementVal(short value) {
        // Values are written big endian; for a single byte the order cannot change the encoding.
        super(value, BIG_ENDIAN);
    }

    /**
     * Create a new EmptyElementVal from its byte-stream representation
     *
     * @param byteArrayInputStream the stream of bytes used to create the EmptyElementVal
     * @return the new EmptyElementVal
     */
    @NonNull
    public static EmptyElementVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // SIZE comes from UInt8, so exactly one unsigned byte is consumed and widened to a short,
        // giving the range 0 to 255.
        return new EmptyElementVal(
            readByteArray(byteArrayInputStream, SIZE, false, BIG_ENDIAN).getShort()
        );
    }
}
