/*
 * Describes a firmware version as four boxed Short values: major, minor, product platform and
 * product revision. Gson maps these to camelCase JSON keys. All four are marked NonNull in the
 * constructor, but nothing checks this at runtime. Objects compare and hash by value over the four
 * fields in that order, so major 1 with minor 2 and major 2 with minor 1 are unequal.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceUpdatableFirmwareVersions_1_0 implements Serializable {
    // Streams written with a different value here fail to deserialize, so this changes only
    // together with the serialized form.
    private static final long serialVersionUID = 5L;

    @SerializedName("majorVersion")
    private Short mMajorVersion;

    @SerializedName("minorVersion")
    private Short mMinorVersion;

    @SerializedName("productPlatform")
    private Short mProductPlatform;

    @SerializedName("productRevision")
    private Short mProductRevision;

    // Stores each argument as given; a null slips through because NonNull is a tool hint, not a
    // runtime check.
    public DeviceUpdatableFirmwareVersions_1_0(@NonNull Short majorVersion,
                                               @NonNull Short minorVersion,
                                               @NonNull Short productPlatform,
                                               @NonNull Short productRevision) {
        this.mMajorVersion = majorVersion;
        this.mMinorVersion = minorVersion;
        this.mProductPlatform = productPlatform;
        this.mProductRevision = productRevision;
    }

    @NonNull
    public Short getMajorVersion() {
        return mMajorVersion;
    }

    public void setMajorVersion(@NonNull Short majorVersion) {
        this.mMajorVersion = majorVersion;
    }

    @NonNull
    public Short getMinorVersion() {
        return mMinorVersion;
    }

    public void setMinorVersion(@NonNull Short minorVersion) {
        this.mMinorVersion = minorVersion;
    }

    @NonNull
    public Short getProductPlatform() {
        return mProductPlatform;
    }

    public void setProductPlatform(@NonNull Short productPlatform) {
        this.mProductPlatform = productPlatform;
    }

    @NonNull
    public Short getProductRevision() {
        return mProductRevision;
    }

    public void setProductRevision(@NonNull Short productRevision) {
        this.mProductRevision = productRevision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceUpdatableFirmwareVersions_1_0 that = (DeviceUpdatableFirmwareVersions_1_0) o;

        // Two nulls match, while a null against a value does not, so partially filled objects
        // still compare without throwing.
        if (mMajorVersion != null ? !mMajorVersion.equals(that.mMajorVersion) : that.mMajorVersion != null)
            return false;
        if (mMinorVersion != null ? !mMinorVersion.equals(that.mMinorVersion) : that.mMinorVersion != null)
            return false;
        if (mProductPlatform != null ? !mProductPlatform.equals(that.mProductPlatform) : that.mProductPlatform != null)
            return false;
        return mProductRevision != null ? mProductRevision.equals(that.mProductRevision) : that.mProductRevision == null;
    }

    @Override
    public int hashCode() {
        // Seeds with 17 and applies 31 * result + field, where a Short's hash is its value. For
        // example, 1, 2, 3 and 4 give 528, then 16370, then 507473, then 15731667.
        int result = 17;
        result = 31 * result + (mMajorVersion != null ? mMajorVersion.hashCode() : 0);
        result = 31 * result + (mMinorVersion != null ? mMinorVersion.hashCode() : 0);
        result = 31 * result + (mProductPlatform != null ? mProductPlatform.hashCode() : 0);
        result = 31 * result + (mProductRevision != null ? mProductRevision.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class ")
                .append(" {\n");

        // Field labels are the Java names, not the JSON keys, and nulls print as null.
        sb.append("  mMajorVersion: ").append(mMajorVersion).append("\n");
        sb.append("  mMinorVersion: ").append(mMinorVersion).append("\n");
        sb.append("  mProductPlatform: ").append(mProductPlatform).append("\n");
        sb.append("  mProductRevision: ").append(mProductRevision).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
