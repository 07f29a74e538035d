/*
 * Models one audio-input record with four nullable members (type, status, device model,
 * identifier) and converts it to and from its binary form. fromByteArray hands the same stream to
 * each member type's own fromByteArray in turn, and toByteArray writes the members back in that
 * same order, so the two methods must keep the sequence in step. Callers reach the members through
 * typed getters and setters, or generically by name through getMemberValue and setMemberValue.
 * equals and hashCode compare all four members with null-safe checks.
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
 * AudioInputVal struct
 * <p/>
 * Holds information about an audio input: its type, status, device model and identifier.
 */

@SuppressWarnings("unused")
public class AudioInputVal extends StructValue {
    @SuppressWarnings("WeakerAccess")
    static public final String BASE_NAME = "AudioInputVal";
    @SuppressWarnings("WeakerAccess")
    static public final int VERSION = 0;
    @SuppressWarnings("WeakerAccess")
    static public final int SIZE = 56;
    static public final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Each member stays null until a setter or fromByteArray assigns it, and null stands for an
     * unset member throughout this class.
     */
    @Nullable
    private AudioInputTypeVal mAudioInputType;
    @Nullable
    private AudioInputStatusVal mStatus;
    @Nullable
    private AudioInputDeviceModelVal mDeviceModel;
    @Nullable
    private P2AddressVal mIdentifier;

    @NonNull
    static public AudioInputVal fromByteArray(@NonNull ByteArrayInputStream bis) {
        Checks.checkNotNull(bis);
        // The decode order is the wire order: each call consumes its bytes from bis before the
        // next one starts, so reordering these lines would put later members on the wrong bytes,
        // and toByteArray has to match it.
        AudioInputVal v = new AudioInputVal();
        v.setAudioInputType(AudioInputTypeVal.fromByteArray(bis));
        v.setStatus(AudioInputStatusVal.fromByteArray(bis));
        v.setDeviceModel(AudioInputDeviceModelVal.fromByteArray(bis));
        v.setIdentifier(P2AddressVal.fromByteArray(bis));
        return v;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AudioInputVal val = (AudioInputVal) o;

        // Two members match when they are the same reference, both null, or equal by the member's
        // equals, and all four must match. The getClass test above keeps any subclass instance
        // from equaling an AudioInputVal.
        return (mAudioInputType == val.mAudioInputType || (mAudioInputType == null ? val.mAudioInputType == null : mAudioInputType.equals(val.mAudioInputType)))
                && (mStatus == val.mStatus || (mStatus == null ? val.mStatus == null : mStatus.equals(val.mStatus)))
                && (mDeviceModel == val.mDeviceModel || (mDeviceModel == null ? val.mDeviceModel == null : mDeviceModel.equals(val.mDeviceModel)))
                && (mIdentifier == val.mIdentifier || (mIdentifier == null ? val.mIdentifier == null : mIdentifier.equals(val.mIdentifier)));
    }

    @SerializedName("audio_input_type")
    @Nullable
    public AudioInputTypeVal getAudioInputType() {
        return mAudioInputType;
    }

    @NonNull
    public AudioInputTypeVal getAudioInputType(@NonNull AudioInputTypeVal defaultValue) {
        // The default goes through Checks.checkNotNull before Checks.elvis runs, whether or not
        // the member is set.
        return Checks.elvis(mAudioInputType, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("device_model")
    @Nullable
    public AudioInputDeviceModelVal getDeviceModel() {
        return mDeviceModel;
    }

    @NonNull
    public AudioInputDeviceModelVal getDeviceModel(@NonNull AudioInputDeviceModelVal defaultValue) {
        return Checks.elvis(mDeviceModel, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("identifier")
    @Nullable
    public P2AddressVal getIdentifier() {
        return mIdentifier;
    }

    @NonNull
    public P2AddressVal getIdentifier(@NonNull P2AddressVal defaultValue) {
        return Checks.elvis(mIdentifier, Checks.checkNotNull(defaultValue));
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Names match case-insensitively, so "status" and "STATUS" both reach getStatus. An
        // unknown name returns null, which is the same result as a known member that is unset.
        if ("AudioInputType".equalsIgnoreCase(memberName)) {
            return getAudioInputType();
        }
        if ("Status".equalsIgnoreCase(memberName)) {
            return getStatus();
        }
        if ("DeviceModel".equalsIgnoreCase(memberName)) {
            return getDeviceModel();
        }
        if ("Identifier".equalsIgnoreCase(memberName)) {
            return getIdentifier();
        }
        return null;
    }

    @SerializedName("status")
    @Nullable
    public AudioInputStatusVal getStatus() {
        return mStatus;
    }

    @NonNull
    public AudioInputStatusVal getStatus(@NonNull AudioInputStatusVal defaultValue) {
        return Checks.elvis(mStatus, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds in each member with the factor 31, using 0 for a null member, in
        // the same order equals checks them. An instance with all four members null hashes to 0.
        int result = 0;
        result = 31 * result + (mAudioInputType != null ? mAudioInputType.hashCode() : 0);
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mDeviceModel != null ? mDeviceModel.hashCode() : 0);
        result = 31 * result + (mIdentifier != null ? mIdentifier.hashCode() : 0);
        return result;
    }

    public boolean isAudioInputType(@NonNull AudioInputTypeVal value) {
        // equals is called on the argument, not on the member, so an unset member gives false
        // without a null check here. A null argument throws NullPointerException.
        return value.equals(getAudioInputType());
    }

    public boolean isDeviceModel(@NonNull AudioInputDeviceModelVal value) {
        return value.equals(getDeviceModel());
    }

    public boolean isIdentifier(@NonNull P2AddressVal value) {
        return value.equals(getIdentifier());
    }

    public boolean isStatus(@NonNull AudioInputStatusVal value) {
        return value.equals(getStatus());
    }

    public boolean setAudioInputType(@Nullable AudioInputTypeVal audioInputType) {
        mAudioInputType = audioInputType;
        // Always returns true, and a null argument clears the member.
        return true;
    }

    public boolean setDeviceModel(@Nullable AudioInputDeviceModelVal deviceModel) {
        mDeviceModel = deviceModel;
        return true;
    }

    public boolean setIdentifier(@Nullable P2AddressVal identifier) {
        mIdentifier = identifier;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String s, @Nullable SpapiValue value) {
        // These are separate ifs, not else-ifs, but the four names differ, so at most one branch
        // runs. An unknown name changes nothing, and a value of the wrong class fails its cast
        // with ClassCastException.
        if ("AudioInputType".equalsIgnoreCase(s)) {
            setAudioInputType((AudioInputTypeVal) value);
        }
        if ("Status".equalsIgnoreCase(s)) {
            setStatus((AudioInputStatusVal) value);
        }
        if ("DeviceModel".equalsIgnoreCase(s)) {
            setDeviceModel((AudioInputDeviceModelVal) value);
        }
        if ("Identifier".equalsIgnoreCase(s)) {
            setIdentifier((P2AddressVal) value);
        }
    }

    public boolean setStatus(@Nullable AudioInputStatusVal status) {
        mStatus = status;
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream bos) {
        Checks.checkNotNull(bos);
        // A null member adds no bytes, so the output holds only the members that are set, in the
        // order fromByteArray reads them.
        if (mAudioInputType != null) {
            mAudioInputType.toByteArray(bos);
        }
        if (mStatus != null) {
            mStatus.toByteArray(bos);
        }
        if (mDeviceModel != null) {
            mDeviceModel.toByteArray(bos);
        }
        if (mIdentifier != null) {
            mIdentifier.toByteArray(bos);
        }
        return bos;
    }
}
