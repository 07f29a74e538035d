/*
 * Combines a metadata object and a user object into one registration request, which Gson writes as
 * a JSON object with "metadata" and "user" members. equals and hashCode defer to the nested
 * objects' own equals and hashCode. Both parts are set by the constructor and can be swapped
 * through the setters.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing a registration request
 *
 */
public class AtlasAuthRegistrationRequest_1_0 implements Serializable {
    /**
     * AtlasAuthRegistrationRequest_1_0.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("metadata")
    private AtlasAuthRegistrationRequestMetadata_1_0 mMetadata;

    @SerializedName("user")
    private AtlasAuthRegistrationRequestUser_1_0 mUser;

    public AtlasAuthRegistrationRequest_1_0(@NonNull AtlasAuthRegistrationRequestMetadata_1_0 metadata,
                                            @NonNull AtlasAuthRegistrationRequestUser_1_0 user) {
        super();
        mMetadata = metadata;
        mUser = user;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAuthRegistrationRequest_1_0 rhs = (AtlasAuthRegistrationRequest_1_0) obj;

        // Each part is compared null-aware. The user part is compared by its two strings through
        // AtlasAuthRegistrationRequestUser_1_0.equals.
        return (mMetadata == null ? rhs.mMetadata == null : mMetadata.equals(rhs.mMetadata))
               && (mUser == null ? rhs.mUser == null : mUser.equals(rhs.mUser));
    }

    @NonNull
    public AtlasAuthRegistrationRequestMetadata_1_0 getMetadata() {
        return mMetadata;
    }

    @NonNull
    public AtlasAuthRegistrationRequestUser_1_0 getUser() {
        return mUser;
    }

    @Override
    public int hashCode() {
        int rc = 17;
        // With both parts null the result is 16337. Otherwise each nested hashCode is folded in
        // with the 17-and-31 scheme, so changing a nested object later changes this result too.
        rc = rc * 31 + (mMetadata == null ? 0 : mMetadata.hashCode());
        rc = rc * 31 + (mUser == null ? 0 : mUser.hashCode());
        return rc;
    }

    public void setMetadata(@NonNull AtlasAuthRegistrationRequestMetadata_1_0 metadata) {
        mMetadata = metadata;
    }

    public void setUser(@NonNull AtlasAuthRegistrationRequestUser_1_0 user) {
        mUser = user;
    }

    @Override
    public String toString() {
        // Nested parts print through their own toString, so their multi-line text is embedded
        // after the labels.
        return "class  {\n" + "  mMetadata: " + mMetadata + "\n" + "  mUser: " + mUser + "\n" + "}\n";
    }
}
