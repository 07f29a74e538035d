/*
 * Represents whether a feature is switched on, as an enum value stored in a single unsigned byte.
 * Decoding reads the byte and looks it up among the constants through fromId, which throws when no
 * constant has that id. Encoding writes the raw id kept at construction as one byte, so a decoded
 * value re-encodes to the same byte. toString on both the value and the constants returns the
 * constant's description.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * AudiometryNoiseReductionVal whether noise reduction is enabled for audiometry.
 * <p/>
 * Enum
 * Frozen
 */

@SuppressWarnings("unused")
public class AudiometryNoiseReductionVal extends EnumValue<AudiometryNoiseReductionVal.Enum> {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AudiometryNoiseReductionVal";

    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final boolean BIG_ENDIAN = true;

    /**
     * Wire id copied from the constant by the constructor. -1 is only the field's initial value
     * and is replaced before the constructor returns.
     */
    private short mRawId = -1;

    /**
     * Enum defining the allowed values for AudiometryNoiseReductionVal.
     */
    public enum Enum implements EnumValue.Enum<AudiometryNoiseReductionVal> {
        DISABLED(0, "Disabled"),
        ENABLED(1, "Enabled");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            mDescription = description;
        }

        /**
         * @return {@link String} enum item description
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        @NonNull
        @Override
        public AudiometryNoiseReductionVal value() {
            return new AudiometryNoiseReductionVal(this);
        }
    }

    @NonNull
    public static AudiometryNoiseReductionVal fromByteArray(@NonNull ByteArrayInputStream input) {
        Checks.checkNotNull(input);
        // Example: byte 0 becomes id 0 and DISABLED, while byte 5 matches no constant and makes
        // fromId throw EnumValueInvalidException.
        return AudiometryNoiseReductionVal.fromId(IntValue.UInt8.fromByteArray(input, AudiometryNoiseReductionVal.BIG_ENDIAN).get().shortValue());
    }

    @NonNull
    public static AudiometryNoiseReductionVal fromId(int id) {
        for (AudiometryNoiseReductionVal.Enum e : AudiometryNoiseReductionVal.Enum.values()) {
            if (id == e.mId) {
                return new AudiometryNoiseReductionVal(e);
            }
        }
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * Reports true only if mRawId is neither 0 nor 1, the two ids listed in Enum.
     */
    public boolean isUnsupported() {
        for (AudiometryNoiseReductionVal.Enum e : AudiometryNoiseReductionVal.Enum.values()) {
            if (mRawId == e.mId) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);
        // mRawId goes out as one unsigned byte in BIG_ENDIAN order, the same layout fromByteArray
        // expects.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    @Override
    public @Nullable
    String toString() {
        // Returns text such as "Disabled" from the constant's description, not the enum name.
        return get().getDescription();
    }

    public AudiometryNoiseReductionVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

}
