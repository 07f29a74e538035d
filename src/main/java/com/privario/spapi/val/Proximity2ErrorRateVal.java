package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

// @formatter:off
/**
 * Struct used to expose the connection's error rates.
 *
 *         0               1               2               3
 *         0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
 *         +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *         |                 Total                         |                Actual
 *         +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *
 */
// @formatter:on
public class Proximity2ErrorRateVal extends StructValue
{
    public static final String BASE_NAME = "Proximity2ErrorRateVal";
    public static final int VERSION = 0;

    /**
     * Integer size for the Proximity2ErrorRateVal in bits.
     */
    public static final int SIZE = 64;

    /**
     * Integer size for the Proximity2ErrorRateVal in bytes.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Total precedes Actual on the wire, as in the layout above; both are 32 bits, giving SIZE 64.
     */
    @Nullable
    private Proximity2ErrorRateTotalVal mTotal;

    @Nullable
    private Proximity2ErrorRateActualVal mActual;

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName)
    {

        // Case-insensitive lookup; an unrecognised name returns null instead of throwing.
        if ("Total".equalsIgnoreCase(memberName))
        {
            return getTotal();
        }

        if ("Actual".equalsIgnoreCase(memberName))
        {
            return getActual();
        }

        return null;
    }

    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue)
    {

        // A value of the other member's type throws ClassCastException on the cast.
        if ("Total".equalsIgnoreCase(memberName))
        {
            setTotal((Proximity2ErrorRateTotalVal) memberValue);
        }

        if ("Actual".equalsIgnoreCase(memberName))
        {
            setActual((Proximity2ErrorRateActualVal) memberValue);
        }
    }

    /**
     * Gets the Proximity2ErrorRateTotalVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("total")
    @Nullable
    public Proximity2ErrorRateTotalVal getTotal()
    {
        return mTotal;
    }

    /**
     * Gets the Proximity2ErrorRateTotalVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public Proximity2ErrorRateTotalVal getTotal(@NonNull Proximity2ErrorRateTotalVal def)
    {
        return Checks.elvis(mTotal, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the Proximity2ErrorRateTotalVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isTotal(@NonNull Proximity2ErrorRateTotalVal value)
    {
        return value.equals(getTotal());
    }

    /**
     * Sets the Proximity2ErrorRateTotalVal.
     *
     * @param value the Proximity2ErrorRateTotalVal value
     * @return true when successful
     */
    public boolean setTotal(@Nullable Proximity2ErrorRateTotalVal value)
    {

        mTotal = value;

        return true;
    }

    /**
     * Gets the Proximity2ErrorRateActualVal.
     *
     * @return the Optional computed value
     */
    @SerializedName("actual")
    @Nullable
    public Proximity2ErrorRateActualVal getActual()
    {
        return mActual;
    }

    /**
     * Gets the Proximity2ErrorRateActualVal.
     *
     * @param def default value
     * @return the computed value
     */
    @NonNull
    @SuppressWarnings("unused")
    public Proximity2ErrorRateActualVal getActual(@NonNull Proximity2ErrorRateActualVal def)
    {
        return Checks.elvis(mActual, Checks.checkNotNull(def));
    }

    /**
     * Predicate to check whether the Proximity2ErrorRateActualVal is equal to the given  value.
     *
     * @param value value to compare.
     * @return true when equal.
     */
    @SuppressWarnings("unused")
    public boolean isActual(@NonNull Proximity2ErrorRateActualVal value)
    {
        return value.equals(getActual());
    }

    /**
     * Sets the Proximity2ErrorRateActualVal.
     *
     * @param value the Proximity2ErrorRateActualVal value
     * @return true when successful
     */
    public boolean setActual(@Nullable Proximity2ErrorRateActualVal value)
    {

        mActual = value;

        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os)
    {
        Checks.checkNotNull(os);

        // Unset members are omitted, so a half-filled struct writes four bytes instead of eight
        // and cannot be read back.
        if (mTotal != null)
        {
            mTotal.toByteArray(os);
        }

        if (mActual != null)
        {
            mActual.toByteArray(os);
        }


        return os;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Exact class comparison keeps equals symmetric with subclasses.
        if (null == other || getClass() != other.getClass())
        {
            return false;
        }

        Proximity2ErrorRateVal that = (Proximity2ErrorRateVal) other;

        if (mTotal != null ? !mTotal.equals(that.mTotal) : that.mTotal != null)
        {
            return false;
        }

        //noinspection RedundantIfStatement
        if (mActual != null ? !mActual.equals(that.mActual) : that.mActual != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Starts at 0 and folds with 31; two unset members hash to 0, the same as an empty
        // instance.
        int result = 0;

        result = 31 * result + (mTotal != null ? mTotal.hashCode() : 0);

        result = 31 * result + (mActual != null ? mActual.hashCode() : 0);

        return result;
    }

    /**
     * Parses a Proximity2ErrorRateVal from a {@link ByteArrayInputStream}.
     * <p>
     * Please note the input stream will be read from its current position.
     *
     * @param is ByteArrayInputStream containing the bytes.
     * @return the parsed {@link Proximity2ErrorRateVal}.
     * @see ByteArrayInputStream#mark(int)
     */
    @NonNull
    public static Proximity2ErrorRateVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        Checks.checkNotNull(is);
        Proximity2ErrorRateVal value = new Proximity2ErrorRateVal();
        // Total must be read before Actual to match the byte layout; each read consumes four
        // bytes.
        value.setTotal(Proximity2ErrorRateTotalVal.fromByteArray(is));
        value.setActual(Proximity2ErrorRateActualVal.fromByteArray(is));

        return value;
    }
}
