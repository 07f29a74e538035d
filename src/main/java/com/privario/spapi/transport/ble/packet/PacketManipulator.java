package com.privario.spapi.transport.ble.packet;

/**
 * Defines a block of data
 */
public abstract class PacketManipulator {

    /**
     * Sequence numbers take four header bits, so they run 0 to 15 and wrap.
     */
    private static final int SEQ_NUM_MAX = 16;

    private boolean mStarted;
    private boolean mComplete;
    private int mSeq;
    private boolean mError;

    /**
     * Identifies whether the block is complete from buffering or if this represents the last block
     *
     * @return whether it is complete
     */
    public boolean isComplete() {
        return mComplete;
    }

    /**
     * Whether this block has been marked as not complete. This is the inverse of {@link #isComplete()}
     */
    public boolean isNotComplete() {
        return !mComplete;
    }

    /**
     * Whether an error has been found in the block or not
     *
     * @return whether it has an error
     */
    public boolean isError() {
        return mError;
    }

    /**
     * Whether the block has been marked as started from buffering or if this represents the first block
     *
     * @return whether it has been started
     */
    boolean isStarted() {
        return mStarted;
    }

    /**
     * Set whether this block should be marked as completed for block buffering
     *
     * @param complete whether it is complete
     */
    void setComplete(boolean complete) {
        mComplete = complete;
    }

    /**
     * Indicate that this block has an error on it
     *
     * @param error whether it has an error on it
     */
    public void setError(boolean error) {
        mError = error;
    }

    /**
     * Increases the sequence number and wraps at SEQ_NUM_MAX
     */
    void incrementSeq() {
        // E.g. 15 becomes 0.
        mSeq = (mSeq + 1) % SEQ_NUM_MAX;
    }

    /**
     * Gets the current sequence number
     * @return the sequence
     */
    int getSeq() {
        return mSeq;
    }

    /**
     * Set the sequence number of the block
     *
     * @param seq the sequence number
     */
    void setSeq(int seq) {
        mSeq = seq;
    }

    /**
     * Set whether this block is marked as started for block buffering
     *
     * @param started whether it has been started
     */
    void setStarted(boolean started) {
        mStarted = started;
    }

}
