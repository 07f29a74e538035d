/*
 * Carries the "force_diffie_hellman" flag and the "tks_pub_key" certificate that Gson reads from a
 * JSON response. Both are required by annotation, but nothing enforces that. Equality and hashing
 * cover the flag first, then the certificate.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TksPublicKeyResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("force_diffie_hellman")
    private Boolean mForceDiffieHellman;

    @SerializedName("tks_pub_key")
    private Ecc192PublicKeyCert_1_0 mTksPubKey;

    /**
     * Neither argument is checked for null, and the certificate is stored by reference.
     */
    public TksPublicKeyResponse_1_0(@NonNull Boolean mForceDiffieHellman, @NonNull Ecc192PublicKeyCert_1_0 mTksPubKey) {
        this.mForceDiffieHellman = mForceDiffieHellman;
        this.mTksPubKey = mTksPubKey;
    }

    /**
     * A boxed Boolean is returned, so a null left in the field throws NullPointerException when
     * unboxed in a condition.
     */
    public @NonNull Boolean isForceDiffieHellman() {
        return mForceDiffieHellman;
    }

    public @NonNull Ecc192PublicKeyCert_1_0 getTksPubKey() {
        return mTksPubKey;
    }

    public void setForceDiffieHellman(@NonNull Boolean mForceDiffieHellman) {
        this.mForceDiffieHellman = mForceDiffieHellman;
    }

    public void setTksPubKey(@NonNull Ecc192PublicKeyCert_1_0 mTksPubKey) {
        this.mTksPubKey = mTksPubKey;
    }

    @Override
    public String toString()  {
        return "class  {\n" +
            "  mForceDiffieHellman: " + mForceDiffieHellman + "\n" +
            "  mTksPubKey: " + mTksPubKey + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TksPublicKeyResponse_1_0 tksPublicKeyResponse = (TksPublicKeyResponse_1_0) o;

        // Both fields must match for equality, with two nulls counting as a match.
        if ((mForceDiffieHellman == null ? tksPublicKeyResponse.mForceDiffieHellman != null : !mForceDiffieHellman.equals(tksPublicKeyResponse.mForceDiffieHellman)) ) {
            return false;
        }
        if ((mTksPubKey == null ? tksPublicKeyResponse.mTksPubKey != null : !mTksPubKey.equals(tksPublicKeyResponse.mTksPubKey)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: flag TRUE and certificate null give (527+1231)*31+0 = 1758*31 = 54498.
        int result = 17;
        result = 31 * result + (mForceDiffieHellman == null ? 0 : mForceDiffieHellman.hashCode());
        result = 31 * result + (mTksPubKey == null ? 0 : mTksPubKey.hashCode());
        return result;
    }
}
