package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p>Representation of the physical presence test parameter value.</p>
 *
 * @see StructValue
 * @see PhysicalPresenceTestParamChallengeDataVal
 * @see PhysicalPresenceTestParamClearTextDataVal
 * @see PhysicalPresenceTestParamSignatureVal
 */
public class PhysicalPresenceTestParamVal extends StructValue {
    /**
     * @hide
     */
    public static final int VERSION = 0;

    /**
     * @hide
     */
    public static final String BASE_NAME = "PhysicalPresenceTestParamVal";

    /**
     * The full parameter is 224 bits, which is 28 bytes.
     */
    public static final int SIZE = 224;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private PhysicalPresenceTestParamChallengeDataVal mChallengeData;
    @Nullable
    private PhysicalPresenceTestParamClearTextDataVal mClearTextData;
    @Nullable
    private PhysicalPresenceTestParamSignatureVal mSignature;

    /**
     * Constructs an empty {@code PhysicalPresenceTestParamVal}.
     */
    public PhysicalPresenceTestParamVal() {
    }

    /**
     * @hide
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        // Serialization order is challenge data, clear text data, then signature, and must match
        // fromByteArray. Null parts are omitted with no padding, so the output may be shorter than
        // BYTES.
        Checks.checkNotNull(os);
        if (mChallengeData != null) mChallengeData.toByteArray(os);
        if (mClearTextData != null) mClearTextData.toByteArray(os);
        if (mSignature != null) mSignature.toByteArray(os);
        return os;
    }

    // region Field Access -------------------------------------------------------------------------

    /**
     * Returns whether the challenge data field equals the given value.
     *
     * @param param the challenge data to compare with
     * @return whether the challenge data field equals {@code param}
     */
    public boolean isChallengeData(@NonNull PhysicalPresenceTestParamChallengeDataVal param) {
        // The argument's equals drives the comparison, so an unset field gives false.
        return param.equals(getChallengeData());
    }

    /**
     * Returns whether the clear text data field equals the given value.
     *
     * @param param the clear text data to compare with
     * @return whether the clear text data field equals {@code param}
     */
    public boolean isClearTextData(@NonNull PhysicalPresenceTestParamClearTextDataVal param) {
        return param.equals(getClearTextData());
    }

    /**
     * Returns whether the signature field equals the given value.
     *
     * @param param the signature to compare with
     * @return whether the signature field equals {@code param}
     */
    public boolean isSignature(@NonNull PhysicalPresenceTestParamSignatureVal param) {
        return param.equals(getSignature());
    }

    /**
     * Always returns true. Passing null unsets the part, which removes it from serialized output.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean setChallengeData(@Nullable PhysicalPresenceTestParamChallengeDataVal challengeData) {
        mChallengeData = challengeData;
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean setClearTextData(@Nullable PhysicalPresenceTestParamClearTextDataVal clearTextData) {
        mClearTextData = clearTextData;
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean setSignature(@Nullable PhysicalPresenceTestParamSignatureVal signature) {
        mSignature = signature;
        return true;
    }

    @SerializedName("challenge_data")
    @Nullable
    public PhysicalPresenceTestParamChallengeDataVal getChallengeData() {
        return mChallengeData;
    }

    @SerializedName("clear_text_data")
    @Nullable
    public PhysicalPresenceTestParamClearTextDataVal getClearTextData() {
        return mClearTextData;
    }

    @SerializedName("signature")
    @Nullable
    public PhysicalPresenceTestParamSignatureVal getSignature() {
        return mSignature;
    }

    /**
     * Returns the stored value if set, otherwise defaultValue, which must itself be non-null.
     */
    @NonNull
    public PhysicalPresenceTestParamChallengeDataVal getChallengeData(@NonNull PhysicalPresenceTestParamChallengeDataVal defaultValue) {
        return Checks.elvis(mChallengeData, Checks.checkNotNull(defaultValue));
    }

    @NonNull
    public PhysicalPresenceTestParamClearTextDataVal getClearTextData(@NonNull PhysicalPresenceTestParamClearTextDataVal defaultValue) {
        return Checks.elvis(mClearTextData, Checks.checkNotNull(defaultValue));
    }

    @NonNull
    public PhysicalPresenceTestParamSignatureVal getSignature(@NonNull PhysicalPresenceTestParamSignatureVal defaultValue) {
        return Checks.elvis(mSignature, Checks.checkNotNull(defaultValue));
    }

    /**
     * @hide
     */
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        // Case-insensitive name match. A wrong value type throws ClassCastException, and unknown
        // names are silently ignored.
        if ("ChallengeData".equalsIgnoreCase(name)) {
            setChallengeData((PhysicalPresenceTestParamChallengeDataVal) value);
        }

        if ("ClearTextData".equalsIgnoreCase(name)) {
            setClearTextData((PhysicalPresenceTestParamClearTextDataVal) value);
        }

        if ("Signature".equalsIgnoreCase(name)) {
            setSignature((PhysicalPresenceTestParamSignatureVal) value);
        }
    }

    /**
     * @hide
     */
    @Nullable
    @Override
    @SuppressWarnings("IfCanBeSwitch")
    public SpapiValue getMemberValue(@NonNull String name) {
        // null means either an unknown name or an unset part.
        if ("ChallengeData".equalsIgnoreCase(name)) {
            return getChallengeData();
        } else if ("ClearTextData".equalsIgnoreCase(name)) {
            return getClearTextData();
        } else if ("Signature".equalsIgnoreCase(name)) {
            return getSignature();
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match is required, so subclasses are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        PhysicalPresenceTestParamVal that = (PhysicalPresenceTestParamVal) o;

        if (mChallengeData != null ? !mChallengeData.equals(that.mChallengeData) : that.mChallengeData != null)
            return false;
        if (mClearTextData != null ? !mClearTextData.equals(that.mClearTextData) : that.mClearTextData != null)
            return false;
        return mSignature != null ? mSignature.equals(that.mSignature) : that.mSignature == null;
    }

    @Override
    public int hashCode() {
        // Combines the same parts equals compares, so equal objects hash alike.
        int result = mChallengeData != null ? mChallengeData.hashCode() : 0;
        result = 31 * result + (mClearTextData != null ? mClearTextData.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        return result;
    }
    // endregion Field Access ----------------------------------------------------------------------

    /**
     * Returns a {@code PhysicalPresenceTestParamVal} constructed from the given byte array
     * {@code is}.
     *
     * @param is the byte array input stream to read
     */
    @NonNull
    public static PhysicalPresenceTestParamVal fromByteArray(@NonNull ByteArrayInputStream is) {
        // Parts are read back to back from one stream in wire order. Nested clear text parsing
        // consumes its own 12 bytes before the signature is read.
        Checks.checkNotNull(is);
        PhysicalPresenceTestParamVal val = new PhysicalPresenceTestParamVal();
        val.setChallengeData(PhysicalPresenceTestParamChallengeDataVal.fromByteArray(is));
        val.setClearTextData(PhysicalPresenceTestParamClearTextDataVal.fromByteArray(is));
        val.setSignature(PhysicalPresenceTestParamSignatureVal.fromByteArray(is));
        return val;
    }
}
