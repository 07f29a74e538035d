/*
 * Reads and writes a 16-bit packet header whose eight fields each occupy a fixed bit range, and
 * holds them as nullable typed members. fromByteArray pulls one struct from a stream with
 * readStruct and decodes each range through readStream into that member type's own fromByteArray.
 * toByteArray reverses this: it serializes each set member into a scratch stream, places it into
 * its range with writeStream, then emits the buffer with writeStruct. Both directions index the
 * same *_SEQ layout arrays, so changing one field's start or width changes reading and writing
 * together. getMemberValue and setMemberValue give string-keyed access to the same members that
 * the typed getters, setters and is-checks use.
 */
package com.privario.spapi.transport.ble.val;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.PackedStructValue;
import com.privario.spapi.val.SpapiValue;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * BLE packet header, packed into a 16 bit struct.
 */
public class BlePacketHeaderVal extends PackedStructValue {
    public static final String BASE_NAME = "BlePacketHeaderVal";

    /**
     * Total width in bits; the eight ranges below tile it exactly, 1+1+1+1+4+3+2+3 = 16, covering
     * bits 0 through 15 with no gaps or overlaps.
     */
    public static final int SIZE = 16;
    public static final int BYTES = Converters.bitsToBytes(SIZE);

    public static final int ENCRYPTED_SIZE = 1;
    /**
     * Each *_SEQ array holds a start bit, a width and a third value; fromByteArray passes all
     * three to readStream, while toByteArray reads only the first two.
     */
    private static final byte[] ENCRYPTED_SEQ = {
            0, // start bit address
            ENCRYPTED_SIZE,
            8
    };

    public static final int FIRST_PACKET_SIZE = 1;
    /**
     * Bit 1, directly after the encrypted bit.
     */
    private static final byte[] FIRST_PACKET_SEQ = {
            1, // start bit address
            FIRST_PACKET_SIZE,
            8
    };

    public static final int LAST_PACKET_SIZE = 1;
    private static final byte[] LAST_PACKET_SEQ = {
            2, // start bit address
            LAST_PACKET_SIZE,
            8
    };

    public static final int ERROR_SIZE = 1;
    private static final byte[] ERROR_SEQ = {
            3, // start bit address
            ERROR_SIZE,
            8
    };

    public static final int SEQ_NUM_SIZE = 4;
    /**
     * Bits 4 to 7; four bits give sixteen distinct sequence values.
     */
    private static final byte[] SEQ_NUM_SEQ = {
            4, // start bit address
            SEQ_NUM_SIZE,
            8
    };

    public static final int SLOT_SIZE = 3;
    /**
     * Bits 8 to 10, starting the second half of the struct; three bits give eight distinct slot
     * values.
     */
    private static final byte[] SLOT_SEQ = {
            8, // start bit address
            SLOT_SIZE,
            8
    };

    public static final int PADDING_COUNT_SIZE = 2;
    /**
     * Bits 11 and 12, four distinct values.
     */
    private static final byte[] PADDING_COUNT_SEQ = {
            11, // start bit address
            PADDING_COUNT_SIZE,
            8
    };

    public static final int RESERVED_SIZE = 3;
    /**
     * Bits 13 to 15, the top of the 16-bit struct, so any new field would need to shrink or move
     * an existing range.
     */
    private static final byte[] RESERVED_SEQ = {
            13, // start bit address
            RESERVED_SIZE,
            8
    };

    public static final int VERSION = 0;

    /**
     * Members start null and change only through the setters, setMemberValue or fromByteArray;
     * toByteArray skips a null member rather than writing it.
     */
    @Nullable
    private BlePacketHeaderEncryptedVal mEncrypted;

    /**
     * Decodes a header from the packed bit fields read from the stream.
     *
     * @param in stream to read the packed struct from
     * @return header with every member set from its bit field
     */
    @NonNull
    public static BlePacketHeaderVal fromByteArray(@NonNull ByteArrayInputStream in) {

        Checks.checkNotNull(in);

        // Reads SIZE bits as one struct; every field below is then sliced from this one buffer, so
        // the stream is read once however many fields there are.
        byte[] byteArray = readStruct(in, SIZE);

        final BlePacketHeaderVal result = new BlePacketHeaderVal();

        // Encrypted is the only field read with the last flag false; toByteArray also writes it
        // with false, and each field's flag must match between the two directions.
        result.setEncrypted(
                BlePacketHeaderEncryptedVal.fromByteArray(
                        readStream(byteArray,
                                ENCRYPTED_SEQ[0],
                                ENCRYPTED_SEQ[1],
                                ENCRYPTED_SEQ[2],
                                false)));

        result.setFirstPacket(
                BlePacketHeaderFirstPacketVal.fromByteArray(
                        readStream(byteArray,
                                FIRST_PACKET_SEQ[0],
                                FIRST_PACKET_SEQ[1],
                                FIRST_PACKET_SEQ[2],
                                true)));

        result.setLastPacket(
                BlePacketHeaderLastPacketVal.fromByteArray(
                        readStream(byteArray,
                                LAST_PACKET_SEQ[0],
                                LAST_PACKET_SEQ[1],
                                LAST_PACKET_SEQ[2],
                                true)));

        result.setError(
                BlePacketHeaderErrorVal.fromByteArray(
                        readStream(byteArray,
                                ERROR_SEQ[0],
                                ERROR_SEQ[1],
                                ERROR_SEQ[2],
                                true)));

        result.setSeqNum(
                BlePacketHeaderSeqNumVal.fromByteArray(
                        readStream(byteArray,
                                SEQ_NUM_SEQ[0],
                                SEQ_NUM_SEQ[1],
                                SEQ_NUM_SEQ[2],
                                true)));

        result.setSlot(
                BlePacketHeaderSlotVal.fromByteArray(
                        readStream(byteArray,
                                SLOT_SEQ[0],
                                SLOT_SEQ[1],
                                SLOT_SEQ[2],
                                true)));

        result.setPaddingCount(
                BlePacketHeaderPaddingCountVal.fromByteArray(
                        readStream(byteArray,
                                PADDING_COUNT_SEQ[0],
                                PADDING_COUNT_SEQ[1],
                                PADDING_COUNT_SEQ[2],
                                true)));

        result.setReserved(
                BlePacketHeaderReservedVal.fromByteArray(
                        readStream(byteArray,
                                RESERVED_SEQ[0],
                                RESERVED_SEQ[1],
                                RESERVED_SEQ[2],
                                true)));


        return result;
    }

    @Nullable
    private BlePacketHeaderFirstPacketVal mFirstPacket;

    @Nullable
    private BlePacketHeaderLastPacketVal mLastPacket;

    @Nullable
    private BlePacketHeaderErrorVal mError;

    @Nullable
    private BlePacketHeaderSeqNumVal mSeqNum;

    @Nullable
    private BlePacketHeaderSlotVal mSlot;

    @Nullable
    private BlePacketHeaderPaddingCountVal mPaddingCount;

    @Nullable
    private BlePacketHeaderReservedVal mReserved;

    /**
     * Value equality over all eight members, kept in step with hashCode below.
     */
    @SuppressWarnings("EqualsReplaceableByObjectsCall")
    @Override
    public boolean equals(@Nullable Object other) {

        if (this == other) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to an instance of this class.
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }

        BlePacketHeaderVal info = (BlePacketHeaderVal) other;

        // Each member compares null-aware: two headers are equal only when, for every member, both
        // are null or the first equals the second.
        return ((mEncrypted != null) ? mEncrypted.equals(info.mEncrypted) : info.mEncrypted == null) &&
                ((mFirstPacket != null) ? mFirstPacket.equals(info.mFirstPacket) : info.mFirstPacket == null) &&
                ((mLastPacket != null) ? mLastPacket.equals(info.mLastPacket) : info.mLastPacket == null) &&
                ((mError != null) ? mError.equals(info.mError) : info.mError == null) &&
                ((mSeqNum != null) ? mSeqNum.equals(info.mSeqNum) : info.mSeqNum == null) &&
                ((mSlot != null) ? mSlot.equals(info.mSlot) : info.mSlot == null) &&
                ((mPaddingCount != null) ? mPaddingCount.equals(info.mPaddingCount) : info.mPaddingCount == null) &&
                ((mReserved != null) ? mReserved.equals(info.mReserved) : info.mReserved == null);
    }

    @SerializedName("encrypted")
    @Nullable
    public BlePacketHeaderEncryptedVal getEncrypted() {
        return mEncrypted;
    }

    @NonNull
    public BlePacketHeaderEncryptedVal getEncrypted(@NonNull BlePacketHeaderEncryptedVal defaultValue) {
        // The default goes through Checks.checkNotNull before Checks.elvis is called, because Java
        // evaluates arguments first, so the default is checked even when the member is set.
        return Checks.elvis(mEncrypted, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("error")
    @Nullable
    public BlePacketHeaderErrorVal getError() {
        return mError;
    }

    @NonNull
    public BlePacketHeaderErrorVal getError(@NonNull BlePacketHeaderErrorVal defaultValue) {
        return Checks.elvis(mError, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("first_packet")
    @Nullable
    public BlePacketHeaderFirstPacketVal getFirstPacket() {
        return mFirstPacket;
    }

    @NonNull
    public BlePacketHeaderFirstPacketVal getFirstPacket(@NonNull BlePacketHeaderFirstPacketVal defaultValue) {
        return Checks.elvis(mFirstPacket, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("last_packet")
    @Nullable
    public BlePacketHeaderLastPacketVal getLastPacket() {
        return mLastPacket;
    }

    @NonNull
    public BlePacketHeaderLastPacketVal getLastPacket(@NonNull BlePacketHeaderLastPacketVal defaultValue) {
        return Checks.elvis(mLastPacket, Checks.checkNotNull(defaultValue));
    }

    @Nullable
    @Override
    public SpapiValue getMemberValue(@NonNull String id) {

        // Ids match case-insensitively, so "seqnum" and "SEQNUM" both reach SeqNum; null is
        // returned both for an unknown id and for a known member that is unset, and callers cannot
        // tell these apart.
        if ("Encrypted".equalsIgnoreCase(id)) {
            return getEncrypted();
        }

        if ("FirstPacket".equalsIgnoreCase(id)) {
            return getFirstPacket();
        }

        if ("LastPacket".equalsIgnoreCase(id)) {
            return getLastPacket();
        }

        if ("Error".equalsIgnoreCase(id)) {
            return getError();
        }

        if ("SeqNum".equalsIgnoreCase(id)) {
            return getSeqNum();
        }

        if ("Slot".equalsIgnoreCase(id)) {
            return getSlot();
        }

        if ("PaddingCount".equalsIgnoreCase(id)) {
            return getPaddingCount();
        }

        if ("Reserved".equalsIgnoreCase(id)) {
            return getReserved();
        }

        // No id matched any of the eight member names.
        return null;
    }

    @SerializedName("padding_count")
    @Nullable
    public BlePacketHeaderPaddingCountVal getPaddingCount() {
        return mPaddingCount;
    }

    @NonNull
    public BlePacketHeaderPaddingCountVal getPaddingCount(@NonNull BlePacketHeaderPaddingCountVal defaultValue) {
        return Checks.elvis(mPaddingCount, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("reserved")
    @Nullable
    public BlePacketHeaderReservedVal getReserved() {
        return mReserved;
    }

    @NonNull
    public BlePacketHeaderReservedVal getReserved(@NonNull BlePacketHeaderReservedVal defaultValue) {
        return Checks.elvis(mReserved, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("seq_num")
    @Nullable
    public BlePacketHeaderSeqNumVal getSeqNum() {
        return mSeqNum;
    }

    @NonNull
    public BlePacketHeaderSeqNumVal getSeqNum(@NonNull BlePacketHeaderSeqNumVal defaultValue) {
        return Checks.elvis(mSeqNum, Checks.checkNotNull(defaultValue));
    }

    @SerializedName("slot")
    @Nullable
    public BlePacketHeaderSlotVal getSlot() {
        return mSlot;
    }

    @NonNull
    public BlePacketHeaderSlotVal getSlot(@NonNull BlePacketHeaderSlotVal defaultValue) {
        return Checks.elvis(mSlot, Checks.checkNotNull(defaultValue));
    }

    @Override
    public int hashCode() {
        // Folds the same eight members in the same order as equals, so equal headers hash alike;
        // an unset member adds 0, so an empty header hashes to 0, one with only mReserved set
        // hashes to that member's hash h, and one with only mEncrypted set gives h multiplied by
        // 31 seven times.
        int result = 0;

        result = 31 * result + (mEncrypted != null ? mEncrypted.hashCode() : 0);
        result = 31 * result + (mFirstPacket != null ? mFirstPacket.hashCode() : 0);
        result = 31 * result + (mLastPacket != null ? mLastPacket.hashCode() : 0);
        result = 31 * result + (mError != null ? mError.hashCode() : 0);
        result = 31 * result + (mSeqNum != null ? mSeqNum.hashCode() : 0);
        result = 31 * result + (mSlot != null ? mSlot.hashCode() : 0);
        result = 31 * result + (mPaddingCount != null ? mPaddingCount.hashCode() : 0);
        result = 31 * result + (mReserved != null ? mReserved.hashCode() : 0);

        return result;
    }

    public boolean isEncrypted(@NonNull BlePacketHeaderEncryptedVal value) {
        // When the member is unset this is value.equals(null), which the equals contract makes
        // false.
        return value.equals(getEncrypted());
    }

    public boolean isError(@NonNull BlePacketHeaderErrorVal value) {
        return value.equals(getError());
    }

    public boolean isFirstPacket(@NonNull BlePacketHeaderFirstPacketVal value) {
        return value.equals(getFirstPacket());
    }

    public boolean isLastPacket(@NonNull BlePacketHeaderLastPacketVal value) {
        return value.equals(getLastPacket());
    }

    public boolean isPaddingCount(@NonNull BlePacketHeaderPaddingCountVal value) {
        return value.equals(getPaddingCount());
    }

    public boolean isReserved(@NonNull BlePacketHeaderReservedVal value) {
        return value.equals(getReserved());
    }

    public boolean isSeqNum(@NonNull BlePacketHeaderSeqNumVal value) {
        return value.equals(getSeqNum());
    }

    public boolean isSlot(@NonNull BlePacketHeaderSlotVal value) {
        return value.equals(getSlot());
    }

    /**
     * Returns true unconditionally and accepts null, which clears the member so toByteArray will
     * skip it.
     */
    public boolean setEncrypted(@Nullable BlePacketHeaderEncryptedVal encrypted) {
        mEncrypted = encrypted;
        return true;
    }

    public boolean setError(@Nullable BlePacketHeaderErrorVal error) {
        mError = error;
        return true;
    }

    public boolean setFirstPacket(@Nullable BlePacketHeaderFirstPacketVal firstPacket) {
        mFirstPacket = firstPacket;
        return true;
    }

    public boolean setLastPacket(@Nullable BlePacketHeaderLastPacketVal lastPacket) {
        mLastPacket = lastPacket;
        return true;
    }

    @Override
    public void setMemberValue(@NonNull String id, @Nullable SpapiValue value) {
        // Each id is tested in turn with no early return, but the names differ, so at most one
        // branch runs; an unknown id changes nothing, a null value clears the member, and a value
        // of the wrong type makes its cast throw ClassCastException.
        if ("Encrypted".equalsIgnoreCase(id)) {
            setEncrypted((BlePacketHeaderEncryptedVal) value);
        }
        if ("FirstPacket".equalsIgnoreCase(id)) {
            setFirstPacket((BlePacketHeaderFirstPacketVal) value);
        }
        if ("LastPacket".equalsIgnoreCase(id)) {
            setLastPacket((BlePacketHeaderLastPacketVal) value);
        }
        if ("Error".equalsIgnoreCase(id)) {
            setError((BlePacketHeaderErrorVal) value);
        }
        if ("SeqNum".equalsIgnoreCase(id)) {
            setSeqNum((BlePacketHeaderSeqNumVal) value);
        }
        if ("Slot".equalsIgnoreCase(id)) {
            setSlot((BlePacketHeaderSlotVal) value);
        }
        if ("PaddingCount".equalsIgnoreCase(id)) {
            setPaddingCount((BlePacketHeaderPaddingCountVal) value);
        }
        if ("Reserved".equalsIgnoreCase(id)) {
            setReserved((BlePacketHeaderReservedVal) value);
        }

    }

    public boolean setPaddingCount(@Nullable BlePacketHeaderPaddingCountVal paddingCount) {
        mPaddingCount = paddingCount;
        return true;
    }

    public boolean setReserved(@Nullable BlePacketHeaderReservedVal reserved) {
        mReserved = reserved;
        return true;
    }

    public boolean setSeqNum(@Nullable BlePacketHeaderSeqNumVal seqNum) {
        mSeqNum = seqNum;
        return true;
    }

    public boolean setSlot(@Nullable BlePacketHeaderSlotVal slot) {
        mSlot = slot;
        return true;
    }

    @Override
    public @NonNull
    ByteArrayOutputStream toByteArray(@NonNull ByteArrayOutputStream out) {

        Checks.checkNotNull(out);

        // Fresh buffer sized from SIZE bits; bits of any unset member are left as this buffer
        // starts out.
        byte[] bytes = createByteArrayByBits(SIZE);

        if (mEncrypted != null) {
            // The member is serialized into its own stream first so writeStream can copy just its
            // bits into the field's range of the shared buffer.
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mEncrypted.toByteArray(member);
            // Written with false to match the flag fromByteArray uses when reading this field.
            writeStream(bytes,
                    ENCRYPTED_SEQ[0], // start bit address
                    ENCRYPTED_SEQ[1], // number of bits
                    false,
                    member);
        }
        if (mFirstPacket != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mFirstPacket.toByteArray(member);
            writeStream(bytes,
                    FIRST_PACKET_SEQ[0], // start bit address
                    FIRST_PACKET_SEQ[1], // number of bits
                    true,
                    member);
        }
        if (mLastPacket != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mLastPacket.toByteArray(member);
            writeStream(bytes,
                    LAST_PACKET_SEQ[0], // start bit address
                    LAST_PACKET_SEQ[1], // number of bits
                    true,
                    member);
        }
        if (mError != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mError.toByteArray(member);
            writeStream(bytes,
                    ERROR_SEQ[0], // start bit address
                    ERROR_SEQ[1], // number of bits
                    true,
                    member);
        }
        if (mSeqNum != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mSeqNum.toByteArray(member);
            writeStream(bytes,
                    SEQ_NUM_SEQ[0], // start bit address
                    SEQ_NUM_SEQ[1], // number of bits
                    true,
                    member);
        }
        if (mSlot != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mSlot.toByteArray(member);
            writeStream(bytes,
                    SLOT_SEQ[0], // start bit address
                    SLOT_SEQ[1], // number of bits
                    true,
                    member);
        }
        if (mPaddingCount != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mPaddingCount.toByteArray(member);
            writeStream(bytes,
                    PADDING_COUNT_SEQ[0], // start bit address
                    PADDING_COUNT_SEQ[1], // number of bits
                    true,
                    member);
        }
        if (mReserved != null) {
            ByteArrayOutputStream member = new ByteArrayOutputStream();
            mReserved.toByteArray(member);
            writeStream(bytes,
                    RESERVED_SEQ[0], // start bit address
                    RESERVED_SEQ[1], // number of bits
                    true,
                    member);
        }

        // Only after all eight ranges are placed is the packed buffer appended to out; returning
        // the same stream lets a caller keep writing after the header.
        writeStruct(out, bytes);

        return out;
    }
}
