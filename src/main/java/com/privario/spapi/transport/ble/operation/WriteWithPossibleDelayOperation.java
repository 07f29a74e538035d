package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiException;
import com.privario.spapi.transport.ble.BluetoothWorkarounds;
import com.privario.spapi.transport.ble.err.AttErr;
import com.privario.spapi.transport.ble.packet.PacketAssembler;
import com.privario.spapi.val.SpapiId;

import java.io.ByteArrayInputStream;
import java.util.UUID;

/**
 * Write operation that only completes on a characteristic change received (comprising a complete packet with the expected SPAPI ID)
 */
public class WriteWithPossibleDelayOperation extends BleCharacteristicWriteOperation {

    @NonNull
    private final SpapiId mSpapiId;

    @Nullable
    private final SpapiCryptoSession mSpapiCryptoSession;

    private PacketAssembler mPacketAssembler;

    private final boolean mDefiniteDelay;
    private boolean mIsWaitingForCharacteristicChange = false;
    private boolean mCharacteristicChangeReceived = false;


    /**
     * Designated constructor.
     *
     * @param spapiCryptoSession     The current session, null if the current session is not secured
     * @param serviceUUID            UUID of the BLE service to write to.
     * @param characteristicUUID     UUID of the BLE characteristic to write to.
     * @param expectedSpapiId        SPAPI ID that is expected on the read characteristic element
     * @param value                  Value to write to {@code mCharacteristic}.
     * @param definiteDelay          Whether we definitely know that a delay will occur.
     * @param sendExpectedWriteError Whether write status 133 is the expected write status
     */
    public WriteWithPossibleDelayOperation(@Nullable SpapiCryptoSession spapiCryptoSession,
                                           @NonNull UUID serviceUUID, @NonNull UUID characteristicUUID,
                                           @NonNull SpapiId expectedSpapiId, @NonNull byte[] value,
                                           boolean definiteDelay, boolean sendExpectedWriteError) {

        // Value and UUIDs are kept by the superclass; this class adds only the wait for a matching
        // characteristic change.
        super(serviceUUID, characteristicUUID, value);

        mSpapiId = Checks.checkNotNull(expectedSpapiId);
        mSpapiCryptoSession = spapiCryptoSession;
        mDefiniteDelay = definiteDelay;

        // Accept GATT status 133 as the expected write status
        if (sendExpectedWriteError) {
            // Status 133 then counts as a normal write result in processStatus instead of a
            // failure.
            mExpectedWriteStatus = 133;
        }

        // Shared with resetForRetry so a retry starts with an empty assembler and cleared wait
        // flags.
        init();
    }

    private void init() {
        // The assembler decrypts with the same session as the write; a null session leaves
        // encrypted blocks undecrypted.
        mPacketAssembler = new PacketAssembler(mSpapiCryptoSession);

        mIsWaitingForCharacteristicChange = false;
        mCharacteristicChangeReceived = false;
    }


    // BleOperation Implementation

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) {
        Checks.checkNotNull(gatt);

        SLog.v("execute called with characteristic value: %s", mValue);
        return super.execute(gatt);
    }


    // IOperation Implementation

    @Override
    public boolean isWaitingForCharacteristicChange() {
        return mIsWaitingForCharacteristicChange;
    }


    // IBleResponseListener Implementation

    @Override
    public boolean onCharacteristicChanged(@NonNull UUID characteristicUUID, @NonNull byte[] value) {
        SLog.v("onCharacteristicChanged called with characteristic value: %s", value);

        // Changes on other characteristics, or arriving before the write response enabled waiting,
        // are ignored and return false.
        if (mCharacteristicUUID.equals(characteristicUUID) && mIsWaitingForCharacteristicChange) {
            try {
                // A decryption failure ends the operation at once with that error, and true tells
                // the caller the change was consumed.
                mPacketAssembler.add(value);
            } catch (SpapiException e) {
                // finished with error
                mState = STATE_ERROR;
                mError = e;
                return true;
            }

            if (mPacketAssembler.isComplete()) {
                ByteArrayInputStream in = new ByteArrayInputStream(mPacketAssembler.getBuffer());
                // The SPAPI ID is read from the front of the assembled buffer; the same stream
                // then continues at the error payload below.
                SpapiId spapiId = SpapiId.fromByteArray(in);

                // An error packet may carry ID 0 instead of the expected ID, so it is accepted as
                // the response too; other IDs keep the operation waiting.
                if (spapiId.equals(mSpapiId)
                        || (spapiId.get() == 0 && mPacketAssembler.isError())) {

                    mCharacteristicChangeReceived = true;
                    mIsWaitingForCharacteristicChange = false;

                    if (mPacketAssembler.isError()) {
                        // If no exception can be built from the error packet, the operation falls
                        // through and finishes like a success.
                        SpapiException spapiException = SpapiException.fromErrorPacket(in);
                        if (spapiException != null) {
                            // finished with error
                            mState = STATE_ERROR;
                            mError = spapiException;
                            return true;
                        }
                    }

                    SLog.v("mCharacteristicChangeReceived=%s", Boolean.toString(mCharacteristicChangeReceived));

                    // we've finished once we receive the characteristic change,
                    // otherwise we wait for onCharacteristicWrite before updating
                    // state to avoid issues with receiving the incoming characteristic
                    // change and the characteristic write response in reverse order
                    if (mCharacteristicWriteResponseReceived) {
                        // finished
                        mState = STATE_COMPLETED;
                        // The change may come before the write callback; then only the received
                        // flag is set and onCharacteristicWrite finishes the operation.
                        return true;
                    }
                }
            }
        }

        // False means the change did not finish this operation.
        return false;
    }

    @Override
    public boolean onCharacteristicWrite(@NonNull UUID characteristicUUID, int status) {
        // Set first so a characteristic change that already arrived sees the write as answered.
        mCharacteristicWriteResponseReceived = true;

        // A rejected status leaves state to processStatus; the method still returns true since the
        // write callback is always consumed.
        if (processStatus(status)) {
            // ok
            if (status == AttErr.DELAYED_WRITE.getValue() || mDefiniteDelay) {
                // as writing is delayed, we'll receive an indication/notification before we continue
                mIsWaitingForCharacteristicChange = true;
            } else {
                mIsWaitingForCharacteristicChange = false;
                // Without a delay, the operation finishes on the write callback alone after the
                // platform write pause.
                BluetoothWorkarounds.postWriteDelay();

                // finish at this point...
                mState = STATE_COMPLETED;
            }
        }

        return true;
    }


    @Override
    public boolean resetForRetry() {
        // init must run before the superclass reset so no partial packet from the failed attempt
        // is reused.
        init();
        return super.resetForRetry();
    }


    // Object Overrides

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WriteWithPossibleDelayOperation{");
        builder.append("mDefiniteDelay=").append(mDefiniteDelay);
        builder.append(", mSpapiId=").append(mSpapiId);
        builder.append(", mPacketAssembler=").append(mPacketAssembler);
        builder.append(", mCharacteristicWriteResponseReceived=").append(mCharacteristicWriteResponseReceived);
        builder.append(", mIsWaitingForCharacteristicChange=").append(mIsWaitingForCharacteristicChange);
        builder.append(", mCharacteristicChangeReceived=").append(mCharacteristicChangeReceived);
        builder.append("}");
        return builder.toString();
    }

}
