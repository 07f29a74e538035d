package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Implant ID: the ID type and the ID number.
 * <P>
 * Instances of this class can be constructed by calling the constructor explicitly and then setting
 * any fields using the <code>set</code> methods (if required).
 */
public class ImplantResistorIdVal extends StructValue {

    /** Number of bits for the complete set of declared fields. */
    public static final int SIZE = 40;

    /** Number of bytes for the complete set of declared fields. */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /** The implant ID codification. */
    @Nullable
    private ImplantResistorIdTypeVal mType;

    /** The implant serial code. */
    @Nullable
    private ImplantResistorIdIdVal mId;

    /**
     * Compares this object for equality with another.
     *
     * @return True iff this object is equal to <code>other</code>.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object other) {
        // Same instance is trivially equal.
        if (this == other) {
            return true;
        }
        // Exact class match keeps equals symmetric with any subclass.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        ImplantResistorIdVal spapiStruct = (ImplantResistorIdVal) other;

        // Both fields use null-aware comparison: two unset fields count as equal.
        if (mType != null ? !mType.equals(spapiStruct.mType) : spapiStruct.mType != null) {
            return false;
        }
        if (mId != null ? !mId.equals(spapiStruct.mId) : spapiStruct.mId != null) {
            return false;
        }

        return true;
    }

    /**
     * The type is read before the ID. This must match the order in toByteArray, since the fields
     * are untagged.
     */
    @NonNull
    public static ImplantResistorIdVal fromByteArray(@NonNull final ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        final ImplantResistorIdVal spapiStruct = new ImplantResistorIdVal();
        // If the type byte is undefined, the type is left null, but the stream has still advanced
        // past that byte. The ID is therefore still read from the correct position.
        spapiStruct.setType(ImplantResistorIdTypeVal.fromByteArray(stream));
        // The ID is read without range validation, so a value above 999999 from the stream is kept
        // as is.
        spapiStruct.setId(ImplantResistorIdIdVal.fromByteArray(stream));
        return spapiStruct;
    }

    /**
     * Get value of property Id.
     *
     * @return property value
     */
    @Nullable
    public ImplantResistorIdIdVal getId() {
        return mId;
    }

    /**
     * Get value of property Id. Or if it is not set, return the default value passed as a parameter.
     * Note: The {@link #getId()} method returns null if the variable is not set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public ImplantResistorIdIdVal getId(@NonNull ImplantResistorIdIdVal elseVal) {
        // elseVal must be non-null even when the ID is set.
        return Checks.elvis(mId, Checks.checkNotNull(elseVal));
    }

    /** {@inheritDoc} */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Member names match case-insensitively; an unknown name returns null.
        if ("Type".equalsIgnoreCase(memberName)) {
            return getType();
        } else if ("Id".equalsIgnoreCase(memberName)) {
            return getId();
        } else {
            return null;
        }
    }

    /**
     * Get value of property Type.
     *
     * @return property value
     */
    @Nullable
    public ImplantResistorIdTypeVal getType() {
        return mType;
    }

    /**
     * Get value of property Type. Or if it is not set, return the default value passed as a
     * parameter. Note: The {@link #getType()} method returns null if the variable is not set.
     *
     * @param elseVal The default value to return.
     * @return property value.
     */
    @NonNull
    public ImplantResistorIdTypeVal getType(@NonNull ImplantResistorIdTypeVal elseVal) {
        return Checks.elvis(mType, Checks.checkNotNull(elseVal));
    }

    /**
     * Returns the hash code of this object, combined from the hash codes of its components.
     *
     * @return Hash code value for this object.
     */
    @Override
    public int hashCode() {
        int sum = 0;

        // The combine order matches equals, and an unset field contributes 0.
        int hash = (mType != null ? mType.hashCode() : 0);
        sum = 31 * sum + hash;
        hash = (mId != null ? mId.hashCode() : 0);
        sum = 31 * sum + hash;

        return sum;
    }

    // property value tests
    /**
     * Test value of property Id.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isId(@NonNull ImplantResistorIdIdVal val) {
        // The call is made on val, so an unset ID yields false.
        return val.equals(getId());
    }

    /**
     * Test value of property Type.
     *
     * @param val The value to test
     * @return Boolean value returned from a test of equality of the property value to the given value
     */
    @SuppressWarnings("SimplifyBooleanExpression")
    public boolean isType(@NonNull ImplantResistorIdTypeVal val) {
        return val.equals(getType());
    }

    /**
     * Set value of property Id.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setId(@Nullable ImplantResistorIdIdVal v) {
        mId = v;
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // Only one branch can match; a value of the wrong type throws ClassCastException.
        if ("Type".equalsIgnoreCase(memberName)) {
            setType((ImplantResistorIdTypeVal) memberValue);
        }
        if ("Id".equalsIgnoreCase(memberName)) {
            setId((ImplantResistorIdIdVal) memberValue);
        }
    }

    /**
     * Set value of property Type.
     *
     * @param v The new value
     * @return Always returns true.
     */
    public boolean setType(@Nullable ImplantResistorIdTypeVal v) {
        mType = v;
        return true;
    }

    // serialization
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // A null type (unset, or read from an undefined byte) is written as UNKNOWN, so the ID
        // stays at its position; an unset ID is skipped.
        if (mType != null) {
            mType.toByteArray(stream);
        } else {
            new ImplantResistorIdTypeVal(ImplantResistorIdTypeVal.Enum.UNKNOWN).toByteArray(stream);
        }
        // The ID follows the type, mirroring the read order.
        if (mId != null) {
            mId.toByteArray(stream);
        }

        return stream;
    }
}
