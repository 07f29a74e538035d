/*
 * A list of ImpedancesElementVal entries decoded from one stream. fromByteArray gives
 * ArrayValue.readArray a factory that decodes each element with
 * ImpedancesElementVal.fromByteArray, so the element layout is defined in one place. readArray
 * decides how many elements are read. validate adds no rule of its own.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

@SuppressWarnings("unused")
public class ImpedancesElementValArray extends ArrayValue<ImpedancesElementVal> {

    public static final String BASE_NAME = "ImpedancesElementValArray";

    public static final int VERSION = 0;

    public ImpedancesElementValArray(@Nullable List<ImpedancesElementVal> value) {
        super(value);
    }

    public static final int LENGTH = 22;

    @NonNull
    public static ImpedancesElementValArray fromByteArray(@NonNull ByteArrayInputStream bais) {

        // Anonymous factory that is called once per element, with each call consuming that
        // element's bytes from the shared stream.
        List<ImpedancesElementVal> list = readArray(bais, new Factory<ImpedancesElementVal>() {
            @Override
            public ImpedancesElementVal newInstance(@NonNull ByteArrayInputStream bais) {
                return ImpedancesElementVal.fromByteArray(bais);
            }
        });
        return new ImpedancesElementValArray(list);
    }

    @Override
    public boolean validate(@NonNull List<ImpedancesElementVal> values) {
        return super.validate(values);
    }
}
