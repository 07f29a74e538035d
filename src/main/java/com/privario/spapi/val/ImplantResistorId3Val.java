package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Composite value of ID type and set ID
 */
public class ImplantResistorId3Val extends StructValue {

    /**
     * The base name carries no version suffix; VERSION distinguishes this layout as 3.
     */
    public static final String BASE_NAME = "ImplantResistorIdVal";
    public static final int VERSION = 3;
    /**
     * Size is in bits: 40 bits gives BYTES of 5, one byte of type and, by difference, four bytes
     * of id.
     */
    public static final int SIZE = 40;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private ImplantResistorId3IdVal mId;
    @Nullable
    private ImplantResistorId3TypeVal mType;

    /**
     * @param buffer an input stream from which to read the bit stream.
     * @return a value from a bit stream.
     */
    @NonNull
    public static ImplantResistorId3Val fromByteArray(@NonNull final ByteArrayInputStream buffer) {
        Checks.checkNotNull(buffer);

        ImplantResistorId3Val val = new ImplantResistorId3Val();

        // Wire order is type first, then id; reading and writing must keep that order or fields
        // shift.
        val.setType(ImplantResistorId3TypeVal.fromByteArray(buffer));
        // Any failure in either read (including an unknown type byte) propagates, so no partial
        // value is returned.
        val.setId(ImplantResistorId3IdVal.fromByteArray(buffer));

        return val;
    }

    /**
     * @param other Object to compare
     * @return true if the other object is of the same type and have the same member values.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }

        ImplantResistorId3Val that = (ImplantResistorId3Val) other;

        // Null-aware comparison: two unset members count as equal, one set and one unset do not.
        if ((mType == null) ? (that.mType != null) : !mType.equals(that.mType)) {
            return false;
        }
        if ((mId == null) ? (that.mId != null) : !mId.equals(that.mId)) {
            return false;
        }

        return true;
    }

    /**
     * Id value
     */
    @SerializedName("id")
    @Nullable
    public ImplantResistorId3IdVal getId() {
        return mId;
    }

    /**
     * Id value
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public ImplantResistorId3IdVal getId(@NonNull final ImplantResistorId3IdVal defaultValue) {
        // The default must itself be non-null even when mId is set, since it is checked first.
        return Checks.elvis(mId, Checks.checkNotNull(defaultValue));
    }

    /**
     * Returns the given member.
     *
     * @param memberName of member to be retrieved
     * @return member variable for given member name.
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull final String memberName) {
        // Member names match case-insensitively; an unknown name yields null rather than an error.
        if ("Type".equalsIgnoreCase(memberName)) {
            return getType();
        } else if ("Id".equalsIgnoreCase(memberName)) {
            return getId();
        }
        return null;
    }

    /**
     * Type value
     */
    @SerializedName("type")
    @Nullable
    public ImplantResistorId3TypeVal getType() {
        return mType;
    }

    /**
     * Type value
     *
     * @param defaultValue returned if value is not set.
     */
    @NonNull
    public ImplantResistorId3TypeVal getType(@NonNull final ImplantResistorId3TypeVal defaultValue) {
        // The default must itself be non-null even when mType is set, since it is checked first.
        return Checks.elvis(mType, Checks.checkNotNull(defaultValue));
    }

    /**
     * @return a hash code for the current object.
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines members in the same order as equals, so equal values hash equally; unset
        // members add 0.
        int result = 0;

        result = 31 * result + ((mType != null) ? mType.hashCode() : 0);
        result = 31 * result + ((mId != null) ? mId.hashCode() : 0);

        return result;
    }

    /**
     * @param id the value under test.
     * @return true if the Id value matches the value to test, false otherwise.
     */
    public boolean isId(@NonNull final ImplantResistorId3IdVal id) {
        // Comparison runs from the argument, so an unset id simply yields false.
        return id.equals(getId());
    }

    /**
     * @param type the value under test.
     * @return true if the Type value matches the value to test, false otherwise.
     */
    public boolean isType(@NonNull final ImplantResistorId3TypeVal type) {
        // Comparison runs from the argument, so an unset type simply yields false.
        return type.equals(getType());
    }

    /**
     * Id value
     *
     * @param id value to be set
     * @return always returns true.
     */
    public boolean setId(@Nullable final ImplantResistorId3IdVal id) {
        mId = id;

        return true;
    }

    /**
     * Sets the given member.
     *
     * @param memberName of member to be set
     * @param value      to be set in a given member.
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {
        // Independent ifs, not else-if; a value of the wrong class for the named member throws
        // ClassCastException from the cast.
        if ("Type".equalsIgnoreCase(memberName)) {
            setType((ImplantResistorId3TypeVal) value);
        }
        if ("Id".equalsIgnoreCase(memberName)) {
            setId((ImplantResistorId3IdVal) value);
        }
    }

    /**
     * Type value
     *
     * @param type value to be set
     * @return always returns true.
     */
    public boolean setType(@Nullable final ImplantResistorId3TypeVal type) {
        mType = type;

        return true;
    }

    /**
     * @param buffer an output stream into which to write the bit stream.
     * @return the output stream into which the value was written (allows calls to be strung
     * together).
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream buffer) {
        Checks.checkNotNull(buffer);
        // Unset members are skipped, so output may be shorter than BYTES and will not parse back
        // with fromByteArray.
        if (mType != null) {
            mType.toByteArray(buffer);
        }
        if (mId != null) {
            mId.toByteArray(buffer);
        }
        return buffer;
    }
}
