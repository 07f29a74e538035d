/*
 * Reads one SPAPI attribute over BLE by writing a request that carries the entity id and
 * collecting the reply. preExecute picks a crypto session when the entity needs encryption and
 * queues a write followed by a ValueAssemblyOperation. EntityRequest.execute runs these in list
 * order, and the assembled value, read through getValue, goes to the value listener on completion.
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
import com.privario.spapi.transport.ble.operation.BleOperation;
import com.privario.spapi.transport.ble.operation.ValueAssemblyOperation;
import com.privario.spapi.transport.ble.operation.WriteWithFollowingReadOperation;
import com.privario.spapi.transport.ble.packet.PacketSplitter;

/**
 * An {@link EntityRequest} subclass for reading a SPAPI attribute over BLE.
 */
public class AttributeReadRequest extends EntityValueRequest {

    // The operation responsible for combining reassembled packets and de-crypting the value (if required)
    private ValueAssemblyOperation mValueAssemblyOperation = null;

    /**
     * Construct an AttributeReadRequest for reading an attribute specified by the given {@link
     * EntityReference}.
     *
     * @param entityReference The entity reference for the entity to read
     * @param onValueListener The listener to be notified when the value is successfully read, or
     *                        reading fails
     */
    public AttributeReadRequest(@NonNull EntityReference entityReference,
                                OnValueListener onValueListener) {
        // The listener becomes the value listener and no complete listener is set, so the crypto
        // session is fetched from it and a successful read reaches it through onValue.
        super(entityReference, SpapiOverBle.singleAttributeRead(), onValueListener);
    }

    /**
     * When the capabilities from getRequiredCapabilities are missing at execution time, the read
     * raises an error. Those capabilities are a crypto session for a basic security mask and a
     * connection otherwise.
     */
    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_RAISE_ERROR;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return String.format("attribute read for: %s", mEntityReference.getName());
    }

    @Nullable
    @Override
    public byte[] getValue() {
        // The value comes from the assembly operation created in preExecute, and complete hands it
        // to the value listener on success.
        return Checks.elvis(mValueAssemblyOperation.getValue(), null);
    }

    @Override
    public boolean isSupersededBy(@Nullable BleOperation sendingOperation) {
        // Any other read of the same entity id supersedes this one; other request types never do.
        return sendingOperation instanceof AttributeReadRequest &&
                ((AttributeReadRequest) sendingOperation).mEntityReference.getId()
                        == mEntityReference.getId();
    }

    @Override
    public void preExecute(@NonNull CompatBluetoothGatt bleGatt,
                           @NonNull BleOperationWorker bleOperationWorker) {
        super.preExecute(bleGatt, bleOperationWorker);

        final PacketSplitter packetSplitter;
        // Without a session no sub-operation is added, so execute runs nothing; NON_RETRIABLE
        // keeps complete from turning this into an automatic retry.
        if (mEntityReference.isRequiresEncryption()) {
            final SpapiCryptoSession cryptoSession = fetchCryptoSession();
            if (cryptoSession == null) {
                mError = new SpapiException("Attribute requires an encrypted session.",
                        ErrorResolutionStrategy.NON_RETRIABLE);

                mState = STATE_ERROR;
                return;
            }
            packetSplitter = new PacketSplitter(cryptoSession,
                    mEntityReference.getAtlasSecurityMask(), getEntityIdBytes(),
                    bleOperationWorker.getMaximumPacketSize());
            // The splitter and the assembly operation get the same session, so the request and its
            // reply use one session.
            mValueAssemblyOperation = new ValueAssemblyOperation(cryptoSession, mEntityReference,
                    mBleCharacteristicReference);
        } else {
            packetSplitter = new PacketSplitter(null, mEntityReference.getAtlasSecurityMask(),
                    getEntityIdBytes(), bleOperationWorker.getMaximumPacketSize());
            mValueAssemblyOperation = new ValueAssemblyOperation(null,
                    mEntityReference, mBleCharacteristicReference);
        }

        // Only the first packet is taken: the request payload is just the entity id bytes, sent as
        // one write.
        byte[] packetBytes = packetSplitter.next();

        // The write goes before the assembly operation, and execute runs pending sub-operations in
        // list order, so the request is sent before the assembly operation waits.
        mOperations.add(new WriteWithFollowingReadOperation(mBleCharacteristicReference,
                packetBytes,
                mValueAssemblyOperation));

        // Add the ValueAssemblyOperation directly to the list of operations so that notification callbacks
        // are routed to it.
        mOperations.add(mValueAssemblyOperation);
    }

    @Override
    public SpapiStatistic toSpapiStatistic(@NonNull String transport) {
        // Queue wait is start minus queue time; queued at 1000 and started at 1250 gives 250.
        return new SpapiOperationStatistic(transport, SpapiRequestType.READ,
                mEntityReference.getName(),
                mStartedAt - mQueuedAt,
                mStartedAt, mFinishedAt,
                BleOperation.stateToString(
                        mState));
    }

    @NonNull
    @Override
    public String toString() {
        String stateToString = BleOperation.stateToString(mState);
        return "{AttributeReadRequest" +
                " sequence: " + mSequence +
                ", spapiId: " + mEntityReference.getId() +
                ", name: " + mEntityReference.getName() +
                ", status: " + stateToString +
                "}";
    }
}
