package com.privario.spapi.transport.ble.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiException;
import com.privario.spapi.SpapiRequestAbortedException;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.transport.ble.BleOperationWorker;
import com.privario.spapi.transport.ble.callback.BleCallback;
import com.privario.spapi.transport.ble.callback.BleDisconnect;
import com.privario.spapi.transport.ble.callback.BleNotification;
import com.privario.spapi.transport.ble.callback.BleWriteResponse;
import com.privario.spapi.transport.ble.device.BleCharacteristicReference;
import com.privario.spapi.transport.ble.operation.BleCharacteristicWriteOperation;
import com.privario.spapi.transport.ble.operation.BleOperation;
import com.privario.spapi.transport.ble.packet.PacketSplitter;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.SpapiId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Base class for a request on one entity. It runs a list of sub-operations in order on the
 * caller's thread, while GATT callbacks arrive on other threads through queues and a latch.
 */
public abstract class EntityRequest extends BleOperation {

    /**
     * This latch is set from just before a sub-operation starts until its read or descriptor-write
     * callback has been waited for; it is cleared at once for a sub-operation that waits on the
     * queue instead. Callback methods copy it to a local before use, because the operation thread
     * clears it.
     */
    private volatile CountDownLatch mBleGattLatch;

    @NonNull
    final EntityReference mEntityReference;

    @Nullable
    final OnCompleteListener mOnCompleteListener;

    @Nullable
    final OnValueListener mOnValueListener;

    final List<BleOperation> mOperations = new ArrayList<>();

    @NonNull
    final BleCharacteristicReference mBleCharacteristicReference;

    /**
     * The backlog holds callbacks that the current sub-operation did not accept. They are put back
     * in the main queue before each sub-operation waits and after each callback it takes, so it or
     * a later sub-operation can still receive them.
     */
    private LinkedBlockingDeque<BleCallback> mBleCallbackQueue = new LinkedBlockingDeque<>();
    private LinkedBlockingDeque<BleCallback> mBleCallbackBacklogQueue = new LinkedBlockingDeque<>();

    /**
     * Construct an EntityRequest for executing an operation against an entity (attribute or
     * command) over BLE.
     *
     * @param entityReference             the entity reference which encapsulates the Spapi identifier for the entity
     *                                    against which the operation is executed
     * @param bleCharacteristicReference  the BLE characteristic reference describing the Characteristic on which
     *                                    the request should be written
     * @param onCompleteListener          the listener to be notified when the operation is complete.
     * @param onValueListener             the listener to be notified with the operation's value.
     */
    EntityRequest(@NonNull EntityReference entityReference,
                  @NonNull BleCharacteristicReference bleCharacteristicReference,
                  @Nullable OnCompleteListener onCompleteListener,
                  @Nullable OnValueListener onValueListener) {
        mEntityReference = Checks.checkNotNull(entityReference);
        mBleCharacteristicReference = Checks.checkNotNull(bleCharacteristicReference);
        mOnCompleteListener = onCompleteListener;
        mOnValueListener = onValueListener;
    }

    EntityRequest(@NonNull EntityReference entityReference,
                  @NonNull BleCharacteristicReference bleCharacteristicReference) {
        this(entityReference, bleCharacteristicReference, null, null);
    }

    /**
     * Counts from 0 to 3 allow three automatic retries. STATE_RETRY then returns early, so no listener
     * or superseded request hears about a retrying attempt.
     */
    private void complete(@Nullable byte[] value) {
        if (!isComplete()) {
            if (mError == null) {
                mState = STATE_COMPLETED;
            } else if (mError.getResolutionStrategy() == ErrorResolutionStrategy.AUTO_RETRIABLE
                    && mRetryCount++ < 3) {
                mState = STATE_RETRY;
                mError = null;

                return;
            } else {
                mState = STATE_ERROR;
            }
        }

        // Superseded requests take the same outcome as this one. In STATE_IGNORED, which is set outside
        // this class, they are told to ignore it.
        if (mSupersedes != null) {
            if (mState == STATE_COMPLETED) {
                mSupersedes.completeSuperseded(value);
            } else if (mState == STATE_ERROR) {
                mSupersedes.errorSuperseded(mError);
            } else if (mState == STATE_IGNORED) {
                mSupersedes.ignoreSuperseded();
            }
        }

        if (mState == STATE_COMPLETED && mOnCompleteListener != null) {
            mOnCompleteListener.onComplete(this);
        } else if (mState == STATE_ERROR) {
            if (mOnCompleteListener != null) {
                mOnCompleteListener.onError(mError);
            }
        }

        if (mState == STATE_COMPLETED && mOnValueListener != null) {
            mOnValueListener.onValue(value);
        } else if (mState == STATE_ERROR) {
            if (mOnValueListener != null) {
                mOnValueListener.onError(mError);
            }
        }
    }

    private boolean executeOperation(@NonNull CompatBluetoothGatt bleGatt,
                                     @NonNull BleOperation bleOperation)
            throws InterruptedException {
        // Loops until the sub-operation reports STATE_COMPLETED. A sub-operation that stays in neither STATE_EXECUTED
        // nor STATE_ERROR is executed again.
        while (bleOperation.getState() != STATE_COMPLETED) {

            // The latch is created before execute starts the GATT call, so a read or
            // descriptor-write callback that arrives first still counts it down.
            mBleGattLatch = new CountDownLatch(1);
            int bleOperationState = bleOperation.execute(bleGatt);
            if (bleOperationState != STATE_EXECUTED) {
                mBleGattLatch = null;
            }
            if (bleOperationState == STATE_EXECUTED) {
                mState = STATE_PARTIALLY_EXECUTED;

                if (bleOperation.isWaitingForWriteResponse() ||
                        bleOperation.isWaitingForCharacteristicChange()) {
                    mBleGattLatch = null;
                    mBleCallbackBacklogQueue.drainTo(mBleCallbackQueue);

                    while (bleOperation.isWaitingForWriteResponse()
                            || bleOperation.isWaitingForCharacteristicChange()) {
                        // Each callback wait is limited to 30 seconds; a timeout fails the whole
                        // request as non-retriable.
                        BleCallback bleCallback = mBleCallbackQueue.poll(30, TimeUnit.SECONDS);

                        if (bleCallback == null) {
                            mError = new SpapiException("Timeout (waiting for callback)",
                                    ErrorResolutionStrategy.NON_RETRIABLE);
                            return true;
                        } else if (bleCallback instanceof BleWriteResponse
                                && bleOperation.isWaitingForWriteResponse()) {
                            BleWriteResponse writeCallback = (BleWriteResponse) bleCallback;
                            if (bleOperation.onCharacteristicWrite(
                                    writeCallback.getCharacteristicUuid(),
                                    writeCallback.getStatus())) {
                                if (handleErrors(bleOperation)) {
                                    return true;
                                }
                            }
                        } else if (bleCallback instanceof BleNotification
                                && bleOperation.isWaitingForCharacteristicChange()) {
                            BleNotification notification = (BleNotification) bleCallback;
                            if (bleOperation.onCharacteristicChanged(
                                    notification.getCharacteristicUuid(),
                                    notification.getValue())) {
                                if (handleErrors(bleOperation)) {
                                    return true;
                                }
                            }
                        } else if (bleCallback instanceof BleDisconnect) {
                            boolean disconnectHandled = bleOperation.onDisconnect();
                            if (disconnectHandled) {
                                if (handleErrors(bleOperation)) {
                                    return true;
                                }
                            }
                        } else {
                            // A callback that fits no current wait goes to the back of the
                            // backlog, so it keeps its order when the backlog is drained again.
                            // It is not offered again until a callback has been taken.
                            mBleCallbackBacklogQueue.addLast(bleCallback);
                            continue;
                        }
                        // A callback that was taken may change what the sub-operation waits for,
                        // as a write response does for a delayed write, so the backlog is offered
                        // again.
                        mBleCallbackBacklogQueue.drainTo(mBleCallbackQueue);
                    }
                } else {
                    try {
                        if (!mBleGattLatch.await(10, TimeUnit.SECONDS)) {
                            mError = new SpapiException("Timeout (waiting for latch)",
                                    ErrorResolutionStrategy.NON_RETRIABLE);
                            return true;
                        }

                        if (handleErrors(bleOperation)) {
                            return true;
                        }
                    } finally {
                        mBleGattLatch = null;
                    }
                }
            } else if (bleOperationState == STATE_ERROR) {
                if (handleErrors(bleOperation)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Splits the payload into packets (encrypted when the entity requires it) and adds one write of
     * the request's characteristic per packet.
     */
    void addPacketWriteOperations(@NonNull byte[] payload,
                                  @NonNull BleOperationWorker bleOperationWorker) {
        SpapiCryptoSession cryptoSession = null;
        if (mEntityReference.isRequiresEncryption()) {
            cryptoSession = fetchCryptoSession();
            if (cryptoSession == null) {
                mError = new SpapiException("Entity requires an encrypted session.",
                        ErrorResolutionStrategy.NON_RETRIABLE);
                mState = STATE_ERROR;
                return;
            }
        }
        final PacketSplitter packetSplitter = new PacketSplitter(cryptoSession,
                mEntityReference.getAtlasSecurityMask(), payload,
                bleOperationWorker.getMaximumPacketSize());
        for (byte[] packetBytes : packetSplitter) {
            mOperations.add(new BleCharacteristicWriteOperation(
                    mBleCharacteristicReference.getService(),
                    mBleCharacteristicReference.getCharacteristic(), packetBytes));
        }
    }

    @NonNull
    private SpapiId getEntityId() {
        return new SpapiId(mEntityReference.getId());
    }

    /**
     * A failed sub-operation with no error of its own still leaves the request with an error, so
     * complete moves it to STATE_ERROR instead of STATE_COMPLETED.
     */
    private boolean handleErrors(@NonNull BleOperation bleOperation) {
        if (bleOperation.getState() == STATE_ERROR) {
            mError = bleOperation.getError();

            if (mError == null) {
                mError = new SpapiException("Unknown error.", ErrorResolutionStrategy.UNKNOWN);
            }

            return true;
        }

        return false;
    }

    @Override
    public void abortWithError() {
        super.abortWithError();
        mError = new SpapiRequestAbortedException("Request aborted: " + toString(),
                ErrorResolutionStrategy.UNKNOWN);
        complete(null);
    }

    @Override
    public void completeSuperseded(byte[] value) {
        mSuperseded = true;
        complete(value);
    }

    @Override
    public void errorSuperseded(@Nullable SpapiException error) {
        mSuperseded = true;
        // Errors passed on from a superseding request are made non-retriable, so complete never
        // retries a request that has already been replaced.
        mError = (error != null) ? SpapiException.nonRetriable(error) : new SpapiException(
                "Error in request that supersedes this: " + toString(),
                ErrorResolutionStrategy.NON_RETRIABLE);
        complete(null);
    }

    /**
     * synchronized so that only one thread runs the operation list at a time; callbacks are not
     * synchronized and pass in only through the queues and latch.
     */
    @Override
    public synchronized int execute(@NonNull CompatBluetoothGatt bleGatt)
            throws InterruptedException {
        Checks.checkNotNull(bleGatt);

        SLog.v("executing: %s", this);

        for (BleOperation bleOperation : mOperations) {
            // Only sub-operations still in STATE_PENDING are run, so after a retry reset, or a partial
            // run, finished steps are skipped.
            if (bleOperation.getState() == STATE_PENDING) {
                if (executeOperation(bleGatt, bleOperation)) {
                    break;
                }
            }
        }

        // The request completes even after a break on error; complete then decides between
        // success, retry and failure.
        complete(getValue());
        return mState;
    }

    @Nullable
    protected SpapiCryptoSession fetchCryptoSession() {
        // The complete listener takes priority over the value listener; with neither listener, no
        // session is available.
        if (mOnCompleteListener != null) return mOnCompleteListener.fetchCryptoSession();
        if (mOnValueListener != null) return mOnValueListener.fetchCryptoSession();
        return null;
    }

    @NonNull
    byte[] getEntityIdBooleanBytes(boolean flag) {
        final SpapiId entityId = getEntityId();
        final ByteArrayOutputStream byteOut = entityId.toByteArray(Converters.byteOut());

        byteOut.write(flag ? 1 : 0);

        return byteOut.toByteArray();
    }

    @NonNull
    byte[] getEntityIdBytes() {
        final SpapiId entityId = getEntityId();
        final ByteArrayOutputStream byteOut = entityId.toByteArray(Converters.byteOut());

        return byteOut.toByteArray();
    }

    /**
     * Obtains the value attribute prepended with the entity id, in clear text.
     *
     * @param value to prepend with the entity id
     * @return the value prepended with the entity id, in clear text
     */
    @NonNull
    byte[] getEntityIdValueBytes(@NonNull byte[] value) {
        final ByteArrayOutputStream byteOut = Converters.byteOut();
        final SpapiId entityId = getEntityId();
        entityId.toByteArray(byteOut);

        try {
            byteOut.write(value);
        } catch (IOException e) {
            SLog.e("Error writing bytes for entityId", e);
        }

        return byteOut.toByteArray();
    }

    public EntityReference getEntityReference() {
        return mEntityReference;
    }

    @Override
    @NonNull
    public String[] getRequiredCapabilities() {
        return mEntityReference.getSecurityMask().isBasic() ? CAPABILITIES_CRYPTO_SESSION :
                CAPABILITIES_CONNECTED;
    }

    @Override
    public long getRetryDelay() {
        return TimeUnit.SECONDS.toMillis(1);
    }

    void getSpapiIdBooleanBytes(@NonNull ByteArrayOutputStream outputStream,
                                @NonNull SpapiId spapiId, boolean flag) {
        spapiId.toByteArray(outputStream);
        outputStream.write(flag ? 1 : 0);
    }

    /**
     * Obtain the operation's final value, once the operation has been executed.
     *
     * @return the operation's final value
     */
    public byte[] getValue() {
        // An empty array, not null, is passed to onValue for requests that do not produce a value.
        return new byte[0];
    }

    @Override
    public void ignoreSuperseded() {
        mSuperseded = true;
        complete(null);
    }

    @Override
    public boolean onCharacteristicChanged(UUID bleCharacteristicUuid, byte[] bleCharacteristicValue) {
        SLog.v("onCharacteristicChanged called...");

        // Notifications on any characteristic except the notification characteristic are queued.
        // The method returns true when a notification is queued.
        if (!SpapiOverBle.notification().getCharacteristic().equals(bleCharacteristicUuid)) {
            mBleCallbackQueue.add(new BleNotification(bleCharacteristicUuid, bleCharacteristicValue));
            return true;
        }

        return false;
    }

    @Override
    public boolean onCharacteristicRead(UUID bleCharacteristicUuid, int status,
                                        byte[] bleCharacteristicValue) {
        SLog.v("onCharacteristicRead called with status: %d", status);

        for (BleOperation bleOperation : mOperations) {
            if (bleOperation.getState() == STATE_EXECUTED) {
                boolean characteristicReadHandled = bleOperation.onCharacteristicRead(
                        bleCharacteristicUuid, status, bleCharacteristicValue);
                if (characteristicReadHandled) {
                    final CountDownLatch bleGattLatch = mBleGattLatch;
                    if (bleGattLatch != null) {
                        SLog.d("releasing latch from onCharacteristicRead");
                        bleGattLatch.countDown();
                    }
                }

                return characteristicReadHandled;
            }
        }

        return false;
    }

    @Override
    public boolean onCharacteristicWrite(UUID bleCharacteristicUuid, int status) {
        SLog.v("onCharacteristicWrite called with status: %s", status);

        // Write responses are always queued and false is returned; the waiting loop in
        // executeOperation hands them to the sub-operation.
        mBleCallbackQueue.add(new BleWriteResponse(bleCharacteristicUuid, status));
        return false;
    }

    @Override
    public boolean onDescriptorWrite(CompatBluetoothGattDescriptor descriptor, int status) {
        SLog.v("onDescriptorWrite called...");

        for (BleOperation bleOperation : mOperations) {
            if (bleOperation.getState() == STATE_EXECUTED) {
                boolean descriptorWriteHandled = bleOperation.onDescriptorWrite(descriptor, status);
                if (descriptorWriteHandled) {
                    final CountDownLatch bleGattLatch = mBleGattLatch;
                    if (bleGattLatch != null) {
                        bleGattLatch.countDown();
                    }
                }

                return descriptorWriteHandled;
            }
        }

        return false;
    }

    @Override
    public boolean onDisconnect() {
        // STATE_EXECUTED, STATE_PARTIALLY_EXECUTED and STATE_RETRY are treated as in flight. The disconnect is queued for the callback
        // loop, as the latch is also set while a sub-operation that waits on the queue starts. If
        // a latch is set, it is released too and the request fails here.
        if (mState == STATE_EXECUTED || mState == STATE_PARTIALLY_EXECUTED || mState == STATE_RETRY) {
            mBleCallbackQueue.add(new BleDisconnect());
            final CountDownLatch bleGattLatch = mBleGattLatch;
            if (bleGattLatch != null) {
                bleGattLatch.countDown();
                mState = STATE_ERROR;
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean resetForRetry() {
        // Queued callbacks are cleared so they cannot reach the retried sub-operations.
        mBleGattLatch = null;

        for (BleOperation bleOperation : mOperations) {
            bleOperation.resetForRetry();
        }

        mBleCallbackQueue.clear();
        mBleCallbackBacklogQueue.clear();

        return super.resetForRetry();
    }

    public interface OnCompleteListener {
        void onComplete(EntityRequest entityRequest);

        void onError(SpapiException error);

        SpapiCryptoSession fetchCryptoSession();
    }

    public interface OnValueListener {
        void onValue(byte[] value);

        void onError(SpapiException error);

        SpapiCryptoSession fetchCryptoSession();
    }
}
