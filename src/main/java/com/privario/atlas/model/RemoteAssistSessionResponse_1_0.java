/*
 * Holds the six strings a session reply carries: a JWT, session id and URL for a data socket, and
 * an API key, client token and session id for openTok. Gson maps each field from the JSON key in
 * its SerializedName, so the dataSocketURL key lands in mDataSocketUrl even though the
 * capitalisation differs. Every field except the URL is marked non-null, but those marks are not
 * enforced, so all six may be null after deserialization. equals, hashCode and toString all go
 * through the fields in declaration order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAssistSessionResponse_1_0 implements Serializable {

    private static final long serialVersionUID = 5l;

    @SerializedName("dataSocketJwt")
    private String mDataSocketJwt;

    @SerializedName("dataSocketSessionId")
    private String mDataSocketSessionId;

    /**
     * The JSON key ends in upper-case URL while the field and its accessors use Url; renaming
     * either side without the other breaks the mapping.
     */
    @SerializedName("dataSocketURL")
    private String mDataSocketUrl;

    /**
     * The three openTok values are stored as received and are not parsed or checked here.
     */
    @SerializedName("openTokApiKey")
    private String mOpenTokApiKey;

    @SerializedName("openTokClientToken")
    private String mOpenTokClientToken;

    @SerializedName("openTokSessionId")
    private String mOpenTokSessionId;

    /**
     * Parameter order follows field order, and all six are strings, so swapping two arguments
     * still compiles; the URL is the one parameter callers may pass as null.
     */
    public RemoteAssistSessionResponse_1_0(@NonNull String dataSocketJwt, @NonNull String dataSocketSessionId, String dataSocketUrl, @NonNull String openTokApiKey, @NonNull String openTokClientToken, @NonNull String openTokSessionId) {
        this.mDataSocketJwt = dataSocketJwt;
        this.mDataSocketSessionId = dataSocketSessionId;
        this.mDataSocketUrl = dataSocketUrl;
        this.mOpenTokApiKey = openTokApiKey;
        this.mOpenTokClientToken = openTokClientToken;
        this.mOpenTokSessionId = openTokSessionId;
    }

    @NonNull
    public String getDataSocketJwt() {
        return this.mDataSocketJwt;
    }

    public void setDataSocketJwt(@NonNull String dataSocketJwt) {
        this.mDataSocketJwt = dataSocketJwt;
    }

    @NonNull
    public String getDataSocketSessionId() {
        return this.mDataSocketSessionId;
    }

    public void setDataSocketSessionId(@NonNull String dataSocketSessionId) {
        this.mDataSocketSessionId = dataSocketSessionId;
    }

    public String getDataSocketUrl() {
        return this.mDataSocketUrl;
    }

    /**
     * The only setter without a non-null mark, matching the optional URL.
     */
    public void setDataSocketUrl(String dataSocketUrl) {
        this.mDataSocketUrl = dataSocketUrl;
    }

    @NonNull
    public String getOpenTokApiKey() {
        return this.mOpenTokApiKey;
    }

    public void setOpenTokApiKey(@NonNull String openTokApiKey) {
        this.mOpenTokApiKey = openTokApiKey;
    }

    @NonNull
    public String getOpenTokClientToken() {
        return this.mOpenTokClientToken;
    }

    public void setOpenTokClientToken(@NonNull String openTokClientToken) {
        this.mOpenTokClientToken = openTokClientToken;
    }

    @NonNull
    public String getOpenTokSessionId() {
        return this.mOpenTokSessionId;
    }

    public void setOpenTokSessionId(@NonNull String openTokSessionId) {
        this.mOpenTokSessionId = openTokSessionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteAssistSessionResponse_1_0 model = (RemoteAssistSessionResponse_1_0)obj;

        // All six fields must match pairwise under null-safe comparison; evaluation starts at the
        // JWT and stops at the first field that differs.
        return (this.mDataSocketJwt == null ? model.mDataSocketJwt == null : this.mDataSocketJwt.equals(model.mDataSocketJwt)) &&
               (this.mDataSocketSessionId == null ? model.mDataSocketSessionId == null : this.mDataSocketSessionId.equals(model.mDataSocketSessionId)) &&
               (this.mDataSocketUrl == null ? model.mDataSocketUrl == null : this.mDataSocketUrl.equals(model.mDataSocketUrl)) &&
               (this.mOpenTokApiKey == null ? model.mOpenTokApiKey == null : this.mOpenTokApiKey.equals(model.mOpenTokApiKey)) &&
               (this.mOpenTokClientToken == null ? model.mOpenTokClientToken == null : this.mOpenTokClientToken.equals(model.mOpenTokClientToken)) &&
               (this.mOpenTokSessionId == null ? model.mOpenTokSessionId == null : this.mOpenTokSessionId.equals(model.mOpenTokSessionId));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Six rounds of multiply by 31 and add; with every field null the value is 17 * 31^6 =
        // 15087562577, which wraps to -2092306607 in int.
        result = 31 * result + (this.mDataSocketJwt == null ? 0: this.mDataSocketJwt.hashCode());
        result = 31 * result + (this.mDataSocketSessionId == null ? 0: this.mDataSocketSessionId.hashCode());
        result = 31 * result + (this.mDataSocketUrl == null ? 0: this.mDataSocketUrl.hashCode());
        result = 31 * result + (this.mOpenTokApiKey == null ? 0: this.mOpenTokApiKey.hashCode());
        result = 31 * result + (this.mOpenTokClientToken == null ? 0: this.mOpenTokClientToken.hashCode());
        result = 31 * result + (this.mOpenTokSessionId == null ? 0: this.mOpenTokSessionId.hashCode());

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all six values in full, one per line in field order, and any null field prints as
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        sb.append("  mDataSocketJwt: ").append(mDataSocketJwt).append("\n");
        sb.append("  mDataSocketSessionId: ").append(mDataSocketSessionId).append("\n");
        sb.append("  mDataSocketUrl: ").append(mDataSocketUrl).append("\n");
        sb.append("  mOpenTokApiKey: ").append(mOpenTokApiKey).append("\n");
        sb.append("  mOpenTokClientToken: ").append(mOpenTokClientToken).append("\n");
        sb.append("  mOpenTokSessionId: ").append(mOpenTokSessionId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
