/*
 * Bundles clinic details and a list of recipients into one account-discovery request, which Gson
 * writes under "clinic" and "recipients". Equality, hashing and toString delegate to the clinic
 * and the list. Two requests therefore match only when the clinics are equal field by field and
 * every recipient guid matches in the same order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Atlas account request for account discovery
 */
public class AtlasAccountDiscoveryRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5;

    @SerializedName("clinic") private AtlasAccountDiscoveryClinic_1_0 mClinic;
    @SerializedName("recipients") private List<AtlasAccountDiscoveryRecipient_1_0> mRecipients;

    /**
     * Default constructor with required parameters
     *
     * @param clinic     clinic details
     * @param recipients list of recipients
     */
    public AtlasAccountDiscoveryRequest_1_0(AtlasAccountDiscoveryClinic_1_0 clinic, @NonNull List<AtlasAccountDiscoveryRecipient_1_0> recipients) {
        mClinic = clinic;
        // The list reference is stored as given, so later changes to it by the caller show up in
        // getRecipients, equals and hashCode.
        mRecipients = recipients;
    }

    @NonNull
    @Override
    public String toString() {
        // Nested objects print through their own toString, so the clinic and each recipient appear
        // as their own "class {" blocks inside this text; a null clinic prints as null.
        return "class  {\n" +
                "  mClinic: " + mClinic + "\n" +
                "  mRecipients: " + mRecipients + "\n" +
                "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AtlasAccountDiscoveryRequest_1_0 atlasAccountDiscoveryRequest = (AtlasAccountDiscoveryRequest_1_0) o;
        return (mClinic == null ? atlasAccountDiscoveryRequest.mClinic == null : mClinic.equals(atlasAccountDiscoveryRequest.mClinic)) &&
                (mRecipients == null ? atlasAccountDiscoveryRequest.mRecipients == null : mRecipients.equals(atlasAccountDiscoveryRequest.mRecipients));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mClinic == null ? 0 : mClinic.hashCode());
        // The clinic goes in first and the recipients second, so hash = 31 * (31 * 17 +
        // clinicHash) + recipientsHash, with 0 used for any null part.
        result = 31 * result + (mRecipients == null ? 0 : mRecipients.hashCode());
        return result;
    }

    /**
     * clinic details
     *
     * @return a {@link AtlasAccountDiscoveryClinic_1_0}
     */
    public AtlasAccountDiscoveryClinic_1_0 getClinic() {
        return mClinic;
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
    public void setClinic(AtlasAccountDiscoveryClinic_1_0 clinic) {
        mClinic = clinic;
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
