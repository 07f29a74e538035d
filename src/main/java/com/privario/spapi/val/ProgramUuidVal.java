/*
 * Wraps a program's UUID as a protocol value, reusing UuidValue for storage and encoding and
 * adding only a typed parser. Per the layout diagram, the wire form is four 32-bit rows, or 16
 * bytes, with the fields in standard UUID order.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.util.UUID;

// @formatter:off
/**
 *
 * 0               1               2               3
 * 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7 0 1 2 3 4 5 6 7
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                    time_low                   |time_mid
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |      time_mid     |     time_hi_and_version   |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |clk_seq_hi_res |    clk_seq_low    |         node (0-1)
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |                          node (2-5)                          |
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *
 */
// @formatter:on
public class ProgramUuidVal extends UuidValue
{
    public static final String BASE_NAME = "ProgramUuidVal";
    public static final int VERSION = 0;

    public ProgramUuidVal(@NonNull UUID number)
    {
        super(number);
    }

    @NonNull
    public static ProgramUuidVal fromByteArray(@NonNull ByteArrayInputStream is)
    {
        // Reading is left to the inherited readUuid helper, and the UUID it returns is only
        // wrapped in the program-specific type.
        return new ProgramUuidVal(readUuid(is));
    }
}
