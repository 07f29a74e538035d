package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Firmware update write partial block parameter: composite value.
 */
public class FirmwareUpdateWritePartialBlockParamVal extends StructValue {

    /**
     * Descriptive item name.
     */
    public static final String BASE_NAME = "FirmwareUpdateWritePartialBlockParamVal";

    /**
     * Size of the structure in bits.
     */
    public static final int SIZE = 16;

    /**
     * Size of the structure in bytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Schema version.
     */
    public static final int VERSION = 0;

    /**
     * Each member is null until set, so a freshly built instance carries no fields and serializes
     * to zero bytes.
     */
    @Nullable
    private FirmwareUpdateWritePartialBlockParamDataVal mData;

    @Nullable
    private FirmwareUpdatePartialBlockIdentifierVal mIdentifier;

    @Nullable
    private FirmwareUpdateWritePartialBlockParamSeqNumVal mSeqNum;


    /**
     * Firmware update write partial block parameter: composite value.
     */
    public FirmwareUpdateWritePartialBlockParamVal() {
    }

    /**
     * Read a firmware update write partial block parameter from the stream.
     */
    @NonNull
    public static FirmwareUpdateWritePartialBlockParamVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        Checks.checkNotNull(byteArray);

        FirmwareUpdateWritePartialBlockParamVal val = new FirmwareUpdateWritePartialBlockParamVal();
        // Read order is identifier, then sequence number, then data, matching the write order in
        // toByteArray; reordering these calls would misread every field that follows.
        val.setIdentifier(FirmwareUpdatePartialBlockIdentifierVal.fromByteArray(byteArray));
        val.setSeqNum(FirmwareUpdateWritePartialBlockParamSeqNumVal.fromByteArray(byteArray));
        // Data is read last, so it consumes whatever the earlier members leave in the stream.
        val.setData(FirmwareUpdateWritePartialBlockParamDataVal.fromByteArray(byteArray));

        return val;
    }

    /*
     * (non-Javdoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        final FirmwareUpdateWritePartialBlockParamVal other = (FirmwareUpdateWritePartialBlockParamVal)obj;

        // A null member equals only a null member, so two empty instances compare equal.
        if (mIdentifier != null ? !mIdentifier.equals(other.mIdentifier)
                                : other.mIdentifier != null) {
            return false;
        }

        if (mSeqNum != null ? !mSeqNum.equals(other.mSeqNum)
                            : other.mSeqNum != null) {
            return false;
        }

        // The final member comparison is folded into the return value rather than an early exit.
        return !(mData != null ? !mData.equals(other.mData) : other.mData != null);
    }

    /**
     * Get the member data.
     *
     * @return FirmwareUpdateWritePartialBlockParamDataVal this member data.
     */
    @SerializedName("data")
    @Nullable
    public FirmwareUpdateWritePartialBlockParamDataVal getData() {
        return mData;
    }

    /**
     * Get the member data.
     *
     * @return FirmwareUpdateWritePartialBlockParamDataVal this member data, or defaultValue if null.
     */
    @NonNull
    public FirmwareUpdateWritePartialBlockParamDataVal getData(@NonNull FirmwareUpdateWritePartialBlockParamDataVal defaultValue) {
        return Checks.elvis(mData, Checks.checkNotNull(defaultValue));
    }

    /**
     * Get the member identifier.
     *
     * @return FirmwareUpdatePartialBlockIdentifierVal this member identifier.
     */
    @SerializedName("identifier")
    @Nullable
    public FirmwareUpdatePartialBlockIdentifierVal getIdentifier() {
        return mIdentifier;
    }

    /**
     * Get the member identifier.
     *
     * @return FirmwareUpdatePartialBlockIdentifierVal this member identifier, or defaultValue if null.
     */
    @NonNull
    public FirmwareUpdatePartialBlockIdentifierVal getIdentifier(@NonNull FirmwareUpdatePartialBlockIdentifierVal defaultValue) {
        return Checks.elvis(mIdentifier, Checks.checkNotNull(defaultValue));
    }

    /*
     * @see com.privario.spapi.val.StructValue#getMemberValue(java.lang.String)
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        SpapiValue value = null;
        // Matching ignores case, so "identifier" and "IDENTIFIER" both select this member; an
        // unknown name leaves the result null.
        if ("Identifier".equalsIgnoreCase(memberName)) {
            value = getIdentifier();
        }

        if ("SeqNum".equalsIgnoreCase(memberName)) {
            value = getSeqNum();
        }

        if ("Data".equalsIgnoreCase(memberName)) {
            value = getData();
        }

        return value;
    }

    /**
     * Get the member seqNum.
     *
     * @return FirmwareUpdateWritePartialBlockParamSeqNumVal this member seqNum.
     */
    @SerializedName("seq_num")
    @Nullable
    public FirmwareUpdateWritePartialBlockParamSeqNumVal getSeqNum() {
        return mSeqNum;
    }

    /**
     * Get the member seqNum.
     *
     * @return FirmwareUpdateWritePartialBlockParamSeqNumVal this member seqNum, or defaultValue if null.
     */
    @NonNull
    public FirmwareUpdateWritePartialBlockParamSeqNumVal getSeqNum(@NonNull FirmwareUpdateWritePartialBlockParamSeqNumVal defaultValue) {
        return Checks.elvis(mSeqNum, Checks.checkNotNull(defaultValue));
    }

    /*
     * (non-Javdoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Same members in the same order as equals, so equal instances hash alike; nulls
        // contribute 0, so an empty instance hashes to 0.
        int hash = 0;
        hash = (31 * hash) + ((mIdentifier != null) ? mIdentifier.hashCode() : 0);
        hash = (31 * hash) + ((mSeqNum != null) ? mSeqNum.hashCode() : 0);
        hash = (31 * hash) + ((mData != null) ? mData.hashCode() : 0);
        return hash;
    }

    /**
     * Does this struct contain the given member, comparable using equals()?
     *
     * @param data the value to compare with data.
     * @return true if data is data, false otherwise.
     */
    public boolean isData(@NonNull FirmwareUpdateWritePartialBlockParamDataVal data) {
        // Returns false when data is unset, since a non-null argument never equals null.
        return data.equals(getData());
    }

    /**
     * Does this struct contain the given member, comparable using equals()?
     *
     * @param identifier the value to compare with identifier.
     * @return true if identifier is identifier, false otherwise.
     */
    public boolean isIdentifier(@NonNull FirmwareUpdatePartialBlockIdentifierVal identifier) {
        return identifier.equals(getIdentifier());
    }

    /**
     * Does this struct contain the given member, comparable using equals()?
     *
     * @param seqNum the value to compare with seqNum.
     * @return true if seqNum is seqNum, false otherwise.
     */
    public boolean isSeqNum(@NonNull FirmwareUpdateWritePartialBlockParamSeqNumVal seqNum) {
        return seqNum.equals(getSeqNum());
    }

    /**
     * Set the member data.
     *
     * @param value the value to which to set data.
     * @return always true.
     */
    public boolean setData(@Nullable FirmwareUpdateWritePartialBlockParamDataVal value) {
        mData = value;
        return true;
    }

    /**
     * Set the member identifier.
     *
     * @param value the value to which to set identifier.
     * @return always true.
     */
    public boolean setIdentifier(@Nullable FirmwareUpdatePartialBlockIdentifierVal value) {
        mIdentifier = value;
        return true;
    }

    /*
     * @see com.privario.spapi.val.StructValue#setMemberValue(java.lang.String,
     * com.privario.spapi.val.SpapiValue)
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // The cast throws ClassCastException if memberValue has the wrong type for the named
        // member; a null memberValue clears the member.
        if ("Identifier".equalsIgnoreCase(memberName)) {
            setIdentifier((FirmwareUpdatePartialBlockIdentifierVal)memberValue);
        }

        if ("SeqNum".equalsIgnoreCase(memberName)) {
            setSeqNum((FirmwareUpdateWritePartialBlockParamSeqNumVal)memberValue);
        }

        if ("Data".equalsIgnoreCase(memberName)) {
            setData((FirmwareUpdateWritePartialBlockParamDataVal)memberValue);
        }
    }

    /**
     * Set the member seqNum.
     *
     * @param value the value to which to set seqNum.
     * @return always true.
     */
    public boolean setSeqNum(@Nullable FirmwareUpdateWritePartialBlockParamSeqNumVal value) {
        mSeqNum = value;
        return true;
    }

    /*
     * @see com.privario.spapi.val.SpapiValue#toByteArray(java.io.ByteArrayOutputStream)
     */
    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);

        // Null members are skipped rather than written as placeholders, so output is shorter than
        // BYTES when any member is unset and cannot be read back by fromByteArray.
        if (mIdentifier != null) {
            mIdentifier.toByteArray(byteArray);
        }
        if (mSeqNum != null) {
            mSeqNum.toByteArray(byteArray);
        }
        if (mData != null) {
            mData.toByteArray(byteArray);
        }

        return byteArray;
    }
}
