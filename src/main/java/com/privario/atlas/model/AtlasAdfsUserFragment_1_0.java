/*
 * Carries a display name and an identifier under the JSON keys "displayName" and "identifier",
 * with value equality over both fields in that order. The constructor or the setters fill it, and
 * the getters return the stored strings unchanged.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing a user ADFS fragment
 *
 */
public class AtlasAdfsUserFragment_1_0 implements Serializable {
    /**
     * AtlasAdfsUserFragment_1_0.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("identifier")
    private String mIdentifier;

    public AtlasAdfsUserFragment_1_0(@NonNull String mDisplayName, @NonNull String mIdentifier) {
        super();
        this.mDisplayName = mDisplayName;
        this.mIdentifier = mIdentifier;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAdfsUserFragment_1_0 rhs = (AtlasAdfsUserFragment_1_0) obj;

        // Both strings must match for equality, and a null matches only another null.
        return (mDisplayName == null ? rhs.mDisplayName == null
                                     : mDisplayName.equals(rhs.mDisplayName))
               && (mIdentifier == null ? rhs.mIdentifier == null
                                       : mIdentifier.equals(rhs.mIdentifier));
    }

    @NonNull
    public String getDisplayName() {
        return mDisplayName;
    }

    @NonNull
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public int hashCode() {
        // With both fields null the steps give 17·31 = 527, then 527·31 = 16337. With values the
        // result is (527 + display name hash)·31 + identifier hash, computed in int arithmetic
        // that wraps on overflow.
        int rc = 17;
        rc = rc * 31 + (mDisplayName == null ? 0 : mDisplayName.hashCode());
        rc = rc * 31 + (mIdentifier == null ? 0 : mIdentifier.hashCode());
        return rc;
    }

    /**
     * Changing either field after the object is used as a hash key moves its hash, so the existing
     * entry can no longer be found.
     */
    public void setDisplayName(@NonNull String displayName) {
        mDisplayName = displayName;
    }

    public void setIdentifier(@NonNull String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public String toString() {
        return "class  {\n" + "  mDisplayName: " + mDisplayName + "\n" + "  mIdentifier: "
               + mIdentifier + "\n" + "}\n";
    }
}
