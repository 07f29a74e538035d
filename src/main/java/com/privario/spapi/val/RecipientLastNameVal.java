/*
 * Holds the recipient's last name as a string value that is read from a stream and capped at 150
 * characters.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Specifies the Recipient's last name (up to a max length).
 */
public class RecipientLastNameVal extends StringValue {

    public static final String BASE_NAME = "RecipientLastNameVal";

    public static final int VERSION = 0;

    public static final int MAX_CHARACTERS = 150;

    public RecipientLastNameVal(@NonNull String string) {
        super(string);
    }

    @NonNull
    public static RecipientLastNameVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new RecipientLastNameVal(readString(inputStream));
    }

    @Override
    public boolean validate(@NonNull String string) {
        // The cap applies after the base check and counts UTF-16 units through String.length, so
        // 150 units pass and 151 fail.
        return super.validate(string) && string.length() <= MAX_CHARACTERS;
    }
}
