/*
 * Wraps a single Ecc192SignatureVal and converts it to and from bytes, with struct-level equality
 * and member access by name. fromByteArray reads the signature from the stream, and toByteArray
 * writes it back only when it is set. getMemberValue and setMemberValue route the name
 * "Signature", in any letter case, to the typed accessors.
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
public class DeviceToServerVerifierVal extends StructValue {
    public static final int VERSION = 0;

    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final String BASE_NAME = "DeviceToServerVerifierVal";

    // Width of the struct in bits. BYTES is derived from it through Converters.bitsToBytes.
    public static final int SIZE = 384;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private Ecc192SignatureVal mSignature;

    @NonNull
    public static DeviceToServerVerifierVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);

        DeviceToServerVerifierVal val = new DeviceToServerVerifierVal();

        // The signature is the struct's only member, so every byte this struct reads comes from
        // Ecc192SignatureVal.fromByteArray.
        val.setSignature(Ecc192SignatureVal.fromByteArray(inputStream));

        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceToServerVerifierVal that = (DeviceToServerVerifierVal) o;

        if (mSignature != null ? !mSignature.equals(that.mSignature) : that.mSignature != null) {
            return false;
        }

        return true;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        if ("Signature".equalsIgnoreCase(memberName)) {
            return getSignature();
        }

        // Any name other than Signature yields null, which is the same result as an unset
        // signature.
        return null;
    }

    @SerializedName("signature")
    @Nullable
    public Ecc192SignatureVal getSignature() {
        return mSignature;
    }

    @NonNull
    public Ecc192SignatureVal getSignature(@NonNull Ecc192SignatureVal defaultVal) {
        // The default is passed through Checks.checkNotNull before Checks.elvis runs, whether or
        // not mSignature is set.
        return Checks.elvis(mSignature, Checks.checkNotNull(defaultVal));
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field, the result is just the signature's hash, or 0 when it is null, since 31
        // * 0 adds nothing.
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        return result;
    }

    public boolean isSignature(@NonNull Ecc192SignatureVal signature) {
        return signature.equals(getSignature());
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        if ("Signature".equalsIgnoreCase(memberName)) {
            // A memberValue of any other SpapiValue type throws ClassCastException here. A null
            // memberValue clears the signature.
            setSignature((Ecc192SignatureVal) memberValue);
        }
    }

    public boolean setSignature(@Nullable Ecc192SignatureVal signature) {
        mSignature = signature;
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);

        // An unset signature writes nothing and leaves the stream unchanged.
        if (mSignature != null) {
            mSignature.toByteArray(outputStream);
        }

        return outputStream;
    }

}
