/*
 * Holds a list of SpapiIdVal elements, capped at 255 entries, and builds one from a byte stream by
 * decoding each element with SpapiIdVal.fromByteArray.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class SpapiIdValArray extends ArrayValue<SpapiIdVal> {

    public static final String BASE_NAME = "SpapiIdValArray";
    public static final int VERSION = 0;
    public static final int MAX_LENGTH = 255;

    public SpapiIdValArray(@Nullable List<SpapiIdVal> array) {
        super(array);
    }

    /**
     * Keeps the parent's checks and adds a length cap: a list of 255 elements passes, and one of
     * 256 fails.
     */
    @Override
    public boolean validate(@NonNull List<SpapiIdVal> array) {
        return super.validate(array)
                && array.size() <= MAX_LENGTH;
    }

    @NonNull
    public static SpapiIdValArray fromByteArray(@NonNull ByteArrayInputStream stream) {
        return new SpapiIdValArray(readArray(stream, new Factory<SpapiIdVal>() {

            // Lets readArray decode each element from the same stream that was passed in.
            @Override
            public SpapiIdVal newInstance(@NonNull ByteArrayInputStream stream) {
                return SpapiIdVal.fromByteArray(stream);
            }
        }));
    }

}
