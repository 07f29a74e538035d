/*
 * Pairs two nested objects, the device challenge data and the device challenge response, which
 * Gson writes under the keys deviceChallengeData and deviceChallengeResponse. Neither field is
 * marked non-null, and the constructor, getters and setters pass values through unchanged, so a
 * request may hold either part as null. equals and hashCode delegate to the nested types, so two
 * requests with separate but identical parts match only if those types define value-based equals
 * and hashCode.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAssistDecryptChallengeResponseRequest_1_0 implements Serializable {

    private static final long serialVersionUID = 5l;

    @SerializedName("deviceChallengeData")
    private TksRequestDeviceChallengeResponse_1_0 mDeviceChallengeData;

    @SerializedName("deviceChallengeResponse")
    private AtlasDeviceChallengeAuthTokenRequest_1_0 mDeviceChallengeResponse;

    public RemoteAssistDecryptChallengeResponseRequest_1_0(TksRequestDeviceChallengeResponse_1_0 deviceChallengeData, AtlasDeviceChallengeAuthTokenRequest_1_0 deviceChallengeResponse) {
        this.mDeviceChallengeData = deviceChallengeData;
        this.mDeviceChallengeResponse = deviceChallengeResponse;
    }

    public TksRequestDeviceChallengeResponse_1_0 getDeviceChallengeData() {
        return this.mDeviceChallengeData;
    }

    public void setDeviceChallengeData(TksRequestDeviceChallengeResponse_1_0 deviceChallengeData) {
        this.mDeviceChallengeData = deviceChallengeData;
    }

    public AtlasDeviceChallengeAuthTokenRequest_1_0 getDeviceChallengeResponse() {
        return this.mDeviceChallengeResponse;
    }

    public void setDeviceChallengeResponse(AtlasDeviceChallengeAuthTokenRequest_1_0 deviceChallengeResponse) {
        this.mDeviceChallengeResponse = deviceChallengeResponse;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteAssistDecryptChallengeResponseRequest_1_0 model = (RemoteAssistDecryptChallengeResponseRequest_1_0)obj;

        // Both parts must match, each compared null-safely; a null on one side and a value on the
        // other gives false.
        return (this.mDeviceChallengeData == null ? model.mDeviceChallengeData == null : this.mDeviceChallengeData.equals(model.mDeviceChallengeData)) &&
               (this.mDeviceChallengeResponse == null ? model.mDeviceChallengeResponse == null : this.mDeviceChallengeResponse.equals(model.mDeviceChallengeResponse));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // For example, with both parts null the result is 31 * (31 * 17 + 0) + 0 = 16337.
        result = 31 * result + (this.mDeviceChallengeData == null ? 0: this.mDeviceChallengeData.hashCode());
        result = 31 * result + (this.mDeviceChallengeResponse == null ? 0: this.mDeviceChallengeResponse.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Nested parts are rendered by their own toString, so any multi-line nested output is
        // indented only on its first line.
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        sb.append("  mDeviceChallengeData: ").append(mDeviceChallengeData).append("\n");
        sb.append("  mDeviceChallengeResponse: ").append(mDeviceChallengeResponse).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
