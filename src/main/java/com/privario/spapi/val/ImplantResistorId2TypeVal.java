package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Type portion of the implant resistor ID reading, part of {@link ImplantResistorId2Val}.
 */
public class ImplantResistorId2TypeVal extends EnumValue<ImplantResistorId2TypeVal.Enum> {

    public static final String BASE_NAME = "ImplantResistorId2TypeVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Raw wire ID; a failed fromId throws, so every constructed instance holds a known case.
     */
    private short mRawId = -1;

    public ImplantResistorId2TypeVal(@NonNull ImplantResistorId2TypeVal.Enum val) {
        super(val, true);
        mRawId = val.getId();
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from.
     * @return       Instance of this type parsed from the byte array.
     */
    @NonNull
    public static ImplantResistorId2TypeVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        // One unsigned byte; anything outside 0 to 4 makes fromId throw.
        return fromId(IntValue.UInt8.fromByteArray(stream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Get enum case that corresponds to the enum ID {@code id}.
     *
     * @param id Enum ID
     * @return   Enum case.
     * @throws EnumValueInvalidException If the ID is not recognised.
     */
    @NonNull
    public static ImplantResistorId2TypeVal fromId(int id) {
        for (Enum v : Enum.values()) {
            if (id == v.getId()) {
                return new ImplantResistorId2TypeVal(v);
            }
        }
        // Frozen type: an unknown ID throws instead of being kept.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Returns this instances ID Value.
     *
     * @return Returns raw ID Value.
     */
    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * Determines whether or not an unsupported value was received.
     *
     * @return {@code true} if an unsupported value was received.
     */
    public boolean isUnsupported() {
        // Every constructor sets mRawId from a known case, so within the shown code this returns
        // false.
        for (Enum v : Enum.values()) {
            if (mRawId == v.getId()) {
                return false;
            }
        }

        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(stream);
        return stream;
    }

    /**
     * @return the description of this Enum case.
     */
    @Nullable
    @Override
    public String toString() {
        return get().getDescription();
    }

    /**
     * Enum definition for {@link ImplantResistorId2TypeVal}.
     */
    public enum Enum implements EnumValue.Enum<ImplantResistorId2TypeVal> {
        //@formatter:off
        UNKNOWN(0, "Implant ID Unknown"),
        NO_ID(1, "No Implant ID"),
        FOUR_DIGIT_ID(2, "Four digit ID"),
        SIX_DIGIT_ID(3, "Six digit ID"),
        /**
         * The only case added over version 1; it pairs with the wider ID range of
         * ImplantResistorId2IdVal.
         */
        SEVEN_DIGIT_ID(4, "Seven digit ID");
        //@formatter:on

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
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

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        @Override
        public ImplantResistorId2TypeVal value() {
            return new ImplantResistorId2TypeVal(this);
        }
    }
}
