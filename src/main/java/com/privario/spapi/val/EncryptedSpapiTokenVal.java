package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * An encrypted SPAPI authorisation token.
 * Struct byte size: {@value #BYTES}
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class EncryptedSpapiTokenVal extends StructValue {
    /**
     * Base SPAPI name: EncryptedSpapiTokenVal
     */
    public static final String BASE_NAME = "EncryptedSpapiTokenVal";
    /**
     * Current SPAPI version: 0
     */
    public static final int VERSION = 0;
    // Declared wire size in bits; 352 bits is 44 bytes, so BYTES is 44 when bitsToBytes divides by
    // eight.
    public static final int SIZE = 352;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    // Every member may be null, either on a new instance or after a setter is given null;
    // toByteArray then writes nothing for it.
    @Nullable
    private SecTimestampVal mIssuedTimestamp;
    @Nullable
    private EncryptedSpapiTokenRandomiserVal mRandomiser;
    @Nullable
    private EncryptedSpapiTokenClearTextDataVal mClearTextData;
    @Nullable
    private AesKeyVal mEncryptedControlKey;
    @Nullable
    private EncryptedSpapiTokenSignatureVal mSignature;

    // Constructors:

    /**
     * Constructor
     */
    public EncryptedSpapiTokenVal() {
    }

    // Public members:

    /**
     * Exclusive access method for object in byte buffer.
     * @param packet byte array representing packetised object.
     * @return the constructed object
     */
    @NonNull
    public static EncryptedSpapiTokenVal fromByteArray(@NonNull ByteArrayInputStream packet) {
        // Members are read in wire order: timestamp, randomiser, clear-text data, control key,
        // signature. Reordering these calls shifts every later field in the stream.
        Checks.checkNotNull(packet);
        // A member that fails to parse throws out of here, so the caller never gets a partly
        // filled object.
        EncryptedSpapiTokenVal self = new EncryptedSpapiTokenVal();
        self.setIssuedTimestamp(SecTimestampVal.fromByteArray(packet));
        self.setRandomiser(EncryptedSpapiTokenRandomiserVal.fromByteArray(packet));
        self.setClearTextData(EncryptedSpapiTokenClearTextDataVal.fromByteArray(packet));
        self.setEncryptedControlKey(AesKeyVal.fromByteArray(packet));
        self.setSignature(EncryptedSpapiTokenSignatureVal.fromByteArray(packet));
        return self;
    }

    // Two instances are equal only when all five members are equal, with two nulls counting as
    // equal. This matches hashCode.
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if(object == null) return false;
        if(getClass() != object.getClass()) return false;
        EncryptedSpapiTokenVal that = (EncryptedSpapiTokenVal) object;
        if ((mIssuedTimestamp != null) ? !mIssuedTimestamp.equals(that.mIssuedTimestamp) : that.mIssuedTimestamp != null) return false;
        if ((mRandomiser != null) ? !mRandomiser.equals(that.mRandomiser) : that.mRandomiser != null) return false;
        if ((mClearTextData != null) ? !mClearTextData.equals(that.mClearTextData) : that.mClearTextData != null) return false;
        if ((mEncryptedControlKey != null) ? !mEncryptedControlKey.equals(that.mEncryptedControlKey) : that.mEncryptedControlKey != null) return false;
        return (mSignature != null) ? mSignature.equals(that.mSignature) : that.mSignature == null;
    }

    // The Gson name keeps the JSON key in snake case, independent of the Java field name.
    @SerializedName("clear_text_data")
    @SuppressWarnings("unused")
    @Nullable
    public EncryptedSpapiTokenClearTextDataVal getClearTextData() {
        return mClearTextData;
    }


    // Returns the stored value, or the default when none is stored. A null default fails the check
    // even when a value is stored.
    @SuppressWarnings("unused")
    @NonNull
    public EncryptedSpapiTokenClearTextDataVal getClearTextData(@NonNull EncryptedSpapiTokenClearTextDataVal defaultValue) {
        return Checks.elvis(mClearTextData, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("encrypted_control_key")
    @SuppressWarnings("unused")
    @Nullable
    public AesKeyVal getEncryptedControlKey() {
        return mEncryptedControlKey;
    }

    @SuppressWarnings("unused")
    @NonNull
    public AesKeyVal getEncryptedControlKey(@NonNull AesKeyVal defaultValue) {
        return Checks.elvis(mEncryptedControlKey, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("issued_timestamp")
    @SuppressWarnings("unused")
    @Nullable
    public SecTimestampVal getIssuedTimestamp() {
        return mIssuedTimestamp;
    }

    @SuppressWarnings("unused")
    @NonNull
    public SecTimestampVal getIssuedTimestamp(@NonNull SecTimestampVal defaultValue) {
        return Checks.elvis(mIssuedTimestamp, Checks.checkNotNull(defaultValue));
    }

    // The member name is matched without regard to case. An unknown name returns null, the same as
    // a known member that is unset.
    @Override
    @SuppressWarnings("unused")
    @Nullable
    public SpapiValue getMemberValue(@NonNull String baseName) {
        if ("IssuedTimestamp".equalsIgnoreCase(baseName))
            return getIssuedTimestamp();
        if ("Randomiser".equalsIgnoreCase(baseName))
            return getRandomiser();
        if ("ClearTextData".equalsIgnoreCase(baseName))
            return getClearTextData();
        if ("EncryptedControlKey".equalsIgnoreCase(baseName))
            return getEncryptedControlKey();
        if ("Signature".equalsIgnoreCase(baseName))
            return getSignature();
        return null;
    }

    @SerializedName("randomiser")
    @SuppressWarnings("unused")
    @Nullable
    public EncryptedSpapiTokenRandomiserVal getRandomiser() {
        return mRandomiser;
    }

    @SuppressWarnings("unused")
    @NonNull
    public EncryptedSpapiTokenRandomiserVal getRandomiser(@NonNull EncryptedSpapiTokenRandomiserVal defaultValue) {
        return Checks.elvis(mRandomiser, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("signature")
    @SuppressWarnings("unused")
    @Nullable
    public EncryptedSpapiTokenSignatureVal getSignature() {
        return mSignature;
    }

    @SuppressWarnings("unused")
    @NonNull
    public EncryptedSpapiTokenSignatureVal getSignature(@NonNull EncryptedSpapiTokenSignatureVal defaultValue) {
        return Checks.elvis(mSignature, Checks.checkNotNull(defaultValue));
    }

    // Uses the same five members as equals, each folded in with the factor 31 and null counted as
    // 0, so equal instances hash alike.
    @Override
    public int hashCode() {
        int result = (mIssuedTimestamp != null) ? mIssuedTimestamp.hashCode() : 0;
        result = 31 * result + ((mRandomiser != null) ? mRandomiser.hashCode() : 0);
        result = 31 * result + ((mClearTextData != null) ? mClearTextData.hashCode() : 0);
        result = 31 * result + ((mEncryptedControlKey != null) ? mEncryptedControlKey.hashCode() : 0);
        result = 31 * result + ((mSignature != null) ? mSignature.hashCode() : 0);
        return result;
    }

    /**
     * Checks if argument value is equal to the stored ClearTextData
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isClearTextData(@NonNull EncryptedSpapiTokenClearTextDataVal value) {
        // Returns false when nothing is stored, because the argument is not null.
        return value.equals(getClearTextData());
    }

    /**
     * Checks if argument value is equal to the stored EncryptedControlKey
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isEncryptedControlKey(@NonNull AesKeyVal value) {
        return value.equals(getEncryptedControlKey());
    }

    /**
     * Checks if argument value is equal to the stored IssuedTimestamp
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isIssuedTimestamp(@NonNull SecTimestampVal value) {
        return value.equals(getIssuedTimestamp());
    }

    /**
     * Checks if argument value is equal to the stored Randomiser
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isRandomiser(@NonNull EncryptedSpapiTokenRandomiserVal value) {
        return value.equals(getRandomiser());
    }

    /**
     * Checks if argument value is equal to the stored Signature
     * @param value value to compare
     * @return true if stored value is equal to the argument, otherwise false.
     */
    @SuppressWarnings("unused")
    public boolean isSignature(@NonNull EncryptedSpapiTokenSignatureVal value) {
        return value.equals(getSignature());
    }

    /**
     * Attempts to set the ClearTextData value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setClearTextData(@Nullable EncryptedSpapiTokenClearTextDataVal value) {
        // Always returns true; no check is made on the value.
        mClearTextData = value;
        return true;
    }

    /**
     * Attempts to set the EncryptedControlKey value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setEncryptedControlKey(@Nullable AesKeyVal value) {
        mEncryptedControlKey = value;
        return true;
    }

    /**
     * Attempts to set the IssuedTimestamp value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setIssuedTimestamp(@Nullable SecTimestampVal value) {
        mIssuedTimestamp = value;
        return true;
    }

    // An unknown name is ignored. A value of the wrong type for a known name throws
    // ClassCastException.
    @Override
    @SuppressWarnings("unused")
    public void setMemberValue(@NonNull String baseName, @Nullable SpapiValue value) {
        if ("IssuedTimestamp".equalsIgnoreCase(baseName))
            setIssuedTimestamp((SecTimestampVal)value);
        if ("Randomiser".equalsIgnoreCase(baseName))
            setRandomiser((EncryptedSpapiTokenRandomiserVal)value);
        if ("ClearTextData".equalsIgnoreCase(baseName))
            setClearTextData((EncryptedSpapiTokenClearTextDataVal)value);
        if ("EncryptedControlKey".equalsIgnoreCase(baseName))
            setEncryptedControlKey((AesKeyVal)value);
        if ("Signature".equalsIgnoreCase(baseName))
            setSignature((EncryptedSpapiTokenSignatureVal)value);
    }

    /**
     * Attempts to set the Randomiser value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setRandomiser(@Nullable EncryptedSpapiTokenRandomiserVal value) {
        mRandomiser = value;
        return true;
    }

    /**
     * Attempts to set the Signature value to be equal to the argument
     * @param value new value. Allows setting null.
     * @return true if stored value is updated, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setSignature(@Nullable EncryptedSpapiTokenSignatureVal value) {
        mSignature = value;
        return true;
    }

    // Writes members in the same order fromByteArray reads them. A null member is skipped, so the
    // output is shorter than BYTES and cannot be read back.
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream packet) {
        Checks.checkNotNull(packet);
        if(null != mIssuedTimestamp) {
            mIssuedTimestamp.toByteArray(packet);
        }
        if(null != mRandomiser) {
            mRandomiser.toByteArray(packet);
        }
        if(null != mClearTextData) {
            mClearTextData.toByteArray(packet);
        }
        if(null != mEncryptedControlKey) {
            mEncryptedControlKey.toByteArray(packet);
        }
        if(null != mSignature) {
            mSignature.toByteArray(packet);
        }
        return packet;
    }
}
