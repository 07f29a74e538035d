/*
 * Gathers three service endpoint URLs, under the JSON keys "couchbaseSyncGatewayUrl",
 * "notificationsApiUrl" and "paymentsApiUrl", into one object with a getter and setter for each.
 * All three are plain strings: nothing here checks their format, and the constructor and setters
 * store whatever they are given. Two instances are equal only when all three URLs match exactly,
 * so a trailing slash or a case difference in any one makes them unequal.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtlasServiceDiscoveryResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    /**
     * Gson uses the annotation's key, so renaming the Java field alone does not change the JSON
     * format.
     */
    @SerializedName("couchbaseSyncGatewayUrl")
    private String mCouchbaseSyncGatewayUrl;

    @SerializedName("notificationsApiUrl")
    private String mNotificationsApiUrl;

    @SerializedName("paymentsApiUrl")
    private String mPaymentsApiUrl;

    /**
     * All three parameters are String, so passing them in the wrong order silently swaps URLs.
     */
    public AtlasServiceDiscoveryResponse_1_0(@NonNull String couchbaseSyncGatewayUrl, @NonNull String notificationsApiUrl, @NonNull String paymentsApiUrl) {
        mCouchbaseSyncGatewayUrl = couchbaseSyncGatewayUrl;
        mNotificationsApiUrl = notificationsApiUrl;
        mPaymentsApiUrl = paymentsApiUrl;
    }

    @NonNull
    public String getCouchbaseSyncGatewayUrl() {
        return mCouchbaseSyncGatewayUrl;
    }

    public void setCouchbaseSyncGatewayUrl(@NonNull String couchbaseSyncGatewayUrl) {
        mCouchbaseSyncGatewayUrl = couchbaseSyncGatewayUrl;
    }

    @NonNull
    public String getNotificationsApiUrl() {
        return mNotificationsApiUrl;
    }

    public void setNotificationsApiUrl(@NonNull String notificationsApiUrl) {
        mNotificationsApiUrl = notificationsApiUrl;
    }

    @NonNull
    public String getPaymentsApiUrl() {
        return mPaymentsApiUrl;
    }

    public void setPaymentsApiUrl(@NonNull String paymentsApiUrl) {
        mPaymentsApiUrl = paymentsApiUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasServiceDiscoveryResponse_1_0 atlasServiceDiscoveryResponse = (AtlasServiceDiscoveryResponse_1_0) o;
        // The comparisons run left to right and stop at the first URL that differs.
        return (mCouchbaseSyncGatewayUrl == null ? atlasServiceDiscoveryResponse.mCouchbaseSyncGatewayUrl == null : mCouchbaseSyncGatewayUrl.equals(atlasServiceDiscoveryResponse.mCouchbaseSyncGatewayUrl)) &&
                (mNotificationsApiUrl == null ? atlasServiceDiscoveryResponse.mNotificationsApiUrl == null : mNotificationsApiUrl.equals(atlasServiceDiscoveryResponse.mNotificationsApiUrl)) &&
                (mPaymentsApiUrl == null ? atlasServiceDiscoveryResponse.mPaymentsApiUrl == null : mPaymentsApiUrl.equals(atlasServiceDiscoveryResponse.mPaymentsApiUrl));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The sync gateway URL is weighted by 31*31, notifications by 31 and payments by 1, on top
        // of 17*31*31*31 = 506447, which is the result when all three are null.
        result = 31 * result + (mCouchbaseSyncGatewayUrl == null ? 0 : mCouchbaseSyncGatewayUrl.hashCode());
        result = 31 * result + (mNotificationsApiUrl == null ? 0 : mNotificationsApiUrl.hashCode());
        result = 31 * result + (mPaymentsApiUrl == null ? 0 : mPaymentsApiUrl.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        // Each URL prints in full on its own line, or as null if unset.
        sb.append("  mCouchbaseSyncGatewayUrl: ").append(mCouchbaseSyncGatewayUrl).append("\n");
        sb.append("  mNotificationsApiUrl: ").append(mNotificationsApiUrl).append("\n");
        sb.append("  mPaymentsApiUrl: ").append(mPaymentsApiUrl).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
