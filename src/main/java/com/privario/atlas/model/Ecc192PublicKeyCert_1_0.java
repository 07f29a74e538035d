/*
 * Holds one certificate record as a plain mutable value: the constructor fills all seven fields,
 * setters replace them one at a time, and each @SerializedName fixes the snake_case JSON key a
 * field maps to. The nested public key is an Ecc192PublicKey_1_0, so equals, hashCode and toString
 * here rely on that class's own versions for that field. No value is checked at runtime, so every
 * comparison below is written to tolerate null.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>ECC192PublicKeyCert_1_0
 */

public class Ecc192PublicKeyCert_1_0 implements Serializable {
    /**
     * Java serialization compares this value with the one recorded in a serialized stream, and a
     * mismatch makes earlier serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    
    /**
     * Nugget type.
     **/
    @SerializedName("cert_type")
    private Short mCertType = null;
    
    /**
     * Expiry timestamp.
     **/
    @SerializedName("expiry_timestamp")
    private String mExpiryTimestamp = null;
    
    /**
     * Flags bitmap.
     **/
    @SerializedName("flags")
    private Short mFlags = null;
    
    /**
     * Issue timestamp.
     **/
    @SerializedName("issue_timestamp")
    private String mIssueTimestamp = null;
    
    /**
     * Public key.
     **/
    @SerializedName("public_key")
    private Ecc192PublicKey_1_0 mPublicKey = null;
    
    /**
     * Reserved.
     **/
    @SerializedName("reserved")
    private Integer mReserved = null;
    
    /**
     * Signature.
     **/
    @SerializedName("signature")
    private String mSignature = null;

    public Ecc192PublicKeyCert_1_0(
        @NonNull Short certType, String expiryTimestamp, @NonNull Short flags, @NonNull String issueTimestamp, @NonNull Ecc192PublicKey_1_0 publicKey, Integer reserved, @NonNull String signature    ) {
        mCertType = certType;
        mExpiryTimestamp = expiryTimestamp;
        mFlags = flags;
        mIssueTimestamp = issueTimestamp;
        mPublicKey = publicKey;
        mReserved = reserved;
        mSignature = signature;
    }

    /**
     * Nugget type.
     * @return certType
     **/
    public @NonNull Short getCertType()   {
        return mCertType;
    }
    /**
     * Nugget type.
     * @param certType
     **/
    public void setCertType(@NonNull Short certType)   {
        mCertType = certType;
    }
    /**
     * Expiry timestamp.
     * @return expiryTimestamp
     **/
    public String getExpiryTimestamp()   {
        return mExpiryTimestamp;
    }
    /**
     * Expiry timestamp.
     * @param expiryTimestamp
     **/
    public void setExpiryTimestamp(String expiryTimestamp)   {
        mExpiryTimestamp = expiryTimestamp;
    }
    /**
     * Flags bitmap.
     * @return flags
     **/
    public @NonNull Short getFlags()   {
        return mFlags;
    }
    /**
     * Flags bitmap.
     * @param flags
     **/
    public void setFlags(@NonNull Short flags)   {
        mFlags = flags;
    }
    /**
     * Issue timestamp.
     * @return issueTimestamp
     **/
    public @NonNull String getIssueTimestamp()   {
        // The @NonNull mark is checked only by tooling, not at runtime, so this returns null if a
        // null was ever stored.
        return mIssueTimestamp;
    }
    /**
     * Issue timestamp.
     * @param issueTimestamp
     **/
    public void setIssueTimestamp(@NonNull String issueTimestamp)   {
        mIssueTimestamp = issueTimestamp;
    }
    /**
     * Public key.
     * @return publicKey
     **/
    public @NonNull Ecc192PublicKey_1_0 getPublicKey()   {
        return mPublicKey;
    }
    /**
     * Public key.
     * @param publicKey
     **/
    public void setPublicKey(@NonNull Ecc192PublicKey_1_0 publicKey)   {
        mPublicKey = publicKey;
    }
    /**
     * Reserved.
     * @return reserved
     **/
    public Integer getReserved()   {
        return mReserved;
    }
    /**
     * Reserved.
     * @param reserved
     **/
    public void setReserved(Integer reserved)   {
        mReserved = reserved;
    }
    /**
     * Signature.
     * @return signature
     **/
    public @NonNull String getSignature()   {
        return mSignature;
    }
    /**
     * Signature.
     * @param signature
     **/
    public void setSignature(@NonNull String signature)   {
        mSignature = signature;
    }

    

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // Compares exact runtime classes rather than using instanceof, so a subclass instance never
      // equals a base instance and the relation stays symmetric.
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Ecc192PublicKeyCert_1_0 ecc192PublicKeyCert100 = (Ecc192PublicKeyCert_1_0) o;
      // Each field is compared null-safely: two nulls match, but a null and a value do not.
      // mPublicKey goes through Ecc192PublicKey_1_0.equals, which compares the x and y strings, so
      // two separately built keys with the same coordinates count as equal. The && chain stops at
      // the first field that differs.
      return (mCertType == null ? ecc192PublicKeyCert100.mCertType == null : mCertType.equals(ecc192PublicKeyCert100.mCertType)) &&
          (mExpiryTimestamp == null ? ecc192PublicKeyCert100.mExpiryTimestamp == null : mExpiryTimestamp.equals(ecc192PublicKeyCert100.mExpiryTimestamp)) &&
          (mFlags == null ? ecc192PublicKeyCert100.mFlags == null : mFlags.equals(ecc192PublicKeyCert100.mFlags)) &&
          (mIssueTimestamp == null ? ecc192PublicKeyCert100.mIssueTimestamp == null : mIssueTimestamp.equals(ecc192PublicKeyCert100.mIssueTimestamp)) &&
          (mPublicKey == null ? ecc192PublicKeyCert100.mPublicKey == null : mPublicKey.equals(ecc192PublicKeyCert100.mPublicKey)) &&
          (mReserved == null ? ecc192PublicKeyCert100.mReserved == null : mReserved.equals(ecc192PublicKeyCert100.mReserved)) &&
          (mSignature == null ? ecc192PublicKeyCert100.mSignature == null : mSignature.equals(ecc192PublicKeyCert100.mSignature));
    }

    @Override
    public int hashCode() {
        // Starts at 17 and folds in each field in the same order as equals, multiplying by 31 at
        // every step, with a null field adding 0. Short.hashCode is the value itself, so mCertType
        // = 2 gives 31 * 17 + 2 = 529 after the first step. Overflow wraps silently, which is
        // harmless for a hash.
        int result = 17;
        result = 31 * result + (mCertType == null ? 0: mCertType.hashCode());
        result = 31 * result + (mExpiryTimestamp == null ? 0: mExpiryTimestamp.hashCode());
        result = 31 * result + (mFlags == null ? 0: mFlags.hashCode());
        result = 31 * result + (mIssueTimestamp == null ? 0: mIssueTimestamp.hashCode());
        result = 31 * result + (mPublicKey == null ? 0: mPublicKey.hashCode());
        result = 31 * result + (mReserved == null ? 0: mReserved.hashCode());
        result = 31 * result + (mSignature == null ? 0: mSignature.hashCode());
        return result;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class  {\n");
      
      
      sb.append("  mCertType: ").append(mCertType).append("\n");
      sb.append("  mExpiryTimestamp: ").append(mExpiryTimestamp).append("\n");
      sb.append("  mFlags: ").append(mFlags).append("\n");
      sb.append("  mIssueTimestamp: ").append(mIssueTimestamp).append("\n");
      // Appending the nested key calls its toString, so that object's own braces and x/y lines
      // appear inline as a nested block.
      sb.append("  mPublicKey: ").append(mPublicKey).append("\n");
      sb.append("  mReserved: ").append(mReserved).append("\n");
      sb.append("  mSignature: ").append(mSignature).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
