/*
 * Wraps one string read from or written to the JSON key data, with no non-null contract, so
 * instances with a null data value are allowed and compare equal to each other.
 */
package com.privario.atlas.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemoteAssistDecryptChallengeResponseResponse_1_0 implements Serializable {

    private static final long serialVersionUID = 5l;

    @SerializedName("data")
    private String mData;

    public RemoteAssistDecryptChallengeResponseResponse_1_0(String data) {
        this.mData = data;
    }

    public String getData() {
        return this.mData;
    }

    public void setData(String data) {
        this.mData = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        RemoteAssistDecryptChallengeResponseResponse_1_0 model = (RemoteAssistDecryptChallengeResponseResponse_1_0)obj;

        // Two null data values count as equal; otherwise the strings are compared with
        // String.equals, which is case sensitive.
        return (this.mData == null ? model.mData == null : this.mData.equals(model.mData));
    }

    @Override
    public int hashCode() {
        int result = 17;

        // A null data value contributes 0, leaving the hash at 527.
        result = 31 * result + (this.mData == null ? 0: this.mData.hashCode());

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ");
        sb.append(" {\n");
        // A null value prints as the word null, which looks the same as a data string that
        // literally reads null.
        sb.append("  mData: ").append(mData).append("\n");
        sb.append("}\n");
        return sb.toString();
    }


}
