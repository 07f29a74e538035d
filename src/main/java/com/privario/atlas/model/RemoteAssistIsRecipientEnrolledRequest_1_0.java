/*
 * Sends one recipient GUID to the server under the JSON key recipientGuid, and defines equality,
 * hashing and printing on that single field.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAssistIsRecipientEnrolledRequest_1_0 implements Serializable {

    private static final long serialVersionUID = 5l;

    /**
     * Gson can fill this by reflection without calling the constructor, so it can be null when the
     * key is missing despite the NonNull annotations.
     */
    @SerializedName("recipientGuid")
    private String mRecipientGuid;

    public RemoteAssistIsRecipientEnrolledRequest_1_0(@NonNull String recipientGuid) {
        this.mRecipientGuid = recipientGuid;
    }

    @NonNull
    public String getRecipientGuid() {
        return this.mRecipientGuid;
    }

    public void setRecipientGuid(@NonNull String recipientGuid) {
        this.mRecipientGuid = recipientGuid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        // The cast cannot fail because the getClass check above has already rejected every other
        // runtime type.
        RemoteAssistIsRecipientEnrolledRequest_1_0 model = (RemoteAssistIsRecipientEnrolledRequest_1_0)obj;

        return (this.mRecipientGuid == null ? model.mRecipientGuid == null : this.mRecipientGuid.equals(model.mRecipientGuid));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // For a GUID string s the result is 527 + s.hashCode(), computed in int arithmetic that
        // may wrap.
        result = 31 * result + (this.mRecipientGuid == null ? 0: this.mRecipientGuid.hashCode());

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        sb.append("  mRecipientGuid: ").append(mRecipientGuid).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
