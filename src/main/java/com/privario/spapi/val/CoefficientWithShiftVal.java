package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI Value type "CoefficientWithShiftVal".
 * <ul>
 *   <li>Type: Struct</li>
 * </ul>
 */
public class CoefficientWithShiftVal extends StructValue {

    /**
     * Name of this value type, in the format: "&lt;NAME&gt;".
     */
    public static final String BASE_NAME = "CoefficientWithShiftVal";

    /**
     * Version number for this value type.
     */
    public static final int VERSION = 0;

    /**
     * Size of this value, in bits.
     */
    public static final int SIZE = 24;

    /**
     * Size of this value, in bytes.
     */
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    /**
     * Both members start null, so an instance built with the default constructor serialises to
     * zero bytes until each field is set.
     */
    private @Nullable CoefficientWithShiftCoefficientVal mCoefficient;

    private @Nullable CoefficientWithShiftExponentVal mExponent;

    /**
     * Creates a {@link CoefficientWithShiftVal} from the passed in byte array.
     *
     * @param byteArray the byte array to extract the data from
     * @return a new CoefficientWithShiftVal instance
     */
    public static @NonNull CoefficientWithShiftVal fromByteArray(@NonNull ByteArrayInputStream byteArray) {
        // Fails fast on a null stream before any member reads anything from it.
        Checks.checkNotNull(byteArray);

        CoefficientWithShiftVal value = new CoefficientWithShiftVal();
        // Order matters: the coefficient is read first and the exponent second, so the exponent
        // starts right after the coefficient's bytes. This must match the write order in
        // toByteArray.
        value.setCoefficient(CoefficientWithShiftCoefficientVal.fromByteArray(byteArray));
        value.setExponent(CoefficientWithShiftExponentVal.fromByteArray(byteArray));
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // CoefficientWithShiftVal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CoefficientWithShiftVal that = (CoefficientWithShiftVal) o;

        // Null-safe comparison: two unset coefficients count as equal, and set versus unset counts
        // as unequal.
        if (mCoefficient != null ? !mCoefficient.equals(that.mCoefficient) : that.mCoefficient != null) {
            return false;
        }

        return mExponent != null ? mExponent.equals(that.mExponent) : that.mExponent == null;
    }

    /**
     * Gets the <code>coefficient</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Coefficient field</blockquote>
     *
     * @return member data, or null if unset
     */
    @SerializedName("coefficient")
    public @Nullable CoefficientWithShiftCoefficientVal getCoefficient() {
        return mCoefficient;
    }

    /**
     * Returns the <code>coefficient</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Coefficient field</blockquote>
     *
     * @param defaultValue default instance to return if data is not present
     * @return member data, or <code>defaultValue</code> if unset
     */
    public @NonNull CoefficientWithShiftCoefficientVal getCoefficient(@NonNull CoefficientWithShiftCoefficientVal defaultValue) {
        // The default is null-checked even when the coefficient is present, so passing null always
        // fails.
        return Checks.elvis(mCoefficient, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the <code>exponent</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Exponent field</blockquote>
     *
     * @return member data, or null if unset
     */
    @SerializedName("exponent")
    public @Nullable CoefficientWithShiftExponentVal getExponent() {
        return mExponent;
    }

    /**
     * Returns the <code>exponent</code> property.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Exponent field</blockquote>
     *
     * @param defaultValue default instance to return if data is not present
     * @return member data, or <code>defaultValue</code> if unset
     */
    public @NonNull CoefficientWithShiftExponentVal getExponent(@NonNull CoefficientWithShiftExponentVal defaultValue) {
        return Checks.elvis(mExponent, Checks.checkNotNull(defaultValue));
    }

    /**
     * Gets the member value for the specified member.
     *
     * @param memberName property name
     * @return member data, or null if no member exists with the provided <code>memberName</code>
     */
    @Override
    public @Nullable SpapiValue getMemberValue(@NonNull String memberName) {
        // Matching ignores case, so "coefficient" and "COEFFICIENT" both resolve here. Any other
        // name returns null rather than throwing.
        if ("Coefficient".equalsIgnoreCase(memberName)) {
            return getCoefficient();
        }

        if ("Exponent".equalsIgnoreCase(memberName)) {
            return getExponent();
        }

        return null;
    }

    /**
     * @return the hash code for this object
     */
    @Override
    public int hashCode() {
        int result = 0;
        // Hashes the same two fields that equals compares, in the same order, so equal instances
        // share a hash. An unset field contributes 0.
        result = 31 * result + (mCoefficient != null ? mCoefficient.hashCode() : 0);
        result = 31 * result + (mExponent != null ? mExponent.hashCode() : 0);

        return result;
    }

    /**
     * Checks if the <code>coefficient</code> property is equal to the provided value.
     *
     * @param value object to compare against
     * @return true if objects are equal, false otherwise.
     */
    public boolean isCoefficient(@NonNull CoefficientWithShiftCoefficientVal value) {
        // Compares from the argument's side, so an unset coefficient never matches and gives false
        // instead of throwing.
        return value.equals(getCoefficient());
    }

    /**
     * Checks if the <code>exponent</code> property is equal to the provided value.
     *
     * @param value object to compare against
     * @return true if objects are equal, false otherwise.
     */
    public boolean isExponent(@NonNull CoefficientWithShiftExponentVal value) {
        return value.equals(getExponent());
    }

    /**
     * Sets the <code>coefficient</code> property to the provided value.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Coefficient field</blockquote>
     *
     * @param value to set the data to
     * @return true if the value was applied successfully, otherwise false
     */
    public boolean setCoefficient(@Nullable CoefficientWithShiftCoefficientVal value) {
        // Always returns true, and null is accepted to clear the field.
        mCoefficient = value;
        return true;
    }

    /**
     * Sets the <code>exponent</code> property to the provided value.
     * <p>
     * <b>SPAPI Comments:</b>
     * <blockquote>Exponent field</blockquote>
     *
     * @param value to set the data to
     * @return true if the value was applied successfully, otherwise false
     */
    public boolean setExponent(@Nullable CoefficientWithShiftExponentVal value) {
        mExponent = value;
        return true;
    }

    /**
     * Sets the member value for the specified member.
     *
     * @param memberName property name
     * @param newValue new value for the specified member property
     */
    @Override
    public void setMemberValue(@NonNull String memberName, @Nullable SpapiValue newValue) {
        if ("Coefficient".equalsIgnoreCase(memberName)) {
            // The cast throws ClassCastException if newValue is a different SpapiValue type. Null
            // passes through and clears the field. An unknown name is silently ignored.
            setCoefficient((CoefficientWithShiftCoefficientVal) newValue);
        }

        if ("Exponent".equalsIgnoreCase(memberName)) {
            setExponent((CoefficientWithShiftExponentVal) newValue);
        }
    }

    /**
     * Converts this CoefficientWithShiftVal into a byte array representation.
     *
     * @param byteArray where to put the resulting byte array representation
     * @return the passed in parameter, which will be filled with the byte array
     */
    @Override
    public @NonNull ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArray) {
        Checks.checkNotNull(byteArray);

        // An unset member writes nothing, so the output can be shorter than BYTES. A later
        // fromByteArray would then read the wrong bytes for the following field.
        if (mCoefficient != null) {
            mCoefficient.toByteArray(byteArray);
        }

        // Written after the coefficient to mirror the read order in fromByteArray.
        if (mExponent != null) {
            mExponent.toByteArray(byteArray);
        }

        return byteArray;
    }
}
