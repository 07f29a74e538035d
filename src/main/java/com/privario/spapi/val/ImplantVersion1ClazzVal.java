package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Implant structural identification data
 */
public class ImplantVersion1ClazzVal extends ClassValue {

    public static final String BASE_NAME = "ImplantVersion1ClazzVal";
    public static final int VERSION = 0;
    /**
     * Size is in bits: 536 bits gives BYTES of 67.
     */
    public static final int SIZE = 536;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private DeviceNumberVal mDeviceNumber;
    @Nullable
    private ElectrodeFlaggingStateValArray mFlaggingState;
    @Nullable
    private LocusVal mLocus;
    @Nullable
    private ImplantResistorId1Val mResistorId;
    @Nullable
    private ImplantUuidVal mUniqueIdentifier;

    /**
     * @param buffer an input stream from which to read the bit stream.
     * @return a value from a bit stream.
     */
    @NonNull
    public static ImplantVersion1ClazzVal fromByteArray(@NonNull final ByteArrayInputStream buffer) {
        Checks.checkNotNull(buffer);

        ImplantVersion1ClazzVal val = new ImplantVersion1ClazzVal();

        // Wire order is UniqueIdentifier, Locus, ResistorId, FlaggingState, DeviceNumber;
        // toByteArray writes in the same order and both must change together.
        val.setUniqueIdentifier(ImplantUuidVal.fromByteArray(buffer));
        val.setLocus(LocusVal.fromByteArray(buffer));
        // This class uses the version 1 resistor id, not ImplantResistorId3Val.
        val.setResistorId(ImplantResistorId1Val.fromByteArray(buffer));
        val.setFlaggingState(ElectrodeFlaggingStateValArray.fromByteArray(buffer));
        // A failing read of any member propagates, so no partially filled value is returned.
        val.setDeviceNumber(DeviceNumberVal.fromByteArray(buffer));

        return val;
    }

    /**
     * @param other Object to compare
     * @return true if the other object is of the same type and have the same member values.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }

        ImplantVersion1ClazzVal that = (ImplantVersion1ClazzVal) other;

        // Each member uses null-aware comparison: both unset counts as equal, one set and one
        // unset does not.
        if ((mUniqueIdentifier == null) ? (that.mUniqueIdentifier != null) : !mUniqueIdentifier.equals(that.mUniqueIdentifier)) {
            return false;
        }
        if ((mLocus == null) ? (that.mLocus != null) : !mLocus.equals(that.mLocus)) {
            return false;
        }
        if ((mResistorId == null) ? (that.mResistorId != null) : !mResistorId.equals(that.mResistorId)) {
            return false;
        }
        if ((mFlaggingState == null) ? (that.mFlaggingState != null) : !mFlaggingState.equals(that.mFlaggingState)) {
            return false;
        }
        if ((mDeviceNumber == null) ? (that.mDeviceNumber != null) : !mDeviceNumber.equals(that.mDeviceNumber)) {
            return false;
        }

        return true;
    }

    /**
     * Implant device number
     */
    @SerializedName("device_number")
    @Nullable
    public DeviceNumberVal getDeviceNumber() {
        return mDeviceNumber;
    }

    /**
     * Implant device number
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public DeviceNumberVal getDeviceNumber(@NonNull final DeviceNumberVal defaultValue) {
        // The default must be non-null even when the member is set, as it is checked before elvis
        // picks.
        return Checks.elvis(mDeviceNumber, Checks.checkNotNull(defaultValue));
    }

    /**
     * Electrode flagging state
     */
    @SerializedName("flagging_state")
    @Nullable
    public ElectrodeFlaggingStateValArray getFlaggingState() {
        return mFlaggingState;
    }

    /**
     * Electrode flagging state
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public ElectrodeFlaggingStateValArray getFlaggingState(@NonNull final ElectrodeFlaggingStateValArray defaultValue) {
        return Checks.elvis(mFlaggingState, Checks.checkNotNull(defaultValue));
    }

    /**
     * Implant locus
     */
    @SerializedName("locus")
    @Nullable
    public LocusVal getLocus() {
        return mLocus;
    }

    /**
     * Implant locus
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public LocusVal getLocus(@NonNull final LocusVal defaultValue) {
        return Checks.elvis(mLocus, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the given member.
     *
     * @param memberName of member to be retrieved
     * @return member variable for given member name.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull final String memberName) {
        // Member names match case-insensitively; an unknown name yields null rather than an error.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            return getUniqueIdentifier();
        } else if ("Locus".equalsIgnoreCase(memberName)) {
            return getLocus();
        } else if ("ResistorId".equalsIgnoreCase(memberName)) {
            return getResistorId();
        } else if ("FlaggingState".equalsIgnoreCase(memberName)) {
            return getFlaggingState();
        } else if ("DeviceNumber".equalsIgnoreCase(memberName)) {
            return getDeviceNumber();
        }
        return null;
    }

    /**
     * Implant ID type including set ID if present
     */
    @SerializedName("resistor_id")
    @Nullable
    public ImplantResistorId1Val getResistorId() {
        return mResistorId;
    }

    /**
     * Implant ID type including set ID if present
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public ImplantResistorId1Val getResistorId(@NonNull final ImplantResistorId1Val defaultValue) {
        return Checks.elvis(mResistorId, Checks.checkNotNull(defaultValue));
    }

    /**
     * Universal Id
     */
    @SerializedName("unique_identifier")
    @Nullable
    public ImplantUuidVal getUniqueIdentifier() {
        return mUniqueIdentifier;
    }

    /**
     * Universal Id
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public ImplantUuidVal getUniqueIdentifier(@NonNull final ImplantUuidVal defaultValue) {
        return Checks.elvis(mUniqueIdentifier, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return a hash code for the current object.
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Members are combined in the same order as equals, so equal values hash equally; unset
        // members add 0.
        int result = 0;

        result = 31 * result + ((mUniqueIdentifier != null) ? mUniqueIdentifier.hashCode() : 0);
        result = 31 * result + ((mLocus != null) ? mLocus.hashCode() : 0);
        result = 31 * result + ((mResistorId != null) ? mResistorId.hashCode() : 0);
        result = 31 * result + ((mFlaggingState != null) ? mFlaggingState.hashCode() : 0);
        result = 31 * result + ((mDeviceNumber != null) ? mDeviceNumber.hashCode() : 0);

        return result;
    }

    /**
     * @param deviceNumber the value under test.
     * @return true if the DeviceNumber value matches the value to test, false otherwise.
     */
    public boolean isDeviceNumber(@NonNull final DeviceNumberVal deviceNumber) {
        // Comparison runs from the argument, so an unset member simply yields false.
        return deviceNumber.equals(getDeviceNumber());
    }

    /**
     * @param flaggingState the value under test.
     * @return true if the FlaggingState value matches the value to test, false otherwise.
     */
    public boolean isFlaggingState(@NonNull final ElectrodeFlaggingStateValArray flaggingState) {
        return flaggingState.equals(getFlaggingState());
    }

    /**
     * @param locus the value under test.
     * @return true if the Locus value matches the value to test, false otherwise.
     */
    public boolean isLocus(@NonNull final LocusVal locus) {
        return locus.equals(getLocus());
    }

    /**
     * @param resistorId the value under test.
     * @return true if the ResistorId value matches the value to test, false otherwise.
     */
    public boolean isResistorId(@NonNull final ImplantResistorId1Val resistorId) {
        return resistorId.equals(getResistorId());
    }

    /**
     * @param uniqueIdentifier the value under test.
     * @return true if the UniqueIdentifier value matches the value to test, false otherwise.
     */
    public boolean isUniqueIdentifier(@NonNull final ImplantUuidVal uniqueIdentifier) {
        return uniqueIdentifier.equals(getUniqueIdentifier());
    }

    /**
     * Implant device number
     *
     * @param deviceNumber value to be set
     * @return always returns true.
     */
    public boolean setDeviceNumber(@Nullable final DeviceNumberVal deviceNumber) {
        mDeviceNumber = deviceNumber;

        return true;
    }

    /**
     * Electrode flagging state
     *
     * @param flaggingState value to be set
     * @return always returns true.
     */
    public boolean setFlaggingState(@Nullable final ElectrodeFlaggingStateValArray flaggingState) {
        mFlaggingState = flaggingState;

        return true;
    }

    /**
     * Implant locus
     *
     * @param locus value to be set
     * @return always returns true.
     */
    public boolean setLocus(@Nullable final LocusVal locus) {
        mLocus = locus;

        return true;
    }

    /**
     * Sets the given member.
     *
     * @param memberName of member to be set
     * @param value      to be set in a given member.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {
        // Independent ifs, not else-if; a value of the wrong class for the named member throws
        // ClassCastException from the cast.
        if ("UniqueIdentifier".equalsIgnoreCase(memberName)) {
            setUniqueIdentifier((ImplantUuidVal) value);
        }
        if ("Locus".equalsIgnoreCase(memberName)) {
            setLocus((LocusVal) value);
        }
        if ("ResistorId".equalsIgnoreCase(memberName)) {
            setResistorId((ImplantResistorId1Val) value);
        }
        if ("FlaggingState".equalsIgnoreCase(memberName)) {
            setFlaggingState((ElectrodeFlaggingStateValArray) value);
        }
        if ("DeviceNumber".equalsIgnoreCase(memberName)) {
            setDeviceNumber((DeviceNumberVal) value);
        }
    }

    /**
     * Implant ID type including set ID if present
     *
     * @param resistorId value to be set
     * @return always returns true.
     */
    public boolean setResistorId(@Nullable final ImplantResistorId1Val resistorId) {
        mResistorId = resistorId;

        return true;
    }

    /**
     * Universal Id
     *
     * @param uniqueIdentifier value to be set
     * @return always returns true.
     */
    public boolean setUniqueIdentifier(@Nullable final ImplantUuidVal uniqueIdentifier) {
        mUniqueIdentifier = uniqueIdentifier;

        return true;
    }

    /**
     * @param buffer an output stream into which to write the bit stream.
     * @return the output stream into which the value was written (allows calls to be strung
     * together).
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream buffer) {
        Checks.checkNotNull(buffer);

        // Unset members are skipped with no placeholder, so later fields shift and the output no
        // longer parses back in order.
        if (mUniqueIdentifier != null) {
            mUniqueIdentifier.toByteArray(buffer);
        }
        if (mLocus != null) {
            mLocus.toByteArray(buffer);
        }
        if (mResistorId != null) {
            mResistorId.toByteArray(buffer);
        }
        if (mFlaggingState != null) {
            mFlaggingState.toByteArray(buffer);
        }
        if (mDeviceNumber != null) {
            mDeviceNumber.toByteArray(buffer);
        }
        return buffer;
    }
}
