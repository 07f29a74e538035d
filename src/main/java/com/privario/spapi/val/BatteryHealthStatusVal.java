/*
 * Groups a battery health percentage and a rating into a two-byte struct with one unsigned byte
 * each. fromByteArray reads the percentage byte first and the rating byte second, and toByteArray
 * writes them in that same order, so this call order defines the wire layout. Both members may be
 * null. getMemberValue and setMemberValue reach them by case-insensitive name, and equals and
 * hashCode compare them null-safely.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class BatteryHealthStatusVal extends StructValue {

    // Constants
    public static final int VERSION = 0;
    public static final String BASE_NAME = "BatteryHealthStatusVal";

    /**
     * Size is in bits: 8 for the percentage plus 8 for the rating.
     */
    public static final int SIZE = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Members

    @Nullable
    private BatteryHealthStatusPercentageVal mPercentage;

    @Nullable
    private BatteryHealthStatusRatingVal mRating;

    // Binary Utils

    public BatteryHealthStatusVal() {
    }

    @NonNull
    public static BatteryHealthStatusVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        BatteryHealthStatusVal result = new BatteryHealthStatusVal();

        // Percentage must be read before rating because both consume bytes from the same stream in
        // layout order. A rating byte with no matching constant makes the rating reader throw, so
        // no partial struct is returned.
        result.setPercentage(BatteryHealthStatusPercentageVal.fromByteArray(stream));
        result.setRating(BatteryHealthStatusRatingVal.fromByteArray(stream));

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BatteryHealthStatusVal that = (BatteryHealthStatusVal) o;

        if (mPercentage != null ? !mPercentage.equals(that.mPercentage) : that.mPercentage != null)
            return false;
        return mRating != null ? mRating.equals(that.mRating) : that.mRating == null;
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String name) {
        // Name matching ignores case, so "percentage" and "PERCENTAGE" both work, and an unknown
        // name returns null.
        if ("Percentage".equalsIgnoreCase(name)) return getPercentage();
        if ("Rating".equalsIgnoreCase(name)) return getRating();

        return null;
    }

    @SuppressWarnings("NullableProblems")
    @SerializedName("percentage")
    @Nullable
    public BatteryHealthStatusPercentageVal getPercentage() {
        return mPercentage;
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public BatteryHealthStatusPercentageVal getPercentage(@NonNull BatteryHealthStatusPercentageVal defaultValue) {
        // The default passes through checkNotNull even when a percentage is set, because the
        // argument is evaluated before elvis runs.
        return Checks.elvis(mPercentage, Checks.checkNotNull(defaultValue));
    }

    @SuppressWarnings("NullableProblems")
    @SerializedName("rating")
    @Nullable
    public BatteryHealthStatusRatingVal getRating() {
        return mRating;
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public BatteryHealthStatusRatingVal getRating(@NonNull BatteryHealthStatusRatingVal defaultValue) {
        return Checks.elvis(mRating, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Combines the member hashes the same way equals compares them, using 0 for null, so equal
        // structs hash alike.
        result = 31 * result + (mPercentage != null ? mPercentage.hashCode() : 0);
        result = 31 * result + (mRating != null ? mRating.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isPercentage(@NonNull BatteryHealthStatusPercentageVal val) {
        // Calls equals on the argument, so the argument must be non-null while the member may be
        // unset.
        return val.equals(getPercentage());
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isRating(@NonNull BatteryHealthStatusRatingVal val) {
        return val.equals(getRating());
    }

    @Override
    public void setMemberValue(@NonNull String name, @Nullable SpapiValue value) {
        // The value is cast to the member's type, so a value of another class throws
        // ClassCastException, and null clears the member.
        if ("Percentage".equalsIgnoreCase(name)) setPercentage((BatteryHealthStatusPercentageVal) value);
        if ("Rating".equalsIgnoreCase(name)) setRating((BatteryHealthStatusRatingVal) value);
    }

    public boolean setPercentage(@Nullable BatteryHealthStatusPercentageVal val) {
        mPercentage = val;
        return true;
    }

    @SuppressWarnings("SameReturnValue")
    public boolean setRating(@Nullable BatteryHealthStatusRatingVal val) {
        mRating = val;
        return true;
    }

    // Binary Utils

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // Unset members are skipped, so a struct with only a rating set writes one byte instead of
        // two.
        if (mPercentage != null) mPercentage.toByteArray(stream);
        if (mRating != null) mRating.toByteArray(stream);

        return stream;
    }
}
