/*
 * Holds the boxed yes/no answer that Gson reads from the JSON key isRecipientEnrolled, with
 * equality and hashing on that one value.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAssistIsRecipientEnrolledResponse_1_0 implements Serializable {

    private static final long serialVersionUID = 5l;

    /**
     * A boxed Boolean rather than a boolean, so a response without the key leaves it null instead
     * of false.
     */
    @SerializedName("isRecipientEnrolled")
    private Boolean mIsRecipientEnrolled;

    public RemoteAssistIsRecipientEnrolledResponse_1_0(@NonNull Boolean isRecipientEnrolled) {
        this.mIsRecipientEnrolled = isRecipientEnrolled;
    }

    /**
     * A caller that unboxes the returned value gets a NullPointerException when the field is null.
     */
    @NonNull
    public Boolean isIsRecipientEnrolled() {
        return this.mIsRecipientEnrolled;
    }

    public void setIsRecipientEnrolled(@NonNull Boolean isRecipientEnrolled) {
        this.mIsRecipientEnrolled = isRecipientEnrolled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteAssistIsRecipientEnrolledResponse_1_0 model = (RemoteAssistIsRecipientEnrolledResponse_1_0)obj;

        return (this.mIsRecipientEnrolled == null ? model.mIsRecipientEnrolled == null : this.mIsRecipientEnrolled.equals(model.mIsRecipientEnrolled));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Boolean.hashCode is 1231 for true and 1237 for false, so the result is 1758 for true,
        // 1764 for false and 527 for null.
        result = 31 * result + (this.mIsRecipientEnrolled == null ? 0: this.mIsRecipientEnrolled.hashCode());

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        sb.append("  mIsRecipientEnrolled: ").append(mIsRecipientEnrolled).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
