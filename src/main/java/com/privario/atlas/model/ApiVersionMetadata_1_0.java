/*
 * Holds a single API version string that Gson maps to and from the JSON key "apiVersion" and that
 * Java serialization can also carry. Equality, hashing and the text form all derive from that one
 * field.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * API version
 */
public class ApiVersionMetadata_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    @SerializedName("apiVersion") private String mApiVersion;

    /**
     * Default constructor with required parameters
     *
     * @param apiVersion API version
     */
    public ApiVersionMetadata_1_0(@NonNull String apiVersion) {
        mApiVersion = apiVersion;
    }

    @NonNull
    @Override
    public String toString() {
        return "class  {\n" +
                "  mApiVersion: " + mApiVersion + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiVersionMetadata_1_0 apiVersionMetadata = (ApiVersionMetadata_1_0) o;
        // Two instances are equal when both versions are null or both are equal strings, so a null
        // version on this side never throws.
        return (mApiVersion == null ? apiVersionMetadata.mApiVersion == null : mApiVersion.equals(apiVersionMetadata.mApiVersion));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With a non-null version the hash is 31 * 17 + version.hashCode(), which is 527 plus that
        // hash; a null version gives exactly 527.
        result = 31 * result + (mApiVersion == null ? 0 : mApiVersion.hashCode());
        return result;
    }

    /**
     * API version
     *
     * @return a {@link String}
     */
    @NonNull
    public String getApiVersion() {
        return mApiVersion;
    }


    /**
     * API version
     *
     * @param apiVersion API version
     */
    public void setApiVersion(@NonNull String apiVersion) {
        mApiVersion = apiVersion;
    }

}
