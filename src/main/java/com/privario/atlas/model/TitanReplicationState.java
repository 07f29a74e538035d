/*
 * Holds one replication-state record as a plain data object that Gson reads from and writes to
 * JSON under the keys in the field annotations, such as "_id" and "_rev", rather than the field
 * names. Callers fill it through the eight-argument constructor or the setters and read it back
 * through the getters. equals and hashCode both walk the same eight fields in the same order, so
 * two records with equal field values compare equal and hash alike. It also takes part in Java
 * serialization, which writes the referenced FreeData, CDMAuditData and CDMSchema objects along
 * with it.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMAuditData;
import com.privario.cdm.CDMSchema;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TitanReplicationState implements Serializable {
    /**
     * Streams written under one value of this id fail to read back under another with an
     * InvalidClassException, so changing it cuts off previously serialized records.
     */
    private static final long serialVersionUID = 5L;

    /**
     * Renaming the Java field leaves the JSON unchanged, while editing the annotation string
     * changes which key Gson reads and writes.
     */
    @SerializedName("_id")
    private String mId;

    @SerializedName("_rev")
    private String mRev;

    @SerializedName("documentState")
    private String mDocumentState;

    @SerializedName("format")
    private FreeData mFormat;

    @SerializedName("hash")
    private FreeData mHash;

    @SerializedName("lastModified")
    private CDMAuditData mLastModified;

    @SerializedName("originator")
    private CDMAuditData mOriginator;

    @SerializedName("schema")
    private CDMSchema mSchema;

    public TitanReplicationState(@NonNull String mId, String mRev, String mDocumentState, @NonNull FreeData mFormat, @NonNull FreeData mHash, CDMAuditData mLastModified, CDMAuditData mOriginator, @NonNull CDMSchema mSchema) {
        this.mId = mId;
        this.mRev = mRev;
        this.mDocumentState = mDocumentState;
        this.mFormat = mFormat;
        this.mHash = mHash;
        this.mLastModified = mLastModified;
        this.mOriginator = mOriginator;
        this.mSchema = mSchema;
    }

    public String getDocumentState() {
        return mDocumentState;
    }

    public @NonNull FreeData getFormat() {
        return mFormat;
    }

    public @NonNull FreeData getHash() {
        return mHash;
    }

    public @NonNull String getId() {
        return mId;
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

    public @NonNull CDMSchema getSchema() {
        return mSchema;
    }

    public void setDocumentState(String mDocumentState) {
        this.mDocumentState = mDocumentState;
    }

    public void setFormat(@NonNull FreeData mFormat) {
        this.mFormat = mFormat;
    }

    public void setHash(@NonNull FreeData mHash) {
        this.mHash = mHash;
    }

    /**
     * Every setter changes a field that hashCode reads, so mutating a record that is already a
     * HashMap key or HashSet member leaves it in the wrong bucket.
     */
    public void setId(@NonNull String mId) {
        this.mId = mId;
    }

    public void setLastModified(CDMAuditData mLastModified) {
        this.mLastModified = mLastModified;
    }

    public void setOriginator(CDMAuditData mOriginator) {
        this.mOriginator = mOriginator;
    }

    public void setRev(String mRev) {
        this.mRev = mRev;
    }

    public void setSchema(@NonNull CDMSchema mSchema) {
        this.mSchema = mSchema;
    }

    @Override
    public String toString()  {
        // The header prints "class" with no type name, nested objects appear through their own
        // toString, and null fields print as "null".
        return "class  {\n" +
            "  mId: " + mId + "\n" +
            "  mRev: " + mRev + "\n" +
            "  mDocumentState: " + mDocumentState + "\n" +
            "  mFormat: " + mFormat + "\n" +
            "  mHash: " + mHash + "\n" +
            "  mLastModified: " + mLastModified + "\n" +
            "  mOriginator: " + mOriginator + "\n" +
            "  mSchema: " + mSchema + "\n" +
        "}\n";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain one, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        TitanReplicationState titanReplicationState = (TitanReplicationState) o;

        // The same null-safe test repeats for each field: both null counts as a match, one null
        // fails, otherwise the field's own equals decides.
        if ((mId == null ? titanReplicationState.mId != null : !mId.equals(titanReplicationState.mId)) ) {
            return false;
        }
        if ((mRev == null ? titanReplicationState.mRev != null : !mRev.equals(titanReplicationState.mRev)) ) {
            return false;
        }
        if ((mDocumentState == null ? titanReplicationState.mDocumentState != null : !mDocumentState.equals(titanReplicationState.mDocumentState)) ) {
            return false;
        }
        if ((mFormat == null ? titanReplicationState.mFormat != null : !mFormat.equals(titanReplicationState.mFormat)) ) {
            return false;
        }
        if ((mHash == null ? titanReplicationState.mHash != null : !mHash.equals(titanReplicationState.mHash)) ) {
            return false;
        }
        if ((mLastModified == null ? titanReplicationState.mLastModified != null : !mLastModified.equals(titanReplicationState.mLastModified)) ) {
            return false;
        }
        if ((mOriginator == null ? titanReplicationState.mOriginator != null : !mOriginator.equals(titanReplicationState.mOriginator)) ) {
            return false;
        }
        if ((mSchema == null ? titanReplicationState.mSchema != null : !mSchema.equals(titanReplicationState.mSchema)) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // With every field null each step only multiplies, giving 17 times 31 to the eighth power
        // after int overflow. A null field adds 0, matching equals, which treats two nulls as
        // equal.
        int result = 17;
        result = 31 * result + (mId == null ? 0 : mId.hashCode());
        result = 31 * result + (mRev == null ? 0 : mRev.hashCode());
        result = 31 * result + (mDocumentState == null ? 0 : mDocumentState.hashCode());
        result = 31 * result + (mFormat == null ? 0 : mFormat.hashCode());
        result = 31 * result + (mHash == null ? 0 : mHash.hashCode());
        result = 31 * result + (mLastModified == null ? 0 : mLastModified.hashCode());
        result = 31 * result + (mOriginator == null ? 0 : mOriginator.hashCode());
        result = 31 * result + (mSchema == null ? 0 : mSchema.hashCode());
        return result;
    }
}
