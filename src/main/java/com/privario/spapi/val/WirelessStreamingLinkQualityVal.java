package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The link quality metrics for a remote wireless device.<br>
 * Brief: The link quality metrics for a remote wireless device.
 */
public class WirelessStreamingLinkQualityVal extends StructValue {

    /**
     * Name used to identify this struct value type.
     */
    public static final String BASE_NAME = "WirelessStreamingLinkQualityVal";
    /**
     * Size of the whole struct in bits; BYTES is derived from it.
     */
    public static final int SIZE = 128;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public static final int VERSION = 0;

    @Nullable
    private Proximity2ErrorRateVal mProximity2ErrorRate;
    @Nullable
    private LeaErrorRateVal mLeaErrorRate;

    /**
     * Reads the members in wire order, proximity2 error rate first and then LEA error rate, so the
     * stream must be positioned at the start of this struct.
     */
    @NonNull
    public static WirelessStreamingLinkQualityVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);

        WirelessStreamingLinkQualityVal value = new WirelessStreamingLinkQualityVal();
        value.setProximity2ErrorRate(Proximity2ErrorRateVal.fromByteArray(inputStream));
        value.setLeaErrorRate(LeaErrorRateVal.fromByteArray(inputStream));
        return value;
    }

    /**
     * Two values are equal only when both members are equal, with null equal only to null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        WirelessStreamingLinkQualityVal other = (WirelessStreamingLinkQualityVal) obj;

        if (mProximity2ErrorRate != null
                ? !mProximity2ErrorRate.equals(other.mProximity2ErrorRate)
                : other.mProximity2ErrorRate != null) return false;
        if (mLeaErrorRate != null ? !mLeaErrorRate.equals(other.mLeaErrorRate) : other.mLeaErrorRate != null)
            return false;

        return true;
    }

    /**
     * The attribute for the error rates.
     *
     * @return the attribute for the streaming packet error rates.<br>Brief: The attribute for the streaming packet error rates.
     */
    @SerializedName("lea_error_rate")
    @Nullable
    public LeaErrorRateVal getLeaErrorRate() {
        return mLeaErrorRate;
    }

    /**
     * The elvis operator will return the value if present and the non-null value if absent
     *
     * @param defaultValue The value to return if it is absent
     * @return The value, or default
     */
    @NonNull
    public LeaErrorRateVal getLeaErrorRate(@NonNull LeaErrorRateVal defaultValue)
    {
        return Checks.elvis(mLeaErrorRate, Checks.checkNotNull(defaultValue));
    }

    /**
     * All members in this message are optional as they could be excluded per variant.  This method will simply return null
     * if the member name didnt map to a known member name.
     *
     * @param memberName The name of the member
     * @return The member as an SpapiValue or null if not found or unknown
     */
    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String memberName)
    {
        if ("Proximity2ErrorRate".equalsIgnoreCase(memberName))
        {
            return getProximity2ErrorRate();
        }

        if ("LeaErrorRate".equalsIgnoreCase(memberName))
        {
            return getLeaErrorRate();
        }

        return null;
    }

    /**
     * The attribute for the error rates.
     *
     * @return the attribute for the streaming packet error rates.<br>Brief: This is the attribute for the streaming packet error rates.
     */
    @SerializedName("proximity2_error_rate")
    @Nullable
    public Proximity2ErrorRateVal getProximity2ErrorRate() {
        return mProximity2ErrorRate;
    }

    /**
     * The elvis operator will return the value if present and the non-null value if absent
     *
     * @param  defaultValue The value to return if it is absent
     *
     * @return The value, or default
     */
    @NonNull
    public Proximity2ErrorRateVal getProximity2ErrorRate(@NonNull Proximity2ErrorRateVal defaultValue)
    {
        return Checks.elvis(mProximity2ErrorRate, Checks.checkNotNull(defaultValue));
    }

    /**
     * Combines both members with the usual 31 multiplier, treating a null member as 0, consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        int result = 0;

        result = 31 * result + (mProximity2ErrorRate != null ? mProximity2ErrorRate.hashCode() : 0);
        result = 31 * result + (mLeaErrorRate != null ? mLeaErrorRate.hashCode() : 0);

        return result;
    }

    /**
     * Determine if the value is the same as the attribute
     *
     * @param attribute The attribute to compare
     * @return True if the value of the attribute is this value
     */
    public boolean isLeaErrorRate(@NonNull LeaErrorRateVal attribute) {
        return attribute.equals(getLeaErrorRate());
    }

    /**
     * Determine if the value is the same as the attribute
     *
     * @param attribute The attribute to compare
     * @return True if the value of the attribute is this value
     */
    public boolean isProximity2ErrorRate(@NonNull Proximity2ErrorRateVal attribute) {
        return attribute.equals(getProximity2ErrorRate());
    }

    /**
     * Set the lea_error_rate attribute to a new value.
     *
     * @param  newLeaErrorRate The new value
     * @return True if set successfully
     */
    public boolean setLeaErrorRate(@Nullable LeaErrorRateVal newLeaErrorRate)
    {
        mLeaErrorRate = newLeaErrorRate;
        return true;
    }

    /**
     * A mutator for each member in this message.
     *
     * @param attribute The name of the member
     * @param value The value of the member
     */
    @Override
    public void setMemberValue(@NonNull String attribute, @Nullable SpapiValue value)
    {
        if ("Proximity2ErrorRate".equalsIgnoreCase(attribute))
        {
            setProximity2ErrorRate((Proximity2ErrorRateVal) value);
        }

        if ("LeaErrorRate".equalsIgnoreCase(attribute))
        {
            setLeaErrorRate((LeaErrorRateVal) value);
        }
    }

    /**
     * Set the proximity2_error_rate attribute to a new value.
     *
     * @param  newProximity2ErrorRate The new value
     * @return True if set successfully
     */
    public boolean setProximity2ErrorRate(@Nullable Proximity2ErrorRateVal newProximity2ErrorRate)
    {
        mProximity2ErrorRate = newProximity2ErrorRate;
        return true;
    }

    /**
     * Writes members in the same order fromByteArray reads them; a null member writes nothing, so
     * the output can be shorter than BYTES.
     */
    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream)
    {
        Checks.checkNotNull(outputStream);

        if (null != mProximity2ErrorRate)
        {
            mProximity2ErrorRate.toByteArray(outputStream);
        }

        if (null != mLeaErrorRate)
        {
            mLeaErrorRate.toByteArray(outputStream);
        }

        return outputStream;
    }

}
