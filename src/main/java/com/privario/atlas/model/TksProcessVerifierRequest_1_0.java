/*
 * Bundles an sp ephemeral public key, an sp serial number and an sp verifier string into one
 * Gson-mapped request, with keys "sp_eph_pub_key", "sp_serial_number" and "sp_verifier". It is
 * built whole through the constructor or changed field by field with setters. Value equality and
 * hashing cover all three fields in declaration order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksProcessVerifierRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("sp_eph_pub_key")
    private Ecc192PublicKey_1_0 mSpEphPubKey;

    @SerializedName("sp_serial_number")
    private DeviceNumber_1_0 mSpSerialNumber;

    @SerializedName("sp_verifier")
    private String mSpVerifier;

    public TksProcessVerifierRequest_1_0(@NonNull Ecc192PublicKey_1_0 mSpEphPubKey, @NonNull DeviceNumber_1_0 mSpSerialNumber, @NonNull String mSpVerifier) {
        this.mSpEphPubKey = mSpEphPubKey;
        this.mSpSerialNumber = mSpSerialNumber;
        this.mSpVerifier = mSpVerifier;
    }

    public @NonNull Ecc192PublicKey_1_0 getSpEphPubKey() {
        return mSpEphPubKey;
    }

    public @NonNull DeviceNumber_1_0 getSpSerialNumber() {
        return mSpSerialNumber;
    }

    /**
     * The verifier is kept as a plain String, so equals compares it exactly, including case and
     * whitespace.
     */
    public @NonNull String getSpVerifier() {
        return mSpVerifier;
    }

    public void setSpEphPubKey(@NonNull Ecc192PublicKey_1_0 mSpEphPubKey) {
        this.mSpEphPubKey = mSpEphPubKey;
    }

    public void setSpSerialNumber(@NonNull DeviceNumber_1_0 mSpSerialNumber) {
        this.mSpSerialNumber = mSpSerialNumber;
    }

    public void setSpVerifier(@NonNull String mSpVerifier) {
        this.mSpVerifier = mSpVerifier;
    }

    @Override
    public String toString()  {
        // toString prints the verifier text in full alongside the key and serial number objects.
        return "class  {\n" +
            "  mSpEphPubKey: " + mSpEphPubKey + "\n" +
            "  mSpSerialNumber: " + mSpSerialNumber + "\n" +
            "  mSpVerifier: " + mSpVerifier + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TksProcessVerifierRequest_1_0 tksProcessVerifierRequest = (TksProcessVerifierRequest_1_0) o;

        // The checks run in field order and return false at the first mismatch. Two nulls in the
        // same field count as equal.
        if ((mSpEphPubKey == null ? tksProcessVerifierRequest.mSpEphPubKey != null : !mSpEphPubKey.equals(tksProcessVerifierRequest.mSpEphPubKey)) ) {
            return false;
        }
        if ((mSpSerialNumber == null ? tksProcessVerifierRequest.mSpSerialNumber != null : !mSpSerialNumber.equals(tksProcessVerifierRequest.mSpSerialNumber)) ) {
            return false;
        }
        if ((mSpVerifier == null ? tksProcessVerifierRequest.mSpVerifier != null : !mSpVerifier.equals(tksProcessVerifierRequest.mSpVerifier)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: key and serial null and verifier "a" give ((17*31+0)*31+0)*31+97 = 506447+97 =
        // 506544.
        int result = 17;
        result = 31 * result + (mSpEphPubKey == null ? 0 : mSpEphPubKey.hashCode());
        result = 31 * result + (mSpSerialNumber == null ? 0 : mSpSerialNumber.hashCode());
        result = 31 * result + (mSpVerifier == null ? 0 : mSpVerifier.hashCode());
        return result;
    }
}
