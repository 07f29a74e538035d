package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas account consent details
 */
public class AtlasAccountConsent_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    /**
     * The key "privarioId" is camel case here, while the discovery clinic uses "privario_id" for
     * the same idea; the keys are not interchangeable.
     */
    @SerializedName("privarioId") private String mPrivarioId;
    @SerializedName("id") private String mId;
    @SerializedName("status") private String mStatus;

    /**
     * Default constructor with required parameters
     *
     * @param privarioId Privario identifier
     * @param id         consent identifier
     * @param status     consent status
     */
    public AtlasAccountConsent_1_0(@NonNull String privarioId, @NonNull String id, @NonNull String status) {
        // NonNull is only an annotation; nothing here rejects null, and Gson deserialization
        // bypasses this constructor entirely.
        mPrivarioId = privarioId;
        mId = id;
        mStatus = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "class  {\n" +
                "  mPrivarioId: " + mPrivarioId + "\n" +
                "  mId: " + mId + "\n" +
                "  mStatus: " + mStatus + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AtlasAccountConsent_1_0 atlasAccountConsent = (AtlasAccountConsent_1_0) o;
        // All three fields must match, so two consents with the same id but different status are
        // unequal.
        return (mPrivarioId == null ? atlasAccountConsent.mPrivarioId == null : mPrivarioId.equals(atlasAccountConsent.mPrivarioId)) &&
                (mId == null ? atlasAccountConsent.mId == null : mId.equals(atlasAccountConsent.mId)) &&
                (mStatus == null ? atlasAccountConsent.mStatus == null : mStatus.equals(atlasAccountConsent.mStatus));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Field order in the hash matters; reordering these lines changes hash values but not
        // equality.
        result = 31 * result + (mPrivarioId == null ? 0 : mPrivarioId.hashCode());
        result = 31 * result + (mId == null ? 0 : mId.hashCode());
        result = 31 * result + (mStatus == null ? 0 : mStatus.hashCode());
        return result;
    }

    /**
     * Privario identifier
     *
     * @return a {@link String}
     */
    @NonNull
    public String getPrivarioId() {
        return mPrivarioId;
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
     * consent status
     *
     * @return a {@link String}
     */
    @NonNull
    public String getStatus() {
        return mStatus;
    }


    /**
     * Privario identifier
     *
     * @param privarioId Privario identifier
     */
    public void setPrivarioId(@NonNull String privarioId) {
        mPrivarioId = privarioId;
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
     * consent status
     *
     * @param status consent status
     */
    public void setStatus(@NonNull String status) {
        mStatus = status;
    }

}
