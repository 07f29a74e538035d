package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.spapi.util.Converters;

/**
 * Base class for all enumeration value objects.
 *
 * @param <T> Native type of the enumeration value
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class EnumValue<T> extends SpapiValue<T> {
    // An enumeration goes on the wire as one unsigned byte, so BYTES is 1.
    public static final int SIZE = IntValue.UInt8.SIZE;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    // Constructors:

    protected EnumValue(@NonNull T value, boolean bigEndian) {
        // The byte order must be passed to the superclass before set runs, because set may depend
        // on it.
        super(bigEndian);
        set(value);
    }

    // Public members:

    /**
     * Gets the value of the object.
     *
     * @return the stored native value
     */
    @NonNull
    @Override
    public T get() {
        return super.get();
    }

    @Override
    public boolean is(@Nullable T value) {
        return super.is(value);
    }

    @Override
    public void set(@NonNull T value) {
        super.set(value);
    }

    /**
     * Interface implemented by all enumerations.
     * @param <U> enumeration type
     */
    public interface Enum<U extends EnumValue> {
        /**
         * Lets each constant build its own wrapper value object.
         */
        U value(); // Gets the corresponding value of the enumeration.
    }
}
