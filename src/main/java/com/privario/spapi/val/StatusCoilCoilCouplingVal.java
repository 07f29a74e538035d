package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Coil state sent as one unsigned byte; ids start at 1, so 0x00 is not a valid value.
 */
public class StatusCoilCoilCouplingVal extends EnumValue<StatusCoilCoilCouplingVal.Enum> {
    public static final String  BASE_NAME = "StatusCoilCoilCouplingVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    /**
     * Indicates whether the coil is connected and coupled.
     */
    public enum Enum implements EnumValue.Enum<StatusCoilCoilCouplingVal> {
        DISCONNECTED(0x01, "Coil disconnected from sound processor"),
        UNKNOWN_COUPLING(0x02, "Coil connected, unknown coupling"),
        UNCOUPLED(0x03, "Coil connected, but uncoupled"),
        CONNECTED_AND_COUPLED(0x04, "Coil connected, coupled");

        /**
         * Stored as short so any unsigned byte id fits without going negative.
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
         * Returns an instance of StatusCoilCoilCouplingVal corresponding to this Enum.
         *
         * @return An instance of StatusCoilCoilCouplingVal corresponding to this Enum.
         */
        @Override
        public StatusCoilCoilCouplingVal value() {
            return new StatusCoilCoilCouplingVal(this);
        }
    }

    /**
     * A default of -1 matches no id, but every constructor overwrites it, so it always equals the
     * wrapped enum's id.
     */
    private short mRawId = -1;

    public StatusCoilCoilCouplingVal(@NonNull StatusCoilCoilCouplingVal.Enum value) {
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
    public static StatusCoilCoilCouplingVal fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);

        // A zero byte, or any id outside 1 to 4, throws EnumValueInvalidException.
        return fromId(IntValue.UInt8.fromByteArray(is, BIG_ENDIAN).get());
    }

    /**
     * Returns an instance corresponding to the passed id.
     *
     * @param id The id.
     * @return An instance corresponding to the passed id.
     */
    @NonNull
    public static StatusCoilCoilCouplingVal fromId(int id) {
        // Ids must stay unique; the first matching constant is returned.
        for (StatusCoilCoilCouplingVal.Enum value : StatusCoilCoilCouplingVal.Enum.values()) {
            if (id == value.mId) {
                return new StatusCoilCoilCouplingVal(value);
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
        for (StatusCoilCoilCouplingVal.Enum type : StatusCoilCoilCouplingVal.Enum.values()) {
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
        // Returns the description, not the constant name.
        return get().getDescription();
    }
}
