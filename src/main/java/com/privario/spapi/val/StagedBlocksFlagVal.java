/*
 * Wraps an unsigned 16-bit flag word in which bits 0 through 12 each mark one staged item, with a
 * test and a setter for each bit. A value comes in through the long constructor or through
 * fromByteArray, which reads SIZE bits big-endian. Each getter masks the current value with one
 * shifted bit. Each setter rebuilds the whole word with that bit set or cleared and stores it
 * through set. toByteArray writes the word back with the same width, signedness and byte order, so
 * reading and writing use matching parameters.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The <code>StagedBlocksFlagVal</code> type.
 * <p>
 * According to SP-API documentation:
 * UInt16
 */
public class StagedBlocksFlagVal extends SetValue {

    public static final String BASE_NAME = "StagedBlocksFlagVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Bit width used for both decoding and encoding, so changing it changes how many bits are read
     * and written in both directions.
     */
    public static final int SIZE = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /**
     * Passed as the signedness flag in both fromByteArray and toByteArray, so the two directions
     * agree.
     */
    private static final boolean SIGNED = false;

    // Bit positions of the individual flags
    private static final int START_NEW_CLINICAL_SETTINGS_STAGE_CALLED_INDEX               = 0x0;
    /**
     * Each index is a shift amount, so the mask is 1L << index: index 0x5 gives mask 0x20, and
     * index 0xC gives 0x1000, the highest named bit.
     */
    private static final int CLINICALLY_ALLOWED_FEATURES_COEFFICIENT_BLOCK_INDEX          = 0x1;
    private static final int PROGRAM_MVBT_SETTINGS_COEFFICIENT_BLOCK_INDEX                = 0x2;
    private static final int DEVICE_CONFIGURATION_CLAZZ_BLOCK_INDEX                       = 0x3;
    private static final int PROCESSOR_SETTINGS_CLAZZ_BLOCK_INDEX                         = 0x4;
    private static final int MAP_1_BLOCK_INDEX                                            = 0x5;
    private static final int MAP_2_BLOCK_INDEX                                            = 0x6;
    private static final int MAP_3_BLOCK_INDEX                                            = 0x7;
    private static final int MAP_4_BLOCK_INDEX                                            = 0x8;
    private static final int PROGRAM_1_BLOCK_INDEX                                        = 0x9;
    private static final int PROGRAM_2_BLOCK_INDEX                                        = 0xA;
    private static final int PROGRAM_3_BLOCK_INDEX                                        = 0xB;
    private static final int PROGRAM_4_BLOCK_INDEX                                        = 0xC;

    /**
     * Create a <code>StagedBlocksFlagVal</code> from the supplied long.
     * @param value long
     */
    public StagedBlocksFlagVal(long value) {
        // The raw long goes to SetValue as it is; this class applies no 16-bit range check of its
        // own.
        super(value, BIG_ENDIAN);
    }

    /**
     * Create a <code>StagedBlocksFlagVal</code> from the supplied byte buffer.
     *
     * @param stream to parse.
     * @return the <code>StagedBlocksFlagVal</code>
     */
    @Nullable
    public static StagedBlocksFlagVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        // Read big-endian, the bytes 0x01 0x20 give 0x0120, which has bit 5 (Map1) and bit 8
        // (Map4) set.
        long value = IntValue.fromByteArray(stream, SIZE, SIGNED, BIG_ENDIAN).get();

        return new StagedBlocksFlagVal(value);
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Tests bit 0 with a long mask: 0x0001 and 0x1FFF return true, and 0x0000 returns false.
     */
    public boolean isStartNewClinicalSettingsStageCalled() {
        return (get().longValue() & (1L << START_NEW_CLINICAL_SETTINGS_STAGE_CALLED_INDEX)) != 0L;
    }

    public boolean isClinicallyAllowedFeaturesCoefficientBlock() {
        return (get().longValue() & (1L << CLINICALLY_ALLOWED_FEATURES_COEFFICIENT_BLOCK_INDEX)) != 0L;
    }

    public boolean isProgramMvbtSettingsCoefficientBlock() {
        return (get().longValue() & (1L << PROGRAM_MVBT_SETTINGS_COEFFICIENT_BLOCK_INDEX)) != 0L;
    }

    public boolean isDeviceConfigurationClazzBlock() {
        return (get().longValue() & (1L << DEVICE_CONFIGURATION_CLAZZ_BLOCK_INDEX)) != 0L;
    }

    public boolean isProcessorSettingsClazzBlock() {
        return (get().longValue() & (1L << PROCESSOR_SETTINGS_CLAZZ_BLOCK_INDEX)) != 0L;
    }

    /**
     * With value 0x0120, ANDing with mask 0x20 leaves a nonzero result, so this returns true.
     */
    public boolean isMap1Block() {
        return (get().longValue() & (1L << MAP_1_BLOCK_INDEX)) != 0L;
    }

    public boolean isMap2Block() {
        return (get().longValue() & (1L << MAP_2_BLOCK_INDEX)) != 0L;
    }

    public boolean isMap3Block() {
        return (get().longValue() & (1L << MAP_3_BLOCK_INDEX)) != 0L;
    }

    public boolean isMap4Block() {
        return (get().longValue() & (1L << MAP_4_BLOCK_INDEX)) != 0L;
    }

    public boolean isProgram1Block() {
        return (get().longValue() & (1L << PROGRAM_1_BLOCK_INDEX)) != 0L;
    }

    public boolean isProgram2Block() {
        return (get().longValue() & (1L << PROGRAM_2_BLOCK_INDEX)) != 0L;
    }

    public boolean isProgram3Block() {
        return (get().longValue() & (1L << PROGRAM_3_BLOCK_INDEX)) != 0L;
    }

    /**
     * Bit 12, mask 0x1000, is the highest flag with an accessor, and bits 13 to 15 have none.
     */
    public boolean isProgram4Block() {
        return (get().longValue() & (1L << PROGRAM_4_BLOCK_INDEX)) != 0L;
    }

    /**
     * To set the bit, ORs the mask into the current word; to clear it, ANDs the word with the
     * inverted mask. The whole word is then stored through set, so only this bit changes and bits
     * 13 to 15 are left as they were.
     */
    public void setStartNewClinicalSettingsStageCalled(boolean value) {
        set(value ? get().longValue() | (1L << START_NEW_CLINICAL_SETTINGS_STAGE_CALLED_INDEX)
                : get().longValue() & ~(1L << START_NEW_CLINICAL_SETTINGS_STAGE_CALLED_INDEX));
    }

    public void setClinicallyAllowedFeaturesCoefficientBlock(boolean value) {
        set(value ? get().longValue() | (1L << CLINICALLY_ALLOWED_FEATURES_COEFFICIENT_BLOCK_INDEX)
                : get().longValue() & ~(1L << CLINICALLY_ALLOWED_FEATURES_COEFFICIENT_BLOCK_INDEX));
    }

    public void setProgramMvbtSettingsCoefficientBlock(boolean value) {
        set(value ? get().longValue() | (1L << PROGRAM_MVBT_SETTINGS_COEFFICIENT_BLOCK_INDEX)
                : get().longValue() & ~(1L << PROGRAM_MVBT_SETTINGS_COEFFICIENT_BLOCK_INDEX));
    }

    public void setDeviceConfigurationClazzBlock(boolean value) {
        set(value ? get().longValue() | (1L << DEVICE_CONFIGURATION_CLAZZ_BLOCK_INDEX)
                : get().longValue() & ~(1L << DEVICE_CONFIGURATION_CLAZZ_BLOCK_INDEX));
    }

    public void setProcessorSettingsClazzBlock(boolean value) {
        set(value ? get().longValue() | (1L << PROCESSOR_SETTINGS_CLAZZ_BLOCK_INDEX)
                : get().longValue() & ~(1L << PROCESSOR_SETTINGS_CLAZZ_BLOCK_INDEX));
    }

    /**
     * Starting from 0x0005, passing true gives 0x0025, and passing false afterwards returns it to
     * 0x0005. Passing false when the bit is already clear leaves the word unchanged.
     */
    public void setMap1Block(boolean value) {
        set(value ? get().longValue() | (1L << MAP_1_BLOCK_INDEX)
                : get().longValue() & ~(1L << MAP_1_BLOCK_INDEX));
    }

    public void setMap2Block(boolean value) {
        set(value ? get().longValue() | (1L << MAP_2_BLOCK_INDEX)
                : get().longValue() & ~(1L << MAP_2_BLOCK_INDEX));
    }

    public void setMap3Block(boolean value) {
        set(value ? get().longValue() | (1L << MAP_3_BLOCK_INDEX)
                : get().longValue() & ~(1L << MAP_3_BLOCK_INDEX));
    }

    public void setMap4Block(boolean value) {
        set(value ? get().longValue() | (1L << MAP_4_BLOCK_INDEX)
                : get().longValue() & ~(1L << MAP_4_BLOCK_INDEX));
    }

    public void setProgram1Block(boolean value) {
        set(value ? get().longValue() | (1L << PROGRAM_1_BLOCK_INDEX)
                : get().longValue() & ~(1L << PROGRAM_1_BLOCK_INDEX));
    }

    public void setProgram2Block(boolean value) {
        set(value ? get().longValue() | (1L << PROGRAM_2_BLOCK_INDEX)
                : get().longValue() & ~(1L << PROGRAM_2_BLOCK_INDEX));
    }

    public void setProgram3Block(boolean value) {
        set(value ? get().longValue() | (1L << PROGRAM_3_BLOCK_INDEX)
                : get().longValue() & ~(1L << PROGRAM_3_BLOCK_INDEX));
    }

    public void setProgram4Block(boolean value) {
        set(value ? get().longValue() | (1L << PROGRAM_4_BLOCK_INDEX)
                : get().longValue() & ~(1L << PROGRAM_4_BLOCK_INDEX));
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Wraps the current value in a new IntValue built with the same SIZE, SIGNED and
        // BIG_ENDIAN that fromByteArray reads with, so encoding mirrors decoding.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(stream);
        // Returns the caller's stream so calls can be chained.
        return stream;
    }

}
