/*
 * Pairs an id and a user name for Gson, with value equality over both fields.
 * AtlasAuthRegistrationRequest_1_0 keeps one of these as its user part, and its equals and
 * hashCode call into this class's methods.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing a registration request auth object
 *
 */
public class AtlasAuthRegistrationRequestUser_1_0 implements Serializable {
    /**
     * AtlasAuthRegistrationRequestUser_1_0.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    /**
     * Gson reads and writes these fields under the keys "privarioId" and "username".
     */
    @SerializedName("privarioId")
    private String mPrivarioId;

    @SerializedName("username")
    private String mUsername;

    public AtlasAuthRegistrationRequestUser_1_0(@NonNull String mPrivarioId,
                                                @NonNull String mUsername) {
        super();
        this.mPrivarioId = mPrivarioId;
        this.mUsername = mUsername;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAuthRegistrationRequestUser_1_0 rhs = (AtlasAuthRegistrationRequestUser_1_0) obj;

        // Both strings must match for equality, and null matches only null.
        return (mPrivarioId == null ? rhs.mPrivarioId == null
                                    : mPrivarioId.equals(rhs.mPrivarioId))
               && (mUsername == null ? rhs.mUsername == null : mUsername.equals(rhs.mUsername));
    }

    @NonNull
    public String getPrivarioId() {
        return mPrivarioId;
    }

    @NonNull
    public String getUsername() {
        return mUsername;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is 16337. With values it is (527 + id hash)·31 + user
        // name hash, computed in int arithmetic that wraps on overflow.
        int rc = 17;
        rc = rc * 31 + (mPrivarioId == null ? 0 : mPrivarioId.hashCode());
        rc = rc * 31 + (mUsername == null ? 0 : mUsername.hashCode());
        return rc;
    }

    /**
     * Replacing a value after this object sits inside a hashed request changes both this object's
     * hash and the enclosing request's hash.
     */
    public void setPrivarioId(@NonNull String privarioId) {
        mPrivarioId = privarioId;
    }

    public void setUsername(@NonNull String username) {
        mUsername = username;
    }

    @Override
    public String toString() {
        return "class  {\n" + "  mPrivarioId: " + mPrivarioId + "\n" + "  mUsername: " + mUsername
               + "\n" + "}\n";
    }
}
