/*
 * Represents a one-byte tap-control setting that tolerates ids it does not know. fromByteArray
 * reads one unsigned byte, and fromId maps it to PROGRAM_CONTROL (0) or ACCESSORY_CONTROL (1). Any
 * other id yields an UNSUPPORTED_VALUE instance that keeps the raw id, so toByteArray writes the
 * original byte back. Unlike the other enum values here, unknown input only logs a warning instead
 * of throwing.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * EnumValue for generating instances with fromId method
 */
public class ProcessorTapControlVal extends EnumValue<ProcessorTapControlVal.Enum> {

    public static final String BASE_NAME = "ProcessorTapControlVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    public enum Enum implements EnumValue.Enum<ProcessorTapControlVal> {

        PROGRAM_CONTROL(0, "program control"),
        
        ACCESSORY_CONTROL(1, "accessory control"),
        
        /**
         * Stands in for any unknown id; an input byte of exactly 255 matches this constant
         * directly in the fromId loop.
         */
        UNSUPPORTED_VALUE(255, "Unsupported (non-frozen SPAPI type)");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * @return a short value
         */
        @Nullable
        public short getId() {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public ProcessorTapControlVal value() {
            return new ProcessorTapControlVal(this);
        }
        
    }

    /**
     * Usually the constant's id; for unknown input it holds the byte that was read, which then
     * differs from UNSUPPORTED_VALUE's id of 255.
     */
    private short mRawId = -1;

    public ProcessorTapControlVal(@NonNull ProcessorTapControlVal.Enum val) {
        super(val, false);
        mRawId = val.mId;
    }

    @NonNull
    public static ProcessorTapControlVal fromByteArray(@NonNull ByteArrayInputStream in) {
        Checks.checkNotNull(in);
        IntValue.UInt8 i = IntValue.UInt8.fromByteArray(in, BIG_ENDIAN);
        return fromId(i.get().shortValue());
    }

    @NonNull
    public static ProcessorTapControlVal fromId(int rawId) {

        for (ProcessorTapControlVal.Enum e : ProcessorTapControlVal.Enum.values()) {
            if (rawId == e.mId) {
                return new ProcessorTapControlVal(e);
            }
        }
        // For example, a byte of 7 logs this warning, then comes back as UNSUPPORTED_VALUE with
        // mRawId set to 7.
        SLog.w("Unsupported enum: name = " + BASE_NAME + " value = %s", rawId);
        // Keep the unknown raw id so it is written back unchanged
        ProcessorTapControlVal raw = new ProcessorTapControlVal(Enum.UNSUPPORTED_VALUE);
        raw.mRawId = (short) rawId;
        return raw;
    }

    public short getRawId() {
        return mRawId;
    }

    /**
     * Returns false, matching the false passed to the superclass constructor and the lenient
     * handling of unknown ids in fromId.
     */
    public boolean isFrozen() {
        return false;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);
        // Writes mRawId rather than the constant's id, so an unknown byte such as 7 is written
        // back as 7 instead of 255.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(out);
        return out;
    }

    /**
     * @return description
     */
    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }
}
