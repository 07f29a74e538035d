/*
 * Holds a processor-settings record of fourteen typed member values and converts it to and from
 * bytes. fromByteArray builds an instance by letting each member type read its own part of one
 * shared ByteArrayInputStream in a fixed order, and toByteArray writes the non-null members back
 * in that same order. In between, members are reached either through typed getters, setters and
 * is-comparisons or by name through getMemberValue and setMemberValue, which route to the same
 * fields. equals and hashCode cover all fourteen members and treat two null members as matching.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.privario.common.util.Checks.checkNotNull;
import static com.privario.common.util.Checks.elvis;
import static com.privario.spapi.util.Converters.bitsToBytes;

/**
 * Mutable holder whose members all start null. They are filled only by fromByteArray or by the
 * setters, so a freshly constructed instance has every member unset.
 */
public class ProcessorSettingsVal extends ClassValue
{
    /**
     * Encoded length of the whole record in bits, with BYTES derived from it by bitsToBytes.
     * Nothing in this class checks a stream against either constant, so changing a member's
     * encoding also means updating this number by hand.
     */
    public static final int SIZE = 1166;
    public static final int BYTES = bitsToBytes(SIZE);

    /**
     * Each member is null when unset; every method below handles null members explicitly rather
     * than assuming a value is present.
     */
    private ProcessorSettingsUuidVal mUniqueIdentifier;
    private BluetoothDeviceNameVal mBluetoothDeviceName;
    private AutoOffVal mAutoOff;
    private ClinicallyAllowedFeaturesVal mClinicallyAllowedFeatures;
    private AccessoryMixingRatioVal mAccessoryMixingRatio;
    private TelecoilMixingRatioVal mTelecoilMixingRatio;
    private ProcessorBeepsVal mProcessorBeeps;
    private ProcessorLightsVal mProcessorLights;
    private ProcessorButtonsVal mProcessorButtons;
    private LoudnessPriorityVal mLoudnessPriority;
    private MasterVolumeLimitVal mMasterVolumeLimit;
    /**
     * mOwnId and mOtherId share one type, so only their position in the byte order and their
     * member names tell them apart.
     */
    private MfiPairingIdElementValArray mOwnId;
    private MfiPairingIdElementValArray mOtherId;
    private SubstantiallyDifferentVal mSubstantiallyDifferent;

    /**
     * Builds a record by reading every member in sequence from the same stream. Each member's
     * fromByteArray starts where the previous one stopped, so moving any of these lines would hand
     * bytes to the wrong member. This order must stay identical to the write order in toByteArray.
     */
    @NonNull
    public static ProcessorSettingsVal fromByteArray(@NonNull ByteArrayInputStream inputStream)
    {
        // Rejects a null stream before any member is read or any instance is created.
        checkNotNull(inputStream);

        final ProcessorSettingsVal val = new ProcessorSettingsVal();

        val.setUniqueIdentifier(ProcessorSettingsUuidVal.fromByteArray(inputStream));
        val.setBluetoothDeviceName(BluetoothDeviceNameVal.fromByteArray(inputStream));
        val.setAutoOff(AutoOffVal.fromByteArray(inputStream));
        val.setClinicallyAllowedFeatures(ClinicallyAllowedFeaturesVal.fromByteArray(inputStream));
        val.setAccessoryMixingRatio(AccessoryMixingRatioVal.fromByteArray(inputStream));
        val.setTelecoilMixingRatio(TelecoilMixingRatioVal.fromByteArray(inputStream));
        val.setProcessorBeeps(ProcessorBeepsVal.fromByteArray(inputStream));
        val.setProcessorLights(ProcessorLightsVal.fromByteArray(inputStream));
        val.setProcessorButtons(ProcessorButtonsVal.fromByteArray(inputStream));
        val.setLoudnessPriority(LoudnessPriorityVal.fromByteArray(inputStream));
        val.setMasterVolumeLimit(MasterVolumeLimitVal.fromByteArray(inputStream));
        // OwnId is read before OtherId; because both use the same type, swapping these two lines
        // would silently exchange the two arrays instead of failing.
        val.setOwnId(MfiPairingIdElementValArray.fromByteArray(inputStream));
        val.setOtherId(MfiPairingIdElementValArray.fromByteArray(inputStream));
        val.setSubstantiallyDifferent(SubstantiallyDifferentVal.fromByteArray(inputStream));

        return val;
    }

    /**
     * Value equality over all fourteen members in declaration order, kept in step with hashCode so
     * equal records hash alike.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // An exact class match rather than instanceof means a subclass instance is never equal to
        // a plain ProcessorSettingsVal, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final ProcessorSettingsVal that = (ProcessorSettingsVal) o;

        // Each member check is null-safe: two nulls match, null against non-null does not, and
        // otherwise the member's own equals decides. The first mismatch returns false at once.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null)
        {
            return false;
        }
        if (mBluetoothDeviceName != null ? !mBluetoothDeviceName.equals(that.mBluetoothDeviceName) : that.mBluetoothDeviceName != null)
        {
            return false;
        }
        if (mAutoOff != null ? !mAutoOff.equals(that.mAutoOff) : that.mAutoOff != null)
        {
            return false;
        }
        if (mClinicallyAllowedFeatures != null ? !mClinicallyAllowedFeatures.equals(that.mClinicallyAllowedFeatures) : that.mClinicallyAllowedFeatures != null)
        {
            return false;
        }
        if (mAccessoryMixingRatio != null ? !mAccessoryMixingRatio.equals(that.mAccessoryMixingRatio) : that.mAccessoryMixingRatio != null)
        {
            return false;
        }
        if (mTelecoilMixingRatio != null ? !mTelecoilMixingRatio.equals(that.mTelecoilMixingRatio) : that.mTelecoilMixingRatio != null)
        {
            return false;
        }
        if (mProcessorBeeps != null ? !mProcessorBeeps.equals(that.mProcessorBeeps) : that.mProcessorBeeps != null)
        {
            return false;
        }
        if (mProcessorLights != null ? !mProcessorLights.equals(that.mProcessorLights) : that.mProcessorLights != null)
        {
            return false;
        }
        if (mProcessorButtons != null ? !mProcessorButtons.equals(that.mProcessorButtons) : that.mProcessorButtons != null)
        {
            return false;
        }
        if (mLoudnessPriority != null ? !mLoudnessPriority.equals(that.mLoudnessPriority) : that.mLoudnessPriority != null)
        {
            return false;
        }
        if (mMasterVolumeLimit != null ? !mMasterVolumeLimit.equals(that.mMasterVolumeLimit) : that.mMasterVolumeLimit != null)
        {
            return false;
        }
        if (mOwnId != null ? !mOwnId.equals(that.mOwnId) : that.mOwnId != null)
        {
            return false;
        }
        if (mOtherId != null ? !mOtherId.equals(that.mOtherId) : that.mOtherId != null)
        {
            return false;
        }
        // The last member's comparison is returned directly, so reaching here means all earlier
        // members matched.
        return mSubstantiallyDifferent != null ? mSubstantiallyDifferent.equals(that.mSubstantiallyDifferent) : that.mSubstantiallyDifferent == null;
    }

    /**
     * Plain getter; null means the member was never set or was cleared through a setter.
     */
    @Nullable
    public AccessoryMixingRatioVal getAccessoryMixingRatio()
    {
        return mAccessoryMixingRatio;
    }

    /**
     * Returns the stored member, or the given default when the member is null. checkNotNull runs
     * on the default as an argument before elvis is called, so a null default is rejected even
     * when the member is set.
     */
    @NonNull
    public AccessoryMixingRatioVal getAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal defaultValue)
    {
        return elvis(mAccessoryMixingRatio, checkNotNull(defaultValue));
    }

    @Nullable
    public AutoOffVal getAutoOff()
    {
        return mAutoOff;
    }

    /**
     * Same fallback rule as getAccessoryMixingRatio with a default: the default must be non-null
     * even if it is not used.
     */
    @NonNull
    public AutoOffVal getAutoOff(@NonNull AutoOffVal defaultValue)
    {
        return elvis(mAutoOff, checkNotNull(defaultValue));
    }

    @Nullable
    public BluetoothDeviceNameVal getBluetoothDeviceName()
    {
        return mBluetoothDeviceName;
    }

    @NonNull
    public BluetoothDeviceNameVal getBluetoothDeviceName(@NonNull BluetoothDeviceNameVal defaultValue)
    {
        return elvis(mBluetoothDeviceName, checkNotNull(defaultValue));
    }

    @Nullable
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures()
    {
        return mClinicallyAllowedFeatures;
    }

    @NonNull
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal defaultValue)
    {
        return elvis(mClinicallyAllowedFeatures, checkNotNull(defaultValue));
    }

    @Nullable
    public LoudnessPriorityVal getLoudnessPriority()
    {
        return mLoudnessPriority;
    }

    @NonNull
    public LoudnessPriorityVal getLoudnessPriority(@NonNull LoudnessPriorityVal defaultValue)
    {
        return elvis(mLoudnessPriority, checkNotNull(defaultValue));
    }

    @Nullable
    public MasterVolumeLimitVal getMasterVolumeLimit()
    {
        return mMasterVolumeLimit;
    }

    @NonNull
    public MasterVolumeLimitVal getMasterVolumeLimit(@NonNull MasterVolumeLimitVal defaultValue)
    {
        return elvis(mMasterVolumeLimit, checkNotNull(defaultValue));
    }

    /**
     * Maps a member name to its getter, ignoring case, so "autooff" and "AUTOOFF" both reach
     * getAutoOff. The result is null both for an unknown name and for a known member that is
     * unset, so callers cannot tell those two cases apart from the return value alone.
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName)
    {
        // These names are the same ones setMemberValue accepts, so a value read under a name can
        // be written back under that name.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName))
        {
            return getUniqueIdentifier();
        }
        if ("BluetoothDeviceName".equalsIgnoreCase(memberName))
        {
            return getBluetoothDeviceName();
        }
        if ("AutoOff".equalsIgnoreCase(memberName))
        {
            return getAutoOff();
        }
        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(memberName))
        {
            return getClinicallyAllowedFeatures();
        }
        if ("AccessoryMixingRatio".equalsIgnoreCase(memberName))
        {
            return getAccessoryMixingRatio();
        }
        if ("TelecoilMixingRatio".equalsIgnoreCase(memberName))
        {
            return getTelecoilMixingRatio();
        }
        if ("ProcessorBeeps".equalsIgnoreCase(memberName))
        {
            return getProcessorBeeps();
        }
        if ("ProcessorLights".equalsIgnoreCase(memberName))
        {
            return getProcessorLights();
        }
        if ("ProcessorButtons".equalsIgnoreCase(memberName))
        {
            return getProcessorButtons();
        }
        if ("LoudnessPriority".equalsIgnoreCase(memberName))
        {
            return getLoudnessPriority();
        }
        if ("MasterVolumeLimit".equalsIgnoreCase(memberName))
        {
            return getMasterVolumeLimit();
        }
        if ("OwnId".equalsIgnoreCase(memberName))
        {
            return getOwnId();
        }
        if ("OtherId".equalsIgnoreCase(memberName))
        {
            return getOtherId();
        }
        if ("SubstantiallyDifferent".equalsIgnoreCase(memberName))
        {
            return getSubstantiallyDifferent();
        }
        // Unknown names fall through every check and end here without an error.
        return null;
    }

    @Nullable
    public MfiPairingIdElementValArray getOtherId()
    {
        return mOtherId;
    }

    /**
     * OtherId with a default follows the same pattern; the array returned is the stored reference,
     * not a copy made here.
     */
    @NonNull
    public MfiPairingIdElementValArray getOtherId(@NonNull MfiPairingIdElementValArray defaultValue)
    {
        return elvis(mOtherId, checkNotNull(defaultValue));
    }

    @Nullable
    public MfiPairingIdElementValArray getOwnId()
    {
        return mOwnId;
    }

    @NonNull
    public MfiPairingIdElementValArray getOwnId(@NonNull MfiPairingIdElementValArray defaultValue)
    {
        return elvis(mOwnId, checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorBeepsVal getProcessorBeeps()
    {
        return mProcessorBeeps;
    }

    @NonNull
    public ProcessorBeepsVal getProcessorBeeps(@NonNull ProcessorBeepsVal defaultValue)
    {
        return elvis(mProcessorBeeps, checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorButtonsVal getProcessorButtons()
    {
        return mProcessorButtons;
    }

    @NonNull
    public ProcessorButtonsVal getProcessorButtons(@NonNull ProcessorButtonsVal defaultValue)
    {
        return elvis(mProcessorButtons, checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorLightsVal getProcessorLights()
    {
        return mProcessorLights;
    }

    @NonNull
    public ProcessorLightsVal getProcessorLights(@NonNull ProcessorLightsVal defaultValue)
    {
        return elvis(mProcessorLights, checkNotNull(defaultValue));
    }

    @Nullable
    public SubstantiallyDifferentVal getSubstantiallyDifferent()
    {
        return mSubstantiallyDifferent;
    }

    @NonNull
    public SubstantiallyDifferentVal getSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal defaultValue)
    {
        return elvis(mSubstantiallyDifferent, checkNotNull(defaultValue));
    }

    @Nullable
    public TelecoilMixingRatioVal getTelecoilMixingRatio()
    {
        return mTelecoilMixingRatio;
    }

    @NonNull
    public TelecoilMixingRatioVal getTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal defaultValue)
    {
        return elvis(mTelecoilMixingRatio, checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorSettingsUuidVal getUniqueIdentifier()
    {
        return mUniqueIdentifier;
    }

    @NonNull
    public ProcessorSettingsUuidVal getUniqueIdentifier(@NonNull ProcessorSettingsUuidVal defaultValue)
    {
        return elvis(mUniqueIdentifier, checkNotNull(defaultValue));
    }

    /**
     * Combines member hashes with the usual multiply-by-31 scheme over the same members equals
     * compares, with null contributing 0.
     */
    @Override
    public int hashCode()
    {
        // With every member null the result stays 0.
        int result = 0;
        // Multiplying before each member makes position matter: with only mUniqueIdentifier set,
        // its hash h is multiplied by 31 thirteen more times, giving h times 31 to the 13th with
        // int wrap-around, whereas the same h stored only in mSubstantiallyDifferent yields just
        // h.
        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mBluetoothDeviceName != null ? mBluetoothDeviceName.hashCode() : 0);
        result = 31 * result + (mAutoOff != null ? mAutoOff.hashCode() : 0);
        result = 31 * result + (mClinicallyAllowedFeatures != null ? mClinicallyAllowedFeatures.hashCode() : 0);
        result = 31 * result + (mAccessoryMixingRatio != null ? mAccessoryMixingRatio.hashCode() : 0);
        result = 31 * result + (mTelecoilMixingRatio != null ? mTelecoilMixingRatio.hashCode() : 0);
        result = 31 * result + (mProcessorBeeps != null ? mProcessorBeeps.hashCode() : 0);
        result = 31 * result + (mProcessorLights != null ? mProcessorLights.hashCode() : 0);
        result = 31 * result + (mProcessorButtons != null ? mProcessorButtons.hashCode() : 0);
        result = 31 * result + (mLoudnessPriority != null ? mLoudnessPriority.hashCode() : 0);
        result = 31 * result + (mMasterVolumeLimit != null ? mMasterVolumeLimit.hashCode() : 0);
        result = 31 * result + (mOwnId != null ? mOwnId.hashCode() : 0);
        result = 31 * result + (mOtherId != null ? mOtherId.hashCode() : 0);
        result = 31 * result + (mSubstantiallyDifferent != null ? mSubstantiallyDifferent.hashCode() : 0);
        return result;
    }

    /**
     * Asks the argument's equals, not the stored member's, so other must be non-null or this
     * throws NullPointerException. When the stored member is null, the answer depends on how
     * other's equals treats null.
     */
    public boolean isAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal other)
    {
        return other.equals(getAccessoryMixingRatio());
    }

    /**
     * Same comparison rule as isAccessoryMixingRatio; all is-methods read through the getters, not
     * the fields.
     */
    public boolean isAutoOff(@NonNull AutoOffVal other)
    {
        return other.equals(getAutoOff());
    }

    public boolean isBluetoothDeviceName(@NonNull BluetoothDeviceNameVal other)
    {
        return other.equals(getBluetoothDeviceName());
    }

    public boolean isClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal other)
    {
        return other.equals(getClinicallyAllowedFeatures());
    }

    public boolean isLoudnessPriority(@NonNull LoudnessPriorityVal other)
    {
        return other.equals(getLoudnessPriority());
    }

    public boolean isMasterVolumeLimit(@NonNull MasterVolumeLimitVal other)
    {
        return other.equals(getMasterVolumeLimit());
    }

    /**
     * OtherId and OwnId take the same type, so passing the wrong one compiles and simply compares
     * against the other field.
     */
    public boolean isOtherId(@NonNull MfiPairingIdElementValArray other)
    {
        return other.equals(getOtherId());
    }

    public boolean isOwnId(@NonNull MfiPairingIdElementValArray other)
    {
        return other.equals(getOwnId());
    }

    public boolean isProcessorBeeps(@NonNull ProcessorBeepsVal other)
    {
        return other.equals(getProcessorBeeps());
    }

    public boolean isProcessorButtons(@NonNull ProcessorButtonsVal other)
    {
        return other.equals(getProcessorButtons());
    }

    public boolean isProcessorLights(@NonNull ProcessorLightsVal other)
    {
        return other.equals(getProcessorLights());
    }

    public boolean isSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal other)
    {
        return other.equals(getSubstantiallyDifferent());
    }

    public boolean isTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal other)
    {
        return other.equals(getTelecoilMixingRatio());
    }

    public boolean isUniqueIdentifier(@NonNull ProcessorSettingsUuidVal other)
    {
        return other.equals(getUniqueIdentifier());
    }

    /**
     * Stores the reference as given, with null allowed to clear the member. The return value is
     * true on every path, so callers cannot detect a rejected value through it.
     */
    public boolean setAccessoryMixingRatio(@Nullable AccessoryMixingRatioVal value)
    {
        mAccessoryMixingRatio = value;
        return true;
    }

    public boolean setAutoOff(@Nullable AutoOffVal value)
    {
        mAutoOff = value;
        return true;
    }

    public boolean setBluetoothDeviceName(@Nullable BluetoothDeviceNameVal value)
    {
        mBluetoothDeviceName = value;
        return true;
    }

    public boolean setClinicallyAllowedFeatures(@Nullable ClinicallyAllowedFeaturesVal value)
    {
        mClinicallyAllowedFeatures = value;
        return true;
    }

    public boolean setLoudnessPriority(@Nullable LoudnessPriorityVal value)
    {
        mLoudnessPriority = value;
        return true;
    }

    public boolean setMasterVolumeLimit(@Nullable MasterVolumeLimitVal value)
    {
        mMasterVolumeLimit = value;
        return true;
    }

    /**
     * Routes a value to the setter whose name matches, ignoring case. The cast is checked only at
     * run time, so a non-null value of the wrong type throws ClassCastException, while null passes
     * any cast and clears that member. An unknown name changes nothing and raises nothing.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value)
    {
        // Separate ifs rather than else-if; because no two names are equal when case is ignored,
        // at most one branch runs for any name.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName))
        {
            setUniqueIdentifier((ProcessorSettingsUuidVal) value);
        }
        if ("BluetoothDeviceName".equalsIgnoreCase(memberName))
        {
            setBluetoothDeviceName((BluetoothDeviceNameVal) value);
        }
        if ("AutoOff".equalsIgnoreCase(memberName))
        {
            setAutoOff((AutoOffVal) value);
        }
        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(memberName))
        {
            setClinicallyAllowedFeatures((ClinicallyAllowedFeaturesVal) value);
        }
        if ("AccessoryMixingRatio".equalsIgnoreCase(memberName))
        {
            setAccessoryMixingRatio((AccessoryMixingRatioVal) value);
        }
        if ("TelecoilMixingRatio".equalsIgnoreCase(memberName))
        {
            setTelecoilMixingRatio((TelecoilMixingRatioVal) value);
        }
        if ("ProcessorBeeps".equalsIgnoreCase(memberName))
        {
            setProcessorBeeps((ProcessorBeepsVal) value);
        }
        if ("ProcessorLights".equalsIgnoreCase(memberName))
        {
            setProcessorLights((ProcessorLightsVal) value);
        }
        if ("ProcessorButtons".equalsIgnoreCase(memberName))
        {
            setProcessorButtons((ProcessorButtonsVal) value);
        }
        if ("LoudnessPriority".equalsIgnoreCase(memberName))
        {
            setLoudnessPriority((LoudnessPriorityVal) value);
        }
        if ("MasterVolumeLimit".equalsIgnoreCase(memberName))
        {
            setMasterVolumeLimit((MasterVolumeLimitVal) value);
        }
        // OwnId and OtherId accept the same type, so using one name in place of the other stores
        // the array in the other field without any error.
        if ("OwnId".equalsIgnoreCase(memberName))
        {
            setOwnId((MfiPairingIdElementValArray) value);
        }
        if ("OtherId".equalsIgnoreCase(memberName))
        {
            setOtherId((MfiPairingIdElementValArray) value);
        }
        if ("SubstantiallyDifferent".equalsIgnoreCase(memberName))
        {
            setSubstantiallyDifferent((SubstantiallyDifferentVal) value);
        }
    }

    /**
     * Setters do no validation and keep the caller's reference, so later changes to a mutable
     * argument are seen through this record.
     */
    public boolean setOtherId(@Nullable MfiPairingIdElementValArray value)
    {
        mOtherId = value;
        return true;
    }

    public boolean setOwnId(@Nullable MfiPairingIdElementValArray value)
    {
        mOwnId = value;
        return true;
    }

    public boolean setProcessorBeeps(@Nullable ProcessorBeepsVal value)
    {
        mProcessorBeeps = value;
        return true;
    }

    public boolean setProcessorButtons(@Nullable ProcessorButtonsVal value)
    {
        mProcessorButtons = value;
        return true;
    }

    public boolean setProcessorLights(@Nullable ProcessorLightsVal value)
    {
        mProcessorLights = value;
        return true;
    }

    public boolean setSubstantiallyDifferent(@Nullable SubstantiallyDifferentVal value)
    {
        mSubstantiallyDifferent = value;
        return true;
    }

    /**
     * Assigns directly and returns true, like every other setter here.
     */
    public boolean setTelecoilMixingRatio(@Nullable TelecoilMixingRatioVal value)
    {
        mTelecoilMixingRatio = value;
        return true;
    }

    public boolean setUniqueIdentifier(@Nullable ProcessorSettingsUuidVal value)
    {
        mUniqueIdentifier = value;
        return true;
    }

    /**
     * Appends the members to the caller's stream in the same order fromByteArray reads them and
     * returns that same stream, so calls can be chained.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream)
    {
        // A null stream is rejected before anything is written, so a failure here leaves no
        // partial output.
        checkNotNull(outputStream);

        // A null member writes no bytes and no placeholder, so the number of bytes appended
        // depends on which members are set. No separator is written between members; they are told
        // apart only by their order.
        if (mUniqueIdentifier != null)
        {
            mUniqueIdentifier.toByteArray(outputStream);
        }
        if (mBluetoothDeviceName != null)
        {
            mBluetoothDeviceName.toByteArray(outputStream);
        }
        if (mAutoOff != null)
        {
            mAutoOff.toByteArray(outputStream);
        }
        if (mClinicallyAllowedFeatures != null)
        {
            mClinicallyAllowedFeatures.toByteArray(outputStream);
        }
        if (mAccessoryMixingRatio != null)
        {
            mAccessoryMixingRatio.toByteArray(outputStream);
        }
        if (mTelecoilMixingRatio != null)
        {
            mTelecoilMixingRatio.toByteArray(outputStream);
        }
        if (mProcessorBeeps != null)
        {
            mProcessorBeeps.toByteArray(outputStream);
        }
        if (mProcessorLights != null)
        {
            mProcessorLights.toByteArray(outputStream);
        }
        if (mProcessorButtons != null)
        {
            mProcessorButtons.toByteArray(outputStream);
        }
        if (mLoudnessPriority != null)
        {
            mLoudnessPriority.toByteArray(outputStream);
        }
        if (mMasterVolumeLimit != null)
        {
            mMasterVolumeLimit.toByteArray(outputStream);
        }
        // OwnId is written before OtherId, matching the read order, because both use the same
        // type.
        if (mOwnId != null)
        {
            mOwnId.toByteArray(outputStream);
        }
        if (mOtherId != null)
        {
            mOtherId.toByteArray(outputStream);
        }
        // The final member; anything added to the record must be written and read at the same
        // place in both sequences.
        if (mSubstantiallyDifferent != null)
        {
            mSubstantiallyDifferent.toByteArray(outputStream);
        }

        // The returned stream is the argument itself, now holding whatever it held before plus
        // these members' bytes.
        return outputStream;
    }
}
