/*
 * Turns one SPAPI operation request into the list of BLE steps that carry it out. preExecute
 * encodes the entity id, plus the value if one was given, and splits it into packets sized for the
 * worker. It queues a plain characteristic write for every packet before the last. The last packet
 * becomes a write with possible delay when nobody listens for a value. When a listener is present,
 * the last packet becomes a write with a following read, and a value assembly step is queued
 * behind it. getValue later reads the result from that assembly step, so preExecute must run
 * before any value is available.
 */
package com.privario.spapi.transport.ble.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiOperationStatistic;
import com.privario.spapi.SpapiRequestType;
import com.privario.spapi.SpapiStatistic;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.op.ControlRebootOp;
import com.privario.spapi.transport.ble.BleOperationWorker;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.transport.ble.operation.BleCharacteristicWriteOperation;
import com.privario.spapi.transport.ble.operation.BleOperation;
import com.privario.spapi.transport.ble.operation.ValueAssemblyOperation;
import com.privario.spapi.transport.ble.operation.WriteWithFollowingReadOperation;
import com.privario.spapi.transport.ble.operation.WriteWithPossibleDelayOperation;
import com.privario.spapi.transport.ble.packet.PacketSplitter;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.SpapiId;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A SPAPI operation request.
 */
public class OperationRequest extends EntityRequest {

    /**
     * Payload sent after the entity id; when null, only the id bytes are written.
     */
    @Nullable
    private byte[] mValue;

    /**
     * Created in preExecute only when a value listener is set, and shared with the follow-up read
     * operation so the response bytes end up here.
     */
    @Nullable
    private ValueAssemblyOperation mValueAssemblyOperation = null;

    /**
     * Initialise an operation request for the given SPAPI Id, optionally passing a set of listeners.
     *
     * @param spapiId SPAPI Id of the operation to execute
     * @param value value to send
     * @param onCompleteListener optional listener for completion callbacks
     * @param onValueListener optional listener to receive value callback for the requested operation
     */
    public OperationRequest(@NonNull EntityReference spapiId, @Nullable byte[] value,
                            @Nullable OnCompleteListener onCompleteListener,
                            @Nullable OnValueListener onValueListener) {
        super(spapiId, SpapiOverBle.operation(), onCompleteListener, onValueListener);
        mValue = value;
    }

    @Override
    public long getRetryDelay() {
        // A fixed wait of 2 seconds, which is 2000 ms, between retries of this request.
        return TimeUnit.SECONDS.toMillis(2);
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        // Only the entity name is logged here, while toString also prints the value bytes as hex.
        return String.format("operation for: %s", mEntityReference.getName());
    }

    @Nullable
    @Override
    public byte[] getValue() {
        // Returns null before preExecute has run, or whenever no value listener was supplied.
        return (mValueAssemblyOperation == null) ? null : mValueAssemblyOperation.getValue();
    }

    @Override
    public void preExecute(@NonNull final CompatBluetoothGatt gatt, @NonNull final BleOperationWorker operationWorker) {
        super.preExecute(gatt, operationWorker);

        // A crypto session is fetched only for entities that need encryption; otherwise null is
        // passed on to the splitter and to the operations built below.
        final SpapiCryptoSession cryptoSession = mEntityReference.isRequiresEncryption() ?
                fetchCryptoSession() : null;

        PacketSplitter packetSplitter = new PacketSplitter(cryptoSession,
                mEntityReference.getAtlasSecurityMask(),
                (mValue == null) ? getEntityIdBytes() :
                        getEntityIdValueBytes(mValue), operationWorker.getMaximumPacketSize());

        // This must be built before the loop, because the final packet's write-with-read operation
        // takes it as an argument.
        if (mOnValueListener != null) {
            mValueAssemblyOperation = new ValueAssemblyOperation(cryptoSession,
                    mEntityReference, mBleCharacteristicReference);
        }

        for (final byte[] packet : packetSplitter) {
            // Each packet before the one that completes the splitter is sent as a plain write with
            // no follow-up.
            if (!packetSplitter.isComplete()) {
                mOperations.add(new BleCharacteristicWriteOperation(
                        mBleCharacteristicReference.getService(),
                        mBleCharacteristicReference.getCharacteristic(),
                        packet));
            } else {
                // The two boolean flags passed below are each other's inverse, and ControlRebootOp
                // takes the opposite pair from every other entity.
                if (mValueAssemblyOperation == null) {

                    // ControlRebootOp is written with the flags inverted compared to other operations
                    boolean isRebootOperation =
                            (mEntityReference.getId() == ControlRebootOp.ENTITY_ID);

                    mOperations.add(new WriteWithPossibleDelayOperation(
                            cryptoSession,
                            mBleCharacteristicReference.getService(),
                            mBleCharacteristicReference.getCharacteristic(),
                            new SpapiId(mEntityReference.getId()), packet,
                            !isRebootOperation,
                            isRebootOperation));

                } else {
                    // Send follow-up READ
                    mOperations.add(new WriteWithFollowingReadOperation(mBleCharacteristicReference,
                            packet, mValueAssemblyOperation));
                }
            }
        }

        // Queued after the final write, so it sits last in mOperations behind all the packet
        // writes.
        if (mValueAssemblyOperation != null) {
            mOperations.add(mValueAssemblyOperation);
        }
    }

    @Override
    public SpapiStatistic toSpapiStatistic(@NonNull String clientId) {
        // The queue wait is start minus queue time; for example, queued at 1000 and started at
        // 1250 gives 250.
        return new SpapiOperationStatistic(clientId,
                SpapiRequestType.OPERATION,
                mEntityReference.getName(),
                mStartedAt - mQueuedAt,
                mStartedAt,
                mFinishedAt,
                stateToString(mState));
    }

    @Override
    public String toString() {
        return "{OperationRequest sequence: " + mSequence + ", spapiId: " + mEntityReference.getId()
                + ", name: " + mEntityReference.getName() + ", value: " +
                ((mValue == null) ? "null" : Converters.byteArrayToHex(mValue)) +
                ", status: " + stateToString(mState) + "}";
    }
}
