package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Accessors for the fields under: Security Broadcast Session Key
 */
@SuppressWarnings("WeakerAccess")
public class SecurityBroadcastSessionKeyVal
        extends StructValue {

    /**
     * The Base Name of this struct.
     */
    public static final String BASE_NAME = "SecurityBroadcastSessionKeyVal";

    /**
     * The total number of bits which are used to represent this struct.
     */
    public static final int SIZE = 0xa0;

    /**
     * The total number of bytes which are used to represent this struct.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    /**
     * The version of this struct.
     */
    public static final int VERSION = 0x0;
    /**
     * The key comes first and the sequence number second, both on the wire and in equals and
     * hashCode.
     */
    @Nullable
    private AesKeyVal mAesKey;
    @Nullable
    private SecurityBroadcastSessionKeySequenceNumberVal mSequenceNumber;

    @NonNull
    public static SecurityBroadcastSessionKeyVal fromByteArray(@NonNull ByteArrayInputStream in) {
        Checks.checkNotNull(in);
        SecurityBroadcastSessionKeyVal newStruct = new SecurityBroadcastSessionKeyVal();
        // The key must be read before the sequence number, because both come from one stream in
        // layout order. The total is BYTES, from SIZE 0xa0 bits, which is 20 bytes.
        newStruct.setAesKey(AesKeyVal.fromByteArray(in));
        newStruct.setSequenceNumber(SecurityBroadcastSessionKeySequenceNumberVal.fromByteArray(in));
        return newStruct;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        //noinspection UnnecessaryLocalVariable
        SecurityBroadcastSessionKeyVal other = (SecurityBroadcastSessionKeyVal) o;
        // Equal only if both fields match, with two unset fields counting as a match. This is
        // consistent with hashCode.
        return (mAesKey != null ? mAesKey.equals(other.mAesKey) : other.mAesKey == null) && (mSequenceNumber != null ? mSequenceNumber.equals(other.mSequenceNumber) : other.mSequenceNumber == null);
    }

    /**
     * Gets the value of 'aes_key' field.
     */
    @SerializedName("aes_key")
    @Nullable
    public AesKeyVal getAesKey() {
        return this.mAesKey;
    }

    /**
     * Gets the value of 'aes_key' field. If the 'aes_key' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    public AesKeyVal getAesKey(@NonNull AesKeyVal defaultValue) {
        return Checks.elvis(this.mAesKey, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the value of a member field.
     */
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // The name lookup ignores case. Any other name returns null, which cannot be told apart
        // from an unset field.
        if ("AesKey".equalsIgnoreCase(memberName)) {
            return getAesKey();
        }

        if ("SequenceNumber".equalsIgnoreCase(memberName)) {
            return getSequenceNumber();
        }

        return null;
    }

    /**
     * Gets the value of 'sequence_number' field.
     */
    @SerializedName("sequence_number")
    @Nullable
    public SecurityBroadcastSessionKeySequenceNumberVal getSequenceNumber() {
        return this.mSequenceNumber;
    }

    /**
     * Gets the value of 'sequence_number' field. If the 'sequence_number' field has not been set, the supplied default value will be
     * returned, allowing callers to avoid null checks.
     */
    @NonNull
    public SecurityBroadcastSessionKeySequenceNumberVal getSequenceNumber(@NonNull SecurityBroadcastSessionKeySequenceNumberVal defaultValue) {
        return Checks.elvis(this.mSequenceNumber, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (mAesKey != null ? mAesKey.hashCode() : 0);
        result = 31 * result + (mSequenceNumber != null ? mSequenceNumber.hashCode() : 0);
        return result;
    }

    /**
     * Checks if the 'aes_key' field has the supplied value.
     */
    public boolean isAesKey(@NonNull AesKeyVal value) {
        return value.equals(getAesKey());
    }

    /**
     * Checks if the 'sequence_number' field has the supplied value.
     */
    public boolean isSequenceNumber(@NonNull SecurityBroadcastSessionKeySequenceNumberVal value) {
        return value.equals(getSequenceNumber());
    }

    /**
     * Sets the value of 'aes_key' field.
     */
    public boolean setAesKey(@Nullable AesKeyVal value) {
        this.mAesKey = value;
        return true;
    }

    /**
     * Sets the value of a member field.
     */
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // A wrong value type throws ClassCastException, and an unknown name does nothing.
        if ("AesKey".equalsIgnoreCase(memberName)) {
            setAesKey((AesKeyVal) memberValue);
        }

        if ("SequenceNumber".equalsIgnoreCase(memberName)) {
            setSequenceNumber((SecurityBroadcastSessionKeySequenceNumberVal) memberValue);
        }
    }

    /**
     * Sets the value of 'sequence_number' field.
     */
    public boolean setSequenceNumber(@Nullable SecurityBroadcastSessionKeySequenceNumberVal value) {
        this.mSequenceNumber = value;
        return true;
    }

    /**
     * Writes the set fields to the stream in declaration order.
     */
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);
        // An unset field writes nothing, so the output can fall short of the fixed 20-byte layout
        // that fromByteArray expects.
        if (mAesKey != null) {
            mAesKey.toByteArray(out);
        }
        if (mSequenceNumber != null) {
            mSequenceNumber.toByteArray(out);
        }
        return out;
    }
}
