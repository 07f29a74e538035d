package com.privario.spapi.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * SPAPI Spec: ImplantModelVal Description: Privario implant models.
 * Base Type: u8.
 */
public class ImplantModelVal extends EnumValue<ImplantModelVal.Enum> {

    public static final String BASE_NAME = "ImplantModelVal";
    public static final int VERSION = 0;
    public static final boolean BIG_ENDIAN = true;

    /**
     * Raw wire ID, kept apart from the enum case so an unrecognised byte survives a round trip; -1
     * only until a constructor sets it.
     */
    private short mRawId = -1;

    public ImplantModelVal(@NonNull ImplantModelVal.Enum val) {
        super(val, true);
        mRawId = val.getId();
    }

    /**
     * Parse instance of this type from a byte array.
     *
     * @param stream Byte array to parse the instance from.
     * @return       Instance of this type parsed from the byte array.
     */
    @NonNull
    public static ImplantModelVal fromByteArray(@NonNull ByteArrayInputStream stream) {
        Checks.checkNotNull(stream);
        // Reads one unsigned byte, so the ID passed on is always 0 to 255.
        return fromId(IntValue.UInt8.fromByteArray(stream, BIG_ENDIAN).get().shortValue());
    }

    /**
     * @param id The value corresponding to the ID of the Enum.
     * @return   The corresponding Enum case, or {@link Enum#UNSUPPORTED_VALUE} keeping the raw ID.
     */
    @SuppressWarnings("checkstyle:magicnumber")
    @NonNull
    public static ImplantModelVal fromId(int id) {
        // Linear scan over the enum cases; IDs are unique, so the first match is the only match.
        for (Enum v : Enum.values()) {
            if (id == v.getId()) {
                return new ImplantModelVal(v);
            }
        }

        // Unknown IDs do not throw here, unlike the resistor type enums, because this type is not
        // frozen and newer implant models may appear.
        SLog.w("Unsupported enum: name = %s value = ImplantModelVal", id);
        ImplantModelVal val = new ImplantModelVal(Enum.UNSUPPORTED_VALUE);
        // Overwrites the 255 of UNSUPPORTED_VALUE with the received ID, so toByteArray writes back
        // the byte that was read, e.g. 40 stays 40.
        val.mRawId = (short) id;
        return val;
    }

    /**
     * Returns this instances ID Value.
     *
     * @return Returns raw ID Value.
     */
    public short getRawId() {
        return mRawId;
    }

    /**
     * Not frozen: unknown model IDs are accepted and kept rather than rejected.
     */
    public boolean isFrozen() {
        return false;
    }

    @Override
    @NonNull
    public ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream stream) {
        Checks.checkNotNull(stream);
        // Writes mRawId rather than the enum ID, so an unsupported value keeps its original byte.
        new IntValue.UInt8(mRawId, BIG_ENDIAN).toByteArray(stream);
        return stream;
    }

    /**
     * @return the description of this Enum case.
     */
    @Nullable
    @Override
    public String toString() {
        return get().getDescription();
    }

    /**
     * Enum definition for {@link ImplantModelVal}.
     */
    public enum Enum implements EnumValue.Enum<ImplantModelVal> {
        //@formatter:off
        NUCLEUS_22_M(1, "Nucleus 22M"),
        NUCLEUS_24(2, "Nucleus 24"),
        NUCLEUS_24K(3, "Nucleus 24k"),
        NUCLEUS_24_CONTOUR(4, "Nucleus 24 Contour"),
        NUCLEUS_24_CONTOUR_ADVANCE(5, "Nucleus 24 Contour Advance"),
        NUCLEUS_24_M_HYBRID(6, "Nucleus 24M Hybrid"),
        NUCLEUS_24_ABI(7, "Nucleus 24 ABI"),
        NUCLEUS_24_DOUBLE_ARRAY(8, "Nucleus 24 Double Array"),
        FREEDOM_STRAIGHT(9, "Freedom Straight"),
        FREEDOM_CONTOUR(10, "Freedom Contour"),
        FREEDOM_CONTOUR_ADVANCE(11, "Freedom Contour Advance"),
        FREEDOM_HYBRID_S8(12, "Freedom Hybrid S8"),
        FREEDOM_HYBRID_S12(13, "Freedom Hybrid S12"),
        FREEDOM_HYBRID_L24(14, "Freedom Hybrid L24"),
        CI422(15, "CI422"),
        CI512(16, "CI512"),
        CI513(17, "CI513"),
        CI522(18, "CI522"),
        CI532(19, "CI532"),
        ABI541(20, "ABI541"),
        CI551(21, "CI551"),
        CI612(22, "CI612"),
        CI622(23, "CI622"),
        CI622D(24, "CI622D"),
        CI624(25, "CI624"),
        CI624D(26, "CI624D"),
        CI632(27, "CI632"),
        CI632D(28, "CI632D"),
        ABI641(29, "ABI641"),
        CI1012(30, "CI1012"),
        CI1022(31, "CI1022"),
        CI1022D(32, "CI1022D"),
        CI1024(33, "CI1024"),
        CI1024D(34, "CI1024D"),
        CI1032(35, "CI1032"),
        CI1032D(36, "CI1032D"),
        CI1032P(37, "CI1032P"),
        ABI1041(38, "ABI1041"),
        /**
         * ID 255 is the fallback case; a real model using 255 would be indistinguishable from an
         * unsupported one.
         */
        UNSUPPORTED_VALUE(255, "Unsupported (non-frozen SPAPI type)");
        //@formatter:on

        final short mId;
        final String mDescription;

        Enum(int id, @Nullable String description) {
            // IDs are stored as short so the full unsigned byte range 0 to 255 fits without sign
            // problems.
            mId = (short) id;
            mDescription = description;
        }

        /**
         * @return the description of this Enum case.
         */
        @Nullable
        public String getDescription() {
            return mDescription;
        }

        /**
         * @return the ID of this Enum case.
         */
        @Nullable
        public short getId() {
            return mId;
        }

        /**
         * @return the description of this Enum case.
         */
        @Nullable
        @Override
        public String toString() {
            return getDescription();
        }

        @Override
        public ImplantModelVal value() {
            return new ImplantModelVal(this);
        }
    }
}
