/*
 * Converts between a one-byte wire id and the version 2 backlink audio states, numbered 0 through
 * 5, and keeps ids it does not know instead of rejecting them. fromId wraps a matching constant as
 * usual. For any other id it logs a warning and returns an UNSUPPORTED_VALUE wrapper whose raw id
 * is overwritten with the byte that was read. toByteArray writes that raw id, so unknown bytes
 * survive a read and write unchanged.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class BacklinkAudioState2Val extends EnumValue<BacklinkAudioState2Val.Enum> {

    // Constants
    public static final int VERSION = 2;
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "BacklinkAudioStateVal";


    // Enums

    public enum Enum implements EnumValue.Enum<BacklinkAudioState2Val> {

        DISABLED(0, "Disabled"),
        ENABLED_G722(1, "Enabled G722"),
        ENABLED_P2(2, "Enabled P2"),
        SUPPORTED(3, "Supported"),
        UNSUPPORTED(4, "Unsupported"),
        UNSUPPORTED_REQUIRES_RECONNECTION(5, "Unsupported (Requires Reconnection)"),
        /**
         * Id 255 is reserved for values whose wire id matched no other constant. A 255 byte read
         * from the stream also lands here through the normal lookup.
         */
        UNSUPPORTED_VALUE (255, "Unsupported (non-frozen SPAPI type)");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            this.mId = (short) id;
            mDescription = description;
        }

        @Nullable
        public String getDescription() {
            return mDescription;
        }

        @SuppressWarnings("WeakerAccess")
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
        public BacklinkAudioState2Val value() {
            return new BacklinkAudioState2Val(this);
        }
    }

    // Members

    private short mRawId = -1;

    public BacklinkAudioState2Val(@NonNull BacklinkAudioState2Val.Enum val) {
        super(val, true);
        mRawId = val.getId();
    }

    /*
     * Java Utils
     */

    public boolean isFrozen() {
        // Returning false marks that unknown ids are preserved rather than rejected, which matches
        // the fallback in fromId.
        return false;
    }

    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

    public short getRawId() {
        return mRawId;
    }

    /*
     * Binary Utils
     */
    @NonNull
    public static BacklinkAudioState2Val fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        return fromId(IntValue.UInt8.fromByteArray(stream, true).get());
    }

    @NonNull
    public static BacklinkAudioState2Val fromId(int id) {
        for (BacklinkAudioState2Val.Enum enumVal : BacklinkAudioState2Val.Enum.values()) {
            if (id == enumVal.getId()) {
                return enumVal.value();
            }
        }

        SLog.w("Unsupported enum: name = %s value = BacklinkAudioState2Val", id);

        // Unknown ids are kept as raw values since this type is not frozen
        BacklinkAudioState2Val val = new BacklinkAudioState2Val(Enum.UNSUPPORTED_VALUE);
        // This runs after the constructor has set the raw id to 255 and replaces it. For example,
        // a byte of 9 reads as UNSUPPORTED_VALUE with raw id 9.
        val.mRawId = (short) id;

        return val;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // Uses the raw id rather than the constant's id, so an unknown 9 is written back as 9 and
        // not as 255.
        new IntValue.UInt8(mRawId, true).toByteArray(stream);

        return stream;
    }

}
