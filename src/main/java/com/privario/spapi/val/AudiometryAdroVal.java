/*
 * Represents an on/off setting as an enum value that travels as one unsigned byte. fromByteArray
 * reads the byte and fromId maps it to the listed constants, failing on any other id. toByteArray
 * writes the stored raw id back as one byte, so a value round-trips unchanged. Each constant
 * carries a numeric id and a description that toString returns.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * AudiometryAdroVal whether ADRO is enabled for audiometry.
 * <p/>
 * Enum
 * Frozen
 */

@SuppressWarnings("unused")
public class AudiometryAdroVal extends EnumValue<AudiometryAdroVal.Enum> {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AudiometryAdroVal";

    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final boolean BIG_ENDIAN = true;

    /**
     * The wire id of the wrapped constant. -1 is only the starting value, and the constructor
     * overwrites it with the constant's id.
     */
    private short mRawId = -1;

    /**
     * Enum defining the allowed values for AudiometryAdroVal.
     */
    public enum Enum implements EnumValue.Enum<AudiometryAdroVal> {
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
        public AudiometryAdroVal value() {
            return new AudiometryAdroVal(this);
        }
    }

    @NonNull
    public static AudiometryAdroVal fromByteArray(@NonNull ByteArrayInputStream input) {
        Checks.checkNotNull(input);
        // Example: a byte of 1 gives id 1 and ENABLED. A byte of 2 matches no constant, so fromId
        // throws EnumValueInvalidException.
        return AudiometryAdroVal.fromId(IntValue.UInt8.fromByteArray(input, AudiometryAdroVal.BIG_ENDIAN).get().shortValue());
    }

    @NonNull
    public static AudiometryAdroVal fromId(int id) {
        for (AudiometryAdroVal.Enum e : AudiometryAdroVal.Enum.values()) {
            if (id == e.mId) {
                return new AudiometryAdroVal(e);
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
     * Returns true only when mRawId matches none of the listed ids, so ids 0 and 1 both give
     * false.
     */
    public boolean isUnsupported() {
        for (AudiometryAdroVal.Enum e : AudiometryAdroVal.Enum.values()) {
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
        // Writes mRawId, not the constant's id, as one unsigned byte in BIG_ENDIAN order, which is
        // the form fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(output);
        return output;
    }

    @Override
    public @Nullable
    String toString() {
        // Returns the wrapped constant's description, such as "Enabled", instead of its enum name.
        return get().getDescription();
    }

    public AudiometryAdroVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

}
