/*
 * Maps a single unsigned byte to a fixed table of build standards. fromId decodes the byte, and
 * toByteArray encodes the stored raw id back as one big-endian UInt8. Each enum constant pairs its
 * byte id with a one-letter description, with NONE at 0.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Identifies the build standard of a device.  This field is usually charted as a letter.
 */
public class DeviceNumberBuildStandardIdentifierVal extends EnumValue<DeviceNumberBuildStandardIdentifierVal.Enum> {

    /**
     * Ids are held as short after narrowing from int. Lookup by id is a linear scan of values() in
     * declaration order, so if two constants shared an id the first would always win.
     */
    public enum Enum implements EnumValue.Enum<DeviceNumberBuildStandardIdentifierVal> {
        NONE(0x00, "None"),
        STANDARD_A(0x41, "A"),
        STANDARD_B(0x42, "B"),
        STANDARD_C(0x43, "C"),
        STANDARD_D(0x44, "D"),
        STANDARD_E(0x45, "E"),
        STANDARD_F(0x46, "F"),
        STANDARD_G(0x47, "G"),
        STANDARD_H(0x48, "H"),
        STANDARD_I(0x49, "I"),
        STANDARD_J(0x4A, "J"),
        STANDARD_K(0x4B, "K"),
        STANDARD_L(0x4C, "L"),
        STANDARD_M(0x4D, "M"),
        STANDARD_N(0x4E, "N"),
        STANDARD_O(0x4F, "O"),
        STANDARD_P(0x50, "P"),
        STANDARD_Q(0x51, "Q"),
        STANDARD_R(0x52, "R"),
        STANDARD_S(0x53, "S"),
        STANDARD_T(0x54, "T"),
        STANDARD_U(0x55, "U"),
        STANDARD_V(0x56, "V"),
        STANDARD_W(0x57, "W"),
        STANDARD_X(0x58, "X"),
        STANDARD_Y(0x59, "Y"),
        STANDARD_Z(0x5A, "Z");

        final short mId;
        final String mDescription;

        Enum(final int id, @Nullable final String description) {
            mId = (short) id;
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

        /**
         * Prints the description, so STANDARD_A shows as "A" and NONE as "None".
         */
        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public DeviceNumberBuildStandardIdentifierVal value() {
            return new DeviceNumberBuildStandardIdentifierVal(this);
        }
    }

    public static final String BASE_NAME = "DeviceNumberBuildStandardIdentifierVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    /**
     * Starts at -1, but the constructor overwrites it with the enum's id; toByteArray writes this
     * raw value rather than the enum.
     */
    private short mRawId = -1;

    public DeviceNumberBuildStandardIdentifierVal(@NonNull final Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

    /**
     * Reads one unsigned byte and decodes it with fromId, so a byte outside the table throws
     * EnumValueInvalidException.
     */
    @NonNull
    public static DeviceNumberBuildStandardIdentifierVal fromByteArray(@NonNull final ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);

        return fromId(IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get());
    }

    /**
     * For example, fromId(0x42) scans the table and returns STANDARD_B, while fromId(0x20) matches
     * nothing and throws with BASE_NAME and the id.
     */
    @NonNull
    public static DeviceNumberBuildStandardIdentifierVal fromId(final int id) {
        for (final Enum e : Enum.values()) {
            if (id == e.getId()) {
                return new DeviceNumberBuildStandardIdentifierVal(e);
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
     * Returns true only when mRawId matches no id in the table.
     */
    public boolean isUnsupported() {
        for (final Enum e : Enum.values()) {
            if (mRawId == e.getId()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);

        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(outputStream);

        return outputStream;
    }

    /**
     * Delegates to the description of the enum held by the base class.
     */
    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }
}
