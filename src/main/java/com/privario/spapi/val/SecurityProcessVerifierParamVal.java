package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <em>{@value #BASE_NAME} struct.</em>
 * <p>
 * [Internal] Verifier parameters.
 *
 */
public class SecurityProcessVerifierParamVal extends StructValue {
    
    /** Base Name of this Short Parameter Object API Value. */
    public static final String BASE_NAME = "SecurityProcessVerifierParamVal";
    
    /** Version of this Short Parameter Object API Value. */
    public static final int VERSION = 0;
    
    /** Size of this Short Parameter Object API Value in bits. */
    public static final int SIZE = 864;
    
    /** Size of this Short Parameter Object API Value in bytes. */
    @SuppressWarnings("PointlessBitwiseExpression")
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    
    /** 
     * Access key generation count Parameter.
     */
    @Nullable
    private SecurityProcessVerifierParamAccessKeyGenerationCountVal mAccessKeyGenerationCount;
    
    /** 
     * Certificate issue Time Parameter.
     */
    @Nullable
    private SecTimestampVal mIssueTimestamp;
    
    /** 
     * Certificate expiry time Parameter.
     */
    @Nullable
    private SecTimestampVal mExpiryTime;
    
    /** 
     * Server ephemeral public key.
     */
    @Nullable
    private Ecc192PublicKeyVal mServerEphemeralPublicKey;
    
    /** 
     * The server verifier.
     */
    @Nullable
    private Ecc192SignatureVal mServerVerifier;
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        // Identity short-circuit; it also makes an instance equal to itself when every member is
        // null.
        if (this == other) return true;
        // Exact class match rather than instanceof, so a subclass instance never equals this one
        // and the check stays symmetric.
        if ((other == null) || (getClass() != other.getClass())) return false;
        
        // Members are then compared pairwise in declaration order; two nulls count as equal, null
        // against non-null does not.
        SecurityProcessVerifierParamVal that = (SecurityProcessVerifierParamVal) other;

        //noinspection EqualsReplaceableByObjectsCall
        return !(mAccessKeyGenerationCount != null ?
                !mAccessKeyGenerationCount.equals(that.mAccessKeyGenerationCount) : that.mAccessKeyGenerationCount != null) &&
            !(mIssueTimestamp != null ? !mIssueTimestamp.equals(that.mIssueTimestamp) : that.mIssueTimestamp != null) &&
            !(mExpiryTime != null ? !mExpiryTime.equals(that.mExpiryTime) : that.mExpiryTime != null) &&
            !(mServerEphemeralPublicKey != null ? !mServerEphemeralPublicKey.equals(that.mServerEphemeralPublicKey) : that.mServerEphemeralPublicKey != null) &&
            !(mServerVerifier != null ? !mServerVerifier.equals(that.mServerVerifier) : that.mServerVerifier != null);
    }
    
    /**
     * Get Access key generation count Parameter.
     *
     * @return The access key generation count Parameter.
     */
    @SerializedName("access_key_generation_count")
    @Nullable
    public SecurityProcessVerifierParamAccessKeyGenerationCountVal getAccessKeyGenerationCount() {
        return mAccessKeyGenerationCount;
    }
    
    /**
     * Get Access key generation count Parameter.
     *
     * @param defaultVal value to return if the Access key generation count Parameter is not set.
     * @return The access key generation count Parameter.
     */
    @NonNull
    public SecurityProcessVerifierParamAccessKeyGenerationCountVal getAccessKeyGenerationCount(@NonNull SecurityProcessVerifierParamAccessKeyGenerationCountVal defaultVal) {
        // The default is null-checked first, so a null default is rejected even when the member is
        // set.
        return Checks.elvis(mAccessKeyGenerationCount, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * Get Certificate expiry time Parameter.
     *
     * @return The certificate expiry time Parameter.
     */
    @SerializedName("expiry_time")
    @Nullable
    public SecTimestampVal getExpiryTime() {
        return mExpiryTime;
    }
    
    /**
     * Get Certificate expiry time Parameter.
     *
     * @param defaultVal value to return if the Certificate expiry time Parameter is not set.
     * @return The certificate expiry time Parameter.
     */
    @NonNull
    public SecTimestampVal getExpiryTime(@NonNull SecTimestampVal defaultVal) {
        return Checks.elvis(mExpiryTime, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * Get Certificate issue Time Parameter.
     *
     * @return The certificate issue time Parameter.
     */
    @SerializedName("issue_timestamp")
    @Nullable
    public SecTimestampVal getIssueTimestamp() {
        return mIssueTimestamp;
    }
    
    /**
     * Get Certificate issue Time Parameter.
     *
     * @param defaultVal value to return if the Certificate issue Time Parameter is not set.
     * @return The certificate issue time Parameter.
     */
    @NonNull
    public SecTimestampVal getIssueTimestamp(@NonNull SecTimestampVal defaultVal) {
        return Checks.elvis(mIssueTimestamp, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * {@inheritDoc}
     *
     * @param memberName {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Names match case-insensitively, so "issuetimestamp" and "IssueTimestamp" both resolve
        // here.
        if ("AccessKeyGenerationCount".equalsIgnoreCase(memberName)) {
            return getAccessKeyGenerationCount();
        } else if ("IssueTimestamp".equalsIgnoreCase(memberName)) {
            return getIssueTimestamp();
        } else if ("ExpiryTime".equalsIgnoreCase(memberName)) {
            return getExpiryTime();
        } else if ("ServerEphemeralPublicKey".equalsIgnoreCase(memberName)) {
            return getServerEphemeralPublicKey();
        } else if ("ServerVerifier".equalsIgnoreCase(memberName)) {
            return getServerVerifier();
        } else {
            // An unknown member name gives null, the same result as a known member that is not
            // set.
            return null;
        }
    }
    
    /**
     * Get Server ephemeral public key.
     *
     * @return The server ephemeral public key.
     */
    @SerializedName("server_ephemeral_public_key")
    @Nullable
    public Ecc192PublicKeyVal getServerEphemeralPublicKey() {
        return mServerEphemeralPublicKey;
    }
    
    /**
     * Get Server ephemeral public key.
     *
     * @param defaultVal value to return if the Server ephemeral public key is not set.
     * @return The server ephemeral public key.
     */
    @NonNull
    public Ecc192PublicKeyVal getServerEphemeralPublicKey(@NonNull Ecc192PublicKeyVal defaultVal) {
        return Checks.elvis(mServerEphemeralPublicKey, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * Get The server verifier.
     *
     * @return The server verifier.
     */
    @SerializedName("server_verifier")
    @Nullable
    public Ecc192SignatureVal getServerVerifier() {
        return mServerVerifier;
    }
    
    /**
     * Get The server verifier.
     *
     * @param defaultVal value to return if the The server verifier is not set.
     * @return The server verifier.
     */
    @NonNull
    public Ecc192SignatureVal getServerVerifier(@NonNull Ecc192SignatureVal defaultVal) {
        return Checks.elvis(mServerVerifier, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Combines the same five members as equals, in the same order, so equal instances hash
        // alike; a null member adds 0.
        int result = 0;
        result = 31 * result + (mAccessKeyGenerationCount != null ? mAccessKeyGenerationCount.hashCode() : 0);
        result = 31 * result + (mIssueTimestamp != null ? mIssueTimestamp.hashCode() : 0);
        result = 31 * result + (mExpiryTime != null ? mExpiryTime.hashCode() : 0);
        result = 31 * result + (mServerEphemeralPublicKey != null ? mServerEphemeralPublicKey.hashCode() : 0);
        result = 31 * result + (mServerVerifier != null ? mServerVerifier.hashCode() : 0);
        return result;
    }
    
    /**
     * Check whether the Access key generation count Parameter matches the supplied value.
     *
     * @param accessKeyGenerationCountVal value to compare with.
     * @return {@code true} if the supplied value equals the access key generation count Parameter, {@code false} otherwise.
     */
    public boolean isAccessKeyGenerationCount(@NonNull SecurityProcessVerifierParamAccessKeyGenerationCountVal accessKeyGenerationCountVal) {
        // Called on the argument, so an unset member gives false rather than throwing.
        return accessKeyGenerationCountVal.equals(getAccessKeyGenerationCount());
    }
    
    /**
     * Check whether the Certificate expiry time Parameter matches the supplied value.
     *
     * @param expiryTimeVal value to compare with.
     * @return {@code true} if the supplied value equals the certificate expiry time Parameter, {@code false} otherwise.
     */
    public boolean isExpiryTime(@NonNull SecTimestampVal expiryTimeVal) {
        return expiryTimeVal.equals(getExpiryTime());
    }
    
    /**
     * Check whether the Certificate issue Time Parameter matches the supplied value.
     *
     * @param issueTimestampVal value to compare with.
     * @return {@code true} if the supplied value equals the certificate issue time Parameter, {@code false} otherwise.
     */
    public boolean isIssueTimestamp(@NonNull SecTimestampVal issueTimestampVal) {
        return issueTimestampVal.equals(getIssueTimestamp());
    }
    
    /**
     * Check whether the Server ephemeral public key matches the supplied value.
     *
     * @param serverEphemeralPublicKeyVal value to compare with.
     * @return {@code true} if the supplied value equals the server ephemeral public key, {@code false} otherwise.
     */
    public boolean isServerEphemeralPublicKey(@NonNull Ecc192PublicKeyVal serverEphemeralPublicKeyVal) {
        return serverEphemeralPublicKeyVal.equals(getServerEphemeralPublicKey());
    }
    
    /**
     * Check whether the server verifier matches the supplied value.
     *
     * @param serverVerifierVal value to compare with.
     * @return {@code true} if the supplied value equals the server verifier, {@code false} otherwise.
     */
    public boolean isServerVerifier(@NonNull Ecc192SignatureVal serverVerifierVal) {
        return serverVerifierVal.equals(getServerVerifier());
    }
    
    /**
     * Set Access key generation count Parameter.
     *
     * @param accessKeyGenerationCountVal The access key generation count Parameter.
     * @return {@code true} if Access key generation count Parameter was set successfully, {@code false} otherwise.
     */
    public boolean setAccessKeyGenerationCount(@Nullable SecurityProcessVerifierParamAccessKeyGenerationCountVal accessKeyGenerationCountVal) {
        mAccessKeyGenerationCount = accessKeyGenerationCountVal;
        // Always true; null is accepted and clears the member.
        return true;
    }
    
    /**
     * Set Certificate expiry time Parameter.
     *
     * @param expiryTimeVal The certificate expiry time Parameter.
     * @return {@code true} if Certificate expiry time Parameter was set successfully, {@code false} otherwise.
     */
    public boolean setExpiryTime(@Nullable SecTimestampVal expiryTimeVal) {
        mExpiryTime = expiryTimeVal;
        return true;
    }
    
    /**
     * Set Certificate issue Time Parameter.
     *
     * @param issueTimestampVal The certificate issue time Parameter.
     * @return {@code true} if Certificate issue Time Parameter was set successfully, {@code false} otherwise.
     */
    public boolean setIssueTimestamp(@Nullable SecTimestampVal issueTimestampVal) {
        mIssueTimestamp = issueTimestampVal;
        return true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @param memberName {@inheritDoc}
     * @param memberValue {@inheritDoc}
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // Independent ifs rather than else-if; since names are distinct only one branch can match.
        // An unknown name is ignored without error.
        if ("AccessKeyGenerationCount".equalsIgnoreCase(memberName)) {
            // The cast throws ClassCastException if the value is of another type; a null value
            // passes and clears the member.
            setAccessKeyGenerationCount((SecurityProcessVerifierParamAccessKeyGenerationCountVal) memberValue);
        }
        if ("IssueTimestamp".equalsIgnoreCase(memberName)) {
            setIssueTimestamp((SecTimestampVal) memberValue);
        }
        if ("ExpiryTime".equalsIgnoreCase(memberName)) {
            setExpiryTime((SecTimestampVal) memberValue);
        }
        if ("ServerEphemeralPublicKey".equalsIgnoreCase(memberName)) {
            setServerEphemeralPublicKey((Ecc192PublicKeyVal) memberValue);
        }
        if ("ServerVerifier".equalsIgnoreCase(memberName)) {
            setServerVerifier((Ecc192SignatureVal) memberValue);
        }
    }
    
    /**
     * Set Server ephemeral public key.
     *
     * @param serverEphemeralPublicKeyVal The server ephemeral public key.
     * @return {@code true} if Server ephemeral public key was set successfully, {@code false} otherwise.
     */
    public boolean setServerEphemeralPublicKey(@Nullable Ecc192PublicKeyVal serverEphemeralPublicKeyVal) {
        mServerEphemeralPublicKey = serverEphemeralPublicKeyVal;
        return true;
    }
    
    /**
     * Set The server verifier.
     *
     * @param serverVerifierVal The server verifier.
     * @return {@code true} if The server verifier was set successfully, {@code false} otherwise.
     */
    public boolean setServerVerifier(@Nullable Ecc192SignatureVal serverVerifierVal) {
        mServerVerifier = serverVerifierVal;
        return true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @param byteArrayOutputStream {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        // Members are written in the same order fromByteArray reads them; changing either order
        // breaks round-tripping.
        Checks.checkNotNull(byteArrayOutputStream);
        
        // An unset member is skipped, not padded, so output is shorter than BYTES and later fields
        // shift if any member is null.
        if (mAccessKeyGenerationCount != null) {
            mAccessKeyGenerationCount.toByteArray(byteArrayOutputStream);
        }

        if (mIssueTimestamp != null) {
            mIssueTimestamp.toByteArray(byteArrayOutputStream);
        }

        if (mExpiryTime != null) {
            mExpiryTime.toByteArray(byteArrayOutputStream);
        }

        if (mServerEphemeralPublicKey != null) {
            mServerEphemeralPublicKey.toByteArray(byteArrayOutputStream);
        }

        if (mServerVerifier != null) {
            mServerVerifier.toByteArray(byteArrayOutputStream);
        }
        
        return byteArrayOutputStream;
    }
    
    /**
     * Creates a new instance of this Short Parameter Object API Value using the supplied <i>byteArray<i/>.
     *
     * @param byteArrayInputStream byte array containing the data this Short Parameter Object API Value is to be initialised
     *      from
     * @return A new instance of this Short Parameter Object API Value
     */
    @NonNull
    public static SecurityProcessVerifierParamVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        // Every field is read in sequence from the current stream position, so the stream must be
        // positioned at the start of this struct.
        Checks.checkNotNull(byteArrayInputStream);
        
        final SecurityProcessVerifierParamVal ret = new SecurityProcessVerifierParamVal();

        // Reading order defines the wire layout and must match toByteArray.
        ret.setAccessKeyGenerationCount(SecurityProcessVerifierParamAccessKeyGenerationCountVal.fromByteArray(byteArrayInputStream));
        ret.setIssueTimestamp(SecTimestampVal.fromByteArray(byteArrayInputStream));
        ret.setExpiryTime(SecTimestampVal.fromByteArray(byteArrayInputStream));
        ret.setServerEphemeralPublicKey(Ecc192PublicKeyVal.fromByteArray(byteArrayInputStream));
        ret.setServerVerifier(Ecc192SignatureVal.fromByteArray(byteArrayInputStream));

        return ret;
    }
}
