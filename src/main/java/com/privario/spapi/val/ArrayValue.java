/*
 * Base for values that are a list of other values, encoded as a one-byte element count followed by
 * each element's own encoding. Subclasses decode with readArray, which reads the count and then
 * calls a Factory once per element, consuming that element's bytes in order. toByteArray writes
 * the count and then asks each element to write itself. The constructor stores its own copy of the
 * given list.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.ImmutableArrayList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A subclass of {@link SpapiValue} which represents array values
 */
public class ArrayValue<T extends SpapiValue<?>> extends SpapiValue<List<T> > {

    protected ArrayValue(@Nullable List<T> value) {
        super(true);

        set(wrapList(value));
    }

    public interface Factory<T extends SpapiValue<?>> {
        @NonNull
        T newInstance(@NonNull ByteArrayInputStream inputStream);
    }

    /**
     * Get the internal list of values contained by the array.
     *
     * @return Internal List containing the underlying values represented by this SpapiValue.
     */
    @NonNull
    @Override
    public List<T> get() {
        return super.get();
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        List<T> value = get();

        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so a list of 256
        // elements writes 0 and readArray reads it back as empty.
        outputStream.write(value.size());
        for (T aValue : value) {
            aValue.toByteArray(outputStream);
        }

        return outputStream;
    }

    @NonNull
    @SuppressWarnings("unused")
    protected static <T extends SpapiValue<?>> List<T> readArray(@NonNull ByteArrayInputStream inputStream, @NonNull Factory<T> factory) {
        Checks.checkNotNull(inputStream);

        // read() returns 0 to 255, or -1 at end of stream; new ArrayList(-1) throws
        // IllegalArgumentException.
        int numValues = inputStream.read();
        List<T> temp = new ArrayList<>(numValues);
        for (int i = 0; i < numValues; ++i) {
            // Each factory call must consume exactly one element's bytes, because the next call
            // reads from wherever the previous one stopped.
            temp.add(factory.newInstance(inputStream));
        }
        return new ImmutableArrayList<>(temp);
    }

    @NonNull
    private static <T extends SpapiValue<?>> List<T> wrapList(@Nullable Collection<T> values) {
        // A new list, so later changes to the caller's collection do not reach this value; null
        // yields an empty list.
        List<T> list = new ArrayList<>();

        if (values != null) {
            list.addAll(values);
        }
        return list;
    }
}
