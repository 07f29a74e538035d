package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI EnumValue TelecoilMixingRatio
 */
@SuppressWarnings("ALL")
public class TelecoilMixingRatioVal extends EnumValue<TelecoilMixingRatioVal.Enum>
{
    public static final String BASE_NAME = "TelecoilMixingRatioVal";

    public static final int VERSION = 0;

    /**
     * -1 marks "not set" until the constructor stores the enum's id.
     */
    private short mRawId = -1;

    public static final boolean BIG_ENDIAN = true;

    /**
     * Construct a new TelecoilMixingRatioVal
     * @param pValue enum value
     */
    public TelecoilMixingRatioVal(@NonNull
    final TelecoilMixingRatioVal.Enum pValue) {
        super(pValue, true);
        mRawId = (short) pValue.getId();
    }

    /**
     * Construct a new TelecoilMixingRatioVal from ByteArrayInputStream
     */
    @NonNull
    public static TelecoilMixingRatioVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        Checks.checkNotNull(pIn);
        // The id is a single unsigned byte, so INPUT_ONLY arrives as 255; an id not in Enum throws
        // instead of giving an unsupported value.
        return fromId(IntValue.UInt8.fromByteArray(pIn, true).get().shortValue());
    }

    /**
     * Construct a new enum value from the id.
     * @param pId enum id
     */
    @NonNull
    public static TelecoilMixingRatioVal fromId(final int pId) {
        // Linear search over the enum; two ids that clash would resolve to the first declared.
        for (TelecoilMixingRatioVal.Enum value : TelecoilMixingRatioVal.Enum.values()) {
            if (pId == value.getId()) {
                return new TelecoilMixingRatioVal(value);
            }
        }
        throw new EnumValueInvalidException("TelecoilMixingRatioVal", pId);
    }

    /**
     * @return the integer value of the serialized form of this enum
     */
    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * @return whether this value is one unknown by this build of the framework
     */
    public boolean isUnsupported() {
        // Every constructor takes a known Enum, so this returns true only if mRawId is changed by
        // other means.
        for (TelecoilMixingRatioVal.Enum e : TelecoilMixingRatioVal.Enum.values()) {
            if (mRawId == e.getId()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull
    final ByteArrayOutputStream pOut) {
        Checks.checkNotNull(pOut);
        // Writes the raw id rather than the enum, so the value sent back out is the stored byte.
        new IntValue.UInt8(mRawId, true).toByteArray(pOut);
        return pOut;
    }

    @Nullable
    @Override
    public String toString() {
        return get().toString();

    }

    /**
     * SPAPI EnumValue.Enum TelecoilMixingRatio
     */
    public enum Enum implements EnumValue.Enum<TelecoilMixingRatioVal> {
        ONE_TO_ONE(0x0001, "1:1"),
        TWO_TO_ONE(0x0002, "2:1"),
        THREE_TO_ONE(0x0003, "3:1"),
        FOUR_TO_ONE(0x0004, "4:1"),
        FIVE_TO_ONE(0x0005, "5:1"),
        SIX_TO_ONE(0x0006, "6:1"),
        /**
         * 0x00FF needs the short id field, because as a signed byte it would read as -1.
         */
        INPUT_ONLY(0x00FF, "Telecoil Input");

        final String mDescription;
        final short mId;

        Enum(final int pId, @Nullable
        final String pDescription) {
            // The short cast keeps 0xFF as 255 instead of wrapping to -1.
            this.mId = (short) pId;
            this.mDescription = pDescription;
        }

        /**
         * @return the description of this enumerated value
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * @return the serialized value of this enumerated value
         */
        @Nullable
        public short getId() {
            return mId;
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * @return a concrete SpapiValue corresponding to this enumerated value.
         */
        @Override
        public TelecoilMixingRatioVal value() {
            return new TelecoilMixingRatioVal(TelecoilMixingRatioVal.Enum.this);

        }

    }
}
