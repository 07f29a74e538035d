/*
 * Maps a one-byte icon id onto seventeen named icons, ids 1 to 17, each with a display
 * description. fromByteArray reads the id and resolves it through fromId, which rejects any id
 * without a constant. toByteArray writes the stored raw id back. The constructor copies the raw id
 * from the constant it is given.
 */
package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressWarnings("unused")
public class IconVal extends EnumValue<IconVal.Enum> {

    public static final String BASE_NAME = "IconVal";

    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Each constant carries its wire id and a description. toString returns the description, so
     * ONE_ON_ONE prints as "1 on 1".
     */
    public enum Enum implements EnumValue.Enum<IconVal> {
        ICON_1(1, "Icon 1"),
        ICON_2(2, "Icon 2"),
        ICON_3(3, "Icon 3"),
        ICON_4(4, "Icon 4"),
        ONE_ON_ONE(5, "1 on 1"),
        CAFE(6, "Cafe"),
        CAR(7, "Car"),
        DISTANCE(8, "Distance"),
        GROUP(9, "Group"),
        HOME(10, "Home"),
        MUSIC(11, "Music"),
        OUTDOOR(12, "Outdoor"),
        SCHOOL(13, "School"),
        TV(14, "TV"),
        WORK(15, "Work"),
        SHOPPING(16, "Shopping"),
        AUTO(17, "Auto");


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

        /**
         * Wraps this constant in a new IconVal on each call.
         */
        @Override
        public IconVal value() {
            return new IconVal(this);
        }
    }

    public IconVal(@NonNull Enum enumVal) {
        super(enumVal, true);
        // The field's −1 initializer runs after super(...) and before this line, so the id set
        // here is the value that is kept.
        mRawId = enumVal.mId;
    }

    @NonNull
    public static IconVal fromByteArray(@NonNull ByteArrayInputStream bais) {
        Checks.checkNotNull(bais);
        IntValue.UInt8 id = IntValue.UInt8.fromByteArray(bais, true);
        return fromId(id.get().shortValue());
    }

    /**
     * Scans the constants for a matching id, so 10 gives HOME. An id without a constant, such as 0
     * or 18, throws EnumValueInvalidException naming this type.
     */
    @NonNull
    public static IconVal fromId(int id) {
        for (Enum value : Enum.values()) {
            if (id == value.mId) {
                return new IconVal(value);
            }
        }
        throw new EnumValueInvalidException(BASE_NAME, id);
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * True only when the raw id matches none of the constants.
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
        // Writes the raw id as one UInt8, so HOME is written as 10.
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
