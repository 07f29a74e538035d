package com.privario.spapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.err.SpapiErr;
import com.privario.spapi.transport.ble.err.AttErr;
import com.privario.spapi.transport.ble.err.TransportErr;
import com.privario.spapi.val.IntValue;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Exception indicating errors which occur as part of the exchange between client and server
 */
@SuppressWarnings("WeakerAccess")
public class SpapiException extends RuntimeException {

    /**
     * Stays 0 unless built from raw codes, so 0 here does not mean success was reported.
     */
    private int mSpapiErrorCode;
    private int mSpapiTransportErrorCode;
    private SpapiErr mSpapiErr;
    private ErrorResolutionStrategy mErrorResolutionStrategy;

    // Messages added as the exception is processed at each stack level, allows error tracing through the stack
    private LinkedList<String> mDetails;
    private SpapiClientRecord mSpapiClientRecord;
    private TransportErr mTransportErr;

    /**
     * Used when neither code maps to a known error; such errors are always non-retriable.
     */
    public SpapiException(int spapiErrorCode, int spapiTransportErrorCode) {
        super("Undocumented SPAPI Exception with error code: " + spapiErrorCode +
                " transport error code: " + spapiTransportErrorCode);
        // Zeroing before assignment mirrors the other constructors, which leave both raw codes at
        // 0.
        mSpapiErrorCode = 0;
        mSpapiTransportErrorCode = 0;
        mDetails = new LinkedList<>();

        mSpapiErrorCode = spapiErrorCode;
        mSpapiTransportErrorCode = spapiTransportErrorCode;

        mErrorResolutionStrategy = ErrorResolutionStrategy.NON_RETRIABLE;
    }

    /**
     * Message is the enum name and the retry strategy comes from the error itself; a null strategy
     * fails the check.
     */
    public SpapiException(@NonNull SpapiErr spapiErr) {
        super(spapiErr.name());
        mSpapiErrorCode = 0;
        mSpapiTransportErrorCode = 0;
        mDetails = new LinkedList<>();

        mSpapiErr = Checks.checkNotNull(spapiErr);
        mErrorResolutionStrategy = Checks.checkNotNull(spapiErr.getResolutionStrategy());
    }

    /**
     * Raw codes stay 0; callers must read getTransportErr to learn the cause.
     */
    public SpapiException(@NonNull TransportErr transportErr) {
        super(transportErr.name());
        mSpapiErrorCode = 0;
        mSpapiTransportErrorCode = 0;
        mDetails = new LinkedList<>();

        mTransportErr = Checks.checkNotNull(transportErr);
        mErrorResolutionStrategy = Checks.checkNotNull(transportErr.getResolutionStrategy());
    }

    /**
     * Carries no error codes or enums, only the message and an explicit strategy.
     */
    public SpapiException(@NonNull String message, @NonNull ErrorResolutionStrategy strategy) {
        super(message);
        mSpapiErrorCode = 0;
        mSpapiTransportErrorCode = 0;
        mDetails = new LinkedList<>();

        mErrorResolutionStrategy = Checks.checkNotNull(strategy);
    }

    /**
     * Obtain an SPAPI error exception based on the bluetooth status code passed, effectively linking a SPAPI
     * exception with a corresponding {@link AttErr}.
     */
    public static SpapiException fromBluetoothStatus(int status) {

        // A status with no AttErr match falls through to a generic non-retriable exception.
        AttErr attErr = AttErr.findByValue(status);

        if (attErr != null) {
            return new SpapiException(attErr.name(), attErr.getResolutionStrategy());
        } else {
            // The status is printed in hex, padded to width 3, so 0x85 shows as " 85".
            return new SpapiException(
                    String.format("Unable to complete SPAPI operation due to BLE status: %3x", status),
                    ErrorResolutionStrategy.NON_RETRIABLE);
        }
    }

    /**
     * Returns null on success, so callers must null-check before throwing.
     */
    @Nullable
    public static SpapiException fromErrorPacket(ByteArrayInputStream inputStream) {

        // Reads two little-endian UInt16 values in order, response code then transport code,
        // consuming 4 bytes.
        int spapiResponseCode = IntValue.UInt16.fromByteArray(inputStream, true).get();
        int spapiTransportError = IntValue.UInt16.fromByteArray(inputStream, true).get();

        // if SPAPI error code and transport error code are 0, that indicates success
        if ((spapiResponseCode == 0) && (spapiTransportError == 0)) {
            return null;
        }

        // If the SPAPI error was set to something useful, return that as the SPAPI exception
        SpapiErr spapiErr = SpapiErr.findByValue(spapiResponseCode);
        // A known SPAPI code wins even when the transport code is also set.
        if (spapiErr != null) {
            return new SpapiException(spapiErr);
        }

        TransportErr transportErr = TransportErr.findByValue(spapiTransportError);
        if (transportErr != null) {
            return new SpapiException(transportErr);
        }

        // The response code is retried as a transport code, since a transport error may arrive in
        // the response field.
        transportErr = TransportErr.findByValue(spapiResponseCode);
        if (transportErr != null) {
            return new SpapiException(transportErr);
        }

        // Crypto errors are checked last, so a code that also matches SpapiErr or TransportErr
        // never becomes a crypto exception.
        SpapiCryptoError spapiCryptErr = SpapiCryptoError.findByErrorCode(spapiResponseCode);
        if (spapiCryptErr != null) {
            return new SpapiCryptoException(spapiResponseCode);
        }

        // Last resort keeps both raw codes for diagnosis.
        return new SpapiException(spapiResponseCode, spapiTransportError);
    }

    /**
     * Copies only the message, which includes accumulated details; codes, enums and the client
     * record are dropped.
     */
    public static SpapiException nonRetriable(SpapiException e) {
        return new SpapiException(
                e.getMessage(),
                ErrorResolutionStrategy.NON_RETRIABLE);
    }

    /**
     * Newest detail goes first, so getMessage lists the outermost stack level first.
     */
    public void addDetail(@NonNull String message) {
        mDetails.addFirst(message);
    }

    public List<String> getDetails() {
        // Returns the live list; changes made through it alter getMessage.
        return mDetails;
    }

    @Override
    public String getMessage() {
        // Each detail ends with a newline and the base message comes last, e.g.
        // "outer\ninner\nSPAPI_ERR".
        StringBuilder message = new StringBuilder();
        for (String detail : mDetails) {
            message.append(detail).append('\n');
        }
        return message.append(super.getMessage()).toString();
    }

    /**
     * Indicates how this error should be analyzed and resolved. {@link ErrorResolutionStrategy#NON_RETRIABLE}
     * indicates that operations failing with this error should fail-fast
     */
    @NonNull
    public ErrorResolutionStrategy getResolutionStrategy() {
        return mErrorResolutionStrategy;
    }

    @Nullable
    public SpapiClientRecord getSpapiClientRecord() {
        return mSpapiClientRecord;
    }

    public void setSpapiClientRecord(@Nullable SpapiClientRecord spapiClientRecord) {
        mSpapiClientRecord = spapiClientRecord;
    }

    @Nullable
    public SpapiErr getSpapiError() {
        return mSpapiErr;
    }

    /**
     * Obtain raw value of SPAPI error code
     */
    public int getSpapiErrorCode() {
        return mSpapiErrorCode;
    }

    /**
     * Obtain raw value of SPAPI transport error
     */
    public int getSpapiTransportErrorCode() {
        return mSpapiTransportErrorCode;
    }

    /**
     * Null unless built from a TransportErr.
     */
    public TransportErr getTransportErr() {
        return mTransportErr;
    }
}
