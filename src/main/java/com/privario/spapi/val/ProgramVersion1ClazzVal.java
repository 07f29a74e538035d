package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

// @formatter:off
/**
 * Struct used to return Program Version 1 attributes.
 */
// @formatter:on
public class ProgramVersion1ClazzVal extends ClassValue
{
    public static final String BASE_NAME = "ProgramVersion1ClazzVal";
    public static final int VERSION = 0;

    /**
     * Integer size for the ProgramVersion1ClazzVal in bits.
     */
    public static final int SIZE = 79;

    /**
     * Integer size for the ProgramVersion1ClazzVal in bytes.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Members are declared in wire order; toByteArray and fromByteArray must keep this same order.
     */
    @Nullable
    private ProgramUuidVal mUniqueIdentifier;

    @Nullable
    private AutomaticClassifierModeVal mAutomaticClassifier;

    @Nullable
    private ProgramDesiredOutputStateVal mDesiredOutputState;

    @Nullable
    private SensitivityVal mSensitivity;

    @Nullable
    private VolumeVal mVolume;

    @Nullable
    private IconVal mIcon;

    @Nullable
    private MapUuidVal mMapId;

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName)
    {

        // Names match case-insensitively, so "volume" and "VOLUME" both resolve; an unknown name
        // gives null.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName))
        {
            return getUniqueIdentifier();
        }

        if ("AutomaticClassifier".equalsIgnoreCase(memberName))
        {
            return getAutomaticClassifier();
        }

        if ("DesiredOutputState".equalsIgnoreCase(memberName))
        {
            return getDesiredOutputState();
        }

        if ("Sensitivity".equalsIgnoreCase(memberName))
        {
            return getSensitivity();
        }

        if ("Volume".equalsIgnoreCase(memberName))
        {
            return getVolume();
        }

        if ("Icon".equalsIgnoreCase(memberName))
        {
            return getIcon();
        }

        if ("MapId".equalsIgnoreCase(memberName))
        {
            return getMapId();
        }

        return null;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue)
    {

        // Each branch casts, so a value of the wrong type for the named member throws
        // ClassCastException. No branch returns early, but at most one name can match.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName))
        {
            setUniqueIdentifier((ProgramUuidVal) memberValue);
        }

        if ("AutomaticClassifier".equalsIgnoreCase(memberName))
        {
            setAutomaticClassifier((AutomaticClassifierModeVal) memberValue);
        }

        if ("DesiredOutputState".equalsIgnoreCase(memberName))
        {
            setDesiredOutputState((ProgramDesiredOutputStateVal) memberValue);
        }

        if ("Sensitivity".equalsIgnoreCase(memberName))
        {
            setSensitivity((SensitivityVal) memberValue);
        }

        if ("Volume".equalsIgnoreCase(memberName))
        {
            setVolume((VolumeVal) memberValue);
        }

        if ("Icon".equalsIgnoreCase(memberName))
        {
            setIcon((IconVal) memberValue);
        }

        if ("MapId".equalsIgnoreCase(memberName))
        {
            setMapId((MapUuidVal) memberValue);
        }
    }

    /**
     * Gets the value for the unique program identifier.
     *
     * @return the Optional computed value
     */
    @SerializedName("unique_identifier")
    @Nullable
    public ProgramUuidVal getUniqueIdentifier()
    {
        return mUniqueIdentifier;
    }

    /**
     * Gets the value for the unique program identifier.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public ProgramUuidVal getUniqueIdentifier(@NonNull ProgramUuidVal def)
    {
        // The default must be non-null even when the member is set, because it is checked before
        // elvis picks a value.
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the unique program identifier is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isUniqueIdentifier(@NonNull ProgramUuidVal value)
    {
        // False when the member is unset, since a non-null value never equals null.
        return value.equals(getUniqueIdentifier());
    }

    /**
     * Sets the value for the unique program identifier.
     *
     * @param value the ProgramUuidVal value
     * @return true when successful
     */
    public boolean setUniqueIdentifier(@Nullable ProgramUuidVal value)
    {

        mUniqueIdentifier = value;

        return true;
    }

    /**
     * Gets the AutomaticClassifierModeVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("automatic_classifier")
    @Nullable
    public AutomaticClassifierModeVal getAutomaticClassifier()
    {
        return mAutomaticClassifier;
    }

    /**
     * Gets the AutomaticClassifierModeVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public AutomaticClassifierModeVal getAutomaticClassifier(@NonNull AutomaticClassifierModeVal def)
    {
        return Checks.elvis(mAutomaticClassifier, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the AutomaticClassifierModeVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isAutomaticClassifier(@NonNull AutomaticClassifierModeVal value)
    {
        return value.equals(getAutomaticClassifier());
    }

    /**
     * Sets the AutomaticClassifierModeVal.
     *
     * @param value the AutomaticClassifierModeVal value
     * @return true when successful
     */
    public boolean setAutomaticClassifier(@Nullable AutomaticClassifierModeVal value)
    {

        mAutomaticClassifier = value;

        return true;
    }

    /**
     * Gets the ProgramDesiredOutputStateVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("desired_output_state")
    @Nullable
    public ProgramDesiredOutputStateVal getDesiredOutputState()
    {
        return mDesiredOutputState;
    }

    /**
     * Gets the ProgramDesiredOutputStateVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public ProgramDesiredOutputStateVal getDesiredOutputState(@NonNull ProgramDesiredOutputStateVal def)
    {
        return Checks.elvis(mDesiredOutputState, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the ProgramDesiredOutputStateVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isDesiredOutputState(@NonNull ProgramDesiredOutputStateVal value)
    {
        return value.equals(getDesiredOutputState());
    }

    /**
     * Sets the ProgramDesiredOutputStateVal.
     *
     * @param value the ProgramDesiredOutputStateVal value
     * @return true when successful
     */
    public boolean setDesiredOutputState(@Nullable ProgramDesiredOutputStateVal value)
    {

        mDesiredOutputState = value;

        return true;
    }

    /**
     * Gets the SensitivityVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("sensitivity")
    @Nullable
    public SensitivityVal getSensitivity()
    {
        return mSensitivity;
    }

    /**
     * Gets the SensitivityVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public SensitivityVal getSensitivity(@NonNull SensitivityVal def)
    {
        return Checks.elvis(mSensitivity, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the SensitivityVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isSensitivity(@NonNull SensitivityVal value)
    {
        return value.equals(getSensitivity());
    }

    /**
     * Sets the SensitivityVal.
     *
     * @param value the SensitivityVal value
     * @return true when successful
     */
    public boolean setSensitivity(@Nullable SensitivityVal value)
    {

        mSensitivity = value;

        return true;
    }

    /**
     * Gets the VolumeVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("volume")
    @Nullable
    public VolumeVal getVolume()
    {
        return mVolume;
    }

    /**
     * Gets the VolumeVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public VolumeVal getVolume(@NonNull VolumeVal def)
    {
        return Checks.elvis(mVolume, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the VolumeVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isVolume(@NonNull VolumeVal value)
    {
        return value.equals(getVolume());
    }

    /**
     * Sets the VolumeVal.
     *
     * @param value the VolumeVal value
     * @return true when successful
     */
    public boolean setVolume(@Nullable VolumeVal value)
    {

        mVolume = value;

        return true;
    }

    /**
     * Gets the IconVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("icon")
    @Nullable
    public IconVal getIcon()
    {
        return mIcon;
    }

    /**
     * Gets the IconVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public IconVal getIcon(@NonNull IconVal def)
    {
        return Checks.elvis(mIcon, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the IconVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isIcon(@NonNull IconVal value)
    {
        return value.equals(getIcon());
    }

    /**
     * Sets the IconVal.
     *
     * @param value the IconVal value
     * @return true when successful
     */
    public boolean setIcon(@Nullable IconVal value)
    {

        mIcon = value;

        return true;
    }

    /**
     * Gets the MapUuidVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("map_id")
    @Nullable
    public MapUuidVal getMapId()
    {
        return mMapId;
    }

    /**
     * Gets the MapUuidVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public MapUuidVal getMapId(@NonNull MapUuidVal def)
    {
        return Checks.elvis(mMapId, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the MapUuidVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isMapId(@NonNull MapUuidVal value)
    {
        return value.equals(getMapId());
    }

    /**
     * Sets the MapUuidVal.
     *
     * @param value the MapUuidVal value
     * @return true when successful
     */
    public boolean setMapId(@Nullable MapUuidVal value)
    {

        mMapId = value;

        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os)
    {
        Checks.checkNotNull(os);

        // A null member is skipped rather than written as a placeholder, so the output is shorter
        // than BYTES and will not parse back with fromByteArray, which reads every member.
        if (mUniqueIdentifier != null)
        {
            mUniqueIdentifier.toByteArray(os);
        }

        if (mAutomaticClassifier != null)
        {
            mAutomaticClassifier.toByteArray(os);
        }

        if (mDesiredOutputState != null)
        {
            mDesiredOutputState.toByteArray(os);
        }

        if (mSensitivity != null)
        {
            mSensitivity.toByteArray(os);
        }

        if (mVolume != null)
        {
            mVolume.toByteArray(os);
        }

        if (mIcon != null)
        {
            mIcon.toByteArray(os);
        }

        if (mMapId != null)
        {
            mMapId.toByteArray(os);
        }


        return os;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // The exact class is compared, so a subclass instance never equals this one.
        if (null == other || getClass() != other.getClass())
        {
            return false;
        }

        ProgramVersion1ClazzVal that = (ProgramVersion1ClazzVal) other;

        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null)
        {
            return false;
        }

        if (mAutomaticClassifier != null ? !mAutomaticClassifier.equals(that.mAutomaticClassifier) : that.mAutomaticClassifier != null)
        {
            return false;
        }

        if (mDesiredOutputState != null ? !mDesiredOutputState.equals(that.mDesiredOutputState) : that.mDesiredOutputState != null)
        {
            return false;
        }

        if (mSensitivity != null ? !mSensitivity.equals(that.mSensitivity) : that.mSensitivity != null)
        {
            return false;
        }

        if (mVolume != null ? !mVolume.equals(that.mVolume) : that.mVolume != null)
        {
            return false;
        }

        if (mIcon != null ? !mIcon.equals(that.mIcon) : that.mIcon != null)
        {
            return false;
        }

        //noinspection RedundantIfStatement
        if (mMapId != null ? !mMapId.equals(that.mMapId) : that.mMapId != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Standard 31-multiplier fold in member order; unset members contribute 0, consistent with
        // equals treating two nulls as equal.
        int result = 0;

        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);

        result = 31 * result + (mAutomaticClassifier != null ? mAutomaticClassifier.hashCode() : 0);

        result = 31 * result + (mDesiredOutputState != null ? mDesiredOutputState.hashCode() : 0);

        result = 31 * result + (mSensitivity != null ? mSensitivity.hashCode() : 0);

        result = 31 * result + (mVolume != null ? mVolume.hashCode() : 0);

        result = 31 * result + (mIcon != null ? mIcon.hashCode() : 0);

        result = 31 * result + (mMapId != null ? mMapId.hashCode() : 0);

        return result;
    }

    /**
     * Parses a ProgramVersion1ClazzVal from a {@link ByteArrayInputStream}.
     * <p>
     * Please note the input stream will be read from its current position.
     *
     * @param is ByteArrayInputStream containing the bytes.
     * @return the parsed {@link ProgramVersion1ClazzVal}.
     * @see ByteArrayInputStream#mark(int)
     */
    @NonNull
    public static ProgramVersion1ClazzVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        Checks.checkNotNull(is);
        // Every member is read unconditionally in declaration order; reordering these calls
        // misaligns all later fields.
        ProgramVersion1ClazzVal value = new ProgramVersion1ClazzVal();
        value.setUniqueIdentifier(ProgramUuidVal.fromByteArray(is));
        value.setAutomaticClassifier(AutomaticClassifierModeVal.fromByteArray(is));
        value.setDesiredOutputState(ProgramDesiredOutputStateVal.fromByteArray(is));
        value.setSensitivity(SensitivityVal.fromByteArray(is));
        value.setVolume(VolumeVal.fromByteArray(is));
        value.setIcon(IconVal.fromByteArray(is));
        value.setMapId(MapUuidVal.fromByteArray(is));

        return value;
    }
}
