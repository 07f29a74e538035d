/*
 * Wraps one of the remote control modes and encodes it as a single unsigned byte. fromByteArray
 * reads that byte and hands the number to fromId, which maps it to the enum constant with the
 * matching id. toByteArray writes the constant's id back. toString on the wrapper and on the enum
 * both yield the constant's description.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The ModeVal class encapsulates remote control modes which currently are either Normal or Audiometry.
 */
public class ModeVal extends EnumValue<ModeVal.Enum> {

    public static final boolean BIG_ENDIAN = true;

    public ModeVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
    }

    @Nullable
    public static ModeVal fromByteArray(@NonNull ByteArrayInputStream value) {
        Checks.checkNotNull(value);

        // The value read is narrowed with shortValue before the id lookup.
        return fromId(IntValue.UInt8.fromByteArray(value, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Scans the constants in declaration order. An id with no constant, such as 2, is logged as a
     * warning and yields null rather than an exception.
     */
    @Nullable
    public static ModeVal fromId(int value) {
        for (Enum enumValue : ModeVal.Enum.values()) {
            if (value == enumValue.mId) {
                return new ModeVal(enumValue);
            }
        }

        SLog.w("Undefined enum: value = %d", value);
        return null;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream output) {
        Checks.checkNotNull(output);

        // Writes mId, so reading the byte back through fromId returns the same constant.
        IntValue.UInt8 value = new IntValue.UInt8(get().mId, BIG_ENDIAN);
        value.toByteArray(output);
        return output;
    }

    @Override
    @Nullable
    public String toString() {
        return this.get().mDescription;
    }

    /**
     * Each constant pairs the byte id used in the encoding with its display text. Ids must stay
     * distinct because fromId returns the first match.
     */
    public enum Enum implements EnumValue.Enum<ModeVal> {

        NORMAL(0, "Normal"),
        AUDIOMETRY(1, "Audiometry");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            this.mId = (short) id;
            this.mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId() {
            return mId;
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * Builds a new ModeVal on each call.
         */
        @Override
        public ModeVal value() {
            return new ModeVal(this);
        }
    }
}
