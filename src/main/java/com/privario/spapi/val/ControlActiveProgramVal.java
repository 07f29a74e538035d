package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI Value type "ControlActiveProgramVal".
 * <ul>
 *   <li>Type: UInt8 (frozen)</li>
 * </ul>
 * <p><b>SPAPI Comments:</b>
 * <blockquote>Program currently active</blockquote>
 */
public class ControlActiveProgramVal extends EnumValue<ControlActiveProgramVal.Enum> {

    /**
     * Enumeration of values for this SPAPI Value.
     *
     * @see #getId()
     * @see #getDescription()
     */
    public enum Enum implements EnumValue.Enum<ControlActiveProgramVal> {
        /** Program 1 active */
        PROG_1(0x01, "Program 1 active"),
        /** Program 2 active */
        PROG_2(0x02, "Program 2 active"),
        /** Program 3 active */
        PROG_3(0x03, "Program 3 active"),
        /** Program 4 active */
        PROG_4(0x04, "Program 4 active");

        /**
         * Stored as short so that unsigned UInt8 IDs up to 255 stay non-negative.
         */
        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            mDescription = description;
        }

        /**
         * Gets the description of this enum value.
         *
         * @return description, or null if this value doesn't have one
         */
        public @Nullable String getDescription() {
            return mDescription;
        }

        /**
         * Gets the ID of this enum value.
         *
         * @return raw ID of the enum
         */
        public @Nullable short getId() {
            return mId;
        }

        /**
         * {@inheritDoc}
         *
         * @return the description of this enum
         */
        @Override
        public @Nullable String toString() {
            return getDescription();
        }

        /**
         * {@inheritDoc}
         *
         * @return this enumeration as a new value instance
         */
        @Override
        public ControlActiveProgramVal value() {
            return new ControlActiveProgramVal(this);
        }
    }

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "ControlActiveProgramVal";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Endianness of this value type.
     * <ul>
     *     <li>true - Big Endian</li>
     *     <li>false - Little endian</li>
     * </ul>
     */
    public static final boolean BIG_ENDIAN = true;

    /** Unsigned ID associated with the current enum value. */
    private short mRawId = -1;

    /**
     * Creates a {@link ControlActiveProgramVal} using the provided enum.
     *
     * @param enumValue the enum value to use
     */
    public ControlActiveProgramVal(@NonNull ControlActiveProgramVal.Enum enumValue) {
        super(enumValue, BIG_ENDIAN);
        mRawId = enumValue.getId();
    }

    /**
     * Creates a {@link ControlActiveProgramVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new ControlActiveProgramVal instance
     */
    public static @NonNull ControlActiveProgramVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);

        // Reads one unsigned byte and maps it to an enum. A byte outside 1..4 throws rather than
        // producing an unsupported value.
        return fromId(IntValue.UInt8.fromByteArray(byteArray, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Creates a {@link ControlActiveProgramVal} from the enum with the provided raw ID value.
     *
     * @param rawId the raw ID of the enum to instantiate
     * @return new value instance of this enum
     * @throws com.privario.spapi.exceptions.EnumValueInvalidException If the passed-in value does not match the raw ID of any of the enums
     */
    public static @NonNull ControlActiveProgramVal fromId(int rawId) {
        // Linear scan over the four constants. Raw ID 3, for example, returns PROG_3.
        for (ControlActiveProgramVal.Enum value : ControlActiveProgramVal.Enum.values()) {
            if (rawId == value.getId()) {
                return new ControlActiveProgramVal(value);
            }
        }

        // Unknown IDs such as 0 or 5 end up here, so fromId never returns an unsupported instance.
        throw new EnumValueInvalidException("ControlActiveProgramVal", rawId);
    }

    /**
     * Gets the underlying unsigned value of the enum for this ControlActiveProgramVal.
     * <p>
     * If {@link #isUnsupported()} returns true, this will reflect the ID of the enum which was not a member of Enum.
     *
     * @return raw ID of the enum
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * @return true if this EnumValue is frozen, which indicates that the possible values will never change
     */
    public boolean isFrozen() {
        return true;
    }

    /**
     * Checks if the current enum value was not found as a member of Enum during creation from raw ID.
     *
     * @return true if the raw ID does not match the raw ID of a known enum, otherwise returns false.
     * @see #getRawId()
     */
    public boolean isUnsupported() {
        // Checks mRawId against the known IDs again. Through the constructors shown, mRawId always
        // comes from an enum constant, so this returns false.
        for (ControlActiveProgramVal.Enum value : ControlActiveProgramVal.Enum.values()) {
            if (mRawId == value.getId()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Converts this EnumValue into a byte array representation.
     *
     * @param byteArray where to put the resulting byte array representation
     * @return the passed in parameter, which will be filled with the byte array
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);

        // Writes the raw ID as a single big-endian byte, the same form fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(byteArray);

        return byteArray;
    }

    /**
     * @return the description of this enum, or null if not present
     */
    @Override
    public @Nullable String toString() {
        // May return null if the enum constant has no description.
        return get().getDescription();
    }
}
