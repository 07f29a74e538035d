package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * UUID array up to 255 length
 */
public class ImplantUuidValArray extends ArrayValue<ImplantUuidVal> {

    public static final String BASE_NAME = "ImplantUuidValArray";
    public static final int VERSION = 0;

    /**
     * Upper bound on member count, checked in validate on top of the base class checks.
     */
    public static final int MAX_LENGTH = 255;

    public ImplantUuidValArray(@Nullable List<ImplantUuidVal> members) {
        super(members);
    }

    /**
     * @param buffer an input stream from which to read the bit stream.
     * @return a value from a bit stream.
     */
    @NonNull
    public static ImplantUuidValArray fromByteArray(@NonNull ByteArrayInputStream buffer) {
        // The factory decodes each element; readArray in ArrayValue decides how many elements are
        // read.
        return new ImplantUuidValArray(readArray(buffer, new Factory<ImplantUuidVal>() {
            @Override
            public ImplantUuidVal newInstance(@NonNull final ByteArrayInputStream buffer) {
                return ImplantUuidVal.fromByteArray(buffer);
            }
        }));
    }

    @Override
    public boolean validate(@NonNull final List<ImplantUuidVal> list) {
        // Both conditions must hold; a list of 256 entries fails even if the base check passes.
        return super.validate(list) && (list.size() <= MAX_LENGTH);
    }
}
