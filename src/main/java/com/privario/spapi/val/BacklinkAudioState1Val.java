/*
 * Converts between a one-byte wire id and five backlink audio states numbered 0 through 4, in the
 * frozen form marked as version 1. fromByteArray reads an unsigned byte and passes it to fromId,
 * which returns a new wrapper around the matching constant. toByteArray writes the stored raw id
 * back as one byte. Any id without a constant ends in an exception, so a byte such as 5 cannot be
 * read by this type.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class BacklinkAudioState1Val extends EnumValue<BacklinkAudioState1Val.Enum> {

    // Constants
    public static final int VERSION = 1;
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "BacklinkAudioStateVal";


    // Enums

    public enum Enum implements EnumValue.Enum<BacklinkAudioState1Val> {

        DISABLED(0, "Disabled"),
        ENABLED_G722(1, "Enabled G722"),
        ENABLED_P2(2, "Enabled P2"),
        SUPPORTED(3, "Supported"),
        UNSUPPORTED(4, "Unsupported");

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
        public BacklinkAudioState1Val value() {
            return new BacklinkAudioState1Val(this);
        }
    }

    // Members

    private short mRawId = -1;

    public BacklinkAudioState1Val(@NonNull BacklinkAudioState1Val.Enum val) {
        super(val, true);
        // Keeping the constant's id as a short lets toByteArray write it without going back
        // through the enum.
        mRawId = val.getId();
    }

    /*
     * Java Utils
     */

    public boolean isFrozen() {
        return true;
    }

    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

    public boolean isUnsupported() {
        // Returns false as soon as a constant's id equals the raw id, and returns true only after
        // the whole table has been checked.
        for (BacklinkAudioState1Val.Enum enumVal : BacklinkAudioState1Val.Enum.values()) {
            if (mRawId == enumVal.getId()) {
                return false;
            }
        }
        return true;
    }

    public short getRawId() {
        return mRawId;
    }

    /*
     * Binary Utils
     */
    @NonNull
    public static BacklinkAudioState1Val fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        return fromId(IntValue.UInt8.fromByteArray(stream, true).get());
    }

    @NonNull
    public static BacklinkAudioState1Val fromId(int id) {
        // Ids are compared after the short widens to int. An id of 4 resolves to UNSUPPORTED,
        // which is an ordinary state here, not a read failure.
        for (BacklinkAudioState1Val.Enum enumVal : BacklinkAudioState1Val.Enum.values()) {
            if (id == enumVal.getId()) {
                return enumVal.value();
            }
        }

        throw new EnumValueInvalidException("BacklinkAudioState1Val", id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // Writes a single unsigned byte holding the raw id and returns the given stream for
        // chaining.
        new IntValue.UInt8(mRawId, true).toByteArray(stream);

        return stream;
    }

}
