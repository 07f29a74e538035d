/*
 * Holds a complete physical presence test result: a random nonce, the clear text block, an
 * encrypted block and a signature, laid out one after another in that order. fromByteArray reads
 * the four members in sequence from a single ByteArrayInputStream. It hands the clear text block
 * to PhysicalPresenceTestResultClearTextDataVal, which reads its own four members in turn.
 * toByteArray writes the set members back in the same order, recursing into the clear text block.
 * The by-name accessors, equals and hashCode all work over the same four nullable fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <p><b>Physical Presence Test Result</b>. Indicates the status/progress of a physical presence
 * test.
 * </p><p>This is a struct with the following members:
 * </p>
 * <ul>
 * <li>{@link PhysicalPresenceTestResultRandomNonceVal} <i>Random Nonce</i></li>
 * <li>{@link PhysicalPresenceTestResultClearTextDataVal} <i>Clear Text Data</i></li>
 * <li>{@link PhysicalPresenceTestResultEncryptedDataVal} <i>Encrypted Data</i></li>
 * <li>{@link PhysicalPresenceTestResultSignatureVal} <i>Signature</i></li>
 * </ul>
 *
 */
@SuppressWarnings({"unused"})
public class PhysicalPresenceTestResultVal extends StructValue {

    public static final String BASE_NAME = "PhysicalPresenceTestResultVal";
    public static final int VERSION = 0;

    // Matches the members' declared sizes: 64 bits of nonce, 96 of clear text, 128 of encrypted
    // data and 64 of signature give 352 bits.
    public static final int SIZE = 352;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Null until set or read; the getters, equals, hashCode and toByteArray all accept a null
    // member.
    @Nullable
    private PhysicalPresenceTestResultRandomNonceVal mRandomNonce;
    @Nullable
    private PhysicalPresenceTestResultClearTextDataVal mClearTextData;
    @Nullable
    private PhysicalPresenceTestResultEncryptedDataVal mEncryptedData;
    @Nullable
    private PhysicalPresenceTestResultSignatureVal mSignature;

    /**
     * Creates and initialises {@link PhysicalPresenceTestResultVal} from the
     * specified byte stream.
     *
     * @param byteStream the byte stream to read from
     *
     * @return the newly created and initialised {@link PhysicalPresenceTestResultVal}
     */
    @NonNull
    public static  PhysicalPresenceTestResultVal
    fromByteArray(@NonNull ByteArrayInputStream byteStream) {
        // Checked once here, and the nested clear text reader checks the same stream again before
        // its own four reads.
        Checks.checkNotNull(byteStream);

        final PhysicalPresenceTestResultVal
            result = new PhysicalPresenceTestResultVal();

        // This order is the wire layout and must mirror toByteArray: after the 64-bit nonce the
        // stream sits at bit 64, after the 96-bit clear text at bit 160, after the 128-bit
        // encrypted data at bit 288, and the 64-bit signature ends at bit 352.
        result.setRandomNonce(PhysicalPresenceTestResultRandomNonceVal
                                  .fromByteArray(byteStream));
        result.setClearTextData(PhysicalPresenceTestResultClearTextDataVal
                                    .fromByteArray(byteStream));
        result.setEncryptedData(PhysicalPresenceTestResultEncryptedDataVal
                                    .fromByteArray(byteStream));
        result.setSignature(PhysicalPresenceTestResultSignatureVal
                                .fromByteArray(byteStream));

        return result;
    }

    /*
     * PhysicalPresenceTestResultVal equality. This will perform a straight forward equality check
     * with each member variable of this class with the specified object.
     *
     * @param obj the object to check for equality with
     *
     * @return true if equal, false otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass comparison means only instances of exactly this class can be equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PhysicalPresenceTestResultVal that = (PhysicalPresenceTestResultVal) obj;

        if (mRandomNonce != null
            ? !mRandomNonce.equals(that.mRandomNonce)
            : that.mRandomNonce != null) {

            return false;
        }
        // Delegates to PhysicalPresenceTestResultClearTextDataVal.equals, which compares its own
        // four members in turn, so equality is decided member by member all the way down.
        if (mClearTextData != null
            ? !mClearTextData.equals(that.mClearTextData)
            : that.mClearTextData != null) {

            return false;
        }
        if (mEncryptedData != null
            ? !mEncryptedData.equals(that.mEncryptedData)
            : that.mEncryptedData != null) {

            return false;
        }
        if (mSignature != null
            ? !mSignature.equals(that.mSignature)
            : that.mSignature != null) {

            return false;
        }

        return true;
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("clear_text_data")
    @Nullable
    public PhysicalPresenceTestResultClearTextDataVal getClearTextData() {
        return mClearTextData;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultClearTextDataVal
    getClearTextData(@NonNull PhysicalPresenceTestResultClearTextDataVal defaultValue) {
        // A set member wins over the default, and the default is checked by Checks.checkNotNull
        // whether or not it is used.
        return Checks.elvis(mClearTextData, Checks.checkNotNull(defaultValue));
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("encrypted_data")
    @Nullable
    public PhysicalPresenceTestResultEncryptedDataVal getEncryptedData() {
        return mEncryptedData;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultEncryptedDataVal
    getEncryptedData(@NonNull PhysicalPresenceTestResultEncryptedDataVal defaultValue) {
        return Checks.elvis(mEncryptedData, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String fieldName) {
        // The lookup is case-insensitive, so "cleartextdata" returns the clear text block; a null
        // result means either an unknown name or an unset member, and the caller cannot tell
        // which.
        if ("RandomNonce".equalsIgnoreCase(fieldName)) {
            return getRandomNonce();
        } else if ("ClearTextData".equalsIgnoreCase(fieldName)) {
            return getClearTextData();
        } else if ("EncryptedData".equalsIgnoreCase(fieldName)) {
            return getEncryptedData();
        } else if ("Signature".equalsIgnoreCase(fieldName)) {
            return getSignature();
        }

        return null;
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("random_nonce")
    @Nullable
    public PhysicalPresenceTestResultRandomNonceVal getRandomNonce() {
        return mRandomNonce;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultRandomNonceVal
    getRandomNonce(@NonNull PhysicalPresenceTestResultRandomNonceVal defaultValue) {
        return Checks.elvis(mRandomNonce, Checks.checkNotNull(defaultValue));
    }

    @SuppressWarnings("Duplicates")
    @SerializedName("signature")
    @Nullable
    public PhysicalPresenceTestResultSignatureVal getSignature() {
        return mSignature;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    public PhysicalPresenceTestResultSignatureVal
    getSignature(@NonNull PhysicalPresenceTestResultSignatureVal defaultValue) {
        return Checks.elvis(mSignature, Checks.checkNotNull(defaultValue));
    }

    /*
     * Hash Code implementation. This would perform a straight forward implementation using
     * each member variable of this class.
     *
     * @return the hash code of this object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Mixes the members with factor 31 in equals' order, and a null member adds 0 but still
        // shifts the earlier ones: with only mRandomNonce set to hash h the result is 29791h,
        // while with only mSignature set to hash h it is h.
        result = 31 * result + (mRandomNonce != null ? mRandomNonce.hashCode() : 0);
        result = 31 * result + (mClearTextData != null ? mClearTextData.hashCode() : 0);
        result = 31 * result + (mEncryptedData != null ? mEncryptedData.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);

        return result;
    }

    // Uses the argument's equals from PhysicalPresenceTestResultClearTextDataVal, which returns
    // false when the stored block is null; the argument itself must be non-null.
    public boolean isClearTextData(@NonNull PhysicalPresenceTestResultClearTextDataVal value) {
        return value.equals(getClearTextData());
    }

    public boolean isEncryptedData(@NonNull PhysicalPresenceTestResultEncryptedDataVal value) {
        return value.equals(getEncryptedData());
    }

    public boolean isRandomNonce(@NonNull PhysicalPresenceTestResultRandomNonceVal value) {
        return value.equals(getRandomNonce());
    }

    public boolean isSignature(@NonNull PhysicalPresenceTestResultSignatureVal value) {
        return value.equals(getSignature());
    }

    // Stores the reference and returns true unconditionally; passing null clears the member, which
    // then drops out of toByteArray.
    @SuppressWarnings("Duplicates")
    public boolean setClearTextData(@Nullable PhysicalPresenceTestResultClearTextDataVal clearTextData) {
        mClearTextData = clearTextData;
        return true;
    }

    @SuppressWarnings("Duplicates")
    public boolean setEncryptedData(@Nullable PhysicalPresenceTestResultEncryptedDataVal encryptedData) {
        mEncryptedData = encryptedData;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String fieldName, @Nullable SpapiValue value) {
        // Separate ifs over distinct names, so at most one setter runs; an unknown name does
        // nothing, and a value whose class does not match the named member throws
        // ClassCastException at the cast.
        if ("RandomNonce".equalsIgnoreCase(fieldName)) {
            setRandomNonce((PhysicalPresenceTestResultRandomNonceVal) value);
        }
        if ("ClearTextData".equalsIgnoreCase(fieldName)) {
            setClearTextData((PhysicalPresenceTestResultClearTextDataVal) value);
        }
        if ("EncryptedData".equalsIgnoreCase(fieldName)) {
            setEncryptedData((PhysicalPresenceTestResultEncryptedDataVal) value);
        }
        if ("Signature".equalsIgnoreCase(fieldName)) {
            setSignature((PhysicalPresenceTestResultSignatureVal) value);
        }
    }

    @SuppressWarnings("Duplicates")
    public boolean setRandomNonce(@Nullable PhysicalPresenceTestResultRandomNonceVal randomNonce) {
        mRandomNonce = randomNonce;
        return true;
    }

    @SuppressWarnings("Duplicates")
    public boolean setSignature(@Nullable PhysicalPresenceTestResultSignatureVal signature) {
        mSignature = signature;
        return true;
    }

    @SuppressWarnings("Duplicates")
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteStream) {
        Checks.checkNotNull(byteStream);

        // Null members are skipped, leaving the output shorter than BYTES; with all four set, the
        // output is the nonce, the clear text block written by its own toByteArray, the encrypted
        // data, then the signature.
        if (mRandomNonce != null) {
            mRandomNonce.toByteArray(byteStream);
        }
        if (mClearTextData != null) {
            mClearTextData.toByteArray(byteStream);
        }
        if (mEncryptedData != null) {
            mEncryptedData.toByteArray(byteStream);
        }
        if (mSignature != null) {
            mSignature.toByteArray(byteStream);
        }

        // The stream passed in comes back with this struct appended after whatever it already
        // held.
        return byteStream;
    }
}
