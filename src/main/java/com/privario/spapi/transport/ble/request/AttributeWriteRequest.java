/*
 * Writes one SPAPI attribute value over BLE. The constructor prepends the entity id to the value
 * once. preExecute splits that clear-text payload into packets, encrypted when the entity requires
 * it. It queues a plain characteristic write for each packet except the last, which becomes a
 * WriteWithPossibleDelayOperation. EntityRequest.execute runs them in order and reports to the
 * complete listener.
 */
package com.privario.spapi.transport.ble.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiException;
import com.privario.spapi.SpapiOperationStatistic;
import com.privario.spapi.SpapiRequestType;
import com.privario.spapi.SpapiStatistic;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.transport.ble.BleOperationWorker;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.transport.ble.operation.BleCharacteristicWriteOperation;
import com.privario.spapi.transport.ble.operation.BleOperation;
import com.privario.spapi.transport.ble.operation.WriteWithPossibleDelayOperation;
import com.privario.spapi.transport.ble.packet.PacketSplitter;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.SpapiId;

public class AttributeWriteRequest extends EntityRequest {

    @NonNull
    private final byte[] mValue;

    @NonNull
    private final byte[] mClearTextValue;

    public AttributeWriteRequest(@NonNull EntityReference entityReference,
                                 @NonNull byte[] value,
                                 OnCompleteListener onCompleteListener) {
        // Only a complete listener is given, so success arrives through onComplete and getValue
        // stays the base class's empty array.
        super(entityReference, SpapiOverBle.singleAttributeWrite(), onCompleteListener, null);

        mValue = Checks.checkNotNull(value);
        // Built once: for a value of bytes 01 02 this holds the encoded entity id followed by 01
        // 02, and every packet in preExecute is cut from it.
        mClearTextValue = getEntityIdValueBytes(mValue);
    }

    /**
     * Obtains the value attribute prepended with the entity id, in clear text.
     *
     * @return the value prepended with the entity id, in clear text
     */
    public @NonNull
    byte[] getClearTextValue() {
        // The stored array itself is returned, so a caller that changes it changes what a later
        // preExecute sends.
        return mClearTextValue;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return String.format("attribute write for: %s", mEntityReference.getName());
    }

    @Override
    public boolean isSupersededBy(@Nullable BleOperation sendingOperation) {
        // Any other write of the same entity id supersedes this one; other request types never do.
        return sendingOperation instanceof AttributeWriteRequest &&
                ((AttributeWriteRequest) sendingOperation).mEntityReference.getId()
                        == mEntityReference.getId();
    }

    @Override
    public void preExecute(@NonNull CompatBluetoothGatt bleGatt,
                           @NonNull BleOperationWorker bleOperationWorker) {
        super.preExecute(bleGatt, bleOperationWorker);

        PacketSplitter packetSplitter;

        // The session is fetched even for unencrypted entities and is passed to the final delayed
        // write in both branches.
        final SpapiCryptoSession cryptoSession = mOnCompleteListener.fetchCryptoSession();
        if (mEntityReference.isRequiresEncryption()) {
            if (cryptoSession == null) {
                mError = new SpapiException("Attribute requires an encrypted session.",
                        ErrorResolutionStrategy.NON_RETRIABLE);

                // STATE_ERROR is the failed state, as it is used in complete; the error set above is
                // what listeners receive.
                mState = STATE_ERROR;
                // Returning here queues no packet writes, so execute runs nothing and the request
                // ends with the error set above.
                return;
            }
            packetSplitter =
                    new PacketSplitter(cryptoSession, mEntityReference.getAtlasSecurityMask(),
                            mClearTextValue, bleOperationWorker.getMaximumPacketSize());
        } else {
            packetSplitter =
                    new PacketSplitter(null, mEntityReference.getAtlasSecurityMask(),
                            mClearTextValue, bleOperationWorker.getMaximumPacketSize());
        }

        // isComplete is checked after each packet is taken, and the packet for which it is true
        // becomes a delayed write carrying the session and entity id. If that happens on the third
        // of three packets, the first two become plain writes.
        for (byte[] packetBytes : packetSplitter) {
            if (packetSplitter.isComplete()) {
                mOperations.add(new WriteWithPossibleDelayOperation(cryptoSession,
                        mBleCharacteristicReference.getService(),
                        mBleCharacteristicReference
                                .getCharacteristic(),
                        new SpapiId(mEntityReference.getId()),
                        packetBytes,
                        false,
                        false));
            } else {
                mOperations.add(new BleCharacteristicWriteOperation(
                        mBleCharacteristicReference.getService(),
                        mBleCharacteristicReference
                                .getCharacteristic(),
                        packetBytes));
            }
        }
    }

    @Override
    public SpapiStatistic toSpapiStatistic(@NonNull String transport) {
        // Recorded as a WRITE; queued at 500 and started at 650 gives a queue wait of 150.
        return new SpapiOperationStatistic(transport, SpapiRequestType.WRITE,
                mEntityReference.getName(), mStartedAt - mQueuedAt, mStartedAt, mFinishedAt,
                BleOperation.stateToString(mState));
    }

    @NonNull
    @Override
    public String toString() {
        String stateToString = BleOperation.stateToString(mState);
        // Unlike getSafeLogDescription, which gives only the entity name, this prints the raw
        // value as hex, without the entity id and without encryption.
        return "{AttributeWriteRequest" +
                " sequence: " + mSequence +
                ", spapiId: " + mEntityReference.getId() +
                ", name: " + mEntityReference.getName() +
                ", value: " + Converters.byteArrayToHex(mValue) +
                ", status: " + stateToString +
                "}";
    }
}
