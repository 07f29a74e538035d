/*
 * Holds a device number made of six optional sub-values (company identifier, product type, product
 * model, serial number, checksum digit and build standard identifier) and converts them to and
 * from bytes. fromByteArray reads the six from one shared stream in that fixed order, and
 * toByteArray writes them back in the same order, so both methods must change together when a
 * field is added or moved. getMemberValue and setMemberValue reach the fields by name, routing to
 * the typed getters and setters. equals and hashCode cover all six fields and treat null as a
 * value of its own.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue", "PointlessBooleanExpression", "ConstantConditions", "RedundantIfStatement", "SimplifiableIfStatement", "DanglingJavadoc", "UniqueConstants", "Convert2MethodRef"})
public class DeviceNumberVal extends StructValue {
    public static final int VERSION = 0;

    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final String BASE_NAME = "DeviceNumberVal";

    // Width of the whole struct in bits. BYTES is derived from it through Converters.bitsToBytes.
    // Neither constant is consulted by fromByteArray or toByteArray.
    public static final int SIZE = 80;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Each of the six fields stays null until it is set. A null field is skipped on write and is
    // equal only to another null field.
    @Nullable
    private DeviceNumberCompanyIdentifierVal mCompanyIdentifier;
    @Nullable
    private DeviceNumberProductTypeVal mProductType;
    @Nullable
    private DeviceNumberProductModelVal mProductModel;
    @Nullable
    private DeviceNumberSerialNumberVal mSerialNumber;
    @Nullable
    private DeviceNumberChecksumDigitVal mChecksumDigit;
    @Nullable
    private DeviceNumberBuildStandardIdentifierVal mBuildStandardIdentifier;

    @NonNull
    public static DeviceNumberVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);

        // Each fromByteArray call consumes its own part of the stream, so the order of the six
        // calls below is the wire order. Swapping two lines would shift every later field.
        DeviceNumberVal val = new DeviceNumberVal();

        val.setCompanyIdentifier(DeviceNumberCompanyIdentifierVal.fromByteArray(inputStream));
        val.setProductType(DeviceNumberProductTypeVal.fromByteArray(inputStream));
        val.setProductModel(DeviceNumberProductModelVal.fromByteArray(inputStream));
        val.setSerialNumber(DeviceNumberSerialNumberVal.fromByteArray(inputStream));
        val.setChecksumDigit(DeviceNumberChecksumDigitVal.fromByteArray(inputStream));
        val.setBuildStandardIdentifier(DeviceNumberBuildStandardIdentifierVal.fromByteArray(inputStream));

        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Using getClass rather than instanceof means a subclass instance never equals a
        // DeviceNumberVal, even with the same fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceNumberVal that = (DeviceNumberVal) o;

        // Each check passes when both fields are null or when the non-null one equals the other.
        // The first mismatch returns false.
        if (mCompanyIdentifier != null ? !mCompanyIdentifier.equals(that.mCompanyIdentifier) : that.mCompanyIdentifier != null) {
            return false;
        }

        if (mProductType != null ? !mProductType.equals(that.mProductType) : that.mProductType != null) {
            return false;
        }

        if (mProductModel != null ? !mProductModel.equals(that.mProductModel) : that.mProductModel != null) {
            return false;
        }

        if (mSerialNumber != null ? !mSerialNumber.equals(that.mSerialNumber) : that.mSerialNumber != null) {
            return false;
        }

        if (mChecksumDigit != null ? !mChecksumDigit.equals(that.mChecksumDigit) : that.mChecksumDigit != null) {
            return false;
        }

        if (mBuildStandardIdentifier != null ? !mBuildStandardIdentifier.equals(that.mBuildStandardIdentifier) : that.mBuildStandardIdentifier != null) {
            return false;
        }

        return true;
    }

    @SerializedName("build_standard_identifier")
    @Nullable
    public DeviceNumberBuildStandardIdentifierVal getBuildStandardIdentifier() {
        return mBuildStandardIdentifier;
    }

    // Java evaluates arguments first, so Checks.checkNotNull runs on the default before
    // Checks.elvis is called. The check therefore applies on every call, whether or not
    // mBuildStandardIdentifier is set. The other default-taking getters follow the same pattern.
    @NonNull
    public DeviceNumberBuildStandardIdentifierVal getBuildStandardIdentifier(@NonNull DeviceNumberBuildStandardIdentifierVal defaultVal) {
        return Checks.elvis(mBuildStandardIdentifier, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("checksum_digit")
    @Nullable
    public DeviceNumberChecksumDigitVal getChecksumDigit() {
        return mChecksumDigit;
    }

    @NonNull
    public DeviceNumberChecksumDigitVal getChecksumDigit(@NonNull DeviceNumberChecksumDigitVal defaultVal) {
        return Checks.elvis(mChecksumDigit, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("company_identifier")
    @Nullable
    public DeviceNumberCompanyIdentifierVal getCompanyIdentifier() {
        return mCompanyIdentifier;
    }

    @NonNull
    public DeviceNumberCompanyIdentifierVal getCompanyIdentifier(@NonNull DeviceNumberCompanyIdentifierVal defaultVal) {
        return Checks.elvis(mCompanyIdentifier, Checks.checkNotNull(defaultVal));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        if ("CompanyIdentifier".equalsIgnoreCase(memberName)) {
            return getCompanyIdentifier();
        }

        if ("ProductType".equalsIgnoreCase(memberName)) {
            return getProductType();
        }

        if ("ProductModel".equalsIgnoreCase(memberName)) {
            return getProductModel();
        }

        if ("SerialNumber".equalsIgnoreCase(memberName)) {
            return getSerialNumber();
        }

        if ("ChecksumDigit".equalsIgnoreCase(memberName)) {
            return getChecksumDigit();
        }

        if ("BuildStandardIdentifier".equalsIgnoreCase(memberName)) {
            return getBuildStandardIdentifier();
        }

        return null;
    }

    @SerializedName("product_model")
    @Nullable
    public DeviceNumberProductModelVal getProductModel() {
        return mProductModel;
    }

    @NonNull
    public DeviceNumberProductModelVal getProductModel(@NonNull DeviceNumberProductModelVal defaultVal) {
        return Checks.elvis(mProductModel, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("product_type")
    @Nullable
    public DeviceNumberProductTypeVal getProductType() {
        return mProductType;
    }

    @NonNull
    public DeviceNumberProductTypeVal getProductType(@NonNull DeviceNumberProductTypeVal defaultVal) {
        return Checks.elvis(mProductType, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("serial_number")
    @Nullable
    public DeviceNumberSerialNumberVal getSerialNumber() {
        return mSerialNumber;
    }

    @NonNull
    public DeviceNumberSerialNumberVal getSerialNumber(@NonNull DeviceNumberSerialNumberVal defaultVal) {
        return Checks.elvis(mSerialNumber, Checks.checkNotNull(defaultVal));
    }

    @Override
    public int hashCode() {
        // Mixes the six fields in the same order as equals, using the multiplier 31 and 0 for
        // null, and lets int overflow wrap. For example, with only mProductType set to hash h, the
        // result is h after its step and is then multiplied by 31 once for each of the four later
        // fields, giving 923521 * h.
        int result = 0;
        result = 31 * result + (mCompanyIdentifier != null ? mCompanyIdentifier.hashCode() : 0);
        result = 31 * result + (mProductType != null ? mProductType.hashCode() : 0);
        result = 31 * result + (mProductModel != null ? mProductModel.hashCode() : 0);
        result = 31 * result + (mSerialNumber != null ? mSerialNumber.hashCode() : 0);
        result = 31 * result + (mChecksumDigit != null ? mChecksumDigit.hashCode() : 0);
        result = 31 * result + (mBuildStandardIdentifier != null ? mBuildStandardIdentifier.hashCode() : 0);
        return result;
    }

    // Calls equals on the argument, passing this object's field, so a null field needs no separate
    // check here.
    public boolean isBuildStandardIdentifier(@NonNull DeviceNumberBuildStandardIdentifierVal buildStandardIdentifier) {
        return buildStandardIdentifier.equals(getBuildStandardIdentifier());
    }

    public boolean isChecksumDigit(@NonNull DeviceNumberChecksumDigitVal checksumDigit) {
        return checksumDigit.equals(getChecksumDigit());
    }

    public boolean isCompanyIdentifier(@NonNull DeviceNumberCompanyIdentifierVal companyIdentifier) {
        return companyIdentifier.equals(getCompanyIdentifier());
    }

    public boolean isProductModel(@NonNull DeviceNumberProductModelVal productModel) {
        return productModel.equals(getProductModel());
    }

    public boolean isProductType(@NonNull DeviceNumberProductTypeVal productType) {
        return productType.equals(getProductType());
    }

    public boolean isSerialNumber(@NonNull DeviceNumberSerialNumberVal serialNumber) {
        return serialNumber.equals(getSerialNumber());
    }

    // Setters accept null to clear a field and return true in every case, so the boolean carries
    // no success information.
    public boolean setBuildStandardIdentifier(@Nullable DeviceNumberBuildStandardIdentifierVal buildStandardIdentifier) {
        mBuildStandardIdentifier = buildStandardIdentifier;
        return true;
    }

    public boolean setChecksumDigit(@Nullable DeviceNumberChecksumDigitVal checksumDigit) {
        mChecksumDigit = checksumDigit;
        return true;
    }

    public boolean setCompanyIdentifier(@Nullable DeviceNumberCompanyIdentifierVal companyIdentifier) {
        mCompanyIdentifier = companyIdentifier;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        if ("CompanyIdentifier".equalsIgnoreCase(memberName)) {
            setCompanyIdentifier((DeviceNumberCompanyIdentifierVal) memberValue);
        }

        if ("ProductType".equalsIgnoreCase(memberName)) {
            setProductType((DeviceNumberProductTypeVal) memberValue);
        }

        if ("ProductModel".equalsIgnoreCase(memberName)) {
            setProductModel((DeviceNumberProductModelVal) memberValue);
        }

        if ("SerialNumber".equalsIgnoreCase(memberName)) {
            setSerialNumber((DeviceNumberSerialNumberVal) memberValue);
        }

        if ("ChecksumDigit".equalsIgnoreCase(memberName)) {
            setChecksumDigit((DeviceNumberChecksumDigitVal) memberValue);
        }

        if ("BuildStandardIdentifier".equalsIgnoreCase(memberName)) {
            setBuildStandardIdentifier((DeviceNumberBuildStandardIdentifierVal) memberValue);
        }
    }

    public boolean setProductModel(@Nullable DeviceNumberProductModelVal productModel) {
        mProductModel = productModel;
        return true;
    }

    public boolean setProductType(@Nullable DeviceNumberProductTypeVal productType) {
        mProductType = productType;
        return true;
    }

    public boolean setSerialNumber(@Nullable DeviceNumberSerialNumberVal serialNumber) {
        mSerialNumber = serialNumber;
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        // Unset fields are skipped, not padded, so the bytes written cover only the fields that
        // are set. fromByteArray reads all six in turn, so a round trip relies on every field
        // being set.
        Checks.checkNotNull(outputStream);

        if (mCompanyIdentifier != null) {
            mCompanyIdentifier.toByteArray(outputStream);
        }

        if (mProductType != null) {
            mProductType.toByteArray(outputStream);
        }

        if (mProductModel != null) {
            mProductModel.toByteArray(outputStream);
        }

        if (mSerialNumber != null) {
            mSerialNumber.toByteArray(outputStream);
        }

        if (mChecksumDigit != null) {
            mChecksumDigit.toByteArray(outputStream);
        }

        if (mBuildStandardIdentifier != null) {
            mBuildStandardIdentifier.toByteArray(outputStream);
        }

        // Returns the same stream it was given, so calls can be chained.
        return outputStream;
    }

}
