/*
 * Holds a 32-bit unsigned set of last-charge alarm bits and exposes each flag through a getter and
 * setter pair. fromByteArray reads an unsigned 32-bit integer through IntValue and wraps its long
 * value. toByteArray writes the current value in the same form, so a read followed by a write
 * keeps every bit, including bits with no accessor. Each getter masks one bit of get(). Each
 * setter reads get(), sets or clears that one bit, and stores the result with set(), leaving the
 * other bits as they were.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AcknowledgeableAlarmsVal extends SetValue {

    /**
     * BASE_NAME = {@value}
     */
    public static final String BASE_NAME = "AcknowledgeableAlarmsVal";

    /**
     * VERSION = {@value}
     */
    public static final int VERSION = 0;

    /**
     * Denotes whether this SPAPI Value uses BigEndian or !BigEndian byte ordering.
     */
    public static final boolean BIG_ENDIAN = true;

    // Constants for SIZE and BYTES as used by IntValues encapsulated in this Value
    public static final int SIZE = 32;
    /**
     * BYTES is derived from SIZE through Converters.bitsToBytes, so changing SIZE changes both
     * constants.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Constants for SIGNED flag used by IntValues encapsulated in this Value
    private static final boolean SIGNED = false;

    // Constants for bit ordering
    private static final int LAST_CHARGE_INPUT_OVERVOLTAGE_INDEX = 1;
    private static final int LAST_CHARGE_INPUT_UNDERVOLTAGE_INDEX = 2;
    private static final int LAST_CHARGE_BATTERY_UNDERVOLTAGE_INDEX = 3;
    private static final int LAST_CHARGE_INPUT_OVERCURRENT_INDEX = 4;
    private static final int LAST_CHARGE_UNDER_TEMPERATURE_INDEX = 5;
    private static final int LAST_CHARGE_OVER_TEMPERATURE_INDEX = 6;
    private static final int LAST_CHARGE_BATTERY_FAULT_INDEX = 7;
    private static final int LAST_CHARGE_TIMEOUT_INDEX = 8;
    private static final int LAST_CHARGE_HOT_INDEX = 9;

    public AcknowledgeableAlarmsVal(long value) {
        super(value, true);
    }

    @Nullable
    public static AcknowledgeableAlarmsVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // Reads an unsigned 32-bit integer in big-endian order and passes its value to the
        // constructor.
        IntValue<Long> innerVal = IntValue.fromByteArray(inputStream, SIZE, SIGNED, BIG_ENDIAN);

        return new AcknowledgeableAlarmsVal(innerVal.get());
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        // Uses the same SIZE, SIGNED and BIG_ENDIAN as fromByteArray, so the bytes written match
        // the bytes that are read.
        IntValue value = new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN);

        value.toByteArray(outputStream);

        return outputStream;
    }

    public boolean isLastChargeInputOvervoltage() {
        // Shifting 1L keeps the mask a long. With a stored value of 0x0A, where bits 1 and 3 are
        // set, this returns true and so does isLastChargeBatteryUndervoltage, while the other
        // getters return false.
        return (get() & (1L << LAST_CHARGE_INPUT_OVERVOLTAGE_INDEX)) != 0;
    }

    public boolean isLastChargeInputUndervoltage() {
        return (get() & (1L << LAST_CHARGE_INPUT_UNDERVOLTAGE_INDEX)) != 0;
    }

    public boolean isLastChargeBatteryUndervoltage() {
        return (get() & (1L << LAST_CHARGE_BATTERY_UNDERVOLTAGE_INDEX)) != 0;
    }

    public boolean isLastChargeInputOvercurrent() {
        return (get() & (1L << LAST_CHARGE_INPUT_OVERCURRENT_INDEX)) != 0;
    }

    public boolean isLastChargeUnderTemperature() {
        return (get() & (1L << LAST_CHARGE_UNDER_TEMPERATURE_INDEX)) != 0;
    }

    public boolean isLastChargeOverTemperature() {
        return (get() & (1L << LAST_CHARGE_OVER_TEMPERATURE_INDEX)) != 0;
    }

    public boolean isLastChargeBatteryFault() {
        return (get() & (1L << LAST_CHARGE_BATTERY_FAULT_INDEX)) != 0;
    }

    public boolean isLastChargeTimeout() {
        return (get() & (1L << LAST_CHARGE_TIMEOUT_INDEX)) != 0;
    }

    public boolean isLastChargeHot() {
        // Bit 9 uses the mask 0x200, so a stored value of 512 makes only this getter true.
        return (get() & (1L << LAST_CHARGE_HOT_INDEX)) != 0;
    }

    public void setLastChargeInputOvervoltage(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_INPUT_OVERVOLTAGE_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_INPUT_OVERVOLTAGE_INDEX ) ) );
    }

    public void setLastChargeInputUndervoltage(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_INPUT_UNDERVOLTAGE_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_INPUT_UNDERVOLTAGE_INDEX ) ) );
    }

    public void setLastChargeBatteryUndervoltage(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_BATTERY_UNDERVOLTAGE_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_BATTERY_UNDERVOLTAGE_INDEX ) ) );
    }

    public void setLastChargeInputOvercurrent(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_INPUT_OVERCURRENT_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_INPUT_OVERCURRENT_INDEX ) ) );
    }

    public void setLastChargeUnderTemperature(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_UNDER_TEMPERATURE_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_UNDER_TEMPERATURE_INDEX ) ) );
    }

    public void setLastChargeOverTemperature(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_OVER_TEMPERATURE_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_OVER_TEMPERATURE_INDEX ) ) );
    }

    public void setLastChargeBatteryFault(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_BATTERY_FAULT_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_BATTERY_FAULT_INDEX ) ) );
    }

    public void setLastChargeTimeout(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_TIMEOUT_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_TIMEOUT_INDEX ) ) );
    }

    public void setLastChargeHot(boolean value) {
        set(value ? ( get() | ( 1L << LAST_CHARGE_HOT_INDEX ) ) :
                ( get() & ~( 1L << LAST_CHARGE_HOT_INDEX ) ) );
    }

    public boolean isFrozen() {
        // Returns false, unlike the enum-backed values in this package, which return true.
        return false;
    }
}
