/*
 * Links one person, an AtlasPersonWithAliases_1_0 under the JSON key "person", to a
 * CDMPersonPersonRelationship under "relationship"; AtlasPersonDomain_1_1 keeps a list of these.
 * Equality and hashing delegate to those two field types, so comparing two related persons also
 * compares each person's full actual record and alias list.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.privario.cdm.CDMPersonPersonRelationship;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtlasRelatedPerson_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("person")
    private AtlasPersonWithAliases_1_0 mPerson;

    @SerializedName("relationship")
    private CDMPersonPersonRelationship mRelationship;

    /**
     * The given references are stored without copying; nulls are not rejected despite the
     * annotations.
     */
    public AtlasRelatedPerson_1_0(@NonNull AtlasPersonWithAliases_1_0 person, @NonNull CDMPersonPersonRelationship relationship) {
        mPerson = person;
        mRelationship = relationship;
    }

    @NonNull
    public AtlasPersonWithAliases_1_0 getPerson() {
        return mPerson;
    }

    public void setPerson(@NonNull AtlasPersonWithAliases_1_0 person) {
        mPerson = person;
    }

    @NonNull
    public CDMPersonPersonRelationship getRelationship() {
        return mRelationship;
    }

    public void setRelationship(@NonNull CDMPersonPersonRelationship relationship) {
        mRelationship = relationship;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasRelatedPerson_1_0 atlasRelatedPerson = (AtlasRelatedPerson_1_0) o;
        // The person is compared first; the relationship's equals runs only when the persons
        // match.
        return (mPerson == null ? atlasRelatedPerson.mPerson == null : mPerson.equals(atlasRelatedPerson.mPerson)) &&
                (mRelationship == null ? atlasRelatedPerson.mRelationship == null : mRelationship.equals(atlasRelatedPerson.mRelationship));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Seeded with 17 and mixed by 31, so two null fields give 16337.
        result = 31 * result + (mPerson == null ? 0 : mPerson.hashCode());
        result = 31 * result + (mRelationship == null ? 0 : mRelationship.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        // The nested person's own multi-line text appears after this label.
        sb.append("  mPerson: ").append(mPerson).append("\n");
        sb.append("  mRelationship: ").append(mRelationship).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
