/*
 * Wraps a list of feature names, read from the JSON key "availableFeatures", with value equality,
 * hashing and a text dump. A feature is only a string here: the class gives no meaning to any
 * value and keeps duplicates and order as received.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AtlasRegistrationFeatureResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("availableFeatures")
    private List<String> mAvailableFeatures;

    public AtlasRegistrationFeatureResponse_1_0(@NonNull List<String> availableFeatures) {
        mAvailableFeatures = availableFeatures;
    }

    @NonNull
    public List<String> getAvailableFeatures() {
        return mAvailableFeatures;
    }

    public void setAvailableFeatures(@NonNull List<String> availableFeatures) {
        mAvailableFeatures = availableFeatures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasRegistrationFeatureResponse_1_0 atlasRegistrationFeatureResponse = (AtlasRegistrationFeatureResponse_1_0) o;
        // Equal only if both lists hold the same strings in the same order, compared
        // case-sensitively, or both are null.
        return (mAvailableFeatures == null ? atlasRegistrationFeatureResponse.mAvailableFeatures == null : mAvailableFeatures.equals(atlasRegistrationFeatureResponse.mAvailableFeatures));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // An empty list has hash 1 under the List contract, so it yields 527 + 1 = 528.
        result = 31 * result + (mAvailableFeatures == null ? 0 : mAvailableFeatures.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        sb.append("  mAvailableFeatures: ").append(mAvailableFeatures).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
