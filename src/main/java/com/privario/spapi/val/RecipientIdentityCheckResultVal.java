/*
 * Groups four binary parts of an identity check result (a random nonce, clear-text data, an
 * identifier and a signature) and moves them between a byte stream and named-member access.
 * fromByteArray reads them in the order nonce, clear-text data, identifier, signature, and
 * toByteArray writes them in the same order. That stream order differs from the order of the
 * fields and getters, and only the stream order affects the bytes. Any null part is skipped when
 * writing.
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
 * Specifies the result of the Identity check
 */
public class RecipientIdentityCheckResultVal extends StructValue {

    public static final String BASE_NAME = "RecipientIdentityCheckResultVal";

    public static final int VERSION = 0;

    /**
     * The structure's width is the sum of its parts: 64 + 96 + 128 + 64 = 352 bits.
     */
    public static final int SIZE = RecipientIdentityCheckResultRandomNonceVal.SIZE +
            RecipientIdentityCheckResultClearTextDataVal.SIZE +
            RecipientIdentityCheckResultIdentifierVal.SIZE +
            RecipientIdentityCheckResultSignatureVal.SIZE;

    /**
     * The byte count is derived from the 352-bit SIZE through Converters.bitsToBytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);


    /**
     * Each of the four parts stays null until it is set directly, set by name or read from a
     * stream.
     */
    @Nullable
    private RecipientIdentityCheckResultClearTextDataVal mClearTextData;

    @Nullable
    private RecipientIdentityCheckResultIdentifierVal mIdentifier;

    @Nullable
    private RecipientIdentityCheckResultRandomNonceVal mRandomNonce;

    @Nullable
    private RecipientIdentityCheckResultSignatureVal mSignature;

    @NonNull
    public static RecipientIdentityCheckResultVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        final RecipientIdentityCheckResultVal val = new RecipientIdentityCheckResultVal();
        val.setRandomNonce(RecipientIdentityCheckResultRandomNonceVal.fromByteArray(inputStream));
        val.setClearTextData(RecipientIdentityCheckResultClearTextDataVal.fromByteArray(inputStream));
        val.setIdentifier(RecipientIdentityCheckResultIdentifierVal.fromByteArray(inputStream));
        val.setSignature(RecipientIdentityCheckResultSignatureVal.fromByteArray(inputStream));
        return val;
    }

    @SerializedName("clear_text_data")
    @Nullable
    public RecipientIdentityCheckResultClearTextDataVal getClearTextData() {
        return mClearTextData;
    }

    @NonNull
    public RecipientIdentityCheckResultClearTextDataVal getClearTextData(@NonNull RecipientIdentityCheckResultClearTextDataVal defaultClearTextData) {
        // The default is checked for null before elvis runs, even when clear-text data is stored;
        // the default is returned only when the field is null.
        return Checks.elvis(mClearTextData, Checks.checkNotNull(defaultClearTextData));
    }

    @SerializedName("identifier")
    @Nullable
    public RecipientIdentityCheckResultIdentifierVal getIdentifier() {
        return mIdentifier;
    }

    @NonNull
    public RecipientIdentityCheckResultIdentifierVal getIdentifier(@NonNull RecipientIdentityCheckResultIdentifierVal defaultIdentifier) {
        return Checks.elvis(mIdentifier, Checks.checkNotNull(defaultIdentifier));
    }

    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String name) {
        // Names are matched case-insensitively, so "randomnonce" finds the nonce; an unknown name
        // returns null, the same result as an unset part.
        if ("RandomNonce".equalsIgnoreCase(name)) {
            return getRandomNonce();
        }
        if ("ClearTextData".equalsIgnoreCase(name)) {
            return getClearTextData();
        }
        if ("Identifier".equalsIgnoreCase(name)) {
            return getIdentifier();
        }
        if ("Signature".equalsIgnoreCase(name)) {
            return getSignature();
        }
        return null;
    }

    @SerializedName("random_nonce")
    @Nullable
    public RecipientIdentityCheckResultRandomNonceVal getRandomNonce() {
        return mRandomNonce;
    }

    @NonNull
    public RecipientIdentityCheckResultRandomNonceVal getRandomNonce(@NonNull RecipientIdentityCheckResultRandomNonceVal defaultRandomNonce) {
        return Checks.elvis(mRandomNonce, Checks.checkNotNull(defaultRandomNonce));
    }

    @SerializedName("signature")
    @Nullable
    public RecipientIdentityCheckResultSignatureVal getSignature() {
        return mSignature;
    }

    @NonNull
    public RecipientIdentityCheckResultSignatureVal getSignature(@NonNull RecipientIdentityCheckResultSignatureVal defaultSignature) {
        return Checks.elvis(mSignature, Checks.checkNotNull(defaultSignature));
    }

    @Override
    public int hashCode() {
        // Parts are combined in stream order with multiplier 31, and a null part adds 0, matching
        // the fields that equals compares.
        int hash = 0;
        hash = 31 * hash + (mRandomNonce != null ? mRandomNonce.hashCode() : 0);
        hash = 31 * hash + (mClearTextData != null ? mClearTextData.hashCode() : 0);
        hash = 31 * hash + (mIdentifier != null ? mIdentifier.hashCode() : 0);
        hash = 31 * hash + (mSignature != null ? mSignature.hashCode() : 0);
        return hash;
    }

    public boolean isClearTextData(@NonNull RecipientIdentityCheckResultClearTextDataVal value) {
        // This calls equals on the argument, so when the field is unset the result depends on how
        // that value's equals treats null.
        return value.equals(getClearTextData());
    }

    public boolean isIdentifier(@NonNull RecipientIdentityCheckResultIdentifierVal value) {
        return value.equals(getIdentifier());
    }

    public boolean isRandomNonce(@NonNull RecipientIdentityCheckResultRandomNonceVal value) {
        return value.equals(getRandomNonce());
    }

    public boolean isSignature(@NonNull RecipientIdentityCheckResultSignatureVal value) {
        return value.equals(getSignature());
    }

    public boolean setClearTextData(@Nullable RecipientIdentityCheckResultClearTextDataVal value) {
        // Each setter accepts null to clear its part and always returns true.
        mClearTextData = value;
        return true;
    }

    public boolean setIdentifier(@Nullable RecipientIdentityCheckResultIdentifierVal value) {
        mIdentifier = value;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue val) {
        // The value is cast to the type of the named part, so a mismatched type throws
        // ClassCastException and null clears the part; unrecognised names are ignored.
        if ("RandomNonce".equalsIgnoreCase(name)) {
            setRandomNonce((RecipientIdentityCheckResultRandomNonceVal) val);
        }
        if ("ClearTextData".equalsIgnoreCase(name)) {
            setClearTextData((RecipientIdentityCheckResultClearTextDataVal) val);
        }
        if ("Identifier".equalsIgnoreCase(name)) {
            setIdentifier((RecipientIdentityCheckResultIdentifierVal) val);
        }
        if ("Signature".equalsIgnoreCase(name)) {
            setSignature((RecipientIdentityCheckResultSignatureVal) val);
        }
    }

    public boolean setRandomNonce(@Nullable RecipientIdentityCheckResultRandomNonceVal value) {
        mRandomNonce = value;
        return true;
    }

    public boolean setSignature(@Nullable RecipientIdentityCheckResultSignatureVal value) {
        mSignature = value;
        return true;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        // Parts are appended in stream order. Null parts contribute no bytes, so the output is
        // shorter than BYTES when any part is unset.
        Checks.checkNotNull(outputStream);
        if (mRandomNonce != null) {
            mRandomNonce.toByteArray(outputStream);
        }
        if (mClearTextData != null) {
            mClearTextData.toByteArray(outputStream);
        }
        if (mIdentifier != null) {
            mIdentifier.toByteArray(outputStream);
        }
        if (mSignature != null) {
            mSignature.toByteArray(outputStream);
        }
        return outputStream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality rules out subclass instances; after that, each part is compared
        // null-safely in stream order.
        if (o == null || getClass() != o.getClass()) return false;

        RecipientIdentityCheckResultVal that = (RecipientIdentityCheckResultVal) o;

        if (mRandomNonce != null ? !mRandomNonce.equals(that.mRandomNonce) : that.mRandomNonce != null)
            return false;
        if (mClearTextData != null ? !mClearTextData.equals(that.mClearTextData) : that.mClearTextData != null)
            return false;
        if (mIdentifier != null ? !mIdentifier.equals(that.mIdentifier) : that.mIdentifier != null)
            return false;
        return mSignature != null ? mSignature.equals(that.mSignature) : that.mSignature == null;
    }
}
