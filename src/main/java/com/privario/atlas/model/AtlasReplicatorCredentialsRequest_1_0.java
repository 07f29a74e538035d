/*
 * Holds a single mode string, sent or read under the JSON key "mode", with value equality, hashing
 * and a text dump. The mode is free text: the constructor and setter accept any string, including
 * null.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtlasReplicatorCredentialsRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;

    @SerializedName("mode")
    private String mMode;

    public AtlasReplicatorCredentialsRequest_1_0(String mode) {
        mMode = mode;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AtlasReplicatorCredentialsRequest_1_0 atlasReplicatorCredentialsRequest = (AtlasReplicatorCredentialsRequest_1_0) o;
        // Strings compare exactly, so a difference in case or trailing spaces makes two requests
        // unequal.
        return (mMode == null ? atlasReplicatorCredentialsRequest.mMode == null : mMode.equals(atlasReplicatorCredentialsRequest.mMode));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null mode hashes to 527; otherwise the result is 527 plus the string's hash, which may
        // overflow and wrap.
        result = 31 * result + (mMode == null ? 0 : mMode.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");
        sb.append("  mMode: ").append(mMode).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
