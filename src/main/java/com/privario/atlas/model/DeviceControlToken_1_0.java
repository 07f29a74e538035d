/*
 * Bundles the clear-text control data object and the nonce object with two strings, the encrypted
 * control key and the signature. With Gson, data and nonce become nested JSON objects under "data"
 * and "nonce". equals and hashCode call the nested classes' own field-by-field methods, so two
 * tokens are equal only when every nested field matches as well. toString embeds the nested
 * objects' multi-line output.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class DeviceControlToken_1_0
 **/
public class DeviceControlToken_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("data")
    private DeviceControlClearTextData_1_0 mData;

    /**
     * Kept as an opaque string; nothing here decodes or checks it.
     */
    @SerializedName("encrypted_control_key")
    private String mEncryptedControlKey;

    @SerializedName("nonce")
    private DeviceControlNonce_1_0 mNonce;

    @SerializedName("signature")
    private String mSignature;

    /**
     * Keeps references to the nested objects, so changing data or nonce through their setters
     * afterwards also changes this token's equals and hashCode.
     */
    public DeviceControlToken_1_0(
        @NonNull DeviceControlClearTextData_1_0 data,
        @NonNull String encryptedControlKey,
        @NonNull DeviceControlNonce_1_0 nonce,
        @NonNull String signature
    ) {
        mData = data;
        mEncryptedControlKey = encryptedControlKey;
        mNonce = nonce;
        mSignature = signature;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final DeviceControlToken_1_0 deviceControlToken_1_0 = (DeviceControlToken_1_0) o;
        // The comparison order is data, key, nonce, signature, and && stops at the first mismatch.
        return
            (mData == null ? deviceControlToken_1_0.mData == null : mData.equals(deviceControlToken_1_0.mData)) &&
            (mEncryptedControlKey == null ? deviceControlToken_1_0.mEncryptedControlKey == null : mEncryptedControlKey.equals(deviceControlToken_1_0.mEncryptedControlKey)) &&
            (mNonce == null ? deviceControlToken_1_0.mNonce == null : mNonce.equals(deviceControlToken_1_0.mNonce)) &&
            (mSignature == null ? deviceControlToken_1_0.mSignature == null : mSignature.equals(deviceControlToken_1_0.mSignature))
        ;
    }

    @NonNull
    public DeviceControlClearTextData_1_0 getData() {
        return mData;
    }

    @NonNull
    public String getEncryptedControlKey() {
        return mEncryptedControlKey;
    }

    @NonNull
    public DeviceControlNonce_1_0 getNonce() {
        return mNonce;
    }

    @NonNull
    public String getSignature() {
        return mSignature;
    }

    @Override
    public int hashCode() {
        // With all four fields null the result is 15699857: 17, 527, 16337, 506447, 15699857.
        int hash = 17;
        hash = 31 * hash + (mData == null ? 0 : mData.hashCode());
        hash = 31 * hash + (mEncryptedControlKey == null ? 0 : mEncryptedControlKey.hashCode());
        hash = 31 * hash + (mNonce == null ? 0 : mNonce.hashCode());
        hash = 31 * hash + (mSignature == null ? 0 : mSignature.hashCode());
        return hash;
    }

    public void setData(@NonNull DeviceControlClearTextData_1_0 data) {
        mData = data;
    }

    public void setEncryptedControlKey(@NonNull String encryptedControlKey) {
        mEncryptedControlKey = encryptedControlKey;
    }

    public void setNonce(@NonNull DeviceControlNonce_1_0 nonce) {
        mNonce = nonce;
    }

    public void setSignature(@NonNull String signature) {
        mSignature = signature;
    }

    @Override
    public String toString() {
        // Each nested block already ends in a newline, so the appended "\n" leaves an empty line
        // after it.
        return "class  {\n" +
            "  mData: " + mData + "\n" +
            "  mEncryptedControlKey: " + mEncryptedControlKey + "\n" +
            "  mNonce: " + mNonce + "\n" +
            "  mSignature: " + mSignature + "\n" +
            "}\n";
    }

}
