package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Result of the implant type check, one unsigned byte on the wire; its ids match the id-check
 * enum.
 */
public class StatusImplantImplantTypeCheckVal extends EnumValue<StatusImplantImplantTypeCheckVal.Enum> {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StatusImplantImplantTypeCheckVal";
    public static final boolean BIG_ENDIAN = true;

    /**
     * Replaced by the enum id in the constructor.
     */
    private short mRawId = -1;

    /**
     * Default constructor
     *
     * @param value Value for this object.
     */
    public StatusImplantImplantTypeCheckVal(@NonNull StatusImplantImplantTypeCheckVal.Enum value) {
        //noinspection ConstantConditions : Suppress compiler error: annotation is technically not enforced.
        super(value, true);
        mRawId = value.getId();
    }

    /**
     * Create a StatusImplantImplantTypeCheckVal object from a byte array.
     *
     * @param byteArray A byte array containing the object as struct.
     * @return A new StatusImplantImplantTypeCheckVal object.
     */
    @NonNull
    public static StatusImplantImplantTypeCheckVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Consumes one byte. Ids other than 0, 1 or 2 throw through fromId.
        return fromId(IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Create a StatusImplantImplantTypeCheckVal object from the given id.
     * @param id The id of the enum.
     * @return A new StatusImplantImplantTypeCheckVal object.
     */
    @NonNull
    public static StatusImplantImplantTypeCheckVal fromId(int id) {
        // Ids must remain unique for this lookup to be unambiguous.
        for (StatusImplantImplantTypeCheckVal.Enum valueEnum : StatusImplantImplantTypeCheckVal.Enum.values()) {
            if (id == valueEnum.getId()) {
                return new StatusImplantImplantTypeCheckVal(valueEnum);
            }
        }
        // Unrecognised ids are reported with this class's BASE_NAME.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Enum values for StatusImplantImplantTypeCheckVal.
     */
    public enum Enum implements EnumValue.Enum<StatusImplantImplantTypeCheckVal> {
        /**
         * Wire values 0 to 2; UNKNOWN is a legal reading, not an error marker.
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
            // Printing yields "Unknown", "Passed" or "Failed".
            return getDescription();
        }

        /**
         * Returns a new instance of the value for this enum.
         *
         * @return A new instance of the value for this enum.
         */
        @Override
        public StatusImplantImplantTypeCheckVal value() {
            return new StatusImplantImplantTypeCheckVal(this);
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
        // An instance made from a constant always matches one, so this returns false.
        for (StatusImplantImplantTypeCheckVal.Enum wrapperEnum : StatusImplantImplantTypeCheckVal.Enum.values()) {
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
        // One byte out, matching the single byte read in.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

    @Override
    @Nullable
    public String toString() {
        return get().toString();
    }
}
