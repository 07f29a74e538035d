package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * value - Contains LeaErrorRateVal Information regarding the Error Rate value
 */
public class LeaErrorRateVal extends StructValue {
    public static final String BASE_NAME = "LeaErrorRateVal";

    public static final int VERSION = 0;

    /**
     * Total and actual are 32 bits each: 4 + 4 = 8 bytes.
     */
    public static final int SIZE = 64; // bits

    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Both members may be null until set. Null members affect equals, hashCode and serialization.
     */
    @Nullable private LeaErrorRateTotalVal mTotal;
    @Nullable private LeaErrorRateActualVal mActual;

    @SuppressWarnings("unused")
    public LeaErrorRateVal() {
        // no initialization
    }

    @NonNull
    public static LeaErrorRateVal fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);
        LeaErrorRateVal val = new LeaErrorRateVal();
        // Wire order is total and then actual. toByteArray must keep the same order.
        val.setTotal(LeaErrorRateTotalVal.fromByteArray(is));
        val.setActual(LeaErrorRateActualVal.fromByteArray(is));
        return val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LeaErrorRateVal that = (LeaErrorRateVal) o;

        // Two unset members count as equal. Members are compared by numeric value.
        if (mTotal != null ? !mTotal.equals(that.mTotal) : that.mTotal != null) {
            return false;
        }
        //noinspection RedundantIfStatement
        if (mActual != null ? !mActual.equals(that.mActual) : that.mActual != null) {
            return false;
        }

        return true;
    }

    /**
     * Error Rate for the specified instance of LEA based on error packets received versus total packets received (%)
     */
    @SerializedName("actual")
    @Nullable
    public LeaErrorRateActualVal getActual() {
        return mActual;
    }

    /**
     * Error Rate for the specified instance of LEA based on error packets received versus total packets received (%)
     */
    @NonNull
    @SuppressWarnings("unused")
    public LeaErrorRateActualVal getActual(@NonNull LeaErrorRateActualVal defaultVal) {
        // Falls back to defaultVal when the actual rate is unset. defaultVal itself must not be
        // null.
        return Checks.elvis(mActual, Checks.checkNotNull(defaultVal));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName) {

        // Member names are matched without regard to case. An unknown name returns null.
        if ("Total".equalsIgnoreCase(memberName)) {
            return getTotal();
        }
        if ("Actual".equalsIgnoreCase(memberName)) {
            return getActual();
        }

        return null;
    }

    /**
     * Total Packets Seen for the specified instance of LEA since last SPU reset.
     */
    @SerializedName("total")
    @Nullable
    public LeaErrorRateTotalVal getTotal() {
        return mTotal;
    }

    /**
     * Total Packets Seen for the specified instance of LEA since last SPU reset.
     */
    @NonNull
    @SuppressWarnings("unused")
    public LeaErrorRateTotalVal getTotal(@NonNull LeaErrorRateTotalVal defaultVal) {
        // Falls back to defaultVal when the total is unset. defaultVal itself must not be null.
        return Checks.elvis(mTotal, Checks.checkNotNull(defaultVal));
    }

    @Override
    public int hashCode() {
        // Null members contribute 0, which matches the null handling in equals.
        int result = 0;
        result = 31 * result + (mTotal != null ? mTotal.hashCode() : 0);
        result = 31 * result + (mActual != null ? mActual.hashCode() : 0);
        return result;
    }

    /**
     * Returns false when actual is unset, because equals rejects null.
     */
    public boolean isActual(@NonNull LeaErrorRateActualVal value) {
        return value.equals(getActual());
    }

    /**
     * Returns false when total is unset, because equals rejects null.
     */
    public boolean isTotal(@NonNull LeaErrorRateTotalVal value) {
        return value.equals(getTotal());
    }

    /**
     * Error Rate for the specified instance of LEA based on error packets received versus total packets received (%)
     */
    public boolean setActual(@Nullable LeaErrorRateActualVal value) {
        mActual = value;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue value) {

        // A value of the wrong type throws ClassCastException. An unknown name is ignored.
        if ("Total".equalsIgnoreCase(memberName)) {
            setTotal((LeaErrorRateTotalVal) value);
        }
        if ("Actual".equalsIgnoreCase(memberName)) {
            setActual((LeaErrorRateActualVal) value);
        }
    }

    /**
     * Total Packets Seen for the specified instance of LEA since last SPU reset.
     */
    public boolean setTotal(@Nullable LeaErrorRateTotalVal value) {
        mTotal = value;
        return true;
    }

    /**
     * Unset members are skipped, so the output can be shorter than BYTES. It then will not read
     * back with fromByteArray.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        Checks.checkNotNull(os);
        if (mTotal != null) {
            mTotal.toByteArray(os);
        }
        if (mActual != null) {
            mActual.toByteArray(os);
        }
        return os;
    }
}
