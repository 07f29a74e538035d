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
 * Description: Struct that contains the <code>ImplantResistorId1TypeVal</code> and <code>ImplantResistorId1IdVal</code>
 * values.
 * Version: 1
 * SPAPI Path: N/A
 */
public class ImplantResistorId1Val extends StructValue {

    public static final String BASE_NAME = "ImplantResistorIdVal";
    public static final int VERSION = 1;
    /**
     * Size in bits: one type byte plus a four-byte ID, 8 + 32 = 40, which is 5 bytes.
     */
    public static final int SIZE = 40;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private ImplantResistorId1TypeVal mType;

    @Nullable
    private ImplantResistorId1IdVal mId;

    public ImplantResistorId1Val() {
        super();
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from
     * @return       Instance of this type parsed from the byte array.
     */
    @NonNull
    public static ImplantResistorId1Val fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        ImplantResistorId1Val val = new ImplantResistorId1Val();
        // Order matters: the type byte comes first on the wire, then the four-byte ID.
        val.setType(ImplantResistorId1TypeVal.fromByteArray(stream));
        // If the type byte is unknown, the exception stops parsing before the ID bytes are read.
        val.setId(ImplantResistorId1IdVal.fromByteArray(stream));
        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImplantResistorId1Val that = (ImplantResistorId1Val) o;

        // Null-safe comparison: two null types count as equal.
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
        // Uses the usual 31-multiplier hash over both fields; it must stay in step with equals.
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        return result;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        // Member names match without regard to case, so "type" and "TYPE" both select the type.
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
            // Casts without a check, so a value of the wrong class throws ClassCastException; null
            // clears the field.
            setType((ImplantResistorId1TypeVal) value);
        }

        if ("Id".equalsIgnoreCase(name)) {
            setId((ImplantResistorId1IdVal) value);
        }
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Null members are skipped, so the output can be shorter than BYTES when a field is unset.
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
    public ImplantResistorId1TypeVal getType() {
        return mType;
    }

    /**
     * {@code mType} or {@code def} if {@code mType} is {@code null}
     * @param def Default
     * @return    The type portion of the <code>ImplantResistorIdVal</code> value.
     */
    @NonNull
    public ImplantResistorId1TypeVal getType(@NonNull ImplantResistorId1TypeVal def) {
        // def is checked even when mType is set, so a null default always fails.
        return Checks.elvis(mType, Checks.checkNotNull(def));
    }

    /**
     * Whether {@code val} equals {@link #getType()}.
     * @param val Value to check
     * @return    {@code true} if {@code val} equals the current type.
     */
    public boolean isType(@NonNull ImplantResistorId1TypeVal val) {
        // Returns false when no type is set, because val is non-null.
        return val.equals(getType());
    }

    /**
     * The type portion of the <code>ImplantResistorIdVal</code> value.
     * @param val Value to set
     * @return    Always {@code true}.
     */
    public boolean setType(@Nullable ImplantResistorId1TypeVal val) {
        mType = val;
        return true;
    }

    /**
     * The ID portion of the <code>ImplantResistorIdVal</code> value.
     * @return The ID portion of the <code>ImplantResistorIdVal</code> value.
     */
    @SerializedName("id")
    @Nullable
    public ImplantResistorId1IdVal getId() {
        return mId;
    }

    /**
     * {@code mId} or {@code def} if {@code mId} is {@code null}
     * @param def Default
     * @return    The ID portion of the <code>ImplantResistorIdVal</code> value.
     */
    @NonNull
    public ImplantResistorId1IdVal getId(@NonNull ImplantResistorId1IdVal def) {
        return Checks.elvis(mId, Checks.checkNotNull(def));
    }

    /**
     * Whether {@code val} equals {@link #getId()}.
     * @param val Value to check
     * @return    {@code true} if {@code val} equals the current ID.
     */
    public boolean isId(@NonNull ImplantResistorId1IdVal val) {
        return val.equals(getId());
    }

    /**
     * The ID portion of the <code>ImplantResistorIdVal</code> value.
     * @param val Value to set
     * @return    Always {@code true}.
     */
    public boolean setId(@Nullable ImplantResistorId1IdVal val) {
        mId = val;
        return true;
    }
}
