/*
 * Holds fifteen nullable setting members and converts them to and from a byte stream.
 * fromByteArray builds an instance by handing one ByteArrayInputStream to each member type's
 * reader in a fixed order. toByteArray writes the members to a ByteArrayOutputStream in that same
 * order, skipping any that are null. Besides typed getters, setters, defaulting getters and
 * is-checks, getMemberValue and setMemberValue let callers reach a member by a case-insensitive
 * name through the SpapiValue supertype. equals and hashCode both cover all fifteen members.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Mutable holder: any member can be replaced at any time through its setter or setMemberValue.
 * equals and hashCode read the current members, so an instance changed while stored in a
 * hash-based collection may no longer be found under its old hash.
 */
public class ProcessorSettings2Val extends ClassValue {

    /**
     * SIZE is a fixed public constant of this type, and BYTES is derived from it once, at class
     * initialization, through Converters.bitsToBytes. Neither is consulted by fromByteArray or
     * toByteArray here, so changing one does not alter how members are read or written.
     */
    public static final int SIZE = 1174;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Every member starts null; the implicit constructor sets nothing, so an instance made with
     * new has all fifteen members unset until a setter, setMemberValue or fromByteArray fills
     * them.
     */
    @Nullable
    private ProcessorSettingsUuidVal mUniqueIdentifier;
    @Nullable
    private BluetoothDeviceNameVal mBluetoothDeviceName;
    @Nullable
    private AutoOffVal mAutoOff;
    @Nullable
    private ClinicallyAllowedFeaturesVal mClinicallyAllowedFeatures;
    @Nullable
    private AccessoryMixingRatioVal mAccessoryMixingRatio;
    @Nullable
    private TelecoilMixingRatioVal mTelecoilMixingRatio;
    @Nullable
    private ProcessorBeepsVal mProcessorBeeps;
    @Nullable
    private ProcessorLightsVal mProcessorLights;
    @Nullable
    private ProcessorButtonsVal mProcessorButtons;
    @Nullable
    private ProcessorTapControlVal mProcessorTapControl;
    @Nullable
    private LoudnessPriorityVal mLoudnessPriority;
    @Nullable
    private MasterVolumeLimitVal mMasterVolumeLimit;
    /**
     * mOwnId and mOtherId share one type, so the compiler cannot catch a swap between them; only
     * the read and write order and the member names keep them apart.
     */
    @Nullable
    private MfiPairingIdElementValArray mOwnId;
    @Nullable
    private MfiPairingIdElementValArray mOtherId;
    @Nullable
    private SubstantiallyDifferentVal mSubstantiallyDifferent;

    /**
     * Creates a new instance on every call and stores whatever each member reader returns, null
     * included, without further checks.
     */
    @NonNull
    public static ProcessorSettings2Val fromByteArray(@NonNull ByteArrayInputStream value) {
        // The stream is checked with Checks.checkNotNull before the instance is created or any
        // member is read.
        Checks.checkNotNull(value);

        ProcessorSettings2Val processorSettings2Val = new ProcessorSettings2Val();
        // Every reader gets the same stream, and a ByteArrayInputStream advances its position as
        // it is read, so each reader starts where the previous one stopped. This order must match
        // toByteArray exactly: swapping two lines would hand one member's bytes to another
        // member's reader.
        processorSettings2Val.setUniqueIdentifier(ProcessorSettingsUuidVal.fromByteArray(value));
        processorSettings2Val.setBluetoothDeviceName(BluetoothDeviceNameVal.fromByteArray(value));
        processorSettings2Val.setAutoOff(AutoOffVal.fromByteArray(value));
        processorSettings2Val.setClinicallyAllowedFeatures(ClinicallyAllowedFeaturesVal.fromByteArray(value));
        processorSettings2Val.setAccessoryMixingRatio(AccessoryMixingRatioVal.fromByteArray(value));
        processorSettings2Val.setTelecoilMixingRatio(TelecoilMixingRatioVal.fromByteArray(value));
        processorSettings2Val.setProcessorBeeps(ProcessorBeepsVal.fromByteArray(value));
        processorSettings2Val.setProcessorLights(ProcessorLightsVal.fromByteArray(value));
        processorSettings2Val.setProcessorButtons(ProcessorButtonsVal.fromByteArray(value));
        processorSettings2Val.setProcessorTapControl(ProcessorTapControlVal.fromByteArray(value));
        processorSettings2Val.setLoudnessPriority(LoudnessPriorityVal.fromByteArray(value));
        processorSettings2Val.setMasterVolumeLimit(MasterVolumeLimitVal.fromByteArray(value));
        // OwnId and OtherId use the same reader back to back; the first read always lands in
        // OwnId, matching the write order in toByteArray.
        processorSettings2Val.setOwnId(MfiPairingIdElementValArray.fromByteArray(value));
        processorSettings2Val.setOtherId(MfiPairingIdElementValArray.fromByteArray(value));
        processorSettings2Val.setSubstantiallyDifferent(SubstantiallyDifferentVal.fromByteArray(value));

        return processorSettings2Val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, so an instance of a subclass never
        // equals a plain ProcessorSettings2Val, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        ProcessorSettings2Val that = (ProcessorSettings2Val) o;

        // Each member uses the same null-safe pattern: two nulls match, one null fails, otherwise
        // the member's own equals decides. The first mismatch returns false at once, so later
        // members are not compared.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null)
            return false;
        if (mBluetoothDeviceName != null ? !mBluetoothDeviceName.equals(that.mBluetoothDeviceName) : that.mBluetoothDeviceName != null)
            return false;
        if (mAutoOff != null ? !mAutoOff.equals(that.mAutoOff) : that.mAutoOff != null)
            return false;
        if (mClinicallyAllowedFeatures != null ? !mClinicallyAllowedFeatures.equals(that.mClinicallyAllowedFeatures) : that.mClinicallyAllowedFeatures != null)
            return false;
        if (mAccessoryMixingRatio != null ? !mAccessoryMixingRatio.equals(that.mAccessoryMixingRatio) : that.mAccessoryMixingRatio != null)
            return false;
        if (mTelecoilMixingRatio != null ? !mTelecoilMixingRatio.equals(that.mTelecoilMixingRatio) : that.mTelecoilMixingRatio != null)
            return false;
        if (mProcessorBeeps != null ? !mProcessorBeeps.equals(that.mProcessorBeeps) : that.mProcessorBeeps != null)
            return false;
        if (mProcessorLights != null ? !mProcessorLights.equals(that.mProcessorLights) : that.mProcessorLights != null)
            return false;
        if (mProcessorButtons != null ? !mProcessorButtons.equals(that.mProcessorButtons) : that.mProcessorButtons != null)
            return false;
        if (mProcessorTapControl != null ? !mProcessorTapControl.equals(that.mProcessorTapControl) : that.mProcessorTapControl != null)
            return false;
        if (mLoudnessPriority != null ? !mLoudnessPriority.equals(that.mLoudnessPriority) : that.mLoudnessPriority != null)
            return false;
        if (mMasterVolumeLimit != null ? !mMasterVolumeLimit.equals(that.mMasterVolumeLimit) : that.mMasterVolumeLimit != null)
            return false;
        if (mOwnId != null ? !mOwnId.equals(that.mOwnId) : that.mOwnId != null)
            return false;
        if (mOtherId != null ? !mOtherId.equals(that.mOtherId) : that.mOtherId != null)
            return false;
        // The last member returns its comparison directly, so the result is true only when all
        // fifteen members matched.
        return mSubstantiallyDifferent != null ? mSubstantiallyDifferent.equals(that.mSubstantiallyDifferent) : that.mSubstantiallyDifferent == null;
    }

    @Nullable
    public AccessoryMixingRatioVal getAccessoryMixingRatio() {
        // Plain getters return the stored reference, or null when the member is unset.
        return mAccessoryMixingRatio;
    }

    @NonNull
    public AccessoryMixingRatioVal getAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal defaultValue) {
        // Every defaulting getter has this shape. defaultValue goes through Checks.checkNotNull as
        // an argument, so it is checked even when the field is set and would be the one returned.
        // Checks.elvis then chooses between the field and the default.
        return Checks.elvis(mAccessoryMixingRatio, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public AutoOffVal getAutoOff() {
        return mAutoOff;
    }

    @NonNull
    public AutoOffVal getAutoOff(@NonNull AutoOffVal defaultValue) {
        return Checks.elvis(mAutoOff, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public BluetoothDeviceNameVal getBluetoothDeviceName() {
        return mBluetoothDeviceName;
    }

    @NonNull
    public BluetoothDeviceNameVal getBluetoothDeviceName(@NonNull BluetoothDeviceNameVal defaultValue) {
        return Checks.elvis(mBluetoothDeviceName, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures() {
        return mClinicallyAllowedFeatures;
    }

    @NonNull
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal defaultValue) {
        return Checks.elvis(mClinicallyAllowedFeatures, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public LoudnessPriorityVal getLoudnessPriority() {
        return mLoudnessPriority;
    }

    @NonNull
    public LoudnessPriorityVal getLoudnessPriority(@NonNull LoudnessPriorityVal defaultValue) {
        return Checks.elvis(mLoudnessPriority, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public MasterVolumeLimitVal getMasterVolumeLimit() {
        return mMasterVolumeLimit;
    }

    @NonNull
    public MasterVolumeLimitVal getMasterVolumeLimit(@NonNull MasterVolumeLimitVal defaultValue) {
        return Checks.elvis(mMasterVolumeLimit, Checks.checkNotNull(defaultValue));
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {

        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            return getUniqueIdentifier();
        }

        if ("BluetoothDeviceName".equalsIgnoreCase(memberName)) {
            return getBluetoothDeviceName();
        }

        if ("AutoOff".equalsIgnoreCase(memberName)) {
            return getAutoOff();
        }

        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(memberName)) {
            return getClinicallyAllowedFeatures();
        }

        if ("AccessoryMixingRatio".equalsIgnoreCase(memberName)) {
            return getAccessoryMixingRatio();
        }

        if ("TelecoilMixingRatio".equalsIgnoreCase(memberName)) {
            return getTelecoilMixingRatio();
        }

        if ("ProcessorBeeps".equalsIgnoreCase(memberName)) {
            return getProcessorBeeps();
        }

        if ("ProcessorLights".equalsIgnoreCase(memberName)) {
            return getProcessorLights();
        }

        if ("ProcessorButtons".equalsIgnoreCase(memberName)) {
            return getProcessorButtons();
        }

        if ("ProcessorTapControl".equalsIgnoreCase(memberName)) {
            return getProcessorTapControl();
        }

        if ("LoudnessPriority".equalsIgnoreCase(memberName)) {
            return getLoudnessPriority();
        }

        if ("MasterVolumeLimit".equalsIgnoreCase(memberName)) {
            return getMasterVolumeLimit();
        }

        // OwnId and OtherId return the same type, so the name is the only thing that decides which
        // of the two a caller receives.
        if ("OwnId".equalsIgnoreCase(memberName)) {
            return getOwnId();
        }

        if ("OtherId".equalsIgnoreCase(memberName)) {
            return getOtherId();
        }

        if ("SubstantiallyDifferent".equalsIgnoreCase(memberName)) {
            return getSubstantiallyDifferent();
        }

        // An unknown name returns null, the same result as a known member that is unset, so
        // callers cannot tell the two cases apart from the return value alone.
        return null;
    }

    @Nullable
    public MfiPairingIdElementValArray getOtherId() {
        return mOtherId;
    }

    @NonNull
    public MfiPairingIdElementValArray getOtherId(@NonNull MfiPairingIdElementValArray defaultValue) {
        // The defaulting getters share one type here as well, so the default must be chosen for
        // the right id member; nothing checks it against OwnId.
        return Checks.elvis(mOtherId, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public MfiPairingIdElementValArray getOwnId() {
        return mOwnId;
    }

    @NonNull
    public MfiPairingIdElementValArray getOwnId(@NonNull MfiPairingIdElementValArray defaultValue) {
        return Checks.elvis(mOwnId, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorBeepsVal getProcessorBeeps() {
        return mProcessorBeeps;
    }

    @NonNull
    public ProcessorBeepsVal getProcessorBeeps(@NonNull ProcessorBeepsVal defaultValue) {
        return Checks.elvis(mProcessorBeeps, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorButtonsVal getProcessorButtons() {
        return mProcessorButtons;
    }

    @NonNull
    public ProcessorButtonsVal getProcessorButtons(@NonNull ProcessorButtonsVal defaultValue) {
        return Checks.elvis(mProcessorButtons, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorLightsVal getProcessorLights() {
        return mProcessorLights;
    }

    @NonNull
    public ProcessorLightsVal getProcessorLights(@NonNull ProcessorLightsVal defaultValue) {
        return Checks.elvis(mProcessorLights, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorTapControlVal getProcessorTapControl() {
        return mProcessorTapControl;
    }

    @NonNull
    public ProcessorTapControlVal getProcessorTapControl(@NonNull ProcessorTapControlVal defaultValue) {
        return Checks.elvis(mProcessorTapControl, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public SubstantiallyDifferentVal getSubstantiallyDifferent() {
        return mSubstantiallyDifferent;
    }

    @NonNull
    public SubstantiallyDifferentVal getSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal defaultValue) {
        return Checks.elvis(mSubstantiallyDifferent, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public TelecoilMixingRatioVal getTelecoilMixingRatio() {
        return mTelecoilMixingRatio;
    }

    @NonNull
    public TelecoilMixingRatioVal getTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal defaultValue) {
        return Checks.elvis(mTelecoilMixingRatio, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ProcessorSettingsUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    @NonNull
    public ProcessorSettingsUuidVal getUniqueIdentifier(@NonNull ProcessorSettingsUuidVal defaultValue) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in the same fifteen members that equals compares, in the same
        // order, multiplying by 31 at each step; a null member adds 0. Example: with only
        // mUniqueIdentifier set, with hash h, the result is h times 31 to the 14th power, wrapping
        // on int overflow; with every member null it is 0.
        int result = 0;
        result = 31 * result + (mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + (mBluetoothDeviceName != null ? mBluetoothDeviceName.hashCode() : 0);
        result = 31 * result + (mAutoOff != null ? mAutoOff.hashCode() : 0);
        result = 31 * result + (mClinicallyAllowedFeatures != null ? mClinicallyAllowedFeatures.hashCode() : 0);
        result = 31 * result + (mAccessoryMixingRatio != null ? mAccessoryMixingRatio.hashCode() : 0);
        result = 31 * result + (mTelecoilMixingRatio != null ? mTelecoilMixingRatio.hashCode() : 0);
        result = 31 * result + (mProcessorBeeps != null ? mProcessorBeeps.hashCode() : 0);
        result = 31 * result + (mProcessorLights != null ? mProcessorLights.hashCode() : 0);
        result = 31 * result + (mProcessorButtons != null ? mProcessorButtons.hashCode() : 0);
        result = 31 * result + (mProcessorTapControl != null ? mProcessorTapControl.hashCode() : 0);
        result = 31 * result + (mLoudnessPriority != null ? mLoudnessPriority.hashCode() : 0);
        result = 31 * result + (mMasterVolumeLimit != null ? mMasterVolumeLimit.hashCode() : 0);
        result = 31 * result + (mOwnId != null ? mOwnId.hashCode() : 0);
        result = 31 * result + (mOtherId != null ? mOtherId.hashCode() : 0);
        result = 31 * result + (mSubstantiallyDifferent != null ? mSubstantiallyDifferent.hashCode() : 0);
        return result;
    }

    public boolean isAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal value) {
        // The is-methods call equals on the argument, not on the field, so an unset field does not
        // throw, and under the usual equals contract it yields false. A null argument, despite the
        // annotation, would throw NullPointerException here.
        return value.equals(getAccessoryMixingRatio());
    }

    public boolean isAutoOff(@NonNull AutoOffVal value) {
        return value.equals(getAutoOff());
    }

    public boolean isBluetoothDeviceName(@NonNull BluetoothDeviceNameVal value) {
        return value.equals(getBluetoothDeviceName());
    }

    public boolean isClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal value) {
        return value.equals(getClinicallyAllowedFeatures());
    }

    public boolean isLoudnessPriority(@NonNull LoudnessPriorityVal value) {
        return value.equals(getLoudnessPriority());
    }

    public boolean isMasterVolumeLimit(@NonNull MasterVolumeLimitVal value) {
        return value.equals(getMasterVolumeLimit());
    }

    public boolean isOtherId(@NonNull MfiPairingIdElementValArray value) {
        return value.equals(getOtherId());
    }

    public boolean isOwnId(@NonNull MfiPairingIdElementValArray value) {
        return value.equals(getOwnId());
    }

    public boolean isProcessorBeeps(@NonNull ProcessorBeepsVal value) {
        return value.equals(getProcessorBeeps());
    }

    public boolean isProcessorButtons(@NonNull ProcessorButtonsVal value) {
        return value.equals(getProcessorButtons());
    }

    public boolean isProcessorLights(@NonNull ProcessorLightsVal value) {
        return value.equals(getProcessorLights());
    }

    public boolean isProcessorTapControl(@NonNull ProcessorTapControlVal value) {
        return value.equals(getProcessorTapControl());
    }

    public boolean isSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal value) {
        return value.equals(getSubstantiallyDifferent());
    }

    public boolean isTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal value) {
        return value.equals(getTelecoilMixingRatio());
    }

    public boolean isUniqueIdentifier(@NonNull ProcessorSettingsUuidVal value) {
        return value.equals(getUniqueIdentifier());
    }

    public boolean setAccessoryMixingRatio(@Nullable AccessoryMixingRatioVal accessoryMixingRatio) {
        // Setters store the reference as given, null included, and always return true. No
        // validation is done, so passing null clears the member, and toByteArray then skips it.
        mAccessoryMixingRatio = accessoryMixingRatio;
        return true;
    }

    public boolean setAutoOff(@Nullable AutoOffVal autoOff) {
        mAutoOff = autoOff;
        return true;
    }

    public boolean setBluetoothDeviceName(@Nullable BluetoothDeviceNameVal bluetoothDeviceName) {
        mBluetoothDeviceName = bluetoothDeviceName;
        return true;
    }

    public boolean setClinicallyAllowedFeatures(@Nullable ClinicallyAllowedFeaturesVal clinicallyAllowedFeatures) {
        mClinicallyAllowedFeatures = clinicallyAllowedFeatures;
        return true;
    }

    public boolean setLoudnessPriority(@Nullable LoudnessPriorityVal loudnessPriority) {
        mLoudnessPriority = loudnessPriority;
        return true;
    }

    public boolean setMasterVolumeLimit(@Nullable MasterVolumeLimitVal masterVolumeLimit) {
        mMasterVolumeLimit = masterVolumeLimit;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {

        // Each name is tested in its own if with no else, but the fifteen names differ even
        // ignoring case, so at most one branch runs. The cast throws ClassCastException for a
        // non-null value of the wrong type, before the field changes. A null value passes any cast
        // and clears the member. An unknown name changes nothing and reports nothing.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            setUniqueIdentifier((ProcessorSettingsUuidVal) value);
        }

        if ("BluetoothDeviceName".equalsIgnoreCase(memberName)) {
            setBluetoothDeviceName((BluetoothDeviceNameVal) value);
        }

        if ("AutoOff".equalsIgnoreCase(memberName)) {
            setAutoOff((AutoOffVal) value);
        }

        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(memberName)) {
            setClinicallyAllowedFeatures((ClinicallyAllowedFeaturesVal) value);
        }

        if ("AccessoryMixingRatio".equalsIgnoreCase(memberName)) {
            setAccessoryMixingRatio((AccessoryMixingRatioVal) value);
        }

        if ("TelecoilMixingRatio".equalsIgnoreCase(memberName)) {
            setTelecoilMixingRatio((TelecoilMixingRatioVal) value);
        }

        if ("ProcessorBeeps".equalsIgnoreCase(memberName)) {
            setProcessorBeeps((ProcessorBeepsVal) value);
        }

        if ("ProcessorLights".equalsIgnoreCase(memberName)) {
            setProcessorLights((ProcessorLightsVal) value);
        }

        if ("ProcessorButtons".equalsIgnoreCase(memberName)) {
            setProcessorButtons((ProcessorButtonsVal) value);
        }

        if ("ProcessorTapControl".equalsIgnoreCase(memberName)) {
            setProcessorTapControl((ProcessorTapControlVal) value);
        }

        if ("LoudnessPriority".equalsIgnoreCase(memberName)) {
            setLoudnessPriority((LoudnessPriorityVal) value);
        }

        if ("MasterVolumeLimit".equalsIgnoreCase(memberName)) {
            setMasterVolumeLimit((MasterVolumeLimitVal) value);
        }

        if ("OwnId".equalsIgnoreCase(memberName)) {
            // Both id members take the same type, so a value meant for OtherId passes this cast
            // under the OwnId name too; only memberName decides where it goes.
            setOwnId((MfiPairingIdElementValArray) value);
        }

        if ("OtherId".equalsIgnoreCase(memberName)) {
            setOtherId((MfiPairingIdElementValArray) value);
        }

        if ("SubstantiallyDifferent".equalsIgnoreCase(memberName)) {
            setSubstantiallyDifferent((SubstantiallyDifferentVal) value);
        }
    }

    public boolean setOtherId(@Nullable MfiPairingIdElementValArray otherId) {
        mOtherId = otherId;
        return true;
    }

    public boolean setOwnId(@Nullable MfiPairingIdElementValArray ownId) {
        mOwnId = ownId;
        return true;
    }

    public boolean setProcessorBeeps(@Nullable ProcessorBeepsVal processorBeeps) {
        mProcessorBeeps = processorBeeps;
        return true;
    }

    public boolean setProcessorButtons(@Nullable ProcessorButtonsVal processorButtons) {
        mProcessorButtons = processorButtons;
        return true;
    }

    public boolean setProcessorLights(@Nullable ProcessorLightsVal processorLights) {
        mProcessorLights = processorLights;
        return true;
    }

    public boolean setProcessorTapControl(@Nullable ProcessorTapControlVal processorTapControl) {
        mProcessorTapControl = processorTapControl;
        return true;
    }

    public boolean setSubstantiallyDifferent(@Nullable SubstantiallyDifferentVal substantiallyDifferent) {
        mSubstantiallyDifferent = substantiallyDifferent;
        return true;
    }

    public boolean setTelecoilMixingRatio(@Nullable TelecoilMixingRatioVal telecoilMixingRatio) {
        mTelecoilMixingRatio = telecoilMixingRatio;
        return true;
    }

    public boolean setUniqueIdentifier(@Nullable ProcessorSettingsUuidVal uniqueIdentifier) {
        mUniqueIdentifier = uniqueIdentifier;
        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream value) {
        // The target stream is checked with Checks.checkNotNull before anything is written to it.
        Checks.checkNotNull(value);

        // Members are written in the order fromByteArray reads them. A null member writes nothing
        // at all, not a placeholder. Reading the output back with fromByteArray therefore lines up
        // member by member only when every member is set.
        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(value);
        }

        if (mBluetoothDeviceName != null) {
            mBluetoothDeviceName.toByteArray(value);
        }

        if (mAutoOff != null) {
            mAutoOff.toByteArray(value);
        }

        if (mClinicallyAllowedFeatures != null) {
            mClinicallyAllowedFeatures.toByteArray(value);
        }

        if (mAccessoryMixingRatio != null) {
            mAccessoryMixingRatio.toByteArray(value);
        }

        if (mTelecoilMixingRatio != null) {
            mTelecoilMixingRatio.toByteArray(value);
        }

        if (mProcessorBeeps != null) {
            mProcessorBeeps.toByteArray(value);
        }

        if (mProcessorLights != null) {
            mProcessorLights.toByteArray(value);
        }

        if (mProcessorButtons != null) {
            mProcessorButtons.toByteArray(value);
        }

        if (mProcessorTapControl != null) {
            mProcessorTapControl.toByteArray(value);
        }

        if (mLoudnessPriority != null) {
            mLoudnessPriority.toByteArray(value);
        }

        if (mMasterVolumeLimit != null) {
            mMasterVolumeLimit.toByteArray(value);
        }

        if (mOwnId != null) {
            // OwnId is written before OtherId to match fromByteArray, since both use the same type
            // and the bytes carry nothing else to tell them apart.
            mOwnId.toByteArray(value);
        }

        if (mOtherId != null) {
            mOtherId.toByteArray(value);
        }

        if (mSubstantiallyDifferent != null) {
            mSubstantiallyDifferent.toByteArray(value);
        }

        // Returns the same stream it was given after appending to it, so a caller can chain calls
        // or hand the stream on to the next writer.
        return value;
    }
}
