/*
 * Holds a token-use return record made of a slot, sequence number, padding, second-half IV and
 * signature, and converts it to and from a byte stream. fromByteArray and toByteArray walk the
 * members in the same fixed order, so a change to one order must be made in the other. Equality,
 * hashing and name-based access treat every member as nullable, and an unset member counts as
 * null.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SecurityUseTokenReturnVal extends StructValue {

    public static final String BASE_NAME = "SecurityUseTokenReturnVal";

    public static final int VERSION = 0;

    /**
     * 160 bits is the sum of the member widths in read order: 8 for slot, 8 for sequence number,
     * 16 for padding, 64 for the IV and 64 for the signature.
     */
    public static final int SIZE = 160;

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    @Nullable
    private SecurityUseTokenReturnSlotVal mSlot = null;
    @Nullable
    private SecurityUseTokenReturnSeqNumVal mSeqNum = null;
    @Nullable
    private SecurityUseTokenReturnPaddingVal mPadding = null;
    @Nullable
    private SecurityUseTokenReturnSecondHalfIvVal mSecondHalfIv = null;
    @Nullable
    private SecurityUseTokenReturnSignatureVal mSignature = null;

    public SecurityUseTokenReturnVal() {
    }

    /**
     * Every member factory consumes its bytes from the same stream, so the call order fixes the
     * layout; moving any line would shift every later member onto the wrong bytes.
     */
    public static @NonNull SecurityUseTokenReturnVal fromByteArray(@NonNull ByteArrayInputStream input) {
        Checks.checkNotNull(input);

        SecurityUseTokenReturnVal result = new SecurityUseTokenReturnVal();

        result.setSlot(SecurityUseTokenReturnSlotVal.fromByteArray(input));
        result.setSeqNum(SecurityUseTokenReturnSeqNumVal.fromByteArray(input));
        result.setPadding(SecurityUseTokenReturnPaddingVal.fromByteArray(input));
        result.setSecondHalfIv(SecurityUseTokenReturnSecondHalfIvVal.fromByteArray(input));
        result.setSignature(SecurityUseTokenReturnSignatureVal.fromByteArray(input));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance is never equal to this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SecurityUseTokenReturnVal that = (SecurityUseTokenReturnVal) o;

        // A member is equal when both sides are null or its equals says so; the first difference
        // returns false at once.
        if (mSlot != null ? !mSlot.equals(that.mSlot) : that.mSlot != null) {
            return false;
        }
        if (mSeqNum != null ? !mSeqNum.equals(that.mSeqNum) : that.mSeqNum != null) {
            return false;
        }
        if (mPadding != null ? !mPadding.equals(that.mPadding) : that.mPadding != null) {
            return false;
        }
        if (mSecondHalfIv != null ? !mSecondHalfIv.equals(that.mSecondHalfIv) : that.mSecondHalfIv != null) {
            return false;
        }
        return mSignature != null ? mSignature.equals(that.mSignature) : that.mSignature == null;
    }

    @Override
    public @Nullable SpapiValue getMemberValue(@NonNull String name) {
        // Matching ignores case, so "seqnum" finds the sequence number; an unknown name returns
        // null, just like an unset member.
        if ("Slot".equalsIgnoreCase(name)) {
            return getSlot();
        } else if ("SeqNum".equalsIgnoreCase(name)) {
            return getSeqNum();
        } else if ("Padding".equalsIgnoreCase(name)) {
            return getPadding();
        } else if ("SecondHalfIv".equalsIgnoreCase(name)) {
            return getSecondHalfIv();
        } else if ("Signature".equalsIgnoreCase(name)) {
            return getSignature();
        }

        return null;
    }

    /**
     * Each member has two getters: the one with no arguments may return null, and the other goes
     * through elvis with a defaultValue that must not be null.
     */
    @SerializedName("padding")
    public @Nullable SecurityUseTokenReturnPaddingVal getPadding() {
        return mPadding;
    }

    /**
     * defaultValue goes through checkNotNull even when padding is set, because arguments are
     * evaluated before elvis is called.
     */
    public @NonNull SecurityUseTokenReturnPaddingVal getPadding(@NonNull SecurityUseTokenReturnPaddingVal defaultValue) {
        return Checks.elvis(mPadding, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("second_half_iv")
    public @Nullable SecurityUseTokenReturnSecondHalfIvVal getSecondHalfIv() {
        return mSecondHalfIv;
    }

    public @NonNull SecurityUseTokenReturnSecondHalfIvVal getSecondHalfIv(@NonNull SecurityUseTokenReturnSecondHalfIvVal defaultValue) {
        return Checks.elvis(mSecondHalfIv, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("seq_num")
    public @Nullable SecurityUseTokenReturnSeqNumVal getSeqNum() {
        return mSeqNum;
    }

    public @NonNull SecurityUseTokenReturnSeqNumVal getSeqNum(@NonNull SecurityUseTokenReturnSeqNumVal defaultValue) {
        return Checks.elvis(mSeqNum, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("signature")
    public @Nullable SecurityUseTokenReturnSignatureVal getSignature() {
        return mSignature;
    }

    public @NonNull SecurityUseTokenReturnSignatureVal getSignature(@NonNull SecurityUseTokenReturnSignatureVal defaultValue) {
        return Checks.elvis(mSignature, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("slot")
    public @Nullable SecurityUseTokenReturnSlotVal getSlot() {
        return mSlot;
    }

    public @NonNull SecurityUseTokenReturnSlotVal getSlot(@NonNull SecurityUseTokenReturnSlotVal defaultValue) {
        return Checks.elvis(mSlot, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        // Combines all five members in the same order as equals, using the multiplier 31; a record
        // with every member null hashes to 0.
        int result = mSlot != null ? mSlot.hashCode() : 0;
        result = 31 * result + (mSeqNum != null ? mSeqNum.hashCode() : 0);
        result = 31 * result + (mPadding != null ? mPadding.hashCode() : 0);
        result = 31 * result + (mSecondHalfIv != null ? mSecondHalfIv.hashCode() : 0);
        result = 31 * result + (mSignature != null ? mSignature.hashCode() : 0);
        return result;
    }

    public boolean isPadding(@NonNull SecurityUseTokenReturnPaddingVal val) {
        // The comparison uses val's own equals, so the result for an unset member depends on val's
        // class.
        return val.equals(getPadding());
    }

    public boolean isSecondHalfIv(@NonNull SecurityUseTokenReturnSecondHalfIvVal val) {
        return val.equals(getSecondHalfIv());
    }

    public boolean isSeqNum(@NonNull SecurityUseTokenReturnSeqNumVal val) {
        return val.equals(getSeqNum());
    }

    public boolean isSignature(@NonNull SecurityUseTokenReturnSignatureVal val) {
        return val.equals(getSignature());
    }

    public boolean isSlot(@NonNull SecurityUseTokenReturnSlotVal val) {
        return val.equals(getSlot());
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        // The ifs are independent, but the names are distinct, so at most one setter runs; a value
        // of the wrong type makes its cast throw ClassCastException, and an unknown name is
        // ignored.
        if ("Slot".equalsIgnoreCase(name)) {
            setSlot((SecurityUseTokenReturnSlotVal) value);
        }
        if ("SeqNum".equalsIgnoreCase(name)) {
            setSeqNum((SecurityUseTokenReturnSeqNumVal) value);
        }
        if ("Padding".equalsIgnoreCase(name)) {
            setPadding((SecurityUseTokenReturnPaddingVal) value);
        }
        if ("SecondHalfIv".equalsIgnoreCase(name)) {
            setSecondHalfIv((SecurityUseTokenReturnSecondHalfIvVal) value);
        }
        if ("Signature".equalsIgnoreCase(name)) {
            setSignature((SecurityUseTokenReturnSignatureVal) value);
        }
    }

    /**
     * Always returns true; passing null clears the member.
     */
    public boolean setPadding(@Nullable SecurityUseTokenReturnPaddingVal padding) {
        mPadding = padding;

        return true;
    }

    public boolean setSecondHalfIv(@Nullable SecurityUseTokenReturnSecondHalfIvVal secondHalfIv) {
        mSecondHalfIv = secondHalfIv;

        return true;
    }

    public boolean setSeqNum(@Nullable SecurityUseTokenReturnSeqNumVal seqNum) {
        mSeqNum = seqNum;

        return true;
    }

    public boolean setSignature(@Nullable SecurityUseTokenReturnSignatureVal signature) {
        mSignature = signature;

        return true;
    }

    public boolean setSlot(@Nullable SecurityUseTokenReturnSlotVal slot) {
        mSlot = slot;

        return true;
    }

    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);

        // A null member writes nothing, so a partly filled record yields fewer bytes than BYTES
        // and every later member moves forward; set every member before writing if the bytes will
        // be read back with fromByteArray.
        if (mSlot != null) {
            mSlot.toByteArray(output);
        }
        if (mSeqNum != null) {
            mSeqNum.toByteArray(output);
        }
        if (mPadding != null) {
            mPadding.toByteArray(output);
        }
        if (mSecondHalfIv != null) {
            mSecondHalfIv.toByteArray(output);
        }
        if (mSignature != null) {
            mSignature.toByteArray(output);
        }

        return output;
    }
}
