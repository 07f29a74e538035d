/*
 * Wraps one sp serial number under the JSON key "sp_serial_number" as a Gson-mapped request.
 * Equality and hashing use that number alone.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksRequestDeviceChallengeRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("sp_serial_number")
    private DeviceNumber_1_0 mSpSerialNumber;

    /**
     * The annotation is not enforced, so a null serial number is stored as given.
     */
    public TksRequestDeviceChallengeRequest_1_0(@NonNull DeviceNumber_1_0 mSpSerialNumber) {
        this.mSpSerialNumber = mSpSerialNumber;
    }

    public @NonNull DeviceNumber_1_0 getSpSerialNumber() {
        return mSpSerialNumber;
    }

    public void setSpSerialNumber(@NonNull DeviceNumber_1_0 mSpSerialNumber) {
        this.mSpSerialNumber = mSpSerialNumber;
    }

    @Override
    public String toString()  {
        return "class  {\n" +
            "  mSpSerialNumber: " + mSpSerialNumber + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means an instance never equals a TksPublicKeyRequest_1_0, although
        // both carry the same single field under the same key.
        if (o == null || getClass() != o.getClass()) return false;

        TksRequestDeviceChallengeRequest_1_0 tksRequestDeviceChallengeRequest = (TksRequestDeviceChallengeRequest_1_0) o;

        if ((mSpSerialNumber == null ? tksRequestDeviceChallengeRequest.mSpSerialNumber != null : !mSpSerialNumber.equals(tksRequestDeviceChallengeRequest.mSpSerialNumber)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null serial number gives 17*31 = 527, otherwise 527 plus the number's hashCode, the
        // same value a TksPublicKeyRequest_1_0 gets.
        int result = 17;
        result = 31 * result + (mSpSerialNumber == null ? 0 : mSpSerialNumber.hashCode());
        return result;
    }
}
