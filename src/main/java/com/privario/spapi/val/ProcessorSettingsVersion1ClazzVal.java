/*
 * Holds fourteen nullable settings members and converts them to and from a byte stream in one
 * fixed field order. toByteArray writes each non-null member into a shared output stream.
 * fromByteArray reads all fourteen in the same order from a shared input stream. For bytes to read
 * back correctly, every member must be set before writing, because reading never skips a member.
 * Members can also be reached by name through getMemberValue and setMemberValue. equals and
 * hashCode cover all fourteen fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ProcessorSettingsVersion1ClazzVal extends ClassValue {

    // The class's simple name held as a string constant.
    public static final String BASE_NAME = "ProcessorSettingsVersion1ClazzVal";

    public ProcessorSettingsVersion1ClazzVal() {
        // Do nothing constructor
    }


    // Version number carried as a plain constant alongside the size constants.
    public static final int VERSION = 0;
    // Treated as a bit count: it is passed to bitsToBytes below rather than used as a byte length
    // directly.
    public static final int SIZE = 1166;
    // Derived once at class initialisation from SIZE, so changing SIZE changes BYTES with no other
    // edit.
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outStream) {
        // Guards the stream argument before any member is written, so a null stream is caught up
        // front rather than partway through.
        Checks.checkNotNull(outStream);

        // The order of these blocks is the wire order and must stay identical to the read order in
        // fromByteArray. A null member is skipped with no placeholder bytes, so later members move
        // up in the stream.
        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(outStream);
        }
        if (mBluetoothDeviceName != null) {
            mBluetoothDeviceName.toByteArray(outStream);
        }
        if (mAutoOff != null) {
            mAutoOff.toByteArray(outStream);
        }
        if (mClinicallyAllowedFeatures != null) {
            mClinicallyAllowedFeatures.toByteArray(outStream);
        }
        if (mAccessoryMixingRatio != null) {
            mAccessoryMixingRatio.toByteArray(outStream);
        }
        if (mTelecoilMixingRatio != null) {
            mTelecoilMixingRatio.toByteArray(outStream);
        }
        if (mProcessorBeeps != null) {
            mProcessorBeeps.toByteArray(outStream);
        }
        if (mProcessorLights != null) {
            mProcessorLights.toByteArray(outStream);
        }
        if (mProcessorButtons != null) {
            mProcessorButtons.toByteArray(outStream);
        }
        if (mLoudnessPriority != null) {
            mLoudnessPriority.toByteArray(outStream);
        }
        if (mMasterVolumeLimit != null) {
            mMasterVolumeLimit.toByteArray(outStream);
        }
        // mOwnId and mOtherId share a type, so only their position in the stream tells them apart;
        // swapping these two blocks would silently swap the two values on read.
        if (mOwnId != null) {
            mOwnId.toByteArray(outStream);
        }
        if (mOtherId != null) {
            mOtherId.toByteArray(outStream);
        }
        if (mSubstantiallyDifferent != null) {
            mSubstantiallyDifferent.toByteArray(outStream);
        }
        // Returns the same stream it was given, so a caller can chain calls or nest this value
        // inside a larger structure's output.
        return outStream;
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ProcessorSettingsVersion1ClazzVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Guards the input stream before the empty result object is created.
        Checks.checkNotNull(byteArrayInputStream);

        // Starts with every member null; each setter call below fills exactly one member.
        ProcessorSettingsVersion1ClazzVal val = new ProcessorSettingsVersion1ClazzVal();

        // Each member's fromByteArray consumes its bytes from the one shared stream, so this call
        // sequence fixes the field order. It must match toByteArray exactly, or every later member
        // decodes from the wrong offset.
        val.setUniqueIdentifier(ProcessorSettingsUuidVal.fromByteArray(byteArrayInputStream));

        val.setBluetoothDeviceName(BluetoothDeviceNameVal.fromByteArray(byteArrayInputStream));

        val.setAutoOff(AutoOffVal.fromByteArray(byteArrayInputStream));

        val.setClinicallyAllowedFeatures(ClinicallyAllowedFeaturesVal.fromByteArray(byteArrayInputStream));

        val.setAccessoryMixingRatio(AccessoryMixingRatioVal.fromByteArray(byteArrayInputStream));

        val.setTelecoilMixingRatio(TelecoilMixingRatioVal.fromByteArray(byteArrayInputStream));

        val.setProcessorBeeps(ProcessorBeepsVal.fromByteArray(byteArrayInputStream));

        val.setProcessorLights(ProcessorLightsVal.fromByteArray(byteArrayInputStream));

        val.setProcessorButtons(ProcessorButtonsVal.fromByteArray(byteArrayInputStream));

        val.setLoudnessPriority(LoudnessPriorityVal.fromByteArray(byteArrayInputStream));

        val.setMasterVolumeLimit(MasterVolumeLimitVal.fromByteArray(byteArrayInputStream));

        // The first MfiPairingIdElementValArray in the stream becomes the own id and the second
        // becomes the other id, mirroring the write order.
        val.setOwnId(MfiPairingIdElementValArray.fromByteArray(byteArrayInputStream));

        val.setOtherId(MfiPairingIdElementValArray.fromByteArray(byteArrayInputStream));

        // Last member read. The stream is then left positioned after this value's bytes for
        // whatever the caller reads next.
        val.setSubstantiallyDifferent(SubstantiallyDifferentVal.fromByteArray(byteArrayInputStream));

        // Every member is set from the stream, though a member reader may itself return null.
        return val;
    }

//
// Basic getters, setters
//

    @Nullable
    private ProcessorSettingsUuidVal mUniqueIdentifier;

    // Returns the stored member when non-null, otherwise the caller's default. The default is
    // null-checked even when the member is set, so a null default is rejected either way.
    @NonNull
    public ProcessorSettingsUuidVal getUniqueIdentifier(@NonNull ProcessorSettingsUuidVal defaultVal) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultVal));
    }

    // Nullable accessor that returns the raw member; the SerializedName annotation gives it the
    // snake_case name "unique_identifier".
    @SerializedName("unique_identifier")
    @Nullable
    public ProcessorSettingsUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    // Plain assignment that always returns true. Passing null clears the member, and toByteArray
    // will then write nothing for it.
    public boolean setUniqueIdentifier(@Nullable ProcessorSettingsUuidVal uniqueIdentifier) {
        mUniqueIdentifier = uniqueIdentifier;
        return true;
    }

    // Compares using the argument's equals. Under the equals contract this yields false when the
    // member is unset, since the argument is non-null.
    public boolean isUniqueIdentifier(@NonNull ProcessorSettingsUuidVal uniqueIdentifier) {
        return (uniqueIdentifier.equals(getUniqueIdentifier()));
    }

    // Second member in both the write order and the read order.
    @Nullable
    private BluetoothDeviceNameVal mBluetoothDeviceName;

    @NonNull
    public BluetoothDeviceNameVal getBluetoothDeviceName(@NonNull BluetoothDeviceNameVal defaultVal) {
        // Same fallback pattern as the other defaulted getters: the member if set, else the
        // checked default.
        return Checks.elvis(mBluetoothDeviceName, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("bluetooth_device_name")
    @Nullable
    public BluetoothDeviceNameVal getBluetoothDeviceName() {
        return mBluetoothDeviceName;
    }

    public boolean setBluetoothDeviceName(@Nullable BluetoothDeviceNameVal bluetoothDeviceName) {
        mBluetoothDeviceName = bluetoothDeviceName;
        return true;
    }

    public boolean isBluetoothDeviceName(@NonNull BluetoothDeviceNameVal bluetoothDeviceName) {
        return (bluetoothDeviceName.equals(getBluetoothDeviceName()));
    }

    // Third member in stream order.
    @Nullable
    private AutoOffVal mAutoOff;

    @NonNull
    public AutoOffVal getAutoOff(@NonNull AutoOffVal defaultVal) {
        return Checks.elvis(mAutoOff, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("auto_off")
    @Nullable
    public AutoOffVal getAutoOff() {
        return mAutoOff;
    }

    public boolean setAutoOff(@Nullable AutoOffVal autoOff) {
        mAutoOff = autoOff;
        return true;
    }

    public boolean isAutoOff(@NonNull AutoOffVal autoOff) {
        return (autoOff.equals(getAutoOff()));
    }

    // Fourth member in stream order.
    @Nullable
    private ClinicallyAllowedFeaturesVal mClinicallyAllowedFeatures;

    @NonNull
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal defaultVal) {
        return Checks.elvis(mClinicallyAllowedFeatures, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("clinically_allowed_features")
    @Nullable
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures() {
        return mClinicallyAllowedFeatures;
    }

    public boolean setClinicallyAllowedFeatures(@Nullable ClinicallyAllowedFeaturesVal clinicallyAllowedFeatures) {
        mClinicallyAllowedFeatures = clinicallyAllowedFeatures;
        return true;
    }

    public boolean isClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal clinicallyAllowedFeatures) {
        return (clinicallyAllowedFeatures.equals(getClinicallyAllowedFeatures()));
    }

    // Fifth member in stream order.
    @Nullable
    private AccessoryMixingRatioVal mAccessoryMixingRatio;

    @NonNull
    public AccessoryMixingRatioVal getAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal defaultVal) {
        return Checks.elvis(mAccessoryMixingRatio, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("accessory_mixing_ratio")
    @Nullable
    public AccessoryMixingRatioVal getAccessoryMixingRatio() {
        return mAccessoryMixingRatio;
    }

    public boolean setAccessoryMixingRatio(@Nullable AccessoryMixingRatioVal accessoryMixingRatio) {
        mAccessoryMixingRatio = accessoryMixingRatio;
        return true;
    }

    public boolean isAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal accessoryMixingRatio) {
        return (accessoryMixingRatio.equals(getAccessoryMixingRatio()));
    }

    // Sixth member in stream order.
    @Nullable
    private TelecoilMixingRatioVal mTelecoilMixingRatio;

    @NonNull
    public TelecoilMixingRatioVal getTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal defaultVal) {
        return Checks.elvis(mTelecoilMixingRatio, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("telecoil_mixing_ratio")
    @Nullable
    public TelecoilMixingRatioVal getTelecoilMixingRatio() {
        return mTelecoilMixingRatio;
    }

    public boolean setTelecoilMixingRatio(@Nullable TelecoilMixingRatioVal telecoilMixingRatio) {
        mTelecoilMixingRatio = telecoilMixingRatio;
        return true;
    }

    public boolean isTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal telecoilMixingRatio) {
        return (telecoilMixingRatio.equals(getTelecoilMixingRatio()));
    }

    // Seventh member in stream order.
    @Nullable
    private ProcessorBeepsVal mProcessorBeeps;

    @NonNull
    public ProcessorBeepsVal getProcessorBeeps(@NonNull ProcessorBeepsVal defaultVal) {
        return Checks.elvis(mProcessorBeeps, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("processor_beeps")
    @Nullable
    public ProcessorBeepsVal getProcessorBeeps() {
        return mProcessorBeeps;
    }

    public boolean setProcessorBeeps(@Nullable ProcessorBeepsVal processorBeeps) {
        mProcessorBeeps = processorBeeps;
        return true;
    }

    public boolean isProcessorBeeps(@NonNull ProcessorBeepsVal processorBeeps) {
        return (processorBeeps.equals(getProcessorBeeps()));
    }

    // Eighth member in stream order.
    @Nullable
    private ProcessorLightsVal mProcessorLights;

    @NonNull
    public ProcessorLightsVal getProcessorLights(@NonNull ProcessorLightsVal defaultVal) {
        return Checks.elvis(mProcessorLights, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("processor_lights")
    @Nullable
    public ProcessorLightsVal getProcessorLights() {
        return mProcessorLights;
    }

    public boolean setProcessorLights(@Nullable ProcessorLightsVal processorLights) {
        mProcessorLights = processorLights;
        return true;
    }

    public boolean isProcessorLights(@NonNull ProcessorLightsVal processorLights) {
        return (processorLights.equals(getProcessorLights()));
    }

    // Ninth member in stream order.
    @Nullable
    private ProcessorButtonsVal mProcessorButtons;

    @NonNull
    public ProcessorButtonsVal getProcessorButtons(@NonNull ProcessorButtonsVal defaultVal) {
        return Checks.elvis(mProcessorButtons, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("processor_buttons")
    @Nullable
    public ProcessorButtonsVal getProcessorButtons() {
        return mProcessorButtons;
    }

    public boolean setProcessorButtons(@Nullable ProcessorButtonsVal processorButtons) {
        mProcessorButtons = processorButtons;
        return true;
    }

    public boolean isProcessorButtons(@NonNull ProcessorButtonsVal processorButtons) {
        return (processorButtons.equals(getProcessorButtons()));
    }

    // Tenth member in stream order.
    @Nullable
    private LoudnessPriorityVal mLoudnessPriority;

    @NonNull
    public LoudnessPriorityVal getLoudnessPriority(@NonNull LoudnessPriorityVal defaultVal) {
        return Checks.elvis(mLoudnessPriority, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("loudness_priority")
    @Nullable
    public LoudnessPriorityVal getLoudnessPriority() {
        return mLoudnessPriority;
    }

    public boolean setLoudnessPriority(@Nullable LoudnessPriorityVal loudnessPriority) {
        mLoudnessPriority = loudnessPriority;
        return true;
    }

    public boolean isLoudnessPriority(@NonNull LoudnessPriorityVal loudnessPriority) {
        return (loudnessPriority.equals(getLoudnessPriority()));
    }

    // Eleventh member in stream order.
    @Nullable
    private MasterVolumeLimitVal mMasterVolumeLimit;

    @NonNull
    public MasterVolumeLimitVal getMasterVolumeLimit(@NonNull MasterVolumeLimitVal defaultVal) {
        return Checks.elvis(mMasterVolumeLimit, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("master_volume_limit")
    @Nullable
    public MasterVolumeLimitVal getMasterVolumeLimit() {
        return mMasterVolumeLimit;
    }

    public boolean setMasterVolumeLimit(@Nullable MasterVolumeLimitVal masterVolumeLimit) {
        mMasterVolumeLimit = masterVolumeLimit;
        return true;
    }

    public boolean isMasterVolumeLimit(@NonNull MasterVolumeLimitVal masterVolumeLimit) {
        return (masterVolumeLimit.equals(getMasterVolumeLimit()));
    }

    // Twelfth member in stream order. It shares its type with mOtherId, so code that holds both
    // must not mix them up.
    @Nullable
    private MfiPairingIdElementValArray mOwnId;

    @NonNull
    public MfiPairingIdElementValArray getOwnId(@NonNull MfiPairingIdElementValArray defaultVal) {
        return Checks.elvis(mOwnId, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("own_id")
    @Nullable
    public MfiPairingIdElementValArray getOwnId() {
        return mOwnId;
    }

    public boolean setOwnId(@Nullable MfiPairingIdElementValArray ownId) {
        mOwnId = ownId;
        return true;
    }

    public boolean isOwnId(@NonNull MfiPairingIdElementValArray ownId) {
        return (ownId.equals(getOwnId()));
    }

    // Thirteenth member in stream order, read as the second of the two MfiPairingIdElementValArray
    // values.
    @Nullable
    private MfiPairingIdElementValArray mOtherId;

    @NonNull
    public MfiPairingIdElementValArray getOtherId(@NonNull MfiPairingIdElementValArray defaultVal) {
        return Checks.elvis(mOtherId, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("other_id")
    @Nullable
    public MfiPairingIdElementValArray getOtherId() {
        return mOtherId;
    }

    public boolean setOtherId(@Nullable MfiPairingIdElementValArray otherId) {
        mOtherId = otherId;
        return true;
    }

    // Compares only against mOtherId. A value equal to mOwnId still gives false here unless
    // mOtherId holds an equal value.
    public boolean isOtherId(@NonNull MfiPairingIdElementValArray otherId) {
        return (otherId.equals(getOtherId()));
    }

    // Fourteenth and last member in stream order.
    @Nullable
    private SubstantiallyDifferentVal mSubstantiallyDifferent;

    @NonNull
    public SubstantiallyDifferentVal getSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal defaultVal) {
        return Checks.elvis(mSubstantiallyDifferent, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("substantially_different")
    @Nullable
    public SubstantiallyDifferentVal getSubstantiallyDifferent() {
        return mSubstantiallyDifferent;
    }

    public boolean setSubstantiallyDifferent(@Nullable SubstantiallyDifferentVal substantiallyDifferent) {
        mSubstantiallyDifferent = substantiallyDifferent;
        return true;
    }

    public boolean isSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal substantiallyDifferent) {
        return (substantiallyDifferent.equals(getSubstantiallyDifferent()));
    }

//
// Generic getters, setters
//

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Stays null when no name matches, so an unknown name and an unset member both return null
        // and cannot be told apart from the result.
        SpapiValue spapiValue = null;

        // Names are matched case-insensitively against the member names without the m prefix; for
        // example "autooff" or "AUTOOFF" both reach getAutoOff. All fourteen checks run because
        // they are separate ifs, not an else-if chain, but the names are distinct, so at most one
        // assigns.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            spapiValue = getUniqueIdentifier();
        }

        if ("BluetoothDeviceName".equalsIgnoreCase(memberName)) {
            spapiValue = getBluetoothDeviceName();
        }

        if ("AutoOff".equalsIgnoreCase(memberName)) {
            spapiValue = getAutoOff();
        }

        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(memberName)) {
            spapiValue = getClinicallyAllowedFeatures();
        }

        if ("AccessoryMixingRatio".equalsIgnoreCase(memberName)) {
            spapiValue = getAccessoryMixingRatio();
        }

        if ("TelecoilMixingRatio".equalsIgnoreCase(memberName)) {
            spapiValue = getTelecoilMixingRatio();
        }

        if ("ProcessorBeeps".equalsIgnoreCase(memberName)) {
            spapiValue = getProcessorBeeps();
        }

        if ("ProcessorLights".equalsIgnoreCase(memberName)) {
            spapiValue = getProcessorLights();
        }

        if ("ProcessorButtons".equalsIgnoreCase(memberName)) {
            spapiValue = getProcessorButtons();
        }

        if ("LoudnessPriority".equalsIgnoreCase(memberName)) {
            spapiValue = getLoudnessPriority();
        }

        if ("MasterVolumeLimit".equalsIgnoreCase(memberName)) {
            spapiValue = getMasterVolumeLimit();
        }

        // OwnId and OtherId are matched by name here, so the shared element type does not matter
        // on this path.
        if ("OwnId".equalsIgnoreCase(memberName)) {
            spapiValue = getOwnId();
        }

        if ("OtherId".equalsIgnoreCase(memberName)) {
            spapiValue = getOtherId();
        }

        if ("SubstantiallyDifferent".equalsIgnoreCase(memberName)) {
            spapiValue = getSubstantiallyDifferent();
        }

        // Returns the member object itself from the plain getter, not a fallback default.
        return spapiValue;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // Each branch casts memberValue to the member's type. A value of another type throws
        // ClassCastException, a null value clears that member, and an unmatched name changes
        // nothing.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            setUniqueIdentifier((ProcessorSettingsUuidVal) memberValue);
        }

        if ("BluetoothDeviceName".equalsIgnoreCase(memberName)) {
            setBluetoothDeviceName((BluetoothDeviceNameVal) memberValue);
        }

        if ("AutoOff".equalsIgnoreCase(memberName)) {
            setAutoOff((AutoOffVal) memberValue);
        }

        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(memberName)) {
            setClinicallyAllowedFeatures((ClinicallyAllowedFeaturesVal) memberValue);
        }

        if ("AccessoryMixingRatio".equalsIgnoreCase(memberName)) {
            setAccessoryMixingRatio((AccessoryMixingRatioVal) memberValue);
        }

        if ("TelecoilMixingRatio".equalsIgnoreCase(memberName)) {
            setTelecoilMixingRatio((TelecoilMixingRatioVal) memberValue);
        }

        if ("ProcessorBeeps".equalsIgnoreCase(memberName)) {
            setProcessorBeeps((ProcessorBeepsVal) memberValue);
        }

        if ("ProcessorLights".equalsIgnoreCase(memberName)) {
            setProcessorLights((ProcessorLightsVal) memberValue);
        }

        if ("ProcessorButtons".equalsIgnoreCase(memberName)) {
            setProcessorButtons((ProcessorButtonsVal) memberValue);
        }

        if ("LoudnessPriority".equalsIgnoreCase(memberName)) {
            setLoudnessPriority((LoudnessPriorityVal) memberValue);
        }

        if ("MasterVolumeLimit".equalsIgnoreCase(memberName)) {
            setMasterVolumeLimit((MasterVolumeLimitVal) memberValue);
        }

        // OwnId and OtherId take the same element array type, so a value meant for one is accepted
        // by the other without error.
        if ("OwnId".equalsIgnoreCase(memberName)) {
            setOwnId((MfiPairingIdElementValArray) memberValue);
        }

        if ("OtherId".equalsIgnoreCase(memberName)) {
            setOtherId((MfiPairingIdElementValArray) memberValue);
        }

        // Last name check. Like the rest, it is independent of the earlier ones.
        if ("SubstantiallyDifferent".equalsIgnoreCase(memberName)) {
            setSubstantiallyDifferent((SubstantiallyDifferentVal) memberValue);
        }
    }

//
// Object life-cycle
//

    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an object is always equal to itself, with no member comparisons.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // instance of this class, even with identical members.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is reached only after the exact class check above.
        ProcessorSettingsVersion1ClazzVal that = (ProcessorSettingsVersion1ClazzVal) o;

        // Null-safe comparison: two null members count as equal, while null against non-null
        // counts as different. The method returns false at the first mismatch, in the same field
        // order as serialization.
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
        if (mLoudnessPriority != null ? !mLoudnessPriority.equals(that.mLoudnessPriority) : that.mLoudnessPriority != null)
            return false;
        if (mMasterVolumeLimit != null ? !mMasterVolumeLimit.equals(that.mMasterVolumeLimit) : that.mMasterVolumeLimit != null)
            return false;
        // The two id arrays are compared position by position, so objects whose own and other ids
        // are swapped are not equal.
        if (mOwnId != null ? !mOwnId.equals(that.mOwnId) : that.mOwnId != null)
            return false;
        if (mOtherId != null ? !mOtherId.equals(that.mOtherId) : that.mOtherId != null)
            return false;
        // The final member's comparison is the method's result, so reaching this line means all
        // thirteen earlier members matched.
        return mSubstantiallyDifferent != null ? mSubstantiallyDifferent.equals(that.mSubstantiallyDifferent) : that.mSubstantiallyDifferent == null;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in each member with the multiplier 31 in equals order. An unset
        // member contributes 0, which keeps the hash consistent with equals treating two nulls as
        // equal.
        int result = 0;

        // Worked case: if only mUniqueIdentifier is set with hash h, each of the thirteen later
        // steps multiplies by 31 and adds 0, giving h times 31 to the thirteenth power, with int
        // overflow wrapping silently.
        result = 31 * result + ((mUniqueIdentifier != null) ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + ((mBluetoothDeviceName != null) ? mBluetoothDeviceName.hashCode() : 0);
        result = 31 * result + ((mAutoOff != null) ? mAutoOff.hashCode() : 0);
        result = 31 * result + ((mClinicallyAllowedFeatures != null) ? mClinicallyAllowedFeatures.hashCode() : 0);
        result = 31 * result + ((mAccessoryMixingRatio != null) ? mAccessoryMixingRatio.hashCode() : 0);
        result = 31 * result + ((mTelecoilMixingRatio != null) ? mTelecoilMixingRatio.hashCode() : 0);
        result = 31 * result + ((mProcessorBeeps != null) ? mProcessorBeeps.hashCode() : 0);
        result = 31 * result + ((mProcessorLights != null) ? mProcessorLights.hashCode() : 0);
        result = 31 * result + ((mProcessorButtons != null) ? mProcessorButtons.hashCode() : 0);
        result = 31 * result + ((mLoudnessPriority != null) ? mLoudnessPriority.hashCode() : 0);
        result = 31 * result + ((mMasterVolumeLimit != null) ? mMasterVolumeLimit.hashCode() : 0);
        result = 31 * result + ((mOwnId != null) ? mOwnId.hashCode() : 0);
        result = 31 * result + ((mOtherId != null) ? mOtherId.hashCode() : 0);
        // Worked case: if only this last member is set with hash h, every earlier step leaves
        // result at 0, so the final value is simply h.
        result = 31 * result + ((mSubstantiallyDifferent != null) ? mSubstantiallyDifferent.hashCode() : 0);

        // Combines exactly the fields that equals compares, so equal objects always produce equal
        // hashes.
        return result;
    }

}
