package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Accessors for the fields under: RemoteAssistLiveStageNewProgramMvbtSettings_Param_Element
 */
public class RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal
        extends StructValue {

    /**
     * The Base Name of this struct.
     */
    public static final String BASE_NAME = "RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal";

    /**
     * The total number of bits which are used to represent this struct.
     */
    public static final int SIZE = 0x50;

    /**
     * The total number of bytes which are used to represent this struct.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /**
     * The version of this struct.
     */
    public static final int VERSION = 0x0;
    /**
     * Every field starts null and stays null until a setter or fromByteArray assigns it; equals,
     * hashCode and toByteArray all treat null as "not set".
     */
    @Nullable
    private MapAllowedAdjustments2Val mAllowedAdjustments;
    @Nullable
    private MvbtLimitVal mMvbtLimit;
    @Nullable
    private MasterVolumeVal mComfortMasterVolume;
    @Nullable
    private BassVal mBass;
    @Nullable
    private TrebleVal mTreble;

    @NonNull
    @SuppressWarnings("unused")
    public static RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal fromByteArray(@NonNull ByteArrayInputStream in) {
        Checks.checkNotNull(in);
        RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal newStruct = new RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal();
        // Fields are read strictly in this order from the shared stream, each consuming its own
        // bytes, so reordering these calls would misalign every later field. The order matches
        // toByteArray.
        newStruct.setAllowedAdjustments(MapAllowedAdjustments2Val.fromByteArray(in));
        newStruct.setMvbtLimit(MvbtLimitVal.fromByteArray(in));
        newStruct.setComfortMasterVolume(MasterVolumeVal.fromByteArray(in));
        newStruct.setBass(BassVal.fromByteArray(in));
        newStruct.setTreble(TrebleVal.fromByteArray(in));
        return newStruct;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        //noinspection UnnecessaryLocalVariable
        RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal other = (RemoteAssistLiveStageNewProgramMvbtSettingsParamElementVal) o;
        // Two instances are equal only when each field is equal or both sides leave it unset,
        // which keeps this consistent with hashCode.
        return (mAllowedAdjustments != null
                ? mAllowedAdjustments.equals(other.mAllowedAdjustments)
                : other.mAllowedAdjustments == null) && (mMvbtLimit != null
                ? mMvbtLimit.equals(other.mMvbtLimit)
                : other.mMvbtLimit == null) && (mComfortMasterVolume != null
                ? mComfortMasterVolume.equals(other.mComfortMasterVolume)
                : other.mComfortMasterVolume == null) && (mBass != null
                ? mBass.equals(other.mBass)
                : other.mBass == null) && (mTreble != null
                ? mTreble.equals(other.mTreble)
                : other.mTreble == null);
    }

    /**
     * Gets the value of 'allowed_adjustments' field.
     */
    @SerializedName("allowed_adjustments")
    @SuppressWarnings("unused")
    @Nullable
    public MapAllowedAdjustments2Val getAllowedAdjustments() {
        return this.mAllowedAdjustments;
    }

    /**
     * Gets the value of 'allowed_adjustments' field. If the 'allowed_adjustments' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    @SuppressWarnings("unused")
    public MapAllowedAdjustments2Val getAllowedAdjustments(@NonNull MapAllowedAdjustments2Val defaultValue) {
        // The default is checked for null even when the field is set, so a null default fails on
        // every call.
        return Checks.elvis(this.mAllowedAdjustments, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the value of 'bass' field.
     */
    @SerializedName("bass")
    @SuppressWarnings("unused")
    @Nullable
    public BassVal getBass() {
        return this.mBass;
    }

    /**
     * Gets the value of 'bass' field. If the 'bass' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    @SuppressWarnings("unused")
    public BassVal getBass(@NonNull BassVal defaultValue) {
        return Checks.elvis(this.mBass, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the value of 'comfort_master_volume' field.
     */
    @SerializedName("comfort_master_volume")
    @SuppressWarnings("unused")
    @Nullable
    public MasterVolumeVal getComfortMasterVolume() {
        return this.mComfortMasterVolume;
    }

    /**
     * Gets the value of 'comfort_master_volume' field. If the 'comfort_master_volume' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    @SuppressWarnings("unused")
    public MasterVolumeVal getComfortMasterVolume(@NonNull MasterVolumeVal defaultValue) {
        return Checks.elvis(this.mComfortMasterVolume, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the value of a member field.
     */
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Names are matched ignoring case, so "bass" and "BASS" both work. An unknown name returns
        // null, the same as a known field that is unset.
        if ("AllowedAdjustments".equalsIgnoreCase(memberName)) {
            return getAllowedAdjustments();
        }

        if ("MvbtLimit".equalsIgnoreCase(memberName)) {
            return getMvbtLimit();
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

        return null;
    }

    /**
     * Gets the value of 'mvbt_limit' field.
     */
    @SerializedName("mvbt_limit")
    @SuppressWarnings("unused")
    @Nullable
    public MvbtLimitVal getMvbtLimit() {
        return this.mMvbtLimit;
    }

    /**
     * Gets the value of 'mvbt_limit' field. If the 'mvbt_limit' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    @SuppressWarnings("unused")
    public MvbtLimitVal getMvbtLimit(@NonNull MvbtLimitVal defaultValue) {
        return Checks.elvis(this.mMvbtLimit, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the value of 'treble' field.
     */
    @SerializedName("treble")
    @SuppressWarnings("unused")
    @Nullable
    public TrebleVal getTreble() {
        return this.mTreble;
    }

    /**
     * Gets the value of 'treble' field. If the 'treble' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    @SuppressWarnings("unused")
    public TrebleVal getTreble(@NonNull TrebleVal defaultValue) {
        return Checks.elvis(this.mTreble, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Fields are folded in a fixed order with multiplier 31, and an unset field adds 0. Two
        // instances that equals accepts therefore always hash alike.
        result = 31 * result + (mAllowedAdjustments != null ? mAllowedAdjustments.hashCode() : 0);
        result = 31 * result + (mMvbtLimit != null ? mMvbtLimit.hashCode() : 0);
        result = 31 * result + (mComfortMasterVolume != null ? mComfortMasterVolume.hashCode() : 0);
        result = 31 * result + (mBass != null ? mBass.hashCode() : 0);
        result = 31 * result + (mTreble != null ? mTreble.hashCode() : 0);
        return result;
    }

    /**
     * Checks if the 'allowed_adjustments' field has the supplied value.
     */
    @SuppressWarnings("unused")
    public boolean isAllowedAdjustments(@NonNull MapAllowedAdjustments2Val value) {
        // Calling equals on the argument means an unset field compares against null and gives
        // false, not an exception, as long as value itself is non-null.
        return value.equals(getAllowedAdjustments());
    }

    /**
     * Checks if the 'bass' field has the supplied value.
     */
    @SuppressWarnings("unused")
    public boolean isBass(@NonNull BassVal value) {
        return value.equals(getBass());
    }

    /**
     * Checks if the 'comfort_master_volume' field has the supplied value.
     */
    @SuppressWarnings("unused")
    public boolean isComfortMasterVolume(@NonNull MasterVolumeVal value) {
        return value.equals(getComfortMasterVolume());
    }

    /**
     * Checks if the 'mvbt_limit' field has the supplied value.
     */
    @SuppressWarnings("unused")
    public boolean isMvbtLimit(@NonNull MvbtLimitVal value) {
        return value.equals(getMvbtLimit());
    }

    /**
     * Checks if the 'treble' field has the supplied value.
     */
    @SuppressWarnings("unused")
    public boolean isTreble(@NonNull TrebleVal value) {
        return value.equals(getTreble());
    }

    /**
     * Sets the value of 'allowed_adjustments' field.
     */
    @SuppressWarnings("SameReturnValue")
    public boolean setAllowedAdjustments(@Nullable MapAllowedAdjustments2Val value) {
        this.mAllowedAdjustments = value;
        // Always returns true, because nothing here validates the value.
        return true;
    }

    /**
     * Sets the value of 'bass' field.
     */
    @SuppressWarnings("SameReturnValue")
    public boolean setBass(@Nullable BassVal value) {
        this.mBass = value;
        return true;
    }

    /**
     * Sets the value of 'comfort_master_volume' field.
     */
    @SuppressWarnings("SameReturnValue")
    public boolean setComfortMasterVolume(@Nullable MasterVolumeVal value) {
        this.mComfortMasterVolume = value;
        return true;
    }

    /**
     * Sets the value of a member field.
     */
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // Each check is independent, not an else-if chain, but at most one name can match. An
        // unknown name is silently ignored. A value of the wrong type throws ClassCastException,
        // while null clears the field.
        if ("AllowedAdjustments".equalsIgnoreCase(memberName)) {
            setAllowedAdjustments((MapAllowedAdjustments2Val) memberValue);
        }

        if ("MvbtLimit".equalsIgnoreCase(memberName)) {
            setMvbtLimit((MvbtLimitVal) memberValue);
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
    }

    /**
     * Sets the value of 'mvbt_limit' field.
     */
    @SuppressWarnings("SameReturnValue")
    public boolean setMvbtLimit(@Nullable MvbtLimitVal value) {
        this.mMvbtLimit = value;
        return true;
    }

    /**
     * Sets the value of 'treble' field.
     */
    @SuppressWarnings("SameReturnValue")
    public boolean setTreble(@Nullable TrebleVal value) {
        this.mTreble = value;
        return true;
    }

    /**
     * Writes the set fields to the stream in declaration order.
     */
    @NonNull
    @SuppressWarnings("UnusedReturnValue")
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);
        // Unset fields are skipped, not padded, so output from a partly filled struct is shorter
        // than BYTES (10 bytes, from SIZE 0x50 bits). fromByteArray would then misread it.
        if (mAllowedAdjustments != null) {
            mAllowedAdjustments.toByteArray(out);
        }

        if (mMvbtLimit != null) {
            mMvbtLimit.toByteArray(out);
        }

        if (mComfortMasterVolume != null) {
            mComfortMasterVolume.toByteArray(out);
        }

        if (mBass != null) {
            mBass.toByteArray(out);
        }

        if (mTreble != null) {
            mTreble.toByteArray(out);
        }
        return out;
    }
}
