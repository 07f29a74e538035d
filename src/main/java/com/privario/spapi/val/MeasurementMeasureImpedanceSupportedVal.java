/*
 * Wraps a two-state flag (unsupported or supported, ids 0 and 1) as an enum value. The nested Enum
 * pairs each id with a display string, and the outer value keeps the chosen constant plus its raw
 * id. Encoding writes the raw id as one unsigned big-endian byte. Decoding reads one byte and maps
 * it back through fromId. The type is frozen, so a byte that matches no constant is rejected
 * rather than kept.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MeasurementMeasureImpedanceSupportedVal extends EnumValue<MeasurementMeasureImpedanceSupportedVal.Enum> {

    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "MeasurementMeasureImpedanceSupportedVal";
    public static final int VERSION = 0;

    public boolean isFrozen() {
        return true;
    }

    public enum Enum implements EnumValue.Enum<MeasurementMeasureImpedanceSupportedVal> {
        UNSUPPORTED             (0, "Unsupported"),
        SUPPORTED               (1, "Supported");

        @Nullable
        final String mDescription;
        final short mId;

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

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public MeasurementMeasureImpedanceSupportedVal value() {
            return new MeasurementMeasureImpedanceSupportedVal(this);
        }
    }

    /**
     * Starts at -1, but the constructor overwrites it with the constant's id, so a built instance
     * holds 0 or 1.
     */
    private short mRawId = -1;

    public MeasurementMeasureImpedanceSupportedVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);
        // Writes mRawId rather than the enum itself, so SUPPORTED encodes as the single byte 1.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(baos);
        return baos;
    }

    @NonNull
    public static MeasurementMeasureImpedanceSupportedVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        final short id = IntValue.UInt8.fromByteArray(bais, BIG_ENDIAN).get().shortValue();
        return fromId(id);
    }

    @NonNull
    public static MeasurementMeasureImpedanceSupportedVal fromId(int id) {
        // Scans both constants in order; id 1 returns SUPPORTED, while 2 or any other unmatched id
        // falls through to the exception.
        for (Enum e : MeasurementMeasureImpedanceSupportedVal.Enum.values()) {
            if (id == e.getId()) {
                return new MeasurementMeasureImpedanceSupportedVal(e);
            }
        }
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

    /**
     * Returns true only when mRawId matches none of the declared ids.
     */
    public boolean isUnsupported() {
        for (Enum e : MeasurementMeasureImpedanceSupportedVal.Enum.values()) {
            if (mRawId == e.getId()) {
                return false;
            }
        }
        return true;
    }

    public short getRawId() {
        return mRawId;
    }
}
