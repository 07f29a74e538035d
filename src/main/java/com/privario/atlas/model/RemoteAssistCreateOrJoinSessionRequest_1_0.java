/*
 * Carries one recipient GUID that Gson serializes under the JSON key recipientGuid, with equality,
 * hashing and printing driven by that field alone.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAssistCreateOrJoinSessionRequest_1_0 implements Serializable {

    private static final long serialVersionUID = 5l;

    @SerializedName("recipientGuid")
    private String mRecipientGuid;

    public RemoteAssistCreateOrJoinSessionRequest_1_0(@NonNull String recipientGuid) {
        this.mRecipientGuid = recipientGuid;
    }

    @NonNull
    public String getRecipientGuid() {
        return this.mRecipientGuid;
    }

    /**
     * The setter stores whatever it is given; the NonNull mark is not checked at runtime.
     */
    public void setRecipientGuid(@NonNull String recipientGuid) {
        this.mRecipientGuid = recipientGuid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an instance of this class, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteAssistCreateOrJoinSessionRequest_1_0 model = (RemoteAssistCreateOrJoinSessionRequest_1_0)obj;

        return (this.mRecipientGuid == null ? model.mRecipientGuid == null : this.mRecipientGuid.equals(model.mRecipientGuid));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Yields 527 plus the GUID string hash, or exactly 527 when the GUID is null.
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
