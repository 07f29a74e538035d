/*
 * Holds the four sub-fields of a physical presence test's clear text data (request type, flags,
 * operation timeout and reserved) and converts them to and from bytes. toByteArray writes the
 * fields in a fixed order, and fromByteArray reads them back from a stream in that same order, so
 * the two sequences must change together. Each field is nullable; getMemberValue and
 * setMemberValue give generic code access to the fields by name. equals and hashCode compare all
 * four fields by value.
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
 * Representation of the clear text data of the {@link PhysicalPresenceTestParamVal}.
 *
 * @see StructValue
 * @see PhysicalPresenceTestParamClearTextDataRequestTypeVal
 * @see PhysicalPresenceTestParamClearTextDataFlagsVal
 * @see PhysicalPresenceTestParamClearTextDataOperationTimeoutVal
 * @see PhysicalPresenceTestParamClearTextDataReservedVal
 */
public class PhysicalPresenceTestParamClearTextDataVal extends StructValue {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestParamClearTextDataVal";

    /**
     * Width of the whole struct in bits, with BYTES derived from it; toByteArray does not consult
     * it, so the bytes written depend only on which fields are set.
     */
    public static final int SIZE = 96;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Each field starts null and stays null until set; a null field is skipped by toByteArray,
     * matches only another null in equals, and adds 0 to hashCode.
     */
    @Nullable
    private PhysicalPresenceTestParamClearTextDataRequestTypeVal mRequestType;
    @Nullable
    private PhysicalPresenceTestParamClearTextDataFlagsVal mFlags;
    @Nullable
    private PhysicalPresenceTestParamClearTextDataOperationTimeoutVal mOperationTimeout;
    @Nullable
    private PhysicalPresenceTestParamClearTextDataReservedVal mReserved;

    /**
     * Constructs an empty {@code PhysicalPresenceTestParamClearTextDataVal}.
     */
    public PhysicalPresenceTestParamClearTextDataVal() { }

    /**
     * @hide
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        // Checks the stream before any field is written.
        Checks.checkNotNull(os);
        // Fields are written in the order fromByteArray reads them. A null field writes nothing,
        // so the output only round-trips through fromByteArray when all four fields are set.
        if (mRequestType != null) mRequestType.toByteArray(os);
        if (mFlags != null) mFlags.toByteArray(os);
        if (mOperationTimeout != null) mOperationTimeout.toByteArray(os);
        if (mReserved != null) mReserved.toByteArray(os);
        return os;
    }

    // region Field Access -------------------------------------------------------------------------

    /**
     * Returns whether the request type field equals the given value.
     *
     * @param clearText the request type to compare with
     * @return whether the request type field equals {@code clearText}
     */
    public boolean isRequestType(@NonNull PhysicalPresenceTestParamClearTextDataRequestTypeVal clearText) {
        // An unset field gives false here, because under the Object contract a non-null value's
        // equals(null) returns false.
        return clearText.equals(getRequestType());
    }

    /**
     * Returns whether the flags field equals the given value.
     *
     * @param clearText the flags to compare with
     * @return whether the flags field equals {@code clearText}
     */
    public boolean isFlags(@NonNull PhysicalPresenceTestParamClearTextDataFlagsVal clearText) {
        // Same rule as isRequestType: an unset flags field never matches.
        return clearText.equals(getFlags());
    }

    /**
     * Returns whether the operation timeout field equals the given value.
     *
     * @param clearText the operation timeout to compare with
     * @return whether the operation timeout field equals {@code clearText}
     */
    public boolean isOperationTimeout(@NonNull PhysicalPresenceTestParamClearTextDataOperationTimeoutVal clearText) {
        // An unset timeout compares as not equal.
        return clearText.equals(getOperationTimeout());
    }

    /**
     * Returns whether the reserved field equals the given value.
     *
     * @param clearText the reserved value to compare with
     * @return whether the reserved field equals {@code clearText}
     */
    public boolean isReserved(@NonNull PhysicalPresenceTestParamClearTextDataReservedVal clearText) {
        // Compares by value through the reserved value's equals.
        return clearText.equals(getReserved());
    }

    /**
     * Passing null clears the field; the setter always returns true.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setRequestType(@Nullable PhysicalPresenceTestParamClearTextDataRequestTypeVal requestType) {
        mRequestType = requestType;
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean setFlags(@Nullable PhysicalPresenceTestParamClearTextDataFlagsVal flags) {
        mFlags = flags;
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean setOperationTimeout(@Nullable PhysicalPresenceTestParamClearTextDataOperationTimeoutVal timeout) {
        mOperationTimeout = timeout;
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean setReserved(@Nullable PhysicalPresenceTestParamClearTextDataReservedVal reserved) {
        mReserved = reserved;
        return true;
    }

    /**
     * The snake_case names label the getters for Gson; the setters carry no such names.
     */
    @SerializedName("request_type")
    @Nullable
    public PhysicalPresenceTestParamClearTextDataRequestTypeVal getRequestType() {
        return mRequestType;
    }

    @SerializedName("flags")
    @Nullable
    public PhysicalPresenceTestParamClearTextDataFlagsVal getFlags() {
        return mFlags;
    }

    @SerializedName("operation_timeout")
    @Nullable
    public PhysicalPresenceTestParamClearTextDataOperationTimeoutVal getOperationTimeout() {
        return mOperationTimeout;
    }

    @SerializedName("reserved")
    @Nullable
    public PhysicalPresenceTestParamClearTextDataReservedVal getReserved() {
        return mReserved;
    }

    /**
     * The default goes through checkNotNull before elvis runs, because Java evaluates arguments
     * first, so it is checked even when the field is set.
     */
    @NonNull
    public PhysicalPresenceTestParamClearTextDataRequestTypeVal getRequestType(@NonNull PhysicalPresenceTestParamClearTextDataRequestTypeVal defaultValue) {
        return Checks.elvis(mRequestType, Checks.checkNotNull(defaultValue));
    }

    @NonNull
    public PhysicalPresenceTestParamClearTextDataFlagsVal getFlags(@NonNull PhysicalPresenceTestParamClearTextDataFlagsVal defaultValue) {
        return Checks.elvis(mFlags, Checks.checkNotNull(defaultValue));
    }

    @NonNull
    public PhysicalPresenceTestParamClearTextDataOperationTimeoutVal getOperationTimeout(@NonNull PhysicalPresenceTestParamClearTextDataOperationTimeoutVal defaultValue) {
        return Checks.elvis(mOperationTimeout, Checks.checkNotNull(defaultValue));
    }

    @NonNull
    public PhysicalPresenceTestParamClearTextDataReservedVal getReserved(@NonNull PhysicalPresenceTestParamClearTextDataReservedVal defaultValue) {
        return Checks.elvis(mReserved, Checks.checkNotNull(defaultValue));
    }

    /**
     * @hide
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        // Names match ignoring case, so "requesttype" also sets this field. The cast throws
        // ClassCastException if value has another type. An unknown name changes nothing. The four
        // names differ, so at most one branch runs.
        if ("RequestType".equalsIgnoreCase(name)) {
            setRequestType((PhysicalPresenceTestParamClearTextDataRequestTypeVal) value);
        }

        if ("Flags".equalsIgnoreCase(name)) {
            setFlags((PhysicalPresenceTestParamClearTextDataFlagsVal) value);
        }

        if ("OperationTimeout".equalsIgnoreCase(name)) {
            setOperationTimeout((PhysicalPresenceTestParamClearTextDataOperationTimeoutVal) value);
        }

        if ("Reserved".equalsIgnoreCase(name)) {
            setReserved((PhysicalPresenceTestParamClearTextDataReservedVal) value);
        }
    }

    /**
     * @hide
     */
    @Nullable
    @Override
    @SuppressWarnings("IfCanBeSwitch")
    public SpapiValue getMemberValue(@NonNull String name) {
        // Returns null both for an unknown name and for an unset field, so callers cannot tell the
        // two apart.
        if ("RequestType".equalsIgnoreCase(name)) {
            return getRequestType();
        } else if ("Flags".equalsIgnoreCase(name)) {
            return getFlags();
        } else if ("OperationTimeout".equalsIgnoreCase(name)) {
            return getOperationTimeout();
        } else if ("Reserved".equalsIgnoreCase(name)) {
            return getReserved();
        }
        return null;
    }

    /**
     * Two instances are equal when all four fields pair up as both null or as equal values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact getClass comparison means an instance of a subclass never equals an instance
        // of this class.
        if (o == null || getClass() != o.getClass()) return false;

        PhysicalPresenceTestParamClearTextDataVal that = (PhysicalPresenceTestParamClearTextDataVal) o;

        // The ternary compares with equals only when this side is non-null; otherwise the other
        // side must also be null.
        if (mRequestType != null ? !mRequestType.equals(that.mRequestType) : that.mRequestType != null)
            return false;
        if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null)
            return false;
        if (mOperationTimeout != null ? !mOperationTimeout.equals(that.mOperationTimeout) : that.mOperationTimeout != null)
            return false;
        return mReserved != null ? mReserved.equals(that.mReserved) : that.mReserved == null;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes in field order with multiplier 31, matching the fields equals
        // compares. Example: with only mReserved set and its hash h, the result is
        // 31·(31·(31·0+0)+0)+h = h.
        int result = mRequestType != null ? mRequestType.hashCode() : 0;
        result = 31 * result + (mFlags != null ? mFlags.hashCode() : 0);
        result = 31 * result + (mOperationTimeout != null ? mOperationTimeout.hashCode() : 0);
        result = 31 * result + (mReserved != null ? mReserved.hashCode() : 0);
        return result;
    }
    // endregion Field Access ----------------------------------------------------------------------

    /**
     * Returns a PhysicalPresenceTestParamClearTextDataVal instance from the given {@code is}.
     *
     * @param is byte array input stream to read
     */
    @NonNull
    public static PhysicalPresenceTestParamClearTextDataVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Each sub-parser consumes its own bytes from the shared stream, so the next one starts
        // where the previous one stopped.
        Checks.checkNotNull(is);
        PhysicalPresenceTestParamClearTextDataVal clearTextData = new PhysicalPresenceTestParamClearTextDataVal();
        // The read order must match the write order in toByteArray: request type, flags, timeout,
        // reserved.
        clearTextData.setRequestType(PhysicalPresenceTestParamClearTextDataRequestTypeVal.fromByteArray(is));
        clearTextData.setFlags(PhysicalPresenceTestParamClearTextDataFlagsVal.fromByteArray(is));
        clearTextData.setOperationTimeout(PhysicalPresenceTestParamClearTextDataOperationTimeoutVal.fromByteArray(is));
        clearTextData.setReserved(PhysicalPresenceTestParamClearTextDataReservedVal.fromByteArray(is));
        // All four setters were called with the parsed values, so every field of the result is set
        // unless a sub-parser returned null.
        return clearTextData;
    }
}
