/*
 * Holds a 32-bit alarm word in which each of bits 0 through 17 is one alarm flag, and exposes a
 * getter and a setter for each flag. A value is read from a stream as an unsigned big-endian
 * 32-bit integer and written back the same way, so the round trip preserves every bit. This
 * includes bits 18 to 31, which have no accessor. Getters mask the current value, and setters read
 * the current value, change one bit and store the result with set().
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class StatusAlarm2Val extends SetValue {
    public static final String  BASE_NAME = "StatusAlarmVal";

    public static final boolean BIG_ENDIAN = true;
    /**
     * Decoding and encoding both pass this flag, so the stream bytes are read as an unsigned
     * magnitude and a set bit 31 does not produce a negative value.
     */
    private static final boolean SIGNED    = false;
    public static final int     VERSION    = 2;

    /**
     * Width of the serialized field in bits; fromByteArray and toByteArray both read and write
     * exactly this width.
     */
    public static final int SIZE  = 32;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Bit positions within the alarm word. Each getter and setter builds its mask as 1 << index,
     * so every index must stay below 31 to remain a positive int mask.
     */
    private static final int IMPLANT_ID_FAILED_INDEX             = 0;
    private static final int COIL_UNCOUPLED_INDEX                = 1;
    private static final int BATTERY_FLAT_INDEX                  = 2;
    private static final int BATTERY_LOW_INDEX                   = 3;
    private static final int INCORRECT_COIL_TYPE_INDEX           = 4;
    private static final int COIL_CABLE_FAULT_INDEX              = 5;
    private static final int NO_SOUND_FAULT_INDEX                = 6;
    private static final int SP_FOR_SERVICE_INDEX                = 7;
    private static final int COIL_TYPE_UNSUPPORTED_INDEX         = 8;
    private static final int INCORRECT_ACO_INDEX                 = 9;
    private static final int ACO_DISCONNECTED_INDEX              = 10;
    private static final int SP_CORRUPT_MAPS_INDEX               = 11;
    private static final int CHARGING_FAULT_RECOVERABLE_INDEX    = 12;
    private static final int CHARGING_FAULT_NON_RECOVERABLE_INDEX = 13;
    private static final int BATTERY_HEALTH_CRITICAL_INDEX       = 14;
    private static final int BATTERY_HEALTH_DEPLETED_INDEX       = 15;
    private static final int SP_TOO_HOT_INDEX                    = 16;
    private static final int SP_TOO_COLD_INDEX                   = 17;

    /**
     * Stores the raw alarm word as given. No flag or range check is applied here.
     */
    public StatusAlarm2Val(long value) {
        super(value, BIG_ENDIAN);
    }

    /**
     * Initializes this value from a byte array.
     *
     * @param is The stream of bytes.
     * @return The value contained in the stream.
     */
    @Nullable
    public static StatusAlarm2Val fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);

        // The 32-bit read yields a boxed Long, which is unboxed into the long constructor.
        Long value = IntValue.fromByteArray(is, SIZE, SIGNED, BIG_ENDIAN).get();

        return new StatusAlarm2Val(value);
    }

    /**
     * Each getter returns true when its bit is set. For example, a value of 0x0C has bits 2 and 3
     * set, so isBatteryFlat and isBatteryLow return true while isCoilUncoupled returns false.
     */
    public boolean isAcoDisconnected() {
        return ((get().longValue() & (1 << ACO_DISCONNECTED_INDEX)) != 0);
    }

    public boolean isBatteryFlat() {
        return ((get().longValue() & (1 << BATTERY_FLAT_INDEX)) != 0);
    }

    public boolean isBatteryHealthCritical() {
        return ((get().longValue() & (1 << BATTERY_HEALTH_CRITICAL_INDEX)) != 0);
    }

    public boolean isBatteryHealthDepleted() {
        return ((get().longValue() & (1 << BATTERY_HEALTH_DEPLETED_INDEX)) != 0);
    }

    public boolean isBatteryLow() {
        return ((get().longValue() & (1 << BATTERY_LOW_INDEX)) != 0);
    }

    public boolean isChargingFaultNonRecoverable() {
        return ((get().longValue() & (1 << CHARGING_FAULT_NON_RECOVERABLE_INDEX)) != 0);
    }

    public boolean isChargingFaultRecoverable() {
        return ((get().longValue() & (1 << CHARGING_FAULT_RECOVERABLE_INDEX)) != 0);
    }

    public boolean isCoilCableFault() {
        return ((get().longValue() & (1 << COIL_CABLE_FAULT_INDEX)) != 0);
    }

    public boolean isCoilTypeUnsupported() {
        return ((get().longValue() & (1 << COIL_TYPE_UNSUPPORTED_INDEX)) != 0);
    }

    public boolean isCoilUncoupled() {
        return ((get().longValue() & (1 << COIL_UNCOUPLED_INDEX)) != 0);
    }

    /**
     * Constant false and not derived from the alarm bits, unlike the enum-backed status values,
     * which return true.
     */
    public boolean isFrozen() {
        return false;
    }

    public boolean isImplantIdFailed() {
        return ((get().longValue() & (1 << IMPLANT_ID_FAILED_INDEX)) != 0);
    }

    public boolean isIncorrectAco() {
        return ((get().longValue() & (1 << INCORRECT_ACO_INDEX)) != 0);
    }

    public boolean isIncorrectCoilType() {
        return ((get().longValue() & (1 << INCORRECT_COIL_TYPE_INDEX)) != 0);
    }

    public boolean isNoSoundFault() {
        return ((get().longValue() & (1 << NO_SOUND_FAULT_INDEX)) != 0);
    }

    public boolean isSpCorruptMaps() {
        return ((get().longValue() & (1 << SP_CORRUPT_MAPS_INDEX)) != 0);
    }

    public boolean isSpForService() {
        return ((get().longValue() & (1 << SP_FOR_SERVICE_INDEX)) != 0);
    }

    public boolean isSpTooCold() {
        return ((get().longValue() & (1 << SP_TOO_COLD_INDEX)) != 0);
    }

    public boolean isSpTooHot() {
        return ((get().longValue() & (1 << SP_TOO_HOT_INDEX)) != 0);
    }

    /**
     * Each setter is a read-modify-write on the current word, so successive calls accumulate.
     * Clearing uses ~mask, which widens to a long with all upper bits set, so only the target bit
     * changes. For example, 0x0C with setBatteryLow(false) becomes 0x0C & ~0x08 = 0x04, and then
     * setSpTooHot(true) gives 0x04 | 0x10000 = 0x10004.
     */
    public void setAcoDisconnected(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << ACO_DISCONNECTED_INDEX) : alarm & ~(1 << ACO_DISCONNECTED_INDEX));
    }

    public void setBatteryFlat(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << BATTERY_FLAT_INDEX) : alarm & ~(1 << BATTERY_FLAT_INDEX));
    }

    public void setBatteryHealthCritical(boolean value) {
        // The unparenthesized alarm | 1 << INDEX behaves the same as the other setters because <<
        // binds tighter than |.
        long alarm = get().longValue();
        set(value ? alarm | 1 << BATTERY_HEALTH_CRITICAL_INDEX :
                  alarm & ~(1 << BATTERY_HEALTH_CRITICAL_INDEX));
    }

    public void setBatteryHealthDepleted(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << BATTERY_HEALTH_DEPLETED_INDEX) :
                  alarm & ~(1 << BATTERY_HEALTH_DEPLETED_INDEX));
    }

    public void setBatteryLow(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << BATTERY_LOW_INDEX) : alarm & ~(1 << BATTERY_LOW_INDEX));
    }

    public void setChargingFaultNonRecoverable(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << CHARGING_FAULT_NON_RECOVERABLE_INDEX) :
                  alarm & ~(1 << CHARGING_FAULT_NON_RECOVERABLE_INDEX));
    }

    public void setChargingFaultRecoverable(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << CHARGING_FAULT_RECOVERABLE_INDEX) :
                  alarm & ~(1 << CHARGING_FAULT_RECOVERABLE_INDEX));
    }

    public void setCoilCableFault(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << COIL_CABLE_FAULT_INDEX) :
                  alarm & ~(1 << COIL_CABLE_FAULT_INDEX));
    }

    public void setCoilTypeUnsupported(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << COIL_TYPE_UNSUPPORTED_INDEX) :
                  alarm & ~(1 << COIL_TYPE_UNSUPPORTED_INDEX));
    }

    public void setCoilUncoupled(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << COIL_UNCOUPLED_INDEX) : alarm & ~(1 << COIL_UNCOUPLED_INDEX));
    }

    public void setImplantIdFailed(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << IMPLANT_ID_FAILED_INDEX) :
                  alarm & ~(1 << IMPLANT_ID_FAILED_INDEX));
    }

    public void setIncorrectAco(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << INCORRECT_ACO_INDEX) :
                  alarm & ~(1 << INCORRECT_ACO_INDEX));
    }

    public void setIncorrectCoilType(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << INCORRECT_COIL_TYPE_INDEX) :
                  alarm & ~(1 << INCORRECT_COIL_TYPE_INDEX));
    }

    public void setNoSoundFault(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << NO_SOUND_FAULT_INDEX) :
                  alarm & ~(1 << NO_SOUND_FAULT_INDEX));
    }

    public void setSpCorruptMaps(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << SP_CORRUPT_MAPS_INDEX) :
                  alarm & ~(1 << SP_CORRUPT_MAPS_INDEX));
    }

    public void setSpForService(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << SP_FOR_SERVICE_INDEX) : alarm & ~(1 << SP_FOR_SERVICE_INDEX));
    }

    public void setSpTooCold(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << SP_TOO_COLD_INDEX) : alarm & ~(1 << SP_TOO_COLD_INDEX));
    }

    public void setSpTooHot(boolean value) {
        long alarm = get().longValue();
        set(value ? alarm | (1 << SP_TOO_HOT_INDEX) : alarm & ~(1 << SP_TOO_HOT_INDEX));
    }

    /**
     * Gets the bytes from this value and writes them to a byte array.
     *
     * @param os The stream of bytes to write to.
     * @return The stream that was written to.
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        Checks.checkNotNull(os);

        // Uses the same size, signedness and byte order as fromByteArray, so bytes written here
        // decode back to the same alarm word. The stream passed in is returned so calls can be
        // chained.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(os);

        return os;
    }
}
