/*
 * Carries four clear-text values: flags, an operation timeout, a request type and a reserved
 * string, mapped to snake_case JSON keys through Gson's SerializedName. The constructor takes
 * three required values and a reserved value that may be null. equals and hashCode cover all four
 * fields in the same order, so instances that compare equal also hash alike. The @NonNull marks
 * are lint hints only and do not block null at runtime, which is why every comparison and hash
 * step checks for null first.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class DeviceChallengeClearTextData_1_0
 **/
public class DeviceChallengeClearTextData_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("flags")
    private Short mFlags;

    /**
     * Held as a boxed Integer, so its range is that of int.
     */
    @SerializedName("operation_timeout")
    private Integer mOperationTimeout;

    @SerializedName("request_type")
    private Short mRequestType;

    /**
     * The only constructor argument allowed to be null; equals and hashCode treat null as a value
     * of its own.
     */
    @SerializedName("reserved")
    private String mReserved;

    public DeviceChallengeClearTextData_1_0(
        @NonNull Short flags,
        @NonNull Integer operationTimeout,
        @NonNull Short requestType,
        String reserved
    ) {
        mFlags = flags;
        mOperationTimeout = operationTimeout;
        mRequestType = requestType;
        mReserved = reserved;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // The exact-class test means a subclass instance never equals an instance of this class,
        // even when every field matches.
        if (o == null || getClass() != o.getClass())
            return false;
        final DeviceChallengeClearTextData_1_0 deviceChallengeClearTextData_1_0 = (DeviceChallengeClearTextData_1_0) o;
        return
            (mFlags == null ? deviceChallengeClearTextData_1_0.mFlags == null : mFlags.equals(deviceChallengeClearTextData_1_0.mFlags)) &&
            (mOperationTimeout == null ? deviceChallengeClearTextData_1_0.mOperationTimeout == null : mOperationTimeout.equals(deviceChallengeClearTextData_1_0.mOperationTimeout)) &&
            (mRequestType == null ? deviceChallengeClearTextData_1_0.mRequestType == null : mRequestType.equals(deviceChallengeClearTextData_1_0.mRequestType)) &&
            (mReserved == null ? deviceChallengeClearTextData_1_0.mReserved == null : mReserved.equals(deviceChallengeClearTextData_1_0.mReserved))
        ;
    }

    @NonNull
    public Short getFlags() {
        return mFlags;
    }

    @NonNull
    public Integer getOperationTimeout() {
        return mOperationTimeout;
    }

    @NonNull
    public Short getRequestType() {
        return mRequestType;
    }

    public String getReserved() {
        return mReserved;
    }

    @Override
    public int hashCode() {
        // Example: flags 1 with all other fields null gives 17, then 528, 16368, 507408 and
        // finally 15729648.
        int hash = 17;
        hash = 31 * hash + (mFlags == null ? 0 : mFlags.hashCode());
        hash = 31 * hash + (mOperationTimeout == null ? 0 : mOperationTimeout.hashCode());
        hash = 31 * hash + (mRequestType == null ? 0 : mRequestType.hashCode());
        hash = 31 * hash + (mReserved == null ? 0 : mReserved.hashCode());
        return hash;
    }

    /**
     * Changing any field after the object is stored as a hash key changes its hashCode, so a
     * hash-based collection can no longer find the entry.
     */
    public void setFlags(@NonNull Short flags) {
        mFlags = flags;
    }

    public void setOperationTimeout(@NonNull Integer operationTimeout) {
        mOperationTimeout = operationTimeout;
    }

    public void setRequestType(@NonNull Short requestType) {
        mRequestType = requestType;
    }

    public void setReserved(String reserved) {
        mReserved = reserved;
    }

    @Override
    public String toString() {
        return "class  {\n" +
            "  mFlags: " + mFlags + "\n" +
            "  mOperationTimeout: " + mOperationTimeout + "\n" +
            "  mRequestType: " + mRequestType + "\n" +
            "  mReserved: " + mReserved + "\n" +
            "}\n";
    }

}
