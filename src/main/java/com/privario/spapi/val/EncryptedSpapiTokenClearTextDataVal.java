package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p>
 * type EncryptedSpapiTokenClearTextDataVal = struct &lt;
 * SecTimestampVal                            ExpiryTime;
 * SecurityMaskVal                            AccessMask;
 * EncryptedSpapiTokenClearTextDataFlagsVal   Flags;
 * EncryptedSpapiTokenClearTextDataAccessKeySeqVal AccessKeySeq;
 * EncryptedSpapiTokenClearTextDataReservedVal Reserved;
 * /&gt;;
 *
 */
@SuppressWarnings("unused")
public class EncryptedSpapiTokenClearTextDataVal extends StructValue {

    /**
     * SPAPI Valtype Basename for the associated SPAPI Valtype Version.
     * <p>
     * Basename is EncryptedSpapiTokenClearTextDataVal, Version is 0.
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenClearTextDataVal";

    /** SPAPI Valtype Version for the associated SPAPI Valtype Basename. */
    public static final int VERSION = 0;

    /** Size of the EncryptedSpapiTokenClearTextDataVal base type, in bits. */
    public static final int SIZE = 96;

    /** Size of the EncryptedSpapiTokenClearTextDataVal base type, in bytes. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Every member is nullable, and a null member is skipped when serialising, so a partly filled
     * struct encodes to fewer than BYTES bytes.
     */
    @Nullable
    private SecTimestampVal mExpiryTime;

    @Nullable
    private SecurityMaskVal mAccessMask;

    @Nullable
    private EncryptedSpapiTokenClearTextDataFlagsVal mFlags;

    @Nullable
    private EncryptedSpapiTokenClearTextDataAccessKeySeqVal mAccessKeySeq;

    @Nullable
    private EncryptedSpapiTokenClearTextDataReservedVal mReserved;

    /**
     * Constructs a new EncryptedSpapiTokenClearTextDataVal.
     */
    public EncryptedSpapiTokenClearTextDataVal() {
        // empty constructor
    }

    /**
     * Retrieves a member of this struct by its name.
     *
     * @param memberName The name of the member.
     * @return The member value, or null if the name is unknown or the member is unset.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Member names are matched ignoring case, so "flags" and "FLAGS" both select Flags; an
        // unknown name returns null.
        if ("ExpiryTime".equalsIgnoreCase(memberName)) {
            return getExpiryTime();
        }
        if ("AccessMask".equalsIgnoreCase(memberName)) {
            return getAccessMask();
        }
        if ("Flags".equalsIgnoreCase(memberName)) {
            return getFlags();
        }
        if ("AccessKeySeq".equalsIgnoreCase(memberName)) {
            return getAccessKeySeq();
        }
        if ("Reserved".equalsIgnoreCase(memberName)) {
            return getReserved();
        }
        return null;
    }

    /**
     * Stores/sets a member of this struct by its name.
     *
     * @param memberName The name of the member.
     * @param value The new member value.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {
        // The value is cast to the member's type, so passing a value of the wrong type throws
        // ClassCastException; an unknown name does nothing.
        if ("ExpiryTime".equalsIgnoreCase(memberName)) {
            setExpiryTime((SecTimestampVal) value);
        }
        if ("AccessMask".equalsIgnoreCase(memberName)) {
            setAccessMask((SecurityMaskVal) value);
        }
        if ("Flags".equalsIgnoreCase(memberName)) {
            setFlags((EncryptedSpapiTokenClearTextDataFlagsVal) value);
        }
        if ("AccessKeySeq".equalsIgnoreCase(memberName)) {
            setAccessKeySeq((EncryptedSpapiTokenClearTextDataAccessKeySeqVal) value);
        }
        if ("Reserved".equalsIgnoreCase(memberName)) {
            setReserved((EncryptedSpapiTokenClearTextDataReservedVal) value);
        }
    }

    /**
     * Stores/sets the ExpiryTime member of this struct.
     *
     * @param value The ExpiryTime member of this struct.
     */
    public boolean setExpiryTime(@Nullable SecTimestampVal value) {
        // Setters accept null to clear a member and always return true.
        mExpiryTime = value;
        return true;
    }

    /**
     * Retrieves the ExpiryTime member of this struct.
     *
     * @return The ExpiryTime member of this struct, which may be null.
     */
    @SerializedName("expiry_time")
    @Nullable
    public SecTimestampVal getExpiryTime() {
        return mExpiryTime;
    }

    /**
     * @return The ExpiryTime member of this struct, or the default value specified if it is null.
     */
    @NonNull
    public SecTimestampVal getExpiryTime(@NonNull SecTimestampVal defaultValue) {
        // The fallback is checked for null even when the member is set, so a null default always
        // throws.
        return Checks.elvis(mExpiryTime, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return true if the ExpiryTime member of this struct is the specified value.
     */
    public boolean isExpiryTime(@NonNull SecTimestampVal value) {
        // This comparison returns false when the member is unset, because a non-null value never
        // equals null.
        return value.equals(getExpiryTime());
    }

    /**
     * Stores/sets the AccessMask member of this struct.
     *
     * @param value The AccessMask member of this struct.
     */
    public boolean setAccessMask(@Nullable SecurityMaskVal value) {
        mAccessMask = value;
        return true;
    }

    /**
     * Retrieves the AccessMask member of this struct.
     *
     * @return The AccessMask member of this struct, which may be null.
     */
    @SerializedName("access_mask")
    @Nullable
    public SecurityMaskVal getAccessMask() {
        return mAccessMask;
    }

    /**
     * @return The AccessMask member of this struct, or the default value specified if it is null.
     */
    @NonNull
    public SecurityMaskVal getAccessMask(@NonNull SecurityMaskVal defaultValue) {
        return Checks.elvis(mAccessMask, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return true if the AccessMask member of this struct is the specified value.
     */
    public boolean isAccessMask(@NonNull SecurityMaskVal value) {
        return value.equals(getAccessMask());
    }

    /**
     * Stores/sets the Flags member of this struct.
     *
     * @param value The Flags member of this struct.
     */
    public boolean setFlags(@Nullable EncryptedSpapiTokenClearTextDataFlagsVal value) {
        mFlags = value;
        return true;
    }

    /**
     * Retrieves the Flags member of this struct.
     *
     * @return The Flags member of this struct, which may be null.
     */
    @SerializedName("flags")
    @Nullable
    public EncryptedSpapiTokenClearTextDataFlagsVal getFlags() {
        return mFlags;
    }

    /**
     * @return The Flags member of this struct, or the default value specified if it is null.
     */
    @NonNull
    public EncryptedSpapiTokenClearTextDataFlagsVal getFlags(@NonNull EncryptedSpapiTokenClearTextDataFlagsVal defaultValue) {
        return Checks.elvis(mFlags, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return true if the Flags member of this struct is the specified value.
     */
    public boolean isFlags(@NonNull EncryptedSpapiTokenClearTextDataFlagsVal value) {
        return value.equals(getFlags());
    }

    /**
     * Stores/sets the AccessKeySeq member of this struct.
     *
     * @param value The AccessKeySeq member of this struct.
     */
    public boolean setAccessKeySeq(@Nullable EncryptedSpapiTokenClearTextDataAccessKeySeqVal value) {
        mAccessKeySeq = value;
        return true;
    }

    /**
     * Retrieves the AccessKeySeq member of this struct.
     *
     * @return The AccessKeySeq member of this struct, which may be null.
     */
    @SerializedName("access_key_seq")
    @Nullable
    public EncryptedSpapiTokenClearTextDataAccessKeySeqVal getAccessKeySeq() {
        return mAccessKeySeq;
    }

    /**
     * @return The AccessKeySeq member of this struct, or the default value specified if it is null.
     */
    @NonNull
    public EncryptedSpapiTokenClearTextDataAccessKeySeqVal getAccessKeySeq(@NonNull EncryptedSpapiTokenClearTextDataAccessKeySeqVal defaultValue) {
        return Checks.elvis(mAccessKeySeq, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return true if the AccessKeySeq member of this struct is the specified value.
     */
    public boolean isAccessKeySeq(@NonNull EncryptedSpapiTokenClearTextDataAccessKeySeqVal value) {
        return value.equals(getAccessKeySeq());
    }

    /**
     * Stores/sets the Reserved member of this struct.
     *
     * @param value The Reserved member of this struct.
     */
    public boolean setReserved(@Nullable EncryptedSpapiTokenClearTextDataReservedVal value) {
        mReserved = value;
        return true;
    }

    /**
     * Retrieves the Reserved member of this struct.
     *
     * @return The Reserved member of this struct, which may be null.
     */
    @SerializedName("reserved")
    @Nullable
    public EncryptedSpapiTokenClearTextDataReservedVal getReserved() {
        return mReserved;
    }

    /**
     * @return The Reserved member of this struct, or the default value specified if it is null.
     */
    @NonNull
    public EncryptedSpapiTokenClearTextDataReservedVal getReserved(@NonNull EncryptedSpapiTokenClearTextDataReservedVal defaultValue) {
        return Checks.elvis(mReserved, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return true if the Reserved member of this struct is the specified value.
     */
    public boolean isReserved(@NonNull EncryptedSpapiTokenClearTextDataReservedVal value) {
        return value.equals(getReserved());
    }

    /**
     * Two structs are equal only when they are the same class and all five members match, treating
     * two null members as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EncryptedSpapiTokenClearTextDataVal that = (EncryptedSpapiTokenClearTextDataVal)o;

        if (mExpiryTime != null ? !mExpiryTime.equals(that.mExpiryTime) : that.mExpiryTime != null) return false;
        if (mAccessMask != null ? !mAccessMask.equals(that.mAccessMask) : that.mAccessMask != null) return false;
        if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null) return false;
        if (mAccessKeySeq != null ? !mAccessKeySeq.equals(that.mAccessKeySeq) : that.mAccessKeySeq != null) return false;
        return mReserved != null ? mReserved.equals(that.mReserved) : that.mReserved == null;
    }

    @Override
    public int hashCode() {
        // The members are combined in the same order as in equals, each null counting as 0, so
        // equal structs always give equal hashes.
        int result = 0;
        result = 31 * result + (mExpiryTime != null ? mExpiryTime.hashCode() : 0);
        result = 31 * result + (mAccessMask != null ? mAccessMask.hashCode() : 0);
        result = 31 * result + (mFlags != null ? mFlags.hashCode() : 0);
        result = 31 * result + (mAccessKeySeq != null ? mAccessKeySeq.hashCode() : 0);
        result = 31 * result + (mReserved != null ? mReserved.hashCode() : 0);
        return result;
    }

    /**
     * Members are written in declaration order, ExpiryTime, AccessMask, Flags, AccessKeySeq,
     * Reserved, which must match the read order in fromByteArray.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);

        if (mExpiryTime != null) {
            mExpiryTime.toByteArray(byteArrayOutputStream);
        }
        if (mAccessMask != null) {
            mAccessMask.toByteArray(byteArrayOutputStream);
        }
        if (mFlags != null) {
            mFlags.toByteArray(byteArrayOutputStream);
        }
        if (mAccessKeySeq != null) {
            mAccessKeySeq.toByteArray(byteArrayOutputStream);
        }
        if (mReserved != null) {
            mReserved.toByteArray(byteArrayOutputStream);
        }
        return byteArrayOutputStream;
    }

    /**
     * Create a new EncryptedSpapiTokenClearTextDataVal from its byte-stream representation.
     *
     * @param byteArrayInputStream byte stream used to create the EncryptedSpapiTokenClearTextDataVal.
     * @return the new EncryptedSpapiTokenClearTextDataVal instance.
     */
    @NonNull
    public static EncryptedSpapiTokenClearTextDataVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Fields are read in the same fixed order they are written, each consuming its own width
        // from the shared stream; reordering these calls would misalign every later field.
        Checks.checkNotNull(byteArrayInputStream);

        EncryptedSpapiTokenClearTextDataVal value = new EncryptedSpapiTokenClearTextDataVal();

        value.setExpiryTime(SecTimestampVal.fromByteArray(byteArrayInputStream));

        value.setAccessMask(SecurityMaskVal.fromByteArray(byteArrayInputStream));

        value.setFlags(EncryptedSpapiTokenClearTextDataFlagsVal.fromByteArray(byteArrayInputStream));

        value.setAccessKeySeq(EncryptedSpapiTokenClearTextDataAccessKeySeqVal.fromByteArray(byteArrayInputStream));

        value.setReserved(EncryptedSpapiTokenClearTextDataReservedVal.fromByteArray(byteArrayInputStream));

        return value;
    }
}
