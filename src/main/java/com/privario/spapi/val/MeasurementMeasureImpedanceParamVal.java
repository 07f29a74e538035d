package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Class representing the SPAPI value MeasurementMeasureImpedanceParamVal
 */
@SuppressWarnings("unused")
public class MeasurementMeasureImpedanceParamVal extends StructValue
{
    public static final int VERSION = 0;

    public static final String BASE_NAME = "MeasurementMeasureImpedanceParamVal";

    public static final int SIZE  = 8;
    /**
     * SIZE is in bits. 8 bits gives 1 byte, which is the single byte of the stimulation mode.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Specifies how the electrode stimulation channel will be configured when
     * measuring the impedance.
     */
    @Nullable
    private MeasurementMeasureImpedanceParamStimulationModeVal mStimulationMode;

    public MeasurementMeasureImpedanceParamVal()
    {
    }

    /**
     * Reads the next value from the byte array stream
     *
     * @param   bytes   The input byte array stream
     *
     * @return  The value
     */
    @NonNull
    public static MeasurementMeasureImpedanceParamVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);

        MeasurementMeasureImpedanceParamVal value = new MeasurementMeasureImpedanceParamVal();
        // An unknown mode byte throws from here, so no struct is returned for bad input.
        value.setStimulationMode(MeasurementMeasureImpedanceParamStimulationModeVal.fromByteArray(bytes));
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

            MeasurementMeasureImpedanceParamVal that = (MeasurementMeasureImpedanceParamVal) obj;

            // The values are equal when both modes are null or both are equal.
            return !(mStimulationMode == null ? that.mStimulationMode != null : !mStimulationMode.equals(that.mStimulationMode));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int result = 0;
        // A null mode hashes to 0, which matches the null handling in equals.
        result = 31 * result + (mStimulationMode != null ? mStimulationMode.hashCode() : 0);
        return result;
    }

    /**
     * Returns the value of the named member.
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull final String memberName)
    {
        // The name is matched without regard to case. Any other name returns null.
        if ("StimulationMode".equalsIgnoreCase(memberName))
            return getStimulationMode();

        return null;
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>stimulation_mode
     *
     * @return  The value
     */
    @SerializedName("stimulation_mode")
    @Nullable
    public MeasurementMeasureImpedanceParamStimulationModeVal getStimulationMode() {
        return mStimulationMode;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>stimulation_mode
     *
     * @return  The value
     */
    @NonNull
    public MeasurementMeasureImpedanceParamStimulationModeVal getStimulationMode(@NonNull MeasurementMeasureImpedanceParamStimulationModeVal defaultValue) {
        // The default is checked for null even when the mode is set.
        return Checks.elvis(mStimulationMode, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>stimulation_mode
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isStimulationMode(@NonNull MeasurementMeasureImpedanceParamStimulationModeVal value) {
        // If the mode is unset, the call returns false.
        return value.equals(getStimulationMode());
    }

    /**
     * Sets the value of the named member
     */
    @Override
    public void setMemberValue(@NonNull final String memberName, @Nullable final SpapiValue value)
    {
        // The value must be a MeasurementMeasureImpedanceParamStimulationModeVal or null, or the
        // cast throws. Other names are ignored.
        if ("StimulationMode".equalsIgnoreCase(memberName))
            setStimulationMode((MeasurementMeasureImpedanceParamStimulationModeVal)value);
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>stimulation_mode
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setStimulationMode(@Nullable final MeasurementMeasureImpedanceParamStimulationModeVal value) {
        mStimulationMode = value;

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

        // A null mode is written as the default, COMMON_GROUND, so the output is always BYTES.
        if (mStimulationMode != null) {
            mStimulationMode.toByteArray(bytes);
        } else {
            new MeasurementMeasureImpedanceParamStimulationModeVal(MeasurementMeasureImpedanceParamStimulationModeVal.Enum.COMMON_GROUND).toByteArray(bytes);
        }
        return bytes;
    }
}
