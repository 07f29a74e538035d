package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Class representing the SPAPI value MapVersion2ClazzVal
 */
@SuppressWarnings("unused")
public class MapVersion2ClazzVal extends ClassValue
{
    public static final int VERSION = 0;

    public static final String BASE_NAME = "MapVersion2ClazzVal";

    public static final int SIZE  = 175;
    /**
     * SIZE is a count of bits, and BYTES is SIZE rounded up to whole bytes. 175 bits gives 22
     * bytes, because 175 / 8 is 21.875.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * UUID used to uniquely identify a MAP version 2.
     */
    @Nullable
    private MapUuidVal mUniqueIdentifier;

    /**
     * The comfort master volume for a MAP version 2.
     */
    @Nullable
    private MasterVolumeVal mComfortMasterVolume;

    /**
     * Bass control for the MAP version 2.
     */
    @Nullable
    private BassVal mBass;

    /**
     * Treble control for the MAP version 2.
     */
    @Nullable
    private TrebleVal mTreble;

    /**
     * Defines the subset of controls in the map which the user/client is permitted to change.
     */
    @Nullable
    private MapAllowedAdjustments2Val mAllowedAdjustments;

    /**
     * Power optimisation constants for a MAP version 2.
     */
    @Nullable
    private PowerOptimisationConstantsVal mPowerOptimisation;

    /**
     * Number of maxima for a MAP version 2
     */
    @Nullable
    private MapNumMaximaVal mNumMaxima;

    /**
     * Every field starts as null until it is set or read from a stream.
     */
    public MapVersion2ClazzVal()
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
    public static MapVersion2ClazzVal fromByteArray(@NonNull ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);

        // Fields are read in a fixed wire order, and each read consumes its bytes from the shared
        // stream. Reordering these calls shifts every later field onto the wrong bytes.
        MapVersion2ClazzVal value = new MapVersion2ClazzVal();
        value.setUniqueIdentifier(MapUuidVal.fromByteArray(bytes));
        value.setComfortMasterVolume(MasterVolumeVal.fromByteArray(bytes));
        value.setBass(BassVal.fromByteArray(bytes));
        value.setTreble(TrebleVal.fromByteArray(bytes));
        value.setAllowedAdjustments(MapAllowedAdjustments2Val.fromByteArray(bytes));
        value.setPowerOptimisation(PowerOptimisationConstantsVal.fromByteArray(bytes));
        value.setNumMaxima(MapNumMaximaVal.fromByteArray(bytes));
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

            MapVersion2ClazzVal that = (MapVersion2ClazzVal) obj;

            // Two null fields count as equal, and a null field never equals a set one. Every field
            // must match for the values to be equal.
            if (mUniqueIdentifier == null ? that.mUniqueIdentifier != null : !mUniqueIdentifier.equals(that.mUniqueIdentifier))
                return false;
            if (mComfortMasterVolume == null ? that.mComfortMasterVolume != null : !mComfortMasterVolume.equals(that.mComfortMasterVolume))
                return false;
            if (mBass == null ? that.mBass != null : !mBass.equals(that.mBass))
                return false;
            if (mTreble == null ? that.mTreble != null : !mTreble.equals(that.mTreble))
                return false;
            if (mAllowedAdjustments == null ? that.mAllowedAdjustments != null : !mAllowedAdjustments.equals(that.mAllowedAdjustments))
                return false;
            if (mPowerOptimisation == null ? that.mPowerOptimisation != null : !mPowerOptimisation.equals(that.mPowerOptimisation))
                return false;
            return !(mNumMaxima == null ? that.mNumMaxima != null : !mNumMaxima.equals(that.mNumMaxima));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Each field is folded in the same order as equals compares them, with null counted as 0.
        // Objects that are equal therefore share a hash.
        int result = 0;
        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mComfortMasterVolume != null ? mComfortMasterVolume.hashCode() : 0);
        result = 31 * result + (mBass != null ? mBass.hashCode() : 0);
        result = 31 * result + (mTreble != null ? mTreble.hashCode() : 0);
        result = 31 * result + (mAllowedAdjustments != null ? mAllowedAdjustments.hashCode() : 0);
        result = 31 * result + (mPowerOptimisation != null ? mPowerOptimisation.hashCode() : 0);
        result = 31 * result + (mNumMaxima != null ? mNumMaxima.hashCode() : 0);
        return result;
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>allowed_adjustments
     *
     * @return  The value
     */
    @SerializedName("allowed_adjustments")
    @Nullable
    public MapAllowedAdjustments2Val getAllowedAdjustments() {
        return mAllowedAdjustments;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>allowed_adjustments
     *
     * @return  The value
     */
    @NonNull
    public MapAllowedAdjustments2Val getAllowedAdjustments(@NonNull MapAllowedAdjustments2Val defaultValue) {
        // The default must be non-null even when it is unused, because checkNotNull runs before
        // elvis picks a result.
        return Checks.elvis(mAllowedAdjustments, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>bass
     *
     * @return  The value
     */
    @SerializedName("bass")
    @Nullable
    public BassVal getBass() {
        return mBass;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>bass
     *
     * @return  The value
     */
    @NonNull
    public BassVal getBass(@NonNull BassVal defaultValue) {
        return Checks.elvis(mBass, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>comfort_master_volume
     *
     * @return  The value
     */
    @SerializedName("comfort_master_volume")
    @Nullable
    public MasterVolumeVal getComfortMasterVolume() {
        return mComfortMasterVolume;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>comfort_master_volume
     *
     * @return  The value
     */
    @NonNull
    public MasterVolumeVal getComfortMasterVolume(@NonNull MasterVolumeVal defaultValue) {
        return Checks.elvis(mComfortMasterVolume, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the value of the named member.
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull final String memberName)
    {
        // Names match without regard to case, so "bass" and "BASS" both resolve. An unknown name
        // falls through and returns null rather than throwing.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName))
            return getUniqueIdentifier();
        if ("ComfortMasterVolume".equalsIgnoreCase(memberName))
            return getComfortMasterVolume();
        if ("Bass".equalsIgnoreCase(memberName))
            return getBass();
        if ("Treble".equalsIgnoreCase(memberName))
            return getTreble();
        if ("AllowedAdjustments".equalsIgnoreCase(memberName))
            return getAllowedAdjustments();
        if ("PowerOptimisation".equalsIgnoreCase(memberName))
            return getPowerOptimisation();
        if ("NumMaxima".equalsIgnoreCase(memberName))
            return getNumMaxima();

        return null;
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>num_maxima
     *
     * @return  The value
     */
    @SerializedName("num_maxima")
    @Nullable
    public MapNumMaximaVal getNumMaxima() {
        return mNumMaxima;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>num_maxima
     *
     * @return  The value
     */
    @NonNull
    public MapNumMaximaVal getNumMaxima(@NonNull MapNumMaximaVal defaultValue) {
        return Checks.elvis(mNumMaxima, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>power_optimisation
     *
     * @return  The value
     */
    @SerializedName("power_optimisation")
    @Nullable
    public PowerOptimisationConstantsVal getPowerOptimisation() {
        return mPowerOptimisation;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>power_optimisation
     *
     * @return  The value
     */
    @NonNull
    public PowerOptimisationConstantsVal getPowerOptimisation(@NonNull PowerOptimisationConstantsVal defaultValue) {
        return Checks.elvis(mPowerOptimisation, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>treble
     *
     * @return  The value
     */
    @SerializedName("treble")
    @Nullable
    public TrebleVal getTreble() {
        return mTreble;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>treble
     *
     * @return  The value
     */
    @NonNull
    public TrebleVal getTreble(@NonNull TrebleVal defaultValue) {
        return Checks.elvis(mTreble, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the value of the property, or null if it hasn't been set yet
     *
     * <b>Property Name: </b>unique_identifier
     *
     * @return  The value
     */
    @SerializedName("unique_identifier")
    @Nullable
    public MapUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    /**
     * Returns the value of the property (or the default value if it hasn't been set yet)
     *
     * <b>Property Name: </b>unique_identifier
     *
     * @return  The value
     */
    @NonNull
    public MapUuidVal getUniqueIdentifier(@NonNull MapUuidVal defaultValue) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>allowed_adjustments
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isAllowedAdjustments(@NonNull MapAllowedAdjustments2Val value) {
        // If the property is unset, the call returns false, because the argument is compared
        // against null.
        return value.equals(getAllowedAdjustments());
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>bass
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isBass(@NonNull BassVal value) {
        return value.equals(getBass());
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>comfort_master_volume
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isComfortMasterVolume(@NonNull MasterVolumeVal value) {
        return value.equals(getComfortMasterVolume());
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>num_maxima
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isNumMaxima(@NonNull MapNumMaximaVal value) {
        return value.equals(getNumMaxima());
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>power_optimisation
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isPowerOptimisation(@NonNull PowerOptimisationConstantsVal value) {
        return value.equals(getPowerOptimisation());
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>treble
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isTreble(@NonNull TrebleVal value) {
        return value.equals(getTreble());
    }

    /**
     * Returns a value indicating whether the property is setting to the specified value
     *
     * <b>Property Name: </b>unique_identifier
     *
     * @param   value   The value
     *
     * @return  A value indicating whether the property is setting the specified value
     */
    public boolean isUniqueIdentifier(@NonNull MapUuidVal value) {
        return value.equals(getUniqueIdentifier());
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>allowed_adjustments
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setAllowedAdjustments(@Nullable final MapAllowedAdjustments2Val value) {
        // Any value is stored, null included, and the call always returns true.
        mAllowedAdjustments = value;

        return true;
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>bass
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setBass(@Nullable final BassVal value) {
        mBass = value;

        return true;
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>comfort_master_volume
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setComfortMasterVolume(@Nullable final MasterVolumeVal value) {
        mComfortMasterVolume = value;

        return true;
    }

    /**
     * Sets the value of the named member
     */
    @Override
    public void setMemberValue(@NonNull final String memberName, @Nullable final SpapiValue value)
    {
        // The name and the runtime type of value must agree, or the cast throws
        // ClassCastException. A null value clears the field. An unknown name is ignored silently.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName))
            setUniqueIdentifier((MapUuidVal)value);
        if ("ComfortMasterVolume".equalsIgnoreCase(memberName))
            setComfortMasterVolume((MasterVolumeVal)value);
        if ("Bass".equalsIgnoreCase(memberName))
            setBass((BassVal)value);
        if ("Treble".equalsIgnoreCase(memberName))
            setTreble((TrebleVal)value);
        if ("AllowedAdjustments".equalsIgnoreCase(memberName))
            setAllowedAdjustments((MapAllowedAdjustments2Val)value);
        if ("PowerOptimisation".equalsIgnoreCase(memberName))
            setPowerOptimisation((PowerOptimisationConstantsVal)value);
        if ("NumMaxima".equalsIgnoreCase(memberName))
            setNumMaxima((MapNumMaximaVal)value);
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>num_maxima
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setNumMaxima(@Nullable final MapNumMaximaVal value) {
        mNumMaxima = value;

        return true;
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>power_optimisation
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setPowerOptimisation(@Nullable final PowerOptimisationConstantsVal value) {
        mPowerOptimisation = value;

        return true;
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>treble
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setTreble(@Nullable final TrebleVal value) {
        mTreble = value;

        return true;
    }

    /**
     * Sets the value of the property
     *
     * <b>Property Name: </b>unique_identifier
     *
     * @param   value   The value to set, or null to use default
     *
     * @return True if the value was saved, otherwise false
     */
    public boolean setUniqueIdentifier(@Nullable final MapUuidVal value) {
        mUniqueIdentifier = value;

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

        // A null field is skipped, so a partly filled value writes fewer bytes than BYTES. A
        // reader then takes the following data as the missing fields, because fromByteArray always
        // reads all seven.
        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(bytes);
        }
        if (mComfortMasterVolume != null) {
            mComfortMasterVolume.toByteArray(bytes);
        }
        if (mBass != null) {
            mBass.toByteArray(bytes);
        }
        if (mTreble != null) {
            mTreble.toByteArray(bytes);
        }
        if (mAllowedAdjustments != null) {
            mAllowedAdjustments.toByteArray(bytes);
        }
        if (mPowerOptimisation != null) {
            mPowerOptimisation.toByteArray(bytes);
        }
        if (mNumMaxima != null) {
            mNumMaxima.toByteArray(bytes);
        }
        return bytes;
    }
}
