package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * StructValue for {@code privario.firmware_update.command.StartFirmwareUpdateParam} datatype.
 *
 */
@SuppressWarnings("WeakerAccess")
public class FirmwareUpdateStartFirmwareUpdateParamVal extends StructValue {
    /**
     * Wire-format version of this struct; the value is fixed at 0 here and is not consulted by the
     * code in this class.
     */
    public static final int VERSION = 0;
    public static final String BASE_NAME = "FirmwareUpdateStartFirmwareUpdateParamVal";
    /**
     * Total encoded size in bits, so BYTES is 416 / 8 = 52 bytes when all four members are
     * present.
     */
    public static final int SIZE = 416;
    public static final int BYTES = (int) (Converters.bitsToBytes(SIZE));

    /**
     * Every member is nullable, and a null member is simply left out of the bytes that toByteArray
     * writes.
     */
    @Nullable
    private FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal mClientFlags;

    @Nullable
    private FirmwareUpdateStartFirmwareUpdateParamReserved1Val mReserved1;

    @Nullable
    private FirmwareUpdateActivationHeaderVal mActivationHeader;

    @Nullable
    private FirmwareUpdateActivationMacVal mActivationMac;

    /**
     * Obtain an {@code instance} of FirmwareUpdateStartFirmwareUpdateParamVal from a byte array
     * stream. The byte array is compliant with the wire profile syntax for the
     * {@code privario.firmware_update.command.StartFirmwareUpdateParam} datatype.
     *
     * @param byteArrayInputStream the {@link ByteArrayInputStream} from which to read the byte array
     * @return the {@code instance}
     * @throws NullPointerException     {@code byteArrayInputStream} is null
     */
    @NonNull
    public static FirmwareUpdateStartFirmwareUpdateParamVal fromByteArray(
            @NonNull ByteArrayInputStream byteArrayInputStream) {

        // Fails fast on a null stream before any member is read, so no partially built instance is
        // ever returned.
        Checks.checkNotNull(byteArrayInputStream);

        FirmwareUpdateStartFirmwareUpdateParamVal startFirmwareUpdateParam = new FirmwareUpdateStartFirmwareUpdateParamVal();

        // Members must be read in this exact order, ClientFlags, Reserved1, ActivationHeader,
        // ActivationMac, because each read consumes bytes from the shared stream; reordering these
        // calls misaligns every field after the change.
        startFirmwareUpdateParam.setClientFlags(FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal
            .fromByteArray(byteArrayInputStream));
        startFirmwareUpdateParam.setReserved1(FirmwareUpdateStartFirmwareUpdateParamReserved1Val
            .fromByteArray(byteArrayInputStream));
        startFirmwareUpdateParam.setActivationHeader(FirmwareUpdateActivationHeaderVal.fromByteArray
            (byteArrayInputStream));
        startFirmwareUpdateParam.setActivationMac(FirmwareUpdateActivationMacVal.fromByteArray
            (byteArrayInputStream));

        return startFirmwareUpdateParam;
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        // Member names are matched case-insensitively, and an unknown name yields null rather than
        // an exception.
        if ("ClientFlags".equalsIgnoreCase(name)) {
            return getClientFlags();
        }
        if ("Reserved1".equalsIgnoreCase(name)) {
            return getReserved1();
        }
        if ("ActivationHeader".equalsIgnoreCase(name)) {
            return getActivationHeader();
        }
        if ("ActivationMac".equalsIgnoreCase(name)) {
            return getActivationMac();
        }
        return null;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue val) {
        // The checks are independent ifs, not else-ifs, so an unknown name is silently ignored; a
        // value of the wrong type fails with ClassCastException at the cast.
        if ("ClientFlags".equalsIgnoreCase(name)) {
            setClientFlags((FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal)val);
        }
        if ("Reserved1".equalsIgnoreCase(name)) {
            setReserved1((FirmwareUpdateStartFirmwareUpdateParamReserved1Val)val);
        }
        if ("ActivationHeader".equalsIgnoreCase(name)) {
            setActivationHeader((FirmwareUpdateActivationHeaderVal)val);
        }
        if ("ActivationMac".equalsIgnoreCase(name)) {
            setActivationMac((FirmwareUpdateActivationMacVal)val);
        }
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);

        // Write order mirrors fromByteArray. Skipping a null member shortens the output below
        // BYTES, so a struct with unset members does not round-trip to the same layout.
        if (null != mClientFlags) {
            mClientFlags.toByteArray(byteArrayOutputStream);
        }
        if (null != mReserved1) {
            mReserved1.toByteArray(byteArrayOutputStream);
        }
        if (null != mActivationHeader) {
            mActivationHeader.toByteArray(byteArrayOutputStream);
        }
        if (null != mActivationMac) {
            mActivationMac.toByteArray(byteArrayOutputStream);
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

        FirmwareUpdateStartFirmwareUpdateParamVal that = (FirmwareUpdateStartFirmwareUpdateParamVal) o;

        // A null member equals only a null member; hashCode below combines the same four fields so
        // the two stay consistent.
        if (null != mClientFlags ? !mClientFlags.equals(that.mClientFlags) : null != that.mClientFlags) {
            return false;
        }
        if (null != mReserved1 ? !mReserved1.equals(that.mReserved1) : null != that.mReserved1) {
            return false;
        }
        if (null != mActivationHeader ? !mActivationHeader.equals(that.mActivationHeader) : null != that.mActivationHeader) {
            return false;
        }
        if (null != mActivationMac ? !mActivationMac.equals(that.mActivationMac) : null != that.mActivationMac) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Standard 31-multiplier combination with null contributing 0, for example all members
        // null gives a hash of 0.
        result = 31 * result + (null != mClientFlags ? mClientFlags.hashCode() : 0);
        result = 31 * result + (null != mReserved1 ? mReserved1.hashCode() : 0);
        result = 31 * result + (null != mActivationHeader ? mActivationHeader.hashCode() : 0);
        result = 31 * result + (null != mActivationMac ? mActivationMac.hashCode() : 0);

        return result;
    }

    /**
     * {@code member} comparison for {@code ClientFlags} of {@code
     * privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param other the other {@code ClientFlags} object to compare
     * @return true if this {@code instance} and {@code other}'s {@code ClientFlags} are equal
     */
    public boolean isClientFlags(@NonNull FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal other) {

        // The call is made on the argument, so a null member compares as false rather than
        // throwing.
        return other.equals(getClientFlags());
    }

    /**
     * {@code member} comparison for {@code Reserved1} of {@code
     * privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param other the other {@code Reserved1} object to compare
     * @return true if this {@code instance} and {@code other}'s {@code Reserved1} are equal
     */
    public boolean isReserved1(@NonNull FirmwareUpdateStartFirmwareUpdateParamReserved1Val other) {

        return other.equals(getReserved1());
    }

    /**
     * {@code member} comparison for {@code ActivationHeader} of {@code
     * privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param other the other {@code ActivationHeader} object to compare
     * @return true if this {@code instance} and {@code other}'s {@code ActivationHeader} are equal
     */
    public boolean isActivationHeader(@NonNull FirmwareUpdateActivationHeaderVal other) {

        return other.equals(getActivationHeader());
    }

    /**
     * {@code member} comparison for {@code ActivationMac} of {@code
     * privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param other the other {@code ActivationMac} object to compare
     * @return true if this {@code instance} and {@code other}'s {@code ActivationMac} are equal
     */
    public boolean isActivationMac(@NonNull FirmwareUpdateActivationMacVal other) {

        return other.equals(getActivationMac());
    }


    /**
     * Gets {@code ClientFlags} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @return the {@code client_flags}
     */
    @SerializedName("client_flags")
    @Nullable
    public FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal getClientFlags() {
        return mClientFlags;
    }

    /**
     * Gets {@code ClientFlags} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param defaultValue the value used if {@code client_flags} is not set
     * @return the non-null {@code mClientFlags} or
     * {@code defaultValue} if {@code mClientFlags} is null
     * @throws NullPointerException {@code defaultValue} is null
     */
    @NonNull
    public FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal getClientFlags(@NonNull FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal defaultValue) {
        // defaultValue is null-checked even when mClientFlags is set, so passing null always
        // throws.
        return Checks.elvis(mClientFlags, Checks.checkNotNull(defaultValue));
    }

    /**
     * Sets {@code ClientFlags} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param clientFlags the {@link FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal}
     * @return always true
     */
    public boolean setClientFlags(@Nullable FirmwareUpdateStartFirmwareUpdateParamClientFlagsVal clientFlags) {

        // Stores the reference as given; null clears the member and removes it from serialized
        // output.
        mClientFlags = clientFlags;

        return true;
    }

    /**
     * Gets {@code Reserved1} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @return the {@code reserved1}
     */
    @SerializedName("reserved1")
    @Nullable
    public FirmwareUpdateStartFirmwareUpdateParamReserved1Val getReserved1() {
        return mReserved1;
    }

    /**
     * Gets {@code Reserved1} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param defaultValue the value used if {@code reserved1} is not set
     * @return the non-null {@code mReserved1} or
     * {@code defaultValue} if {@code mReserved1} is null
     * @throws NullPointerException {@code defaultValue} is null
     */
    @NonNull
    public FirmwareUpdateStartFirmwareUpdateParamReserved1Val getReserved1(@NonNull FirmwareUpdateStartFirmwareUpdateParamReserved1Val defaultValue) {
        // defaultValue is checked even when the member is set, so a null default always throws.
        return Checks.elvis(mReserved1, Checks.checkNotNull(defaultValue));
    }

    /**
     * Sets {@code Reserved1} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param reserved1 the {@link FirmwareUpdateStartFirmwareUpdateParamReserved1Val}
     * @return always true
     */
    public boolean setReserved1(@Nullable FirmwareUpdateStartFirmwareUpdateParamReserved1Val reserved1) {

        mReserved1 = reserved1;

        return true;
    }

    /**
     * Gets {@code ActivationHeader} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @return the {@code activation_header}
     */
    @SerializedName("activation_header")
    @Nullable
    public FirmwareUpdateActivationHeaderVal getActivationHeader() {
        return mActivationHeader;
    }

    /**
     * Gets {@code ActivationHeader} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param defaultValue the value used if {@code activation_header} is not set
     * @return the non-null {@code mActivationHeader} or
     * {@code defaultValue} if {@code mActivationHeader} is null
     * @throws NullPointerException {@code defaultValue} is null
     */
    @NonNull
    public FirmwareUpdateActivationHeaderVal getActivationHeader(@NonNull FirmwareUpdateActivationHeaderVal defaultValue) {
        // defaultValue is checked even when the member is set, so a null default always throws.
        return Checks.elvis(mActivationHeader, Checks.checkNotNull(defaultValue));
    }

    /**
     * Sets {@code ActivationHeader} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param activationHeader the {@link FirmwareUpdateActivationHeaderVal}
     * @return always true
     */
    public boolean setActivationHeader(@Nullable FirmwareUpdateActivationHeaderVal activationHeader) {

        mActivationHeader = activationHeader;

        return true;
    }

    /**
     * Gets {@code ActivationMac} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @return the {@code activation_mac}
     */
    @SerializedName("activation_mac")
    @Nullable
    public FirmwareUpdateActivationMacVal getActivationMac() {
        return mActivationMac;
    }

    /**
     * Gets {@code ActivationMac} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param defaultValue the value used if {@code activation_mac} is not set
     * @return the non-null {@code mActivationMac} or
     * {@code defaultValue} if {@code mActivationMac} is null
     * @throws NullPointerException {@code defaultValue} is null
     */
    @NonNull
    public FirmwareUpdateActivationMacVal getActivationMac(@NonNull FirmwareUpdateActivationMacVal defaultValue) {
        // defaultValue is checked even when the member is set, so a null default always throws.
        return Checks.elvis(mActivationMac, Checks.checkNotNull(defaultValue));
    }

    /**
     * Sets {@code ActivationMac} of {@code privario.firmware_update.command.StartFirmwareUpdateParam}
     *
     * @param activationMac the {@link FirmwareUpdateActivationMacVal}
     * @return always true
     */
    public boolean setActivationMac(@Nullable FirmwareUpdateActivationMacVal activationMac) {

        mActivationMac = activationMac;

        return true;
    }
}
