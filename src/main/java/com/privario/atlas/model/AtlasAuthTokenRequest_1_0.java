/*
 * Carries the fields of an authentication token request, which Gson writes to JSON under the keys
 * grant_type, password, refresh_token, single_use_token and username. Only the grant type is
 * marked NonNull; the constructor and setters accept null for the other four, so a caller sets
 * just the fields a given request uses. With Gson's default settings, null fields are left out of
 * the JSON it writes. equals and hashCode both cover all five fields in the same order and treat
 * null as a value of its own.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas Authentication Token Request.
 */
public class AtlasAuthTokenRequest_1_0 implements Serializable {

    /**
     * Changing this value makes Java deserialization of instances written under the old value fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    /**
     * Gson uses the annotation key, not the field name, so the field can be renamed without
     * touching the JSON, while a new key changes the wire format.
     */
    @SerializedName("grant_type")
    private String mGrantType;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("single_use_token")
    private String mSingleUseToken;

    @SerializedName("username")
    private String mUsername;

    /**
     * NonNull on grantType is a lint hint only; a null passed here is stored as given.
     */
    public AtlasAuthTokenRequest_1_0(@NonNull String grantType,
                                     String password,
                                     String refreshToken,
                                     String singleUseToken,
                                     String username) {
        mGrantType = grantType;
        mPassword = password;
        mRefreshToken = refreshToken;
        mSingleUseToken = singleUseToken;
        mUsername = username;
    }

    @NonNull
    public String getGrantType() {
        return mGrantType;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getSingleUseToken() {
        return mSingleUseToken;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setGrantType(@NonNull String grantType) {
        mGrantType = grantType;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setSingleUseToken(String singleUseToken) {
        mSingleUseToken = singleUseToken;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass instead of instanceof keeps equals symmetric: a subclass instance is never
        // equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        AtlasAuthTokenRequest_1_0 atlasAuthTokenRequest = (AtlasAuthTokenRequest_1_0) o;

        // Each check returns false at the first field that differs; null on both sides counts as
        // equal, null on one side as different.
        if (mGrantType != null ? !mGrantType.equals(atlasAuthTokenRequest.mGrantType) : atlasAuthTokenRequest.mGrantType != null)
            return false;
        if (mPassword != null ? !mPassword.equals(atlasAuthTokenRequest.mPassword) : atlasAuthTokenRequest.mPassword != null)
            return false;
        if (mRefreshToken != null ? !mRefreshToken.equals(atlasAuthTokenRequest.mRefreshToken) : atlasAuthTokenRequest.mRefreshToken != null)
            return false;
        if (mSingleUseToken != null ? !mSingleUseToken.equals(atlasAuthTokenRequest.mSingleUseToken) : atlasAuthTokenRequest.mSingleUseToken != null)
            return false;
        return mUsername != null ? mUsername.equals(atlasAuthTokenRequest.mUsername) : atlasAuthTokenRequest.mUsername == null;

    }

    @Override
    public int hashCode() {
        // Same fold as the other models: start at 527, then times 31 plus the next field hash,
        // with 0 for null; five null fields give 527, 16337, 506447, 15699857, then 486695567.
        int result = 527 + (mGrantType != null ? mGrantType.hashCode() : 0);
        result = 31 * result + (mPassword != null ? mPassword.hashCode() : 0);
        result = 31 * result + (mRefreshToken != null ? mRefreshToken.hashCode() : 0);
        result = 31 * result + (mSingleUseToken != null ? mSingleUseToken.hashCode() : 0);
        result = 31 * result + (mUsername != null ? mUsername.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("class ").append(" {\n");
        // Prints every field on its own indented line, with null shown as the word null.
        sb.append("  mGrantType: ").append(mGrantType).append("\n");
        sb.append("  mPassword: ").append(mPassword).append("\n");
        sb.append("  mRefreshToken: ").append(mRefreshToken).append("\n");
        sb.append("  mSingleUseToken: ").append(mSingleUseToken).append("\n");
        sb.append("  mUsername: ").append(mUsername).append("\n");
        sb.append("}\n");

        return sb.toString();
    }
}
