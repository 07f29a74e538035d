package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI EnumValue TelemetryOverflowDetection
 */
@SuppressWarnings("ALL")
public class TelemetryOverflowDetectionVal extends EnumValue<TelemetryOverflowDetectionVal.Enum>
{
    public static final String BASE_NAME = "TelemetryOverflowDetectionVal";

    public static final int VERSION = 0;

    /**
     * -1 marks "not set" until the constructor stores the enum's id.
     */
    private short mRawId = -1;

    public static final boolean BIG_ENDIAN = true;

    /**
     * Construct a new TelemetryOverflowDetectionVal
     * @param pValue enum value
     */
    public TelemetryOverflowDetectionVal(@NonNull
    final TelemetryOverflowDetectionVal.Enum pValue) {
        super(pValue, true);
        mRawId = (short) pValue.getId();
    }

    /**
     * Construct a new TelemetryOverflowDetectionVal from ByteArrayInputStream
     */
    @NonNull
    public static TelemetryOverflowDetectionVal fromByteArray(@NonNull
    final ByteArrayInputStream pIn) {
        Checks.checkNotNull(pIn);
        // The id is one unsigned byte; a byte other than 0 or 1 throws EnumValueInvalidException.
        return fromId(IntValue.UInt8.fromByteArray(pIn, true).get().shortValue());
    }

    /**
     * Construct a new enum value from the id.
     * @param pId enum id
     */
    @NonNull
    public static TelemetryOverflowDetectionVal fromId(final int pId) {
        // Linear search over the two values; a pId that does not match goes on to the exception.
        for (TelemetryOverflowDetectionVal.Enum value : TelemetryOverflowDetectionVal.Enum.values()) {
            if (pId == value.getId()) {
                return new TelemetryOverflowDetectionVal(value);
            }
        }
        throw new EnumValueInvalidException("TelemetryOverflowDetectionVal", pId);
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
        for (TelemetryOverflowDetectionVal.Enum e : TelemetryOverflowDetectionVal.Enum.values()) {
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
        // Writes the stored raw id as a single byte, the same width fromByteArray reads.
        new IntValue.UInt8(mRawId, true).toByteArray(pOut);
        return pOut;
    }

    @Nullable
    @Override
    public String toString() {
        return get().toString();

    }

    /**
     * SPAPI EnumValue.Enum TelemetryOverflowDetection
     */
    public enum Enum implements EnumValue.Enum<TelemetryOverflowDetectionVal> {
        DISABLED(0x0000, "Disabled"),
        ENABLED(0x0001, "Enabled");

        final String mDescription;
        final short mId;

        Enum(final int pId, @Nullable
        final String pDescription) {
            // The short cast matches the field type that getId and mRawId use.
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
        public TelemetryOverflowDetectionVal value() {
            return new TelemetryOverflowDetectionVal(TelemetryOverflowDetectionVal.Enum.this);

        }

    }
}
