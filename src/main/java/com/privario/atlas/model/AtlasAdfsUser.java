/*
 * Holds one user record that Gson maps to and from JSON: two document keys, a display name, a
 * state, an identifier, two audit entries and a schema. Values come in through the constructor or
 * the setters and are read back unchanged through the getters. equals and hashCode cover the same
 * eight fields in the same order, so equal objects always hash alike. Serializable lets the whole
 * object travel through Java serialization, including the nested audit and schema objects.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMAuditData;
import com.privario.cdm.CDMSchema;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object representing an ADFS user
 *
 */
public class AtlasAdfsUser implements Serializable {
    /**
     * AtlasAdfsUser.java serialVersionUID : long
     */
    private static final long serialVersionUID = 5L;

    /**
     * The JSON keys "_id" and "_rev" fill mId and mRev. The getter for the id is marked non-null,
     * while the revision getter makes no such promise.
     */
    @SerializedName("_id")
    private String mId;

    @SerializedName("_rev")
    private String mRev;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("documentState")
    private String mDocumentState;

    @SerializedName("identifier")
    private String mIdentifier;

    /**
     * Both audit fields hold CDMAuditData and are compared and hashed through that type's own
     * equals and hashCode.
     */
    @SerializedName("lastModified")
    private CDMAuditData mLastModified;

    @SerializedName("originator")
    private CDMAuditData mOriginator;

    @SerializedName("schema")
    private CDMSchema mSchema;

    public AtlasAdfsUser(@NonNull String id,
                         String rev,
                         @NonNull String mDisplayName,
                         String documentState,
                         @NonNull String identifier,
                         CDMAuditData lastModified,
                         CDMAuditData originator,
                         @NonNull CDMSchema schema) {
        super();
        mId = id;
        mRev = rev;
        // The parameter has the same name as the field, so this. is required. A bare mDisplayName
        // = mDisplayName would assign the parameter to itself and leave the field null.
        this.mDisplayName = mDisplayName;
        mDocumentState = documentState;
        mIdentifier = identifier;
        mLastModified = lastModified;
        mOriginator = originator;
        mSchema = schema;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain AtlasAdfsUser, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AtlasAdfsUser rhs = (AtlasAdfsUser) obj;

        // Each field is compared null-aware: two nulls match, but a null and a value do not. The
        // && chain stops at the first field that differs.
        return (mId == null ? rhs.mId == null : mId.equals(rhs.mId))
               && (mRev == null ? rhs.mRev == null : mRev.equals(rhs.mRev))
               && (mDisplayName == null ? rhs.mDisplayName == null
                                        : mDisplayName.equals(rhs.mDisplayName))
               && (mDocumentState == null ? rhs.mDocumentState == null
                                          : mDocumentState.equals(rhs.mDocumentState))
               && (mIdentifier == null ? rhs.mIdentifier == null
                                       : mIdentifier.equals(rhs.mIdentifier))
               && (mLastModified == null ? rhs.mLastModified == null
                                         : mLastModified.equals(rhs.mLastModified))
               && (mOriginator == null ? rhs.mOriginator == null
                                       : mOriginator.equals(rhs.mOriginator))
               && (mSchema == null ? rhs.mSchema == null : mSchema.equals(rhs.mSchema));
    }

    @NonNull
    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDocumentState() {
        return mDocumentState;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @NonNull
    public String getIdentifier() {
        return mIdentifier;
    }

    public CDMAuditData getLastModified() {
        return mLastModified;
    }

    public CDMAuditData getOriginator() {
        return mOriginator;
    }

    public String getRev() {
        return mRev;
    }

    @NonNull
    public CDMSchema getSchema() {
        return mSchema;
    }

    @Override
    public int hashCode() {
        // Starts at 17, then for each field multiplies by 31 and adds the field's hash, or 0 for
        // null. With all eight fields null the result is 17 times 31 to the eighth power, which
        // exceeds the int range and wraps silently. Field order matters, so the same values placed
        // in different fields give a different result.
        int rc = 17;
        rc = rc * 31 + (mId == null ? 0 : mId.hashCode());
        rc = rc * 31 + (mRev == null ? 0 : mRev.hashCode());
        rc = rc * 31 + (mDisplayName == null ? 0 : mDisplayName.hashCode());
        rc = rc * 31 + (mDocumentState == null ? 0 : mDocumentState.hashCode());
        rc = rc * 31 + (mIdentifier == null ? 0 : mIdentifier.hashCode());
        rc = rc * 31 + (mLastModified == null ? 0 : mLastModified.hashCode());
        rc = rc * 31 + (mOriginator == null ? 0 : mOriginator.hashCode());
        rc = rc * 31 + (mSchema == null ? 0 : mSchema.hashCode());
        return rc;
    }

    /**
     * Setters replace the stored value without copying it. Changing a field after the object went
     * into a HashSet or became a HashMap key changes its hashCode, and the entry can no longer be
     * found.
     */
    public void setDisplayName(@NonNull String displayName) {
        mDisplayName = displayName;
    }

    public void setDocumentState(String documentState) {
        mDocumentState = documentState;
    }

    public void setId(@NonNull String id) {
        mId = id;
    }

    public void setIdentifier(@NonNull String identifier) {
        mIdentifier = identifier;
    }

    public void setLastModified(CDMAuditData lastModified) {
        mLastModified = lastModified;
    }

    public void setOriginator(CDMAuditData originator) {
        mOriginator = originator;
    }

    public void setRev(String rev) {
        mRev = rev;
    }

    public void setSchema(@NonNull CDMSchema schema) {
        mSchema = schema;
    }

    @Override
    public String toString() {
        // Prints every field on its own labelled line. Nested objects appear through their own
        // toString, and null fields print as "null".
        return "class  {\n" + "  mId: " + mId + "\n" + "  mRev: " + mRev + "\n"
               + "  mDisplayName: " + mDisplayName + "\n" + "  mDocumentState: " + mDocumentState
               + "\n" + "  mIdentifier: " + mIdentifier + "\n" + "  mLastModified: " + mLastModified
               + "\n" + "  mOriginator: " + mOriginator + "\n" + "  mSchema: " + mSchema + "\n"
               + "}\n";
    }
}
