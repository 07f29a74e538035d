/*
 * Wraps an accessory mixing ratio, one of seven coded constants, as a value carried on the wire as
 * a single unsigned byte. fromByteArray reads the byte and passes the number to fromId. fromId
 * scans the nested Enum for a matching id and either builds a value or throws
 * EnumValueInvalidException. toByteArray writes the stored raw id back in the same one-byte form.
 * The constructor copies the chosen constant's id into mRawId, which getRawId, toByteArray and
 * isUnsupported read.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AccessoryMixingRatioVal extends EnumValue<AccessoryMixingRatioVal.Enum> {

    /**
     * BASE_NAME = {@value}
     */
    public static final String BASE_NAME = "AccessoryMixingRatioVal";

    /**
     * VERSION = {@value}
     */
    public static final int VERSION = 0;

    /**
     * Denotes whether this SPAPI Value uses BigEndian or !BigEndian byte ordering.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Wire id of the wrapped constant; the constructor replaces the -1 start value with the
     * constant's id before any method can read it.
     */
    private short mRawId = -1;

    public enum Enum implements EnumValue.Enum<AccessoryMixingRatioVal> {
        ONE_TO_ONE(0x01, "1:1"),
        TWO_TO_ONE(0x02, "2:1"),
        THREE_TO_ONE(0x03, "3:1"),
        FOUR_TO_ONE(0x04, "4:1"),
        FIVE_TO_ONE(0x05, "5:1"),
        SIX_TO_ONE(0x06, "6:1"),
        /**
         * The id 0xFF cast to short stays 255 rather than becoming -1, because short holds 255, so
         * fromId(255) finds this constant.
         */
        INPUT_ONLY(0xFF, "Accessory input only");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String s) {
            mId = (short)id;
            mDescription = s;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId () {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public AccessoryMixingRatioVal value() {
            return new AccessoryMixingRatioVal(this);
        }
    }

    public AccessoryMixingRatioVal(@NonNull Enum value) {
        super(value, true);
        mRawId = value.mId;
    }

    @NonNull
    public static AccessoryMixingRatioVal fromId(int id) {

        // Linear scan in declaration order, comparing the int id with the widened short id, so
        // fromId(3) returns THREE_TO_ONE and fromId(7) matches nothing.
        for (AccessoryMixingRatioVal.Enum e : AccessoryMixingRatioVal.Enum.values()) {
            if (id == e.getId()) {
                return new AccessoryMixingRatioVal(e);
            }
        }

        // Reached for any id without a constant, such as 0 or 7; the message carries the class
        // name and that id.
        throw new EnumValueInvalidException("AccessoryMixingRatioVal", id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        IntValue.UInt8 value = new IntValue.UInt8(getRawId(), BIG_ENDIAN);

        value.toByteArray(outputStream);

        return outputStream;
    }

    @NonNull
    public static AccessoryMixingRatioVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // The decoded unsigned byte becomes the lookup id, so an unknown byte makes fromId throw
        // instead of yielding a value.
        int id = IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue();

        return fromId(id);
    }

    public boolean isUnsupported() {
        for (Enum en : AccessoryMixingRatioVal.Enum.values()) {
            // Returns false as soon as mRawId equals a constant's id, and true only when no
            // constant matches.
            if (mRawId == en.getId()) {
                return false;
            }
        }
        return true;
    }

    public short getRawId() {
        return mRawId;
    }

    @Nullable
    @Override
    public String toString() {
        // Delegates to the wrapped constant, so a value built from TWO_TO_ONE prints "2:1".
        return get().getDescription();
    }

    public boolean isFrozen() {
        return true;
    }
}
