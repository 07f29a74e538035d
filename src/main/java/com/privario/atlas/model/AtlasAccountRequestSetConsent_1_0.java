package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas account set consent request object
 */
public class AtlasAccountRequestSetConsent_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    /**
     * The request carries only the id and the new status; the privarioId found in the consent
     * model is not part of it.
     */
    @SerializedName("id") private String mId;
    @SerializedName("status") private String mStatus;

    /**
     * Default constructor with required parameters
     *
     * @param id     consent identifier
     * @param status new consent status
     */
    public AtlasAccountRequestSetConsent_1_0(@NonNull String id, @NonNull String status) {
        // The status string is stored as given; no set of allowed values is enforced here.
        mId = id;
        mStatus = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "class  {\n" +
                "  mId: " + mId + "\n" +
                "  mStatus: " + mStatus + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AtlasAccountRequestSetConsent_1_0 atlasAccountRequestSetConsent = (AtlasAccountRequestSetConsent_1_0) o;
        // Two requests are equal only when both id and status match, null-safely.
        return (mId == null ? atlasAccountRequestSetConsent.mId == null : mId.equals(atlasAccountRequestSetConsent.mId)) &&
                (mStatus == null ? atlasAccountRequestSetConsent.mStatus == null : mStatus.equals(atlasAccountRequestSetConsent.mStatus));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With both fields null the hash is 17 * 31 * 31 = 16337.
        result = 31 * result + (mId == null ? 0 : mId.hashCode());
        result = 31 * result + (mStatus == null ? 0 : mStatus.hashCode());
        return result;
    }

    /**
     * consent identifier
     *
     * @return a {@link String}
     */
    @NonNull
    public String getId() {
        return mId;
    }


    /**
     * new consent status
     *
     * @return a {@link String}
     */
    @NonNull
    public String getStatus() {
        return mStatus;
    }


    /**
     * consent identifier
     *
     * @param id consent identifier
     */
    public void setId(@NonNull String id) {
        mId = id;
    }


    /**
     * new consent status
     *
     * @param status new consent status
     */
    public void setStatus(@NonNull String status) {
        mStatus = status;
    }

}
