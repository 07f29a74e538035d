/*
 * Represents the kind of telemetry requested as one of five enum constants, carried on the wire by
 * numeric id. Deserialization reads an id with IntValue.UInt8 and resolves it through fromId,
 * which throws for ids that no constant has. Construction copies the chosen constant's id into
 * mRawId, which toByteArray writes back out. The Enum pairs each id with a description that
 * toString returns.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Spec Val for TelemetryRequestTelemetryTypeVal.
 */
public class TelemetryRequestTelemetryTypeVal extends EnumValue<TelemetryRequestTelemetryTypeVal.Enum> {
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "TelemetryRequestTelemetryTypeVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * BIG_ENDIAN of this value
     */
    public static final boolean BIG_ENDIAN = true;
    /**
     * Overwritten by the only constructor, so a built instance holds one of the ids 0 to 4.
     */
    private short mRawId = -1;

    /**
     * Create a new TelemetryRequestTelemetryTypeVal value based on the supplied {@link Enum}.
     */
    public TelemetryRequestTelemetryTypeVal(@NonNull final Enum value) {
        super(value, true);
        mRawId = value.mId;
    }

    @NonNull
    public static TelemetryRequestTelemetryTypeVal fromByteArray(@NonNull ByteArrayInputStream strm) {
        Checks.checkNotNull(strm);

        // For a byte of 3 the result wraps BINARY; a byte of 5 matches no constant and fromId
        // throws.
        return TelemetryRequestTelemetryTypeVal.fromId(IntValue.UInt8.fromByteArray(strm, BIG_ENDIAN).get());
    }

    @NonNull
    public static TelemetryRequestTelemetryTypeVal fromId(final int id) {
        // Find id in enumeration and create value
        for (TelemetryRequestTelemetryTypeVal.Enum enumVal : TelemetryRequestTelemetryTypeVal.Enum.values()) {
            // Walks values() in declaration order and returns on the first equal id; the five ids
            // are distinct, so the order does not change the result.
            if (id == enumVal.getId()) {
                return new TelemetryRequestTelemetryTypeVal(enumVal);
            }
        }

        // Carries BASE_NAME so the error names this type along with the rejected id.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }


    /**
     * Reports true only when mRawId matches none of the five ids.
     */
    public boolean isUnsupported() {
        // Check if raw id is not in current enumeration
        for (TelemetryRequestTelemetryTypeVal.Enum enumVal : TelemetryRequestTelemetryTypeVal.Enum.values()) {
            if (mRawId == enumVal.getId()) {
                return false;
            }
        }

        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream strm) {
        Checks.checkNotNull(strm);

        // Serializes mRawId, which the constructor took from the constant, so NRT is written as 4.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(strm);

        return strm;
    }

    @Nullable
    @Override
    public String toString() {
        // Returns the wrapped constant's description, e.g. "Voltage" for VOLTAGE.
        return get().toString();
    }


    /**
     * TelemetryRequestTelemetryTypeVal Enumeration.
     *
     * Enum values
     *
     * <b>UNKNOWN</b> Unknown
     *
     * <b>VOLTAGE</b> Voltage
     *
     * <b>COMPLIANCE</b> Compliance
     *
     * <b>BINARY</b> Binary
     *
     * <b>NRT</b> NRT
     *
     */
    public enum Enum implements EnumValue.Enum<TelemetryRequestTelemetryTypeVal> {
        UNKNOWN(0,
            "Unknown"),
        VOLTAGE(1,
            "Voltage"),
        COMPLIANCE(2,
            "Compliance"),
        BINARY(3,
            "Binary"),
        NRT(4,
            "NRT");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // Narrowing to short keeps getId's type; ids 0 to 4 fit unchanged.
            mId = (short) id;
            mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        public short getId() {
            return mId;
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        public TelemetryRequestTelemetryTypeVal value() {
            return new TelemetryRequestTelemetryTypeVal(this);
        }
    }
}
