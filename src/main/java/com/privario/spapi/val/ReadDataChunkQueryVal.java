/*
 * Describes a request for one chunk of data as an offset followed by a length, and converts it to
 * and from bytes. fromByteArray reads the offset and then the length from one stream, and
 * toByteArray writes them in that same order. Both fields are nullable. Equality and hashing cover
 * both fields, and name-based access lets generic code read and set them.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings({
        "SimplifiableIfStatement",
        "WeakerAccess",
        "EqualsWhichDoesntCheckParameterClass",
        "unused"
})
public class ReadDataChunkQueryVal extends StructValue {

    public static final int VERSION = 0;
    public static final String BASE_NAME = "ReadDataChunkQueryVal";

    // Total size in bits, from which BYTES is derived by Converters.bitsToBytes.
    public static final int SIZE = 40;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private ReadDataChunkQueryLengthVal mLength;

    @Nullable
    private ReadDataChunkQueryOffsetVal mOffset;

    public ReadDataChunkQueryVal() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ReadDataChunkQueryVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        ReadDataChunkQueryVal o = new ReadDataChunkQueryVal();
        o.setOffset(ReadDataChunkQueryOffsetVal.fromByteArray(inputStream));
        o.setLength(ReadDataChunkQueryLengthVal.fromByteArray(inputStream));
        return o;
    }

    // The getClass check rejects subclasses. Fields that are null on both sides compare equal,
    // while null on one side only means the queries differ.
    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        ReadDataChunkQueryVal readDataChunkQueryVal = (ReadDataChunkQueryVal) object;

        if (mOffset != null ? !mOffset.equals(readDataChunkQueryVal.mOffset) : readDataChunkQueryVal.mOffset != null) {
            return false;
        }

        return mLength != null ? mLength.equals(readDataChunkQueryVal.mLength) : readDataChunkQueryVal.mLength == null;

    }

    @SerializedName("length")
    @Nullable
    public ReadDataChunkQueryLengthVal getLength() {
        return mLength;
    }

    @NonNull
    public ReadDataChunkQueryLengthVal getLength(@NonNull ReadDataChunkQueryLengthVal defaultValue) {
        return Checks.elvis(mLength, Checks.checkNotNull(defaultValue));
    }

    // "OFFSET" and "offset" both match because the comparison ignores case. Any other name gives
    // null.
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        if ("Offset".equalsIgnoreCase(name)) {
            return getOffset();
        }
        if ("Length".equalsIgnoreCase(name)) {
            return getLength();
        }
        return null;
    }

    @SerializedName("offset")
    @Nullable
    public ReadDataChunkQueryOffsetVal getOffset() {
        return mOffset;
    }

    @NonNull
    public ReadDataChunkQueryOffsetVal getOffset(@NonNull ReadDataChunkQueryOffsetVal defaultValue) {
        return Checks.elvis(mOffset, Checks.checkNotNull(defaultValue));
    }

    // Combines the offset and then the length with 31, counting null as 0, so equal queries hash
    // alike and an empty query hashes to 0.
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mOffset != null ? mOffset.hashCode() : 0);
        result = 31 * result + (mLength != null ? mLength.hashCode() : 0);
        return result;
    }

    public boolean isLength(@NonNull ReadDataChunkQueryLengthVal value) {
        return value.equals(getLength());
    }

    public boolean isOffset(@NonNull ReadDataChunkQueryOffsetVal value) {
        return value.equals(getOffset());
    }

    public boolean setLength(@Nullable ReadDataChunkQueryLengthVal length) {
        mLength = length;
        return true;
    }

    // Casting a value of the wrong wrapper class throws ClassCastException. Null clears the
    // matching field, and names other than the two known ones are ignored.
    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        if ("Offset".equalsIgnoreCase(name)) {
            setOffset((ReadDataChunkQueryOffsetVal) value);
        }
        if ("Length".equalsIgnoreCase(name)) {
            setLength((ReadDataChunkQueryLengthVal) value);
        }

    }

    public boolean setOffset(@Nullable ReadDataChunkQueryOffsetVal offset) {
        mOffset = offset;
        return true;
    }

    // Writes only non-null fields, offset first. If the offset is unset, the length's bytes come
    // first, a layout that fromByteArray would not read back as the same query.
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream buffer) {
        Checks.checkNotNull(buffer);
        if (null != mOffset) {
            mOffset.toByteArray(buffer);
        }
        if (null != mLength) {
            mLength.toByteArray(buffer);
        }
        return buffer;
    }

}
