/*
 * Carries five clear-text control values: an access key generation count, a 64-bit access mask, an
 * expiry timestamp kept as text, flags, and an optional reserved number, under snake_case JSON
 * keys for Gson. Nothing in the class parses or checks these values; it only stores them. equals
 * compares all five fields null-safely in declaration order, and hashCode folds the same five
 * fields in that order. The timestamp is compared as a plain string, so two strings naming the
 * same instant in different formats are unequal.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class DeviceControlClearTextData_1_0
 **/
public class DeviceControlClearTextData_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("access_key_generation_count")
    private Short mAccessKeyGenerationCount;

    /**
     * Long.hashCode XORs the high and low 32 bits, so a mask of 1L << 32 and a mask of 1 both hash
     * to 1, while equals still treats them as different.
     */
    @SerializedName("access_mask")
    private Long mAccessMask;

    /**
     * Stored exactly as given; no format is enforced here.
     */
    @SerializedName("expiry_timestamp")
    private String mExpiryTimestamp;

    @SerializedName("flags")
    private Short mFlags;

    /**
     * An Integer here, unlike the String reserved field of the challenge classes, and allowed to
     * be null.
     */
    @SerializedName("reserved")
    private Integer mReserved;

    public DeviceControlClearTextData_1_0(
        @NonNull Short accessKeyGenerationCount,
        @NonNull Long accessMask,
        @NonNull String expiryTimestamp,
        @NonNull Short flags,
        Integer reserved
    ) {
        mAccessKeyGenerationCount = accessKeyGenerationCount;
        mAccessMask = accessMask;
        mExpiryTimestamp = expiryTimestamp;
        mFlags = flags;
        mReserved = reserved;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final DeviceControlClearTextData_1_0 deviceControlClearTextData_1_0 = (DeviceControlClearTextData_1_0) o;
        // && stops at the first field that differs, so later fields are compared only when the
        // earlier ones match.
        return
            (mAccessKeyGenerationCount == null ? deviceControlClearTextData_1_0.mAccessKeyGenerationCount == null : mAccessKeyGenerationCount.equals(deviceControlClearTextData_1_0.mAccessKeyGenerationCount)) &&
            (mAccessMask == null ? deviceControlClearTextData_1_0.mAccessMask == null : mAccessMask.equals(deviceControlClearTextData_1_0.mAccessMask)) &&
            (mExpiryTimestamp == null ? deviceControlClearTextData_1_0.mExpiryTimestamp == null : mExpiryTimestamp.equals(deviceControlClearTextData_1_0.mExpiryTimestamp)) &&
            (mFlags == null ? deviceControlClearTextData_1_0.mFlags == null : mFlags.equals(deviceControlClearTextData_1_0.mFlags)) &&
            (mReserved == null ? deviceControlClearTextData_1_0.mReserved == null : mReserved.equals(deviceControlClearTextData_1_0.mReserved))
        ;
    }

    @NonNull
    public Short getAccessKeyGenerationCount() {
        return mAccessKeyGenerationCount;
    }

    @NonNull
    public Long getAccessMask() {
        return mAccessMask;
    }

    @NonNull
    public String getExpiryTimestamp() {
        return mExpiryTimestamp;
    }

    @NonNull
    public Short getFlags() {
        return mFlags;
    }

    public Integer getReserved() {
        return mReserved;
    }

    @Override
    public int hashCode() {
        // With all five fields null the steps give 527, 16337, 506447, 15699857 and finally
        // 486695567, which still fits in an int.
        int hash = 17;
        hash = 31 * hash + (mAccessKeyGenerationCount == null ? 0 : mAccessKeyGenerationCount.hashCode());
        hash = 31 * hash + (mAccessMask == null ? 0 : mAccessMask.hashCode());
        hash = 31 * hash + (mExpiryTimestamp == null ? 0 : mExpiryTimestamp.hashCode());
        hash = 31 * hash + (mFlags == null ? 0 : mFlags.hashCode());
        hash = 31 * hash + (mReserved == null ? 0 : mReserved.hashCode());
        return hash;
    }

    /**
     * Setters overwrite without checks, and any change also changes hashCode.
     */
    public void setAccessKeyGenerationCount(@NonNull Short accessKeyGenerationCount) {
        mAccessKeyGenerationCount = accessKeyGenerationCount;
    }

    public void setAccessMask(@NonNull Long accessMask) {
        mAccessMask = accessMask;
    }

    public void setExpiryTimestamp(@NonNull String expiryTimestamp) {
        mExpiryTimestamp = expiryTimestamp;
    }

    public void setFlags(@NonNull Short flags) {
        mFlags = flags;
    }

    public void setReserved(Integer reserved) {
        mReserved = reserved;
    }

    @Override
    public String toString() {
        return "class  {\n" +
            "  mAccessKeyGenerationCount: " + mAccessKeyGenerationCount + "\n" +
            "  mAccessMask: " + mAccessMask + "\n" +
            "  mExpiryTimestamp: " + mExpiryTimestamp + "\n" +
            "  mFlags: " + mFlags + "\n" +
            "  mReserved: " + mReserved + "\n" +
            "}\n";
    }

}
