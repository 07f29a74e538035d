/*
 * Wraps a recipient identifier as a UUID value and reads it from a byte stream.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Unique identifier for a Recipient/user.
 */
public class RecipientUuidVal extends UuidValue {

    public static final String BASE_NAME = "RecipientUuidVal";

    public static final int VERSION = 0;


    public RecipientUuidVal(@NonNull UUID uuid) {
        super(uuid);
    }

    @NonNull
    public static RecipientUuidVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // readUuid takes the UUID's bytes from the stream, and the result is wrapped as a
        // recipient value.
        return new RecipientUuidVal(readUuid(inputStream));
    }
}
