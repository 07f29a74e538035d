package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p>
 * type EncryptedSpapiTokenClearTextDataFlagsVal = set &lt;
 * IncrementWatermark,
 * PinRequired,
 * ResetTimestampWatermark
 * /&gt;;
 *
 */
@SuppressWarnings("unused")
public class EncryptedSpapiTokenClearTextDataFlagsVal extends SetValue {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EncryptedSpapiTokenClearTextDataFlagsVal, Version is 0.
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenClearTextDataFlagsVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** If the variable data is stored in big endian format, this will be true, otherwise it will be false. */
    public static final boolean BIG_ENDIAN = false;

    /** Set Value bit mask index of IncrementWatermark. */
    private static final int INCREMENT_WATERMARK_INDEX = 0;

    /** Set Value bit mask index of PinRequired. */
    private static final int PIN_REQUIRED_INDEX = 1;

    /** Set Value bit mask index of ResetTimestampWatermark. */
    private static final int RESET_TIMESTAMP_WATERMARK_INDEX = 2;

    /** Is this set value signed. */
    private static final boolean SIGNED = false;

    /** The size of an EncryptedSpapiTokenClearTextDataFlagsVal SPAPI value. */
    public static final int SIZE = 8;

    /** The size in bytes of an EncryptedSpapiTokenClearTextDataFlagsVal SPAPI value. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Creates a new EncryptedSpapiTokenClearTextDataFlagsVal.
     * @param value The initial mask of flags.
     */
    public EncryptedSpapiTokenClearTextDataFlagsVal(long value) {
        // The long is taken as the whole flag mask; bit 0 is IncrementWatermark, bit 1 PinRequired
        // and bit 2 ResetTimestampWatermark.
        super(value, BIG_ENDIAN);
    }

    /**
     * This always reports true for every instance, whatever the flag bits hold.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Determines if the increment watermark flag bit is set.
     *
     * @return true if the increment watermark bit is set; otherwise false.
     */
    public boolean isIncrementWatermark() {
        // Each flag test masks a single bit of the stored value; for example a mask of 0b101
        // reports IncrementWatermark and ResetTimestampWatermark set and PinRequired clear.
        return (get() & (0x1l << INCREMENT_WATERMARK_INDEX)) != 0;
    }

    /**
     * Determines if the PIN required flag bit is set.
     *
     * @return true if the PIN required bit is set; otherwise false.
     */
    public boolean isPinRequired() {
        return (get() & (0x1l << PIN_REQUIRED_INDEX)) != 0;
    }

    /**
     * Determines if the reset timestamp watermark flag bit is set.
     *
     * @return true if reset timestamp watermark bit is set; otherwise false.
     */
    public boolean isResetTimestampWatermark() {
        return (get() & (0x1l << RESET_TIMESTAMP_WATERMARK_INDEX)) != 0;
    }

    /**
     * Sets or clears the increment watermark flag bit.
     *
     * @param value     true to set the flag bit; otherwise false
     */
    public void setIncrementWatermark(boolean value) {
        // The setter reads the current mask and changes only this bit, so other flags survive; for
        // example clearing bit 0 of 0b011 gives 0b010.
        long mask = 0x1l << INCREMENT_WATERMARK_INDEX;
        set(value ? get() | mask : get() & ~mask);
    }

    /**
     * Sets or clears the Pin Required flag bit.
     *
     * @param value     true to set the flag bit; otherwise false
     */
    public void setPinRequired(boolean value) {
        long mask = 0x1l << PIN_REQUIRED_INDEX;
        set(value ? get() | mask : get() & ~mask);
    }

    /**
     * Sets or clears the reset timestamp watermark flag bit.
     *
     * @param value     true to set the flag bit; otherwise false
     */
    public void setResetTimestampWatermark(boolean value) {
        long mask = 0x1l << RESET_TIMESTAMP_WATERMARK_INDEX;
        set(value ? get() | mask : get() & ~mask);
    }

    /**
     * Create a new EncryptedSpapiTokenClearTextDataFlagsVal from its byte-stream representation
     *
     * @param byteArrayInputStream the stream of bytes used to create the EncryptedSpapiTokenClearTextDataFlagsVal
     * @return the new EncryptedSpapiTokenClearTextDataFlagsVal
     */
    @Nullable
    public static EncryptedSpapiTokenClearTextDataFlagsVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // This method is annotated Nullable, yet the shown code always returns a new instance or
        // throws.
        Checks.checkNotNull(byteArrayInputStream);

        // Exactly SIZE bits, 8 here or one byte, are read unsigned, so the mask read back lies in
        // 0 to 255.
        IntValue<Long> value = IntValue.fromByteArray(byteArrayInputStream, SIZE, SIGNED, BIG_ENDIAN);
        Long number = value.get();

        return new EncryptedSpapiTokenClearTextDataFlagsVal(number);
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);

        // The mask is written with the same SIZE, signedness and byte order used when reading, so
        // writing a decoded value and reading it back gives the same mask.
        IntValue<Long> intValue = new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN);
        intValue.toByteArray(byteArrayOutputStream);

        return byteArrayOutputStream;
    }
}
