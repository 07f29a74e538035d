/*
 * Holds a token-use parameter made of a first-half IV and an encrypted token, and converts it to
 * and from a byte stream. fromByteArray reads the IV and then the token from one shared stream,
 * and toByteArray writes them in the same order, so the two orders must be kept in step. Equality,
 * hashing and name-based access all treat both members as nullable, and an unset member counts as
 * null.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SecurityUseTokenParamVal extends StructValue {

    public static final String BASE_NAME = "SecurityUseTokenParamVal";

    public static final int VERSION = 0;

    public static final int SIZE = 416;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private SecurityUseTokenParamFirstHalfIvVal mFirstHalfIv = null;

    @Nullable
    private EncryptedSpapiTokenVal mToken = null;

    public SecurityUseTokenParamVal() {
    }

    /**
     * Each member factory consumes its own bytes from input, so the IV must be read before the
     * token; swapping the two calls would give each member the other's bytes.
     */
    public static @NonNull SecurityUseTokenParamVal fromByteArray(@NonNull ByteArrayInputStream input) {
        Checks.checkNotNull(input);

        SecurityUseTokenParamVal result = new SecurityUseTokenParamVal();

        result.setFirstHalfIv(SecurityUseTokenParamFirstHalfIvVal.fromByteArray(input));
        result.setToken(EncryptedSpapiTokenVal.fromByteArray(input));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance is never equal to this class, even
        // with the same members.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SecurityUseTokenParamVal that = (SecurityUseTokenParamVal) o;

        // Two null members count as equal; a null on one side only makes the objects differ.
        if (mFirstHalfIv != null ? !mFirstHalfIv.equals(that.mFirstHalfIv) : that.mFirstHalfIv != null) {
            return false;
        }
        return mToken != null ? mToken.equals(that.mToken) : that.mToken == null;
    }

    @SerializedName("first_half_iv")
    public @Nullable SecurityUseTokenParamFirstHalfIvVal getFirstHalfIv() {
        return mFirstHalfIv;
    }

    /**
     * defaultValue goes through checkNotNull before elvis is called, even when the member is set.
     */
    public @NonNull SecurityUseTokenParamFirstHalfIvVal getFirstHalfIv(@NonNull SecurityUseTokenParamFirstHalfIvVal defaultValue) {
        return Checks.elvis(mFirstHalfIv, Checks.checkNotNull(defaultValue));
    }

    @Override
    public @Nullable SpapiValue getMemberValue(@NonNull String name) {
        // Names match regardless of case, so "token" and "TOKEN" both find the token; an unknown
        // name returns null, just like an unset member.
        if ("FirstHalfIv".equalsIgnoreCase(name)) {
            return getFirstHalfIv();
        } else if ("Token".equalsIgnoreCase(name)) {
            return getToken();
        }

        return null;
    }

    @SerializedName("token")
    public @Nullable EncryptedSpapiTokenVal getToken() {
        return mToken;
    }

    public @NonNull EncryptedSpapiTokenVal getToken(@NonNull EncryptedSpapiTokenVal defaultValue) {
        return Checks.elvis(mToken, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        // Uses the same members as equals, combined with the multiplier 31; with both members null
        // the hash is 0.
        int result = mFirstHalfIv != null ? mFirstHalfIv.hashCode() : 0;
        result = 31 * result + (mToken != null ? mToken.hashCode() : 0);
        return result;
    }

    public boolean isFirstHalfIv(@NonNull SecurityUseTokenParamFirstHalfIvVal val) {
        return val.equals(getFirstHalfIv());
    }

    public boolean isToken(@NonNull EncryptedSpapiTokenVal val) {
        return val.equals(getToken());
    }

    public boolean setFirstHalfIv(@Nullable SecurityUseTokenParamFirstHalfIvVal firstHalfIv) {
        mFirstHalfIv = firstHalfIv;

        return true;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("FirstHalfIv".equalsIgnoreCase(name)) {
            // A value of another type makes this cast throw ClassCastException; a null value
            // clears the member, and an unknown name changes nothing.
            setFirstHalfIv((SecurityUseTokenParamFirstHalfIvVal) value);
        }
        if ("Token".equalsIgnoreCase(name)) {
            setToken((EncryptedSpapiTokenVal) value);
        }
    }

    public boolean setToken(@Nullable EncryptedSpapiTokenVal token) {
        mToken = token;

        return true;
    }

    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);

        // A null member writes nothing, so both must be set for the output to have the layout
        // fromByteArray reads.
        if (mFirstHalfIv != null) {
            mFirstHalfIv.toByteArray(output);
        }
        if (mToken != null) {
            mToken.toByteArray(output);
        }

        return output;
    }
}
