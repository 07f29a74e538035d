package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * <p>
 * Array of ElectrodeFlaggingStateVal values, holding at most {@link #MAX_LENGTH} elements.
 *
 */
@SuppressWarnings("unused")
public class ElectrodeFlaggingStateValArray extends ArrayValue<ElectrodeFlaggingStateVal> {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is ElectrodeFlaggingStateValArray, Version is 0.
     */
    public static final String BASE_NAME = "ElectrodeFlaggingStateValArray";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** Maximum number of elements contained by this array */
    public static final int MAX_LENGTH = 24;

    /**
     * Creates a new ElectrodeFlaggingStateValArray
     * @param value the new value
     */
    public ElectrodeFlaggingStateValArray(@Nullable List<ElectrodeFlaggingStateVal> value) {
        super(value);
    }

    /**
     * The length limit is checked on top of the base array rules, so a list of more than
     * MAX_LENGTH elements, 24 here, fails validation even when every element is valid.
     */
    @Override
    public boolean validate(@NonNull List<ElectrodeFlaggingStateVal> value) {
        return super.validate(value) &&
            value.size() <= MAX_LENGTH;
    }

    /**
     * Create a new ElectrodeFlaggingStateValArray from its byte-stream representation
     *
     * @param byteArrayInputStream the stream of bytes used to create the ElectrodeFlaggingStateValArray
     * @return the new ElectrodeFlaggingStateValArray
     */
    @NonNull
    public static ElectrodeFlaggingStateValArray fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Each element is read from the shared stream in turn by the factory below, so elements
        // are decoded in stream order and the stream is left positioned after the last one.
        return new ElectrodeFlaggingStateValArray(readArray(byteArrayInputStream, new Factory<ElectrodeFlaggingStateVal>() {
            @Override
            public ElectrodeFlaggingStateVal newInstance(@NonNull ByteArrayInputStream in) {
                return ElectrodeFlaggingStateVal.fromByteArray(in);
            }
        }));
    }
}
