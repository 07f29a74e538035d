/*
 * Maps a one-byte unsigned id to an Enum constant, LEFT for 0 and RIGHT for 1, and back.
 * fromByteArray reads the byte as a UInt8 and resolves it with fromId, which throws
 * EnumValueInvalidException for any other id. toByteArray writes mRawId back as one byte. The
 * constructor copies the constant's id into mRawId, which getRawId, isUnsupported and toByteArray
 * all read.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class LocusVal extends EnumValue<LocusVal.Enum> {
    public static final String BASE_NAME = "LocusVal";

    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    private short mRawId = -1;

    @SuppressWarnings("unused")
    public LocusVal(@NonNull Enum value) {
        super(value, true);
        mRawId = value.getId();
    }

    @NonNull
    public static LocusVal fromByteArray(@NonNull ByteArrayInputStream is) {
        Checks.checkNotNull(is);
        // Reading through UInt8 keeps bytes above 0x7F positive, so 0x80 reaches fromId as 128 and
        // fails the lookup instead of being compared as -128.
        IntValue.UInt8 id = IntValue.UInt8.fromByteArray(is, BIG_ENDIAN);
        return fromId(id.get());
    }

    @NonNull
    public static LocusVal fromId(int rawId) {
        for (Enum value : Enum.values()) {
            if (rawId == value.getId()) {
                return new LocusVal(value);
            }
        }
        throw new EnumValueInvalidException("LocusVal", rawId);
    }

    public short getRawId() {
        return mRawId;
    }

    /**
     * True only when mRawId matches none of the Enum ids.
     */
    public boolean isUnsupported() {
        for (Enum value : Enum.values()) {
            if (mRawId == value.getId()) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream os) {
        Checks.checkNotNull(os);
        IntValue.UInt8 id = new IntValue.UInt8(mRawId, BIG_ENDIAN);
        id.toByteArray(os);
        return os;
    }

    @Nullable
    @Override
    public String toString() {
        // Returns the constant's description, e.g. Right for RIGHT.
        return get().getDescription();
    }

    public boolean isFrozen() {
        return true;
    }

    public enum Enum implements EnumValue.Enum<LocusVal> {
        LEFT(0x00, "Left"),
        RIGHT(0x01, "Right");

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

        @Nullable
        public short getId() {
            return mId;
        }

        @Override
        @Nullable
        public String toString() {
            return getDescription();
        }

        @NonNull
        public LocusVal value() {
            return new LocusVal(this);
        }
    }
}
