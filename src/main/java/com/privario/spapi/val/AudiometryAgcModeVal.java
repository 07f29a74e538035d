/*
 * Represents a three-way mode as an enum value carried in one unsigned byte. fromByteArray reads
 * that byte and passes it to fromId, which scans the constants for a matching id and throws for an
 * unknown one. toByteArray writes the stored raw id back as one byte, so reading and then writing
 * gives the same byte. Each constant pairs its id with a description that toString returns.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * AudiometryAgcModeVal AGC mode used for audiometry.
 * <p/>
 * Enum
 * Frozen
 */

@SuppressWarnings("unused")
public class AudiometryAgcModeVal extends EnumValue<AudiometryAgcModeVal.Enum> {

    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AudiometryAgcModeVal";

    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final boolean BIG_ENDIAN = true;

    /**
     * Holds the wire id of the wrapped constant. The initial -1 never survives construction,
     * because the constructor sets it from the constant.
     */
    private short mRawId = -1;

    /**
     * Enum defining the allowed values for AudiometryAgcModeVal.
     */
    public enum Enum implements EnumValue.Enum<AudiometryAgcModeVal> {
        NONE(0, "None"),
        AUTO_SENSITIVITY(1, "Auto Sensitivity"),
        WHISPER(2, "Whisper");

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
        public AudiometryAgcModeVal value() {
            return new AudiometryAgcModeVal(this);
        }
    }

    @NonNull
    public static AudiometryAgcModeVal fromByteArray(@NonNull ByteArrayInputStream input) {
        Checks.checkNotNull(input);
        // Example: byte 2 becomes id 2 and WHISPER, while byte 3 matches nothing and fromId throws
        // EnumValueInvalidException with BASE_NAME and 3.
        return AudiometryAgcModeVal.fromId(IntValue.UInt8.fromByteArray(input, AudiometryAgcModeVal.BIG_ENDIAN).get().shortValue());
    }

    @NonNull
    public static AudiometryAgcModeVal fromId(int id) {
        for (AudiometryAgcModeVal.Enum e : AudiometryAgcModeVal.Enum.values()) {
            if (id == e.mId) {
                return new AudiometryAgcModeVal(e);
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
     * Gives true only when mRawId equals none of the ids 0, 1 and 2 listed in Enum.
     */
    public boolean isUnsupported() {
        for (AudiometryAgcModeVal.Enum e : AudiometryAgcModeVal.Enum.values()) {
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
        // Encodes mRawId as a single unsigned byte in BIG_ENDIAN order, mirroring the read in
        // fromByteArray.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    @Override
    public @Nullable
    String toString() {
        // Uses the description text, such as "Auto Sensitivity", rather than the constant name
        // AUTO_SENSITIVITY.
        return get().getDescription();
    }

    public AudiometryAgcModeVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

}
