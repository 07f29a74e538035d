/*
 * Holds a list of program UUID values and reads it from a byte stream one element at a time,
 * leaving validation and list handling to ArrayValue.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ProgramUuidValArray extends ArrayValue<ProgramUuidVal>
{
    public static final String BASE_NAME = "ProgramUuidValArray";
    public static final int VERSION = 0;

    @SuppressWarnings("WeakerAccess")
    public static final int LENGTH = 4;

    @Override
    public boolean validate(@NonNull List<ProgramUuidVal> data)
    {
        return super.validate(data);
    }

    public ProgramUuidValArray(@Nullable List<ProgramUuidVal> data)
    {
        super(data);
    }

    @NonNull
    public static ProgramUuidValArray fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // The anonymous Factory gets the same stream that readArray reads from, so each element is
        // parsed as a ProgramUuidVal starting where the previous one ended.
        return new ProgramUuidValArray(readArray(is, new Factory<ProgramUuidVal>()
        {
            @Override
            public ProgramUuidVal newInstance(@NonNull ByteArrayInputStream is)
            {
                return ProgramUuidVal.fromByteArray(is);
            }
        }));
    }
}
