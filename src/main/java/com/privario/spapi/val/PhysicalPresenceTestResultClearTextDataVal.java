/*
 * Holds the four-member clear text block of a physical presence test result and converts it
 * between fixed-order binary form and typed member objects. fromByteArray reads request type,
 * flags, error and reserved from one shared ByteArrayInputStream in that order. toByteArray writes
 * the set members back in the same order, so the two must change together if a member is added or
 * moved. getMemberValue and setMemberValue reach the same members by name through the typed
 * getters and setters, and equals and hashCode compare all four members, treating null as a value
 * of its own.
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
 * <p><b>Clear Text Data</b>. An unencrypted portion of the payload of the transmission.
 * </p><p>This is a struct with the following members:
 * </p>
 * <ul>
 * <li>{@link PhysicalPresenceTestResultClearTextDataRequestTypeVal} Request Type</li>
 * <li>{@link PhysicalPresenceTestResultClearTextDataFlagsVal} Flags</li>
 * <li>{@link PhysicalPresenceTestResultClearTextDataErrorVal} Error</li>
 * <li>{@link PhysicalPresenceTestResultClearTextDataReservedVal} Reserved</li>
 * </ul>
 *
 */
@SuppressWarnings({"unused"})
public class PhysicalPresenceTestResultClearTextDataVal extends StructValue {

    public static final String BASE_NAME = "PhysicalPresenceTestResultClearTextDataVal";
    public static final int VERSION = 0;

    // Total width in bits of the struct, of which the reserved member alone declares 64; BYTES is
    // derived from SIZE through Converters.bitsToBytes rather than stored separately.
    public static final int SIZE = 96;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Each member stays null until it is set or read; the getters, equals, hashCode and
    // toByteArray all accept null here rather than treating it as an error.
    @Nullable
    private PhysicalPresenceTestResultClearTextDataRequestTypeVal mRequestType;
    @Nullable
    private PhysicalPresenceTestResultClearTextDataFlagsVal mFlags;
    @Nullable
    private PhysicalPresenceTestResultClearTextDataErrorVal mError;
    @Nullable
    private PhysicalPresenceTestResultClearTextDataReservedVal mReserved;

    /**
     * Creates and initialises {@link PhysicalPresenceTestResultClearTextDataVal} from the
     * specified byte stream.
     *
     * @param byteStream the byte stream to read from
     *
     * @return the newly created and initialised {@link PhysicalPresenceTestResultClearTextDataVal}
     */
    @NonNull
    public static  PhysicalPresenceTestResultClearTextDataVal
    fromByteArray(@NonNull ByteArrayInputStream byteStream) {
        // Only the stream itself is checked; each member reader below consumes its own bytes from
        // it, so the stream must be positioned exactly at the start of this block or every member
        // comes out misaligned.
        Checks.checkNotNull(byteStream);

        final PhysicalPresenceTestResultClearTextDataVal
            result = new PhysicalPresenceTestResultClearTextDataVal();

        // Read order must mirror the write order in toByteArray: request type, flags, error, then
        // the 64-bit reserved member.
        result.setRequestType(PhysicalPresenceTestResultClearTextDataRequestTypeVal
                                  .fromByteArray(byteStream));
        result.setFlags(PhysicalPresenceTestResultClearTextDataFlagsVal
                            .fromByteArray(byteStream));
        result.setError(PhysicalPresenceTestResultClearTextDataErrorVal
                            .fromByteArray(byteStream));
        result.setReserved(PhysicalPresenceTestResultClearTextDataReservedVal
                               .fromByteArray(byteStream));

        return result;
    }

    /*
     * PhysicalPresenceTestResultClearTextDataVal equality. This will perform a straight forward equality check
     * with each member variable of this class with the specified object.
     *
     * @param obj the object to check for equality with
     *
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match rather than instanceof, so a subclass instance never equals an
        // instance of this class, even with equal members.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PhysicalPresenceTestResultClearTextDataVal that = (PhysicalPresenceTestResultClearTextDataVal) obj;

        // Each member check is null-aware: both null counts as equal, one null and one set counts
        // as different, and otherwise the member's own equals decides.
        if (mRequestType != null ? !mRequestType.equals(that.mRequestType) : that.mRequestType != null) {
            return false;
        }
        if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null) {
            return false;
        }
        if (mError != null ? !mError.equals(that.mError) : that.mError != null) {
            return false;
        }
        if (mReserved != null ? !mReserved.equals(that.mReserved) : that.mReserved != null) {
            return false;
        }

        return true;
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("error")
    @Nullable
    public PhysicalPresenceTestResultClearTextDataErrorVal getError() {
        return mError;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultClearTextDataErrorVal
    getError(@NonNull PhysicalPresenceTestResultClearTextDataErrorVal defaultValue) {
        // The stored error wins if set, else the default is returned; the default goes through
        // Checks.checkNotNull even when mError is set, because Java evaluates the argument before
        // elvis is called.
        return Checks.elvis(mError, Checks.checkNotNull(defaultValue));
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("flags")
    @Nullable
    public PhysicalPresenceTestResultClearTextDataFlagsVal getFlags() {
        return mFlags;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultClearTextDataFlagsVal
    getFlags(@NonNull PhysicalPresenceTestResultClearTextDataFlagsVal defaultValue) {
        return Checks.elvis(mFlags, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String fieldName) {
        // Names match case-insensitively, so "flags" and "FLAGS" both return mFlags; an unknown
        // name returns null, the same result as a known but unset member.
        if ("RequestType".equalsIgnoreCase(fieldName)) {
            return getRequestType();
        } else if ("Flags".equalsIgnoreCase(fieldName)) {
            return getFlags();
        } else if ("Error".equalsIgnoreCase(fieldName)) {
            return getError();
        } else if ("Reserved".equalsIgnoreCase(fieldName)) {
            return getReserved();
        }

        return null;
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("request_type")
    @Nullable
    public PhysicalPresenceTestResultClearTextDataRequestTypeVal getRequestType() {
        return mRequestType;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultClearTextDataRequestTypeVal
    getRequestType(@NonNull PhysicalPresenceTestResultClearTextDataRequestTypeVal defaultValue) {
        return Checks.elvis(mRequestType, Checks.checkNotNull(defaultValue));
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("reserved")
    @Nullable
    public PhysicalPresenceTestResultClearTextDataReservedVal getReserved() {
        return mReserved;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultClearTextDataReservedVal
    getReserved(@NonNull PhysicalPresenceTestResultClearTextDataReservedVal defaultValue) {
        return Checks.elvis(mReserved, Checks.checkNotNull(defaultValue));
    }

    /*
     * Hash Code implementation. This would perform a straight forward implementation using
     * each member variable of this class.
     *
     * @return the hash code of this object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Folds the members with factor 31 in the same order equals checks them, and an unset
        // member adds 0: with only mRequestType set to hash h the result is 29791h, and with all
        // four unset it is 0.
        result = 31 * result + (mRequestType != null ? mRequestType.hashCode() : 0);
        result = 31 * result + (mFlags != null ? mFlags.hashCode() : 0);
        result = 31 * result + (mError != null ? mError.hashCode() : 0);
        result = 31 * result + (mReserved != null ? mReserved.hashCode() : 0);

        return result;
    }

    // True only when the argument's equals accepts the current error; the argument must be
    // non-null, since its own equals is the one called.
    public boolean isError(@NonNull PhysicalPresenceTestResultClearTextDataErrorVal value) {
        return value.equals(getError());
    }

    public boolean isFlags(@NonNull PhysicalPresenceTestResultClearTextDataFlagsVal value) {
        return value.equals(getFlags());
    }

    public boolean isRequestType(@NonNull PhysicalPresenceTestResultClearTextDataRequestTypeVal value) {
        return value.equals(getRequestType());
    }

    public boolean isReserved(@NonNull PhysicalPresenceTestResultClearTextDataReservedVal value) {
        return value.equals(getReserved());
    }

    // Stores the reference as given, including null, and returns true in every case, so the return
    // value carries no information.
    @SuppressWarnings("Duplicates")
    public boolean setError(@Nullable PhysicalPresenceTestResultClearTextDataErrorVal error) {
        mError = error;
        return true;
    }

    @SuppressWarnings("Duplicates")
    public boolean setFlags(@Nullable PhysicalPresenceTestResultClearTextDataFlagsVal flags) {
        mFlags = flags;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String fieldName, @Nullable SpapiValue value) {
        // The ifs are independent rather than else-if, but the names are distinct, so at most one
        // branch runs; an unknown name is silently ignored, and a value of the wrong class for the
        // named member throws ClassCastException at the cast.
        if ("RequestType".equalsIgnoreCase(fieldName)) {
            setRequestType((PhysicalPresenceTestResultClearTextDataRequestTypeVal) value);
        }
        if ("Flags".equalsIgnoreCase(fieldName)) {
            setFlags((PhysicalPresenceTestResultClearTextDataFlagsVal) value);
        }
        if ("Error".equalsIgnoreCase(fieldName)) {
            setError((PhysicalPresenceTestResultClearTextDataErrorVal) value);
        }
        if ("Reserved".equalsIgnoreCase(fieldName)) {
            setReserved((PhysicalPresenceTestResultClearTextDataReservedVal) value);
        }
    }

    @SuppressWarnings("Duplicates")
    public boolean setRequestType(@Nullable PhysicalPresenceTestResultClearTextDataRequestTypeVal requestType) {
        mRequestType = requestType;
        return true;
    }

    @SuppressWarnings("Duplicates")
    public boolean setReserved(@Nullable PhysicalPresenceTestResultClearTextDataReservedVal reserved) {
        mReserved = reserved;
        return true;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteStream) {
        Checks.checkNotNull(byteStream);

        // Unset members are skipped rather than padded, so the output is shorter than BYTES unless
        // all four are set; only a fully set block reads back through fromByteArray with each
        // member in its place.
        if (mRequestType != null) {
            mRequestType.toByteArray(byteStream);
        }
        if (mFlags != null) {
            mFlags.toByteArray(byteStream);
        }
        if (mError != null) {
            mError.toByteArray(byteStream);
        }
        if (mReserved != null) {
            mReserved.toByteArray(byteStream);
        }

        return byteStream;
    }
}
