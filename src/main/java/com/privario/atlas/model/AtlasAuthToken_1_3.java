/*
 * Holds an issued token set read from JSON: an access token with its expiry text and a lifetime
 * under expires_in, an optional refresh token with its own expiry, an optional nested replication
 * token, and the token type. Gson fills the fields from the annotated keys and builds the nested
 * replication token into its own class in the same pass. Equality and hashing cover all seven
 * fields, and the nested token takes part through its own equals, hashCode and toString, so two
 * tokens compare equal only when those also agree.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas Authentication 1.3 Token.
 */
public class AtlasAuthToken_1_3 implements Serializable {

    /**
     * Changing this value makes Java deserialization of instances written under the old value fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Kept as raw text; nothing here parses or checks it, so its format is whatever the JSON
     * holds.
     */
    @SerializedName("access_token_expiry")
    private String mAccessTokenExpiry;

    /**
     * A boxed Long, so a missing expires_in key leaves null rather than 0.
     */
    @SerializedName("expires_in")
    private Long mExpiresIn;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("refresh_token_expiry")
    private String mRefreshTokenExpiry;

    /**
     * Not transient, so Java serialization of this token writes the nested object as well.
     */
    @SerializedName("replication_token")
    private AtlasAuthCDSReplicationToken_1_1 mReplicationToken;

    @SerializedName("token_type")
    private String mTokenType;

    /**
     * The NonNull marks are lint hints only; nothing here checks the arguments, and refresh token,
     * its expiry and the replication token may be null.
     */
    public AtlasAuthToken_1_3(@NonNull String accessToken,
                              @NonNull String accessTokenExpiry,
                              @NonNull Long expiresIn,
                              String refreshToken,
                              String refreshTokenExpiry,
                              AtlasAuthCDSReplicationToken_1_1 replicationToken,
                              @NonNull String tokenType) {
        mAccessToken = accessToken;
        mAccessTokenExpiry = accessTokenExpiry;
        mExpiresIn = expiresIn;
        mRefreshToken = refreshToken;
        mRefreshTokenExpiry = refreshTokenExpiry;
        mReplicationToken = replicationToken;
        mTokenType = tokenType;
    }

    @NonNull
    public String getAccessToken() {
        return mAccessToken;
    }

    @NonNull
    public String getAccessTokenExpiry() {
        return mAccessTokenExpiry;
    }

    @NonNull
    public Long getExpiresIn() {
        return mExpiresIn;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getRefreshTokenExpiry() {
        return mRefreshTokenExpiry;
    }

    public AtlasAuthCDSReplicationToken_1_1 getReplicationToken() {
        return mReplicationToken;
    }

    @NonNull
    public String getTokenType() {
        return mTokenType;
    }

    public void setAccessToken(@NonNull String accessToken) {
        mAccessToken = accessToken;
    }

    public void setAccessTokenExpiry(@NonNull String accessTokenExpiry) {
        mAccessTokenExpiry = accessTokenExpiry;
    }

    public void setExpiresIn(@NonNull Long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setRefreshTokenExpiry(String refreshTokenExpiry) {
        mRefreshTokenExpiry = refreshTokenExpiry;
    }

    public void setReplicationToken(AtlasAuthCDSReplicationToken_1_1 replicationToken) {
        mReplicationToken = replicationToken;
    }

    public void setTokenType(@NonNull String tokenType) {
        mTokenType = tokenType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass instead of instanceof means a subclass instance is never equal to this one,
        // even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        AtlasAuthToken_1_3 atlasAuthToken = (AtlasAuthToken_1_3) o;

        if (mAccessToken != null ? !mAccessToken.equals(atlasAuthToken.mAccessToken) : atlasAuthToken.mAccessToken != null)
            return false;
        if (mAccessTokenExpiry != null ? !mAccessTokenExpiry.equals(atlasAuthToken.mAccessTokenExpiry) : atlasAuthToken.mAccessTokenExpiry != null)
            return false;
        // Long.equals compares the numeric values; == on two boxed Longs would compare references
        // and can fail for equal values outside the small cached range.
        if (mExpiresIn != null ? !mExpiresIn.equals(atlasAuthToken.mExpiresIn) : atlasAuthToken.mExpiresIn != null)
            return false;
        if (mRefreshToken != null ? !mRefreshToken.equals(atlasAuthToken.mRefreshToken) : atlasAuthToken.mRefreshToken != null)
            return false;
        if (mRefreshTokenExpiry != null ? !mRefreshTokenExpiry.equals(atlasAuthToken.mRefreshTokenExpiry) : atlasAuthToken.mRefreshTokenExpiry != null)
            return false;
        // Delegates to the nested class's equals, so the result depends on how that class defines
        // equality.
        if (mReplicationToken != null ? !mReplicationToken.equals(atlasAuthToken.mReplicationToken) : atlasAuthToken.mReplicationToken != null)
            return false;
        return mTokenType != null ? mTokenType.equals(atlasAuthToken.mTokenType) : atlasAuthToken.mTokenType == null;

    }

    @Override
    public int hashCode() {
        // Starts at 527, then times 31 plus each next field hash, with 0 for null; a Long hashes
        // as (int)(value ^ (value >>> 32)), so expires_in 3600 adds 3600 at its step, and results
        // past Integer.MAX_VALUE wrap around silently.
        int result = 527 + (mAccessToken != null ? mAccessToken.hashCode() : 0);
        result = 31 * result + (mAccessTokenExpiry != null ? mAccessTokenExpiry.hashCode() : 0);
        result = 31 * result + (mExpiresIn != null ? mExpiresIn.hashCode() : 0);
        result = 31 * result + (mRefreshToken != null ? mRefreshToken.hashCode() : 0);
        result = 31 * result + (mRefreshTokenExpiry != null ? mRefreshTokenExpiry.hashCode() : 0);
        // Uses the nested token's hashCode, which keeps hashing consistent with the equals check
        // above only if that class pairs the two.
        result = 31 * result + (mReplicationToken != null ? mReplicationToken.hashCode() : 0);
        result = 31 * result + (mTokenType != null ? mTokenType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("class ").append(" {\n");
        sb.append("  mAccessToken: ").append(mAccessToken).append("\n");
        sb.append("  mAccessTokenExpiry: ").append(mAccessTokenExpiry).append("\n");
        sb.append("  mExpiresIn: ").append(mExpiresIn).append("\n");
        sb.append("  mRefreshToken: ").append(mRefreshToken).append("\n");
        sb.append("  mRefreshTokenExpiry: ").append(mRefreshTokenExpiry).append("\n");
        // The nested token is printed through its own toString, embedded inside this block.
        sb.append("  mReplicationToken: ").append(mReplicationToken).append("\n");
        sb.append("  mTokenType: ").append(mTokenType).append("\n");
        sb.append("}\n");

        return sb.toString();
    }
}
