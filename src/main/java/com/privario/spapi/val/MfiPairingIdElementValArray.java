/*
 * Holds a list of pairing identifier elements, capped at 20 entries. Decoding hands the array
 * framing to readArray and supplies a factory that decodes each element as one
 * MfiPairingIdElementVal.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class MfiPairingIdElementValArray extends ArrayValue<MfiPairingIdElementVal> {
    public static final String BASE_NAME = "MfiPairingIdElementValArray";
    public static final int VERSION = 0;

    public static final int MAX_LENGTH = 20;

    public MfiPairingIdElementValArray(@Nullable List<MfiPairingIdElementVal> value) {
        super(value);
    }

    @NonNull
    public static MfiPairingIdElementValArray fromByteArray(@NonNull ByteArrayInputStream bais) {
        // The anonymous factory is called for each element read, so per-element decoding stays in
        // the element class.
        return new MfiPairingIdElementValArray(readArray(bais, new Factory<MfiPairingIdElementVal>() {
            @Override
            public MfiPairingIdElementVal newInstance(@NonNull ByteArrayInputStream bais) {
                return MfiPairingIdElementVal.fromByteArray(bais);
            }
        }));
    }

    @Override
    public boolean validate(@NonNull List<MfiPairingIdElementVal> value) {
        // Adds the length cap to the base checks; 20 elements pass and 21 fail.
        return super.validate(value)
                && value.size() <= MAX_LENGTH;
    }
}
