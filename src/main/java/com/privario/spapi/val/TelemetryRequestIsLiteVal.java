/*
 * Wraps a two-state flag as an enum-backed value that travels on the wire as its numeric id.
 * fromByteArray reads the id with IntValue.UInt8 and passes it to fromId, which maps it to an Enum
 * constant or throws. The constructor copies that constant's id into mRawId, and toByteArray
 * writes mRawId back through IntValue.UInt8, so reading and then writing gives back the same id.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Spec Val for TelemetryRequestIsLiteVal.
 */
public class TelemetryRequestIsLiteVal extends EnumValue<TelemetryRequestIsLiteVal.Enum> {
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "TelemetryRequestIsLiteVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * BIG_ENDIAN of this value
     */
    public static final boolean BIG_ENDIAN = true;
    /**
     * Starts at -1, but the only constructor overwrites it with the constant's id, so a built
     * instance holds 0 or 1.
     */
    private short mRawId = -1;

    /**
     * Create a new TelemetryRequestIsLiteVal value based on the supplied {@link Enum}.
     */
    public TelemetryRequestIsLiteVal(@NonNull final Enum value) {
        super(value, true);
        mRawId = value.mId;
    }

    @NonNull
    public static TelemetryRequestIsLiteVal fromByteArray(@NonNull ByteArrayInputStream strm) {
        Checks.checkNotNull(strm);

        // A byte of 1 becomes IS_LITE; a byte of 2 reaches fromId and throws
        // EnumValueInvalidException, so no instance is made.
        return TelemetryRequestIsLiteVal.fromId(IntValue.UInt8.fromByteArray(strm, BIG_ENDIAN).get());
    }

    @NonNull
    public static TelemetryRequestIsLiteVal fromId(final int id) {
        // Find id in enumeration and create value
        for (TelemetryRequestIsLiteVal.Enum enumVal : TelemetryRequestIsLiteVal.Enum.values()) {
            if (id == enumVal.getId()) {
                return new TelemetryRequestIsLiteVal(enumVal);
            }
        }

        // Reached only when no constant's id equals id, e.g. fromId(7); the exception carries
        // BASE_NAME and the rejected id.
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }


    /**
     * Returns false as soon as mRawId equals a constant's id, and true only if the scan over
     * values() finds none.
     */
    public boolean isUnsupported() {
        // Check if raw id is not in current enumeration
        for (TelemetryRequestIsLiteVal.Enum enumVal : TelemetryRequestIsLiteVal.Enum.values()) {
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

        // Writes the stored raw id, which the constructor took from the wrapped constant, so
        // IS_LITE is written as 1.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(strm);

        return strm;
    }

    @Nullable
    @Override
    public String toString() {
        // Delegates to the constant's description, e.g. IS_LITE yields "Is lite".
        return get().toString();
    }


    /**
     * TelemetryRequestIsLiteVal Enumeration.
     *
     * Enum values
     *
     * <b>IS_NOT_LITE</b> Is not lite
     *
     * <b>IS_LITE</b> Is lite
     *
     */
    public enum Enum implements EnumValue.Enum<TelemetryRequestIsLiteVal> {
        IS_NOT_LITE(0,
            "Is not lite"),
        IS_LITE(1,
            "Is lite");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // Ids are narrowed to short to match getId and mRawId; 0 and 1 fit without loss.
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

        public TelemetryRequestIsLiteVal value() {
            return new TelemetryRequestIsLiteVal(this);
        }
    }
}
