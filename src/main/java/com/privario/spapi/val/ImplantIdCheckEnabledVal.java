/*
 * Maps a one-byte flag onto two states: Disabled with id 0 and Enabled with id 1. fromByteArray
 * reads one UInt8 and resolves it through fromId, which throws for any other id. toByteArray
 * writes the stored raw id back as one UInt8. The constructor copies the raw id from the constant,
 * so decoding and re-encoding gives the same byte.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class ImplantIdCheckEnabledVal extends EnumValue<ImplantIdCheckEnabledVal.Enum> {

    public static final String BASE_NAME = "ImplantIdCheckEnabledVal";

    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Each constant pairs its wire id with a description, which toString returns, so ENABLED
     * prints as "Enabled".
     */
    public enum Enum implements EnumValue.Enum<ImplantIdCheckEnabledVal> {

        DISABLED(0, "Disabled"),
        ENABLED(1, "Enabled");


        final short mId;

        @Nullable
        final String mDescription;

        Enum(@SuppressWarnings("SameParameterValue") int id,
             @Nullable String description) {
            mId = (short)id;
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

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        @Override
        public ImplantIdCheckEnabledVal value() {
            return new ImplantIdCheckEnabledVal(this);
        }
    }

    public ImplantIdCheckEnabledVal(@NonNull Enum enumVal) {
        super(enumVal, true);
        // The −1 initializer of mRawId has already run by this point, so this assignment is the
        // value that is kept.
        mRawId = enumVal.mId;
    }

    @NonNull
    public static ImplantIdCheckEnabledVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        IntValue.UInt8 id = IntValue.UInt8.fromByteArray(bais, true);
        return fromId(id.get().shortValue());
    }

    /**
     * Linear scan over the two constants: 1 gives ENABLED, while 2 or 255 throws
     * EnumValueInvalidException naming this type.
     */
    @NonNull
    public static ImplantIdCheckEnabledVal fromId(int id) {
        for (Enum value : Enum.values()) {
            if (id == value.mId) {
                return new ImplantIdCheckEnabledVal(value);
            }
        }
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * True only when the raw id equals neither 0 nor 1.
     */
    public boolean isUnsupported() {
        boolean res = true;
        for (Enum value : Enum.values()) {
            if (mRawId == value.mId) {
                res = false;
                break;
            }
        }

        return res;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream baos) {
        Checks.checkNotNull(baos);
        // DISABLED is written as 0 and ENABLED as 1.
        IntValue.UInt8 id = new IntValue.UInt8(mRawId, true);
        id.toByteArray(baos);
        return baos;
    }

    @Nullable
    @Override
    public String toString() {
        // Reads the description from the held constant, not from mRawId.
        return get().mDescription;
    }

    public short getRawId() {
        return mRawId;
    }

    private short mRawId = -1;
}
