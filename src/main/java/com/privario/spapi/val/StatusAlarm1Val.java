/*
 * Wraps an unsigned 32-bit alarm word in which bits 0 through 11 each carry one named alarm, with
 * a getter and a setter for each alarm. A value is built from a long or decoded by fromByteArray,
 * which reads SIZE bits big-endian. Getters test one masked bit of the current value. Setters
 * rebuild the whole word with one bit changed and store it through set. toByteArray writes the
 * word back with the same width, signedness and byte order used for reading.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The <code>StatusAlarm1Val</code> type.
 * <p>
 * According to SP-API documentation:
 * UInt32
 */
public class StatusAlarm1Val extends SetValue {

    public static final String BASE_NAME = "StatusAlarmVal";
    public static final int VERSION = 1;
    public static final boolean BIG_ENDIAN = true;

    /**
     * With 32 bits, bits 12 through 31 have no accessor here, and the setters leave them
     * unchanged.
     */
    public static final int SIZE = 32;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /**
     * Passed as the signedness flag in both fromByteArray and toByteArray, so the two directions
     * agree.
     */
    private static final boolean SIGNED = false;

    // Bit positions of the individual alarms
    private static final int IMPLANT_ID_FAILED_INDEX      = 0x0;
    /**
     * Index 0x1 gives mask 0x2, and the highest index, 0xB, gives mask 0x800.
     */
    private static final int COIL_UNCOUPLED_INDEX         = 0x1;
    private static final int BATTERY_FLAT_INDEX           = 0x2;
    private static final int BATTERY_LOW_INDEX            = 0x3;
    private static final int INCORRECT_COIL_TYPE_INDEX    = 0x4;
    private static final int COIL_CABLE_FAULT_INDEX       = 0x5;
    private static final int NO_SOUND_FAULT_INDEX         = 0x6;
    private static final int SP_FOR_SERVICE_INDEX         = 0x7;
    private static final int COIL_TYPE_UNSUPPORTED_INDEX  = 0x8;
    private static final int INCORRECT_ACO_INDEX          = 0x9;
    private static final int ACO_DISCONNECTED_INDEX       = 0xA;
    private static final int SP_CORRUPT_MAPS_INDEX        = 0xB;

    /**
     * Create a <code>StatusAlarm1Val</code> from the supplied long.
     * @param value long
     */
    public StatusAlarm1Val(long value) {
        // The long goes to SetValue as it is; this class applies no 32-bit range check of its own.
        super(value, BIG_ENDIAN);
    }

    /**
     * Create a <code>StatusAlarm1Val</code> from the supplied byte buffer.
     *
     * @param stream to parse.
     * @return the <code>StatusAlarm1Val</code>
     */
    @Nullable
    public static StatusAlarm1Val fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        // An unsigned 32-bit value can exceed Integer.MAX_VALUE, so it is held as a long.
        long value = IntValue.fromByteArray(stream, SIZE, SIGNED, BIG_ENDIAN).get();

        // Read big-endian, the bytes 0x00 0x00 0x08 0x0C give 0x80C, which sets bits 2, 3 and 11,
        // so isBatteryFlat, isBatteryLow and isSpCorruptMaps return true.
        return new StatusAlarm1Val(value);
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Masks with 1L so the test is done in long arithmetic, matching the long that holds the
     * unsigned word.
     */
    public boolean isImplantIdFailed() {
        return (get().longValue() & (1L << IMPLANT_ID_FAILED_INDEX)) != 0L;
    }

    public boolean isCoilUncoupled() {
        return (get().longValue() & (1L << COIL_UNCOUPLED_INDEX)) != 0L;
    }

    public boolean isBatteryFlat() {
        return (get().longValue() & (1L << BATTERY_FLAT_INDEX)) != 0L;
    }

    public boolean isBatteryLow() {
        return (get().longValue() & (1L << BATTERY_LOW_INDEX)) != 0L;
    }

    public boolean isIncorrectCoilType() {
        return (get().longValue() & (1L << INCORRECT_COIL_TYPE_INDEX)) != 0L;
    }

    public boolean isCoilCableFault() {
        return (get().longValue() & (1L << COIL_CABLE_FAULT_INDEX)) != 0L;
    }

    public boolean isNoSoundFault() {
        return (get().longValue() & (1L << NO_SOUND_FAULT_INDEX)) != 0L;
    }

    public boolean isSpForService() {
        return (get().longValue() & (1L << SP_FOR_SERVICE_INDEX)) != 0L;
    }

    public boolean isCoilTypeUnsupported() {
        return (get().longValue() & (1L << COIL_TYPE_UNSUPPORTED_INDEX)) != 0L;
    }

    public boolean isIncorrectAco() {
        return (get().longValue() & (1L << INCORRECT_ACO_INDEX)) != 0L;
    }

    public boolean isAcoDisconnected() {
        return (get().longValue() & (1L << ACO_DISCONNECTED_INDEX)) != 0L;
    }

    /**
     * With value 0x80C, 0x80C & 0x800 is 0x800, which is nonzero, so this returns true.
     */
    public boolean isSpCorruptMaps() {
        return (get().longValue() & (1L << SP_CORRUPT_MAPS_INDEX)) != 0L;
    }

    /**
     * Setting ORs the mask in and clearing ANDs the word with the mask's complement. The full word
     * then goes through set, so one call changes one bit and leaves every other bit as it was.
     */
    public void setImplantIdFailed(boolean value) {
        set(value ? get().longValue() | (1L << IMPLANT_ID_FAILED_INDEX)
                : get().longValue() & ~(1L << IMPLANT_ID_FAILED_INDEX));
    }

    public void setCoilUncoupled(boolean value) {
        set(value ? get().longValue() | (1L << COIL_UNCOUPLED_INDEX)
                : get().longValue() & ~(1L << COIL_UNCOUPLED_INDEX));
    }

    public void setBatteryFlat(boolean value) {
        set(value ? get().longValue() | (1L << BATTERY_FLAT_INDEX)
                : get().longValue() & ~(1L << BATTERY_FLAT_INDEX));
    }

    /**
     * Starting from 0x80C, setBatteryLow(false) gives 0x804 and setBatteryLow(true) restores
     * 0x80C. Repeating either call leaves the word unchanged.
     */
    public void setBatteryLow(boolean value) {
        set(value ? get().longValue() | (1L << BATTERY_LOW_INDEX)
                : get().longValue() & ~(1L << BATTERY_LOW_INDEX));
    }

    public void setIncorrectCoilType(boolean value) {
        set(value ? get().longValue() | (1L << INCORRECT_COIL_TYPE_INDEX)
                : get().longValue() & ~(1L << INCORRECT_COIL_TYPE_INDEX));
    }

    public void setCoilCableFault(boolean value) {
        set(value ? get().longValue() | (1L << COIL_CABLE_FAULT_INDEX)
                : get().longValue() & ~(1L << COIL_CABLE_FAULT_INDEX));
    }

    public void setNoSoundFault(boolean value) {
        set(value ? get().longValue() | (1L << NO_SOUND_FAULT_INDEX)
                : get().longValue() & ~(1L << NO_SOUND_FAULT_INDEX));
    }

    public void setSpForService(boolean value) {
        set(value ? get().longValue() | (1L << SP_FOR_SERVICE_INDEX)
                : get().longValue() & ~(1L << SP_FOR_SERVICE_INDEX));
    }

    public void setCoilTypeUnsupported(boolean value) {
        set(value ? get().longValue() | (1L << COIL_TYPE_UNSUPPORTED_INDEX)
                : get().longValue() & ~(1L << COIL_TYPE_UNSUPPORTED_INDEX));
    }

    public void setIncorrectAco(boolean value) {
        set(value ? get().longValue() | (1L << INCORRECT_ACO_INDEX)
                : get().longValue() & ~(1L << INCORRECT_ACO_INDEX));
    }

    public void setAcoDisconnected(boolean value) {
        set(value ? get().longValue() | (1L << ACO_DISCONNECTED_INDEX)
                : get().longValue() & ~(1L << ACO_DISCONNECTED_INDEX));
    }

    public void setSpCorruptMaps(boolean value) {
        set(value ? get().longValue() | (1L << SP_CORRUPT_MAPS_INDEX)
                : get().longValue() & ~(1L << SP_CORRUPT_MAPS_INDEX));
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Encodes with the same SIZE, SIGNED and BIG_ENDIAN constants that fromByteArray reads
        // with, so a word written here decodes through that method with the same parameters.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(stream);
        // Returns the caller's stream so calls can be chained.
        return stream;
    }

}
