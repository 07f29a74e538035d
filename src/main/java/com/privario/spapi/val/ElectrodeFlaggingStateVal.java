package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The ElectrodeFlaggingStateVal generated struct representation.
 *
 * <pre>
 * +-----+
 * |  8b | ElectrodeNumber
 * +-----+
 * |  8b | Status
 * +-----+
 * </pre>
 */
public class ElectrodeFlaggingStateVal extends StructValue {

    /**
     * ElectrodeFlaggingStateVal base name.
     */
    public static final String BASE_NAME = "ElectrodeFlaggingStateVal";

    /**
     * The size (or width) in bits of this type. A value of -1 implies variable size.
     */
    public static final int SIZE = 16;

    /**
     * The ElectrodeFlaggingStateVal size (or width) in bytes. A value of -1 implies variable size.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * ElectrodeFlaggingStateVal version.
     */
    public static final int VERSION = 0;
    @Nullable
    private ElectrodeFlaggingStateElectrodeNumberVal mElectrodeNumber;
    @Nullable
    private ElectrodeFlaggingStateStatusVal mStatus;

    /**
     * Constructor that creates empty struct object.
     */
    public ElectrodeFlaggingStateVal() {
        super();
    }

    /**
     * Method to read a byte array as a <code>ElectrodeFlaggingStateVal</code>.
     *
     * @param bytes The byte array to read
     * @return The resulting <code>ElectrodeFlaggingStateVal</code> object
     */
    @NonNull
    public static ElectrodeFlaggingStateVal fromByteArray(@NonNull final ByteArrayInputStream bytes) {
        Checks.checkNotNull(bytes);
        ElectrodeFlaggingStateVal result = new ElectrodeFlaggingStateVal();
        // Electrode number comes first and status second, as in the class layout, giving two bytes
        // in total; this order must match toByteArray.
        result.setElectrodeNumber(ElectrodeFlaggingStateElectrodeNumberVal.fromByteArray(bytes));
        // An unknown status byte makes this read throw, so no ElectrodeFlaggingStateVal is
        // produced for it.
        result.setStatus(ElectrodeFlaggingStateStatusVal.fromByteArray(bytes));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() comparison keeps equality symmetric with any subclass.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        /* Retrieve the incoming object into a variable that we can use. */
        ElectrodeFlaggingStateVal that = (ElectrodeFlaggingStateVal) o;

        /* Compare all of the properties. */
        if (mElectrodeNumber != null ? !mElectrodeNumber.equals(that.mElectrodeNumber) : that.mElectrodeNumber != null) {
            return false;
        }
        return mStatus != null ? mStatus.equals(that.mStatus) : that.mStatus == null;
    }

    /**
     * Getter for ElectrodeNumber.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("electrode_number")
    @Nullable
    public ElectrodeFlaggingStateElectrodeNumberVal getElectrodeNumber() {
        return mElectrodeNumber;
    }

    /**
     * Getter for ElectrodeNumber if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public ElectrodeFlaggingStateElectrodeNumberVal getElectrodeNumber(
        @NonNull final ElectrodeFlaggingStateElectrodeNumberVal classDefault) {
        // The default is null-checked even when a value is present, so a null default always
        // fails.
        return Checks.elvis(mElectrodeNumber, Checks.checkNotNull(classDefault));
    }

    /**
     * Names match case-insensitively; an unknown name returns null just like an unset member.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull final String memberName) {
        if ("ElectrodeNumber".equalsIgnoreCase(memberName)) {
            return getElectrodeNumber();
        }
        if ("Status".equalsIgnoreCase(memberName)) {
            return getStatus();
        }
        return null;
    }

    /**
     * Getter for Status.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("status")
    @Nullable
    public ElectrodeFlaggingStateStatusVal getStatus() {
        return mStatus;
    }

    /**
     * Getter for Status if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public ElectrodeFlaggingStateStatusVal getStatus(
        @NonNull final ElectrodeFlaggingStateStatusVal classDefault) {
        return Checks.elvis(mStatus, Checks.checkNotNull(classDefault));
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Electrode number is folded first with multiplier 31; an unset member adds 0, so an empty
        // struct hashes to 0.
        result = 31 * result + (mElectrodeNumber != null ? mElectrodeNumber.hashCode() : 0);
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        return result;
    }

    /**
     * Verify if ElectrodeNumber is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if ElectrodeNumber is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isElectrodeNumber(@NonNull final ElectrodeFlaggingStateElectrodeNumberVal otherValue) {
        ElectrodeFlaggingStateElectrodeNumberVal myValue = getElectrodeNumber();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if Status is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if Status is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isStatus(@NonNull final ElectrodeFlaggingStateStatusVal otherValue) {
        // Compares from otherValue, so an unset status yields false instead of throwing.
        ElectrodeFlaggingStateStatusVal myValue = getStatus();
        return otherValue.equals(myValue);
    }

    /**
     * Setter for ElectrodeNumber.
     *
     * @param newValue  the value to set
     */
    public boolean setElectrodeNumber(@Nullable final ElectrodeFlaggingStateElectrodeNumberVal newValue) {
        mElectrodeNumber = newValue;
        return true;
    }

    /**
     * Both branches are always evaluated; an unknown name does nothing and a value of the wrong
     * type throws ClassCastException.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue newValue) {
        if ("ElectrodeNumber".equalsIgnoreCase(memberName)) {
            setElectrodeNumber((ElectrodeFlaggingStateElectrodeNumberVal) newValue);
        }
        if ("Status".equalsIgnoreCase(memberName)) {
            setStatus((ElectrodeFlaggingStateStatusVal) newValue);
        }
    }

    /**
     * Setter for Status.
     *
     * @param newValue  the value to set
     */
    public boolean setStatus(@Nullable final ElectrodeFlaggingStateStatusVal newValue) {
        mStatus = newValue;
        return true;
    }

    /**
     * Method to write the struct object to a <code>ByteArrayOutputStream</code>.
     *
     * @param bytes The <code>ByteArrayOutputStream</code> byte array
     * @return The instance of byte array result (same as passed-in)
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream bytes) {
        // Unset members are skipped, so the output can be shorter than the 2 bytes fromByteArray
        // expects.
        Checks.checkNotNull(bytes);
        // Electrode number is written before status to mirror fromByteArray.
        if (mElectrodeNumber != null)
            mElectrodeNumber.toByteArray(bytes);
        if (mStatus != null)
            mStatus.toByteArray(bytes);
        return bytes;
    }
}
