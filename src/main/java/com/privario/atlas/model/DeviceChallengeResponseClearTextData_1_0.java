/*
 * Carries four clear-text reply values: an error code, flags, a request type and a reserved
 * string, under snake_case JSON keys for Gson. Its shape matches the challenge data class except
 * that an Integer error takes the place of the operation timeout. Because equals tests the exact
 * class, an instance of this class never equals a challenge data instance, even with the same
 * flags and request type. All comparisons and hashing are null-safe, since the @NonNull marks are
 * not enforced at runtime.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class DeviceChallengeResponseClearTextData_1_0
 **/
public class DeviceChallengeResponseClearTextData_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    /**
     * Integer.hashCode returns the value itself, so an error of 0 and a null error add the same 0
     * to the hash, though equals still tells them apart.
     */
    @SerializedName("error")
    private Integer mError;

    @SerializedName("flags")
    private Short mFlags;

    @SerializedName("request_type")
    private Short mRequestType;

    /**
     * May be null, both through the constructor and through setReserved.
     */
    @SerializedName("reserved")
    private String mReserved;

    public DeviceChallengeResponseClearTextData_1_0(
        @NonNull Integer error,
        @NonNull Short flags,
        @NonNull Short requestType,
        String reserved
    ) {
        mError = error;
        mFlags = flags;
        mRequestType = requestType;
        mReserved = reserved;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // A null argument or any other runtime class returns false before the cast, so the cast
        // cannot fail.
        if (o == null || getClass() != o.getClass())
            return false;
        final DeviceChallengeResponseClearTextData_1_0 deviceChallengeResponseClearTextData_1_0 = (DeviceChallengeResponseClearTextData_1_0) o;
        return
            (mError == null ? deviceChallengeResponseClearTextData_1_0.mError == null : mError.equals(deviceChallengeResponseClearTextData_1_0.mError)) &&
            (mFlags == null ? deviceChallengeResponseClearTextData_1_0.mFlags == null : mFlags.equals(deviceChallengeResponseClearTextData_1_0.mFlags)) &&
            (mRequestType == null ? deviceChallengeResponseClearTextData_1_0.mRequestType == null : mRequestType.equals(deviceChallengeResponseClearTextData_1_0.mRequestType)) &&
            (mReserved == null ? deviceChallengeResponseClearTextData_1_0.mReserved == null : mReserved.equals(deviceChallengeResponseClearTextData_1_0.mReserved))
        ;
    }

    @NonNull
    public Integer getError() {
        return mError;
    }

    @NonNull
    public Short getFlags() {
        return mFlags;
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
        // Example: error 0 with all other fields null gives 17, 527, 16337, 506447 and finally
        // 15699857.
        int hash = 17;
        hash = 31 * hash + (mError == null ? 0 : mError.hashCode());
        hash = 31 * hash + (mFlags == null ? 0 : mFlags.hashCode());
        hash = 31 * hash + (mRequestType == null ? 0 : mRequestType.hashCode());
        hash = 31 * hash + (mReserved == null ? 0 : mReserved.hashCode());
        return hash;
    }

    /**
     * Setters skip any checks, so a null passed here is stored despite the annotation.
     */
    public void setError(@NonNull Integer error) {
        mError = error;
    }

    public void setFlags(@NonNull Short flags) {
        mFlags = flags;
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
            "  mError: " + mError + "\n" +
            "  mFlags: " + mFlags + "\n" +
            "  mRequestType: " + mRequestType + "\n" +
            "  mReserved: " + mReserved + "\n" +
            "}\n";
    }

}
