/*
 * Holds the inputs for generating a session key (slot identifier, slot, reserved value, nonce and
 * signature), exposed through plain getters and setters.
 */
package com.privario.spapi.crypto;

/**
 * Container for nonce data, used for generating session key.
 */
public class TokenSessionNonce {

    int mSlotIdentifier;
    int mReserved; // Reserved bytes
    int mSlot;
    /**
     * Nonce and signature arrays are stored and returned by reference, not copied, and stay null
     * until set.
     */
    byte[] mNonce;
    byte[] mSignature;

    public byte[] getNonce() {
        return mNonce;
    }

    public int getReserved() {
        return mReserved;
    }

    public byte[] getSignature() {
        return mSignature;
    }

    public int getSlot() {
        return mSlot;
    }

    public int getSlotIdentifier() {
        return mSlotIdentifier;
    }

    public void setNonce(byte[] nonce) {
        this.mNonce = nonce;
    }

    public void setReserved(int reserved) {
        this.mReserved = reserved;
    }

    public void setSignature(byte[] signature) {
        this.mSignature = signature;
    }

    public void setSlot(int slot) {
        this.mSlot = slot;
    }

    public void setSlotIdentifier(int slotIdentifier) {
        this.mSlotIdentifier = slotIdentifier;
    }

}
