/*
 * Holds a coil status made of two optional enum fields, coupling and type, and converts it to and
 * from a byte stream. fromByteArray reads coupling first and then type from the same stream, and
 * toByteArray writes them in that order, so field order is the wire layout. getMemberValue and
 * setMemberValue reach the same two fields by name for callers that address members generically.
 * equals and hashCode look only at these two fields.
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
 * Status Coil struct.
 */
public class StatusCoilVal extends StructValue {
    public static final int VERSION = 0;
    public static final String BASE_NAME = "StatusCoilVal";

    public static final int SIZE = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private StatusCoilCoilCouplingVal mCoilCoupling;

    @SerializedName("coil_coupling")
    @Nullable
    public StatusCoilCoilCouplingVal getCoilCoupling() {
        return mCoilCoupling;
    }

    @NonNull
    public StatusCoilCoilCouplingVal getCoilCoupling(@NonNull StatusCoilCoilCouplingVal defaultValue) {
        // The default goes through checkNotNull before the call runs, so it is checked even when
        // the field is already set.
        return Checks.elvis(mCoilCoupling, Checks.checkNotNull(defaultValue));
    }

    /**
     * Always returns true; null is accepted and clears the field.
     */
    public boolean setCoilCoupling(@Nullable StatusCoilCoilCouplingVal value) {
        mCoilCoupling = value;
        return true;
    }

    /**
     * Gives false while the field is null, since equals with a null argument is false; a null
     * argument throws NullPointerException.
     */
    public boolean isCoilCoupling(@NonNull StatusCoilCoilCouplingVal value) {
        return value.equals(getCoilCoupling());
    }

    @Nullable
    private StatusCoilCoilTypeVal mCoilType;

    @SerializedName("coil_type")
    @Nullable
    public StatusCoilCoilTypeVal getCoilType() {
        return mCoilType;
    }

    @NonNull
    public StatusCoilCoilTypeVal getCoilType(@NonNull StatusCoilCoilTypeVal defaultValue) {
        return Checks.elvis(mCoilType, Checks.checkNotNull(defaultValue));
    }

    public boolean setCoilType(@Nullable StatusCoilCoilTypeVal value) {
        mCoilType = value;
        return true;
    }

    public boolean isCoilType(@NonNull StatusCoilCoilTypeVal value) {
        return value.equals(getCoilType());
    }

    /**
     * Default constructor
     */
    public StatusCoilVal() { }

    /**
     * Create a StatusCoilVal from a byte array.
     *
     * @param byteArray A byte array containing the object as struct.
     * @return A new StatusCoilVal object.
     */
    @NonNull
    public static StatusCoilVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);
        StatusCoilVal val = new StatusCoilVal();
        // Coupling must be consumed before type; a type byte with no matching id makes
        // StatusCoilCoilTypeVal.fromId throw EnumValueInvalidException, so no partly filled struct
        // is returned.
        val.setCoilCoupling(StatusCoilCoilCouplingVal.fromByteArray(byteArray));
        val.setCoilType(StatusCoilCoilTypeVal.fromByteArray(byteArray));
        return val;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String member) {
        // Names match case-insensitively, so "coiltype" works too; an unknown name and an unset
        // field both give null.
        if ("CoilCoupling".equalsIgnoreCase(member))
            return getCoilCoupling();
        if ("CoilType".equalsIgnoreCase(member))
            return getCoilType();
        return null;
    }

    @Override
    public void setMemberValue(@NonNull String member, @Nullable SpapiValue value) {
        // An unknown name is ignored, and a value of the wrong class throws ClassCastException at
        // the cast.
        if ("CoilCoupling".equalsIgnoreCase(member))
            setCoilCoupling((StatusCoilCoilCouplingVal) value);
        if ("CoilType".equalsIgnoreCase(member))
            setCoilType((StatusCoilCoilTypeVal) value);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);
        // A null field writes no bytes, so the output is then shorter than a full struct.
        if (mCoilCoupling != null)
            mCoilCoupling.toByteArray(byteArray);
        if (mCoilType != null)
            mCoilType.toByteArray(byteArray);
        return byteArray;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // StatusCoilVal.
        if (o == null || getClass() != o.getClass()) return false;
        StatusCoilVal that = (StatusCoilVal) o;
        if (mCoilCoupling != null ? !mCoilCoupling.equals(that.mCoilCoupling) : that.mCoilCoupling != null)
            return false;
        if (mCoilType != null ? !mCoilType.equals(that.mCoilType) : that.mCoilType != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (mCoilCoupling != null ? mCoilCoupling.hashCode() : 0);
        result = 31 * result + (mCoilType != null ? mCoilType.hashCode() : 0);
        return result;
    }
}
