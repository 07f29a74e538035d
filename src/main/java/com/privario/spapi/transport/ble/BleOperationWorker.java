/*
 * Serializes BLE GATT operations for one client on a dedicated operation thread, and feeds GATT
 * callbacks to the running operation on a second callback thread. Callers hand operations to the
 * queue methods. An operation whose required capabilities are missing is handled by the action it
 * chooses, one of which parks it in a backlog that addCapability later drains. The operation
 * thread takes the first operation in priority order and lets a superseding operation replace it.
 * It then runs preExecute, runs execute under a process-wide semaphore, runs postExecute and
 * records statistics. execute blocks on a latch that postCallback counts down when a callback
 * handler reports progress, and start must be called before anything runs.
 */
package com.privario.spapi.transport.ble;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic;
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor;
import com.privario.spapi.SpapiClientRecord;
import com.privario.spapi.SpapiStatisticCollector;
import com.privario.spapi.transport.ble.operation.BleCapabilityOperation;
import com.privario.spapi.transport.ble.operation.BleMtuOperation;
import com.privario.spapi.transport.ble.operation.BleOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Queue based operation workers for BLE operations.
 *
 * All operations for BLE operations are serialized.
 *
 */
@SuppressWarnings("Convert2Lambda")
public class BleOperationWorker
{
    /**
     * Sets both the semaphore's size and the count an exclusive operation acquires, so changing it
     * also changes how many normal operations can run together.
     */
    private final static int ALL_PERMITS = 2;

    /**
     * Shared by every worker in the process, because the field is static. A normal operation takes
     * one permit, so up to two workers can run normal operations at the same time. A PRIORITY_EXCLUSIVE
     * operation takes both permits, so it runs alone across all workers. The semaphore is fair, so
     * a waiting exclusive acquire is not starved by a stream of single acquires.
     */
    private final static Semaphore sOperationSemaphore = new Semaphore(ALL_PERMITS, true);

    /**
     * Created without a comparator, so operations are ordered by BleOperation's natural ordering.
     * Callers add to it through queue, queueIfCapabilitiesMet and addCapability, and the retry
     * path adds to it as well; only the operation thread takes from it.
     */
    @NonNull
    private final PriorityBlockingQueue<BleOperation> mOperationQueue = new PriorityBlockingQueue<>();

    /**
     * Holds callback items in arrival order, and the callback thread runs them one at a time. It
     * is cleared on connect and before each operation starts, so items left from an earlier
     * connection or operation never reach the new one.
     */
    @NonNull
    private final LinkedBlockingDeque<CallbackItem> mCallbackQueue = new LinkedBlockingDeque<>();

    /**
     * Holds operations waiting for capabilities. Every access synchronizes on the list itself,
     * because queue, addCapability and the operation thread touch it from different threads.
     */
    @NonNull
    private final List<BleOperation> mOperationBacklog = new ArrayList<>();

    /**
     * Supplies the identifier used in every log line and thread name, and is registered with
     * BluetoothWorkarounds on both worker threads.
     */
    @NonNull
    private final SpapiClientRecord mSpapiClientRecord;

    /**
     * Both worker threads are created in this group.
     */
    @NonNull
    private final ThreadGroup mThreadGroup;

    /**
     * Receives one statistic after each operation that reaches postExecute.
     */
    @NonNull
    private final SpapiStatisticCollector mStatisticCollector;

    /**
     * Non-null only while execute is inside operation.execute or the await that follows. The
     * callback thread reads it in postCallback, so it is volatile to make the operation thread's
     * write visible there.
     */
    @Nullable
    private volatile CountDownLatch mBluetoothGattLatch;

    /**
     * Set once by start; the null check there makes a repeated start leave the existing thread
     * alone.
     */
    @Nullable
    private Thread mOperationQueueThread;

    @Nullable
    private Thread mCallbackQueueThread;

    /**
     * Stays null until setBluetoothGatt is called; while it is null, execute aborts operations
     * instead of running them.
     */
    @Nullable
    private CompatBluetoothGatt mBluetoothGatt;

    /**
     * Written by the operation thread and read by callback items to route each callback. It keeps
     * the last operation after a pass, which lets the next loop iteration re-queue it for a retry.
     */
    @Nullable
    private BleOperation mCurrentBleOperation = null;

    /**
     * Synchronized because the operation thread reads it while add/removeCapability callers change
     * it.
     */
    private final Set<String> mCurrentCapabilities = Collections.synchronizedSet(new HashSet<>());

    /**
     * Starts at 108, and only a successful MTU callback changes it, never to more than 108.
     */
    private int mMaximumPacketSize = 108;

    /**
     * Neither thread is started here; start creates and launches them.
     */
    public BleOperationWorker(@NonNull SpapiClientRecord spapiClientRecord,
                              @NonNull ThreadGroup threadGroup,
                              @NonNull SpapiStatisticCollector statisticCollector)
    {
        mSpapiClientRecord = spapiClientRecord;
        mThreadGroup = threadGroup;
        mStatisticCollector = statisticCollector;
    }

    /**
     * A Runnable with a description that is used only in the callback thread's log lines.
     */
    private abstract class CallbackItem implements Runnable
    {
        public abstract String getDescription();
    }

    /**
     * Copies the set to an array first, so the loop never iterates the live synchronized set while
     * other threads change it. For the set {a, b} the result is "a b", in the set's iteration
     * order, with the trailing space trimmed; an empty set gives an empty string.
     */
    private String capabilitiesAsString(Set<String> capabilities)
    {
        final StringBuilder sb = new StringBuilder();

        for (String capability : capabilities.toArray(new String[0]))
        {
            sb.append(capability);
            sb.append(" ");
        }

        return sb.toString().trim();
    }

    /**
     * Called only from the operation thread while it holds semaphore permits. It blocks that
     * thread until a callback releases the latch or the timeout ends, or returns at once when no
     * callback is expected.
     */
    private void execute(final BleOperation operation) throws InterruptedException
    {
        // Read once into a local, so the whole call uses one handle even if setBluetoothGatt
        // replaces the field in the meantime.
        final CompatBluetoothGatt bluetoothGatt = mBluetoothGatt;
        if (bluetoothGatt != null)
        {
            // The latch is created before operation.execute, so a GATT callback that reaches
            // postCallback before execute returns still counts it down. On timeout the
            // operation is aborted with a timeout. The latch is cleared in finally so a
            // late callback cannot release a later wait.
            final CountDownLatch latch = new CountDownLatch(1); // count down will occur when callback occurs
            mBluetoothGattLatch = latch;
            try
            {
                final int status = operation.execute(bluetoothGatt);
                // Only STATE_EXECUTED and STATE_PARTIALLY_EXECUTED wait for a GATT callback. Any other status returns at once,
                // and the worker goes straight on to postExecute.
                if (status == BleOperation.STATE_EXECUTED || status == BleOperation.STATE_PARTIALLY_EXECUTED)
                {
                    SLog.v("[%s] Creating latch and waiting on it...", mSpapiClientRecord.getLoggingIdentifier());
                    // With a timeout of 5000 the thread waits at most five seconds; await returns
                    // false on expiry, and the operation is aborted with a timeout.
                    if (!latch.await(operation.getTimeout(), TimeUnit.MILLISECONDS))
                    {
                        operation.abortWithTimeout();
                    }
                }
            }
            finally
            {
                mBluetoothGattLatch = null;
            }
        }
        else
        {
            // Without a GATT nothing can be sent and no latch is made. The loop always passes the
            // current operation, so a capability operation is completed and any other operation
            // fails with an error.
            if (mCurrentBleOperation instanceof BleCapabilityOperation)
            {
                operation.abortComplete();
            }
            else
            {
                operation.abortWithError();
            }
        }
    }

    /**
     * An operation with no required capabilities always passes. The same check runs at queueing,
     * during the backlog scan in addCapability, and again just before execution.
     */
    private boolean meetsRequiredCapabilities(BleOperation operation)
    {
        for (String required : operation.getRequiredCapabilities())
        {
            if (!mCurrentCapabilities.contains(required))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs on the callback thread after a handler reports that the operation reacted. When no wait
     * is active the latch is null and nothing is counted down, as when a callback arrives after
     * the wait has already timed out.
     */
    private void postCallback()
    {
        final BleOperation currentOperation = mCurrentBleOperation;
        if (currentOperation != null)
        {
            final int status = currentOperation.getState();

            SLog.v("[%s] Post execute called: current operation: %s", mSpapiClientRecord.getLoggingIdentifier(), BleOperation.stateToString(status));

            // STATE_PENDING, STATE_COMPLETED, STATE_ERROR, STATE_RETRY and STATE_IGNORED release the latch that execute waits on, so the worker
            // thread moves on. Any other state leaves the worker waiting until the operation's
            // timeout.
            switch (status)
            {
                case BleOperation.STATE_PENDING:
                {
                    SLog.v("[%s] Operation did not leave pending state advancing queue: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);

                    final CountDownLatch latch = mBluetoothGattLatch;
                    if (latch != null)
                    {
                        latch.countDown();
                    }
                }
                break;

                case BleOperation.STATE_COMPLETED:
                case BleOperation.STATE_ERROR:
                case BleOperation.STATE_RETRY:
                case BleOperation.STATE_IGNORED:
                {
                    SLog.v("[%s] Releasing lock: status: %s", mSpapiClientRecord.getLoggingIdentifier(), BleOperation.stateToString(status));
                    final CountDownLatch latch = mBluetoothGattLatch;
                    if (latch != null)
                    {
                        latch.countDown();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * The capability is added before the backlog scan, so operations that need exactly this
     * capability pass meetsRequiredCapabilities in that scan.
     */
    public void addCapability(@NonNull String capability)
    {
        Checks.checkNotNull(capability);

        mCurrentCapabilities.add(capability);

        // Works on a snapshot of the backlog, taken while holding the backlog lock. The
        // selected operations are moved into the queue and then removed from the backlog. Each is
        // prepended, so the ready list is in reverse backlog order. The priority queue decides the
        // actual run order.
        synchronized (mOperationBacklog)
        {
            final BleOperation[] backlog = mOperationBacklog.toArray(new BleOperation[0]);
            final LinkedList<BleOperation> readyForExecution = new LinkedList<>();

            for (BleOperation operation : backlog)
            {
                if (meetsRequiredCapabilities(operation))
                {
                    readyForExecution.addFirst(operation);
                }
            }

            // removeAll works on the same instances that were just taken from the backlog, so each
            // moved operation leaves the backlog exactly once.
            mOperationQueue.addAll(readyForExecution);
            mOperationBacklog.removeAll(readyForExecution);
        }

        SLog.v("[%s] capabilities after adding of %s: %s", mSpapiClientRecord.getLoggingIdentifier(), capability, capabilitiesAsString(mCurrentCapabilities));
    }

    /**
     * Read from other threads; only the callback thread's onMtuChanged item changes the value.
     */
    public int getMaximumPacketSize()
    {
        return mMaximumPacketSize;
    }

    /**
     * Like every on* callback here, this only enqueues an item. The work runs later on the
     * callback thread against whichever operation is current at that time.
     */
    public void onBondStateChanged(CompatBluetoothDevice.BondState oldState, CompatBluetoothDevice.BondState newState)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onBondStateChanged";
            }

            @Override
            public void run()
            {
                // Posts as soon as the operation accepts the bond change, with no isComplete
                // check.
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onBondStateChanged(oldState, newState))
                {
                    postCallback();
                }
            }
        });
    }

    public void onCharacteristicChanged(final UUID characteristic, final byte[] value)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onCharacteristicChanged";
            }

            @Override
            public void run()
            {
                // Data callbacks need both acceptance and isComplete before posting. An operation
                // that needs three notifications accepts each one, but only the third releases
                // execute's wait.
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onCharacteristicChanged(characteristic, value))
                {
                    if (mCurrentBleOperation.isComplete())
                    {
                        postCallback();
                    }
                }
            }
        });
    }

    public void onCharacteristicRead(final UUID characteristic, final byte[] value, final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onCharacteristicRead";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onCharacteristicRead(characteristic, status, value))
                {
                    if (mCurrentBleOperation.isComplete())
                    {
                        postCallback();
                    }
                }
            }
        });
    }

    public void onCharacteristicWrite(CompatBluetoothGattCharacteristic characteristic, final int writeOperationStatus)
    {
        // The UUID is read on the caller's thread before queueing, so the item carries only the
        // UUID and not the characteristic object.
        final UUID characteristicUuid = characteristic.getUuid();

        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onCharacteristicWrite";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onCharacteristicWrite(characteristicUuid, writeOperationStatus))
                {
                    if (mCurrentBleOperation.isComplete())
                    {
                        postCallback();
                    }
                }
            }
        });
    }

    public void onConnect()
    {
        SLog.d("[%s] onConnect called", mSpapiClientRecord.getLoggingIdentifier());

        // Drops callbacks still queued from before this connection, so they cannot be delivered to
        // operations run on the new link.
        mCallbackQueue.clear();
    }

    public void onDescriptorWrite(CompatBluetoothGattDescriptor descriptor, final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onDescriptorWrite";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onDescriptorWrite(descriptor, status))
                {
                    if (mCurrentBleOperation.isComplete())
                    {
                        postCallback();
                    }
                }
            }
        });
    }

    public void onDisconnect()
    {
        // Logged on the caller's thread, so the operation named is the one current when the
        // disconnect arrived, not when the item runs.
        SLog.d("[%s] onDisconnect called with current BLE operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);

        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onDisconnect";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onDisconnect())
                {
                    postCallback();
                }
            }
        });
    }

    public void onMtuChanged(final int mtu, final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onMtuChanged";
            }

            @Override
            public void run()
            {
                if (status == BluetoothGatt.GATT_SUCCESS)
                {
                    // The packet size follows the MTU but is capped at 108. An MTU of 23 gives 11,
                    // and an MTU of 185 gives min(173, 108) = 108; a failed status leaves the size
                    // unchanged.
                    mMaximumPacketSize = Math.min(mtu - 12, 108);
                }

                // Only an MTU operation receives this callback. The packet size is updated even
                // when no such operation is running.
                if ((mCurrentBleOperation instanceof BleMtuOperation) && mCurrentBleOperation.onMtuChanged(mtu, status))
                {
                    SLog.d("[%s] posting callback...", mSpapiClientRecord.getLoggingIdentifier());
                    postCallback();
                }
            }
        });
    }

    public void onPhyRead(final CompatBluetoothDevice.Phy tx, final CompatBluetoothDevice.Phy rx, final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onPhyRead";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onPhyRead(tx, rx, status))
                {
                    postCallback();
                }
            }
        });
    }

    public void onPhyUpdated(final CompatBluetoothDevice.Phy tx, final CompatBluetoothDevice.Phy rx, final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onPhyUpdated";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onPhyUpdate(tx, rx, status))
                {
                    postCallback();
                }
            }
        });
    }

    public void onReadRemoteRssi(final int rssi, final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onReadRemoteRssi";
            }

            @Override
            public void run()
            {
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onReadRemoteRssi(rssi, status))
                {
                    postCallback();
                }
            }
        });
    }

    public void onServicesDiscovered(final int status)
    {
        mCallbackQueue.add(new CallbackItem()
        {
            @Override
            public String getDescription()
            {
                return "onServicesDiscovered";
            }

            @Override
            public void run()
            {
                // mBluetoothGatt is read when the item runs, not when the callback arrived.
                if ((mCurrentBleOperation != null) && mCurrentBleOperation.onServicesDiscovered(mBluetoothGatt, status))
                {
                    postCallback();
                }
            }
        });
    }

    /**
     * The queue time is stamped before the capability check, so operations that are aborted also
     * carry it. A retried operation is re-added without a new stamp, so it keeps its first time.
     */
    public void queue(BleOperation operation)
    {
        operation.setQueuedAt(System.currentTimeMillis());

        if (meetsRequiredCapabilities(operation))
        {
            mOperationQueue.add(operation);
        }
        else
        {
            // When the operation reports an action not listed below, it is neither queued nor
            // aborted.
            switch (operation.getActionIfCapabilitiesNotMetWhenQueueing())
            {
                case BleOperation.ACTION_RAISE_ERROR:
                    operation.abortWithError();
                    break;

                case BleOperation.ACTION_ADD_TO_BACKLOG:
                    synchronized (mOperationBacklog)
                    {
                        mOperationBacklog.add(operation);
                    }
                    break;

                case BleOperation.ACTION_COMPLETE:
                    operation.abortComplete();
                    break;

                case BleOperation.ACTION_IGNORE:
                    operation.abortIgnore();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Unlike queue, this leaves an operation that fails the check untouched: it is not stamped,
     * backlogged or aborted, and the caller learns this only from the false return.
     */
    public boolean queueIfCapabilitiesMet(BleOperation operation)
    {
        if (meetsRequiredCapabilities(operation))
        {
            operation.setQueuedAt(System.currentTimeMillis());

            mOperationQueue.add(operation);

            return true;
        }
        
        return false;
    }

    /**
     * Operations already queued stay queued; the operation thread checks them again just before
     * execution.
     */
    public void removeCapability(@NonNull String capability)
    {
        Checks.checkNotNull(capability);

        mCurrentCapabilities.remove(capability);

        SLog.v("[%s] capabilities after removal of %s: %s", mSpapiClientRecord.getLoggingIdentifier(), capability, capabilitiesAsString(mCurrentCapabilities));
    }

    /**
     * Takes effect for the next execute call. preExecute, postExecute and onServicesDiscovered
     * receive whatever value the field holds at that moment.
     */
    public void setBluetoothGatt(@Nullable CompatBluetoothGatt bluetoothGatt)
    {
        mBluetoothGatt = bluetoothGatt;
    }

    /**
     * Each thread is created only if its field is null, so calling start again does not add
     * threads.
     */
    public void start()
    {
        if (mOperationQueueThread == null)
        {
            mOperationQueueThread = new Thread(mThreadGroup, new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The registration lasts for the thread's whole life and is undone in the
                        // finally below.
                        BluetoothWorkarounds.registerSpapiClientRecord(mSpapiClientRecord);

                        boolean keepRunning = true;

                        while (keepRunning)
                        {
                            try
                            {
                                // An operation left in STATE_RETRY by the previous pass goes back into
                                // the queue for a retry. It is re-queued before take so that it
                                // competes with the other operations on priority order.
                                if ((mCurrentBleOperation != null) && mCurrentBleOperation.getState() == BleOperation.STATE_RETRY)
                                {
                                    SLog.i("[%s] pushing operation back onto queue for a retry: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                    mOperationQueue.add(mCurrentBleOperation);
                                }

                                // Blocks until an operation arrives; an interrupt here ends the
                                // loop.
                                mCurrentBleOperation = mOperationQueue.take();

                                if (mCurrentBleOperation.getState() == BleOperation.STATE_RETRY)
                                {
                                    SLog.d("[%s] pausing %sms before retrying...", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation.getRetryDelay());
                                    // An operation due for a retry waits its own delay first; with
                                    // a delay of 500 the thread sleeps half a second, and an
                                    // interrupt during the sleep ends the loop.
                                    Thread.sleep(mCurrentBleOperation.getRetryDelay());
                                }

                                // Look for a superseding operation in the queue, at most 16 in a row
                                int supersedingOpIndex = 0;
                                BleOperation nextOperation = mOperationQueue.peek();

                                // Each time the head supersedes the current operation, the head is
                                // told which operation it replaces and becomes current, and the
                                // replaced one is not run by this loop. The identity check keeps
                                // an instance from superseding itself. With a chain of 20
                                // superseding operations, 16 replacements happen and the operation
                                // current after the sixteenth is run.
                                while ((nextOperation != null) &&
                                       (mCurrentBleOperation != nextOperation) &&
                                       mCurrentBleOperation.isSupersededBy(nextOperation) &&
                                       (supersedingOpIndex < 16))
                                {
                                    SLog.d("[%s] operation: %s superseded by: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation, nextOperation);

                                    nextOperation.setSupersedes(mCurrentBleOperation);
                                    supersedingOpIndex++;

                                    mCurrentBleOperation = mOperationQueue.take();
                                    nextOperation = mOperationQueue.peek();
                                }

                                // Check here to make sure we can meet requirements
                                if (!meetsRequiredCapabilities(mCurrentBleOperation))
                                {
                                    // Each of the four handled actions continues the loop, which
                                    // skips postExecute, statistics and the interrupt check for
                                    // this operation. Any other action falls through and the
                                    // operation runs anyway.
                                    int action = mCurrentBleOperation.getActionIfCapabilitiesNotMetWhenExecuting();

                                    if (action == BleOperation.ACTION_RAISE_ERROR)
                                    {
                                        SLog.d("[%s] raising error because capabilities not met: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                        mCurrentBleOperation.abortWithError();
                                        continue;
                                    }
                                    else if (action == BleOperation.ACTION_ADD_TO_BACKLOG)
                                    {
                                        SLog.d("[%s] adding operation to backlog: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                        synchronized (mOperationBacklog)
                                        {
                                            mOperationBacklog.add(mCurrentBleOperation);
                                        }
                                        continue;
                                    }
                                    else if (action == BleOperation.ACTION_COMPLETE)
                                    {
                                        SLog.d("[%s] completing operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                        mCurrentBleOperation.abortComplete();
                                        continue;
                                    }
                                    else if (action == BleOperation.ACTION_IGNORE)
                                    {
                                        SLog.d("[%s] ignoring operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                        mCurrentBleOperation.abortIgnore();
                                        continue;
                                    }
                                }

                                // Clearing here means a callback meant for the previous operation
                                // cannot be routed to this one once it becomes current.
                                mCallbackQueue.clear();

                                mCurrentBleOperation.setStartedAt(System.currentTimeMillis());
                                // preExecute can finish the operation by itself. In that case no
                                // permit is taken and execute is not called, but postExecute and
                                // statistics still run.
                                mCurrentBleOperation.preExecute(mBluetoothGatt, BleOperationWorker.this);

                                if (!mCurrentBleOperation.isComplete())
                                {
                                    if (mCurrentBleOperation.getPriority() == BleOperation.PRIORITY_EXCLUSIVE)
                                    {
                                        try
                                        {
                                            // Blocks until both permits are free, meaning no
                                            // normal operation is running on any worker.
                                            sOperationSemaphore.acquire(ALL_PERMITS);

                                            SLog.v("[%s] starting exclusive operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                            execute(mCurrentBleOperation);
                                            SLog.v("[%s] finished exclusive operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                        }
                                        finally
                                        {
                                            // Sits in finally so the permits go back even when
                                            // execute throws.
                                            sOperationSemaphore.release(ALL_PERMITS);
                                        }
                                    }
                                    else
                                    {
                                        try
                                        {
                                            sOperationSemaphore.acquire();

                                            SLog.v("[%s] starting operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                            execute(mCurrentBleOperation);
                                            SLog.v("[%s] finished operation: %s", mSpapiClientRecord.getLoggingIdentifier(), mCurrentBleOperation);
                                        }
                                        finally
                                        {
                                            sOperationSemaphore.release(); // (1 permit)
                                        }
                                    }
                                }

                                // Runs on every pass that reached this point, whether the
                                // operation completed, timed out, was aborted or needed no
                                // execute.
                                mCurrentBleOperation.postExecute(mBluetoothGatt, BleOperationWorker.this);
                                mCurrentBleOperation.setFinishedAt(System.currentTimeMillis());

                                // Queued at 1000, started at 1250 and finished at 1400 gives 250
                                // ms in queue and 150 ms executing. A retried operation keeps its
                                // first queue time, so its time in queue includes the earlier
                                // attempts.
                                final int timeInQueue = (int) (mCurrentBleOperation.getStartedAt() - mCurrentBleOperation.getQueuedAt());
                                final int timeExecuting = (int) (mCurrentBleOperation.getFinishedAt() - mCurrentBleOperation.getStartedAt());

                                // Hands the collector a lambda that builds the statistic from the
                                // current operation.
                                mStatisticCollector.withStatistics(() -> mCurrentBleOperation.toSpapiStatistic(mSpapiClientRecord.getLoggingIdentifier()));

                                SLog.i("[%s] operation complete-> type: %s state: %s time in queue: %dms time executing: %dms",
                                        mSpapiClientRecord.getLoggingIdentifier(),
                                        mCurrentBleOperation.getSafeLogDescription(),
                                        mCurrentBleOperation.getStateAsString(),
                                        timeInQueue,
                                        timeExecuting);

                                // Thread.interrupted also clears the flag, so an interrupt that
                                // arrives during a pass stops the loop only after that pass
                                // finishes.
                                keepRunning = !Thread.interrupted();
                            }
                            catch (InterruptedException e)
                            {
                                keepRunning = false;
                            }
                            catch (Exception e)
                            {
                                SLog.e("[%s] Unhandled exception in worker loop...", e, mSpapiClientRecord.getLoggingIdentifier());
                                // The loop keeps running after other exceptions; only the current
                                // operation is failed.
                                mCurrentBleOperation.abortWithError();
                            }
                        }
                    }
                    finally
                    {
                        SLog.i("[%s] operation run loop exited...", mSpapiClientRecord.getLoggingIdentifier());
                        // In finally so the record is unregistered however the loop exits.
                        BluetoothWorkarounds.unregisterSpapiClientRecord();
                    }
                }
            }, "operations - " + mSpapiClientRecord.getLoggingIdentifier());

            mOperationQueueThread.start();
        }

        if (mCallbackQueueThread == null)
        {
            mCallbackQueueThread = new Thread(mThreadGroup, new Runnable()
            {
                @Override
                public void run()
                {
                    BluetoothWorkarounds.registerSpapiClientRecord(mSpapiClientRecord);

                    boolean keepRunning = true;

                    while (keepRunning)
                    {
                        try
                        {
                            // Items are added at the tail and taken from the head, so callbacks
                            // run in the order they arrived; the callback thread blocks here while
                            // the queue is empty.
                            final CallbackItem callbackItem = mCallbackQueue.take();

                            SLog.v("[%s] starting callback: %s", mSpapiClientRecord.getLoggingIdentifier(), callbackItem.getDescription());
                            callbackItem.run();
                            SLog.v("[%s] finished callback: %s", mSpapiClientRecord.getLoggingIdentifier(), callbackItem.getDescription());
                        }
                        catch (InterruptedException e)
                        {
                            keepRunning = false;
                        }
                        catch (Exception e)
                        {
                            // An exception in one item is logged and the loop goes on, so later
                            // callbacks are still delivered.
                            SLog.e("[%s] Unhandled exception in callback loop...", e, mSpapiClientRecord.getLoggingIdentifier());
                        }
                    }

                    // Reached only through an interrupt, because every other exception is caught
                    // inside the loop.
                    BluetoothWorkarounds.unregisterSpapiClientRecord();
                }
            }, "callbacks - " + mSpapiClientRecord.getLoggingIdentifier());

            mCallbackQueueThread.start();
        }
    }
}
