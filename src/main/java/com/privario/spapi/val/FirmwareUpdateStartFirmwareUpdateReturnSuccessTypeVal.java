package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.exceptions.EnumValueInvalidException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * EnumValue for {@code privario.firmware_update.response.StartFirmwareUpdateReturnSuccessType} datatype.
 * <p><i>enum base type = UINT8 (BIG_ENDIAN)</i></p>
 * <p><i>enum frozen = true</i></p>
 *
 */
@SuppressWarnings("WeakerAccess")
public class FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal extends EnumValue<FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.Enum> {

    /**
     * One-byte UINT8 encoding, so endianness only matters for consistency with IntValue.UInt8.
     */
    public static final boolean BIG_ENDIAN = true;

    public static final int VERSION = 0;
    public static final String BASE_NAME = "FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal";

    /**
     * Raw wire id kept alongside the enum; -1 is only the field default and is overwritten by the
     * constructor.
     */
    private short mRawId = -1;

    public FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal(@NonNull Enum aEnum) {

        super(aEnum, BIG_ENDIAN);
        this.mRawId = aEnum.getId();
    }

    /**
     * Obtain an instance of FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal by parsing a byte array
     * stream. The byte array is compliant with the wire profile syntax for the
     * {@code privario.firmware_update.response.StartFirmwareUpdateReturnSuccessType} datatype.
     *
     * @param byteArrayInputStream the {@link ByteArrayInputStream} from which to read the byte array
     * @return the {@code instance}
     * @throws NullPointerException     {@code byteArrayInputStream} is null
     * @throws EnumValueInvalidException an invalid {@code enum} id was parsed
     */
    @NonNull
    public static FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal fromByteArray(@NonNull ByteArrayInputStream
                                                         byteArrayInputStream) {

        Checks.checkNotNull(byteArrayInputStream);

        // Reads exactly one byte; an id outside the defined constants throws
        // EnumValueInvalidException from fromId.
        return fromId(IntValue.UInt8.fromByteArray(byteArrayInputStream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * Gets the instance of FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal corresponding to the given {@code enum}
     * id.
     *
     * @param id {@code enum} id
     * @return the {@code instance}
     * @throws EnumValueInvalidException the given id is not defined
     */
    @NonNull
    public static FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal fromId(int id) {

        // Linear scan over the two constants; a new instance is created on every call.
        for (Enum updateVal : Enum.values()) {

            if (id == updateVal.mId) return new FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal(updateVal);
        }

        throw new EnumValueInvalidException(FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal.class.getSimpleName(), id);
    }

    public short getRawId() {
        return mRawId;
    }

    /**
     * Always false for instances built through the constructor, since mRawId then comes from a
     * defined constant.
     */
    public boolean isUnsupported() {

        for (int i=0; i < Enum.values().length; i++) {

            if (mRawId == Enum.values()[i].getId()) return false;
        }

        return true;
    }

    /**
     * Gets whether or not the {@link EnumValue} is frozen. If false, then additional {@link Enum}
     * definitions are anticipated to be added.
     *
     * @return <code>true</code> if the {@link EnumValue} is frozen; else <code>false</code>
     */
    public boolean isFrozen() {

        return true;
    }

    @NonNull
    @Override
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream byteArrayOutputStream) {
        Checks.checkNotNull(byteArrayOutputStream);

        // Writes mRawId, not the enum, so the output is one byte equal to the constant's id, e.g.
        // READY_FOR_ACTIVATION writes 1.
        IntValue.UInt8 uInt8Value = new IntValue.UInt8(mRawId, BIG_ENDIAN);
        uInt8Value.toByteArray(byteArrayOutputStream);

        return byteArrayOutputStream;
    }

    @Nullable
    @Override
    public String toString() {
        return get().toString();
    }

    public enum Enum implements EnumValue.Enum<FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal> {
        /**
         * Ids are the wire values; changing them breaks compatibility with encoded data, and the
         * enum is declared frozen.
         */
        READY_FOR_BLOCKS(0,"Ready to receive blocks"),
        READY_FOR_ACTIVATION(1, "Ready for Activation");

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
        public FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal value() {

            return new FirmwareUpdateStartFirmwareUpdateReturnSuccessTypeVal(Enum.this);
        }

        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }
    }
}
