/*
 * Pairs a device certificate with an sp serial number as a Gson-mapped message under the keys
 * "device_certificate" and "sp_serial_number". Both fields take part in equality and hashing, in
 * that order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksDeviceCertificateRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("device_certificate")
    private Ecc192PublicKeyCert_1_0 mDeviceCertificate;

    @SerializedName("sp_serial_number")
    private DeviceNumber_1_0 mSpSerialNumber;

    /**
     * Neither argument is checked for null despite the annotations. Both are stored by reference,
     * not copied.
     */
    public TksDeviceCertificateRequest_1_0(@NonNull Ecc192PublicKeyCert_1_0 mDeviceCertificate, @NonNull DeviceNumber_1_0 mSpSerialNumber) {
        this.mDeviceCertificate = mDeviceCertificate;
        this.mSpSerialNumber = mSpSerialNumber;
    }

    public @NonNull Ecc192PublicKeyCert_1_0 getDeviceCertificate() {
        return mDeviceCertificate;
    }

    public @NonNull DeviceNumber_1_0 getSpSerialNumber() {
        return mSpSerialNumber;
    }

    public void setDeviceCertificate(@NonNull Ecc192PublicKeyCert_1_0 mDeviceCertificate) {
        this.mDeviceCertificate = mDeviceCertificate;
    }

    public void setSpSerialNumber(@NonNull DeviceNumber_1_0 mSpSerialNumber) {
        this.mSpSerialNumber = mSpSerialNumber;
    }

    @Override
    public String toString()  {
        // The output starts with "class" and no type name, and each field is rendered through its
        // own toString.
        return "class  {\n" +
            "  mDeviceCertificate: " + mDeviceCertificate + "\n" +
            "  mSpSerialNumber: " + mSpSerialNumber + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test keeps this type from equalling any other type, even one holding the
        // same two values.
        if (o == null || getClass() != o.getClass()) return false;

        TksDeviceCertificateRequest_1_0 tksDeviceCertificateRequest = (TksDeviceCertificateRequest_1_0) o;

        if ((mDeviceCertificate == null ? tksDeviceCertificateRequest.mDeviceCertificate != null : !mDeviceCertificate.equals(tksDeviceCertificateRequest.mDeviceCertificate)) ) {
            return false;
        }
        if ((mSpSerialNumber == null ? tksDeviceCertificateRequest.mSpSerialNumber != null : !mSpSerialNumber.equals(tksDeviceCertificateRequest.mSpSerialNumber)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is (17*31+0)*31+0 = 16337. Each non-null field's hash
        // is added in place of the 0 at its step.
        int result = 17;
        result = 31 * result + (mDeviceCertificate == null ? 0 : mDeviceCertificate.hashCode());
        result = 31 * result + (mSpSerialNumber == null ? 0 : mSpSerialNumber.hashCode());
        return result;
    }
}
