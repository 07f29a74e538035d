package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * This structure represents the first version of the Map 
 * data structure.
 */
public class MapVersion1ClazzVal extends ClassValue {

    public static final String BASE_NAME = "MapVersion1ClazzVal";
    public static final int VERSION = 0;
    /**
     * The whole structure is 175 bits long; BYTES is derived from that figure.
     */
    public static final int SIZE = 175;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private MapUuidVal mUniqueIdentifier;
    @Nullable
    private MasterVolumeVal mComfortMasterVolume;
    @Nullable
    private BassVal mBass;
    @Nullable
    private TrebleVal mTreble;
    @Nullable
    private MapAllowedAdjustments1Val mAllowedAdjustments;
    @Nullable
    private PowerOptimisationConstantsVal mPowerOptimisation;
    @Nullable
    private MapNumMaximaVal mNumMaxima;

    /**
     * Members are read in wire order: UUID, comfort master volume, bass, treble, allowed
     * adjustments, power optimisation, number of maxima. Changing this order misreads every later
     * field.
     */
    @NonNull
    public static MapVersion1ClazzVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        final MapVersion1ClazzVal value = new MapVersion1ClazzVal();
        value.setUniqueIdentifier(MapUuidVal.fromByteArray(byteArray));
        value.setComfortMasterVolume(MasterVolumeVal.fromByteArray(byteArray));
        value.setBass(BassVal.fromByteArray(byteArray));
        value.setTreble(TrebleVal.fromByteArray(byteArray));
        // Always decodes the version 1 adjustments type, which has no MVBT-compatible-map flag.
        value.setAllowedAdjustments(MapAllowedAdjustments1Val.fromByteArray(byteArray));
        value.setPowerOptimisation(PowerOptimisationConstantsVal.fromByteArray(byteArray));
        value.setNumMaxima(MapNumMaximaVal.fromByteArray(byteArray));
        return value;
    }

    /**
     * Compares all seven members, treating two null members as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapVersion1ClazzVal that = (MapVersion1ClazzVal) o;

        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null) {
            return false;
        }
        if (mComfortMasterVolume != null ? !mComfortMasterVolume.equals(that.mComfortMasterVolume) : that.mComfortMasterVolume != null) {
            return false;
        }
        if (mBass != null ? !mBass.equals(that.mBass) : that.mBass != null) {
            return false;
        }
        if (mTreble != null ? !mTreble.equals(that.mTreble) : that.mTreble != null) {
            return false;
        }
        if (mAllowedAdjustments != null ? !mAllowedAdjustments.equals(that.mAllowedAdjustments) : that.mAllowedAdjustments != null) {
            return false;
        }
        if (mPowerOptimisation != null ? !mPowerOptimisation.equals(that.mPowerOptimisation) : that.mPowerOptimisation != null) {
            return false;
        }
        return mNumMaxima != null ? mNumMaxima.equals(that.mNumMaxima) : that.mNumMaxima == null;
    }

    /**
     * Gets the map volume allowed adjustments bitfield.
     *
     * @return the map volume allowed adjustments
     */
    @SerializedName("allowed_adjustments")
    @Nullable
    public MapAllowedAdjustments1Val getAllowedAdjustments() {
        return mAllowedAdjustments;
    }

    /**
     * Gets the map volume allowed adjustments bitfield.
     *
     * @param defaultValue returned if unset
     * @return the map volume allowed adjustments
     */
    @NonNull
    public MapAllowedAdjustments1Val getAllowedAdjustments(@NonNull MapAllowedAdjustments1Val defaultValue) {
        return Checks.elvis(mAllowedAdjustments, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the bass.
     *
     * @return the bass
     */
    @SerializedName("bass")
    @Nullable
    public BassVal getBass() {
        return mBass;
    }

    /**
     * Gets the bass.
     *
     * @param defaultValue returned if unset
     * @return the bass
     */
    @NonNull
    public BassVal getBass(@NonNull BassVal defaultValue) {
        return Checks.elvis(mBass, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the comfort master volume.
     *
     * @return the master volume
     */
    @SerializedName("comfort_master_volume")
    @Nullable
    public MasterVolumeVal getComfortMasterVolume() {
        return mComfortMasterVolume;
    }

    /**
     * Gets the comfort master volume.
     *
     * @param defaultValue returned if unset
     * @return the master volume
     */
    @NonNull
    public MasterVolumeVal getComfortMasterVolume(@NonNull MasterVolumeVal defaultValue) {
        return Checks.elvis(mComfortMasterVolume, Checks.checkNotNull(defaultValue));
    }

    /**
     * Member names are matched ignoring case; an unknown name returns null.
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            return getUniqueIdentifier();
        }
        if ("ComfortMasterVolume".equalsIgnoreCase(memberName)) {
            return getComfortMasterVolume();
        }
        if ("Bass".equalsIgnoreCase(memberName)) {
            return getBass();
        }
        if ("Treble".equalsIgnoreCase(memberName)) {
            return getTreble();
        }
        if ("AllowedAdjustments".equalsIgnoreCase(memberName)) {
            return getAllowedAdjustments();
        }
        if ("PowerOptimisation".equalsIgnoreCase(memberName)) {
            return getPowerOptimisation();
        }
        if ("NumMaxima".equalsIgnoreCase(memberName)) {
            return getNumMaxima();
        }
        return null;
    }

    /**
     * A value that is used to specify the number of
     * maxima of a Map.
     *
     * @return the nummaxima
     */
    @SerializedName("num_maxima")
    @Nullable
    public MapNumMaximaVal getNumMaxima() {
        return mNumMaxima;
    }

    /**
     * A value that is used to specify the number of
     * maxima of a Map.
     *
     * @param defaultValue returned if unset
     * @return the nummaxima
     */
    @NonNull
    public MapNumMaximaVal getNumMaxima(@NonNull MapNumMaximaVal defaultValue) {
        return Checks.elvis(mNumMaxima, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the power optimisation constants.
     *
     * @return the poweroptimisation
     */
    @SerializedName("power_optimisation")
    @Nullable
    public PowerOptimisationConstantsVal getPowerOptimisation() {
        return mPowerOptimisation;
    }

    /**
     * Gets the power optimisation constants.
     *
     * @param defaultValue returned if unset
     * @return the poweroptimisation
     */
    @NonNull
    public PowerOptimisationConstantsVal getPowerOptimisation(@NonNull PowerOptimisationConstantsVal defaultValue) {
        return Checks.elvis(mPowerOptimisation, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the treble.
     *
     * @return the treble
     */
    @SerializedName("treble")
    @Nullable
    public TrebleVal getTreble() {
        return mTreble;
    }

    /**
     * Gets the treble.
     *
     * @param defaultValue returned if unset
     * @return the treble
     */
    @NonNull
    public TrebleVal getTreble(@NonNull TrebleVal defaultValue) {
        return Checks.elvis(mTreble, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets a UUID that uniquely identifies a MAP.
     *
     * @return the uniqueidentifier
     */
    @SerializedName("unique_identifier")
    @Nullable
    public MapUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    /**
     * Gets a UUID that uniquely identifies a MAP.
     *
     * @param defaultValue returned if unset
     * @return the uniqueidentifier
     */
    @NonNull
    public MapUuidVal getUniqueIdentifier(@NonNull MapUuidVal defaultValue) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }

    /**
     * Combines the same seven members as equals with the 31 multiplier, counting a null member as
     * 0, so equal objects hash equally.
     */
    @Override
    public int hashCode() {
        int result = mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0;
        result = 31 * result + (mComfortMasterVolume != null ? mComfortMasterVolume.hashCode() : 0);
        result = 31 * result + (mBass != null ? mBass.hashCode() : 0);
        result = 31 * result + (mTreble != null ? mTreble.hashCode() : 0);
        result = 31 * result + (mAllowedAdjustments != null ? mAllowedAdjustments.hashCode() : 0);
        result = 31 * result + (mPowerOptimisation != null ? mPowerOptimisation.hashCode() : 0);
        result = 31 * result + (mNumMaxima != null ? mNumMaxima.hashCode() : 0);
        return result;
    }

    /**
     * Checks if the passed map volume allowed adjustments bitfield matches the current value.
     *
     * @param value the map volume allowed adjustments
     * @return true if the map volume allowed adjustments matches
     */
    public boolean isAllowedAdjustments(@NonNull MapAllowedAdjustments1Val value) {
        return value.equals(getAllowedAdjustments());
    }

    /**
     * Checks if the passed bass matches the current value.
     *
     * @param value the bass
     * @return true if the bass matches
     */
    public boolean isBass(@NonNull BassVal value) {
        return value.equals(getBass());
    }

    /**
     * Checks if the passed master volume matches the current value.
     *
     * @param value the master volume
     * @return true if the master volume matches
     */
    public boolean isComfortMasterVolume(@NonNull MasterVolumeVal value) {
        return value.equals(getComfortMasterVolume());
    }

    /**
     * Checks if the passed number of maxima matches the current value.
     *
     * @param value the nummaxima
     * @return true if the number of maxima matches
     */
    public boolean isNumMaxima(@NonNull MapNumMaximaVal value) {
        return value.equals(getNumMaxima());
    }

    /**
     * Checks if the passed power optimisation constants match the current value.
     *
     * @param value the poweroptimisation
     * @return true if the power optimisation constants match
     */
    public boolean isPowerOptimisation(@NonNull PowerOptimisationConstantsVal value) {
        return value.equals(getPowerOptimisation());
    }

    /**
     * Checks if the passed treble matches the current value.
     *
     * @param value the treble
     * @return true if the treble matches
     */
    public boolean isTreble(@NonNull TrebleVal value) {
        return value.equals(getTreble());
    }

    /**
     * Checks if the passed UUID matches the current value.
     *
     * @param value the uniqueidentifier
     * @return true if the UUID matches
     */
    public boolean isUniqueIdentifier(@NonNull MapUuidVal value) {
        return value.equals(getUniqueIdentifier());
    }

    /**
     * Sets the map volume allowed adjustments bitfield.
     *
     * @param value the map volume allowed adjustments to set
     * @return always true
     */
    public boolean setAllowedAdjustments(@Nullable MapAllowedAdjustments1Val value) {
        mAllowedAdjustments = value;
        return true;
    }

    /**
     * Sets the bass.
     *
     * @param value the bass to set
     * @return always true
     */
    public boolean setBass(@Nullable BassVal value) {
        mBass = value;
        return true;
    }

    /**
     * Sets the comfort master volume.
     *
     * @param value the master volume to set
     * @return always true
     */
    public boolean setComfortMasterVolume(@Nullable MasterVolumeVal value) {
        mComfortMasterVolume = value;
        return true;
    }

    /**
     * Names are matched ignoring case and an unknown name is ignored. The value is cast to the
     * member's type, so passing the wrong type throws ClassCastException.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            setUniqueIdentifier((MapUuidVal) memberValue);
        }
        if ("ComfortMasterVolume".equalsIgnoreCase(memberName)) {
            setComfortMasterVolume((MasterVolumeVal) memberValue);
        }
        if ("Bass".equalsIgnoreCase(memberName)) {
            setBass((BassVal) memberValue);
        }
        if ("Treble".equalsIgnoreCase(memberName)) {
            setTreble((TrebleVal) memberValue);
        }
        if ("AllowedAdjustments".equalsIgnoreCase(memberName)) {
            setAllowedAdjustments((MapAllowedAdjustments1Val) memberValue);
        }
        if ("PowerOptimisation".equalsIgnoreCase(memberName)) {
            setPowerOptimisation((PowerOptimisationConstantsVal) memberValue);
        }
        if ("NumMaxima".equalsIgnoreCase(memberName)) {
            setNumMaxima((MapNumMaximaVal) memberValue);
        }
    }

    /**
     * Sets the number of maxima of a Map.
     *
     * @param value the nummaxima to set
     * @return always true
     */
    public boolean setNumMaxima(@Nullable MapNumMaximaVal value) {
        mNumMaxima = value;
        return true;
    }

    /**
     * Sets the power optimisation constants.
     *
     * @param value the poweroptimisation to set
     * @return always true
     */
    public boolean setPowerOptimisation(@Nullable PowerOptimisationConstantsVal value) {
        mPowerOptimisation = value;
        return true;
    }

    /**
     * Sets the treble.
     *
     * @param value the treble to set
     * @return always true
     */
    public boolean setTreble(@Nullable TrebleVal value) {
        mTreble = value;
        return true;
    }

    /**
     * Sets a UUID that uniquely identifies a MAP.
     *
     * @param value the uniqueidentifier to set
     * @return always true
     */
    public boolean setUniqueIdentifier(@Nullable MapUuidVal value) {
        mUniqueIdentifier = value;
        return true;
    }

    /**
     * Serialises this {@link MapVersion1ClazzVal}, skipping unset members.
     *
     * @param byteArray The {@link ByteArrayOutputStream} to serialise to.
     * @return the resulting {@link ByteArrayOutputStream}.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);

        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(byteArray);
        }
        if (mComfortMasterVolume != null) {
            mComfortMasterVolume.toByteArray(byteArray);
        }
        if (mBass != null) {
            mBass.toByteArray(byteArray);
        }
        if (mTreble != null) {
            mTreble.toByteArray(byteArray);
        }
        if (mAllowedAdjustments != null) {
            mAllowedAdjustments.toByteArray(byteArray);
        }
        if (mPowerOptimisation != null) {
            mPowerOptimisation.toByteArray(byteArray);
        }
        if (mNumMaxima != null) {
            mNumMaxima.toByteArray(byteArray);
        }
        return byteArray;
    }
}
