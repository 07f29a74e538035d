package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Atlas account discovery response object
 */
public class AtlasAccountDiscoveryResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    /**
     * The response reuses the request's clinic and recipient types, so key changes in those
     * classes affect both directions.
     */
    @SerializedName("clinic") private AtlasAccountDiscoveryClinic_1_0 mClinic;
    /**
     * neverMatch is the only optional list; it may be null when the key is absent from the JSON.
     */
    @SerializedName("neverMatch") private List<String> mNeverMatch;
    @SerializedName("recipients") private List<AtlasAccountDiscoveryRecipient_1_0> mRecipients;

    /**
     * Default constructor with required parameters
     *
     * @param clinic      clinic details
     * @param neverMatch  never-match entries
     * @param recipients  list of recipients
     */
    public AtlasAccountDiscoveryResponse_1_0(@NonNull AtlasAccountDiscoveryClinic_1_0 clinic, List<String> neverMatch, @NonNull List<AtlasAccountDiscoveryRecipient_1_0> recipients) {
        // Only clinic and recipients are annotated NonNull; neverMatch is passed through
        // unchecked.
        mClinic = clinic;
        mNeverMatch = neverMatch;
        mRecipients = recipients;
    }

    @NonNull
    @Override
    public String toString() {
        return "class  {\n" +
                "  mClinic: " + mClinic + "\n" +
                "  mNeverMatch: " + mNeverMatch + "\n" +
                "  mRecipients: " + mRecipients + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AtlasAccountDiscoveryResponse_1_0 atlasAccountDiscoveryResponse = (AtlasAccountDiscoveryResponse_1_0) o;
        // A null neverMatch and an empty neverMatch list are not equal, so a missing key differs
        // from an empty array.
        return (mClinic == null ? atlasAccountDiscoveryResponse.mClinic == null : mClinic.equals(atlasAccountDiscoveryResponse.mClinic)) &&
                (mNeverMatch == null ? atlasAccountDiscoveryResponse.mNeverMatch == null : mNeverMatch.equals(atlasAccountDiscoveryResponse.mNeverMatch)) &&
                (mRecipients == null ? atlasAccountDiscoveryResponse.mRecipients == null : mRecipients.equals(atlasAccountDiscoveryResponse.mRecipients));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mClinic == null ? 0 : mClinic.hashCode());
        // A null neverMatch contributes 0, while an empty list contributes its hashCode of 1,
        // matching the distinction made in equals.
        result = 31 * result + (mNeverMatch == null ? 0 : mNeverMatch.hashCode());
        result = 31 * result + (mRecipients == null ? 0 : mRecipients.hashCode());
        return result;
    }

    /**
     * clinic details
     *
     * @return a {@link AtlasAccountDiscoveryClinic_1_0}
     */
    @NonNull
    public AtlasAccountDiscoveryClinic_1_0 getClinic() {
        return mClinic;
    }


    /**
     * never-match entries
     *
     * @return a {@link List} of {@link String}
     */
    public List<String> getNeverMatch() {
        // This may return null, so callers must check before iterating.
        return mNeverMatch;
    }


    /**
     * list of recipients
     *
     * @return a {@link List} of {@link AtlasAccountDiscoveryRecipient_1_0}
     */
    @NonNull
    public List<AtlasAccountDiscoveryRecipient_1_0> getRecipients() {
        return mRecipients;
    }


    /**
     * clinic details
     *
     * @param clinic clinic details
     */
    public void setClinic(@NonNull AtlasAccountDiscoveryClinic_1_0 clinic) {
        mClinic = clinic;
    }


    /**
     * never-match entries
     *
     * @param neverMatch never-match entries
     */
    public void setNeverMatch(List<String> neverMatch) {
        mNeverMatch = neverMatch;
    }


    /**
     * list of recipients
     *
     * @param recipients list of recipients
     */
    public void setRecipients(@NonNull List<AtlasAccountDiscoveryRecipient_1_0> recipients) {
        mRecipients = recipients;
    }

}
