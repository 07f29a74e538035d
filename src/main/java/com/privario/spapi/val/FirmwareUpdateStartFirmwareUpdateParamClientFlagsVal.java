package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Client flags of the start firmware update parameters.
 */
@SuppressWarnings("all")
public class FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal extends SetValue {

    /* SPAPI STATIC MEMBERS */
    public static final String BASE_NAME = "FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal";
    /**
     * One byte of flag bits; BYTES below is 1.
     */
    public static final int SIZE = 8;
    public static final int VERSION = 0;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    public static final boolean BIG_ENDIAN = true;
    /* END SPAPI STATIC MEMBERS */

    /* SPAPI STATIC MEMBERS */
    private static final boolean SIGNED = false;
    /**
     * Bit 0 of the mask; isForceRestart and setForceRestart both test or change it through 1L <<
     * 0.
     */
    private static final int FORCE_RESTART_INDEX = 0;
    /* END SPAPI STATIC MEMBERS */

    public FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal(long value) {
        super(value, true);
    }

    /**
     * Read the flags mask from the stream and create a new instance
     *
     * @param stream the stream to read the bytes from
     * @return new instance constructed from stream
     */
    @Nullable
    public static FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        Checks.checkNotNull(stream);

        // Reads SIZE bits unsigned.
        Long mask = IntValue.fromByteArray(stream, SIZE, SIGNED, BIG_ENDIAN).get();

        return new FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal(mask);
    }

    /**
     * Whether the force restart bit is set.
     *
     * @return the current value
     */
    public boolean isForceRestart() {
        return (get().longValue() & (1L << FORCE_RESTART_INDEX)) != 0;
    }

    /**
     * Always reports true, whatever the flags hold.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Sets or clears the force restart bit.
     *
     * @param value the new value
     * @see #isForceRestart()
     */
    public void setForceRestart(boolean value) {
        // invoke the super to modify the underlying bits
        set(value ? get().longValue() | (1L << FORCE_RESTART_INDEX) : get().longValue() & ~(1L << FORCE_RESTART_INDEX));
    }

    /**
     * Writes the mask as an unsigned SIZE-bit value, the same layout fromByteArray reads, so a
     * write followed by a read returns the same mask.
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(stream);
        return stream;
    }
}
