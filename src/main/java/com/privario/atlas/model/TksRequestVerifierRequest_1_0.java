package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Verifier request sent to the TKS API
 */
public class TksRequestVerifierRequest_1_0 implements Serializable {

    /**
     * Kept at 5 like the other models; change it only on an incompatible field change.
     */
    private static final long serialVersionUID = 5L;

    /**
     * Sp Ephemeral Public Key
     */
    @SerializedName("sp_eph_pub_key")
    @NonNull
    private Ecc192PublicKey_1_0 mSpEphPubKey;

    /**
     * SP Public Key
     */
    @SerializedName("sp_pub_key")
    @NonNull
    private Ecc192PublicKey_1_0 mSpPubKey;

    /**
     * Serial number of the SP Requesting an SP Challenge
     */
    @SerializedName("sp_serial_number")
    @NonNull
    private DeviceNumber_1_0 mSpSerialNumber;

    /**
     * Both keys share a type, so swapping the first two arguments compiles silently; the ephemeral
     * key comes first.
     */
    public TksRequestVerifierRequest_1_0(@NonNull final Ecc192PublicKey_1_0 spEphPubKey,
                                         @NonNull final Ecc192PublicKey_1_0 spPubKey,
                                         @NonNull final DeviceNumber_1_0 spSerialNumber) {
        this.mSpEphPubKey = spEphPubKey;
        this.mSpPubKey = spPubKey;
        this.mSpSerialNumber = spSerialNumber;
    }

    /**
     * Sp Ephemeral Public Key
     *
     * @return spEphPubKey
     */
    @NonNull
    public Ecc192PublicKey_1_0 getSpEphPubKey() {
        return mSpEphPubKey;
    }

    /**
     * Sp Ephemeral Public Key
     *
     * @param spEphPubKey to be set
     */
    public void setSpEphPubKey(@NonNull final Ecc192PublicKey_1_0 spEphPubKey) {
        this.mSpEphPubKey = spEphPubKey;
    }

    /**
     * SP Public Key
     *
     * @return spPubKey
     */
    @NonNull
    public Ecc192PublicKey_1_0 getSpPubKey() {
        return mSpPubKey;
    }

    /**
     * SP Public Key
     *
     * @param spPubKey to be set
     */
    public void setSpPubKey(@NonNull final Ecc192PublicKey_1_0 spPubKey) {
        this.mSpPubKey = spPubKey;
    }

    /**
     * Serial number of the SP Requesting an SP Challenge
     *
     * @return spSerialNumber
     */
    @NonNull
    public DeviceNumber_1_0 getSpSerialNumber() {
        return mSpSerialNumber;
    }

    /**
     * Serial number of the SP Requesting an SP Challenge
     *
     * @param spSerialNumber to be set
     */
    public void setSpSerialNumber(@NonNull final DeviceNumber_1_0 spSerialNumber) {
        this.mSpSerialNumber = spSerialNumber;
    }

    /**
     * The two keys are compared position by position, so requests with the same keys swapped are
     * not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TksRequestVerifierRequest_1_0 tksRequestVerifierRequest = (TksRequestVerifierRequest_1_0) o;
        return Objects.equals(this.mSpEphPubKey, tksRequestVerifierRequest.mSpEphPubKey) &&
                Objects.equals(this.mSpPubKey, tksRequestVerifierRequest.mSpPubKey) &&
                Objects.equals(this.mSpSerialNumber, tksRequestVerifierRequest.mSpSerialNumber);
    }

    /**
     * Order-sensitive: with 31 as the multiplier, swapping the ephemeral and long-term keys
     * changes the hash, matching equals.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + ((mSpEphPubKey == null) ? 0 : mSpEphPubKey.hashCode());
        result = 31 * result + ((mSpPubKey == null) ? 0 : mSpPubKey.hashCode());
        result = 31 * result + ((mSpSerialNumber == null) ? 0 : mSpSerialNumber.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ").append(" {\n");
        sb.append("  mSpEphPubKey: ").append(mSpEphPubKey).append("\n");
        sb.append("  mSpPubKey: ").append(mSpPubKey).append("\n");
        sb.append("  mSpSerialNumber: ").append(mSpSerialNumber).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
