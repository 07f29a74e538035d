/*
 * Pairs a type string with a verified flag in a Gson-mapped, Java-serializable response; equality,
 * hash and printed form cover both fields in that order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtlasUserLookupResponse_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;


    @SerializedName("type")
    private String mType;

    /**
     * A boxed Boolean rather than a boolean, so the field can hold null as well as true or false.
     */
    @SerializedName("verified")
    private Boolean mVerified;


    /**
     * AtlasUserLookupResponse_1_0 constructor
     * @param type Type.
     * @param verified Verified (type: boolean).
     */
    public AtlasUserLookupResponse_1_0(
            @NonNull String type,
            @NonNull Boolean verified
    ){
        // Both values are stored as given; the NonNull marks do not stop a null here.
        this.mType = type;
        this.mVerified = verified;
    }


    public @NonNull String getType(){
        return mType;
    }

    /**
     * Unboxing the result into a boolean, as in an if condition, throws NullPointerException when
     * null is stored.
     */
    public @NonNull Boolean isVerified(){
        return mVerified;
    }

    /**
     * Set Type
     * @param type Type.
     */
    public void setType(@NonNull String type){
        this.mType = type;
    }

    /**
     * Set Verified
     * @param verified Verified (type: boolean).
     */
    public void setVerified(@NonNull Boolean verified){
        this.mVerified = verified;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means an instance of a subclass is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        AtlasUserLookupResponse_1_0 atlasUserLookupResponse = (AtlasUserLookupResponse_1_0) o;

        return (this.mType == null ? atlasUserLookupResponse.mType == null : this.mType.equals(atlasUserLookupResponse.mType)) &&
            (this.mVerified == null ? atlasUserLookupResponse.mVerified == null : this.mVerified.equals(atlasUserLookupResponse.mVerified));
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mType == null ? 0 : mType.hashCode());
        // Boolean hashes are 1231 for true and 1237 for false. With type null and verified true,
        // the result is 31 * 527 + 1231 = 17568.
        result = 31 * result + (mVerified == null ? 0 : mVerified.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class  {\n");
                // The header names no class; null fields print as the text null.
                builder.append("  mType: ").append(mType).append("\n");
        builder.append("  mVerified: ").append(mVerified).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
