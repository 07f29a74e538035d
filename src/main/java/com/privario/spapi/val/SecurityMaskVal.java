package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Value proxy for a {@link SetValue}.
 */
public class SecurityMaskVal extends SetValue {

    /**
     * Endianness of this element.
     */
    public static final boolean BIG_ENDIAN = false;

    /**
     * Number of bits in the wrapped integer data type for this set.
     */
    public static final int SIZE = 32;

    /**
     * Boolean representing if the value is signed.
     */
    private static final boolean SIGNED = false;

    /**
     * The Base Name of this element.
     */
    public static final String BASE_NAME = "SecurityMaskVal";

    /**
     * The version of this element.
     */
    public static final int VERSION = 0;

    /**
     * Index of the basic bit field.
     */
    private static final int BASIC_INDEX = 0;

    /**
     * Index of the measurement bit field.
     */
    private static final int MEASUREMENT_INDEX = 1;

    /**
     * Index of the firmware update bit field.
     */
    private static final int FIRMWARE_UPDATE_INDEX = 2;

    /**
     * Index of the stimcon bit field.
     */
    private static final int STIMCON_INDEX = 3;

    /**
     * Index of the wireless fitting bit field.
     */
    private static final int WIRELESS_FITTING_INDEX = 4;

    /**
     * Index of the clinical setting bit field.
     */
    private static final int CLINICAL_SETTING_INDEX = 5;

    /**
     * The number of bytes in this Spapi Object
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * The long holds the 32-bit mask. Bits 0 to 5 are the named flags, and the other bits are kept
     * as they are.
     */
    public SecurityMaskVal(long value) {
        super(value, BIG_ENDIAN);
    }

    @Nullable
    public static SecurityMaskVal fromByteArray(@NonNull ByteArrayInputStream in) {
        Checks.checkNotNull(in);
        // Reads 32 unsigned little-endian bits.
        return new SecurityMaskVal(IntValue.fromByteArray(in, SIZE, SIGNED, BIG_ENDIAN).get());
    }

    public boolean isBasic() {
        // Tests a single bit. For example, a mask of 0x21 has basic (bit 0) and clinical setting
        // (bit 5) set.
        return (get().longValue() & (1L << BASIC_INDEX)) != 0L;
    }

    public boolean isMeasurement() {
        return (get().longValue() & (1L << MEASUREMENT_INDEX)) != 0L;
    }

    public boolean isFirmwareUpdate() {
        return (get().longValue() & (1L << FIRMWARE_UPDATE_INDEX)) != 0L;
    }

    public boolean isStimcon() {
        return (get().longValue() & (1L << STIMCON_INDEX)) != 0L;
    }

    public boolean isWirelessFitting() {
        return (get().longValue() & (1L << WIRELESS_FITTING_INDEX)) != 0L;
    }

    public boolean isClinicalSetting() {
        return (get().longValue() & (1L << CLINICAL_SETTING_INDEX)) != 0L;
    }

    /**
     * Always false, so the setters are never blocked.
     */
    public boolean isFrozen() {
        return false;
    }

    /**
     * Sets or clears only this bit and leaves every other bit unchanged. For example, 0x20 with
     * value true becomes 0x21.
     */
    public void setBasic(boolean value) {
        set(value ? get().longValue() | (1L << BASIC_INDEX) : get().longValue() & ~(1L << BASIC_INDEX));
    }

    public void setMeasurement(boolean value) {
        set(value ? get().longValue() | (1L << MEASUREMENT_INDEX) : get().longValue() & ~(1L << MEASUREMENT_INDEX));
    }

    public void setFirmwareUpdate(boolean value) {
        set(value ? get().longValue() | (1L << FIRMWARE_UPDATE_INDEX) : get().longValue() & ~(1L << FIRMWARE_UPDATE_INDEX));
    }

    public void setStimcon(boolean value) {
        set(value ? get().longValue() | (1L << STIMCON_INDEX) : get().longValue() & ~(1L << STIMCON_INDEX));
    }

    public void setWirelessFitting(boolean value) {
        set(value ? get().longValue() | (1L << WIRELESS_FITTING_INDEX) : get().longValue() & ~(1L << WIRELESS_FITTING_INDEX));
    }

    public void setClinicalSetting(boolean value) {
        set(value ? get().longValue() | (1L << CLINICAL_SETTING_INDEX) : get().longValue() & ~(1L << CLINICAL_SETTING_INDEX));
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);
        // Writes exactly SIZE bits, unsigned and little-endian, mirroring fromByteArray so that a
        // round trip keeps every bit.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(out);
        return out;
    }
}
