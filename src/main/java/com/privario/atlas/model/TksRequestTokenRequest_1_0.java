package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Token request sent to the TKS API
 */
public class TksRequestTokenRequest_1_0 implements Serializable {

    /**
     * Kept at 5 to match the other models; changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5L;

    /**
     * Bit mask to represent permissions being granted.
     */
    @SerializedName("access_mask")
    private Long mAccessMask;

    /**
     * Serial number of the SP Requesting an SP Token for a DIU.
     */
    @SerializedName("sp_serial_number")
    @NonNull
    private DeviceNumber_1_0 mSpSerialNumber;

    /**
     * Determines when the token should ‘time-out’. Value is the duration of the token in seconds. If
     * the token is valid for one month from the time it is generated, ttl would be (60 * 60 * 24 * 30),
     * or 2592000.
     */
    @SerializedName("ttl")
    private Long mTtl;

    public TksRequestTokenRequest_1_0(final Long accessMask,
                                      @NonNull final DeviceNumber_1_0 spSerialNumber,
                                      final Long ttl) {
        this.mAccessMask = accessMask;
        this.mSpSerialNumber = spSerialNumber;
        this.mTtl = ttl;
    }

    /**
     * Bit mask to represent permissions being granted.
     *
     * @return accessMask
     */
    public Long getAccessMask() {
        return mAccessMask;
    }

    /**
     * Bit mask to represent permissions being granted.
     *
     * @param accessMask to be set
     */
    public void setAccessMask(final Long accessMask) {
        this.mAccessMask = accessMask;
    }

    /**
     * Serial number of the SP Requesting an SP Token for a DIU.
     *
     * @return spSerialNumber
     */
    @NonNull
    public DeviceNumber_1_0 getSpSerialNumber() {
        return mSpSerialNumber;
    }

    /**
     * Serial number of the SP Requesting an SP Token for a DIU.
     *
     * @param spSerialNumber to be set
     */
    public void setSpSerialNumber(@NonNull final DeviceNumber_1_0 spSerialNumber) {
        this.mSpSerialNumber = spSerialNumber;
    }

    /**
     * Determines when the token should ‘time-out’. Value is the duration of the token in seconds. If
     * the token is valid for one month from the time it is generated, ttl would be (60 * 60 * 24 * 30),
     * or 2592000.
     *
     * @return ttl
     */
    public Long getTtl() {
        return mTtl;
    }

    /**
     * Determines when the token should ‘time-out’. Value is the duration of the token in seconds. If
     * the token is valid for one month from the time it is generated, ttl would be (60 * 60 * 24 * 30),
     * or 2592000.
     *
     * @param ttl to be set
     */
    public void setTtl(final Long ttl) {
        this.mTtl = ttl;
    }

    /**
     * All three fields take part, and two requests with both ttl values null compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TksRequestTokenRequest_1_0 tksRequestTokenRequest = (TksRequestTokenRequest_1_0) o;
        return Objects.equals(this.mAccessMask, tksRequestTokenRequest.mAccessMask) &&
                Objects.equals(this.mSpSerialNumber, tksRequestTokenRequest.mSpSerialNumber) &&
                Objects.equals(this.mTtl, tksRequestTokenRequest.mTtl);
    }

    /**
     * Long.hashCode folds the high and low 32 bits together, so large ttl or mask values still
     * spread across the hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + ((mAccessMask == null) ? 0 : mAccessMask.hashCode());
        result = 31 * result + ((mSpSerialNumber == null) ? 0 : mSpSerialNumber.hashCode());
        result = 31 * result + ((mTtl == null) ? 0 : mTtl.hashCode());
        return result;
    }

    /**
     * The header omits the class name; values print as "null" when absent.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ").append(" {\n");
        sb.append("  mAccessMask: ").append(mAccessMask).append("\n");
        sb.append("  mSpSerialNumber: ").append(mSpSerialNumber).append("\n");
        sb.append("  mTtl: ").append(mTtl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
