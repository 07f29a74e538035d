/*
 * Wraps one sp serial number as a Gson request body under the key "sp_serial_number". Equality and
 * hashing depend on that number alone.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksPublicKeyRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("sp_serial_number")
    private DeviceNumber_1_0 mSpSerialNumber;

    /**
     * A null serial number is accepted here despite the annotation, and the passed object is
     * stored by reference.
     */
    public TksPublicKeyRequest_1_0(@NonNull DeviceNumber_1_0 mSpSerialNumber) {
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
        // Because of the getClass test, an instance never equals a different request type that
        // holds the same serial number.
        if (o == null || getClass() != o.getClass()) return false;

        TksPublicKeyRequest_1_0 tksPublicKeyRequest = (TksPublicKeyRequest_1_0) o;

        if ((mSpSerialNumber == null ? tksPublicKeyRequest.mSpSerialNumber != null : !mSpSerialNumber.equals(tksPublicKeyRequest.mSpSerialNumber)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null serial number gives 17*31 = 527, and a set one gives 527 plus that number's
        // hashCode.
        int result = 17;
        result = 31 * result + (mSpSerialNumber == null ? 0 : mSpSerialNumber.hashCode());
        return result;
    }
}
