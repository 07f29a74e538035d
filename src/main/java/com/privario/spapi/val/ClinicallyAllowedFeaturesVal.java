package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A Privario Implant object value using the SPAPI ClinicallyAllowedFeaturesVal format
 * 
 */
public class ClinicallyAllowedFeaturesVal extends SetValue {

    public static final String BASE_NAME = "ClinicallyAllowedFeaturesVal";
    public static final int VERSION = 0;
    /**
     * The field is unsigned, so with bit 7 set it reads back as 128 or more, not as a negative
     * number.
     */
    private static final boolean SIGNED = false;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Bit field indices
     */
    private static final int TELECOIL_INDEX = 0;
    /**
     * The indices are not in declaration order. Bit 0 is telecoil, 1 wired, 2 auto telecoil, 3
     * wireless, 4 volume, 5 sensitivity, 6 spatial NR and 7 tinnitus masker.
     */
    private static final int AUTO_TELECOIL_INDEX = 2;
    private static final int SENSITIVITY_INDEX = 5;
    private static final int SPATIAL_NR_INDEX = 6;
    private static final int VOLUME_INDEX = 4;
    private static final int TINNITUS_MASKER_INDEX = 7;
    private static final int WIRED_ACCESSORY_INDEX = 1;
    private static final int WIRELESS_ACCESSORY_INDEX = 3;

    /**
     * Constructor
     * 
     * @param value
     *          The value
     */
    public ClinicallyAllowedFeaturesVal(final long value) {
        super(value, BIG_ENDIAN);
    }
	
    /**
     * The size (in number of bits) of the ClinicallyAllowedFeaturesVal structure 
     */
    public static final int SIZE = 8;
	
    /**
     * The size (in bytes) of the ClinicallyAllowedFeaturesVal structure
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Constructs a ClinicallyAllowedFeaturesVal from the input byte array.
     * 
     * @param input
     *          Input stream to be read
     * @return
     *          ClinicallyAllowedFeaturesVal
     *
     */
    @Nullable
    public static ClinicallyAllowedFeaturesVal fromByteArray(@NonNull final ByteArrayInputStream input) {
        Checks.checkNotNull(input);
        // Reads SIZE bits, one byte, unsigned; for example 0x05 gives telecoil and auto telecoil.
        final Long value = IntValue.fromByteArray(
            input,
            ClinicallyAllowedFeaturesVal.SIZE,
            ClinicallyAllowedFeaturesVal.SIGNED,
            ClinicallyAllowedFeaturesVal.BIG_ENDIAN
            ).get();
        return new ClinicallyAllowedFeaturesVal(value);
    }
    
    /**
     * Always returns <code>true</code>. This set type is frozen.
     *
     * @return
     *          {@code true}
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Turns this ClinicallyAllowedFeaturesVal into bytes and stores them in the output stream.
     * 
     * @param output
     *          Output stream to be filled.
     * @return
     *          ByteArrayOutputStream
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(final @NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);
         
        // Writes exactly one byte. A value set with bits above 7 does not fit SIZE.
        new IntValue<>(get(), SIZE, SIGNED, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    /**
     * Get the TELECOIL field
     *      
     * @return
     *      The field value
     */
    public boolean isTelecoil() {
        // Each flag is one bit of the byte; for example, a value of 0x11 has telecoil and volume
        // set.
        return (get() & (1L << TELECOIL_INDEX)) != 0;
    }

    /**
     * Set the TELECOIL field
     * 
     * @param enabled
     *      The field value
     */
    public void setTelecoil(final boolean enabled) {
        set(enabled ? get() | (1L << TELECOIL_INDEX) : get() & ~(1L << TELECOIL_INDEX));
    }
    /**
     * Get the AUTO_TELECOIL field
     *      
     * @return
     *      The field value
     */
    public boolean isAutoTelecoil() {
        return (get() & (1L << AUTO_TELECOIL_INDEX)) != 0;
    }

    /**
     * Set the AUTO_TELECOIL field
     * 
     * @param enabled
     *      The field value
     */
    public void setAutoTelecoil(final boolean enabled) {
        set(enabled ? get() | (1L << AUTO_TELECOIL_INDEX) : get() & ~(1L << AUTO_TELECOIL_INDEX));
    }
    /**
     * Get the SENSITIVITY field
     *      
     * @return
     *      The field value
     */
    public boolean isSensitivity() {
        return (get() & (1L << SENSITIVITY_INDEX)) != 0;
    }

    /**
     * Set the SENSITIVITY field
     * 
     * @param enabled
     *      The field value
     */
    public void setSensitivity(final boolean enabled) {
        set(enabled ? get() | (1L << SENSITIVITY_INDEX) : get() & ~(1L << SENSITIVITY_INDEX));
    }
    /**
     * Get the SPATIAL_NR field
     *      
     * @return
     *      The field value
     */
    public boolean isSpatialNr() {
        return (get() & (1L << SPATIAL_NR_INDEX)) != 0;
    }

    /**
     * Set the SPATIAL_NR field
     * 
     * @param enabled
     *      The field value
     */
    public void setSpatialNr(final boolean enabled) {
        set(enabled ? get() | (1L << SPATIAL_NR_INDEX) : get() & ~(1L << SPATIAL_NR_INDEX));
    }
    /**
     * Get the VOLUME field
     *      
     * @return
     *      The field value
     */
    public boolean isVolume() {
        return (get() & (1L << VOLUME_INDEX)) != 0;
    }

    /**
     * Set the VOLUME field
     * 
     * @param enabled
     *      The field value
     */
    public void setVolume(final boolean enabled) {
        set(enabled ? get() | (1L << VOLUME_INDEX) : get() & ~(1L << VOLUME_INDEX));
    }
    /**
     * Get the TINNITUS_MASKER field
     *      
     * @return
     *      The field value
     */
    public boolean isTinnitusMasker() {
        return (get() & (1L << TINNITUS_MASKER_INDEX)) != 0;
    }

    /**
     * Set the TINNITUS_MASKER field
     * 
     * @param enabled
     *      The field value
     */
    public void setTinnitusMasker(final boolean enabled) {
        set(enabled ? get() | (1L << TINNITUS_MASKER_INDEX) : get() & ~(1L << TINNITUS_MASKER_INDEX));
    }
    /**
     * Get the WIRED_ACCESSORY field
     *      
     * @return
     *      The field value
     */
    public boolean isWiredAccessory() {
        return (get() & (1L << WIRED_ACCESSORY_INDEX)) != 0;
    }

    /**
     * Set the WIRED_ACCESSORY field
     * 
     * @param enabled
     *      The field value
     */
    public void setWiredAccessory(final boolean enabled) {
        set(enabled ? get() | (1L << WIRED_ACCESSORY_INDEX) : get() & ~(1L << WIRED_ACCESSORY_INDEX));
    }
    /**
     * Get the WIRELESS_ACCESSORY field
     *      
     * @return
     *      The field value
     */
    public boolean isWirelessAccessory() {
        return (get() & (1L << WIRELESS_ACCESSORY_INDEX)) != 0;
    }

    /**
     * Set the WIRELESS_ACCESSORY field
     * 
     * @param enabled
     *      The field value
     */
    public void setWirelessAccessory(final boolean enabled) {
        set(enabled ? get() | (1L << WIRELESS_ACCESSORY_INDEX) : get() & ~(1L << WIRELESS_ACCESSORY_INDEX));
    }

}
