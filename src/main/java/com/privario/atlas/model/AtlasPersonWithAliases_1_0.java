/*
 * Pairs one CDMPerson record with a list of CDMPersonRef aliases, read from and written to the
 * JSON keys "actual" and "aliases". AtlasRelatedPerson_1_0 and AtlasPersonDomain_1_1 nest it.
 * Equality and hashing depend only on these two fields, so any change to either, including
 * mutation of the held alias list, can change both results.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMPerson;
import com.privario.cdm.CDMPersonRef;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AtlasPersonWithAliases_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("actual")
    private CDMPerson mActual;

    @SerializedName("aliases")
    private List<CDMPersonRef> mAliases;

    /**
     * Both arguments are stored as given; the non-null markings are not enforced here, and Gson
     * can still leave a field null when its key is absent.
     */
    public AtlasPersonWithAliases_1_0(@NonNull CDMPerson actual, @NonNull List<CDMPersonRef> aliases) {
        mActual = actual;
        mAliases = aliases;
    }

    @NonNull
    public CDMPerson getActual() {
        return mActual;
    }

    public void setActual(@NonNull CDMPerson actual) {
        mActual = actual;
    }

    @NonNull
    public List<CDMPersonRef> getAliases() {
        return mAliases;
    }

    public void setAliases(@NonNull List<CDMPersonRef> aliases) {
        mAliases = aliases;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasPersonWithAliases_1_0 atlasPersonWithAliases = (AtlasPersonWithAliases_1_0) o;
        // Alias lists compare in order, so the same aliases in a different order make the objects
        // unequal.
        return (mActual == null ? atlasPersonWithAliases.mActual == null : mActual.equals(atlasPersonWithAliases.mActual)) &&
                (mAliases == null ? atlasPersonWithAliases.mAliases == null : mAliases.equals(atlasPersonWithAliases.mAliases));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With both fields null, 17 becomes 527 and then 16337.
        result = 31 * result + (mActual == null ? 0 : mActual.hashCode());
        result = 31 * result + (mAliases == null ? 0 : mAliases.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        sb.append("  mActual: ").append(mActual).append("\n");
        sb.append("  mAliases: ").append(mAliases).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
