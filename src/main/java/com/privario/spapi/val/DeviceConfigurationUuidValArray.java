package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * SPAPI Value type "DeviceConfigurationUuidValArray".
 * <ul>
 *   <li>Type: Array</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>An array of DeviceConfigurationUuidVal, limited to a maximum length of 255.</blockquote>
 */
public class DeviceConfigurationUuidValArray extends ArrayValue<DeviceConfigurationUuidVal> {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "DeviceConfigurationUuidValArray";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Maximum number of elements that can be in the array.
     */
    public static final int MAX_LENGTH = 255;

    /**
     * Creates a {@link DeviceConfigurationUuidValArray} using the array provided.
     *
     * @param array items to include in the array.
     */
    public DeviceConfigurationUuidValArray(@Nullable List<DeviceConfigurationUuidVal> array) {
        // Accepts null. How a null list is stored is up to ArrayValue.
        super(array);
    }

    /**
     * Creates a {@link DeviceConfigurationUuidValArray} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new DeviceConfigurationUuidValArray instance
     */
    public static @NonNull DeviceConfigurationUuidValArray fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Each element is decoded through the factory in stream order. Element framing is handled
        // by readArray.
        return new DeviceConfigurationUuidValArray(readArray(byteArray, new Factory<DeviceConfigurationUuidVal>() {
            @Override
            public DeviceConfigurationUuidVal newInstance(@NonNull ByteArrayInputStream byteArray) {
                return DeviceConfigurationUuidVal.fromByteArray(byteArray);
            }
        }));
    }

    /**
     * Checks if the array is logically valid.
     *
     * @param array array to validate
     * @return true if the array is a valid representation of this value type, otherwise false
     */
    @Override
    public boolean validate(@NonNull List<DeviceConfigurationUuidVal> array) {
        // Adds the 255-element limit on top of the base checks. An empty list passes this check,
        // and 256 elements fail it.
        return super.validate(array)
            && array.size() <= MAX_LENGTH;
    }
}
