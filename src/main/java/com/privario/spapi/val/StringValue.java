package com.privario.spapi.val;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * SPAPI StringValue.
 */
public class StringValue extends SpapiValue<String> {

    private static final String TAG = "StringValue";

    private static final String ENCODING = "UTF-8";

    /**
     * Construct a new StringValue
     * @param pStr string value
     */
    public StringValue(@NonNull final String pStr) {
        super(true);
        set(pStr);
    }

    /**
     * Construct a new StringValue from a ByteArrayInputStream
     * @param pIn stream containing the string
     * @return new string value
     */
    @NonNull
    public static StringValue fromByteArray(@NonNull final ByteArrayInputStream pIn) {
        return new StringValue(readString(pIn));
    }

    /**
     * Read a string from a ByteArrayInputStream
     * This string is encoded as a 16-bit length followed immediately by a UTF-8 byte array of that length.
     * @param pIn stream containing the string
     * @return the string
     */
    @NonNull
    protected static String readString(@NonNull final ByteArrayInputStream pIn) {
        Checks.checkNotNull(pIn);
        // The two-byte big-endian prefix gives the length in bytes, not in characters, so it can
        // be anything from 0 to 65535.
        final int strSize = IntValue.UInt16.fromByteArray(pIn, true).get();
        final int avail = pIn.available();
        // Checking the length first stops a short read from quietly giving a string padded with
        // zero bytes.
        Checks.assertThat(avail >= strSize, "Not enough bytes in input stream: %d", avail);

        final byte[] utfStr = new byte[strSize];

        final int bytesRead = pIn.read(utfStr, 0, strSize);
        // A length of zero reads nothing and gives an empty string.
        if (bytesRead == -1) {
            throw new IllegalStateException("Unexpected end of byte array");
        }

        try {
            return new String(utfStr, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(ENCODING + " not supported!", e);
        }
    }

    @NonNull
    @Override
    public String get() {
        return super.get();
    }

    /**
     * Set the value of the string
     *
     * @param pVal string value
     */
    @Override
    public void set(@NonNull final String pVal) {
        super.set(pVal);
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream pOutputStream) {

        Checks.checkNotNull(pOutputStream);

        try {
            // A string longer than 65535 UTF-8 bytes cannot be described by the 16-bit prefix.
            final byte[] utfStr = get().getBytes(ENCODING);
            new IntValue.UInt16(utfStr.length, true).toByteArray(pOutputStream);

            pOutputStream.write(utfStr);
        } catch (UnsupportedEncodingException e) {
            // If this happens, nothing is written and the stream comes back unchanged.
            SLog.w(ENCODING + " not supported!", e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Output stream failed", e);
        }
        return pOutputStream;
    }

}
