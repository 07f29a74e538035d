package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * This is a 32-bit set of status alarm flags, one bit per alarm. Only bits 0 to 11 have accessors,
 * and any other bits are kept as received because the setters only touch their own bit.
 */
public class StatusAlarmVal extends SetValue {
    /**
     * Default byte order used by this class.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Signed indicator for the status alarms.
     */
    private static final boolean SIGNED = false;

    /**
     * Size of this data structure, in bits.
     */
    public static final int SIZE = 32;
    /**
     * SIZE of 32 bits converts to 4 bytes, the length this value takes on the wire.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);


    // Index of 'Implant Dependent ID failed' Status Alarm flag.
    private static final int IMPLANT_ID_FAILED_INDEX = 0;

    // Index of 'Coil Uncoupled' Status Alarm flag.
    private static final int COIL_UNCOUPLED_INDEX = 1;

    // Index of 'Battery Flat' Status Alarm flag.
    private static final int BATTERY_FLAT_INDEX = 2;

    // Index of 'Battery Low' Status Alarm flag.
    private static final int BATTERY_LOW_INDEX = 3;

    // Index of 'Incorrect Coil Type' Status Alarm flag.
    private static final int INCORRECT_COIL_TYPE_INDEX = 4;

    // Index of 'Coil Cable Fault' Status Alarm flag.
    private static final int COIL_CABLE_FAULT_INDEX = 5;

    // Index of 'No Sound Fault' Status Alarm flag.
    private static final int NO_SOUND_FAULT_INDEX = 6;

    // Index of 'SP For Service' Status Alarm flag.
    private static final int SP_FOR_SERVICE_INDEX = 7;

    // Index of 'Coil type unsupported' Status Alarm flag.
    private static final int COIL_TYPE_UNSUPPORTED_INDEX = 8;

    // Index of 'Incorrect ACO' Status Alarm flag.
    private static final int INCORRECT_ACO_INDEX = 9;

    // Index of 'ACO disconnected' Status Alarm flag.
    private static final int ACO_DISCONNECTED_INDEX = 10;

    // Index of 'SP corrupt maps' Status Alarm flag.
    private static final int SP_CORRUPT_MAPS_INDEX = 11;

    /**
     * Creates a new instance
     * @param value the value
     */
    public StatusAlarmVal(long value) {
        // The byte order is fixed here rather than taken from the caller, so every instance
        // matches the wire format that fromByteArray reads.
        super(value, BIG_ENDIAN);
    }

    /**
     * Deserializes from a byte array
     *
     * @param stream The byte array
     *
     * @return The deserialized data structure
     */
    @Nullable
    public static StatusAlarmVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        // A null stream fails here, before any bytes are read.
        Checks.checkNotNull(stream);
        // The value is read as an unsigned 32-bit big-endian integer, so it must fit in a long
        // without sign extension; a set top bit gives 2147483648 and not a negative number.
        Long value = IntValue.fromByteArray(stream, SIZE, SIGNED, BIG_ENDIAN).get();
        return new StatusAlarmVal(value);
    }

    /**
     * Gets 'ACO disconnected' Status Alarm flag.
     *
     * @return 'ACO disconnected' Status Alarm flag.
     */
    public boolean isAcoDisconnected() {
        // The mask is built from 1L and not 1, so the shift is done in long arithmetic. An int
        // literal would be fine for the current indices 0 to 11, but it would overflow and give a
        // negative mask for any index of 31 or more.
        return (this.get() & (1L << ACO_DISCONNECTED_INDEX)) != 0;
    }

    /**
     * Gets 'Battery Flat' Status Alarm flag.
     *
     * @return 'Battery Flat' Status Alarm flag.
     */
    public boolean isBatteryFlat() {
        return (this.get() & (1L << BATTERY_FLAT_INDEX)) != 0;
    }

    /**
     * Gets 'Battery Low' Status Alarm flag.
     *
     * @return 'Battery Low' Status Alarm flag.
     */
    public boolean isBatteryLow() {
        return (this.get() & (1L << BATTERY_LOW_INDEX)) != 0;
    }

    /**
     * Gets 'Coil Cable Fault' Status Alarm flag.
     *
     * @return 'Coil Cable Fault' Status Alarm flag.
     */
    public boolean isCoilCableFault() {
        return (this.get() & (1L << COIL_CABLE_FAULT_INDEX)) != 0;
    }

    /**
     * Gets 'Coil type unsupported' Status Alarm flag.
     *
     * @return 'Coil type unsupported' Status Alarm flag.
     */
    public boolean isCoilTypeUnsupported() {
        return (this.get() & (1L << COIL_TYPE_UNSUPPORTED_INDEX)) != 0;
    }

    /**
     * Gets 'Coil Uncoupled' Status Alarm flag.
     *
     * @return 'Coil Uncoupled' Status Alarm flag.
     */
    public boolean isCoilUncoupled() {
        return (this.get() & (1L << COIL_UNCOUPLED_INDEX)) != 0;
    }

    /**
     * Gets 'Implant Dependent ID failed' Status Alarm flag.
     *
     * @return 'Implant Dependent ID failed' Status Alarm flag.
     */
    public boolean isImplantIdFailed() {
        return (this.get() & (1L << IMPLANT_ID_FAILED_INDEX)) != 0;
    }

    /**
     * Gets 'Incorrect ACO' Status Alarm flag.
     *
     * @return 'Incorrect ACO' Status Alarm flag.
     */
    public boolean isIncorrectAco() {
        return (this.get() & (1L << INCORRECT_ACO_INDEX)) != 0;
    }

    /**
     * Gets 'Incorrect Coil Type' Status Alarm flag.
     *

     * @return 'Incorrect Coil Type' Status Alarm flag.
     */
    public boolean isIncorrectCoilType() {
        return (this.get() & (1L << INCORRECT_COIL_TYPE_INDEX)) != 0;
    }

    /**
     * Gets 'No Sound Fault' Status Alarm flag.
     *
     * @return 'No Sound Fault' Status Alarm flag.
     */
    public boolean isNoSoundFault() {
        return (this.get() & (1L << NO_SOUND_FAULT_INDEX)) != 0;
    }

    /**
     * Gets 'SP corrupt maps' Status Alarm flag.
     *
     * @return 'SP corrupt maps' Status Alarm flag.
     */
    public boolean isSpCorruptMaps() {
        return (this.get() & (1L << SP_CORRUPT_MAPS_INDEX)) != 0;
    }

    /**
     * Gets 'SP For Service' Status Alarm flag.
     *
     * @return 'SP For Service' Status Alarm flag.
     */
    public boolean isSpForService() {
        return (this.get() & (1L << SP_FOR_SERVICE_INDEX)) != 0;
    }

    /**
     * Sets 'ACO disconnected' Status Alarm flag.
     *
     * @param flag 'ACO disconnected' Status Alarm flag.
     */
    public void setAcoDisconnected(boolean flag) {
        // Setting ORs the bit in and clearing ANDs with its complement, so every other alarm bit
        // is kept. For example, value 0x0C (Battery Flat and Battery Low) with ACO disconnected
        // set becomes 0x40C.
        this.set(flag ? this.get() | (1L << ACO_DISCONNECTED_INDEX) : this.get() & ~(1L << ACO_DISCONNECTED_INDEX));
    }

    /**
     * Sets 'Battery Flat' Status Alarm flag.
     *
     * @param flag 'Battery Flat' Status Alarm flag.
     */
    public void setBatteryFlat(boolean flag) {
        this.set(flag ? this.get() | (1L << BATTERY_FLAT_INDEX) : this.get() & ~(1L << BATTERY_FLAT_INDEX));
    }

    /**
     * Sets 'Battery Low' Status Alarm flag.
     *
     * @param flag 'Battery Low' Status Alarm flag.
     */
    public void setBatteryLow(boolean flag) {
        this.set(flag ? this.get() | (1L << BATTERY_LOW_INDEX) : this.get() & ~(1L << BATTERY_LOW_INDEX));
    }

    /**
     * Sets 'Coil Cable Fault' Status Alarm flag.
     *
     * @param flag 'Coil Cable Fault' Status Alarm flag.
     */
    public void setCoilCableFault(boolean flag) {
        this.set(flag ? this.get() | (1L << COIL_CABLE_FAULT_INDEX) : this.get() & ~(1L << COIL_CABLE_FAULT_INDEX));
    }

    /**
     * Sets 'Coil type unsupported' Status Alarm flag.
     *
     * @param flag 'Coil type unsupported' Status Alarm flag.
     */
    public void setCoilTypeUnsupported(boolean flag) {
        this.set(
            flag ? this.get() | (1L << COIL_TYPE_UNSUPPORTED_INDEX) : this.get() & ~(1L << COIL_TYPE_UNSUPPORTED_INDEX));
    }

    /**
     * Sets 'Coil Uncoupled' Status Alarm flag.
     *
     * @param flag 'Coil Uncoupled' Status Alarm flag.
     */
    public void setCoilUncoupled(boolean flag) {
        this.set(flag ? this.get() | (1L << COIL_UNCOUPLED_INDEX) : this.get() & ~(1L << COIL_UNCOUPLED_INDEX));
    }

    /**
     * Sets 'Implant Dependent ID failed' Status Alarm flag.
     *
     * @param flag 'Implant Dependent ID failed' Status Alarm flag.
     */
    public void setImplantIdFailed(boolean flag) {
        this.set(flag ? this.get() | (1L << IMPLANT_ID_FAILED_INDEX) : this.get() & ~(1L << IMPLANT_ID_FAILED_INDEX));
    }

    /**
     * Sets 'Incorrect ACO' Status Alarm flag.
     *
     * @param flag 'Incorrect ACO' Status Alarm flag.
     */
    public void setIncorrectAco(boolean flag) {
        this.set(flag ? this.get() | (1L << INCORRECT_ACO_INDEX) : this.get() & ~(1L << INCORRECT_ACO_INDEX));
    }

    /**
     * Sets 'Incorrect Coil Type' Status Alarm flag.
     *
     * @param flag 'Incorrect Coil Type' Status Alarm flag.
     */
    public void setIncorrectCoilType(boolean flag) {
        this.set(flag ? this.get() | (1L << INCORRECT_COIL_TYPE_INDEX) : this.get() & ~(1L << INCORRECT_COIL_TYPE_INDEX));
    }

    /**
     * Sets 'No Sound Fault' Status Alarm flag.
     *
     * @param flag 'No Sound Fault' Status Alarm flag.
     */
    public void setNoSoundFault(boolean flag) {
        this.set(flag ? this.get() | (1L << NO_SOUND_FAULT_INDEX) : this.get() & ~(1L << NO_SOUND_FAULT_INDEX));
    }

    /**
     * Sets 'SP corrupt maps' Status Alarm flag.
     *
     * @param flag 'SP corrupt maps' Status Alarm flag.
     */
    public void setSpCorruptMaps(boolean flag) {
        this.set(flag ? this.get() | (1L << SP_CORRUPT_MAPS_INDEX) : this.get() & ~(1L << SP_CORRUPT_MAPS_INDEX));
    }

    /**
     * Sets 'SP For Service' Status Alarm flag.
     *
     * @param flag 'SP For Service' Status Alarm flag.
     */
    public void setSpForService(boolean flag) {
        this.set(flag ? this.get() | (1L << SP_FOR_SERVICE_INDEX) : this.get() & ~(1L << SP_FOR_SERVICE_INDEX));
    }

    /**
     * This returns the same stream it was given, so calls can be chained to append more values
     * after these 4 bytes.
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Writing goes through the same SIZE, SIGNED and BIG_ENDIAN settings as fromByteArray, so
        // a value serialized here reads back unchanged. If any of the three changes in one method
        // and not the other, the round trip breaks.
        new IntValue<>(this.get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(stream);
        return stream;
    }

}
