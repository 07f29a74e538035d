package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI Spec: ImplantResistorIdVal
 * Description: Struct that contains the <code>ImplantResistorId2TypeVal</code> and <code>ImplantResistorId2IdVal</code>
 * values.
 * Version: 2
 * SPAPI Path: N/A
 */
public class ImplantResistorId2Val extends StructValue {

    /**
     * Same base name as the version 1 struct; VERSION is what sets the two apart.
     */
    public static final String BASE_NAME = "ImplantResistorIdVal";
    public static final int VERSION = 2;
    /**
     * 8-bit type plus 32-bit ID gives 40 bits, which is 5 bytes, the same layout as version 1.
     */
    public static final int SIZE = 40;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private ImplantResistorId2TypeVal mType;

    @Nullable
    private ImplantResistorId2IdVal mId;

    public ImplantResistorId2Val() {
        super();
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from
     * @return       Instance of this type parsed from the byte array.
     */
    @NonNull
    public static ImplantResistorId2Val fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        ImplantResistorId2Val val = new ImplantResistorId2Val();
        // Type byte first, then the ID; reversing these would misread the stream.
        val.setType(ImplantResistorId2TypeVal.fromByteArray(stream));
        val.setId(ImplantResistorId2IdVal.fromByteArray(stream));
        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImplantResistorId2Val that = (ImplantResistorId2Val) o;

        // Both null counts as equal, the same as in version 1.
        if (mType != null
                ? !mType.equals(that.mType)
                : that.mType != null) return false;
        return mId != null
                        ? mId.equals(that.mId)
                        : that.mId == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        return result;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        if ("Type".equalsIgnoreCase(name)) {
            return getType();
        }

        if ("Id".equalsIgnoreCase(name)) {
            return getId();
        }

        return null;
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("Type".equalsIgnoreCase(name)) {
            // Unchecked cast: a value of the wrong class throws ClassCastException; null clears
            // the field.
            setType((ImplantResistorId2TypeVal) value);
        }

        if ("Id".equalsIgnoreCase(name)) {
            setId((ImplantResistorId2IdVal) value);
        }
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Unset members are left out, so the output can be shorter than BYTES.
        if (mType != null) {
            mType.toByteArray(stream);
        }
        if (mId != null) {
            mId.toByteArray(stream);
        }
        return stream;
    }

    /**
     * The type portion of the <code>ImplantResistorIdVal</code> value.
     * @return The type portion of the <code>ImplantResistorIdVal</code> value.
     */
    @SerializedName("type")
    @Nullable
    public ImplantResistorId2TypeVal getType() {
        return mType;
    }

    /**
     * {@code mType} or {@code def} if {@code mType} is {@code null}
     * @param def Default
     * @return    The type portion of the <code>ImplantResistorIdVal</code> value.
     */
    @NonNull
    public ImplantResistorId2TypeVal getType(@NonNull ImplantResistorId2TypeVal def) {
        // def must be non-null even when mType is present.
        return Checks.elvis(mType, Checks.checkNotNull(def));
    }

    /**
     * Whether {@code val} equals {@link #getType()}.
     * @param val Value to check
     * @return    {@code true} if {@code val} equals the current type.
     */
    public boolean isType(@NonNull ImplantResistorId2TypeVal val) {
        return val.equals(getType());
    }

    /**
     * The type portion of the <code>ImplantResistorIdVal</code> value.
     * @param val Value to set
     * @return    Always {@code true}.
     */
    public boolean setType(@Nullable ImplantResistorId2TypeVal val) {
        mType = val;
        return true;
    }

    /**
     * The ID portion of the <code>ImplantResistorIdVal</code> value.
     * @return The ID portion of the <code>ImplantResistorIdVal</code> value.
     */
    @SerializedName("id")
    @Nullable
    public ImplantResistorId2IdVal getId() {
        return mId;
    }

    /**
     * {@code mId} or {@code def} if {@code mId} is {@code null}
     * @param def Default
     * @return    The ID portion of the <code>ImplantResistorIdVal</code> value.
     */
    @NonNull
    public ImplantResistorId2IdVal getId(@NonNull ImplantResistorId2IdVal def) {
        return Checks.elvis(mId, Checks.checkNotNull(def));
    }

    /**
     * Whether {@code val} equals {@link #getId()}.
     * @param val Value to check
     * @return    {@code true} if {@code val} equals the current ID.
     */
    public boolean isId(@NonNull ImplantResistorId2IdVal val) {
        return val.equals(getId());
    }

    /**
     * The ID portion of the <code>ImplantResistorIdVal</code> value.
     * @param val Value to set
     * @return    Always {@code true}.
     */
    public boolean setId(@Nullable ImplantResistorId2IdVal val) {
        mId = val;
        return true;
    }
}
