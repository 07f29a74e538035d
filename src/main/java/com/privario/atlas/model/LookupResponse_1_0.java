/*
 * Holds a single name string that Gson maps to and from the JSON key "name", with value equality,
 * hashing and a printable form all based on that one field.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LookupResponse_1_0 implements Serializable {

    /**
     * Stream version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5l;

    @SerializedName("name")
    private String mName;

    public LookupResponse_1_0(@NonNull String name) {
        this.mName = name;
    }

    @NonNull
    public String getName() {
        return this.mName;
    }

    public void setName(@NonNull String name) {
        this.mName = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        LookupResponse_1_0 model = (LookupResponse_1_0)obj;

        return (this.mName == null ? model.mName == null : this.mName.equals(model.mName));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // With one field the hash is 31 * 17 plus the name hash, so 527 plus the string hash, and
        // a null name hashes to exactly 527.
        result = 31 * result + (this.mName == null ? 0: this.mName.hashCode());

        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        sb.append("  mName: ").append(mName).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
