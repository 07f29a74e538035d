package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Wraps one coil-type enum that is carried on the wire as a single unsigned byte.
 */
public class StatusCoilCoilTypeVal extends EnumValue<StatusCoilCoilTypeVal.Enum> {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StatusCoilCoilTypeVal";
    public static final boolean BIG_ENDIAN = true;

    /**
     * Set from the enum id in the constructor; -1 lasts only until that assignment.
     */
    private short mRawId = -1;

    /**
     * Default constructor
     *
     * @param value Value for this object.
     */
    public StatusCoilCoilTypeVal(@NonNull StatusCoilCoilTypeVal.Enum value) {
        //noinspection ConstantConditions : Suppress compiler error: annotation is technically not enforced.
        super(value, true);
        mRawId = value.getId();
    }

    /**
     * Create a StatusCoilCoilTypeVal object from a byte array.
     *
     * @param byteArray A byte array containing the object as struct.
     * @return A new StatusCoilCoilTypeVal object.
     */
    @NonNull
    public static StatusCoilCoilTypeVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Reads exactly one byte from the stream. An id with no matching constant makes fromId
        // throw, so no unsupported value gets built here.
        return fromId(IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Create a StatusCoilCoilTypeVal object from the given id.
     * @param id The id of the enum.
     * @return A new StatusCoilCoilTypeVal object.
     */
    @NonNull
    public static StatusCoilCoilTypeVal fromId(int id) {
        // Linear scan over the nine constants; ids must stay unique, or only the first match would
        // ever be returned.
        for (StatusCoilCoilTypeVal.Enum valueEnum : StatusCoilCoilTypeVal.Enum.values()) {
            if (id == valueEnum.getId()) {
                return new StatusCoilCoilTypeVal(valueEnum);
            }
        }
        // Ids outside 0 to 8 are rejected rather than mapped to UNKNOWN.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Enum values for StatusCoilCoilTypeVal.
     */
    public enum Enum implements EnumValue.Enum<StatusCoilCoilTypeVal> {
        /**
         * Ids are the wire values and must fit in one unsigned byte, 0 to 255.
         */
        UNKNOWN                 (0, "Unknown coil type"),
        NO_COIL                 (1, "No coil connected"),
        SHORTED                 (2, "Coil shorted (bootrom cable)"),
        CP900                   (3, "CP900"),
        CP900_N22               (4, "CP900 N22"),
        CP1000_ARROW            (5, "CP1000 Arrow"),
        CP1000                  (6, "CP1000"),
        CP1000_AQUA             (7, "CP1000 Aqua"),
        CP1000_N22              (8, "CP1000 N22");


        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // The narrowing cast keeps every id here unchanged, since all are far below the short
            // range.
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
            // Returns the readable description rather than the constant name, so "CP1000 Aqua" is
            // printed instead of CP1000_AQUA.
            return getDescription();
        }

        /**
         * Returns a new instance of the value for this enum.
         *
         * @return A new instance of the value for this enum.
         */
        @Override
        public StatusCoilCoilTypeVal value() {
            return new StatusCoilCoilTypeVal(this);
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
        // Every instance is built from a constant, so this returns false unless mRawId is changed
        // some other way.
        for (StatusCoilCoilTypeVal.Enum wrapperEnum : StatusCoilCoilTypeVal.Enum.values()) {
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
        // Writes the raw id back as one byte, mirroring fromByteArray.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);
        return byteArray;
    }

    @Override
    @Nullable
    public String toString() {
        // Delegates to the enum, so the text is the description.
        return get().toString();
    }
}
