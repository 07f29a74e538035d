/*
 * Holds implant check results, a type check and an id check, each an enum read and written as one
 * unsigned byte, and converts them to and from a byte stream. fromByteArray reads the type check
 * byte and then the id check byte, and toByteArray writes them back in that order, so with both
 * fields set the struct fills the 16 bits of SIZE. getMemberValue and setMemberValue reach the
 * same fields by name, and equals and hashCode compare only these two fields.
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
 * Status Implant struct.
 */
public class StatusImplantVal extends StructValue {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StatusImplantVal";

    /**
     * 16 bits: one byte for each of the two check fields.
     */
    public static final int SIZE = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private StatusImplantImplantTypeCheckVal mImplantTypeCheck;

    @SerializedName("implant_type_check")
    @Nullable
    public StatusImplantImplantTypeCheckVal getImplantTypeCheck() {
        return mImplantTypeCheck;
    }

    @NonNull
    public StatusImplantImplantTypeCheckVal getImplantTypeCheck(@NonNull StatusImplantImplantTypeCheckVal defaultValue) {
        // The default passes through checkNotNull before the call, so it is checked even when the
        // field is set.
        return Checks.elvis(mImplantTypeCheck, Checks.checkNotNull(defaultValue));
    }

    /**
     * Always returns true; null is accepted and clears the field.
     */
    public boolean setImplantTypeCheck(@Nullable StatusImplantImplantTypeCheckVal value) {
        mImplantTypeCheck = value;
        return true;
    }

    /**
     * Gives false while the field is null; a null argument throws NullPointerException.
     */
    public boolean isImplantTypeCheck(@NonNull StatusImplantImplantTypeCheckVal value) {
        return value.equals(getImplantTypeCheck());
    }

    @Nullable
    private StatusImplantImplantIdCheckVal mImplantIdCheck;

    @SerializedName("implant_id_check")
    @Nullable
    public StatusImplantImplantIdCheckVal getImplantIdCheck() {
        return mImplantIdCheck;
    }

    @NonNull
    public StatusImplantImplantIdCheckVal getImplantIdCheck(@NonNull StatusImplantImplantIdCheckVal defaultValue) {
        return Checks.elvis(mImplantIdCheck, Checks.checkNotNull(defaultValue));
    }

    public boolean setImplantIdCheck(@Nullable StatusImplantImplantIdCheckVal value) {
        mImplantIdCheck = value;
        return true;
    }

    public boolean isImplantIdCheck(@NonNull StatusImplantImplantIdCheckVal value) {
        return value.equals(getImplantIdCheck());
    }

    /**
     * Default constructor
     */
    public StatusImplantVal() { }

    /**
     * Create a StatusImplantVal from a byte array.
     *
     * @param byteArray A byte array containing the object as struct.
     * @return A new StatusImplantVal object.
     */
    @NonNull
    public static StatusImplantVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        StatusImplantVal val = new StatusImplantVal();
        // Example: bytes 1 then 2 yield type check PASSED and id check FAILED; a byte above 2 in
        // either position makes fromId throw EnumValueInvalidException and nothing is returned.
        val.setImplantTypeCheck(StatusImplantImplantTypeCheckVal.fromByteArray(byteArray));
        val.setImplantIdCheck(StatusImplantImplantIdCheckVal.fromByteArray(byteArray));
        return val;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String member) {
        // Names match case-insensitively; an unknown name and an unset field both give null, so
        // callers cannot tell them apart.
        if ("ImplantTypeCheck".equalsIgnoreCase(member))
            return getImplantTypeCheck();
        if ("ImplantIdCheck".equalsIgnoreCase(member))
            return getImplantIdCheck();
        return null;
    }

    @Override
    public void setMemberValue(@NonNull String member, @Nullable SpapiValue value) {
        // An unknown name is ignored; a value of the wrong class throws ClassCastException.
        if ("ImplantTypeCheck".equalsIgnoreCase(member))
            setImplantTypeCheck((StatusImplantImplantTypeCheckVal) value);
        if ("ImplantIdCheck".equalsIgnoreCase(member))
            setImplantIdCheck((StatusImplantImplantIdCheckVal) value);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // Null fields are skipped, so with one field unset only one byte is written and
        // fromByteArray could not read the result back as a full struct.
        if (mImplantTypeCheck != null)
            mImplantTypeCheck.toByteArray(byteArray);
        if (mImplantIdCheck != null)
            mImplantIdCheck.toByteArray(byteArray);
        return byteArray;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass keeps subclass instances from ever being equal to this class.
        if (o == null || getClass() != o.getClass()) return false;
        StatusImplantVal that = (StatusImplantVal) o;
        if (mImplantTypeCheck != null ? !mImplantTypeCheck.equals(that.mImplantTypeCheck) : that.mImplantTypeCheck != null)
            return false;
        if (mImplantIdCheck != null ? !mImplantIdCheck.equals(that.mImplantIdCheck) : that.mImplantIdCheck != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With both fields null the result is 0; with only the type check set it is 31 times that
        // field's hash, as the id term adds 0.
        result = 31 * result + (mImplantTypeCheck != null ? mImplantTypeCheck.hashCode() : 0);
        result = 31 * result + (mImplantIdCheck != null ? mImplantIdCheck.hashCode() : 0);
        return result;
    }
}
