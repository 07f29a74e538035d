/*
 * Holds the five members of an implant record and converts it to and from a byte stream.
 * fromByteArray reads the members one after another from a shared ByteArrayInputStream in the
 * order unique identifier, locus, resistor id, flagging state, device number. toByteArray writes
 * them back in that same order, so the two methods must stay aligned. getMemberValue and
 * setMemberValue give access by name to the same fields that the typed getters and setters use.
 * equals and hashCode both cover all five fields and treat null as a value of its own.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The ImplantVal class encapsulates information relating to an implant.
 */
public class ImplantVal extends ClassValue {

    /**
     * Size of the encoded record in bits; BYTES derives the byte count from it through
     * Converters.bitsToBytes.
     */
    public static final int SIZE = 536;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Each member stays null until a setter, setMemberValue or fromByteArray assigns it.
     */
    @Nullable
    private ImplantUuidVal mUniqueIdentifier;
    @Nullable
    private LocusVal mLocus;
    @Nullable
    private ImplantResistorIdVal mResistorId;
    @Nullable
    private ElectrodeFlaggingStateValArray mFlaggingState;
    @Nullable
    private DeviceNumberVal mDeviceNumber;

    public ImplantVal() {
    }

    /**
     * Each sub-parser consumes its own bytes from the stream, so these calls must keep this order
     * to match toByteArray. The stream is left positioned just after the device number, ready for
     * whatever follows.
     */
    @NonNull
    public static ImplantVal fromByteArray(@NonNull ByteArrayInputStream value) {
        Checks.checkNotNull(value);

        ImplantVal implantVal = new ImplantVal();
        implantVal.setUniqueIdentifier(ImplantUuidVal.fromByteArray(value));
        implantVal.setLocus(LocusVal.fromByteArray(value));
        implantVal.setResistorId(ImplantResistorIdVal.fromByteArray(value));
        implantVal.setFlaggingState(ElectrodeFlaggingStateValArray.fromByteArray(value));
        implantVal.setDeviceNumber(DeviceNumberVal.fromByteArray(value));

        return implantVal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals an ImplantVal.
        if (o == null || getClass() != o.getClass()) return false;

        ImplantVal that = (ImplantVal) o;

        // Two null members count as equal, while a null member never equals a set one.
        if (mUniqueIdentifier != null ? !mUniqueIdentifier.equals(that.mUniqueIdentifier) : that.mUniqueIdentifier != null) return false;
        if (mLocus != null ? !mLocus.equals(that.mLocus) : that.mLocus != null) return false;
        if (mResistorId != null ? !mResistorId.equals(that.mResistorId) : that.mResistorId != null) return false;
        if (mFlaggingState != null ? !mFlaggingState.equals(that.mFlaggingState) : that.mFlaggingState != null) return false;
        if (mDeviceNumber != null ? !mDeviceNumber.equals(that.mDeviceNumber) : that.mDeviceNumber != null) return false;

        return true;
    }

    @NonNull
    public DeviceNumberVal getDeviceNumber(@NonNull DeviceNumberVal defaultValue) {
        // Checks.checkNotNull(defaultValue) is evaluated as an argument, so the default is checked
        // even when the member is set.
        return Checks.elvis(this.mDeviceNumber, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public DeviceNumberVal getDeviceNumber() {
        return this.mDeviceNumber;
    }

    @NonNull
    public ElectrodeFlaggingStateValArray getFlaggingState(@NonNull ElectrodeFlaggingStateValArray defaultValue) {
        return Checks.elvis(this.mFlaggingState, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ElectrodeFlaggingStateValArray getFlaggingState() {
        return this.mFlaggingState;
    }

    @NonNull
    public LocusVal getLocus(@NonNull LocusVal defaultValue) {
        return Checks.elvis(this.mLocus, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public LocusVal getLocus() {
        return this.mLocus;
    }

    /**
     * Names match ignoring case, so "locus" and "LOCUS" both reach getLocus. An unknown name
     * returns null, which is the same result as a known member that is unset.
     */
    @Override
    public @Nullable
    SpapiValue getMemberValue(@NonNull String memberName) {
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            return getUniqueIdentifier();
        }
        if ("Locus".equalsIgnoreCase(memberName)) {
            return getLocus();
        }
        if ("ResistorId".equalsIgnoreCase(memberName)) {
            return getResistorId();
        }
        if ("FlaggingState".equalsIgnoreCase(memberName)) {
            return getFlaggingState();
        }
        if ("DeviceNumber".equalsIgnoreCase(memberName)) {
            return getDeviceNumber();
        }
        return null;
    }

    @NonNull
    public ImplantResistorIdVal getResistorId(@NonNull ImplantResistorIdVal defaultValue) {
        return Checks.elvis(this.mResistorId, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ImplantResistorIdVal getResistorId() {
        return this.mResistorId;
    }

    @NonNull
    public ImplantUuidVal getUniqueIdentifier(@NonNull ImplantUuidVal defaultValue) {
        return Checks.elvis(this.mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    public ImplantUuidVal getUniqueIdentifier() {
        return this.mUniqueIdentifier;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31 in the same order as equals, and a null member
        // adds 0. With all five members unset the result is 0, and with only the device number set
        // it equals that member's own hash.
        int result = mUniqueIdentifier != null ? mUniqueIdentifier.hashCode() : 0;
        result = 31 * result + (mLocus != null ? mLocus.hashCode() : 0);
        result = 31 * result + (mResistorId != null ? mResistorId.hashCode() : 0);
        result = 31 * result + (mFlaggingState != null ? mFlaggingState.hashCode() : 0);
        result = 31 * result + (mDeviceNumber != null ? mDeviceNumber.hashCode() : 0);
        return result;
    }

    /**
     * Calls equals on the argument, so the stored member is never dereferenced here and an unset
     * member is compared as null.
     */
    public boolean isDeviceNumber(@NonNull DeviceNumberVal value) {
        return value.equals(getDeviceNumber());
    }

    public boolean isFlaggingState(@NonNull ElectrodeFlaggingStateValArray value) {
        return value.equals(getFlaggingState());
    }

    public boolean isLocus(@NonNull LocusVal value) {
        return value.equals(getLocus());
    }

    public boolean isResistorId(@NonNull ImplantResistorIdVal value) {
        return value.equals(getResistorId());
    }

    public boolean isUniqueIdentifier(@NonNull ImplantUuidVal value) {
        return value.equals(getUniqueIdentifier());
    }

    /**
     * Each setter accepts null to clear its member and always returns true.
     */
    public boolean setDeviceNumber(@Nullable DeviceNumberVal value) {
        this.mDeviceNumber = value;
        return true;
    }

    public boolean setFlaggingState(@Nullable ElectrodeFlaggingStateValArray value) {
        this.mFlaggingState = value;
        return true;
    }

    public boolean setLocus(@Nullable LocusVal value) {
        this.mLocus = value;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            setUniqueIdentifier((ImplantUuidVal) value);
        }
        if ("Locus".equalsIgnoreCase(memberName)) {
            setLocus((LocusVal) value);
        }
        if ("ResistorId".equalsIgnoreCase(memberName)) {
            setResistorId((ImplantResistorIdVal) value);
        }
        if ("FlaggingState".equalsIgnoreCase(memberName)) {
            setFlaggingState((ElectrodeFlaggingStateValArray) value);
        }
        if ("DeviceNumber".equalsIgnoreCase(memberName)) {
            setDeviceNumber((DeviceNumberVal) value);
        }
    }

    public boolean setResistorId(@Nullable ImplantResistorIdVal value) {
        this.mResistorId = value;
        return true;
    }

    public boolean setUniqueIdentifier(@Nullable ImplantUuidVal value) {
        this.mUniqueIdentifier = value;
        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        // A null member writes no bytes, so the output holds only the set members, still in the
        // order fromByteArray reads them.
        Checks.checkNotNull(output);

        if (this.mUniqueIdentifier != null) {
            this.mUniqueIdentifier.toByteArray(output);
        }
        if (this.mLocus != null) {
            this.mLocus.toByteArray(output);
        }
        if (this.mResistorId != null) {
            this.mResistorId.toByteArray(output);
        }
        if (this.mFlaggingState != null) {
            this.mFlaggingState.toByteArray(output);
        }
        if (this.mDeviceNumber != null) {
            this.mDeviceNumber.toByteArray(output);
        }

        return output;
    }
}
