/*
 * Holds an access token and an id as a Gson-mapped, Java-serializable value with field-wise
 * equality. Values enter through the constructor or the setters and are read back through the
 * getters. equals, hashCode and toString each cover the same two fields in the same order.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AtlasSfdcAuthTokenRequest_1_0 implements Serializable {
    /**
     * Java serialization checks this number when reading; changing it makes streams written under
     * the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 5L;


    /**
     * Gson reads and writes this field under the JSON key access_token, not under the field name.
     */
    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("id")
    private String mId;


    /**
     * AtlasSfdcAuthTokenRequest_1_0 constructor
     * @param accessToken Access token.
     * @param id Id.
     */
    public AtlasSfdcAuthTokenRequest_1_0(
            @NonNull String accessToken,
            @NonNull String id
    ){
        // No null check runs here; the NonNull marks are hints only, so a null passed in is stored
        // as given.
        this.mAccessToken = accessToken;
        this.mId = id;
    }


    public @NonNull String getAccessToken(){
        return mAccessToken;
    }

    public @NonNull String getId(){
        return mId;
    }

    /**
     * Set Access token
     * @param accessToken Access token.
     */
    public void setAccessToken(@NonNull String accessToken){
        this.mAccessToken = accessToken;
    }

    /**
     * Set Id
     * @param id Id.
     */
    public void setId(@NonNull String id){
        this.mId = id;
    }




    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test, rather than instanceof, means an instance of a subclass never equals
        // an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        AtlasSfdcAuthTokenRequest_1_0 atlasSfdcAuthTokenRequest = (AtlasSfdcAuthTokenRequest_1_0) o;

        return (this.mAccessToken == null ? atlasSfdcAuthTokenRequest.mAccessToken == null : this.mAccessToken.equals(atlasSfdcAuthTokenRequest.mAccessToken)) &&
            (this.mId == null ? atlasSfdcAuthTokenRequest.mId == null : this.mId.equals(atlasSfdcAuthTokenRequest.mId));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // With both fields null the result is 31 * (31 * 17) = 16337.
        result = 31 * result + (mAccessToken == null ? 0 : mAccessToken.hashCode());
        result = 31 * result + (mId == null ? 0 : mId.hashCode());
        return result;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The header names no class; each field value follows as stored, one per line.
        builder.append("class  {\n");
                builder.append("  mAccessToken: ").append(mAccessToken).append("\n");
        builder.append("  mId: ").append(mId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
