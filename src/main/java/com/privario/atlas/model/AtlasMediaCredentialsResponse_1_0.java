/*
 * Holds the list of CDMMedia entries that Gson reads from or writes to the JSON key
 * "MediaResponses", and supports Java serialization, value equality and a readable dump. The
 * constructor and setter store the caller's list reference directly, so later changes to that list
 * show through getMediaResponses, equals and hashCode.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMMedia;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AtlasMediaCredentialsResponse_1_0 implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5L;

    @SerializedName("MediaResponses")
    private List<CDMMedia> mMediaResponses;

    public AtlasMediaCredentialsResponse_1_0(@NonNull List<CDMMedia> mediaResponses) {
        mMediaResponses = mediaResponses;
    }

    @NonNull
    public List<CDMMedia> getMediaResponses() {
        return mMediaResponses;
    }

    public void setMediaResponses(@NonNull List<CDMMedia> mediaResponses) {
        mMediaResponses = mediaResponses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasMediaCredentialsResponse_1_0 atlasMediaCredentialsResponse = (AtlasMediaCredentialsResponse_1_0) o;
        // List.equals compares element by element in order, so the same media in a different order
        // is unequal.
        return (mMediaResponses == null) ? (atlasMediaCredentialsResponse.mMediaResponses == null) : mMediaResponses.equals(atlasMediaCredentialsResponse.mMediaResponses);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With a null list the result is 31 * 17 = 527; otherwise it is 527 plus the list's hash.
        result = 31 * result + (mMediaResponses == null ? 0 : mMediaResponses.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        sb.append("  mMediaResponses: ").append(mMediaResponses).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
