package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p>
 * Represents a Program.
 * </p>
 */
public class ProgramVal extends ClassValue
{
    /** The number of bits used to represent this member. */
    public static final int SIZE  = 79;
    /** The number of bytes used to represent this member. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    
    @Nullable
    private AutomaticClassifierModeVal    mAutomaticClassifier;
    @Nullable
    private ProgramDesiredOutputStateVal  mDesiredOutputState;
    @Nullable
    private IconVal                       mIcon;
    @Nullable
    private MapUuidVal                    mMapId;
    @Nullable
    private SensitivityVal                mSensitivity;
    @Nullable
    private ProgramUuidVal                mUniqueIdentifier;
    @Nullable
    private VolumeVal                     mVolume;
    
    /**
     * Create a new {@link ProgramVal} from the byte buffer.
     * 
     * @param   buffer
     *          The byte buffer.
     * @return  The populated {@link ProgramVal}.
     */
    @NonNull
    public static ProgramVal fromByteArray(@NonNull ByteArrayInputStream buffer)
    {
        // Rejects a null stream up front, before any member read is attempted.
        Checks.checkNotNull(buffer);
        
        // Fields start null and are filled one by one below; the instance is only complete once
        // every read has run.
        ProgramVal programVal = new ProgramVal();
        
        // Fields are read in wire order, not alphabetical order: identifier, classifier, output
        // state, sensitivity, volume, icon, map. Each read consumes bytes from the shared stream,
        // so reordering these calls shifts every later field onto the wrong bytes.
        programVal.setUniqueIdentifier(ProgramUuidVal.fromByteArray(buffer));
        programVal.setAutomaticClassifier(AutomaticClassifierModeVal.fromByteArray(buffer));
        programVal.setDesiredOutputState(ProgramDesiredOutputStateVal.fromByteArray(buffer));
        programVal.setSensitivity(SensitivityVal.fromByteArray(buffer));
        programVal.setVolume(VolumeVal.fromByteArray(buffer));
        programVal.setIcon(IconVal.fromByteArray(buffer));
        programVal.setMapId(MapUuidVal.fromByteArray(buffer));
        
        return programVal;
    }
    
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Comparing exact classes rather than using instanceof keeps equality symmetric if a
        // subclass is ever compared with this class.
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }
        
        ProgramVal that = (ProgramVal)other;
        
        // Each member is compared null-safely: two nulls match, and a null against a non-null does
        // not.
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
        if (mMapId != null ? !mMapId.equals(that.mMapId) : that.mMapId != null)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Retrieve the {@link AutomaticClassifierModeVal}.
     * 
     * @return  The {@link AutomaticClassifierModeVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public AutomaticClassifierModeVal getAutomaticClassifier()
    {
        return mAutomaticClassifier;
    }
    
    /**
     * Null-safe elvis implementation for the {@link AutomaticClassifierModeVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link AutomaticClassifierModeVal} is <code>null</code>.
     * @return  The {@link AutomaticClassifierModeVal} or the default value if the
     *          {@link AutomaticClassifierModeVal} is <code>null</code>.
     */
    @NonNull
    public AutomaticClassifierModeVal getAutomaticClassifier(@NonNull AutomaticClassifierModeVal defaultValue)
    {
        // The default is checked for null even when the member is set, so passing null fails on
        // every call, not just when it is used.
        return Checks.elvis(mAutomaticClassifier, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link ProgramDesiredOutputStateVal}.
     * 
     * @return  The {@link ProgramDesiredOutputStateVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public ProgramDesiredOutputStateVal getDesiredOutputState()
    {
        return mDesiredOutputState;
    }
    
    /**
     * Null-safe elvis implementation for the {@link ProgramDesiredOutputStateVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link ProgramDesiredOutputStateVal} is <code>null</code>.
     * @return  The {@link ProgramDesiredOutputStateVal} or the default value if the
     *          {@link ProgramDesiredOutputStateVal} is <code>null</code>.
     */
    @NonNull
    public ProgramDesiredOutputStateVal getDesiredOutputState(@NonNull ProgramDesiredOutputStateVal defaultValue)
    {
        return Checks.elvis(mDesiredOutputState, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link IconVal}.
     * 
     * @return  The {@link IconVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public IconVal getIcon()
    {
        return mIcon;
    }
    
    /**
     * Null-safe elvis implementation for the {@link IconVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link IconVal} is <code>null</code>.
     * @return  The {@link IconVal} or the default value if the
     *          {@link IconVal} is <code>null</code>.
     */
    @NonNull
    public IconVal getIcon(@NonNull IconVal defaultValue)
    {
        return Checks.elvis(mIcon, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link MapUuidVal}.
     * 
     * @return  The {@link MapUuidVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public MapUuidVal getMapId()
    {
        return mMapId;
    }
    
    /**
     * Null-safe elvis implementation for the {@link MapUuidVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link MapUuidVal} is <code>null</code>.
     * @return  The {@link MapUuidVal} or the default value if the
     *          {@link MapUuidVal} is <code>null</code>.
     */
    @NonNull
    public MapUuidVal getMapId(@NonNull MapUuidVal defaultValue)
    {
        return Checks.elvis(mMapId, Checks.checkNotNull(defaultValue));
    }
    
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name)
    {
        // Names match case-insensitively, so "volume" and "VOLUME" both reach the volume member.
        // An unknown name returns null, the same as a known member that is not yet set.
        if ("UniqueIdentifier".equalsIgnoreCase(name))
        {
            return getUniqueIdentifier();
        }
        if ("AutomaticClassifier".equalsIgnoreCase(name))
        {
            return getAutomaticClassifier();
        }
        if ("DesiredOutputState".equalsIgnoreCase(name))
        {
            return getDesiredOutputState();
        }
        if ("Sensitivity".equalsIgnoreCase(name))
        {
            return getSensitivity();
        }
        if ("Volume".equalsIgnoreCase(name))
        {
            return getVolume();
        }
        if ("Icon".equalsIgnoreCase(name))
        {
            return getIcon();
        }
        if ("MapId".equalsIgnoreCase(name))
        {
            return getMapId();
        }
        return null;
    }
    
    /**
     * Retrieve the {@link SensitivityVal}.
     * 
     * @return  The {@link SensitivityVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public SensitivityVal getSensitivity()
    {
        return mSensitivity;
    }
    
    /**
     * Null-safe elvis implementation for the {@link SensitivityVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link SensitivityVal} is <code>null</code>.
     * @return  The {@link SensitivityVal} or the default value if the
     *          {@link SensitivityVal} is <code>null</code>.
     */
    @NonNull
    public SensitivityVal getSensitivity(@NonNull SensitivityVal defaultValue)
    {
        return Checks.elvis(mSensitivity, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link ProgramUuidVal}.
     * 
     * @return  The {@link ProgramUuidVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public ProgramUuidVal getUniqueIdentifier()
    {
        return mUniqueIdentifier;
    }
    
    /**
     * Null-safe elvis implementation for the {@link ProgramUuidVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link ProgramUuidVal} is <code>null</code>.
     * @return  The {@link ProgramUuidVal} or the default value if the
     *          {@link ProgramUuidVal} is <code>null</code>.
     */
    @NonNull
    public ProgramUuidVal getUniqueIdentifier(@NonNull ProgramUuidVal defaultValue)
    {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }
    
    /**
     * Retrieve the {@link VolumeVal}.
     * 
     * @return  The {@link VolumeVal} or <code>null</code>
     *          if it is not yet populated.
     */
    @Nullable
    public VolumeVal getVolume()
    {
        return mVolume;
    }
    
    /**
     * Null-safe elvis implementation for the {@link VolumeVal}.
     * 
     * @param   defaultValue
     *          A default value if the {@link VolumeVal} is <code>null</code>.
     * @return  The {@link VolumeVal} or the default value if the
     *          {@link VolumeVal} is <code>null</code>.
     */
    @NonNull
    public VolumeVal getVolume(@NonNull VolumeVal defaultValue)
    {
        return Checks.elvis(mVolume, Checks.checkNotNull(defaultValue));
    }
    
    @Override
    public int hashCode()
    {
        // Combines every member in the same order as equals, with null counting as 0, so equal
        // values always give equal hash codes. With members hashing 1 and 2 and the rest null, the
        // first two steps give 1 and then 31 * 1 + 2 = 33.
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
     * Test if {@link AutomaticClassifierModeVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link AutomaticClassifierModeVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isAutomaticClassifier(@NonNull AutomaticClassifierModeVal expected)
    {
        // The call is made on the expected value, so a member that is not yet populated compares
        // as not equal instead of throwing.
        return expected.equals(getAutomaticClassifier());
    }
    
    /**
     * Test if {@link ProgramDesiredOutputStateVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link ProgramDesiredOutputStateVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isDesiredOutputState(@NonNull ProgramDesiredOutputStateVal expected)
    {
        return expected.equals(getDesiredOutputState());
    }
    
    /**
     * Test if {@link IconVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link IconVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isIcon(@NonNull IconVal expected)
    {
        return expected.equals(getIcon());
    }
    
    /**
     * Test if {@link MapUuidVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link MapUuidVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isMapId(@NonNull MapUuidVal expected)
    {
        return expected.equals(getMapId());
    }
    
    /**
     * Test if {@link SensitivityVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link SensitivityVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isSensitivity(@NonNull SensitivityVal expected)
    {
        return expected.equals(getSensitivity());
    }
    
    /**
     * Test if {@link ProgramUuidVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link ProgramUuidVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isUniqueIdentifier(@NonNull ProgramUuidVal expected)
    {
        return expected.equals(getUniqueIdentifier());
    }
    
    /**
     * Test if {@link VolumeVal} is the same or equal to the expected value.
     * 
     * @param   expected
     *          The {@link VolumeVal} value to compare.
     * @return  <code>true</code> if the values are equal; <code>false</code> if they are not.
     */
    public boolean isVolume(@NonNull VolumeVal expected)
    {
        return expected.equals(getVolume());
    }
    
    /**
     * Set the {@link AutomaticClassifierModeVal}.
     * 
     * @param   automaticclassifier
     *          The {@link AutomaticClassifierModeVal} value to set.
     * @return  <code>true</code> when the {@link AutomaticClassifierModeVal} change is committed.
     */
    public boolean setAutomaticClassifier(@Nullable AutomaticClassifierModeVal automaticclassifier)
    {
        // Always reports success; null is accepted and clears the member.
        mAutomaticClassifier = automaticclassifier;
        return true;
    }
    
    /**
     * Set the {@link ProgramDesiredOutputStateVal}.
     * 
     * @param   desiredoutputstate
     *          The {@link ProgramDesiredOutputStateVal} value to set.
     * @return  <code>true</code> when the {@link ProgramDesiredOutputStateVal} change is committed.
     */
    public boolean setDesiredOutputState(@Nullable ProgramDesiredOutputStateVal desiredoutputstate)
    {
        mDesiredOutputState = desiredoutputstate;
        return true;
    }
    
    /**
     * Set the {@link IconVal}.
     * 
     * @param   icon
     *          The {@link IconVal} value to set.
     * @return  <code>true</code> when the {@link IconVal} change is committed.
     */
    public boolean setIcon(@Nullable IconVal icon)
    {
        mIcon = icon;
        return true;
    }
    
    /**
     * Set the {@link MapUuidVal}.
     * 
     * @param   mapid
     *          The {@link MapUuidVal} value to set.
     * @return  <code>true</code> when the {@link MapUuidVal} change is committed.
     */
    public boolean setMapId(@Nullable MapUuidVal mapid)
    {
        mMapId = mapid;
        return true;
    }
    
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value)
    {
        // Every branch is tested, not only the first match, and an unknown name changes nothing.
        // The cast throws ClassCastException when the value is of the wrong type for the named
        // member. A null value clears that member.
        if ("UniqueIdentifier".equalsIgnoreCase(name))
        {
            setUniqueIdentifier((ProgramUuidVal)value);
        }
        if ("AutomaticClassifier".equalsIgnoreCase(name))
        {
            setAutomaticClassifier((AutomaticClassifierModeVal)value);
        }
        if ("DesiredOutputState".equalsIgnoreCase(name))
        {
            setDesiredOutputState((ProgramDesiredOutputStateVal)value);
        }
        if ("Sensitivity".equalsIgnoreCase(name))
        {
            setSensitivity((SensitivityVal)value);
        }
        if ("Volume".equalsIgnoreCase(name))
        {
            setVolume((VolumeVal)value);
        }
        if ("Icon".equalsIgnoreCase(name))
        {
            setIcon((IconVal)value);
        }
        if ("MapId".equalsIgnoreCase(name))
        {
            setMapId((MapUuidVal)value);
        }
    }
    
    /**
     * Set the {@link SensitivityVal}.
     * 
     * @param   sensitivity
     *          The {@link SensitivityVal} value to set.
     * @return  <code>true</code> when the {@link SensitivityVal} change is committed.
     */
    public boolean setSensitivity(@Nullable SensitivityVal sensitivity)
    {
        mSensitivity = sensitivity;
        return true;
    }
    
    /**
     * Set the {@link ProgramUuidVal}.
     * 
     * @param   uniqueidentifier
     *          The {@link ProgramUuidVal} value to set.
     * @return  <code>true</code> when the {@link ProgramUuidVal} change is committed.
     */
    public boolean setUniqueIdentifier(@Nullable ProgramUuidVal uniqueidentifier)
    {
        mUniqueIdentifier = uniqueidentifier;
        return true;
    }
    
    /**
     * Set the {@link VolumeVal}.
     * 
     * @param   volume
     *          The {@link VolumeVal} value to set.
     * @return  <code>true</code> when the {@link VolumeVal} change is committed.
     */
    public boolean setVolume(@Nullable VolumeVal volume)
    {
        mVolume = volume;
        return true;
    }
    
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream)
    {
        // Members are written in the same order fromByteArray reads them, so a written record can
        // be read back field for field. Keep both lists in step when a member is added or moved.
        Checks.checkNotNull(stream);
        
        // A null member is skipped rather than padded, so a partly populated value writes fewer
        // bytes than a full one and later fields land at earlier offsets.
        if (mUniqueIdentifier != null)
        {
            mUniqueIdentifier.toByteArray(stream);
        }

        if (mAutomaticClassifier != null)
        {
            mAutomaticClassifier.toByteArray(stream);
        }
        
        if (mDesiredOutputState != null)
        {
            mDesiredOutputState.toByteArray(stream);
        }
        
        if (mSensitivity != null)
        {
            mSensitivity.toByteArray(stream);
        }
        
        if (mVolume != null)
        {
            mVolume.toByteArray(stream);
        }
        
        if (mIcon != null)
        {
            mIcon.toByteArray(stream);
        }
        
        if (mMapId != null)
        {
            mMapId.toByteArray(stream);
        }
        
        // The same stream passed in is returned, so calls can be chained over one buffer.
        return stream;
    }
}
