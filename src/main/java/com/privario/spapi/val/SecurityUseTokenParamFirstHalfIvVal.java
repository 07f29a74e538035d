package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;

/**
 * {@link SecurityUseTokenParamFirstHalfIvVal} implementation auto-generated from the
 * {@code SecurityUseTokenParamFirstHalfIvVal} definition file within the Security feature.
 * <p>
 * This is a buffer living outside the Privario domain (internal name: SecurityUseTokenParamFirstHalfIvVal)
 * First half of the IV of the Use Token AES Key, this is used in other commands to unlock the pairing.
 */
public class SecurityUseTokenParamFirstHalfIvVal extends BinaryValue {

    public static final String BASE_NAME    = "SecurityUseTokenParamFirstHalfIvVal";
    public static final int    VERSION      = 0; // Base version of the buffer

    /**
     * 64 bits gives 8 bytes.
     */
    public static final int    SIZE         = 64;
    public static final int    BYTES        = Converters.bitsToBytes(SIZE);

    /**
     * Read binary data from the stream and map it into a {@link SecurityUseTokenParamFirstHalfIvVal}.
     *
     * @param stream the stream of data to be read
     * @return a {@link SecurityUseTokenParamFirstHalfIvVal} populated with values of data in the stream
     */
    @NonNull
    public static SecurityUseTokenParamFirstHalfIvVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // Reads exactly SIZE bits, 8 bytes, from the stream.
        return new SecurityUseTokenParamFirstHalfIvVal(readBinary(stream, SIZE));
    }

    public SecurityUseTokenParamFirstHalfIvVal(@NonNull byte[] data) {
        super(data, SIZE);
    }

    /**
     * Validates the data within the buffer against any validation annotations of the class
     *
     * @param data the data to validate
     * @return boolean state of {@code true} if the validation succeeded, {@code false} otherwise
     */
    @Override
    public boolean validate(@NonNull byte[] data) {
            // Data is accepted only when it is exactly 8 bytes long, in addition to the base class
            // checks.
            return super.validate(data) && data.length == BYTES;
    }

}
