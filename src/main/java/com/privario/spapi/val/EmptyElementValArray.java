package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * SPAPI Valtypes are used to contain commandVal, statusVal, eventVal data.
 * <p>
 * An SPAPI Valtype is defined in the API companion specification and is identified by a Basename and a version.
 * Valtypes constrain the possible values of the data within it, and where applicable defines the permitted sizes of
 * binary data in contains.
 * <p>
 * This class contains the following type definition:
 * <pre>
 * type EmptyElementValArray = EmptyElementVal[];
 * </pre>
 * <p>
 * This class can be created using {@link #fromByteArray(ByteArrayInputStream)}.
 */
@SuppressWarnings("unused")
public class EmptyElementValArray extends ArrayValue<EmptyElementVal> {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EmptyElementValArray, Version is 0.
     */
    public static final String BASE_NAME = "EmptyElementValArray";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /**
     * Creates a new EmptyElementValArray
     * @param value the new value
     */
    public EmptyElementValArray(@Nullable List<EmptyElementVal> value) {
        super(value);
    }

    /**
     * No length limit is added here, so any list the base array accepts is valid, including an
     * empty one.
     */
    @Override
    public boolean validate(@NonNull List<EmptyElementVal> value) {
        return super.validate(value);
    }

    /**
     * Create a new EmptyElementValArray from its byte-stream representation
     *
     * @param byteArrayInputStream the stream of bytes used to create the EmptyElementValArray
     * @return the new EmptyElementValArray
     */
    @NonNull
    public static EmptyElementValArray fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Elements are decoded one after another from the same stream by the factory, in stream
        // order.
        return new EmptyElementValArray(readArray(byteArrayInputStream, new Factory<EmptyElementVal>() {
            @Override
            public EmptyElementVal newInstance(@NonNull ByteArrayInputStream in) {
                return EmptyElementVal.fromByteArray(in);
            }
        }));
    }
}
