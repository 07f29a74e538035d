package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The Ecc192ServerPublicKeyCertVal generated struct representation.
 *
 * <pre>
 * CertType
 * Flags
 * Reserved
 * IssueTimestamp
 * ExpiryTimestamp
 * PublicKey
 * Signature
 * </pre>
 */
public class Ecc192ServerPublicKeyCertVal extends StructValue {

    /**
     * Ecc192ServerPublicKeyCertVal base name.
     */
    public static final String BASE_NAME = "Ecc192ServerPublicKeyCertVal";

    /**
     * The size (or width) in bits of this type. A value of -1 implies variable size.
     */
    public static final int SIZE = 864;

    /**
     * The Ecc192ServerPublicKeyCertVal size (or width) in bytes. A value of -1 implies variable size.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Ecc192ServerPublicKeyCertVal version.
     */
    public static final int VERSION = 0;
    @Nullable
    private Ecc192ServerPublicKeyCertCertTypeVal mCertType;
    @Nullable
    private Ecc192ServerPublicKeyCertFlagsVal mFlags;
    @Nullable
    private Ecc192ServerPublicKeyCertReservedVal mReserved;
    @Nullable
    private SecTimestampVal mIssueTimestamp;
    @Nullable
    private SecTimestampVal mExpiryTimestamp;
    @Nullable
    private Ecc192PublicKeyVal mPublicKey;
    @Nullable
    private Ecc192SignatureVal mSignature;

    /**
     * Constructor that creates empty struct object.
     */
    public Ecc192ServerPublicKeyCertVal() {
        super();
    }

    /**
     * Method to read a byte array as a <code>Ecc192ServerPublicKeyCertVal</code>.
     *
     * @param bytes The byte array to read
     * @return The resulting <code>Ecc192ServerPublicKeyCertVal</code> object
     */
    @NonNull
    public static Ecc192ServerPublicKeyCertVal fromByteArray(@NonNull final ByteArrayInputStream bytes) {
        // The stream is shared and advanced by each member read; a short stream fails inside
        // whichever member runs out of bytes, and no partially filled result is returned.
        Checks.checkNotNull(bytes);
        Ecc192ServerPublicKeyCertVal result = new Ecc192ServerPublicKeyCertVal();
        // Fields are read in wire order, so this order must match toByteArray and the layout
        // listed on the class; swapping two reads shifts every later field onto the wrong bytes.
        result.setCertType(Ecc192ServerPublicKeyCertCertTypeVal.fromByteArray(bytes));
        result.setFlags(Ecc192ServerPublicKeyCertFlagsVal.fromByteArray(bytes));
        result.setReserved(Ecc192ServerPublicKeyCertReservedVal.fromByteArray(bytes));
        result.setIssueTimestamp(SecTimestampVal.fromByteArray(bytes));
        result.setExpiryTimestamp(SecTimestampVal.fromByteArray(bytes));
        result.setPublicKey(Ecc192PublicKeyVal.fromByteArray(bytes));
        // The signature is read last, as 384 bits, so the whole struct consumes 864 bits (108
        // bytes) of the stream when every member reads its full width.
        result.setSignature(Ecc192SignatureVal.fromByteArray(bytes));
        return result;
    }

    /**
     * Two structs are equal only when every member is equal or both are null; hashCode must keep
     * using the same members to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() is used rather than instanceof, so a subclass instance never equals an
        // instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        /* Retrieve the incoming object into a variable that we can use. */
        Ecc192ServerPublicKeyCertVal that = (Ecc192ServerPublicKeyCertVal) o;

        /* Compare all of the properties. */
        if (mCertType != null ? !mCertType.equals(that.mCertType) : that.mCertType != null) {
            return false;
        }
        if (mFlags != null ? !mFlags.equals(that.mFlags) : that.mFlags != null) {
            return false;
        }
        if (mReserved != null ? !mReserved.equals(that.mReserved) : that.mReserved != null) {
            return false;
        }
        if (mIssueTimestamp != null ? !mIssueTimestamp.equals(that.mIssueTimestamp) : that.mIssueTimestamp != null) {
            return false;
        }
        if (mExpiryTimestamp != null ? !mExpiryTimestamp.equals(that.mExpiryTimestamp)
            : that.mExpiryTimestamp != null) {
            return false;
        }
        if (mPublicKey != null ? !mPublicKey.equals(that.mPublicKey) : that.mPublicKey != null) {
            return false;
        }
        return mSignature != null ? mSignature.equals(that.mSignature) : that.mSignature == null;
    }

    /**
     * Getter for CertType.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("cert_type")
    @Nullable
    public Ecc192ServerPublicKeyCertCertTypeVal getCertType() {
        return mCertType;
    }

    /**
     * Getter for CertType if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public Ecc192ServerPublicKeyCertCertTypeVal getCertType(@NonNull final Ecc192ServerPublicKeyCertCertTypeVal classDefault) {
        // The default is checked for null even when mCertType is set, so passing null always fails
        // regardless of state.
        return Checks.elvis(mCertType, Checks.checkNotNull(classDefault));
    }

    /**
     * Getter for ExpiryTimestamp.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("expiry_timestamp")
    @Nullable
    public SecTimestampVal getExpiryTimestamp() {
        return mExpiryTimestamp;
    }

    /**
     * Getter for ExpiryTimestamp if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public SecTimestampVal getExpiryTimestamp(@NonNull final SecTimestampVal classDefault) {
        return Checks.elvis(mExpiryTimestamp, Checks.checkNotNull(classDefault));
    }

    /**
     * Getter for Flags.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("flags")
    @Nullable
    public Ecc192ServerPublicKeyCertFlagsVal getFlags() {
        return mFlags;
    }

    /**
     * Getter for Flags if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public Ecc192ServerPublicKeyCertFlagsVal getFlags(
        @NonNull final Ecc192ServerPublicKeyCertFlagsVal classDefault) {
        return Checks.elvis(mFlags, Checks.checkNotNull(classDefault));
    }

    /**
     * Getter for IssueTimestamp.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("issue_timestamp")
    @Nullable
    public SecTimestampVal getIssueTimestamp() {
        return mIssueTimestamp;
    }

    /**
     * Getter for IssueTimestamp if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public SecTimestampVal getIssueTimestamp(@NonNull final SecTimestampVal classDefault) {
        return Checks.elvis(mIssueTimestamp, Checks.checkNotNull(classDefault));
    }

    /**
     * Member names match case-insensitively, so "publickey" and "PublicKey" resolve to the same
     * member; an unknown name returns null, the same as a known member that is unset.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull final String memberName) {
        if ("CertType".equalsIgnoreCase(memberName)) {
            return getCertType();
        }
        if ("Flags".equalsIgnoreCase(memberName)) {
            return getFlags();
        }
        if ("Reserved".equalsIgnoreCase(memberName)) {
            return getReserved();
        }
        if ("IssueTimestamp".equalsIgnoreCase(memberName)) {
            return getIssueTimestamp();
        }
        if ("ExpiryTimestamp".equalsIgnoreCase(memberName)) {
            return getExpiryTimestamp();
        }
        if ("PublicKey".equalsIgnoreCase(memberName)) {
            return getPublicKey();
        }
        if ("Signature".equalsIgnoreCase(memberName)) {
            return getSignature();
        }
        return null;
    }

    /**
     * Getter for PublicKey.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("public_key")
    @Nullable
    public Ecc192PublicKeyVal getPublicKey() {
        return mPublicKey;
    }

    /**
     * Getter for PublicKey if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public Ecc192PublicKeyVal getPublicKey(@NonNull final Ecc192PublicKeyVal classDefault) {
        return Checks.elvis(mPublicKey, Checks.checkNotNull(classDefault));
    }

    /**
     * Getter for Reserved.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("reserved")
    @Nullable
    public Ecc192ServerPublicKeyCertReservedVal getReserved() {
        return mReserved;
    }

    /**
     * Getter for Reserved if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public Ecc192ServerPublicKeyCertReservedVal getReserved(
        @NonNull final Ecc192ServerPublicKeyCertReservedVal classDefault) {
        return Checks.elvis(mReserved, Checks.checkNotNull(classDefault));
    }

    /**
     * Getter for Signature.
     *
     * @return the value of this struct member, or <code>null</code> if not set
     */
    @SerializedName("signature")
    @Nullable
    public Ecc192SignatureVal getSignature() {
        return mSignature;
    }

    /**
     * Getter for Signature if it has a value otherwise return default.
     *
     * @return existing value or default argument value if null
     */
    @NonNull
    public Ecc192SignatureVal getSignature(@NonNull final Ecc192SignatureVal classDefault) {
        return Checks.elvis(mSignature, Checks.checkNotNull(classDefault));
    }

    /**
     * Members are folded in declaration order with 31 as multiplier; an unset member contributes
     * 0, so an empty struct hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (mCertType != null ? mCertType.hashCode() : 0);
        result = 31 * result + (mFlags != null ? mFlags.hashCode() : 0);
        result = 31 * result + (mReserved != null ? mReserved.hashCode() : 0);
        result = 31 * result + (mIssueTimestamp != null ? mIssueTimestamp.hashCode() : 0);
        result = 31 * result + (mExpiryTimestamp != null ? mExpiryTimestamp.hashCode() : 0);
        result = 31 * result + (mPublicKey != null ? mPublicKey.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        return result;
    }

    /**
     * Verify if CertType is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if CertType is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isCertType(@NonNull final Ecc192ServerPublicKeyCertCertTypeVal otherValue) {
        // Comparison runs from otherValue, so an unset member yields false rather than throwing.
        Ecc192ServerPublicKeyCertCertTypeVal myValue = getCertType();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if ExpiryTimestamp is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if ExpiryTimestamp is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isExpiryTimestamp(@NonNull final SecTimestampVal otherValue) {
        SecTimestampVal myValue = getExpiryTimestamp();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if Flags is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if Flags is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isFlags(@NonNull final Ecc192ServerPublicKeyCertFlagsVal otherValue) {
        Ecc192ServerPublicKeyCertFlagsVal myValue = getFlags();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if IssueTimestamp is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if IssueTimestamp is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isIssueTimestamp(@NonNull final SecTimestampVal otherValue) {
        SecTimestampVal myValue = getIssueTimestamp();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if PublicKey is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if PublicKey is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isPublicKey(@NonNull final Ecc192PublicKeyVal otherValue) {
        Ecc192PublicKeyVal myValue = getPublicKey();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if Reserved is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if Reserved is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isReserved(@NonNull final Ecc192ServerPublicKeyCertReservedVal otherValue) {
        Ecc192ServerPublicKeyCertReservedVal myValue = getReserved();
        return otherValue.equals(myValue);
    }

    /**
     * Verify if Signature is set to the specified value.
     *
     * @param otherValue The value to compare.
     * @return <code>true</code> if Signature is the same as the specified value, or <code>false</code> otherwise
     */
    public boolean isSignature(@NonNull final Ecc192SignatureVal otherValue) {
        Ecc192SignatureVal myValue = getSignature();
        return otherValue.equals(myValue);
    }

    /**
     * Setter for CertType.
     *
     * @param newValue  the value to set
     */
    public boolean setCertType(@Nullable final Ecc192ServerPublicKeyCertCertTypeVal newValue) {
        // Always returns true; the result carries no validation outcome.
        mCertType = newValue;
        return true;
    }

    /**
     * Setter for ExpiryTimestamp.
     *
     * @param newValue  the value to set
     */
    public boolean setExpiryTimestamp(@Nullable final SecTimestampVal newValue) {
        mExpiryTimestamp = newValue;
        return true;
    }

    /**
     * Setter for Flags.
     *
     * @param newValue  the value to set
     */
    public boolean setFlags(@Nullable final Ecc192ServerPublicKeyCertFlagsVal newValue) {
        mFlags = newValue;
        return true;
    }

    /**
     * Setter for IssueTimestamp.
     *
     * @param newValue  the value to set
     */
    public boolean setIssueTimestamp(@Nullable final SecTimestampVal newValue) {
        mIssueTimestamp = newValue;
        return true;
    }

    /**
     * Every matching branch is checked with no early return; an unknown name is silently ignored,
     * and a value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue newValue) {
        if ("CertType".equalsIgnoreCase(memberName)) {
            setCertType((Ecc192ServerPublicKeyCertCertTypeVal) newValue);
        }
        if ("Flags".equalsIgnoreCase(memberName)) {
            setFlags((Ecc192ServerPublicKeyCertFlagsVal) newValue);
        }
        if ("Reserved".equalsIgnoreCase(memberName)) {
            setReserved((Ecc192ServerPublicKeyCertReservedVal) newValue);
        }
        if ("IssueTimestamp".equalsIgnoreCase(memberName)) {
            setIssueTimestamp((SecTimestampVal) newValue);
        }
        if ("ExpiryTimestamp".equalsIgnoreCase(memberName)) {
            setExpiryTimestamp((SecTimestampVal) newValue);
        }
        if ("PublicKey".equalsIgnoreCase(memberName)) {
            setPublicKey((Ecc192PublicKeyVal) newValue);
        }
        if ("Signature".equalsIgnoreCase(memberName)) {
            setSignature((Ecc192SignatureVal) newValue);
        }
    }

    /**
     * Setter for PublicKey.
     *
     * @param newValue  the value to set
     */
    public boolean setPublicKey(@Nullable final Ecc192PublicKeyVal newValue) {
        mPublicKey = newValue;
        return true;
    }

    /**
     * Setter for Reserved.
     *
     * @param newValue  the value to set
     */
    public boolean setReserved(@Nullable final Ecc192ServerPublicKeyCertReservedVal newValue) {
        mReserved = newValue;
        return true;
    }

    /**
     * Setter for Signature.
     *
     * @param newValue  the value to set
     */
    public boolean setSignature(@Nullable final Ecc192SignatureVal newValue) {
        mSignature = newValue;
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
        // Null members are skipped rather than padded, so a struct with any member unset writes
        // fewer than BYTES bytes and will not read back with fromByteArray.
        Checks.checkNotNull(bytes);
        // Write order must mirror fromByteArray so a written struct round-trips field for field.
        if (mCertType != null)
            mCertType.toByteArray(bytes);
        if (mFlags != null)
            mFlags.toByteArray(bytes);
        if (mReserved != null)
            mReserved.toByteArray(bytes);
        if (mIssueTimestamp != null)
            mIssueTimestamp.toByteArray(bytes);
        if (mExpiryTimestamp != null)
            mExpiryTimestamp.toByteArray(bytes);
        if (mPublicKey != null)
            mPublicKey.toByteArray(bytes);
        if (mSignature != null)
            mSignature.toByteArray(bytes);
        return bytes;
    }
}
