package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Battery type sent as one unsigned byte; only the ids listed in Enum can be decoded.
 */
public class StatusBatteryTypeVal extends EnumValue<StatusBatteryTypeVal.Enum> {
    public static final String  BASE_NAME = "StatusBatteryTypeVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    /**
     * Indicates the power source for the Sound Processor.
     */
    public enum Enum implements EnumValue.Enum<StatusBatteryTypeVal> {
        POD(0x00, "Programming Pod"),
        TWO_ZINC_AIR(0x01, "Two zinc-air cells"),
        LI_ION_SMALL(0x02, "Small lithium-ion"),
        LI_ION_LARGE(0x03, "Large lithium-ion"),
        AAA_BODY_WORN(0x04, "AAA body worn"),
        ZINC_AIR(0x05, "One zinc-air cell");

        /**
         * Stored as short so the full unsigned byte range 0 to 255 fits without going negative.
         */
        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            mDescription = description;
        }

        /**
         * Gets the human-readable text description.
         *
         * @return The human-readable text description.
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * Gets the numeric identifier.
         *
         * @return The numeric identifier.
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * Returns a string representation of this object.
         *
         * @return A string representation of this object.
         */
        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * Returns an instance of StatusBatteryTypeVal corresponding to this Enum.
         *
         * @return An instance of StatusBatteryTypeVal corresponding to this Enum.
         */
        @Override
        public StatusBatteryTypeVal value() {
            // Each call builds a new wrapper instance; instances are not shared.
            return new StatusBatteryTypeVal(this);
        }
    }

    /**
     * A default of -1 matches no id, but every constructor overwrites it, so in practice it always
     * equals the wrapped enum's id.
     */
    private short mRawId = -1;

    public StatusBatteryTypeVal(@NonNull StatusBatteryTypeVal.Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.mId;
    }

    /**
     * Returns an initialized instance corresponding to the passed data.
     *
     * @param is The stream containing serialized data.
     * @return An initialized instance corresponding to the passed data.
     */
    @NonNull
    public static StatusBatteryTypeVal fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);

        // An unknown id throws EnumValueInvalidException instead of returning an unsupported
        // instance.
        return fromId(IntValue.UInt8.fromByteArray(is, BIG_ENDIAN).get());
    }

    /**
     * Returns an instance corresponding to the passed id.
     *
     * @param id The id.
     * @return An instance corresponding to the passed id.
     */
    @NonNull
    public static StatusBatteryTypeVal fromId(int id) {
        // A linear scan is enough for six entries; ids must stay unique or the first match wins.
        for (StatusBatteryTypeVal.Enum value : StatusBatteryTypeVal.Enum.values()) {
            if (id == value.mId) {
                return new StatusBatteryTypeVal(value);
            }
        }

        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Returns the numeric identifier.
     *
     * @return The numeric identifier.
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * @return true.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Indicates whether or not the id corresponds to a value that isn't defined in this
     * specification.
     *
     * @return true if the id corresponds to a value that isn't defined in this specification,
     * false otherwise.
     */
    public boolean isUnsupported() {
        // Every instance is built from an Enum constant, so this is always false here.
        for (StatusBatteryTypeVal.Enum type : StatusBatteryTypeVal.Enum.values()) {
            if (mRawId == type.mId) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns a byte array representation of this value.
     *
     * @return A byte array representation of this value.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        Checks.checkNotNull(os);

        // Writes the stored raw id as one byte, the same form fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN)
                .toByteArray(os);

        return os;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Nullable
    @Override
    public String toString() {
        // Returns the description, not the constant name; it is null only if an enum description
        // is null.
        return get().getDescription();
    }
}
