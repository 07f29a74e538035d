/*
 * Defines the shared lifecycle for queued BLE operations that a worker runs against a GATT
 * connection. Each instance gets a creation sequence number, and `compareTo` orders the queue by
 * priority and then by that number. `execute` starts the work, and the `on*` callbacks receive
 * GATT events that may move `mState` to a terminal state. Superseding links one operation to an
 * older one it replaces, and ending the newer one ends the whole chain the same way. The
 * timestamps set from outside feed `toSpapiStatistic`.
 */
package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor;
import com.privario.spapi.SpapiException;
import com.privario.spapi.SpapiOperationStatistic;
import com.privario.spapi.SpapiRequestType;
import com.privario.spapi.SpapiStatistic;
import com.privario.spapi.transport.ble.BleOperationWorker;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BleOperation implements Comparable<BleOperation> {

    /**
     * Puts a 16-bit assigned number into the Bluetooth base UUID as four lowercase hex digits.
     */
    private static final String ASSIGNED_NUMBER_UUID_FORMAT = "0000%04x-0000-1000-8000-00805f9b34fb";

    public static final String CAPABILITY_CONNECTED = "connected";
    public static final String CAPABILITY_CRYPTO_BROADCAST = "crypto_broadcast";
    public static final String CAPABILITY_CRYPTO_SESSION = "crypto_session";

    /**
     * `isComplete` treats COMPLETED, ERROR and IGNORED as terminal; PENDING, EXECUTED,
     * PARTIALLY_EXECUTED and RETRY count as not finished.
     */
    public static final int STATE_PENDING = 1;
    public static final int STATE_EXECUTED = 2;
    public static final int STATE_PARTIALLY_EXECUTED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 6;
    public static final int STATE_RETRY = 7;
    public static final int STATE_IGNORED = 8;

    /**
     * These are returned by the `getActionIfCapabilitiesNotMet*` methods to tell the caller how to
     * treat an operation whose required capabilities are not currently available.
     */
    public static final int ACTION_RAISE_ERROR = 1;
    public static final int ACTION_ADD_TO_BACKLOG = 2;
    public static final int ACTION_COMPLETE = 3;
    public static final int ACTION_IGNORE = 4;

    /**
     * These are the capability sets that `getRequiredCapabilities` can return; the base class
     * requires CAPABILITIES_CONNECTED.
     */
    public static final String[] CAPABILITIES_NONE = {};
    public static final String[] CAPABILITIES_CONNECTED = {CAPABILITY_CONNECTED};
    public static final String[] CAPABILITIES_CRYPTO_SESSION = {CAPABILITY_CRYPTO_SESSION};
    public static final String[] CAPABILITIES_CRYPTO_SESSION_AND_BROADCAST = {CAPABILITY_CRYPTO_SESSION, CAPABILITY_CRYPTO_BROADCAST};

    /**
     * A larger value runs earlier, because `compareTo` sorts priorities in descending order.
     */
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_EXCLUSIVE = 2;

    /**
     * This counter is shared by every operation and is atomic, so operations built on different
     * threads still get distinct, increasing sequence numbers.
     */
    private static final AtomicInteger sOperationSequence = new AtomicInteger();

    protected int mState = STATE_PENDING;
    protected int mSequence = 0;
    protected int mRetryCount = 0;
    protected int mPriority = PRIORITY_NORMAL;

    protected long mQueuedAt;
    protected long mStartedAt;
    protected long mFinishedAt;

    protected SpapiException mError = null;
    protected boolean mSuperseded = false;
    /**
     * This is the older operation that this one replaced; the `*Superseded` methods pass their
     * outcome down this link.
     */
    protected BleOperation mSupersedes;

    public BleOperation() {
        // Pre-increment, so the first operation built gets 1, the next gets 2, and so on;
        // `compareTo` uses these numbers as a FIFO tiebreak.
        this.mSequence = sOperationSequence.incrementAndGet();
    }

    @NonNull
    public static UUID createAssignedNumberUuid(final int assignedNumber) {
        // Example: 0x1234 gives "00001234-0000-1000-8000-00805f9b34fb".
        return UUID.fromString(String.format( ASSIGNED_NUMBER_UUID_FORMAT , assignedNumber));
    }

    @NonNull
    public static String stateToString(int state) {
        switch (state) {
            case STATE_PENDING:
                return "Pending";
            case STATE_EXECUTED:
                return "Executed";
            case STATE_PARTIALLY_EXECUTED:
                return "Partially Executed";
            case STATE_COMPLETED:
                return "Completed";
            case STATE_ERROR:
                return "Error";
            case STATE_RETRY:
                return "Retry";
            case STATE_IGNORED:
                return "Ignored";
        }
        // Any value without a case, such as 5, falls through to "Unknown".
        return "Unknown";
    }

    public void abortComplete() {
        SLog.i("Operation aborted complete: %s", getSafeLogDescription());
        mState = STATE_COMPLETED;
    }

    public void abortIgnore() {
        SLog.d("Operation ignored: %s", getSafeLogDescription());
        mState = STATE_IGNORED;
    }

    public void abortWithError() {
        SLog.w("Operation aborted with error: %s", getSafeLogDescription());
        mState = STATE_ERROR;
    }

    public void abortWithTimeout() {
        SLog.w("Operation timed out: %s", getSafeLogDescription());
        mState = STATE_ERROR;
    }

    @Override
    public int compareTo(@NonNull final BleOperation that) {

        // The other operation's priority is subtracted from ours, so higher priority sorts first.
        // Example: this is EXCLUSIVE (2) and that is NORMAL (0), giving 0 - 2 = -2, so this
        // operation comes first.
        int priorityDiff = that.getPriority() - getPriority();

        //Sort by priority first
        if (priorityDiff != 0) {
            return priorityDiff;
        }

        //for the same priority sort by sequence
        return getSequence() - that.getSequence();
    }

    /**
     * Subclasses set `mState` and return it, either as a terminal state or as EXECUTED while they
     * wait for a callback.
     */
    public abstract int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException;

    public void completeSuperseded(@Nullable final byte[] supersededValue) {
        if (mSupersedes != null) {
            // This recursion walks the whole chain, so every older superseded operation also ends
            // as COMPLETED and is flagged superseded.
            mSupersedes.completeSuperseded(supersededValue);
        }
        mSuperseded = true;
        mState = STATE_COMPLETED;
    }

    public void errorSuperseded(@Nullable final SpapiException error) {
        if (mSupersedes != null) {
            mSupersedes.errorSuperseded(error);
        }
        mSuperseded = true;
        // The shared error is stored as non-retriable for every operation in the chain.
        mError = SpapiException.nonRetriable(error);
        mState = STATE_ERROR;
    }

    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_RAISE_ERROR;
    }

    public int getActionIfCapabilitiesNotMetWhenQueueing() {
        return ACTION_ADD_TO_BACKLOG;
    }

    public int getAndIncrementRetryCount() {
        // Post-increment, so the first call returns 0 and leaves the count at 1.
        return mRetryCount++;
    }

    public @Nullable SpapiException getError() {
        return mError;
    }

    public long getFinishedAt() {
        return mFinishedAt;
    }

    public int getPriority() {
        return mPriority;
    }

    public long getQueuedAt() {
        return mQueuedAt;
    }

    @NonNull
    public String[] getRequiredCapabilities() {
        return CAPABILITIES_CONNECTED;
    }

    public long getRetryDelay() {
        return 250;
    }

    @NonNull
    public abstract String getSafeLogDescription();

    public int getSequence() {
        return mSequence;
    }

    public long getStartedAt() {
        return mStartedAt;
    }

    public int getState() {
        return mState;
    }

    public String getStateAsString() {
        return stateToString(mState);
    }

    public long getTimeout() {
        return 30000L;
    }

    public void ignoreSuperseded() {
        if (mSupersedes != null) {
            mSupersedes.ignoreSuperseded();
        }
        mSuperseded = true;
        mState = STATE_IGNORED;
    }

    public boolean isComplete() {
        // These are the only states that `isComplete` treats as finished.
        return mState == STATE_COMPLETED || mState == STATE_ERROR || mState == STATE_IGNORED;
    }

    public boolean isSuperseded() {
        return mSuperseded;
    }

    public boolean isSupersededBy(@NonNull BleOperation operation) {
        // By default nothing supersedes an operation; subclasses return true for a newer instance
        // of their own type.
        return false;
    }

    public boolean isWaitingForCharacteristicChange() {
        return false;
    }

    public boolean isWaitingForWriteResponse() {

        return false;
    }

    public boolean onBondStateChanged(CompatBluetoothDevice.BondState oldState, CompatBluetoothDevice.BondState newState) {
        return false;
    }

    /**
     * The event callbacks return false when the event is not handled here; the subclasses shown
     * return true when they have consumed the event.
     */
    public boolean onCharacteristicChanged(UUID characteristicId, byte[] value) {
        return false;
    }

    public boolean onCharacteristicRead(UUID characteristicId, int status, byte[] value) {
        return false;
    }

    public boolean onCharacteristicWrite(UUID characteristicId, int status) {
        return false;
    }

    public boolean onDescriptorWrite(CompatBluetoothGattDescriptor descriptor, int status) {
        return false;
    }

    public boolean onDisconnect() {

        // Only operations that were started are failed when the link drops; pending and finished
        // ones keep their state and the method returns false.
        if (mState == BleOperation.STATE_EXECUTED
                || mState == BleOperation.STATE_PARTIALLY_EXECUTED
                || mState == BleOperation.STATE_RETRY) {
            abortWithError();
            return true;
        }
        return false;
    }

    public boolean onMtuChanged(int mtu, int status) {
        return false;
    }

    public boolean onPhyRead(CompatBluetoothDevice.Phy txPhy, CompatBluetoothDevice.Phy rxPhy, int status) {
        return false;
    }

    public boolean onPhyUpdate(CompatBluetoothDevice.Phy txPhy, CompatBluetoothDevice.Phy rxPhy, int status) {
        return false;
    }

    public boolean onReadRemoteRssi(int rssi, int status) {
        return false;
    }

    public boolean onServicesDiscovered(CompatBluetoothGatt gatt, int status) {
        return false;
    }

    public void postExecute(@NonNull CompatBluetoothGatt gatt, @NonNull BleOperationWorker worker) {
        //no-op
    }

    public void preExecute(@NonNull CompatBluetoothGatt gatt, @NonNull BleOperationWorker worker) {
        //no-op
    }

    public boolean resetForRetry() {

        // Only the state is reset here; subclasses that hold partial results override this to
        // clear them first.
        mState = STATE_PENDING;
        return true;
    }

    public void setFinishedAt(long finishedAt) {
        mFinishedAt = finishedAt;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setQueuedAt(long queuedAt) {
        mQueuedAt = queuedAt;
    }

    public void setStartedAt(long startedAt) {
        mStartedAt = startedAt;
    }

    public void setSupersedes(@NonNull BleOperation supersedes) {
        mSupersedes = Checks.checkNotNull(supersedes);
    }

    public SpapiStatistic toSpapiStatistic(@NonNull final String name) {

        // The third figure is the time spent waiting in the queue. Example: queued at 1000 and
        // started at 1250 gives 250.
        return new SpapiOperationStatistic(name,
                SpapiRequestType.TRANSPORT,
                getClass().getSimpleName(),
                mStartedAt - mQueuedAt,
                mStartedAt,
                mFinishedAt,
                stateToString(mState));
    }
}
