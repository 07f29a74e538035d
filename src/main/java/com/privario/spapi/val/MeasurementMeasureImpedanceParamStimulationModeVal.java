package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Class representing the SPAPI value MeasurementMeasureImpedanceParamStimulationModeVal
 */
@SuppressWarnings("unused")
public class MeasurementMeasureImpedanceParamStimulationModeVal extends EnumValue<MeasurementMeasureImpedanceParamStimulationModeVal.Enum>
{
    public static final int VERSION = 0;

    public static final String BASE_NAME = "MeasurementMeasureImpedanceParamStimulationModeVal";

    public static final boolean BIG_ENDIAN = true;

    public MeasurementMeasureImpedanceParamStimulationModeVal(@NonNull Enum value) {
        super(value, true);
        this.mRawId = value.getId();
    }

    /**
     * Reads the next value from the byte array stream
     *
     * @param   bytes   The input byte array stream
     *
     * @return  The value
     */
    @NonNull
    public static MeasurementMeasureImpedanceParamStimulationModeVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);

        // One unsigned byte is read. An ID that does not match a constant (anything except 0 to 3)
        // makes fromId throw.
        short id = IntValue.UInt8.fromByteArray(bytes, BIG_ENDIAN).get();
        return fromId(id);
    }

    /**
     * Gets the value based on the specified ID
     *
     * @return  The value
     *
     * @exception   EnumValueInvalidException   when <code>id</code> does not represent a valid value
     */
    @NonNull
    public static MeasurementMeasureImpedanceParamStimulationModeVal fromId(int id) {

        // The lookup is linear over the four constants. An unknown ID throws rather than returning
        // null.
        for (Enum val : Enum.values()) {
            if (id == val.getId()) {
                return new MeasurementMeasureImpedanceParamStimulationModeVal(val);
            }
        }

        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    /**
     * Returns the raw ID of the value
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Returns whether the value is frozen
     */
    public boolean isFrozen() {
        return true;
    }
    /**
     * Returns whether the raw ID does not match any known value
     */
    public boolean isUnsupported() {
        // This returns true only when mRawId matches no constant, including the initial -1.
        for (Enum val : Enum.values()) {
            if (mRawId == val.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the value to the byte array stream
     *
     * @param   bytes   The byte array stream to write the value to
     *
     * @return  The input byte array stream
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream bytes) {
        Checks.checkNotNull(bytes);

        // The ID is written as a single unsigned byte, the same width that fromByteArray reads.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(bytes);

        return bytes;
    }


    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String toString() {
        return get().getDescription();
    }

    /**
     * Enumerator representing the possible values of the value
     */
    @SuppressWarnings("unused")
    public enum Enum implements EnumValue.Enum<MeasurementMeasureImpedanceParamStimulationModeVal>
    {
        /**
         * The IDs 0 to 3 are the byte values on the wire, and MP12 is stored as 3.
         */
        COMMON_GROUND((short)0,    "Common ground."),
        MP1((short)1,    "MP1"),
        MP2((short)2,    "MP2"),
        MP12((short)3,    "MP1+2");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short)id;
            mDescription = description;
        }

        /**
         * Returns the value's description
         *
         * @return  The description
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * Returns the ID used to represent the value
         *
         * @return  The ID
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * {@inheritDoc}
         */
        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public MeasurementMeasureImpedanceParamStimulationModeVal value() {
            return new MeasurementMeasureImpedanceParamStimulationModeVal(this);
        }
    }

    private short mRawId = -1;
}
