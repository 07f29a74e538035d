/*
 * Holds the firmware update activation header as seven optional members: flags, part count, a
 * first reserved block, issue and expiry timestamps, a user data compatibility value and a second
 * reserved block. fromByteArray reads all seven from one shared stream in a fixed wire order, and
 * toByteArray writes the members that are set back in that same order. A round trip gives the same
 * bytes only when every member is set. Callers can also reach members by name through
 * getMemberValue and setMemberValue, while equals and hashCode compare all seven members and treat
 * two unset members as equal.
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
 * Firmware Update Activation header.
 */
@SuppressWarnings("all")
public class FirmwareUpdateActivationHeaderVal extends StructValue {

    /* SPAPI STATIC MEMBERS */
    public static final String BASE_NAME = "FirmwareUpdateActivationHeaderVal";
    /**
     * SIZE is the header length in bits, passed as bits to Converters.bitsToBytes to derive BYTES.
     * Nothing here checks it against what fromByteArray reads or toByteArray writes, so if a
     * member's width changes, this value must be updated by hand.
     */
    public static final int SIZE = 256;
    public static final int VERSION = 0;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /* END SPAPI STATIC MEMBERS */

    @Nullable
    private FirmwareUpdateActivationHeaderFlagsVal mFlags;

    /**
     * A null member means unset: its getter returns null, toByteArray skips it, and equals and
     * hashCode treat it as a distinct state.
     */
    @Nullable
    private FirmwareUpdateActivationHeaderPartCountVal mPartCount;

    @Nullable
    private FirmwareUpdateActivationHeaderReserved1Val mReserved1;

    /**
     * The issue and expiry timestamps share the SecTimestampVal type, so the bytes alone cannot
     * tell them apart; only their read and write order separates them.
     */
    @Nullable
    private SecTimestampVal mIssueTimestamp;

    @Nullable
    private SecTimestampVal mExpiryTimestamp;

    /**
     * An unsigned 32-bit value held in a long, read and written with BIG_ENDIAN false by its own
     * class, so its byte order differs from any big-endian member.
     */
    @Nullable
    private FirmwareUpdateActivationHeaderUserDataCompatibilityVal mUserDataCompatibility;

    /**
     * The final member on the wire; fromByteArray reads it last and toByteArray writes it last.
     */
    @Nullable
    private FirmwareUpdateActivationHeaderReserved2Val mReserved2;

    /**
     * Read each member in order from the stream and create a new instance
     *
     * @param stream the stream to read the bytes from
     * @return new instance constructed from stream
     */
    @NonNull
    public static FirmwareUpdateActivationHeaderVal fromByteArray(@NonNull ByteArrayInputStream stream) {

        Checks.checkNotNull(stream);

        // first create an instance using the default constructor
        FirmwareUpdateActivationHeaderVal value = new FirmwareUpdateActivationHeaderVal();

        // read each member from the stream in wire order
        value.setFlags(FirmwareUpdateActivationHeaderFlagsVal.fromByteArray(stream));
        // Each reader takes exactly its own width from the front of the shared stream, so the
        // order of these calls is the wire layout. Swapping two calls would hand every later
        // member bytes meant for another.
        value.setPartCount(FirmwareUpdateActivationHeaderPartCountVal.fromByteArray(stream));
        value.setReserved1(FirmwareUpdateActivationHeaderReserved1Val.fromByteArray(stream));
        // The issue timestamp must be read before the expiry timestamp. Since both use the same
        // reader, reversing these two lines would silently swap the values rather than fail.
        value.setIssueTimestamp(SecTimestampVal.fromByteArray(stream));
        value.setExpiryTimestamp(SecTimestampVal.fromByteArray(stream));
        // Takes four bytes as an unsigned 32-bit little-endian value; for example, bytes 01 00 00
        // 00 give 1.
        value.setUserDataCompatibility(FirmwareUpdateActivationHeaderUserDataCompatibilityVal.fromByteArray(stream));
        value.setReserved2(FirmwareUpdateActivationHeaderReserved2Val.fromByteArray(stream));

        // Each setter stores whatever its reader returned, so the new instance's members mirror
        // the readers' results.
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance is never equal to an
        // instance of a subclass, even one with identical members.
        if (o == null || getClass() != o.getClass()) return false;
        FirmwareUpdateActivationHeaderVal that = (FirmwareUpdateActivationHeaderVal) o;

        // Each null-safe comparison treats two unset members as equal and a set member against an
        // unset one as unequal. For example, two headers that differ only in that one lacks
        // reserved1 are not equal.
        if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null)
            return false;
        if (mPartCount != null ? !mPartCount.equals(that.mPartCount) : that.mPartCount != null)
            return false;
        if (mReserved1 != null ? !mReserved1.equals(that.mReserved1) : that.mReserved1 != null)
            return false;
        if (mIssueTimestamp != null ? !mIssueTimestamp.equals(that.mIssueTimestamp) : that.mIssueTimestamp != null)
            return false;
        if (mExpiryTimestamp != null ? !mExpiryTimestamp.equals(that.mExpiryTimestamp) : that.mExpiryTimestamp != null)
            return false;
        if (mUserDataCompatibility != null ? !mUserDataCompatibility.equals(that.mUserDataCompatibility) : that.mUserDataCompatibility != null)
            return false;
        return mReserved2 != null ? mReserved2.equals(that.mReserved2) : that.mReserved2 == null;
    }

    @SerializedName("expiry_timestamp")
    @Nullable
    public SecTimestampVal getExpiryTimestamp() {
        return mExpiryTimestamp;
    }

    @NonNull
    public SecTimestampVal getExpiryTimestamp(@NonNull SecTimestampVal defaultValue) {
        // The default goes through Checks.checkNotNull as an argument, so that check runs before
        // elvis, whether or not the expiry timestamp is set.
        return Checks.elvis(mExpiryTimestamp, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("flags")
    @Nullable
    public FirmwareUpdateActivationHeaderFlagsVal getFlags() {
        return mFlags;
    }

    @NonNull
    public FirmwareUpdateActivationHeaderFlagsVal getFlags(@NonNull FirmwareUpdateActivationHeaderFlagsVal defaultValue) {
        return Checks.elvis(mFlags, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("issue_timestamp")
    @Nullable
    public SecTimestampVal getIssueTimestamp() {
        return mIssueTimestamp;
    }

    @NonNull
    public SecTimestampVal getIssueTimestamp(@NonNull SecTimestampVal defaultValue) {
        return Checks.elvis(mIssueTimestamp, Checks.checkNotNull(defaultValue));
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        // Names match ignoring case, so "flags" and "FLAGS" both reach the flags member. An
        // unknown name returns null, which the caller cannot tell apart from a known member that
        // is unset.
        if ("Flags".equalsIgnoreCase(name)) {
            return getFlags();
        }
        if ("PartCount".equalsIgnoreCase(name)) {
            return getPartCount();
        }
        if ("Reserved1".equalsIgnoreCase(name)) {
            return getReserved1();
        }
        if ("IssueTimestamp".equalsIgnoreCase(name)) {
            return getIssueTimestamp();
        }
        if ("ExpiryTimestamp".equalsIgnoreCase(name)) {
            return getExpiryTimestamp();
        }
        if ("UserDataCompatibility".equalsIgnoreCase(name)) {
            return getUserDataCompatibility();
        }
        if ("Reserved2".equalsIgnoreCase(name)) {
            return getReserved2();
        }
        return null;
    }

    @SerializedName("part_count")
    @Nullable
    public FirmwareUpdateActivationHeaderPartCountVal getPartCount() {
        return mPartCount;
    }

    @NonNull
    public FirmwareUpdateActivationHeaderPartCountVal getPartCount(@NonNull FirmwareUpdateActivationHeaderPartCountVal defaultValue) {
        return Checks.elvis(mPartCount, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("reserved1")
    @Nullable
    public FirmwareUpdateActivationHeaderReserved1Val getReserved1() {
        return mReserved1;
    }

    @NonNull
    public FirmwareUpdateActivationHeaderReserved1Val getReserved1(@NonNull FirmwareUpdateActivationHeaderReserved1Val defaultValue) {
        return Checks.elvis(mReserved1, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("reserved2")
    @Nullable
    public FirmwareUpdateActivationHeaderReserved2Val getReserved2() {
        return mReserved2;
    }

    @NonNull
    public FirmwareUpdateActivationHeaderReserved2Val getReserved2(@NonNull FirmwareUpdateActivationHeaderReserved2Val defaultValue) {
        return Checks.elvis(mReserved2, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("user_data_compatibility")
    @Nullable
    public FirmwareUpdateActivationHeaderUserDataCompatibilityVal getUserDataCompatibility() {
        return mUserDataCompatibility;
    }

    @NonNull
    public FirmwareUpdateActivationHeaderUserDataCompatibilityVal getUserDataCompatibility(@NonNull FirmwareUpdateActivationHeaderUserDataCompatibilityVal defaultValue) {
        return Checks.elvis(mUserDataCompatibility, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        // Members are folded in the same order equals compares them, starting at 0 with multiplier
        // 31 and counting a null member as 0. For example, a header with every member unset hashes
        // to 0, and equal headers always hash the same.
        int result = 0;
        result = 31 * result + (mFlags != null ? mFlags.hashCode() : 0);
        result = 31 * result + (mPartCount != null ? mPartCount.hashCode() : 0);
        result = 31 * result + (mReserved1 != null ? mReserved1.hashCode() : 0);
        result = 31 * result + (mIssueTimestamp != null ? mIssueTimestamp.hashCode() : 0);
        result = 31 * result + (mExpiryTimestamp != null ? mExpiryTimestamp.hashCode() : 0);
        result = 31 * result + (mUserDataCompatibility != null ? mUserDataCompatibility.hashCode() : 0);
        result = 31 * result + (mReserved2 != null ? mReserved2.hashCode() : 0);
        return result;
    }

    public boolean isExpiryTimestamp(@NonNull SecTimestampVal value) {
        // Calls equals on the argument rather than on the field, so an unset member gives false
        // instead of throwing, because equals(null) is false under the Object contract.
        return value.equals(getExpiryTimestamp());
    }

    public boolean isFlags(@NonNull FirmwareUpdateActivationHeaderFlagsVal value) {
        return value.equals(getFlags());
    }

    public boolean isIssueTimestamp(@NonNull SecTimestampVal value) {
        return value.equals(getIssueTimestamp());
    }

    public boolean isPartCount(@NonNull FirmwareUpdateActivationHeaderPartCountVal value) {
        return value.equals(getPartCount());
    }

    public boolean isReserved1(@NonNull FirmwareUpdateActivationHeaderReserved1Val value) {
        return value.equals(getReserved1());
    }

    public boolean isReserved2(@NonNull FirmwareUpdateActivationHeaderReserved2Val value) {
        return value.equals(getReserved2());
    }

    public boolean isUserDataCompatibility(@NonNull FirmwareUpdateActivationHeaderUserDataCompatibilityVal value) {
        return value.equals(getUserDataCompatibility());
    }

    /**
     * Sets the expiry timestamp.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setExpiryTimestamp(@Nullable SecTimestampVal value) {
        mExpiryTimestamp = value;
        return true;
    }

    /**
     * Sets the flags.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setFlags(@Nullable FirmwareUpdateActivationHeaderFlagsVal value) {
        mFlags = value;
        return true;
    }

    /**
     * Sets the issue timestamp.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setIssueTimestamp(@Nullable SecTimestampVal value) {
        mIssueTimestamp = value;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        // Each name matches at most one branch, so these separate ifs behave like a chain. A value
        // of the wrong type fails its cast with ClassCastException, a null value clears the
        // member, and an unknown name is silently ignored.
        if ("Flags".equalsIgnoreCase(name)) {
            setFlags((FirmwareUpdateActivationHeaderFlagsVal) value);
        }
        if ("PartCount".equalsIgnoreCase(name)) {
            setPartCount((FirmwareUpdateActivationHeaderPartCountVal) value);
        }
        if ("Reserved1".equalsIgnoreCase(name)) {
            setReserved1((FirmwareUpdateActivationHeaderReserved1Val) value);
        }
        if ("IssueTimestamp".equalsIgnoreCase(name)) {
            setIssueTimestamp((SecTimestampVal) value);
        }
        if ("ExpiryTimestamp".equalsIgnoreCase(name)) {
            setExpiryTimestamp((SecTimestampVal) value);
        }
        if ("UserDataCompatibility".equalsIgnoreCase(name)) {
            setUserDataCompatibility((FirmwareUpdateActivationHeaderUserDataCompatibilityVal) value);
        }
        if ("Reserved2".equalsIgnoreCase(name)) {
            setReserved2((FirmwareUpdateActivationHeaderReserved2Val) value);
        }
    }

    /**
     * Sets the part count.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setPartCount(@Nullable FirmwareUpdateActivationHeaderPartCountVal value) {
        mPartCount = value;
        return true;
    }

    /**
     * Sets the first reserved field.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setReserved1(@Nullable FirmwareUpdateActivationHeaderReserved1Val value) {
        mReserved1 = value;
        return true;
    }

    /**
     * Sets the second reserved field.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setReserved2(@Nullable FirmwareUpdateActivationHeaderReserved2Val value) {
        mReserved2 = value;
        return true;
    }

    /**
     * Sets the user data compatibility.
     *
     * @param value the replacement value, may be null
     * @return always <code>true</code>
     */
    public boolean setUserDataCompatibility(@Nullable FirmwareUpdateActivationHeaderUserDataCompatibilityVal value) {
        mUserDataCompatibility = value;
        return true;
    }

    /**
     * Writes each non-null member in order into the specified stream.
     *
     * @param stream the output stream to append to
     * @return the <code>stream</code> for chaining
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {

        // Members are appended directly after whatever the stream already holds, with nothing
        // marking where the header starts or ends.
        Checks.checkNotNull(stream);

        // serialize each member that is set
        if (mFlags != null)
            mFlags.toByteArray(stream);
        if (mPartCount != null)
            mPartCount.toByteArray(stream);
        if (mReserved1 != null)
            mReserved1.toByteArray(stream);
        if (mIssueTimestamp != null)
            mIssueTimestamp.toByteArray(stream);
        if (mExpiryTimestamp != null)
            mExpiryTimestamp.toByteArray(stream);
        if (mUserDataCompatibility != null)
            mUserDataCompatibility.toByteArray(stream);
        if (mReserved2 != null)
            mReserved2.toByteArray(stream);

        // Returns the stream it was given so callers can chain further writes onto it.
        return stream;
    }
}
