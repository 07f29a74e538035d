package com.privario.spapi.transport.ble.packet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.spapi.SpapiCryptoException;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.crypto.Block;
import com.privario.spapi.util.Converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Responsible for building blocks of SPAPI data into a complete payload
 */
public class PacketAssembler extends PacketManipulator {

    @NonNull
    private final ByteArrayOutputStream mBuffer;
    @Nullable
    private final SpapiCryptoSession mSpapiCryptoSession;

    /**
     * Designated constructor
     *
     * @param spapiCryptoSession the decrypter to use when blocks
     *                           are encrypted for the stream. If it is null, encrypted blocks are
     *                           not decrypted
     */
    public PacketAssembler(@Nullable SpapiCryptoSession spapiCryptoSession) {
        mBuffer = new ByteArrayOutputStream();
        mSpapiCryptoSession = spapiCryptoSession;
        // Puts the inherited started, complete and sequence state into its empty starting values.
        resetBuffer();
    }

    @NonNull
    private byte[] readPayload(@NonNull ByteArrayInputStream in) {
        Checks.checkNotNull(in);
        // The stream is built over an in-memory array, so available() is the full remaining
        // payload after the header.
        int readBytes = in.available();
        byte[] payload = new byte[readBytes];
        try {
            if (in.read(payload) != readBytes) {
                throw new IOException("Unexpected read length!");
            }
        } catch (IOException e) {
            // A short read is only logged; the zero-padded array is still returned and written.
            SLog.w("Failed to read chunk!", e);
        }
        return payload;
    }

    private void writePayload(@NonNull byte[] payload) {
        Checks.checkNotNull(payload);
        try {
            mBuffer.write(payload);
        } catch (IOException e) {
            SLog.w("Failed to write chunk!", e);
        }
    }

    /**
     * Add data to the buffer.
     *
     * @param data A block of data, which has been prepared presumably for SPAPI use
     */
    public void add(@NonNull byte[] data) {
        Checks.checkNotNull(data);

        // Blocks after the last packet are dropped until resetBuffer is called.
        if (isComplete()) {
            return;
        }

        ByteArrayInputStream in = Converters.byteIn(data);
        //Header
        in.read();
        //Reserved
        in.read();
        // Header flags are read from the raw data, since the two header bytes stay unencrypted;
        // without a session, encrypted data is stored as it came.
        if (PacketHeaderDecoder.isEncrypted(data) && mSpapiCryptoSession != null) {
            //Get an encrypt block
            Block block = new Block(data);
            int slot = PacketHeaderDecoder.slot(data);
            // slot 7 is the broadcast slot
            int result = slot == 7 ?
                    mSpapiCryptoSession.decryptBroadcastBlock(block) :
                    mSpapiCryptoSession.decryptBlock(slot, block);
            // A positive result is a crypto error code; zero or less counts as success.
            if (result > 0) {
                throw new SpapiCryptoException(result);
            }
            //Set stream and skip the header and reserved which are allowed to be not encrypted
            in = Converters.byteIn(block.getBlock());
            // Skip the two header bytes again, now in the decrypted block.
            in.read();
            in.read();
        }
        boolean isFirst = PacketHeaderDecoder.isFirstPacket(data);
        boolean isLast = PacketHeaderDecoder.isLastPacket(data);
        boolean isError = PacketHeaderDecoder.isError(data);
        int seqNum = PacketHeaderDecoder.sequenceNum(data);
        // Middle or last blocks arriving before any first block are dropped, so a stream joined
        // late never yields a partial payload.
        if (!isStarted() && !isFirst) {
            SLog.e("First packet was missing");
            return;
        }
        setStarted(true);
        if (isLast) {
            setComplete(true);
        }
        if (isFirst) {
            // A first block begins a new stream, so bytes left from an unfinished one are dropped.
            mBuffer.reset();
            setSeq(seqNum);
        } else {
            // The expected number wraps 15 to 0; a mismatch is only logged and the block is still
            // appended.
            incrementSeq();
            if (seqNum != getSeq()) {
                SLog.e("Wrong sequence: expected = "+getSeq()+", actual = "+seqNum);
            }
        }
        if (isError) {
            // The error flag is sticky: nothing in reset clears it, so it stays set until
            // setError(false).
            setError(true);
        }
        writePayload(readPayload(in));
    }

    /**
     * Gets the internal buffer
     *
     * @return a byte array of the whole buffer
     */
    @NonNull
    public byte[] getBuffer() {
        // An incomplete buffer is still returned after logging, holding whatever has been
        // assembled.
        if (!isComplete()) {
            SLog.e("Assembly incomplete, buffer cannot be returned!");
        }
        return mBuffer.toByteArray();
    }

    /**
     * Resets the buffer, allowing the container to be reused
     *
     * @return the buffer content before the reset
     */
    @NonNull
    public byte[] resetBuffer() {
        byte[] buffer = mBuffer.toByteArray();
        mBuffer.reset();
        // The error flag is left unchanged here.
        setStarted(false);
        setComplete(false);
        setSeq(0);
        return buffer;
    }
}
