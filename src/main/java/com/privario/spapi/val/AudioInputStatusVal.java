/*
 * Wraps the availability state of an audio input (not available, available or selectable) as a
 * one-byte enum value. fromByteArray reads an unsigned byte and resolves it through fromId, which
 * throws EnumValueInvalidException for ids other than 0, 1 and 2. toByteArray writes mRawId, which
 * the constructor copies from the chosen constant.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AudioInputStatusVal extends EnumValue<AudioInputStatusVal.Enum> {

    /**
     * BASE_NAME = {@value}
     */
    public static final String BASE_NAME = "AudioInputStatusVal";

    /**
     * VERSION = {@value}
     */
    public static final int VERSION = 0;

    /**
     * Denotes whether this SPAPI Value uses BigEndian or !BigEndian byte ordering.
     */
    public static final boolean BIG_ENDIAN = true;

    private short mRawId = -1;

    /**
     * Ids 0, 1 and 2 are the only values fromId accepts.
     */
    public enum Enum implements EnumValue.Enum<AudioInputStatusVal> {
        NOT_AVAILABLE(0, "Not Available"),
        AVAILABLE(1, "Available"),
        SELECTABLE(2, "Selectable");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String s) {
            mId = (short)id;
            mDescription = s;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @Nullable
        public short getId () {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public AudioInputStatusVal value() {
            // Each call builds a new wrapper around this constant.
            return new AudioInputStatusVal(this);
        }
    }

    public AudioInputStatusVal(@NonNull Enum value) {
        super(value, true);
        mRawId = value.mId;
    }

    @NonNull
    public static AudioInputStatusVal fromId(int id) {

        // Compares the id with each constant in declaration order, so fromId(2) returns
        // SELECTABLE.
        for (Enum e : Enum.values()) {
            if (id == e.getId()) {
                return new AudioInputStatusVal(e);
            }
        }

        throw new EnumValueInvalidException("AudioInputStatusVal", id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        // Writes the id as one unsigned byte, the same form fromByteArray reads, so encoding
        // AVAILABLE gives the single byte 0x01.
        IntValue.UInt8 value = new IntValue.UInt8(getRawId(), BIG_ENDIAN);

        value.toByteArray(outputStream);

        return outputStream;
    }

    @NonNull
    public static AudioInputStatusVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // A byte of 0x03 produces id 3, for which fromId throws.
        int id = IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue();

        return fromId(id);
    }

    public boolean isUnsupported() {
        for (Enum en : Enum.values()) {
            // Returns false on the first constant whose id equals mRawId, and true only when none
            // does.
            if (mRawId == en.getId()) {
                return false;
            }
        }
        return true;
    }

    public short getRawId() {
        return mRawId;
    }

    @Nullable
    @Override
    public String toString() {
        // get() returns the wrapped constant, so this prints, for example, "Selectable".
        return get().getDescription();
    }

    public boolean isFrozen() {
        return true;
    }
}
