/*
 * Holds the JSON reply to a registration call as four string fields, which Gson maps to the keys
 * dateTime, password, status and username. Instances are mutable value holders, built through the
 * constructor or filled by Gson and changed through setters. equals and hashCode read the same
 * four fields, so two replies with equal values compare equal and hash alike, and Serializable
 * lets whole instances go through Java serialization.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Atlas Authentication Registration Response.
 */
public class AtlasAuthRegistrationResponse_1_0 implements Serializable {

    /**
     * Changing this value makes Java deserialization of instances written under the old value fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("dateTime")
    private String mDateTime;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("username")
    private String mUsername;

    /**
     * The NonNull marks are lint hints only; nothing here checks the arguments, and Gson leaves a
     * field null when its key is missing from the JSON.
     */
    public AtlasAuthRegistrationResponse_1_0(@NonNull String dateTime,
                                             String password,
                                             @NonNull String status,
                                             @NonNull String username) {
        mDateTime = dateTime;
        mPassword = password;
        mStatus = status;
        mUsername = username;
    }

    @NonNull
    public String getDateTime() {
        return mDateTime;
    }

    public String getPassword() {
        return mPassword;
    }

    @NonNull
    public String getStatus() {
        return mStatus;
    }

    @NonNull
    public String getUsername() {
        return mUsername;
    }

    public void setDateTime(@NonNull String dateTime) {
        mDateTime = dateTime;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setStatus(@NonNull String status) {
        mStatus = status;
    }

    public void setUsername(@NonNull String username) {
        mUsername = username;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means an instance never equals a subclass instance,
        // even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        AtlasAuthRegistrationResponse_1_0 atlasAuthRegistrationResponse = (AtlasAuthRegistrationResponse_1_0) o;

        if (mDateTime != null ? !mDateTime.equals(atlasAuthRegistrationResponse.mDateTime) : atlasAuthRegistrationResponse.mDateTime != null)
            return false;
        if (mPassword != null ? !mPassword.equals(atlasAuthRegistrationResponse.mPassword) : atlasAuthRegistrationResponse.mPassword != null)
            return false;
        if (mStatus != null ? !mStatus.equals(atlasAuthRegistrationResponse.mStatus) : atlasAuthRegistrationResponse.mStatus != null)
            return false;
        return mUsername != null ? mUsername.equals(atlasAuthRegistrationResponse.mUsername) : atlasAuthRegistrationResponse.mUsername == null;

    }

    @Override
    public int hashCode() {
        // Starts at 527 (17 * 31), then multiplies by 31 before adding each next field, with 0 for
        // null; all four null gives 527, 16337, 506447 and finally 15699857.
        int result = 527 + (mDateTime != null ? mDateTime.hashCode() : 0);
        result = 31 * result + (mPassword != null ? mPassword.hashCode() : 0);
        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mUsername != null ? mUsername.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("class ").append(" {\n");
        // A null field is printed as the word null, because StringBuilder appends that text for a
        // null String.
        sb.append("  mDateTime: ").append(mDateTime).append("\n");
        sb.append("  mPassword: ").append(mPassword).append("\n");
        sb.append("  mStatus: ").append(mStatus).append("\n");
        sb.append("  mUsername: ").append(mUsername).append("\n");
        sb.append("}\n");

        return sb.toString();
    }

}
