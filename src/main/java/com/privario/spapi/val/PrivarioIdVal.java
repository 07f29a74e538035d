package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * A Privario Implant object value using the SPAPI PrivarioIdVal format
 * 
 */
public class PrivarioIdVal extends UuidValue {

    public static final String BASE_NAME = "PrivarioIdVal";
    public static final int VERSION = 0;
	
    /**
     * Constructor
     * 
     * @param value
     *          The value
     */
    public PrivarioIdVal(@NonNull final UUID value) {
        super(value);
    }
	
    /**
     * Constructs a PrivarioIdVal from the input byte array.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          PrivarioIdVal
     */
    public static @NonNull PrivarioIdVal fromByteArray(@NonNull final ByteArrayInputStream input) {
        // Reads a UUID with the UuidValue helper and adds no checks of its own.
        return new PrivarioIdVal(readUuid(input));
    }
}
