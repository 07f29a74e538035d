/*
 * Mode value that adds map tuning (id 3) and a catch-all constant (id 255). Like the two-state
 * mode value, it encodes as one unsigned byte. Unlike that type, it is not frozen: decoding an
 * unknown id logs a warning and yields the catch-all constant while keeping the received id, so
 * the same byte is written back on encode. getRawId exposes that received id, while toString shows
 * the catch-all description.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Mode2Val extends EnumValue<Mode2Val.Enum> {

    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "ModeVal";
    public static final int VERSION = 2;

    public boolean isFrozen() {
        return false;
    }

    public enum Enum implements EnumValue.Enum<Mode2Val> {
        NORMAL                  (0, "Normal"),
        AUDIOMETRY              (1, "Audiometry"),
        MAP_TUNING              (3, "Map Tuning"),
        /**
         * Id 2 is not declared, so a received 2 takes the unknown-id path in fromId.
         */
        UNSUPPORTED_VALUE       (255, "Unsupported (non-frozen SPAPI type)");

        @Nullable
        final String mDescription;
        final short mId;

        Enum(int id, @Nullable String description) {
            mId = (short) id;
            mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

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
        public Mode2Val value() {
            return new Mode2Val(this);
        }
    }

    private short mRawId = -1;

    public Mode2Val(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);
        // Writing mRawId rather than the constant's id preserves an unknown value; a decoded 7 is
        // encoded as 7, not 255.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(baos);
        return baos;
    }

    @NonNull
    public static Mode2Val fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        final short id = IntValue.UInt8.fromByteArray(bais, BIG_ENDIAN).get().shortValue();

        return fromId(id);
    }

    @NonNull
    public static Mode2Val fromId(int id) {
        for (Mode2Val.Enum e : Mode2Val.Enum.values()) {
            if (id == e.getId()) {
                return new Mode2Val(e);
            }
        }
        // Unknown ids are kept as raw values since this type is not frozen
        SLog.w("Unsupported enum: name = Mode2Val value = %s", id);
        Mode2Val frozenVal = new Mode2Val(Enum.UNSUPPORTED_VALUE);
        // Overwrites the 255 set by the constructor; for id 7, get() returns UNSUPPORTED_VALUE and
        // getRawId() returns 7. The cast keeps only the low 16 bits of an int outside short range.
        frozenVal.mRawId = (short) id;
        return frozenVal;
    }

    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

    public short getRawId() {
        return mRawId;
    }
}
