/*
 * Wraps the selected audio input source, one of nine coded constants from microphones only to
 * Bluetooth Low-Energy Audio, as a single unsigned byte. fromByteArray reads the byte and resolves
 * it with fromId, which throws EnumValueInvalidException when no constant has that id. toByteArray
 * writes the raw id that the constructor copied from the constant. getRawId, isUnsupported and
 * toString read that stored state.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AudioInputTypeVal extends EnumValue<AudioInputTypeVal.Enum> {

    /**
     * BASE_NAME = {@value}
     */
    public static final String BASE_NAME = "AudioInputTypeVal";

    /**
     * VERSION = {@value}
     */
    public static final int VERSION = 0;

    /**
     * Denotes whether this SPAPI Value uses BigEndian or !BigEndian byte ordering.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Holds the constant's wire id; the constructor replaces the -1 start value.
     */
    private short mRawId = -1;

    public enum Enum implements EnumValue.Enum<AudioInputTypeVal> {
        MICS_ONLY(0, "Microphones only"),
        WIRED_ACCESSORY(1, "Wired Accessory input (mixed with microphones)"),
        TELECOIL(2, "Telecoil input (mixed with microphones)"),
        AUTO_TELECOIL(3, "Auto-telecoil mode"),
        BROADCAST_STREAM_SLOT_1(4, "Broadcast Stream Slot 1 (mixed with microphones)"),
        BROADCAST_STREAM_SLOT_2(5, "Broadcast Stream Slot 2 (mixed with microphones)"),
        BROADCAST_STREAM_SLOT_3(6, "Broadcast Stream Slot 3 (mixed with microphones)"),
        BLUETOOTH_BRIDGE(7, "Bluetooth Bridge (mixed with microphones)"),
        /**
         * Ids 0 to 8 are contiguous, so a decoded byte of 9 or more matches nothing.
         */
        BLUETOOTH_LOW_ENERGY_AUDIO(8, "Bluetooth Low-Energy Audio (mixed with microphones)");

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
        public short getId() {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @Override
        public AudioInputTypeVal value() {
            // Builds a new wrapper on each call rather than returning a shared one.
            return new AudioInputTypeVal(this);
        }
    }

    public AudioInputTypeVal(@NonNull Enum value) {
        super(value, true);
        mRawId = value.mId;
    }

    @NonNull
    public static AudioInputTypeVal fromId(int id) {

        // fromId(7) returns BLUETOOTH_BRIDGE after passing the first seven constants.
        for (Enum e : Enum.values()) {
            if (id == e.getId()) {
                return new AudioInputTypeVal(e);
            }
        }

        // Any id from 9 to 255 that comes from fromByteArray ends here.
        throw new EnumValueInvalidException("AudioInputTypeVal", id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        // getRawId supplies the id, so TELECOIL encodes as the byte 0x02.
        IntValue.UInt8 value = new IntValue.UInt8(getRawId(), BIG_ENDIAN);

        value.toByteArray(outputStream);

        return outputStream;
    }

    @NonNull
    public static AudioInputTypeVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // The decoded unsigned byte becomes the id passed to fromId.
        int id = IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue();

        return fromId(id);
    }

    public boolean isUnsupported() {
        // Returns true only when mRawId equals none of the nine ids.
        for (Enum en : Enum.values()) {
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
        // Returns the constant's description, for example "Auto-telecoil mode" for id 3.
        return get().getDescription();
    }

    public boolean isFrozen() {
        return true;
    }

}
