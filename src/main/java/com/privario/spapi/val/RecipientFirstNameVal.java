/*
 * Holds the recipient's first name as a string value that is read from a stream and limited to 150
 * characters.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

/**
 * Specifies the recipient's first name (up to a max length).
 */
public class RecipientFirstNameVal extends StringValue {

    public static final String BASE_NAME = "RecipientFirstNameVal";

    public static final int VERSION = 0;

    public static final int MAX_CHARACTERS = 150;

    public RecipientFirstNameVal(@NonNull String string) {
        super(string);
    }

    @NonNull
    public static RecipientFirstNameVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        return new RecipientFirstNameVal(readString(inputStream));
    }

    @Override
    public boolean validate(@NonNull String string) {
        // The base check comes first. String.length counts UTF-16 units, so a name of 150 units
        // passes and one of 151 fails.
        return super.validate(string) && string.length() <= MAX_CHARACTERS;
    }
}
