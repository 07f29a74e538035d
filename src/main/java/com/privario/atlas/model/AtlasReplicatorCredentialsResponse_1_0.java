/*
 * Holds an expiry value and a URL from the JSON keys "expires" and "url", with value equality,
 * hashing and a text dump. The expiry is a boxed Long, so a missing key leaves it null instead of
 * zero, and equals and hashCode test for null before using it.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtlasReplicatorCredentialsResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("expires")
    private Long mExpires;

    @SerializedName("url")
    private String mUrl;

    public AtlasReplicatorCredentialsResponse_1_0(@NonNull Long expires, @NonNull String url) {
        mExpires = expires;
        mUrl = url;
    }

    /**
     * A caller that unboxes this result into a long gets a NullPointerException if the field was
     * left null.
     */
    @NonNull
    public Long getExpires() {
        return mExpires;
    }

    public void setExpires(@NonNull Long expires) {
        mExpires = expires;
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(@NonNull String url) {
        mUrl = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasReplicatorCredentialsResponse_1_0 atlasReplicatorCredentialsResponse = (AtlasReplicatorCredentialsResponse_1_0) o;
        // Long.equals compares numeric value, not identity, so two separately boxed equal expiries
        // match.
        return (mExpires == null ? atlasReplicatorCredentialsResponse.mExpires == null : mExpires.equals(atlasReplicatorCredentialsResponse.mExpires)) &&
                (mUrl == null ? atlasReplicatorCredentialsResponse.mUrl == null : mUrl.equals(atlasReplicatorCredentialsResponse.mUrl));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Long.hashCode folds the high and low 32 bits with XOR, so an expiry of 1 adds 1: 17*31 +
        // 1 = 528, which is then multiplied by 31 and the URL hash added.
        result = 31 * result + (mExpires == null ? 0 : mExpires.hashCode());
        result = 31 * result + (mUrl == null ? 0 : mUrl.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        sb.append("  mExpires: ").append(mExpires).append("\n");
        sb.append("  mUrl: ").append(mUrl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
