/*
 * Groups four telemetry request fields into a struct that is read and written as one record.
 * fromByteArray builds an empty instance and fills each member from the stream through the member
 * types' own readers. toByteArray writes the members back in that same order: label, telemetry
 * type, sample count, is-lite. Members can be reached through typed getters and setters or by
 * case-insensitive name through getMemberValue and setMemberValue. equals and hashCode compare all
 * four members, treating null as a value.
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
 * Telemetry Request value.
 */
public class TelemetryRequestVal extends StructValue {
    /**
     * BASE_NAME of this value
     */
    public static final String BASE_NAME = "TelemetryRequestVal";
    /**
     * VERSION of this value
     */
    public static final int VERSION = 0;
    /**
     * SIZE of this value in bits
     */
    public static final int SIZE = 48;
    /**
     * BYTES of this value
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    // Member values
    @Nullable
    private TelemetryRequestLabelVal mLabel;
    /**
     * Field declaration order differs from the byte order; only the call order in fromByteArray
     * and toByteArray sets the layout.
     */
    @Nullable
    private TelemetryRequestIsLiteVal mIsLite;

    @Nullable
    private TelemetryRequestTelemetryTypeVal mTelemetryType;

    @Nullable
    private TelemetryRequestSampleCountVal mSampleCount;

    /**
     * Deserialize from a {@link ByteArrayInputStream}
     */
    @NonNull
    public static TelemetryRequestVal fromByteArray(@NonNull final ByteArrayInputStream strm) {
        Checks.checkNotNull(strm);

        // Create class
        final TelemetryRequestVal val = new TelemetryRequestVal();

        // Deserialize all items.
        val.setLabel(TelemetryRequestLabelVal.fromByteArray(strm));

        // Type follows label because each reader consumes its bytes from strm in turn, so swapping
        // these calls misreads every later field; a bad type id throws here and the partly filled
        // instance is dropped.
        val.setTelemetryType(TelemetryRequestTelemetryTypeVal.fromByteArray(strm));

        val.setSampleCount(TelemetryRequestSampleCountVal.fromByteArray(strm));

        val.setIsLite(TelemetryRequestIsLiteVal.fromByteArray(strm));

        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // TelemetryRequestVal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TelemetryRequestVal that = (TelemetryRequestVal) o;

        if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) {
            return false;
        }

        if (mTelemetryType != null ? !mTelemetryType.equals(that.mTelemetryType) : that.mTelemetryType != null) {
            return false;
        }

        if (mSampleCount != null ? !mSampleCount.equals(that.mSampleCount) : that.mSampleCount != null) {
            return false;
        }

        return mIsLite != null ? mIsLite.equals(that.mIsLite) : that.mIsLite == null;
    }

    @SerializedName("is_lite")
    @Nullable
    public TelemetryRequestIsLiteVal getIsLite() {
        return mIsLite;
    }

    @NonNull
    public TelemetryRequestIsLiteVal getIsLite(@NonNull final TelemetryRequestIsLiteVal defaultVal) {
        // checkNotNull on defaultVal runs before elvis, so a null default fails even when mIsLite
        // is set; otherwise mIsLite wins when present.
        return Checks.elvis(mIsLite, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("label")
    @Nullable
    public TelemetryRequestLabelVal getLabel() {
        return mLabel;
    }

    @NonNull
    public TelemetryRequestLabelVal getLabel(@NonNull final TelemetryRequestLabelVal defaultVal) {
        return Checks.elvis(mLabel, Checks.checkNotNull(defaultVal));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Matching ignores case, so "label" and "LABEL" both reach getLabel; an unknown name
        // returns null, the same result as a member that is unset.
        if ("Label".equalsIgnoreCase(memberName)) {
            return getLabel();
        }

        if ("TelemetryType".equalsIgnoreCase(memberName)) {
            return getTelemetryType();
        }

        if ("SampleCount".equalsIgnoreCase(memberName)) {
            return getSampleCount();
        }

        if ("IsLite".equalsIgnoreCase(memberName)) {
            return getIsLite();
        }

        return null;
    }

    @SerializedName("sample_count")
    @Nullable
    public TelemetryRequestSampleCountVal getSampleCount() {
        return mSampleCount;
    }

    @NonNull
    public TelemetryRequestSampleCountVal getSampleCount(@NonNull final TelemetryRequestSampleCountVal defaultVal) {
        return Checks.elvis(mSampleCount, Checks.checkNotNull(defaultVal));
    }

    @SerializedName("telemetry_type")
    @Nullable
    public TelemetryRequestTelemetryTypeVal getTelemetryType() {
        return mTelemetryType;
    }

    @NonNull
    public TelemetryRequestTelemetryTypeVal getTelemetryType(@NonNull final TelemetryRequestTelemetryTypeVal defaultVal) {
        return Checks.elvis(mTelemetryType, Checks.checkNotNull(defaultVal));
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Folds the members in equals' order with multiplier 31; with only label set to hash h the
        // result is h*29791 (31 cubed), and with all members null it is 0.
        result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);

        result = 31 * result + (mTelemetryType != null ? mTelemetryType.hashCode() : 0);

        result = 31 * result + (mSampleCount != null ? mSampleCount.hashCode() : 0);

        result = 31 * result + (mIsLite != null ? mIsLite.hashCode() : 0);

        return result;
    }

    /**
     * Functional isIsLite method.
     */
    public boolean isIsLite(@NonNull TelemetryRequestIsLiteVal val) {
        // Calls equals on the argument with the possibly null member as its parameter, so val must
        // be non-null but the member need not be.
        return val.equals(getIsLite());
    }

    /**
     * Functional isLabel method.
     */
    public boolean isLabel(@NonNull TelemetryRequestLabelVal val) {
        return val.equals(getLabel());
    }

    /**
     * Functional isSampleCount method.
     */
    public boolean isSampleCount(@NonNull TelemetryRequestSampleCountVal val) {
        return val.equals(getSampleCount());
    }

    /**
     * Functional isTelemetryType method.
     */
    public boolean isTelemetryType(@NonNull TelemetryRequestTelemetryTypeVal val) {
        return val.equals(getTelemetryType());
    }

    /**
     * Setter for IsLite.
     */
    public boolean setIsLite(@Nullable TelemetryRequestIsLiteVal val) {
        // Always returns true; null is accepted and clears the member, after which toByteArray
        // skips it.
        mIsLite = val;
        return true;
    }

    /**
     * Setter for Label.
     */
    public boolean setLabel(@Nullable TelemetryRequestLabelVal val) {
        mLabel = val;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // Each check is a separate if, but the four names differ, so at most one setter runs; an
        // unknown name changes nothing, and a value of the wrong type throws ClassCastException at
        // the cast.
        if ("Label".equalsIgnoreCase(memberName)) {
            setLabel((TelemetryRequestLabelVal) memberValue);
        }

        if ("TelemetryType".equalsIgnoreCase(memberName)) {
            setTelemetryType((TelemetryRequestTelemetryTypeVal) memberValue);
        }

        if ("SampleCount".equalsIgnoreCase(memberName)) {
            setSampleCount((TelemetryRequestSampleCountVal) memberValue);
        }

        if ("IsLite".equalsIgnoreCase(memberName)) {
            setIsLite((TelemetryRequestIsLiteVal) memberValue);
        }
    }

    /**
     * Setter for SampleCount.
     */
    public boolean setSampleCount(@Nullable TelemetryRequestSampleCountVal val) {
        mSampleCount = val;
        return true;
    }

    /**
     * Setter for TelemetryType.
     */
    public boolean setTelemetryType(@Nullable TelemetryRequestTelemetryTypeVal val) {
        mTelemetryType = val;
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream strm) {
        Checks.checkNotNull(strm);

        // Each null member is skipped rather than written, so the output then holds fewer bytes
        // than a fully set record and later fields move forward; fromByteArray reads all four
        // members in sequence.
        if (mLabel != null) {
            mLabel.toByteArray(strm);
        }

        if (mTelemetryType != null) {
            mTelemetryType.toByteArray(strm);
        }

        if (mSampleCount != null) {
            mSampleCount.toByteArray(strm);
        }

        if (mIsLite != null) {
            mIsLite.toByteArray(strm);
        }

        // Returns the same stream passed in so callers can chain further writes.
        return strm;
    }
}
