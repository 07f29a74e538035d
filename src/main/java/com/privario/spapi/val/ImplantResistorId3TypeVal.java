package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * ID Type
 */
public class ImplantResistorId3TypeVal extends EnumValue<ImplantResistorId3TypeVal.Enum> {

    public static final String BASE_NAME = "ImplantResistorId3TypeVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Enum containing all known constant values
     */
    public enum Enum implements EnumValue.Enum<ImplantResistorId3TypeVal> {

        /** Implant ID unknown */
        UNKNOWN (0, "Implant ID Unknown"),

        /** No Implant ID */
        NO_ID (1, "No Implant ID"),

        /** Four digit ID */
        FOUR_DIGIT_ID (2, "Four digit ID"),

        /** Six digit ID */
        SIX_DIGIT_ID (3, "Six digit ID"),

        /** Seven digit ID */
        SEVEN_DIGIT_ID (4, "Seven digit ID"),

        /** Device number based ID */
        DEVICE_NUMBER (5, "Device Number Based Id");

        final short mId;
        final String mDescription;

        Enum(final int id, @Nullable final String description) {
            // Ids are narrowed to short; all declared ids fit in one unsigned byte.
            mId = (short) id;
            mDescription = description;
        }

        /**
         * @return A short description of the value
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * @return Numeric id of an enumerated value
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * @return A short description of the value
         */
        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        @Override
        public ImplantResistorId3TypeVal value() {
            return new ImplantResistorId3TypeVal(this);
        }
    }

    /**
     * Holds the wire id; -1 matches no Enum constant, but every constructor shown overwrites it
     * with a known id.
     */
    private short mRawId = -1;


    /**
     * @param value an Enum constant containing this value.
     */
    public ImplantResistorId3TypeVal(@NonNull final ImplantResistorId3TypeVal.Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.mId;
    }

    /**
     * @param buffer an input stream from which to read the bit stream.
     * @return a value from a bit stream.
     */
    @NonNull
    public static ImplantResistorId3TypeVal fromByteArray(@NonNull final ByteArrayInputStream buffer) {
        // Reads exactly one unsigned byte, so ids 0 to 255 can arrive, and only 0 to 5 map to a
        // constant.
        Checks.checkNotNull(buffer);
        return fromId(IntValue.UInt8.fromByteArray(buffer, BIG_ENDIAN).get().shortValue());
    }

    /**
     * @param id Integer Id of an enumerated value
     * @return a value from an integer Id
     */
    @NonNull
    public static ImplantResistorId3TypeVal fromId(final int id) {
        // Linear scan over the six constants; an unknown byte such as 9 never yields a value and
        // throws instead.
        for (ImplantResistorId3TypeVal.Enum e : ImplantResistorId3TypeVal.Enum.values()) {
            if (id == e.mId) {
                return new ImplantResistorId3TypeVal(e);
            }
        }

        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * @return the short representation of the raw register id.
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Always true for this type, whatever value it holds.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * @return true if this value is not defined by any of the values defined in {@link Enum}
     */
    public boolean isUnsupported() {
        for (ImplantResistorId3TypeVal.Enum e : ImplantResistorId3TypeVal.Enum.values()) {
            if (mRawId==e.mId) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param buffer an output stream into which to write the bit stream.
     * @return the output stream into which the value was written (allows calls to be strung
     * together).
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream buffer) {
        Checks.checkNotNull(buffer);
        // Written back as one unsigned byte, matching the single byte fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(buffer);
        return buffer;
    }

    /**
     * @return a string representation of the object.
     */
    @Nullable
    @Override
    public String toString() {
        // Delegates to the held constant's description, which is the same text the Enum's toString
        // returns.
        return get().getDescription();
    }
}
