/*
 * Holds a list of recipient UUID values that is read from a stream element by element and accepted
 * only when it has at most 255 entries.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * The array consists of UUIDs of recipients/users.
 */
public class RecipientUuidValArray extends ArrayValue<RecipientUuidVal> {

    public static final String BASE_NAME = "RecipientUuidValArray";

    public static final int VERSION = 0;

    /**
     * The upper bound on the number of entries, enforced by validate.
     */
    public static final int MAX_LENGTH = 255;

    public RecipientUuidValArray(@Nullable List<RecipientUuidVal> list) {
        super(list);
    }

    @NonNull
    public static RecipientUuidValArray fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        // readArray calls the factory once per element, and each call reads one UUID from the same
        // stream in sequence.
        final List<RecipientUuidVal> list = readArray(inputStream, new ArrayValue.Factory<RecipientUuidVal>() {
            @Override
            public RecipientUuidVal newInstance(@NonNull ByteArrayInputStream inputStream) {
                return RecipientUuidVal.fromByteArray(inputStream);
            }
        });
        return new RecipientUuidValArray(list);
    }

    @Override
    public boolean validate(@NonNull List<RecipientUuidVal> list) {
        // The base check must pass, and the list must have at most 255 entries, so a list of 256
        // fails.
        return super.validate(list) && list.size() <= MAX_LENGTH;
    }
}
