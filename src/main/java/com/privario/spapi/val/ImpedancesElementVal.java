/*
 * An unsigned 16-bit impedance sample whose bounds are those of UInt16. The long constructor
 * narrows through IntValue.validateCast before it delegates to the int one. fromByteArray reads
 * UInt16.SIZE bits and passes the result on as an int.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;

@SuppressWarnings("unused")
public class ImpedancesElementVal extends IntValue.UInt16 {

    public static final String BASE_NAME = "ImpedancesElementVal";

    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    public static final int MIN = UInt16.MIN_VALUE;
    public static final int MAX = UInt16.MAX_VALUE;

    public ImpedancesElementVal(long value) {
        this(IntValue.validateCast(value, (int)value));
    }

    public ImpedancesElementVal(int value) {
        super(value, true);
    }

    @NonNull
    public static ImpedancesElementVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        return new ImpedancesElementVal(IntValue.readByteArray(bais, UInt16.SIZE, false, true).getInt());
    }
}
