/*
 * Wraps a single firmware image string as a Gson-mapped request body under the JSON key "image".
 * Equality, hashing and toString are all based on that one field.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceFirmwareParseRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;
    @SerializedName("image")
    private String mImage;

    /**
     * Instantiates a new DeviceFirmwareParseRequest_1_0.
     */
    public DeviceFirmwareParseRequest_1_0(@NonNull String image) {
        // The string is stored as given, with no check of the @NonNull contract.
        mImage = image;
    }

    /**
     *
     * @return
     * The image
     */
    @NonNull
    public String getImage() {
        return mImage;
    }

    /**
     *
     * @param image
     * The image
     */
    public void setImage(@NonNull String image) {
        mImage = image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceFirmwareParseRequest_1_0 that = (DeviceFirmwareParseRequest_1_0) o;

        return mImage != null ? mImage.equals(that.mImage) : that.mImage == null;

    }

    @Override
    public int hashCode()  {
        // Returns 527 plus the image's hash, or 527 when the image is null; for image "a" this
        // gives 527 + 97 = 624.
        return 527 + (mImage != null ? mImage.hashCode() : 0);
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");

        sb.append("  mImage: ").append(mImage).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
