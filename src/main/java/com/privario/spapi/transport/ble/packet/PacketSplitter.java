package com.privario.spapi.transport.ble.packet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.SpapiCryptoException;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiSecurityMask;
import com.privario.spapi.crypto.Block;
import com.privario.spapi.transport.ble.val.BlePacketHeaderEncryptedVal;
import com.privario.spapi.transport.ble.val.BlePacketHeaderFirstPacketVal;
import com.privario.spapi.transport.ble.val.BlePacketHeaderLastPacketVal;
import com.privario.spapi.transport.ble.val.BlePacketHeaderSeqNumVal;
import com.privario.spapi.transport.ble.val.BlePacketHeaderSlotVal;
import com.privario.spapi.transport.ble.val.BlePacketHeaderVal;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

/**
 * Responsible for splitting a data stream into buffered blocks
 */
public class PacketSplitter extends PacketManipulator implements Iterable<byte[]>, Iterator<byte[]> {

    @NonNull
    private final SpapiSecurityMask mSecurityMask;
    @Nullable
    private final SpapiCryptoSession mSpapiCryptoSession;
    @NonNull
    private final byte[] mPayload;
    private final int mMaxLength;
    private int mOffset;

    /**
     * Designated constructor
     *
     * @param spapiCryptoSession the encryption to use for the blocks. If it is null,
     *                           the blocks are not encrypted
     * @param securityMask The security mask used to find the crypto slot for encrypted blocks
     * @param payload The data split into blocks during {@link #next()} calls.
     * @param packetLength the maximum length of a single block
     */
    public PacketSplitter(@Nullable SpapiCryptoSession spapiCryptoSession,
                          @NonNull SpapiSecurityMask securityMask,
                          @NonNull byte[] payload, int packetLength) {
        mSpapiCryptoSession = spapiCryptoSession;
        mPayload = Checks.checkNotNull(payload);
        mSecurityMask = securityMask;

        //Each block, for the packet, has two header bytes which need to be taken in to consideration
        mMaxLength = packetLength - 2;
        mOffset = 0;

        setStarted(true);
        setComplete(false);
        setSeq(0);
    }


    // Iterator / Iterable Implementation

    @Override
    public boolean hasNext() {
        // One-shot iterator: after the last block it stays complete and cannot be restarted.
        return !isComplete();
    }

    @Override
    public Iterator<byte[]> iterator() {
        // Returns itself, so iterating twice continues from the current offset and does not
        // restart.
        return this;
    }

    @NonNull
    @Override
    public byte[] next() {
        int length = mMaxLength;
        // The block that reaches or passes the end is the last one; an empty payload gives one
        // header-only block marked both first and last.
        if (mOffset + mMaxLength >= mPayload.length) {
            length = mPayload.length - mOffset;
            setComplete(true);
        }

        ByteArrayOutputStream out = Converters.byteOut();

        BlePacketHeaderVal dataHeader = new BlePacketHeaderVal();
        // Only the first block gets the first flag, because started is cleared after each block.
        dataHeader.setFirstPacket((isStarted() ? BlePacketHeaderFirstPacketVal.Enum.FIRST : BlePacketHeaderFirstPacketVal.Enum.NOT_FIRST).value());
        dataHeader.setLastPacket((isComplete() ? BlePacketHeaderLastPacketVal.Enum.LAST : BlePacketHeaderLastPacketVal.Enum.NOT_LAST).value());
        dataHeader.setSeqNum(new BlePacketHeaderSeqNumVal((short) getSeq()));


        byte[] output;
        if (mSpapiCryptoSession == null) {
            dataHeader.setEncrypted(BlePacketHeaderEncryptedVal.Enum.UNENCRYPTED.value());
            dataHeader.toByteArray(out);
            out.write(mPayload, mOffset, length);
            output = out.toByteArray();
        } else {
            dataHeader.setEncrypted(BlePacketHeaderEncryptedVal.Enum.ENCRYPTED.value());
            // The slot found for the mask goes into the header and is also used to encrypt the
            // block.
            final Integer cryptoSlot = mSpapiCryptoSession.findCryptoSlotForSecurityMask(mSecurityMask);
            dataHeader.setSlot(new BlePacketHeaderSlotVal((int) cryptoSlot));
            dataHeader.toByteArray(out);
            out.write(mPayload, mOffset, length);
            //Encrypt blocks
            Block block = new Block(out.toByteArray());
            int result = mSpapiCryptoSession.encryptBlock(cryptoSlot, block);
            // A positive result is a crypto error code and stops splitting at this block.
            if (result > 0) {
                throw new SpapiCryptoException(result);
            }
            output = block.getBlock();
        }
        // Runs only after a block is built, so a thrown crypto error leaves offset and sequence
        // unchanged.
        setStarted(false);
        incrementSeq();
        mOffset += length;
        return output;
    }

    @Override
    public void remove() {
        // Blocks are generated, not stored, so there is nothing to remove.
        throw new UnsupportedOperationException("Not allowed");
    }
}
