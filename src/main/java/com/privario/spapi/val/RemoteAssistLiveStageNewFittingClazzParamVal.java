/*
 * Holds one parameter entry of four optional parts (a class id, an index, a length and a data
 * block) and converts it to and from a byte stream. fromByteArray reads the parts in that order
 * from one shared stream and toByteArray writes them in the same order, so the two must stay
 * aligned. The length part is read as its own value and is not passed to the data reader, which
 * reads its block independently. Equality, hashing and the name-based member access all cover the
 * same four fields.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class RemoteAssistLiveStageNewFittingClazzParamVal extends StructValue {
    @SuppressWarnings("WeakerAccess")
    public static final String BASE_NAME = "RemoteAssistLiveStageNewFittingClazzParamVal";
    public static final int VERSION = 0;
    public static final int SIZE = 40;
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    
    @Nullable
    private SpapiIdVal mClazzId;
    @Nullable
    private RemoteAssistLiveStageNewFittingClazzParamIndexVal mIndex;
    @Nullable
    private RemoteAssistLiveStageNewFittingClazzParamLengthVal mLength;
    @Nullable
    private RemoteAssistLiveStageNewFittingClazzParamDataVal mData;

    /**
     * Reads class id, index, length, then data; each reader consumes its bytes from the stream, so
     * reordering these calls would misparse every later field.
     */
    public static @NonNull RemoteAssistLiveStageNewFittingClazzParamVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        RemoteAssistLiveStageNewFittingClazzParamVal result = new RemoteAssistLiveStageNewFittingClazzParamVal();
        result.setClazzId(SpapiIdVal.fromByteArray(inputStream));
        result.setIndex(RemoteAssistLiveStageNewFittingClazzParamIndexVal.fromByteArray(inputStream));
        result.setLength(RemoteAssistLiveStageNewFittingClazzParamLengthVal.fromByteArray(inputStream));
        result.setData(RemoteAssistLiveStageNewFittingClazzParamDataVal.fromByteArray(inputStream));

        return result;
    }

    /**
     * Requires an exact class match, and a null part equals only a null part in the other object.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        RemoteAssistLiveStageNewFittingClazzParamVal that = (RemoteAssistLiveStageNewFittingClazzParamVal) o;

        if (mClazzId != null ? !mClazzId.equals(that.mClazzId) : that.mClazzId != null) { return false; }
        if (mIndex != null ? !mIndex.equals(that.mIndex) : that.mIndex != null) { return false; }
        if (mLength != null ? !mLength.equals(that.mLength) : that.mLength != null) { return false; }
        return mData != null ? mData.equals(that.mData) : that.mData == null;
    }

    /**
     * This getter is annotated with the name class_id, while getMemberValue and setMemberValue
     * look the field up as ClazzId; the two names are not interchangeable.
     */
    @SerializedName("class_id")
    public
    @Nullable
    SpapiIdVal getClazzId() {
        return mClazzId;
    }

    /**
     * Returns the stored class id, or the argument when none is set; the argument is null-checked
     * even when the stored value is used.
     */
    public
    @NonNull
    SpapiIdVal getClazzId(@NonNull final SpapiIdVal newClazzId) {
        return Checks.elvis(mClazzId, Checks.checkNotNull(newClazzId));
    }

    @SerializedName("data")
    public
    @Nullable
    RemoteAssistLiveStageNewFittingClazzParamDataVal getData() {
        return mData;
    }

    public
    @NonNull
    RemoteAssistLiveStageNewFittingClazzParamDataVal getData(@NonNull final RemoteAssistLiveStageNewFittingClazzParamDataVal newData) {
        return Checks.elvis(mData, Checks.checkNotNull(newData));
    }

    @SerializedName("index")
    public
    @Nullable
    RemoteAssistLiveStageNewFittingClazzParamIndexVal getIndex() {
        return mIndex;
    }

    public
    @NonNull
    RemoteAssistLiveStageNewFittingClazzParamIndexVal getIndex(@NonNull final RemoteAssistLiveStageNewFittingClazzParamIndexVal newIndex) {
        return Checks.elvis(mIndex, Checks.checkNotNull(newIndex));
    }

    @SerializedName("length")
    public
    @Nullable
    RemoteAssistLiveStageNewFittingClazzParamLengthVal getLength() {
        return mLength;
    }

    public
    @NonNull
    RemoteAssistLiveStageNewFittingClazzParamLengthVal getLength(@NonNull final RemoteAssistLiveStageNewFittingClazzParamLengthVal newLength) {
        return Checks.elvis(mLength, Checks.checkNotNull(newLength));
    }

    /**
     * Names match case-insensitively, so index and INDEX both reach the index field; an unknown
     * name returns null, as does a known name whose field is unset.
     */
    @Override
    public @Nullable SpapiValue getMemberValue(@NonNull final String memberName) {
        if ("ClazzId".equalsIgnoreCase(memberName)) { return this.getClazzId(); }
        if ("Index".equalsIgnoreCase(memberName)) { return this.getIndex(); }
        if ("Length".equalsIgnoreCase(memberName)) { return this.getLength(); }
        if ("Data".equalsIgnoreCase(memberName)) { return this.getData(); }
        return null;
    }

    /**
     * Folds the four field hashes in equals order with the multiplier 31, counting null as 0; with
     * all parts null the result is 0.
     */
    @Override
    public int hashCode() {
        //noinspection ConstantConditions
        int result = mClazzId != null ? mClazzId.hashCode() : 0;
        result = 31 * result + (mIndex != null ? mIndex.hashCode() : 0);
        result = 31 * result + (mLength != null ? mLength.hashCode() : 0);
        result = 31 * result + (mData != null ? mData.hashCode() : 0);
        return result;
    }

    /**
     * Calls equals on rhs with the stored value, so rhs must be non-null, while an unset class id
     * is passed as null.
     */
    public
    boolean isClazzId(@NonNull final SpapiIdVal rhs) {
        return rhs.equals(getClazzId());
    }

    public
    boolean isData(@NonNull final RemoteAssistLiveStageNewFittingClazzParamDataVal rhs) {
        return rhs.equals(getData());
    }

    public
    boolean isIndex(@NonNull final RemoteAssistLiveStageNewFittingClazzParamIndexVal rhs) {
        return rhs.equals(getIndex());
    }

    public
    boolean isLength(@NonNull final RemoteAssistLiveStageNewFittingClazzParamLengthVal rhs) {
        return rhs.equals(getLength());
    }

    /**
     * Null clears the part; the return value is true for every input.
     */
    public
    boolean setClazzId(@Nullable SpapiIdVal newClazzId) {
        mClazzId = newClazzId;
        return true;
    }

    public
    boolean setData(@Nullable RemoteAssistLiveStageNewFittingClazzParamDataVal newData) {
        mData = newData;
        return true;
    }

    public
    boolean setIndex(@Nullable RemoteAssistLiveStageNewFittingClazzParamIndexVal newIndex) {
        mIndex = newIndex;
        return true;
    }

    public
    boolean setLength(@Nullable RemoteAssistLiveStageNewFittingClazzParamLengthVal newLength) {
        mLength = newLength;
        return true;
    }

    /**
     * The value is cast to the named field's type, so a non-null value of a different SpapiValue
     * type throws ClassCastException; null clears the field, and an unknown name is ignored.
     */
    @Override
    public void setMemberValue(@NonNull final String memberName, @Nullable final SpapiValue value) {
        if ("ClazzId".equalsIgnoreCase(memberName)) { this.setClazzId((SpapiIdVal) value); }
        if ("Index".equalsIgnoreCase(memberName)) { this.setIndex((RemoteAssistLiveStageNewFittingClazzParamIndexVal) value); }
        if ("Length".equalsIgnoreCase(memberName)) { this.setLength((RemoteAssistLiveStageNewFittingClazzParamLengthVal) value); }
        if ("Data".equalsIgnoreCase(memberName)) { this.setData((RemoteAssistLiveStageNewFittingClazzParamDataVal) value); }
    }

    /**
     * Writes class id, index, length and data in read order, skips null parts entirely and returns
     * the caller's stream for chaining; a record built without a length part therefore writes no
     * length bytes before the data.
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull final ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);

        if (mClazzId != null) { mClazzId.toByteArray(outputStream); }
        if (mIndex != null) { mIndex.toByteArray(outputStream); }
        if (mLength != null) { mLength.toByteArray(outputStream); }
        if (mData != null) { mData.toByteArray(outputStream); }

        return outputStream;
    }
}
