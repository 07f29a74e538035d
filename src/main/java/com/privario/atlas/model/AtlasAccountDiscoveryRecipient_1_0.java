/*
 * Wraps one recipient guid, which Gson reads from and writes to the JSON key "guid", so a list of
 * these can form the recipients of a discovery request or response. equals, hashCode and toString
 * depend only on that guid.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas account request for account discovery, recipient details
 */
public class AtlasAccountDiscoveryRecipient_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    @SerializedName("guid") private String mGuid;

    /**
     * Default constructor with required parameters
     *
     * @param guid recipient identifier
     */
    public AtlasAccountDiscoveryRecipient_1_0(@NonNull String guid) {
        mGuid = guid;
    }

    @NonNull
    @Override
    public String toString() {
        return "class  {\n" +
                "  mGuid: " + mGuid + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AtlasAccountDiscoveryRecipient_1_0 atlasAccountDiscoveryRecipient = (AtlasAccountDiscoveryRecipient_1_0) o;
        // Two null guids count as equal, and a null guid on this side never throws.
        return (mGuid == null ? atlasAccountDiscoveryRecipient.mGuid == null : mGuid.equals(atlasAccountDiscoveryRecipient.mGuid));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // This mirrors equals: a null guid adds 0 and gives 527, so any two equal objects get
        // equal hashes.
        result = 31 * result + (mGuid == null ? 0 : mGuid.hashCode());
        return result;
    }

    /**
     * recipient identifier
     *
     * @return a {@link String}
     */
    @NonNull
    public String getGuid() {
        return mGuid;
    }


    /**
     * recipient identifier
     *
     * @param guid recipient identifier
     */
    public void setGuid(@NonNull String guid) {
        mGuid = guid;
    }

}
