package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * <em>{@value #BASE_NAME} struct.</em>
 * <p>
 * [Internal] Value of a Progress.
 *
 */
public class SecurityProgressVal extends StructValue {
    
    /** Base Name of this Short Parameter Object API Value. */
    public static final String BASE_NAME = "SecurityProgressVal";
    
    /** Version of this Short Parameter Object API Value. */
    public static final int VERSION = 0;
    
    /** Size of this Short Parameter Object API Value in bits. */
    public static final int SIZE = 32;
    
    /** Size of this Short Parameter Object API Value in bytes. */
    @SuppressWarnings("PointlessBitwiseExpression")
    public static final int BYTES = Converters.bitsToBytes(SIZE);
    
    /** 
     * value.
     */
    @Nullable
    private SecurityProgressValueVal mValue;
    
    /** 
     * Max value.
     */
    @Nullable
    private SecurityProgressMaxValueVal mMaxValue;
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        // Identity short-circuit; it also covers an instance whose members are both null.
        if (this == other) return true;
        // Exact class match keeps equals symmetric with subclasses.
        if ((other == null) || (getClass() != other.getClass())) return false;
        
        SecurityProgressVal that = (SecurityProgressVal) other;

        //noinspection EqualsReplaceableByObjectsCall
        return !(mValue != null ? !mValue.equals(that.mValue) : that.mValue != null) &&
            !(mMaxValue != null ? !mMaxValue.equals(that.mMaxValue) : that.mMaxValue != null);
    }
    
    /**
     * Get Max value.
     *
     * @return The max value.
     */
    @SerializedName("max_value")
    @Nullable
    public SecurityProgressMaxValueVal getMaxValue() {
        return mMaxValue;
    }
    
    /**
     * Get Max value.
     *
     * @param defaultVal value to return if the Max value is not set.
     * @return The max value.
     */
    @NonNull
    public SecurityProgressMaxValueVal getMaxValue(@NonNull SecurityProgressMaxValueVal defaultVal) {
        return Checks.elvis(mMaxValue, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * {@inheritDoc}
     *
     * @param memberName {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    @Nullable
    public SpapiValue getMemberValue(@NonNull String memberName) {
        // Case-insensitive lookup; unknown names give null, the same as an unset member.
        if ("Value".equalsIgnoreCase(memberName)) {
            return getValue();
        } else if ("MaxValue".equalsIgnoreCase(memberName)) {
            return getMaxValue();
        } else {
            return null;
        }
    }
    
    /**
     * Get value.
     *
     * @return The value.
     */
    @SerializedName("value")
    @Nullable
    public SecurityProgressValueVal getValue() {
        return mValue;
    }
    
    /**
     * Get value.
     *
     * @param defaultVal value to return if the value is not set.
     * @return The value.
     */
    @NonNull
    public SecurityProgressValueVal getValue(@NonNull SecurityProgressValueVal defaultVal) {
        return Checks.elvis(mValue, Checks.checkNotNull(defaultVal));
    }
    
    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Uses the same members in the same order as equals, so equal instances give equal hashes;
        // null adds 0.
        int result = 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        result = 31 * result + (mMaxValue != null ? mMaxValue.hashCode() : 0);
        return result;
    }
    
    /**
     * Check whether the Max value matches the supplied value.
     *
     * @param maxValueVal value to compare with.
     * @return {@code true} if the supplied value equals the max value, {@code false} otherwise.
     */
    public boolean isMaxValue(@NonNull SecurityProgressMaxValueVal maxValueVal) {
        return maxValueVal.equals(getMaxValue());
    }
    
    /**
     * Check whether the value matches the supplied value.
     *
     * @param valueVal value to compare with.
     * @return {@code true} if the supplied value equals the value, {@code false} otherwise.
     */
    public boolean isValue(@NonNull SecurityProgressValueVal valueVal) {
        // Called on the argument, so an unset value yields false instead of a
        // NullPointerException.
        return valueVal.equals(getValue());
    }
    
    /**
     * Set Max value.
     *
     * @param maxValueVal The max value.
     * @return {@code true} if Max value was set successfully, {@code false} otherwise.
     */
    public boolean setMaxValue(@Nullable SecurityProgressMaxValueVal maxValueVal) {
        mMaxValue = maxValueVal;
        return true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @param memberName {@inheritDoc}
     * @param memberValue {@inheritDoc}
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue memberValue) {
        // Independent ifs; unknown names are ignored, and the casts throw ClassCastException on a
        // wrong type while null clears the member.
        if ("Value".equalsIgnoreCase(memberName)) {
            setValue((SecurityProgressValueVal) memberValue);
        }
        if ("MaxValue".equalsIgnoreCase(memberName)) {
            setMaxValue((SecurityProgressMaxValueVal) memberValue);
        }
    }
    
    /**
     * Set value.
     *
     * @param valueVal The value.
     * @return {@code true} if Value was set successfully, {@code false} otherwise.
     */
    public boolean setValue(@Nullable SecurityProgressValueVal valueVal) {
        mValue = valueVal;
        return true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @param byteArrayOutputStream {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);
        
        // Value is written before MaxValue, matching the read order in fromByteArray; an unset
        // member is omitted, not zero-filled.
        if (mValue != null) {
            mValue.toByteArray(byteArrayOutputStream);
        }

        if (mMaxValue != null) {
            mMaxValue.toByteArray(byteArrayOutputStream);
        }
        
        return byteArrayOutputStream;
    }
    
    /**
     * Creates a new instance of this Short Parameter Object API Value using the supplied <i>byteArray<i/>.
     *
     * @param byteArrayInputStream byte array containing the data this Short Parameter Object API Value is to be initialised
     *      from
     * @return A new instance of this Short Parameter Object API Value
     */
    @NonNull
    public static SecurityProgressVal fromByteArray(@NonNull ByteArrayInputStream byteArrayInputStream) {
        Checks.checkNotNull(byteArrayInputStream);
        
        final SecurityProgressVal ret = new SecurityProgressVal();

        // Value is read first, then MaxValue, consuming two UInt16 fields in the order toByteArray
        // writes them.
        ret.setValue(SecurityProgressValueVal.fromByteArray(byteArrayInputStream));
        ret.setMaxValue(SecurityProgressMaxValueVal.fromByteArray(byteArrayInputStream));

        return ret;
    }
}
