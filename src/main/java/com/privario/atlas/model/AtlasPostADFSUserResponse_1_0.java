/*
 * Carries two lists of AtlasAdfsUser under the JSON keys "deleted" and "upserted" as one response
 * object, with value equality, a hash and a readable dump. The constructor and setters keep both
 * lists by reference, so the caller's later edits show through the getters, equals and hashCode.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AtlasPostADFSUserResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("deleted")
    private List<AtlasAdfsUser> mDeleted;

    @SerializedName("upserted")
    private List<AtlasAdfsUser> mUpserted;

    public AtlasPostADFSUserResponse_1_0(@NonNull List<AtlasAdfsUser> deleted, @NonNull List<AtlasAdfsUser> upserted) {
        mDeleted = deleted;
        mUpserted = upserted;
    }

    @NonNull
    public List<AtlasAdfsUser> getDeleted() {
        return mDeleted;
    }

    public void setDeleted(@NonNull List<AtlasAdfsUser> deleted) {
        mDeleted = deleted;
    }

    @NonNull
    public List<AtlasAdfsUser> getUpserted() {
        return mUpserted;
    }

    public void setUpserted(@NonNull List<AtlasAdfsUser> upserted) {
        mUpserted = upserted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasPostADFSUserResponse_1_0 atlasPostADFSUserResponse = (AtlasPostADFSUserResponse_1_0) o;
        // The deleted lists are compared first and the upserted lists only if those match; a null
        // list equals only another null list.
        return (mDeleted == null ? atlasPostADFSUserResponse.mDeleted == null : mDeleted.equals(atlasPostADFSUserResponse.mDeleted)) &&
                (mUpserted == null ? atlasPostADFSUserResponse.mUpserted == null : mUpserted.equals(atlasPostADFSUserResponse.mUpserted));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // After the 17 seed, deleted is weighted by 31 and upserted by 1, so moving the same two
        // lists between the fields normally changes the hash; with both null it is 17*31*31 =
        // 16337.
        result = 31 * result + (mDeleted == null ? 0 : mDeleted.hashCode());
        result = 31 * result + (mUpserted == null ? 0 : mUpserted.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        // Each list prints on its own line through the list's own toString.
        sb.append("  mDeleted: ").append(mDeleted).append("\n");
        sb.append("  mUpserted: ").append(mUpserted).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
