/*
 * Two-state mode value, normal or audiometry, with ids 0 and 1, encoded as one unsigned big-endian
 * byte. The nested Enum maps each id to a description. Constructing from a constant records its id
 * in mRawId, which toByteArray writes. fromByteArray reads one byte and resolves it through
 * fromId. Because the type is frozen, any byte other than 0 or 1 raises EnumValueInvalidException
 * instead of being kept.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Mode1Val extends EnumValue<Mode1Val.Enum> {

    public static final boolean BIG_ENDIAN = true;
    public static final String BASE_NAME = "ModeVal";
    public static final int VERSION = 1;

    public boolean isFrozen() {
        return true;
    }

    public enum Enum implements EnumValue.Enum<Mode1Val> {
        NORMAL                  (0, "Normal"),
        AUDIOMETRY              (1, "Audiometry");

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
        public Mode1Val value() {
            return new Mode1Val(this);
        }
    }

    /**
     * Set from the constant in the constructor, so it is 0 or 1 for any built instance.
     */
    private short mRawId = -1;

    public Mode1Val(@NonNull Enum value) {
        super(value, BIG_ENDIAN);
        mRawId = value.getId();
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(baos);
        return baos;
    }

    @NonNull
    public static Mode1Val fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        final short id = IntValue.UInt8.fromByteArray(bais, BIG_ENDIAN).get().shortValue();
        return fromId(id);
    }

    @NonNull
    public static Mode1Val fromId(int id) {
        // Compares against each declared id in order; id 1 returns AUDIOMETRY, while id 3 matches
        // nothing and throws.
        for (Mode1Val.Enum e : Mode1Val.Enum.values()) {
            if (id == e.getId()) {
                return new Mode1Val(e);
            }
        }
        throw new EnumValueInvalidException("Mode1Val", id);
    }

    @Override
    @Nullable
    public String toString() {
        return get().getDescription();
    }

    /**
     * True only when mRawId is none of the declared ids.
     */
    public boolean isUnsupported() {
        for (Mode1Val.Enum e : Mode1Val.Enum.values()) {
            if (mRawId == e.getId()) {
                return false;
            }
        }
        return true;
    }

    public short getRawId() {
        return mRawId;
    }
}
