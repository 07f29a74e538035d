/*
 * Converts between a one-byte wire id and three fixed constants with ids 0, 1 and 2. Reading runs
 * fromByteArray into fromId, which scans the nested enum and wraps the matching constant through
 * value(). Writing emits the stored raw id as one unsigned byte. Because the type reports itself
 * as frozen, an id outside the table raises an exception instead of being kept.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class BacklinkAudioBacklinkAudioControlParamVal extends EnumValue<BacklinkAudioBacklinkAudioControlParamVal.Enum> {

    // Constants
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "BacklinkAudioBacklinkAudioControlParamVal";

    // Enums

    public enum Enum implements EnumValue.Enum<BacklinkAudioBacklinkAudioControlParamVal> {

        DISABLE(0, "Disable"),
        ENABLE(1, "Enable"),
        PROBE(2, "Probe");

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // Narrowing to short keeps every id from 0 to 255 exact, which is the full range of an
            // unsigned byte.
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
        public BacklinkAudioBacklinkAudioControlParamVal value() {
            return new BacklinkAudioBacklinkAudioControlParamVal(this);
        }
    }

    // Members

    private short mRawId = -1;


    /*
     * Ctor
     */

    public BacklinkAudioBacklinkAudioControlParamVal(@NonNull BacklinkAudioBacklinkAudioControlParamVal.Enum val) {
        super(val, true);
        // The raw id copied here is what toByteArray writes, so the -1 initial value never reaches
        // the stream.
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
        // The value counts as known when the raw id equals the id of any constant, and the scan
        // stops at the first match.
        for (BacklinkAudioBacklinkAudioControlParamVal.Enum enumVal : BacklinkAudioBacklinkAudioControlParamVal.Enum.values()) {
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
    public static BacklinkAudioBacklinkAudioControlParamVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        // Reads one unsigned byte and resolves it through fromId, so a byte of 2 gives PROBE and a
        // byte of 3 throws.
        return fromId(IntValue.UInt8.fromByteArray(stream, true).get());
    }

    @NonNull
    public static BacklinkAudioBacklinkAudioControlParamVal fromId(int id) {
        for (BacklinkAudioBacklinkAudioControlParamVal.Enum enumVal : BacklinkAudioBacklinkAudioControlParamVal.Enum.values()) {
            if (id == enumVal.getId()) {
                return enumVal.value();
            }
        }

        // Failing input is reported with the base name and the offending id, for example 3 or 200.
        throw new EnumValueInvalidException(BacklinkAudioBacklinkAudioControlParamVal.BASE_NAME, id);
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        new IntValue.UInt8(mRawId, true).toByteArray(stream);

        // The same stream is returned so several values can be written in a row.
        return stream;
    }

}
