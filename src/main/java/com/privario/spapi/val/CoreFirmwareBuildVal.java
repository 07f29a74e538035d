package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * SPAPI Value type "CoreFirmwareBuildVal".
 * <ul>
 *   <li>Type: Identifier</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>Core Firmware Build UUID</blockquote>
 */
public class CoreFirmwareBuildVal extends UuidValue {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "CoreFirmwareBuildVal";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Creates a {@link CoreFirmwareBuildVal} from the given UUID.
     *
     * @param uuid uuid to use
     */
    public CoreFirmwareBuildVal(@NonNull UUID uuid) {
        // Stores the UUID through UuidValue. Byte layout and null handling live there.
        super(uuid);
    }

    /**
     * Creates a {@link CoreFirmwareBuildVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new CoreFirmwareBuildVal instance
     */
    public static @NonNull CoreFirmwareBuildVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Takes the whole identifier from readUuid, which consumes its bytes from the stream.
        return new CoreFirmwareBuildVal(readUuid(byteArray));
    }
}
