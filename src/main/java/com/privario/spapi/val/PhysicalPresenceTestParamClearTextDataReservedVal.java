package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * Representation of the Reserved field of the {@link PhysicalPresenceTestParamClearTextDataVal}.
 */
public class PhysicalPresenceTestParamClearTextDataReservedVal extends BinaryValue {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestParamClearTextDataReservedVal";

    /**
     * Reserved spans 64 bits, so bitsToBytes gives 8 bytes.
     */
    public static final int SIZE = 64;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Constructs a {@code PhysicalPresenceTestParamClearTextDataReservedVal} from the given {@code primitiveValue}.
     *
     * @param primitiveValue the value of the reserved field as a byte array
     */
    public PhysicalPresenceTestParamClearTextDataReservedVal(@NonNull byte[] primitiveValue) {
        super(primitiveValue, SIZE);
    }

    /**
     * @hide
     */
    @SuppressWarnings("checkstyle:HiddenField")
    @Override
    public boolean validate(@NonNull byte[] primitiveValue) {
        // Besides the base checks, the array must be exactly BYTES (8) long. Shorter or longer
        // arrays fail validation.
        return super.validate(primitiveValue) && primitiveValue.length == BYTES;
    }

    /**
     * @hide
     */
    @NonNull
    public static PhysicalPresenceTestParamClearTextDataReservedVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Reads SIZE bits, which is 8 bytes, advancing the shared stream past the reserved field.
        return new PhysicalPresenceTestParamClearTextDataReservedVal(readBinary(is, SIZE));
    }
}
