package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * {@link com.privario.spapi.val.SecuritySetTksPubKeyParamKeyExchangeVal} implementation auto-generated from the
 * {@code SecuritySetTksPubKeyParamKeyExchangeVal} definition file within the Security feature.
 * <p>
 * This is a buffer living outside the Privario domain (internal name: SecuritySetTksPubKeyParamKeyExchangeVal)
 * Determines whether the SP must execute the Key Exchange procedure.
 */
public class SecuritySetTksPubKeyParamKeyExchangeVal extends EnumValue<SecuritySetTksPubKeyParamKeyExchangeVal.Enum> {
    public static final String BASE_NAME    = "SecuritySetTksPubKeyParamKeyExchangeVal";
    public static final int    VERSION      = 0; // Base version of the buffer

    /**
     * Passed to the one-byte UInt8 reader and writer. Byte order makes no difference to a single
     * byte.
     */
    public static final boolean BIG_ENDIAN = true; // endianness of the underlying buffer for serialization

    @NonNull
    public static SecuritySetTksPubKeyParamKeyExchangeVal fromId(int id) {
        // Linear search over the two constants. An id with no matching constant throws rather than
        // producing an unsupported instance.
        for (Enum value : Enum.values()) {
            if (id == value.getId())
                return new SecuritySetTksPubKeyParamKeyExchangeVal(value);
        }

        throw new EnumValueInvalidException(BASE_NAME, id); // no matching value was found
    }

    @NonNull
    public static SecuritySetTksPubKeyParamKeyExchangeVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);

        IntValue.UInt8 uint8 = IntValue.UInt8.fromByteArray(stream, BIG_ENDIAN);

        // Reads one unsigned byte, 0 to 255. Anything other than 0x00 or 0x01 makes fromId throw
        // EnumValueInvalidException.
        return SecuritySetTksPubKeyParamKeyExchangeVal.fromId(uint8.get().shortValue());
    }

    /**
     * The various values for the enum are described below.
     */
    public enum Enum implements EnumValue.Enum<SecuritySetTksPubKeyParamKeyExchangeVal> {
        NOT_REQUIRED(0x00, "Not Required"),
        REQUIRED(0x01, "Required");


        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // The id is narrowed to short. The declared ids 0x00 and 0x01 fit without loss.
            this.mId = (short) id;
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
        public SecuritySetTksPubKeyParamKeyExchangeVal value() {
            return new SecuritySetTksPubKeyParamKeyExchangeVal(this);
        }
    }

    /**
     * The -1 default is always overwritten by the only constructor, so getRawId returns the id of
     * a declared constant.
     */
    private short mRawId = -1;

    public SecuritySetTksPubKeyParamKeyExchangeVal(@NonNull Enum value) {
        super(value, BIG_ENDIAN);

        mRawId = value.getId();
    }

    public boolean isFrozen() {
        return true;
    }

    /**
     * Every instance is built from a declared Enum constant, so in this class this check returns
     * false.
     */
    public boolean isUnsupported() {
        for (Enum value : Enum.values()) {
            if (mRawId == value.getId())
                return false;
        }

        return true;
    }

    public short getRawId() {
        return mRawId;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);

        // The raw id is written, not get().getId(). For the declared ids, 0 and 1 are the same
        // byte.
        IntValue.UInt8 uint8 = new IntValue.UInt8(mRawId, BIG_ENDIAN); // This allows unsupported IDs to be passed through
        uint8.toByteArray(stream);

        return stream;
    }

    @Nullable
    @Override
    public String toString() {
        // Delegates to the constant's description, for example "Required" for REQUIRED.
        return get().getDescription();
    }

}
