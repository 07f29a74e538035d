package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Value type "DeviceConfigurationUuidVal".
 * <ul>
 *   <li>Type: Identifier</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>The identifier for a Device Configuration.</blockquote>
 */
public class DeviceConfigurationUuidVal extends UuidValue {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "DeviceConfigurationUuidVal";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Creates a {@link DeviceConfigurationUuidVal} from the given UUID.
     *
     * @param uuid uuid to use
     */
    public DeviceConfigurationUuidVal(@NonNull UUID uuid) {
        // Holds the identifier through UuidValue, which owns the encoding.
        super(uuid);
    }

    /**
     * Creates a {@link DeviceConfigurationUuidVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new DeviceConfigurationUuidVal instance
     */
    public static @NonNull DeviceConfigurationUuidVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // readUuid consumes this identifier's bytes from the stream, leaving the position at the
        // next value.
        return new DeviceConfigurationUuidVal(readUuid(byteArray));
    }
}
