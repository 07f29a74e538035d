/*
 * Represents a one-byte lock setting whose only valid ids are 0 (Locked) and 1 (Unlocked).
 * fromByteArray reads one unsigned byte and passes it to fromId, which returns the matching
 * constant wrapped in a new instance or throws EnumValueInvalidException. toByteArray writes the
 * raw id back as one unsigned byte, so reading and then writing reproduces the input byte.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * EnumValue for generating instances with fromId method
 */
public class ProcessorButtonsVal  extends EnumValue<ProcessorButtonsVal.Enum> {

    public static final String BASE_NAME = "ProcessorButtonsVal";
    public static final boolean BIG_ENDIAN = true;
    public static final int VERSION = 0;

    public enum Enum implements EnumValue.Enum<ProcessorButtonsVal> {

        LOCKED(0, "Locked"),

        UNLOCKED(1, "Unlocked");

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
        public ProcessorButtonsVal value() {
            return new ProcessorButtonsVal(this);
        }
        
    }

    /**
     * Initialised to -1, but the constructor always replaces it with the constant's id, so it
     * holds 0 or 1.
     */
    private short mRawId = -1;

    public ProcessorButtonsVal(@NonNull ProcessorButtonsVal.Enum val) {
        super(val, true);
        mRawId = val.mId;
    }

    @NonNull
    public static ProcessorButtonsVal fromByteArray(@NonNull ByteArrayInputStream in) {
        Checks.checkNotNull(in);
        IntValue.UInt8 i = IntValue.UInt8.fromByteArray(in, BIG_ENDIAN);
        // An input byte of 1 becomes UNLOCKED; a byte such as 5 makes fromId throw, so no instance
        // is returned for unknown data.
        return fromId(i.get().shortValue());
    }

    @NonNull
    public static ProcessorButtonsVal fromId(int rawId) {

        // Compares rawId against each constant's id in turn; the first match wins, and having no
        // match at all leads to the exception.
        for (ProcessorButtonsVal.Enum e : ProcessorButtonsVal.Enum.values()) {
            if (rawId == e.mId) {
                return new ProcessorButtonsVal(e);
            }
        }
        throw new EnumValueInvalidException(BASE_NAME, rawId);
    }

    public short getRawId() {
        return mRawId;
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * True only if mRawId equals none of the constants' ids.
     */
    public boolean isUnsupported() {
        for (ProcessorButtonsVal.Enum e : ProcessorButtonsVal.Enum.values()) {
            if (mRawId == e.mId) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {
        Checks.checkNotNull(out);
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(out);
        return out;
    }

    /**
     * @return description
     */
    @Override
    @Nullable
    public String toString() {
        // Returns the constant's description, for example "Locked" for id 0.
        return get().getDescription();
    }
}
