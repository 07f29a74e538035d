package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Classifier state sent as one unsigned byte; only the ids listed in Enum can be decoded.
 */
public class StatusClassifierVal extends EnumValue<StatusClassifierVal.Enum> {
    public static final String  BASE_NAME = "StatusClassifierVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    /**
     * Indicates the Sound Classifier that has been declared or the absence of a classification.
     */
    public enum Enum implements EnumValue.Enum<StatusClassifierVal> {
        /**
         * Quiet (nothing in the SC classification enum for quiet).
         */
        CLASSIFIER_QUIET(0x00, "Quiet"),

        /**
         * Speech.
         */
        SPEECH(0x01, "Speech"),

        /**
         * Speech in noise.
         */
        SPEECH_IN_NOISE(0x02, "Speech in noise"),

        /**
         * Noise.
         */
        NOISE(0x03, "Noise"),

        /**
         * Music.
         */
        MUSIC(0x04, "Music"),

        /**
         * Wind.
         */
        WIND(0x05, "Wind"),

        /**
         * Inactive.
         */
        INACTIVE(0xFF, "Inactive");

        /**
         * Stored as short so INACTIVE's 0xFF stays 255; as a byte it would become -1 and never
         * match the unsigned value read from the stream.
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
         * Returns an instance of StatusClassifierVal corresponding to this Enum.
         *
         * @return An instance of StatusClassifierVal corresponding to this Enum.
         */
        @Override
        public StatusClassifierVal value() {
            return new StatusClassifierVal(this);
        }
    }

    /**
     * A default of -1 matches no id, but every constructor overwrites it, so it always equals the
     * wrapped enum's id.
     */
    private short mRawId = -1;

    public StatusClassifierVal(@NonNull StatusClassifierVal.Enum value) {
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
    public static StatusClassifierVal fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);

        // The byte is read unsigned, so 0xFF arrives as 255 and matches INACTIVE, while ids 6 to
        // 254 throw.
        return fromId(IntValue.UInt8.fromByteArray(is, BIG_ENDIAN).get());
    }

    /**
     * Returns an instance corresponding to the passed id.
     *
     * @param id The id.
     * @return An instance corresponding to the passed id.
     */
    @NonNull
    public static StatusClassifierVal fromId(int id) {
        // Ids must stay unique; the first matching constant is returned.
        for (StatusClassifierVal.Enum value : StatusClassifierVal.Enum.values()) {
            if (id == value.mId) {
                return new StatusClassifierVal(value);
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
     * Indicates whether or not the id corresponds to a value that isn't defined in this spec.
     *
     * @return true if the id corresponds to a value that isn't defined in this spec,
     * false otherwise.
     */
    public boolean isUnsupported() {
        // Every instance is built from an Enum constant, so this is always false here.
        for (StatusClassifierVal.Enum type : StatusClassifierVal.Enum.values()) {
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

        // Writes the raw id back as one byte, so INACTIVE round-trips as 0xFF.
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
