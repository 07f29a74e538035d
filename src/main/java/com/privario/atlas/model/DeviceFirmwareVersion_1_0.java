/*
 * Describes a firmware build as a Gson-mapped, Java-serializable bean: build strings plus numeric
 * identifiers and revision numbers, each bound to a fixed JSON key. Values are set through the
 * all-fields constructor or by Gson, then read and replaced through accessors that check nothing.
 * equals, hashCode and toString traverse the same ten fields in the same order, so any new field
 * has to be added to all three for equal objects to keep equal hashes.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceFirmwareVersion_1_0 implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5L;
    @SerializedName("build_info")
    private String mBuildInfo;
    @SerializedName("build_type")
    private String mBuildType;
    /**
     * Most numeric fields are boxed Short, a signed 16-bit type holding -32768 to 32767, and boxed
     * so that an absent JSON key stays null rather than becoming 0.
     */
    @SerializedName("company_identifier")
    private Short mCompanyIdentifier;
    @SerializedName("hardware_platform")
    private String mHardwarePlatform;
    /**
     * Major, minor and revision are separate fields; this class only stores them and does not
     * order or compare versions numerically.
     */
    @SerializedName("major_revision")
    private Short mMajorRevision;
    @SerializedName("minor_revision")
    private Short mMinorRevision;
    /**
     * The product model is an Integer rather than a Short, so it accepts the full 32-bit signed
     * range.
     */
    @SerializedName("product_model")
    private Integer mProductModel;
    @SerializedName("product_platform")
    private Short mProductPlatform;
    @SerializedName("product_type")
    private Short mProductType;
    @SerializedName("revision")
    private Short mRevision;

    /**
     * Instantiates a new DeviceFirmwareVersion_1_0.
     */
    public DeviceFirmwareVersion_1_0(@NonNull String buildInfo, @NonNull String buildType, @NonNull Short companyIdentifier, @NonNull String hardwarePlatform, @NonNull Short majorRevision, @NonNull Short minorRevision, @NonNull Integer productModel, @NonNull Short productPlatform, @NonNull Short productType, @NonNull Short revision) {
        // All ten arguments are marked @NonNull, but the constructor assigns them with no check,
        // so a null still lands in the field.
        mBuildInfo = buildInfo;
        mBuildType = buildType;
        mCompanyIdentifier = companyIdentifier;
        mHardwarePlatform = hardwarePlatform;
        mMajorRevision = majorRevision;
        mMinorRevision = minorRevision;
        mProductModel = productModel;
        mProductPlatform = productPlatform;
        mProductType = productType;
        mRevision = revision;
    }

    /**
     *
     * @return
     * The buildInfo
     */
    @NonNull
    public String getBuildInfo() {
        return mBuildInfo;
    }

    /**
     *
     * @param buildInfo
     * The build_info
     */
    public void setBuildInfo(@NonNull String buildInfo) {
        mBuildInfo = buildInfo;
    }

    /**
     *
     * @return
     * The buildType
     */
    @NonNull
    public String getBuildType() {
        return mBuildType;
    }

    /**
     *
     * @param buildType
     * The build_type
     */
    public void setBuildType(@NonNull String buildType) {
        mBuildType = buildType;
    }

    /**
     *
     * @return
     * The companyIdentifier
     */
    @NonNull
    public Short getCompanyIdentifier() {
        return mCompanyIdentifier;
    }

    /**
     *
     * @param companyIdentifier
     * The company_identifier
     */
    public void setCompanyIdentifier(@NonNull Short companyIdentifier) {
        mCompanyIdentifier = companyIdentifier;
    }

    /**
     *
     * @return
     * The hardwarePlatform
     */
    @NonNull
    public String getHardwarePlatform() {
        return mHardwarePlatform;
    }

    /**
     *
     * @param hardwarePlatform
     * The hardware_platform
     */
    public void setHardwarePlatform(@NonNull String hardwarePlatform) {
        mHardwarePlatform = hardwarePlatform;
    }

    /**
     *
     * @return
     * The majorRevision
     */
    @NonNull
    public Short getMajorRevision() {
        return mMajorRevision;
    }

    /**
     *
     * @param majorRevision
     * The major_revision
     */
    public void setMajorRevision(@NonNull Short majorRevision) {
        mMajorRevision = majorRevision;
    }

    /**
     *
     * @return
     * The minorRevision
     */
    @NonNull
    public Short getMinorRevision() {
        return mMinorRevision;
    }

    /**
     *
     * @param minorRevision
     * The minor_revision
     */
    public void setMinorRevision(@NonNull Short minorRevision) {
        mMinorRevision = minorRevision;
    }

    /**
     *
     * @return
     * The productModel
     */
    @NonNull
    public Integer getProductModel() {
        return mProductModel;
    }

    /**
     *
     * @param productModel
     * The product_model
     */
    public void setProductModel(@NonNull Integer productModel) {
        mProductModel = productModel;
    }

    /**
     *
     * @return
     * The productPlatform
     */
    @NonNull
    public Short getProductPlatform() {
        return mProductPlatform;
    }

    /**
     *
     * @param productPlatform
     * The product_platform
     */
    public void setProductPlatform(@NonNull Short productPlatform) {
        mProductPlatform = productPlatform;
    }

    /**
     *
     * @return
     * The productType
     */
    @NonNull
    public Short getProductType() {
        return mProductType;
    }

    /**
     *
     * @param productType
     * The product_type
     */
    public void setProductType(@NonNull Short productType) {
        mProductType = productType;
    }

    /**
     *
     * @return
     * The revision
     */
    @NonNull
    public Short getRevision() {
        return mRevision;
    }

    /**
     *
     * @param revision
     * The revision
     */
    public void setRevision(@NonNull Short revision) {
        mRevision = revision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() means a subclass instance is never equal to one of this class.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceFirmwareVersion_1_0 that = (DeviceFirmwareVersion_1_0) o;

        if (mBuildInfo != null ? !mBuildInfo.equals(that.mBuildInfo) : that.mBuildInfo != null)
            return false;
        if (mBuildType != null ? !mBuildType.equals(that.mBuildType) : that.mBuildType != null)
            return false;
        // Short.equals only returns true for another Short with the same value, so the boxed types
        // on both sides have to match; since both objects declare the same field types, that
        // always holds here.
        if (mCompanyIdentifier != null ? !mCompanyIdentifier.equals(that.mCompanyIdentifier) : that.mCompanyIdentifier != null)
            return false;
        if (mHardwarePlatform != null ? !mHardwarePlatform.equals(that.mHardwarePlatform) : that.mHardwarePlatform != null)
            return false;
        if (mMajorRevision != null ? !mMajorRevision.equals(that.mMajorRevision) : that.mMajorRevision != null)
            return false;
        if (mMinorRevision != null ? !mMinorRevision.equals(that.mMinorRevision) : that.mMinorRevision != null)
            return false;
        if (mProductModel != null ? !mProductModel.equals(that.mProductModel) : that.mProductModel != null)
            return false;
        if (mProductPlatform != null ? !mProductPlatform.equals(that.mProductPlatform) : that.mProductPlatform != null)
            return false;
        if (mProductType != null ? !mProductType.equals(that.mProductType) : that.mProductType != null)
            return false;
        // Reaching this line means the first nine fields matched, so the revision comparison alone
        // decides the result.
        return mRevision != null ? mRevision.equals(that.mRevision) : that.mRevision == null;

    }

    @Override
    public int hashCode()  {
        // Folds each field into 31 × result + fieldHash starting from 527, with 0 for null;
        // Short.hashCode is the numeric value itself, and int overflow wraps. For example, if only
        // buildInfo is set and its hash is 10, this line yields 537.
        int result = 527 + (mBuildInfo != null ? mBuildInfo.hashCode() : 0);
        result = 31 * result + (mBuildType != null ? mBuildType.hashCode() : 0);
        result = 31 * result + (mCompanyIdentifier != null ? mCompanyIdentifier.hashCode() : 0);
        result = 31 * result + (mHardwarePlatform != null ? mHardwarePlatform.hashCode() : 0);
        result = 31 * result + (mMajorRevision != null ? mMajorRevision.hashCode() : 0);
        result = 31 * result + (mMinorRevision != null ? mMinorRevision.hashCode() : 0);
        result = 31 * result + (mProductModel != null ? mProductModel.hashCode() : 0);
        result = 31 * result + (mProductPlatform != null ? mProductPlatform.hashCode() : 0);
        result = 31 * result + (mProductType != null ? mProductType.hashCode() : 0);
        result = 31 * result + (mRevision != null ? mRevision.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        // Prints a literal "class  {" header with no type name, then one "  name: value" line per
        // field, with null fields shown as "null".
        sb.append("class  {\n");

        sb.append("  mBuildInfo: ").append(mBuildInfo).append("\n");
        sb.append("  mBuildType: ").append(mBuildType).append("\n");
        sb.append("  mCompanyIdentifier: ").append(mCompanyIdentifier).append("\n");
        sb.append("  mHardwarePlatform: ").append(mHardwarePlatform).append("\n");
        sb.append("  mMajorRevision: ").append(mMajorRevision).append("\n");
        sb.append("  mMinorRevision: ").append(mMinorRevision).append("\n");
        sb.append("  mProductModel: ").append(mProductModel).append("\n");
        sb.append("  mProductPlatform: ").append(mProductPlatform).append("\n");
        sb.append("  mProductType: ").append(mProductType).append("\n");
        sb.append("  mRevision: ").append(mRevision).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
