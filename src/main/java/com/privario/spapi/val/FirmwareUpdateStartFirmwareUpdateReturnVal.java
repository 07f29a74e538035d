package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * StructValue for {@code privario.firmware_update.response.StartFirmwareUpdateReturn} datatype.
 *
 */
@SuppressWarnings("WeakerAccess")
public class FirmwareUpdateStartFirmwareUpdateReturnVal extends StructValue {
    /**
     * Wire-format version of this struct; the value is fixed at 0 here and is not consulted by the
     * code in this class.
     */
    public static final int VERSION = 0;
    public static final String BASE_NAME = "FirmwareUpdateStartFirmwareUpdateReturnVal";
    /**
     * 16 bits gives BYTES = 2: one byte for SuccessType, with the remainder for
     * PartialBlockPrefix.
     */
    public static final int SIZE = 16;
    public static final int BYTES = (int) (Converters.bitsToBytes(SIZE));

    /**
     * Both members are nullable, and an unset member is omitted from toByteArray output.
     */
    @Nullable
    private FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal mSuccessType;

    @Nullable
    private FirmwareUpdatePartialBlockIdentifierVal mPartialBlockPrefix;

    /**
     * Obtain an {@code instance} of FirmwareUpdateStartFirmwareUpdateReturnVal from a byte array
     * stream. The byte array is compliant with the wire profile syntax for the
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn} datatype.
     *
     * @param byteArrayInputStream the {@link ByteArrayInputStream} from which to read the byte array
     * @return the {@code instance}
     * @throws NullPointerException     {@code byteArrayInputStream} is null
     */
    @NonNull
    public static FirmwareUpdateStartFirmwareUpdateReturnVal fromByteArray(
            @NonNull ByteArrayInputStream byteArrayInputStream) {

        // Fails fast on a null stream before any member is read.
        Checks.checkNotNull(byteArrayInputStream);

        FirmwareUpdateStartFirmwareUpdateReturnVal startFirmwareUpdateReturn = new FirmwareUpdateStartFirmwareUpdateReturnVal();

        // SuccessType must be read first because both members consume bytes from the same stream;
        // an unknown success id throws before the prefix is read.
        startFirmwareUpdateReturn.setSuccessType(FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal
            .fromByteArray(byteArrayInputStream));
        startFirmwareUpdateReturn.setPartialBlockPrefix(FirmwareUpdatePartialBlockIdentifierVal
            .fromByteArray(byteArrayInputStream));

        return startFirmwareUpdateReturn;
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        // Member names are matched case-insensitively, and an unknown name returns null.
        if ("SuccessType".equalsIgnoreCase(name)) {
            return getSuccessType();
        }
        if ("PartialBlockPrefix".equalsIgnoreCase(name)) {
            return getPartialBlockPrefix();
        }
        return null;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue val) {
        // An unknown name is silently ignored; a value of the wrong type throws
        // ClassCastException.
        if ("SuccessType".equalsIgnoreCase(name)) {
            setSuccessType((FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal)val);
        }
        if ("PartialBlockPrefix".equalsIgnoreCase(name)) {
            setPartialBlockPrefix((FirmwareUpdatePartialBlockIdentifierVal)val);
        }
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);

        // Order must match fromByteArray. A null member shrinks the output below BYTES.
        if (null != mSuccessType) {
            mSuccessType.toByteArray(byteArrayOutputStream);
        }
        if (null != mPartialBlockPrefix) {
            mPartialBlockPrefix.toByteArray(byteArrayOutputStream);
        }

        return byteArrayOutputStream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        FirmwareUpdateStartFirmwareUpdateReturnVal that = (FirmwareUpdateStartFirmwareUpdateReturnVal) o;

        // A null member equals only a null member, consistent with hashCode.
        if (null != mSuccessType ? !mSuccessType.equals(that.mSuccessType) : null != that.mSuccessType) {
            return false;
        }
        if (null != mPartialBlockPrefix ? !mPartialBlockPrefix.equals(that.mPartialBlockPrefix) : null != that.mPartialBlockPrefix) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Uses the same fields and null handling as equals so that equal instances hash alike.
        result = 31 * result + (null != mSuccessType ? mSuccessType.hashCode() : 0);
        result = 31 * result + (null != mPartialBlockPrefix ? mPartialBlockPrefix.hashCode() : 0);

        return result;
    }

    /**
     * {@code member} comparison for {@code SuccessType} of {@code
     * privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @param other the other {@code SuccessType} object to compare
     * @return true if this {@code instance} and {@code other}'s {@code SuccessType} are equal
     */
    public boolean isSuccessType(@NonNull FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal other) {

        // The call is made on the argument, so an unset member gives false rather than throwing.
        return other.equals(getSuccessType());
    }

    /**
     * {@code member} comparison for {@code PartialBlockPrefix} of {@code
     * privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @param other the other {@code PartialBlockPrefix} object to compare
     * @return true if this {@code instance} and {@code other}'s {@code PartialBlockPrefix} are equal
     */
    public boolean isPartialBlockPrefix(@NonNull FirmwareUpdatePartialBlockIdentifierVal other) {

        return other.equals(getPartialBlockPrefix());
    }

    /**
     * Gets {@code SuccessType} of
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @return the {@code success_type}
     */
    @SerializedName("success_type")
    @Nullable
    public FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal getSuccessType() {
        return mSuccessType;
    }

    /**
     * Gets {@code SuccessType} of
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @param defaultValue the value used if {@code success_type} is not set
     * @return the non-null {@code mSuccessType} or
     * {@code defaultValue} if {@code mSuccessType} is null
     * @throws NullPointerException {@code defaultValue} is null
     */
    @NonNull
    public FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal getSuccessType(@NonNull FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal defaultValue) {
        // defaultValue is null-checked even when mSuccessType is set, so a null default always
        // throws.
        return Checks.elvis(mSuccessType, Checks.checkNotNull(defaultValue));
    }

    /**
     * Sets {@code SuccessType} of
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @param successType the {@link FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal}
     * @return always true
     */
    public boolean setSuccessType(@Nullable FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal successType) {

        mSuccessType = successType;

        return true;
    }

    /**
     * Gets {@code PartialBlockPrefix} of
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @return the {@code partial_block_prefix}
     */
    @SerializedName("partial_block_prefix")
    @Nullable
    public FirmwareUpdatePartialBlockIdentifierVal getPartialBlockPrefix() {
        return mPartialBlockPrefix;
    }

    /**
     * Gets {@code PartialBlockPrefix} of
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @param defaultValue the value used if {@code partial_block_prefix} is not set
     * @return the non-null {@code mPartialBlockPrefix} or
     * {@code defaultValue} if {@code mPartialBlockPrefix} is null
     * @throws NullPointerException {@code defaultValue} is null
     */
    @NonNull
    public FirmwareUpdatePartialBlockIdentifierVal getPartialBlockPrefix(@NonNull FirmwareUpdatePartialBlockIdentifierVal defaultValue) {
        // defaultValue is checked even when the member is set, so a null default always throws.
        return Checks.elvis(mPartialBlockPrefix, Checks.checkNotNull(defaultValue));
    }

    /**
     * Sets {@code PartialBlockPrefix} of
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturn}
     *
     * @param partialBlockPrefix the {@link FirmwareUpdatePartialBlockIdentifierVal}
     * @return always true
     */
    public boolean setPartialBlockPrefix(@Nullable FirmwareUpdatePartialBlockIdentifierVal partialBlockPrefix) {

        mPartialBlockPrefix = partialBlockPrefix;

        return true;
    }
}
