/*
 * Holds implant alarm flags as bits of a 32-bit unsigned word that is read and written big-endian.
 * Bits 0 to 3 mean clock tuning failed, program loading failed, firmware incompatible and implant
 * locked. Each accessor tests its own bit. Each setter sets or clears only its own bit by a
 * read-modify-write of the whole word, leaving the other bits as decoded. Unlike the enum values
 * here, it reports isFrozen as false.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class ImplantAlarmsVal extends SetValue {
    
    public static final String BASE_NAME = "ImplantAlarmsVal";

    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    public static final int SIZE = 32;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    private static final boolean SIGNED = false;

    /**
     * Bit positions within the word: the mask for index n is 1 << n, so the four flags use masks
     * 1, 2, 4 and 8.
     */
    private final static int IMPLANT_CLOCK_TUNING_FAILED_INDEX = 0;
    private final static int IMPLANT_PROGRAM_LOADING_FAILED_INDEX = 1;
    private final static int IMPLANT_FIRMWARE_INCOMPATIBLE_INDEX = 2;
    private final static int IMPLANT_LOCKED_INDEX = 3;

    public ImplantAlarmsVal(long state) {
        super(state, true);
    }

    @Nullable
    public static ImplantAlarmsVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        // Reading unsigned into a long keeps words with the top bit set positive, e.g. 0x80000000
        // stays 2147483648.
        IntValue<Long> inner = IntValue.fromByteArray(bais, SIZE, SIGNED, BIG_ENDIAN);
        long state = inner.get();
        return new ImplantAlarmsVal(state);
    }

    public boolean isFrozen() {
        return false;
    }

    /**
     * For example, a stored word of 10 (binary 1010) has bits 1 and 3 set, so program loading
     * failed and implant locked read true and the other two read false.
     */
    public boolean isImplantClockTuningFailed() {
        return (get() & (1 << IMPLANT_CLOCK_TUNING_FAILED_INDEX)) != 0;
    }

    public boolean isImplantFirmwareIncompatible() {
        return (get() & (1 << IMPLANT_FIRMWARE_INCOMPATIBLE_INDEX)) != 0;
    }

    public boolean isImplantLocked() {
        return (get() & (1 << IMPLANT_LOCKED_INDEX)) != 0;
    }

    public boolean isImplantProgramLoadingFailed() {
        return (get() & (1 << IMPLANT_PROGRAM_LOADING_FAILED_INDEX)) != 0;
    }

    /**
     * Setting ORs the mask in and clearing ANDs with its complement, so calling either twice gives
     * the same word as calling it once.
     */
    public void setImplantClockTuningFailed(boolean implantClockTuningFailed) {
        if (implantClockTuningFailed) {
            set(get() | (1 << IMPLANT_CLOCK_TUNING_FAILED_INDEX));
        } else {
            set(get() & ~(1 << IMPLANT_CLOCK_TUNING_FAILED_INDEX));
        }
    }

    public void setImplantFirmwareIncompatible(boolean implantFirmwareIncompatible) {
        if (implantFirmwareIncompatible) {
            set(get() | (1 << IMPLANT_FIRMWARE_INCOMPATIBLE_INDEX));
        } else {
            set(get() & ~(1 << IMPLANT_FIRMWARE_INCOMPATIBLE_INDEX));
        }
    }

    public void setImplantLocked(boolean implantLocked) {
        if (implantLocked) {
            set(get() | (1 << IMPLANT_LOCKED_INDEX));
        } else {
            set(get() & ~(1 << IMPLANT_LOCKED_INDEX));
        }
    }

    public void setImplantProgramLoadingFailed(boolean implantProgramLoadingFailed) {
        if (implantProgramLoadingFailed) {
            set(get() | (1 << IMPLANT_PROGRAM_LOADING_FAILED_INDEX));
        } else {
            set(get() & ~(1 << IMPLANT_PROGRAM_LOADING_FAILED_INDEX));
        }
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);
        // Writes the whole stored word, including any bits beyond the four named flags.
        IntValue<Long> outer = new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN);
        outer.toByteArray(baos);
        return baos;
    }
}
