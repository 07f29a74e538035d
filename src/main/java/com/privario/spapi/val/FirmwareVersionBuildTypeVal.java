package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Firmware version build type: enumeration value.
 */
public class FirmwareVersionBuildTypeVal extends EnumValue<FirmwareVersionBuildTypeVal.Enum> {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareVersionBuildTypeVal";

    /**
     * Endianness.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Schema version.
     */
    public static final int VERSION = 0;

    /**
     * Holds the raw wire id; -1 marks no id assigned, though both constructors shown overwrite it.
     */
    private short mRawId = -1;

    /**
     * Firmware version build type: enumeration value.
     */
    public FirmwareVersionBuildTypeVal(@NonNull FirmwareVersionBuildTypeVal.Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

    /**
     * Read a firmware version build type from the stream.
     */
    @NonNull
    public static FirmwareVersionBuildTypeVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);

        // Reads one unsigned byte and maps it through fromId, so a byte with no matching constant
        // throws instead of producing an unsupported value.
        return FirmwareVersionBuildTypeVal.fromId((IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN)).get().shortValue());
    }

    /**
     * Get the firmware version build type for the given id.
     */
    @NonNull
    public static FirmwareVersionBuildTypeVal fromId(int id) {
        // Linear scan over seven constants; ids are unique so the first match is the only one.
        for (FirmwareVersionBuildTypeVal.Enum state : Enum.values()) {
            if (id == state.getId()) {
                return new FirmwareVersionBuildTypeVal(state);
            }
        }

        // Thrown for any id outside 0 to 6, e.g. a wire byte of 7.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Get raw id for the current value.
     *
     * @return the id for the current or unmatched value.
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Is the set of values fixed?
     *
     * @return always true.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Is the current value supported? i.e. matched a defined enumeration
     *
     * @return true if the current value does not match a defined enumeration.
     */
    public boolean isUnsupported() {
        // Compares the stored raw id, not the enum, so it stays meaningful if mRawId ever holds an
        // id with no constant.
        for (Enum state : Enum.values()) {
            if (mRawId == state.getId()) {
                return false;
            }
        }

        return true;
    }

    /*
     * @see com.privario.spapi.val.SpapiValue#toByteArray(java.io.ByteArrayOutputStream)
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(
            @NonNull ByteArrayOutputStream byteArray) {

        Checks.checkNotNull(byteArray);

        // Writes the raw id as a single unsigned byte, the same width fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);

        return byteArray;
    }

    /*
     * (non-Javdoc)
     * @see java.lang.Object#toString()
     */
    @Override
    @Nullable
    public String toString() {
        // Returns the human-readable description, e.g. "Test Build (T)" for id 3.
        return get().getDescription();
    }

    /**
     * Build types.
     */
    public enum Enum implements EnumValue.Enum<FirmwareVersionBuildTypeVal> {
        /**
         * Development.
         */
        DEVELOPMENT(0, "Development (!)"),
        /**
         * Standard Clinical Release.
         */
        STANDARD_CLINICAL_RELEASE(1, "Standard Clinical Release (F)"),
        /**
         * EMC build.
         */
        EMC_BUILD(2, "EMC Build (E)"),
        /**
         * Test build.
         */
        TEST_BUILD(3, "Test Build (T)"),
        /**
         * Experimental Clinical Release.
         */
        EXPERIMENTAL_CLINICAL_RELEASE(4, "Experimental Clinical Release (X)"),
        /**
         * Hand Prosthesis.
         */
        HAND_PROSTHESIS(5, "Hand Prosthesis (H)"),
        /**
         * FAST Clinical Release.
         */
        FAST_CLINICAL_RELEASE(6, "FAST Clinical Release (Z)");

        @Nullable
        final String mDescription;

        final short mId;

        Enum(int id, @Nullable String description) {
            // Ids are narrowed to short; all defined ids fit in one unsigned byte.
            mId = (short)id;
            mDescription = description;
        }

        /**
         * Get the description of this build type.
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        /*
         * (non-Javdoc)
         * @see java.lang.Enum#toString()
         */
        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        /**
         * Builds a new wrapper on each call rather than caching one.
         */
        @Override
        public FirmwareVersionBuildTypeVal value() {
            return new FirmwareVersionBuildTypeVal(this);
        }
    }
}
