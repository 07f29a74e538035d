/*
 * Holds the state of one encrypted session: device serial number, session key and its expiration
 * time, access mask, and separate receive and transmit sequence counters. Fields are
 * package-private, so code in this package can read or write them directly as well as through the
 * accessors. Setters store the given array itself and getters return it without copying.
 */
package com.privario.spapi.crypto;

import java.util.Arrays;

/**
 * Container for session keys and identifiers, used for communication encryption and decryption.
 *
 * @see Crypto#generateSessionKey(TokenSessionNonce, byte[], byte[], byte[])
 * @see Crypto#initializeCryptoSession(int, int, CryptoSession)
 */
public class CryptoSession {

    /**
     * Held by reference, so later changes to an array passed to a setter or returned by a getter
     * show up here; arrays stay null until set.
     */
    byte[] mDeviceSerialNumber;
    long mSessionKeyExpirationTime;
    long mAccessMask;
    byte[] mSessionKey;
    long mSessionRxSequence;
    long mSessionTxSequence;

    public long getAccessMask() {
        return mAccessMask;
    }

    public byte[] getDeviceSerialNumber() {
        return mDeviceSerialNumber;
    }

    public byte[] getSessionKey() {
        return mSessionKey;
    }

    public long getSessionKeyExpirationTime() {
        return mSessionKeyExpirationTime;
    }

    public long getSessionRxSequence() {
        return mSessionRxSequence;
    }

    public long getSessionTxSequence() {
        return mSessionTxSequence;
    }

    public void setAccessMask(long accessMask) {
        this.mAccessMask = accessMask;
    }

    public void setDeviceSerialNumber(byte[] deviceSerialNumber) {
        this.mDeviceSerialNumber = deviceSerialNumber;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.mSessionKey = sessionKey;
    }

    public void setSessionKeyExpirationTime(long sessionKeyExpirationTime) {
        this.mSessionKeyExpirationTime = sessionKeyExpirationTime;
    }

    public void setSessionRxSequence(long sessionRxSequence) {
        this.mSessionRxSequence = sessionRxSequence;
    }

    public void setSessionTxSequence(long sessionTxSequence) {
        this.mSessionTxSequence = sessionTxSequence;
    }

    @Override
    public String toString() {
        // Prints every field, including the session key bytes in full via Arrays.toString; a null
        // array prints as "null".
        return "CryptoSession{" + "mDeviceSerialNumber=" + Arrays.toString(mDeviceSerialNumber) + ", " +
               "mSessionKeyExpirationTime=" + mSessionKeyExpirationTime + ", mAccessMask=" + mAccessMask + ", " +
               "mSessionKey=" + Arrays.toString(mSessionKey) + ", mSessionRxSequence=" + mSessionRxSequence + ", " +
               "mSessionTxSequence=" + mSessionTxSequence + '}';
    }

}
