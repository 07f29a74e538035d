/*
 * Carries one server verifier record: a Long generation count, issue and expiry timestamps as
 * strings, a nested server ephemeral public key and a verifier string, each bound to its JSON key
 * by @SerializedName. The constructor fills all five fields, and every parameter is marked
 * @NonNull, unlike the certificate model where expiry and reserved may be absent. equals, hashCode
 * and toString walk the fields in one fixed order, and the nested key delegates to
 * Ecc192PublicKey_1_0.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>ECC192ServerVerifier_1_0
 */

public class Ecc192ServerVerifier_1_0 implements Serializable {
    /**
     * Serialized forms of this class record this number, and reading one back fails when it
     * differs, so keep it as is unless those stored forms should be rejected.
     */
    private static final long serialVersionUID = 5L;

    
    /**
     * Access key generation count.
     **/
    @SerializedName("access_key_generation_count")
    private Long mAccessKeyGenerationCount = null;
    
    /**
     * Expiry timestamp.
     **/
    @SerializedName("expiry_timestamp")
    private String mExpiryTimestamp = null;
    
    /**
     * Issue timestamp.
     **/
    @SerializedName("issue_timestamp")
    private String mIssueTimestamp = null;
    
    /**
     * Server ephemeral key.
     **/
    @SerializedName("server_eph_pub_key")
    private Ecc192PublicKey_1_0 mServerEphPubKey = null;
    
    /**
     * Server verifier.
     **/
    @SerializedName("server_verifier")
    private String mServerVerifier = null;

    public Ecc192ServerVerifier_1_0(
        @NonNull Long accessKeyGenerationCount, @NonNull String expiryTimestamp, @NonNull String issueTimestamp, @NonNull Ecc192PublicKey_1_0 serverEphPubKey, @NonNull String serverVerifier    ) {
        mAccessKeyGenerationCount = accessKeyGenerationCount;
        mExpiryTimestamp = expiryTimestamp;
        mIssueTimestamp = issueTimestamp;
        mServerEphPubKey = serverEphPubKey;
        mServerVerifier = serverVerifier;
    }

    /**
     * Access key generation count.
     * @return accessKeyGenerationCount
     **/
    public @NonNull Long getAccessKeyGenerationCount()   {
        // Returns the boxed Long, so unboxing it into a long throws NullPointerException if the
        // field holds null.
        return mAccessKeyGenerationCount;
    }
    /**
     * Access key generation count.
     * @param accessKeyGenerationCount
     **/
    public void setAccessKeyGenerationCount(@NonNull Long accessKeyGenerationCount)   {
        mAccessKeyGenerationCount = accessKeyGenerationCount;
    }
    /**
     * Expiry timestamp.
     * @return expiryTimestamp
     **/
    public @NonNull String getExpiryTimestamp()   {
        return mExpiryTimestamp;
    }
    /**
     * Expiry timestamp.
     * @param expiryTimestamp
     **/
    public void setExpiryTimestamp(@NonNull String expiryTimestamp)   {
        mExpiryTimestamp = expiryTimestamp;
    }
    /**
     * Issue timestamp.
     * @return issueTimestamp
     **/
    public @NonNull String getIssueTimestamp()   {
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
     * Server ephemeral key.
     * @return serverEphPubKey
     **/
    public @NonNull Ecc192PublicKey_1_0 getServerEphPubKey()   {
        return mServerEphPubKey;
    }
    /**
     * Server ephemeral key.
     * @param serverEphPubKey
     **/
    public void setServerEphPubKey(@NonNull Ecc192PublicKey_1_0 serverEphPubKey)   {
        mServerEphPubKey = serverEphPubKey;
    }
    /**
     * Server verifier.
     * @return serverVerifier
     **/
    public @NonNull String getServerVerifier()   {
        return mServerVerifier;
    }
    /**
     * Server verifier.
     * @param serverVerifier
     **/
    public void setServerVerifier(@NonNull String serverVerifier)   {
        mServerVerifier = serverVerifier;
    }

    

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      // An exact class match is required, so a subclass instance is never equal even with
      // identical fields.
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Ecc192ServerVerifier_1_0 ecc192ServerVerifier100 = (Ecc192ServerVerifier_1_0) o;
      // The count compares by numeric value through Long.equals, the timestamps and the verifier
      // by exact string text, and the ephemeral key through Ecc192PublicKey_1_0.equals. The first
      // differing field ends the check with false.
      return (mAccessKeyGenerationCount == null ? ecc192ServerVerifier100.mAccessKeyGenerationCount == null : mAccessKeyGenerationCount.equals(ecc192ServerVerifier100.mAccessKeyGenerationCount)) &&
          (mExpiryTimestamp == null ? ecc192ServerVerifier100.mExpiryTimestamp == null : mExpiryTimestamp.equals(ecc192ServerVerifier100.mExpiryTimestamp)) &&
          (mIssueTimestamp == null ? ecc192ServerVerifier100.mIssueTimestamp == null : mIssueTimestamp.equals(ecc192ServerVerifier100.mIssueTimestamp)) &&
          (mServerEphPubKey == null ? ecc192ServerVerifier100.mServerEphPubKey == null : mServerEphPubKey.equals(ecc192ServerVerifier100.mServerEphPubKey)) &&
          (mServerVerifier == null ? ecc192ServerVerifier100.mServerVerifier == null : mServerVerifier.equals(ecc192ServerVerifier100.mServerVerifier));
    }

    @Override
    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits, so a count of 1 contributes 1 and the first
        // step gives 31 * 17 + 1 = 528. The remaining fields then follow in equals order.
        int result = 17;
        result = 31 * result + (mAccessKeyGenerationCount == null ? 0: mAccessKeyGenerationCount.hashCode());
        result = 31 * result + (mExpiryTimestamp == null ? 0: mExpiryTimestamp.hashCode());
        result = 31 * result + (mIssueTimestamp == null ? 0: mIssueTimestamp.hashCode());
        result = 31 * result + (mServerEphPubKey == null ? 0: mServerEphPubKey.hashCode());
        result = 31 * result + (mServerVerifier == null ? 0: mServerVerifier.hashCode());
        return result;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class  {\n");
      
      
      sb.append("  mAccessKeyGenerationCount: ").append(mAccessKeyGenerationCount).append("\n");
      sb.append("  mExpiryTimestamp: ").append(mExpiryTimestamp).append("\n");
      sb.append("  mIssueTimestamp: ").append(mIssueTimestamp).append("\n");
      // The nested key prints through its own toString, so its x and y lines appear inside this
      // block.
      sb.append("  mServerEphPubKey: ").append(mServerEphPubKey).append("\n");
      sb.append("  mServerVerifier: ").append(mServerVerifier).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
