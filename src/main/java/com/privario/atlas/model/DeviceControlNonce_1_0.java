/*
 * Pairs an issue timestamp string with a Long randomiser, under the JSON keys "issue_timestamp"
 * and "randomiser". The control token class holds one of these, so its equals and hashCode feed
 * into the token's. Both fields are compared and hashed null-safely, in the same order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class DeviceControlNonce_1_0
 **/
public class DeviceControlNonce_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("issue_timestamp")
    private String mIssueTimestamp;

    /**
     * Long.hashCode gives 0 for both -1 and 0, because the high and low 32 bits of -1 cancel under
     * XOR.
     */
    @SerializedName("randomiser")
    private Long mRandomiser;

    public DeviceControlNonce_1_0(
        @NonNull String issueTimestamp,
        @NonNull Long randomiser
    ) {
        mIssueTimestamp = issueTimestamp;
        mRandomiser = randomiser;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // The getClass check above guarantees this cast succeeds.
        final DeviceControlNonce_1_0 deviceControlNonce_1_0 = (DeviceControlNonce_1_0) o;
        return
            (mIssueTimestamp == null ? deviceControlNonce_1_0.mIssueTimestamp == null : mIssueTimestamp.equals(deviceControlNonce_1_0.mIssueTimestamp)) &&
            (mRandomiser == null ? deviceControlNonce_1_0.mRandomiser == null : mRandomiser.equals(deviceControlNonce_1_0.mRandomiser))
        ;
    }

    @NonNull
    public String getIssueTimestamp() {
        return mIssueTimestamp;
    }

    @NonNull
    public Long getRandomiser() {
        return mRandomiser;
    }

    @Override
    public int hashCode() {
        // With a null timestamp and a randomiser of 0 the result is 31 * (31 * 17) = 16337.
        int hash = 17;
        hash = 31 * hash + (mIssueTimestamp == null ? 0 : mIssueTimestamp.hashCode());
        hash = 31 * hash + (mRandomiser == null ? 0 : mRandomiser.hashCode());
        return hash;
    }

    public void setIssueTimestamp(@NonNull String issueTimestamp) {
        mIssueTimestamp = issueTimestamp;
    }

    public void setRandomiser(@NonNull Long randomiser) {
        mRandomiser = randomiser;
    }

    @Override
    public String toString() {
        return "class  {\n" +
            "  mIssueTimestamp: " + mIssueTimestamp + "\n" +
            "  mRandomiser: " + mRandomiser + "\n" +
            "}\n";
    }

}
