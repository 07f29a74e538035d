package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Result of the implant id check, carried as one unsigned byte.
 */
public class StatusImplantImplantIdCheckVal extends EnumValue<StatusImplantImplantIdCheckVal.Enum> {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StatusImplantImplantIdCheckVal";
    public static final boolean BIG_ENDIAN = true;

    /**
     * Overwritten by the constructor; -1 is never kept by an instance.
     */
    private short mRawId = -1;

    /**
     * Default constructor
     *
     * @param value Value for this object.
     */
    public StatusImplantImplantIdCheckVal(@NonNull StatusImplantImplantIdCheckVal.Enum value) {
        //noinspection ConstantConditions : Suppress compiler error: annotation is technically not enforced.
        super(value, true);
        mRawId = value.getId();
    }

    /**
     * Create a StatusImplantImplantIdCheckVal object from a byte array.
     *
     * @param byteArray A byte array containing the object as struct.
     * @return A new StatusImplantImplantIdCheckVal object.
     */
    @NonNull
    public static StatusImplantImplantIdCheckVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Reads one byte. Values above 2 are rejected by fromId with an exception.
        return fromId(IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Create a StatusImplantImplantIdCheckVal object from the given id.
     * @param id The id of the enum.
     * @return A new StatusImplantImplantIdCheckVal object.
     */
    @NonNull
    public static StatusImplantImplantIdCheckVal fromId(int id) {
        // Linear lookup; duplicate ids would hide the later constant.
        for (StatusImplantImplantIdCheckVal.Enum valueEnum : StatusImplantImplantIdCheckVal.Enum.values()) {
            if (id == valueEnum.getId()) {
                return new StatusImplantImplantIdCheckVal(valueEnum);
            }
        }
        // No fallback to UNKNOWN is made here; callers must handle the exception.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Enum values for StatusImplantImplantIdCheckVal.
     */
    public enum Enum implements EnumValue.Enum<StatusImplantImplantIdCheckVal> {
        /**
         * UNKNOWN is the valid wire value 0, distinct from an unrecognised id.
         */
        UNKNOWN (0, "Unknown"),
        PASSED  (1, "Passed"),
        FAILED  (2, "Failed");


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
            // Shows the description, e.g. "Failed".
            return getDescription();
        }

        /**
         * Returns a new instance of the value for this enum.
         *
         * @return A new instance of the value for this enum.
         */
        @Override
        public StatusImplantImplantIdCheckVal value() {
            return new StatusImplantImplantIdCheckVal(this);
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
        // Returns false for every instance built through the constructor.
        for (StatusImplantImplantIdCheckVal.Enum wrapperEnum : StatusImplantImplantIdCheckVal.Enum.values()) {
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
        // Writes one byte, symmetric with fromByteArray.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

    @Override
    @Nullable
    public String toString() {
        return get().toString();
    }
}
