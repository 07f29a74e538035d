/*
 * Wraps the model of an audio input device, one of six coded constants, carried as a single
 * unsigned byte. Decoding goes from fromByteArray to fromId, which returns a new value for a
 * matching id and otherwise throws EnumValueInvalidException. Encoding writes mRawId as one byte;
 * the constructor sets mRawId from the chosen constant. getRawId, toString and isUnsupported read
 * the stored id or the constant.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AudioInputDeviceModelVal extends EnumValue<AudioInputDeviceModelVal.Enum> {

    /**
     * BASE_NAME = {@value}
     */
    public static final String BASE_NAME = "AudioInputDeviceModelVal";

    /**
     * VERSION = {@value}
     */
    public static final int VERSION = 0;

    /**
     * Denotes whether this SPAPI Value uses BigEndian or !BigEndian byte ordering.
     */
    public static final boolean BIG_ENDIAN = true;

    /**
     * Set from the constant in the constructor, so the -1 start value is replaced before any
     * method can read it.
     */
    private short mRawId = -1;

    public enum Enum implements EnumValue.Enum<AudioInputDeviceModelVal> {
        NOT_APPLICABLE(0, "Not Applicable"),
        TV_STREAMER_2(1, "TV Streamer Model 2"),
        MINI_MIC_1(2, "Mini Mic Model 1"),
        MINI_MIC_2(3, "Mini Mic Model 2"),
        MINI_MIC_PRO(4, "Mini Mic Pro"),
        /**
         * Ids run 0 to 5 without gaps, so any byte above 5 has no constant.
         */
        PHONE_CLIP_2(5, "Phone Clip Model 2");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String s) {
            mId = (short) id;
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
        public AudioInputDeviceModelVal value() {
            return new AudioInputDeviceModelVal(this);
        }
    }

    public AudioInputDeviceModelVal(@NonNull Enum value) {
        super(value, true);
        mRawId = value.mId;
    }

    @NonNull
    public static AudioInputDeviceModelVal fromId(int id) {

        // With id 3 the scan stops at MINI_MIC_2; with id 6 it ends without a match.
        for (Enum e : Enum.values()) {
            if (id == e.getId()) {
                return new AudioInputDeviceModelVal(e);
            }
        }

        // The message carries the class name and the id that found no constant.
        throw new EnumValueInvalidException("AudioInputDeviceModelVal", id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream outputStream) {
        Checks.checkNotNull(outputStream);
        IntValue.UInt8 value = new IntValue.UInt8(getRawId(), BIG_ENDIAN);

        value.toByteArray(outputStream);

        return outputStream;
    }

    @NonNull
    public static AudioInputDeviceModelVal fromByteArray(@NonNull ByteArrayInputStream inputStream) {
        Checks.checkNotNull(inputStream);
        // shortValue narrows the decoded number before it widens back to int, so a byte of 0x05
        // gives id 5, which resolves to PHONE_CLIP_2.
        int id = IntValue.UInt8.fromByteArray(inputStream, BIG_ENDIAN).get().shortValue();

        return fromId(id);
    }

    public boolean isUnsupported() {
        // Returns true only when mRawId equals none of the six constants' ids.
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
        // Delegates to the wrapped constant's description, for example "Mini Mic Pro" for id 4.
        return get().getDescription();
    }

    public boolean isFrozen() {
        return true;
    }

}
