package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Wraps the active-or-standby state of the current audio input, sent as one unsigned byte.
 */
public class StatusCurrentAudioInputActiveVal extends EnumValue<StatusCurrentAudioInputActiveVal.Enum> {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StatusCurrentAudioInputActiveVal";
    public static final boolean BIG_ENDIAN = true;

    /**
     * Holds -1 only until the constructor copies in the enum id.
     */
    private short mRawId = -1;

    /**
     * Default constructor
     *
     * @param value Value for this object.
     */
    public StatusCurrentAudioInputActiveVal(@NonNull StatusCurrentAudioInputActiveVal.Enum value) {
        //noinspection ConstantConditions : Suppress compiler error: annotation is technically not enforced.
        super(value, true);
        mRawId = value.getId();
    }

    /**
     * Create a StatusCurrentAudioInputActiveVal object from a byte array.
     *
     * @param byteArray A byte array containing the object as struct.
     * @return A new StatusCurrentAudioInputActiveVal object.
     */
    @NonNull
    public static StatusCurrentAudioInputActiveVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Consumes one byte. Any value other than 0 or 1 makes fromId throw.
        return fromId(IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Create a StatusCurrentAudioInputActiveVal object from the given id.
     * @param id The id of the enum.
     * @return A new StatusCurrentAudioInputActiveVal object.
     */
    @NonNull
    public static StatusCurrentAudioInputActiveVal fromId(int id) {
        // Ids must stay unique; the first constant with a matching id wins.
        for (StatusCurrentAudioInputActiveVal.Enum valueEnum : StatusCurrentAudioInputActiveVal.Enum.values()) {
            if (id == valueEnum.getId()) {
                return new StatusCurrentAudioInputActiveVal(valueEnum);
            }
        }
        // Unknown ids raise EnumValueInvalidException with the class name and the bad id.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Enum values for StatusCurrentAudioInputActiveVal.
     */
    public enum Enum implements EnumValue.Enum<StatusCurrentAudioInputActiveVal> {
        /**
         * Ids are wire bytes: 0 means standby and 1 means active.
         */
        STANDBY (0, "Standby"),
        ACTIVE  (1, "Active");


        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short)id;
            mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            // Printing shows the description, such as "Active".
            return getDescription();
        }

        /**
         * Returns a new instance of the value for this enum.
         *
         * @return A new instance of the value for this enum.
         */
        @Override
        public StatusCurrentAudioInputActiveVal value() {
            return new StatusCurrentAudioInputActiveVal(this);
        }
    }

    /**
     * The raw enum id for this object.
     *
     * @return The raw enum id for this object.
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Whether this value is frozen.
     *
     * @return Always {@code true} for read-only objects.
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Whether the enum for this value is unsupported.
     *
     * @return Whether the enum for this value is unsupported.
     */
    public boolean isUnsupported() {
        // All instances come from constants, so as shown this always finds a match.
        for (StatusCurrentAudioInputActiveVal.Enum wrapperEnum : StatusCurrentAudioInputActiveVal.Enum.values()) {
            if (mRawId == (short)wrapperEnum.getId()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Writes exactly one byte, the same width fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

    @Override
    @Nullable
    public String toString() {
        return get().toString();
    }
}
