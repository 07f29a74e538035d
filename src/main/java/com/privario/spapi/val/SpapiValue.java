package com.privario.spapi.val;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;

import java.io.ByteArrayOutputStream;

/**
 * Encapsulates a base SP-API type at an API level.
 * <p>
 * An API value is responsible for marshalling SP-API values into their byte base representation.
 * <p>
 * This abstract class is immutable by default.
 *
 * @param <T> the Java object that represents this SP-API Type
 */
public abstract class SpapiValue<T> {

    /**
     * Fixed at construction; subclasses pass their own endianness and it never changes afterwards.
     */
    private final boolean mBigEndian;
    /**
     * Not final so set() can assign it; it stays null until a subclass calls set().
     */
    private T mValue;

    protected SpapiValue(boolean bigEndian) {
        mBigEndian = bigEndian;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class match is required, so two different subclasses holding equal values are
        // never equal.
        if (o == null || getClass() != o.getClass())
            return false;

        SpapiValue<?> that = (SpapiValue<?>) o;

        // Equality and hashCode depend only on the wrapped value, not on endianness.
        return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;
    }

    /**
     * Allows the current value to be retrieved. By default this is immutable.
     *
     * @return A reference to the current value or null
     */
    @CallSuper
    @NonNull
    protected T get() {
        // Marked non-null but returns null if set() was never called.
        return mValue;
    }

    @Override
    public int hashCode() {
        return mValue != null ? mValue.hashCode() : 0;
    }

    /**
     * Determine whether the supplied value is identical to the value held in this SPAPI value.
     *
     * @param value to check
     * @return true if this value's underlying type is identical to the supplied value.
     */
    protected boolean is(@Nullable T value) {
        // Compares by reference, not equals(); boxed numbers or distinct strings with equal
        // content can return false here.
        return value == get();
    }

    /**
     * The default endianness for the type.
     *
     * @return true to indicate that the type uses big endian encoding.
     */
    public final boolean isBigEndian() {
        return mBigEndian;
    }

    /**
     * Allows the current value to be set. By default this is immutable.
     *
     * @param value to set
     */
    @CallSuper
    protected void set(@NonNull T value) {
        // A failing validate() raises through Checks before the field changes, so a rejected value
        // never replaces the old one.
        Checks.assertThat(validate(value), "Subsequent value validation failed: %s", value);
        mValue = value;
    }

    /**
     * Convert this type into a byte array stream.
     *
     * @param stream to write
     * @return the byte array stream
     */
    @NonNull
    public abstract ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream);

    /**
     * Convert this type into a byte array stream optimized for persistence.
     *
     * @param stream to write
     * @return the byte array stream
     */
    @NonNull
    public ByteArrayOutputStream toPersistByteArray(@NonNull ByteArrayOutputStream stream) {
        // Defaults to the normal wire encoding; subclasses override it only when persisted bytes
        // must differ.
        return toByteArray(stream);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
                + "(value = " + mValue
                + ", bigEndian = " + mBigEndian
                + ")";
    }

    /**
     * Used to validate the supplied value before storing it locally.
     *
     * @param value to validate
     * @return true if value validates (is valid), false otherwise
     */
    @CallSuper
    public boolean validate(@NonNull T value) {
        // Subclasses that override must call this first so null is rejected before range checks
        // unbox or dereference the value.
        Checks.checkNotNull(value);
        return true;
    }

}
