package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

/**
 * Base value type for classes.
 * 
 */
public abstract class ClassValue extends StructValue {

    /**
     * Turns this ClassValue into bytes and stores them in the output stream.
     * 
     * @param output
     *          Output stream to be filled.
     * @return
     *          ByteArrayOutputStream
     */
    @Override
    public abstract @NonNull ByteArrayOutputStream toByteArray(final @NonNull ByteArrayOutputStream output);

}
