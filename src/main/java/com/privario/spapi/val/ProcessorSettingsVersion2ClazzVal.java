/*
 * Holds fifteen optional settings values and moves them between object form and a byte stream.
 * fromByteArray builds an instance by letting each member type read its own part of one shared
 * input stream in a fixed order. toByteArray writes the set members back in that same order.
 * getMemberValue and setMemberValue give access to the same fields by a case-insensitive name.
 * Typed getters, fallback getters, comparison helpers, equals and hashCode all work over the same
 * fifteen fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * A new instance starts with every member null, and stays that way until fromByteArray or a setter
 * fills it. No field is final, so one instance can be changed in place after it is parsed, and
 * anything holding it sees the change.
 */
@SuppressWarnings("WeakerAccess")
public class ProcessorSettingsVersion2ClazzVal extends ClassValue {

    public static final String BASE_NAME = "ProcessorSettingsVersion2ClazzVal";
    /**
     * Treated as a bit count, since it is the value passed to bitsToBytes to derive BYTES. Keep it
     * in step with the member layout that fromByteArray reads, because BYTES is derived from it
     * and not from the members.
     */
    public static final int SIZE = 1174;
    /**
     * Computed once at class load from SIZE, so changing SIZE changes this too without any further
     * edit.
     */
    public static final int BYTES = Converters.bitsToBytes(ProcessorSettingsVersion2ClazzVal.SIZE);
    public static final int VERSION = 0;

    /**
     * Each member field may be null. A null member writes no bytes in toByteArray, hashes as 0,
     * and counts as equal only to another null in equals.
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
     * Own and other identifiers share one type, so only their position tells them apart.
     * fromByteArray reads them in that order and toByteArray writes them in that order.
     */
    @Nullable
    private MfiPairingIdElementValArray mOwnId;

    @Nullable
    private MfiPairingIdElementValArray mOtherId;

    @Nullable
    private SubstantiallyDifferentVal mSubstantiallyDifferent;


    /**
     * Every sub-parser reads from the same stream, so each one starts where the previous one
     * stopped. The order of these calls is the wire layout. Moving or removing one line shifts
     * every later field onto the wrong bytes, and the order must match toByteArray for a round
     * trip to line up.
     */
    @NonNull
    public static ProcessorSettingsVersion2ClazzVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // Checks the stream before any object is allocated or any byte is consumed.
        Checks.checkNotNull(inputStream);

        ProcessorSettingsVersion2ClazzVal val = new ProcessorSettingsVersion2ClazzVal();

        // The identifier is read first, so it comes from the very start of the stream's remaining
        // bytes.
        val.setUniqueIdentifier(ProcessorSettingsUuidVal.fromByteArray(inputStream));
        val.setBluetoothDeviceName(BluetoothDeviceNameVal.fromByteArray(inputStream));
        val.setAutoOff(AutoOffVal.fromByteArray(inputStream));
        val.setClinicallyAllowedFeatures(ClinicallyAllowedFeaturesVal.fromByteArray(inputStream));
        val.setAccessoryMixingRatio(AccessoryMixingRatioVal.fromByteArray(inputStream));
        val.setTelecoilMixingRatio(TelecoilMixingRatioVal.fromByteArray(inputStream));
        val.setProcessorBeeps(ProcessorBeepsVal.fromByteArray(inputStream));
        val.setProcessorLights(ProcessorLightsVal.fromByteArray(inputStream));
        val.setProcessorButtons(ProcessorButtonsVal.fromByteArray(inputStream));
        val.setProcessorTapControl(ProcessorTapControlVal.fromByteArray(inputStream));
        val.setLoudnessPriority(LoudnessPriorityVal.fromByteArray(inputStream));
        val.setMasterVolumeLimit(MasterVolumeLimitVal.fromByteArray(inputStream));
        // The same parser is called twice in a row. The first call consumes the own identifier and
        // the second consumes the other one, so swapping these two lines would swap the identities
        // without any error.
        val.setOwnId(MfiPairingIdElementValArray.fromByteArray(inputStream));
        val.setOtherId(MfiPairingIdElementValArray.fromByteArray(inputStream));
        // After this last read the stream is left positioned just past this class's bytes, so a
        // caller can keep reading further data from it.
        val.setSubstantiallyDifferent(SubstantiallyDifferentVal.fromByteArray(inputStream));

        return val;
    }


    @SerializedName("accessory_mixing_ratio")
    @Nullable
    public AccessoryMixingRatioVal getAccessoryMixingRatio() {
        return mAccessoryMixingRatio;
    }


    /**
     * Returns the stored value when it is non-null and the fallback otherwise. The fallback goes
     * through checkNotNull before elvis runs, so it is checked even when the field is already set.
     * The same pattern repeats for every fallback getter below.
     */
    @NonNull
    public AccessoryMixingRatioVal getAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal val) {
        return Checks.elvis(mAccessoryMixingRatio, Checks.checkNotNull(val));
    }


    @SerializedName("auto_off")
    @Nullable
    public AutoOffVal getAutoOff() {
        return mAutoOff;
    }


    @NonNull
    public AutoOffVal getAutoOff(@NonNull AutoOffVal val) {
        return Checks.elvis(mAutoOff, Checks.checkNotNull(val));
    }


    @SerializedName("bluetooth_device_name")
    @Nullable
    public BluetoothDeviceNameVal getBluetoothDeviceName() {
        return mBluetoothDeviceName;
    }


    @NonNull
    public BluetoothDeviceNameVal getBluetoothDeviceName(@NonNull BluetoothDeviceNameVal val) {
        return Checks.elvis(mBluetoothDeviceName, Checks.checkNotNull(val));
    }


    @SerializedName("clinically_allowed_features")
    @Nullable
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures() {
        return mClinicallyAllowedFeatures;
    }


    @NonNull
    public ClinicallyAllowedFeaturesVal getClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal val) {
        return Checks.elvis(mClinicallyAllowedFeatures, Checks.checkNotNull(val));
    }


    @SerializedName("loudness_priority")
    @Nullable
    public LoudnessPriorityVal getLoudnessPriority() {
        return mLoudnessPriority;
    }


    @NonNull
    public LoudnessPriorityVal getLoudnessPriority(@NonNull LoudnessPriorityVal val) {
        return Checks.elvis(mLoudnessPriority, Checks.checkNotNull(val));
    }


    @SerializedName("master_volume_limit")
    @Nullable
    public MasterVolumeLimitVal getMasterVolumeLimit() {
        return mMasterVolumeLimit;
    }


    @NonNull
    public MasterVolumeLimitVal getMasterVolumeLimit(@NonNull MasterVolumeLimitVal val) {
        return Checks.elvis(mMasterVolumeLimit, Checks.checkNotNull(val));
    }


    /**
     * Matches the name without regard to case, so "autooff" and "AUTOOFF" both return
     * getAutoOff(). The chain stops at the first match. An unknown name returns null, and so does
     * a known member that has not been set, so a caller cannot tell the two cases apart from the
     * result alone.
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        if ("UniqueIdentifier".equalsIgnoreCase(name)) {
            return getUniqueIdentifier();
        } else if ("BluetoothDeviceName".equalsIgnoreCase(name)) {
            return getBluetoothDeviceName();
        } else if ("AutoOff".equalsIgnoreCase(name)) {
            return getAutoOff();
        } else if ("ClinicallyAllowedFeatures".equalsIgnoreCase(name)) {
            return getClinicallyAllowedFeatures();
        } else if ("AccessoryMixingRatio".equalsIgnoreCase(name)) {
            return getAccessoryMixingRatio();
        } else if ("TelecoilMixingRatio".equalsIgnoreCase(name)) {
            return getTelecoilMixingRatio();
        } else if ("ProcessorBeeps".equalsIgnoreCase(name)) {
            return getProcessorBeeps();
        } else if ("ProcessorLights".equalsIgnoreCase(name)) {
            return getProcessorLights();
        } else if ("ProcessorButtons".equalsIgnoreCase(name)) {
            return getProcessorButtons();
        } else if ("ProcessorTapControl".equalsIgnoreCase(name)) {
            return getProcessorTapControl();
        } else if ("LoudnessPriority".equalsIgnoreCase(name)) {
            return getLoudnessPriority();
        } else if ("MasterVolumeLimit".equalsIgnoreCase(name)) {
            return getMasterVolumeLimit();
        } else if ("OwnId".equalsIgnoreCase(name)) {
            return getOwnId();
        } else if ("OtherId".equalsIgnoreCase(name)) {
            return getOtherId();
        } else if ("SubstantiallyDifferent".equalsIgnoreCase(name)) {
            return getSubstantiallyDifferent();
        } else {
            // Any name outside the fifteen listed members ends up here.
            return null;
        }
    }


    @SerializedName("other_id")
    @Nullable
    public MfiPairingIdElementValArray getOtherId() {
        return mOtherId;
    }


    /**
     * Uses the same elvis pattern as the other fallback getters. When mOtherId is null, the
     * caller's non-null array is returned as given.
     */
    @NonNull
    public MfiPairingIdElementValArray getOtherId(@NonNull MfiPairingIdElementValArray val) {
        return Checks.elvis(mOtherId, Checks.checkNotNull(val));
    }


    @SerializedName("own_id")
    @Nullable
    public MfiPairingIdElementValArray getOwnId() {
        return mOwnId;
    }


    @NonNull
    public MfiPairingIdElementValArray getOwnId(@NonNull MfiPairingIdElementValArray val) {
        // Falls back to the caller's array only when mOwnId is null. The stored array is returned
        // as it is, so changes made to it reach this instance.
        return Checks.elvis(mOwnId, Checks.checkNotNull(val));
    }


    @SerializedName("processor_beeps")
    @Nullable
    public ProcessorBeepsVal getProcessorBeeps() {
        return mProcessorBeeps;
    }


    @NonNull
    public ProcessorBeepsVal getProcessorBeeps(@NonNull ProcessorBeepsVal val) {
        return Checks.elvis(mProcessorBeeps, Checks.checkNotNull(val));
    }


    @SerializedName("processor_buttons")
    @Nullable
    public ProcessorButtonsVal getProcessorButtons() {
        return mProcessorButtons;
    }


    @NonNull
    public ProcessorButtonsVal getProcessorButtons(@NonNull ProcessorButtonsVal val) {
        return Checks.elvis(mProcessorButtons, Checks.checkNotNull(val));
    }


    @SerializedName("processor_lights")
    @Nullable
    public ProcessorLightsVal getProcessorLights() {
        return mProcessorLights;
    }


    @NonNull
    public ProcessorLightsVal getProcessorLights(@NonNull ProcessorLightsVal val) {
        return Checks.elvis(mProcessorLights, Checks.checkNotNull(val));
    }


    @SerializedName("processor_tap_control")
    @Nullable
    public ProcessorTapControlVal getProcessorTapControl() {
        return mProcessorTapControl;
    }


    @NonNull
    public ProcessorTapControlVal getProcessorTapControl(@NonNull ProcessorTapControlVal val) {
        return Checks.elvis(mProcessorTapControl, Checks.checkNotNull(val));
    }


    @SerializedName("substantially_different")
    @Nullable
    public SubstantiallyDifferentVal getSubstantiallyDifferent() {
        return mSubstantiallyDifferent;
    }


    @NonNull
    public SubstantiallyDifferentVal getSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal val) {
        // The same fallback rule applies to the last member read and written.
        return Checks.elvis(mSubstantiallyDifferent, Checks.checkNotNull(val));
    }


    @SerializedName("telecoil_mixing_ratio")
    @Nullable
    public TelecoilMixingRatioVal getTelecoilMixingRatio() {
        return mTelecoilMixingRatio;
    }


    @NonNull
    public TelecoilMixingRatioVal getTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal val) {
        return Checks.elvis(mTelecoilMixingRatio, Checks.checkNotNull(val));
    }


    @SerializedName("unique_identifier")
    @Nullable
    public ProcessorSettingsUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }


    @NonNull
    public ProcessorSettingsUuidVal getUniqueIdentifier(@NonNull ProcessorSettingsUuidVal val) {
        // When mUniqueIdentifier is null, the fallback is returned. Either way the result is
        // non-null.
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(val));
    }


    /**
     * Calls equals on the argument with the current field as the other side. When the field is
     * null, the result is false under the usual equals contract, and a null argument throws
     * NullPointerException before any comparison. Each of the is... helpers below works the same
     * way.
     */
    public boolean isAccessoryMixingRatio(@NonNull AccessoryMixingRatioVal val) {
        return val.equals(getAccessoryMixingRatio());
    }


    public boolean isAutoOff(@NonNull AutoOffVal val) {
        return val.equals(getAutoOff());
    }


    public boolean isBluetoothDeviceName(@NonNull BluetoothDeviceNameVal val) {
        return val.equals(getBluetoothDeviceName());
    }


    public boolean isClinicallyAllowedFeatures(@NonNull ClinicallyAllowedFeaturesVal val) {
        return val.equals(getClinicallyAllowedFeatures());
    }


    public boolean isLoudnessPriority(@NonNull LoudnessPriorityVal val) {
        return val.equals(getLoudnessPriority());
    }


    public boolean isMasterVolumeLimit(@NonNull MasterVolumeLimitVal val) {
        return val.equals(getMasterVolumeLimit());
    }


    /**
     * Compares only against mOtherId. An array equal to mOwnId but not to mOtherId gives false
     * here.
     */
    public boolean isOtherId(@NonNull MfiPairingIdElementValArray val) {
        return val.equals(getOtherId());
    }


    public boolean isOwnId(@NonNull MfiPairingIdElementValArray val) {
        return val.equals(getOwnId());
    }


    public boolean isProcessorBeeps(@NonNull ProcessorBeepsVal val) {
        return val.equals(getProcessorBeeps());
    }


    public boolean isProcessorButtons(@NonNull ProcessorButtonsVal val) {
        return val.equals(getProcessorButtons());
    }


    public boolean isProcessorLights(@NonNull ProcessorLightsVal val) {
        return val.equals(getProcessorLights());
    }


    public boolean isProcessorTapControl(@NonNull ProcessorTapControlVal val) {
        return val.equals(getProcessorTapControl());
    }


    public boolean isSubstantiallyDifferent(@NonNull SubstantiallyDifferentVal val) {
        return val.equals(getSubstantiallyDifferent());
    }


    public boolean isTelecoilMixingRatio(@NonNull TelecoilMixingRatioVal val) {
        return val.equals(getTelecoilMixingRatio());
    }


    public boolean isUniqueIdentifier(@NonNull ProcessorSettingsUuidVal val) {
        return val.equals(getUniqueIdentifier());
    }


    /**
     * Accepts null, which clears the member so toByteArray skips it. The result is true on every
     * path, so callers cannot use it to detect a rejected value. Each setter below follows the
     * same rule.
     */
    public boolean setAccessoryMixingRatio(@Nullable AccessoryMixingRatioVal val) {
        mAccessoryMixingRatio = val;
        return true;
    }


    public boolean setAutoOff(@Nullable AutoOffVal val) {
        mAutoOff = val;
        return true;
    }


    public boolean setBluetoothDeviceName(@Nullable BluetoothDeviceNameVal val) {
        mBluetoothDeviceName = val;
        return true;
    }


    public boolean setClinicallyAllowedFeatures(@Nullable ClinicallyAllowedFeaturesVal val) {
        mClinicallyAllowedFeatures = val;
        return true;
    }


    public boolean setLoudnessPriority(@Nullable LoudnessPriorityVal val) {
        mLoudnessPriority = val;
        return true;
    }


    public boolean setMasterVolumeLimit(@Nullable MasterVolumeLimitVal val) {
        mMasterVolumeLimit = val;
        return true;
    }


    /**
     * Uses independent if blocks rather than else-if. Because the fifteen names differ, at most
     * one block runs. An unknown name changes nothing and reports nothing.
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue val) {
        if ("UniqueIdentifier".equalsIgnoreCase(name)) {
            // The cast succeeds for null and for the exact member type, and a value of any other
            // type throws ClassCastException. For example, passing an AutoOffVal under the name
            // "UniqueIdentifier" fails here before any field changes.
            setUniqueIdentifier((ProcessorSettingsUuidVal) val);
        }
        if ("BluetoothDeviceName".equalsIgnoreCase(name)) {
            setBluetoothDeviceName((BluetoothDeviceNameVal) val);
        }
        if ("AutoOff".equalsIgnoreCase(name)) {
            setAutoOff((AutoOffVal) val);
        }
        if ("ClinicallyAllowedFeatures".equalsIgnoreCase(name)) {
            setClinicallyAllowedFeatures((ClinicallyAllowedFeaturesVal) val);
        }
        if ("AccessoryMixingRatio".equalsIgnoreCase(name)) {
            setAccessoryMixingRatio((AccessoryMixingRatioVal) val);
        }
        if ("TelecoilMixingRatio".equalsIgnoreCase(name)) {
            setTelecoilMixingRatio((TelecoilMixingRatioVal) val);
        }
        if ("ProcessorBeeps".equalsIgnoreCase(name)) {
            setProcessorBeeps((ProcessorBeepsVal) val);
        }
        if ("ProcessorLights".equalsIgnoreCase(name)) {
            setProcessorLights((ProcessorLightsVal) val);
        }
        if ("ProcessorButtons".equalsIgnoreCase(name)) {
            setProcessorButtons((ProcessorButtonsVal) val);
        }
        if ("ProcessorTapControl".equalsIgnoreCase(name)) {
            setProcessorTapControl((ProcessorTapControlVal) val);
        }
        if ("LoudnessPriority".equalsIgnoreCase(name)) {
            setLoudnessPriority((LoudnessPriorityVal) val);
        }
        if ("MasterVolumeLimit".equalsIgnoreCase(name)) {
            setMasterVolumeLimit((MasterVolumeLimitVal) val);
        }
        if ("OwnId".equalsIgnoreCase(name)) {
            // "OwnId" and "OtherId" take the same array type, so a cast cannot catch a value
            // stored under the wrong one of the two names.
            setOwnId((MfiPairingIdElementValArray) val);
        }
        if ("OtherId".equalsIgnoreCase(name)) {
            setOtherId((MfiPairingIdElementValArray) val);
        }
        if ("SubstantiallyDifferent".equalsIgnoreCase(name)) {
            setSubstantiallyDifferent((SubstantiallyDifferentVal) val);
        }
    }


    /**
     * Storing the caller's array keeps a shared reference, so later changes to it by the caller
     * show through getOtherId and toByteArray.
     */
    public boolean setOtherId(@Nullable MfiPairingIdElementValArray val) {
        mOtherId = val;
        return true;
    }


    public boolean setOwnId(@Nullable MfiPairingIdElementValArray val) {
        mOwnId = val;
        return true;
    }


    public boolean setProcessorBeeps(@Nullable ProcessorBeepsVal val) {
        mProcessorBeeps = val;
        return true;
    }


    public boolean setProcessorButtons(@Nullable ProcessorButtonsVal val) {
        mProcessorButtons = val;
        return true;
    }


    public boolean setProcessorLights(@Nullable ProcessorLightsVal val) {
        mProcessorLights = val;
        return true;
    }


    public boolean setProcessorTapControl(@Nullable ProcessorTapControlVal val) {
        mProcessorTapControl = val;
        return true;
    }


    public boolean setSubstantiallyDifferent(@Nullable SubstantiallyDifferentVal val) {
        mSubstantiallyDifferent = val;
        return true;
    }


    public boolean setTelecoilMixingRatio(@Nullable TelecoilMixingRatioVal val) {
        mTelecoilMixingRatio = val;
        return true;
    }


    /**
     * Replaces the identifier read first by fromByteArray. It is also the first member written by
     * toByteArray.
     */
    public boolean setUniqueIdentifier(@Nullable ProcessorSettingsUuidVal val) {
        mUniqueIdentifier = val;
        return true;
    }


    /**
     * Appends each non-null member in the same order fromByteArray reads them, then returns the
     * same stream so calls can be chained. Null members add no bytes. The output lines up with
     * fromByteArray only when all fifteen members are set, because otherwise every later field
     * starts earlier than the parser expects.
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        // The null check runs before anything is written, so a null stream is rejected with no
        // partial output.
        Checks.checkNotNull(outputStream);

        // The field is read once into a local, so the null check and the write both use the same
        // reference. The declared type UuidValue shows that ProcessorSettingsUuidVal is usable as
        // one.
        UuidValue uniqueIdentifier = mUniqueIdentifier;
        if (null != uniqueIdentifier) {
            uniqueIdentifier.toByteArray(outputStream);
        }

        // Held as a StringValue, which shows that BluetoothDeviceNameVal is usable as one. Only
        // its toByteArray is used here.
        StringValue bluetoothDeviceName = mBluetoothDeviceName;
        if (null != bluetoothDeviceName) {
            bluetoothDeviceName.toByteArray(outputStream);
        }

        AutoOffVal autoOff = mAutoOff;
        if (null != autoOff) {
            autoOff.toByteArray(outputStream);
        }

        ClinicallyAllowedFeaturesVal clinicallyAllowedFeatures = mClinicallyAllowedFeatures;
        if (null != clinicallyAllowedFeatures) {
            clinicallyAllowedFeatures.toByteArray(outputStream);
        }

        AccessoryMixingRatioVal accessoryMixingRatio = mAccessoryMixingRatio;
        if (null != accessoryMixingRatio) {
            accessoryMixingRatio.toByteArray(outputStream);
        }

        TelecoilMixingRatioVal telecoilMixingRatio = mTelecoilMixingRatio;
        if (null != telecoilMixingRatio) {
            telecoilMixingRatio.toByteArray(outputStream);
        }

        ProcessorBeepsVal processorBeeps = mProcessorBeeps;
        if (null != processorBeeps) {
            processorBeeps.toByteArray(outputStream);
        }

        ProcessorLightsVal processorLights = mProcessorLights;
        if (null != processorLights) {
            processorLights.toByteArray(outputStream);
        }

        ProcessorButtonsVal processorButtons = mProcessorButtons;
        if (null != processorButtons) {
            processorButtons.toByteArray(outputStream);
        }

        ProcessorTapControlVal processorTapControl = mProcessorTapControl;
        if (null != processorTapControl) {
            processorTapControl.toByteArray(outputStream);
        }

        LoudnessPriorityVal loudnessPriority = mLoudnessPriority;
        if (null != loudnessPriority) {
            loudnessPriority.toByteArray(outputStream);
        }

        MasterVolumeLimitVal masterVolumeLimit = mMasterVolumeLimit;
        if (null != masterVolumeLimit) {
            masterVolumeLimit.toByteArray(outputStream);
        }

        // The own identifier is written before the other one, the same order in which
        // fromByteArray reads them.
        MfiPairingIdElementValArray ownId = mOwnId;
        if (null != ownId) {
            ownId.toByteArray(outputStream);
        }

        MfiPairingIdElementValArray otherId = mOtherId;
        if (null != otherId) {
            otherId.toByteArray(outputStream);
        }

        SubstantiallyDifferentVal substantiallyDifferent = mSubstantiallyDifferent;
        if (null != substantiallyDifferent) {
            substantiallyDifferent.toByteArray(outputStream);
        }

        // This is the caller's own stream, now holding whatever bytes it had before plus this
        // class's bytes.
        return outputStream;
    }


    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals an instance
     * of this class, even with identical fields. Each field is compared null-safely: two nulls
     * match, and a null against a non-null does not.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        ProcessorSettingsVersion2ClazzVal that = (ProcessorSettingsVersion2ClazzVal) other;

        // The checks return false at the first difference and go in the same order as the wire
        // layout. The result does not depend on this order, only how soon a mismatch is found.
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
        // The last comparison returns its negated mismatch directly, giving true only when all
        // fifteen members match.
        return !(mSubstantiallyDifferent != null ? !mSubstantiallyDifferent.equals(that.mSubstantiallyDifferent) : that.mSubstantiallyDifferent != null);

    }


    /**
     * Folds the fields in the same order as equals, multiplying by 31 at each step and counting
     * null as 0. Equal instances therefore always hash alike. The int arithmetic wraps on overflow
     * without any error.
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Worked example: with every field null the result is 0. With only mSubstantiallyDifferent
        // set to a hash h the result is h. With only mOtherId set to h the result is 31*h, because
        // one more multiplication follows it.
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
        // This returns the folded value of all fifteen fields. Changing the field order here alone
        // would change hash values but keep them consistent with equals.
        return result;
    }
}
