/*
 * Pairs an image string with its firmware metadata as one Gson-mapped request body under the keys
 * "image" and "metadata". The metadata's own equals and hashCode take part in this object's
 * equality and hash, so two requests are equal only when their image strings and all thirteen
 * metadata fields match.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceFirmwareRequest_1_0 implements Serializable {
    private static final long serialVersionUID = 5L;
    @SerializedName("image")
    private String mImage;
    @SerializedName("metadata")
    private DeviceFirmwareMetadata_1_0 mMetadata;

    /**
     * Instantiates a new DeviceFirmwareRequest_1_0.
     */
    public DeviceFirmwareRequest_1_0(String image, @NonNull DeviceFirmwareMetadata_1_0 metadata) {
        // Both values are stored by reference; the metadata object is shared with the caller, not
        // copied.
        mImage = image;
        mMetadata = metadata;
    }

    /**
     *
     * @return
     * The image
     */
    public String getImage() {
        return mImage;
    }

    /**
     *
     * @param image
     * The image
     */
    public void setImage(String image) {
        mImage = image;
    }

    /**
     *
     * @return
     * The metadata
     */
    @NonNull
    public DeviceFirmwareMetadata_1_0 getMetadata() {
        return mMetadata;
    }

    /**
     *
     * @param metadata
     * The metadata
     */
    public void setMetadata(@NonNull DeviceFirmwareMetadata_1_0 metadata) {
        mMetadata = metadata;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceFirmwareRequest_1_0 that = (DeviceFirmwareRequest_1_0) o;

        if (mImage != null ? !mImage.equals(that.mImage) : that.mImage != null) return false;
        // Delegates to the metadata's field-by-field equals; two null metadata values count as
        // equal.
        return mMetadata != null ? mMetadata.equals(that.mMetadata) : that.mMetadata == null;

    }

    @Override
    public int hashCode()  {
        // Combines as 31 × (527 + imageHash) + metadataHash, with 0 for null; with both fields
        // null this gives 527 × 31 = 16337.
        int result = 527 + (mImage != null ? mImage.hashCode() : 0);
        result = 31 * result + (mMetadata != null ? mMetadata.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class  {\n");

        sb.append("  mImage: ").append(mImage).append("\n");
        sb.append("  mMetadata: ").append(mMetadata).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
