package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas device challenge auth token request v1.0
 */
public class AtlasDeviceChallengeAuthTokenRequest_1_0 implements Serializable {

    /**
     * Changing this value breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = 5L;

    /**
     * The JSON keys here use snake_case, unlike the camelCase keys of the other models; each must
     * match the server field exactly.
     */
    @SerializedName("data")
    private DeviceChallengeResponseClearTextData_1_0 mData;

    @SerializedName("encrypted_data")
    private String mEncryptedData;

    @SerializedName("identifier")
    private String mIdentifier;

    @SerializedName("nonce")
    private String mNonce;

    @SerializedName("signature")
    private String mSignature;

    @SerializedName("sp_serial_number")
    private DeviceNumber_1_0 mSpSerialNumber;

    /**
     * All six arguments are marked NonNull but nothing enforces it; Gson can also produce
     * instances with any of these fields null.
     */
    public AtlasDeviceChallengeAuthTokenRequest_1_0(
            @NonNull DeviceChallengeResponseClearTextData_1_0 data,
            @NonNull String encryptedData,
            @NonNull String identifier,
            @NonNull String nonce,
            @NonNull String signature,
            @NonNull DeviceNumber_1_0 spSerialNumber) {
        mData = data;
        mEncryptedData = encryptedData;
        mIdentifier = identifier;
        mNonce = nonce;
        mSignature = signature;
        mSpSerialNumber = spSerialNumber;
    }

    /**
     * Compares the nested data and serial-number objects through their own equals, so correctness
     * depends on those classes overriding equals and hashCode consistently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AtlasDeviceChallengeAuthTokenRequest_1_0 other = (AtlasDeviceChallengeAuthTokenRequest_1_0) o;

        // All six fields take part, so requests differing only in nonce or signature are unequal.
        return (mData == null ? other.mData == null : mData.equals(other.mData))
                && (mEncryptedData == null ? other.mEncryptedData == null : mEncryptedData.equals(other.mEncryptedData))
                && (mIdentifier == null ? other.mIdentifier == null : mIdentifier.equals(other.mIdentifier))
                && (mNonce == null ? other.mNonce == null : mNonce.equals(other.mNonce))
                && (mSignature == null ? other.mSignature == null : mSignature.equals(other.mSignature))
                && (mSpSerialNumber == null ? other.mSpSerialNumber == null : mSpSerialNumber.equals(other.mSpSerialNumber));
    }

    /**
     * Device challenge response clear text data v1.0 json object
     *
     * @return Device challenge response clear text data v1.0 json object
     */
    @NonNull
    public DeviceChallengeResponseClearTextData_1_0 getData() {
        return mData;
    }

    /**
     * String representing the encrypted data
     *
     * @return String representing the encrypted data
     */
    @NonNull
    public String getEncryptedData() {
        return mEncryptedData;
    }

    /**
     * String representing the identifier
     *
     * @return String representing the identifier
     */
    @NonNull
    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * String representing the nonce
     *
     * @return String representing the nonce
     */
    @NonNull
    public String getNonce() {
        return mNonce;
    }

    /**
     * String representing the signature
     *
     * @return String representing the signature
     */
    @NonNull
    public String getSignature() {
        return mSignature;
    }

    /**
     * Device number v1_0 json object
     *
     * @return Device number v1_0 json object
     */
    @NonNull
    public DeviceNumber_1_0 getSpSerialNumber() {
        return mSpSerialNumber;
    }

    /**
     * Hashes the same six fields that equals compares; keep both in step if a field is added.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = (31 * result) + (mData == null ? 0 : mData.hashCode());
        result = (31 * result) + (mEncryptedData == null ? 0 : mEncryptedData.hashCode());
        result = (31 * result) + (mIdentifier == null ? 0 : mIdentifier.hashCode());
        result = (31 * result) + (mNonce == null ? 0 : mNonce.hashCode());
        result = (31 * result) + (mSignature == null ? 0 : mSignature.hashCode());
        result = (31 * result) + (mSpSerialNumber == null ? 0 : mSpSerialNumber.hashCode());
        return result;
    }

    /**
     * Device challenge response clear text data v1.0 json object
     *
     * @param data Device challenge response clear text data v1.0 json object
     */
    public void setData(@NonNull DeviceChallengeResponseClearTextData_1_0 data) {
        mData = data;
    }

    /**
     * String representing the encrypted data
     *
     * @param encryptedData String representing the encrypted data
     */
    public void setEncryptedData(@NonNull String encryptedData) {
        mEncryptedData = encryptedData;
    }

    /**
     * String representing the identifier
     *
     * @param identifier String representing the identifier
     */
    public void setIdentifier(@NonNull String identifier) {
        mIdentifier = identifier;
    }

    /**
     * String representing the nonce
     *
     * @param nonce String representing the nonce
     */
    public void setNonce(@NonNull String nonce) {
        mNonce = nonce;
    }

    /**
     * String representing the signature
     *
     * @param signature String representing the signature
     */
    public void setSignature(@NonNull String signature) {
        mSignature = signature;
    }

    /**
     * Device number v1_0 json object
     *
     * @param spSerialNumber Device number v1_0 json object
     */
    public void setSpSerialNumber(@NonNull DeviceNumber_1_0 spSerialNumber) {
        mSpSerialNumber = spSerialNumber;
    }

    /**
     * Output includes encrypted data, nonce and signature in full, so logging this object writes
     * those values to the log.
     */
    @Override
    public String toString() {
        return "class  {\n"
                + "  mData: " + mData + "\n"
                + "  mEncryptedData: " + mEncryptedData + "\n"
                + "  mIdentifier: " + mIdentifier + "\n"
                + "  mNonce: " + mNonce + "\n"
                + "  mSignature: " + mSignature + "\n"
                + "  mSpSerialNumber: " + mSpSerialNumber + "\n"
                + "}\n";
    }
}
