/*
 * Groups a person's own record and aliases, the related people with their relationships, and a
 * list of clinical data sync settings, mapped by Gson to the JSON keys "self", "related" and
 * "dataSyncSettings". Each AtlasRelatedPerson_1_0 in the related list wraps another
 * AtlasPersonWithAliases_1_0, so equals and hashCode here recurse through those types' own
 * field-by-field comparisons. Only the related list is annotated non-null, but equals and hashCode
 * handle a null value in any of the three fields.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMClinicalDataSyncSetting;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AtlasPersonDomain_1_1 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("dataSyncSettings")
    private List<CDMClinicalDataSyncSetting> mDataSyncSettings;

    @SerializedName("related")
    private List<AtlasRelatedPerson_1_0> mRelated;

    @SerializedName("self")
    private AtlasPersonWithAliases_1_0 mSelf;

    public AtlasPersonDomain_1_1(List<CDMClinicalDataSyncSetting> dataSyncSettings, @NonNull List<AtlasRelatedPerson_1_0> related, AtlasPersonWithAliases_1_0 self) {
        mDataSyncSettings = dataSyncSettings;
        mRelated = related;
        mSelf = self;
    }

    public List<CDMClinicalDataSyncSetting> getDataSyncSettings() {
        return mDataSyncSettings;
    }

    public void setDataSyncSettings(List<CDMClinicalDataSyncSetting> dataSyncSettings) {
        mDataSyncSettings = dataSyncSettings;
    }

    @NonNull
    public List<AtlasRelatedPerson_1_0> getRelated() {
        return mRelated;
    }

    public void setRelated(@NonNull List<AtlasRelatedPerson_1_0> related) {
        mRelated = related;
    }

    public AtlasPersonWithAliases_1_0 getSelf() {
        return mSelf;
    }

    public void setSelf(AtlasPersonWithAliases_1_0 self) {
        mSelf = self;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasPersonDomain_1_1 atlasPersonDomain = (AtlasPersonDomain_1_1) o;
        // Fields are compared in turn and the chain stops at the first mismatch; two null fields
        // count as equal, while null against an empty list does not.
        return (mDataSyncSettings == null ? atlasPersonDomain.mDataSyncSettings == null : mDataSyncSettings.equals(atlasPersonDomain.mDataSyncSettings)) &&
                (mRelated == null ? atlasPersonDomain.mRelated == null : mRelated.equals(atlasPersonDomain.mRelated)) &&
                (mSelf == null ? atlasPersonDomain.mSelf == null : mSelf.equals(atlasPersonDomain.mSelf));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Starting at 17, each field folds in as result * 31 + hash, so with all three null the
        // result is 17*31*31*31 = 506447; field order affects the result.
        result = 31 * result + (mDataSyncSettings == null ? 0 : mDataSyncSettings.hashCode());
        result = 31 * result + (mRelated == null ? 0 : mRelated.hashCode());
        result = 31 * result + (mSelf == null ? 0 : mSelf.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        // A null field prints as the word null.
        sb.append("  mDataSyncSettings: ").append(mDataSyncSettings).append("\n");
        sb.append("  mRelated: ").append(mRelated).append("\n");
        sb.append("  mSelf: ").append(mSelf).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
