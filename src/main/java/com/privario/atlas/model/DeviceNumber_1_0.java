/*
 * Holds the numeric parts that identify one device: a company identifier, product type, product
 * model, serial number and an optional checksum digit. Gson reads and writes them under snake_case
 * JSON keys. Objects are built through the constructor or filled by Gson, changed through plain
 * setters, and compared by value across all five fields. DeviceRetrieveRequest_1_0 carries one as
 * its deviceNumber.
 */
package com.privario.atlas.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DeviceNumber_1_0 implements Serializable {
    // Java serialization compares this value with the one stored in a serialized stream, so
    // changing it makes earlier streams fail to load with InvalidClassException.
    private static final long serialVersionUID = 5L;

    // Gson matches the string in SerializedName, not the Java field name, so renaming a field
    // leaves the JSON unchanged while editing the string changes the key.
    @SerializedName("checksum_digit")
    private Short mChecksumDigit;

    @SerializedName("company_identifier")
    private Short mCompanyIdentifier;

    @SerializedName("product_model")
    private Integer mProductModel;

    @SerializedName("product_type")
    private Short mProductType;

    @SerializedName("serial_number")
    private Long mSerialNumber;

    // The arguments are stored as given. The NonNull marks are hints for tools only, so a null
    // passed here is kept rather than rejected.
    public DeviceNumber_1_0(Short checksumDigit,
                            @NonNull Short companyIdentifier,
                            @NonNull Integer productModel,
                            @NonNull Short productType,
                            @NonNull Long serialNumber) {
        this.mChecksumDigit = checksumDigit;
        this.mCompanyIdentifier = companyIdentifier;
        this.mProductModel = productModel;
        this.mProductType = productType;
        this.mSerialNumber = serialNumber;
    }

    public Short getChecksumDigit() {
        return mChecksumDigit;
    }

    public void setChecksumDigit(Short checksumDigit) {
        this.mChecksumDigit = checksumDigit;
    }

    @NonNull
    public Short getCompanyIdentifier() {
        return mCompanyIdentifier;
    }

    public void setCompanyIdentifier(@NonNull Short companyIdentifier) {
        this.mCompanyIdentifier = companyIdentifier;
    }

    @NonNull
    public Integer getProductModel() {
        return mProductModel;
    }

    public void setProductModel(@NonNull Integer productModel) {
        this.mProductModel = productModel;
    }

    @NonNull
    public Short getProductType() {
        return mProductType;
    }

    public void setProductType(@NonNull Short productType) {
        this.mProductType = productType;
    }

    @NonNull
    public Long getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(@NonNull Long serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceNumber_1_0 that = (DeviceNumber_1_0) o;

        // Each check treats two nulls as equal and a null against a value as different, so objects
        // whose fields were left null still compare without throwing.
        if (mChecksumDigit != null ? !mChecksumDigit.equals(that.mChecksumDigit) : that.mChecksumDigit != null) return false;
        if (mCompanyIdentifier != null ? !mCompanyIdentifier.equals(that.mCompanyIdentifier) : that.mCompanyIdentifier != null) return false;
        if (mProductModel != null ? !mProductModel.equals(that.mProductModel) : that.mProductModel != null) return false;
        if (mProductType != null ? !mProductType.equals(that.mProductType) : that.mProductType != null) return false;
        return mSerialNumber != null ? mSerialNumber.equals(that.mSerialNumber) : that.mSerialNumber == null;
    }

    @Override
    public int hashCode() {
        // Seeds with 17 and folds each field in the same order as equals, as 31 * result + hash,
        // with null adding 0. For example, five null fields give 17 * 31^5 = 486695567.
        int result = 17;
        result = 31 * result + (mChecksumDigit != null ? mChecksumDigit.hashCode() : 0);
        result = 31 * result + (mCompanyIdentifier != null ? mCompanyIdentifier.hashCode() : 0);
        result = 31 * result + (mProductModel != null ? mProductModel.hashCode() : 0);
        result = 31 * result + (mProductType != null ? mProductType.hashCode() : 0);
        result = 31 * result + (mSerialNumber != null ? mSerialNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("class ")
                .append(" {\n");

        // Labels use the Java field names rather than the JSON keys, and a null field prints as
        // null.
        sb.append("  mChecksumDigit: ").append(mChecksumDigit).append("\n");
        sb.append("  mCompanyIdentifier: ").append(mCompanyIdentifier).append("\n");
        sb.append("  mProductModel: ").append(mProductModel).append("\n");
        sb.append("  mProductType: ").append(mProductType).append("\n");
        sb.append("  mSerialNumber: ").append(mSerialNumber).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
