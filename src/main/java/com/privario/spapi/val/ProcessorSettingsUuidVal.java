/*
 * Wraps a UUID as a value type; fromByteArray builds one from the UUID that the inherited readUuid
 * reads from the stream.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

public class ProcessorSettingsUuidVal  extends UuidValue {

    public static final String BASE_NAME = "ProcessorSettingsUuidVal";
    public static final int VERSION = 0;

    public ProcessorSettingsUuidVal(@NonNull UUID uuid) {
        super(uuid);
    }

    @NonNull
    public static ProcessorSettingsUuidVal fromByteArray(@NonNull ByteArrayInputStream in) {
        return new ProcessorSettingsUuidVal(readUuid(in));
    }
}
