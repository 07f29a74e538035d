package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic;
import com.privario.lego.compattooth.CompatBluetoothGattDescriptor;
import com.privario.lego.compattooth.CompatBluetoothGattService;
import com.privario.spapi.SpapiClientConnectionState;
import com.privario.spapi.SpapiClientRecord;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.exceptions.ExceptionHandling;
import com.privario.spapi.exceptions.TransportException;
import com.privario.spapi.exceptions.UnableToEstablishBondException;
import com.privario.spapi.exceptions.UnableToVerifyBondException;
import com.privario.spapi.transport.ble.BluetoothWorkarounds;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.transport.ble.device.BleCharacteristicReference;
import com.privario.spapi.util.ThreadSpecificNotifier;

import io.reactivex.functions.Consumer;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Operation which creates a bond and verifies the bond was completed.
 *
 * <p>
 * There are approximately four use cases for bonding -
 * <ul>
 * <li>1) No Bond and Not VSP</li>
 * <li>2) No Bond and VSP based Client</li>
 * <li>3) Bonded and Not VSP</li>
 * <li>4) Bonded and VSP based Client</li>
 * </ul>
 * </p>
 */
public class BleCreateOrCheckBondOperation extends BleCharacteristicOperation {

    /**
     * Timeout while waiting for bonding to be established for non-VSP devices.
     */
    private static final long TIMEOUT_WHEN_BOND_NONE = TimeUnit.SECONDS.toMillis(16);

    /**
     * Timeout while waiting for bonding to be established for VSP devices.
     */
    private static final long TIMEOUT_WHEN_BOND_NONE_AND_VSP = TimeUnit.SECONDS.toMillis(32);

    /**
     * Timeout when bond state is already established.
     */
    private static final long TIMEOUT_WHEN_BONDED = TimeUnit.SECONDS.toMillis(4);

    /**
     * The client characteristic configuration descriptor, used to enable notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = BleOperation.createAssignedNumberUuid(0x2902);

    /**
     * Flag to indicate whether the client is a VSP based client or not.
     */
    private final boolean mIsVsp;

    /**
     * Tracks the current bond state.
     */
    private CompatBluetoothDevice.BondState mBondState = CompatBluetoothDevice.BondState.NONE;

    /**
     * Flag to indicate if we are waiting for our bond to complete.
     */
    private boolean mWaitingForBondComplete = false;

    /**
     * Flag to indicate if we are waiting for a read response from the bonding characteristic.
     */
    private boolean mWaitingForReadResponse = false;

    /**
     * Flag to indicate if we are waiting for a write response from the bonding characteristic.
     */
    private boolean mWaitingForWriteResponse = false;

    /**
     * Flag to indicate if we are waiting for a descriptor write response from the bonding characteristic.
     */
    private boolean mWaitingForDescriptorWriteResponse = false;

    /**
     * Holds onto the {@link CompatBluetoothGatt} instance so we can reuse it in callbacks.
     */
    private CompatBluetoothGatt mBluetoothGatt;

    /**
     * A flag which indicates whether the hearing aid profile is available or not.
     */
    private final boolean mHearingAidProfileAvailable;

    /**
     * The SPAPI client record which this operation is to bond for.
     */
    private final SpapiClientRecord mSpapiClientRecord;

    /**
     * A runnable which is to be run when bonding is established.
     */
    private final Runnable mSuccessRunnable;

    /**
     * A consumer which will be notified in the event of bonding failure.
     */
    private final Consumer<Throwable> mFailureConsumer;

    /**
     * A notifier which notifies whenever any interesting state changes occur.
     */
    private final ThreadSpecificNotifier<SpapiClientConnectionState> mSpapiClientConnectionStateNotifier;

    /**
     * A value which indicates that either the success or failure runnables have been run.
     */
    private final AtomicBoolean mSomethingRan = new AtomicBoolean(false);

    /**
     * A cache of the SPAPI client record logging identifier.
     */
    private final String mLoggingIdentifier;

    /**
     * Create an operation which is responsible for establishing or confirming the state of a bond.
     *
     * @param characteristicReference The characteristic to connect to.
     * @param record                  The record of the client being used.
     * @param notifier                Notifier which will receive notifications for the bonding process.
     * @param successRunnable         A runnable which will be run when bonding has been successful.
     * @param failureConsumer         A consumer which will be notified whenever there is an error with bonding.
     * @param hearingAidProfileAvailable A flag which indicates whether the hearing aid profile is available.
     */
    public BleCreateOrCheckBondOperation(@NonNull BleCharacteristicReference characteristicReference,
                                         @NonNull SpapiClientRecord record,
                                         @NonNull ThreadSpecificNotifier<SpapiClientConnectionState> notifier,
                                         @NonNull Runnable successRunnable,
                                         @NonNull Consumer<Throwable> failureConsumer,
                                         boolean hearingAidProfileAvailable) {
        super(characteristicReference.getService(), characteristicReference.getCharacteristic());
        mSpapiClientRecord = record;
        mSuccessRunnable = Checks.checkNotNull(successRunnable);
        mFailureConsumer = Checks.checkNotNull(failureConsumer);
        mSpapiClientConnectionStateNotifier = Checks.checkNotNull(notifier);
        mHearingAidProfileAvailable = hearingAidProfileAvailable;
        // This operation's priority is fixed at 2.
        mPriority = PRIORITY_EXCLUSIVE;
        // Client kind 2 is a VSP based client
        mIsVsp = mSpapiClientRecord.getKind() == 2;
        mLoggingIdentifier = mSpapiClientRecord.getLoggingIdentifier();
    }

    /**
     * Completes immediately when bonding is not required (ASHA or optional bonding). Otherwise, an
     * unbonded device is asked to create a bond, while a bonded device is checked by writing the
     * magic characteristic (VSP) or enabling notifications on it (non-VSP).
     */
    private int executeInternal(@NonNull CompatBluetoothGatt gatt) {
        final CompatBluetoothDevice.BondState bondState = gatt.getDevice().getBondState();
        // ASHA support only skips bonding when the phone also offers the hearing aid profile. The
        // bond state is logged but otherwise ignored.
        if (mSpapiClientRecord.isSupportsAsha() && mHearingAidProfileAvailable) {
            SLog.i("[%s] Supports ASHA on an ASHA phone. Bonding state is: %s",
                    mSpapiClientRecord.getLoggingIdentifier(), bondState );
            runSuccessRunnable();
            return mState = STATE_COMPLETED;
        }

        if(mSpapiClientRecord.isBondingOptional()) {
            SLog.i("[%s] Doesn't require bonding. Bonding state is: %s",
                    mSpapiClientRecord.getLoggingIdentifier(), bondState );
            runSuccessRunnable();
            return mState = STATE_COMPLETED;
        }

        SLog.i("[%s] Requires bonding and bonding state is: %s",
                mSpapiClientRecord.getLoggingIdentifier(), bondState );

        // The GATT is kept so that the INVALID_HANDLE retry in the callbacks can call
        // executeInternal again. That retry has no GATT argument of its own.
        mBluetoothGatt = gatt;
        // The initial bond state is what getTimeout uses. For example, BONDED gives 4000 ms, NONE
        // for a VSP client gives 32000 ms, and NONE otherwise gives 16000 ms.
        mBondState = bondState;

        if (mIsVsp) {
            if (bondState == CompatBluetoothDevice.BondState.BONDED) {
                // If we are already in a bonded state (ACL connected), then fire off a Ble write
                // which should result in a write response indicating the bond status.
                if (executeWrite(gatt)) {
                    // If the write was queued, the state is only moved from 1 to 2. Any other
                    // state value that the earlier steps may have set is kept unchanged.
                    return mState = mState == STATE_PENDING ? STATE_EXECUTED : mState;
                }
            } else if (bondState == CompatBluetoothDevice.BondState.NONE) {
                // Else we are in an un-bonded state, so we need to bond now.
                mSpapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CREATING_BOND);
                // The result of createBond is not checked on the VSP path. Waiting starts
                // regardless, and the bond-state callbacks or the 32 second timeout decide the
                // outcome.
                gatt.getDevice().createBond();
                mWaitingForBondComplete = true;
            }
            // Reached for a VSP device whose bond state is neither BONDED nor NONE, and also when
            // the bonded write could not be queued. In both cases a state of 1 becomes 2.
            return mState = mState == STATE_PENDING ? STATE_EXECUTED : mState;
        } else {
            if (bondState == CompatBluetoothDevice.BondState.NONE) {
                // For non-VSP devices, waiting is entered only if createBond reports that it
                // started. If it did not start, execution falls through to STATE_ERROR.
                if (gatt.getDevice().createBond()) {
                    mWaitingForBondComplete = true;
                    return mState = mState == STATE_PENDING ? STATE_EXECUTED : mState;
                }
            } else {
                mSpapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CHECKING_BOND);
                if (executeWriteDescriptor(gatt)) {
                    return mState = mState == STATE_PENDING ? STATE_EXECUTED : mState;
                }
            }
        }

        // The state is set to 6 when the write, descriptor write or createBond could not be queued
        // on the paths that check the result.
        return mState = STATE_ERROR;
    }

    /**
     * Reads the status of the bond verification state by reading the magic characteristic.
     */
    private boolean executeRead(@NonNull BluetoothGatt gatt) {
        SLog.v("BleCreateOrCheckBondOperation.executeRead");
        boolean executionResult = false;
        final BluetoothGattService magicService = gatt.getService(mServiceUUID);
        if (magicService != null) {
            final BluetoothGattCharacteristic magicCharacteristic = magicService.getCharacteristic(mCharacteristicUUID);
            // The read is only marked as pending when the service, the characteristic and the read
            // request all succeed. Otherwise false is returned and no flag changes.
            if (magicCharacteristic != null && gatt.readCharacteristic(magicCharacteristic)) {
                mWaitingForReadResponse = true;
                executionResult = true;
            }
        }
        return executionResult;
    }

    /**
     * Writes to the magic characteristic and will result in an onCharacteristicWrite.
     */
    private boolean executeWrite(@NonNull CompatBluetoothGatt gatt) {
        SLog.v("BleCreateOrCheckBondOperation.executeWrite");
        boolean executionResult = false;
        final CompatBluetoothGattService magicService = gatt.getService(mServiceUUID);
        if (magicService != null) {
            final CompatBluetoothGattCharacteristic magicCharacteristic = magicService.getCharacteristic(mCharacteristicUUID);
            if (magicCharacteristic != null) {
                // This fixed four-byte value is written to the characteristic. The write response,
                // not the value, reports the bond status.
                magicCharacteristic.setValue(new byte[]{0x60, 0x00, (byte) 0x9b, 0x3f});
                if (gatt.writeCharacteristic(magicCharacteristic)) {
                    mWaitingForWriteResponse = true;
                    executionResult = true;
                }
            }
        }
        return executionResult;
    }

    /**
     * Enables notifications on the magic characteristic, which will result in an onDescriptorWrite.
     */
    private boolean executeWriteDescriptor(@NonNull CompatBluetoothGatt gatt) {
        SLog.v("BleCreateOrCheckBondOperation.executeWriteDescriptor");

        Checks.checkNotNull(gatt);

        boolean executionResult = false;
        final CompatBluetoothGattService magicService = gatt.getService(mServiceUUID);
        if (magicService != null) {
            final CompatBluetoothGattCharacteristic magicCharacteristic = magicService.getCharacteristic(mCharacteristicUUID);

            if (magicCharacteristic != null) {
                // Get the descriptor if it's available.
                CompatBluetoothGattDescriptor descriptor = magicCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor != null) {
                    // ENABLE_NOTIFICATION_VALUE is written to the 0x2902 client characteristic
                    // configuration descriptor.
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // Local notification delivery is enabled before the descriptor write, whose
                    // result is not checked. Only the descriptor write being queued counts as
                    // success.
                    gatt.setCharacteristicNotification(magicCharacteristic, true);
                    if (gatt.writeDescriptor(descriptor)) {
                        mWaitingForDescriptorWriteResponse = true;
                        executionResult = true;
                    }
                }
            }
        }
        return executionResult;
    }

    /**
     * Runs the failure runnable (after ensuring it has not already been run once).
     */
    private void runFailureRunnable() {
        // The compare-and-set makes success and failure mutually exclusive and one-shot. After the
        // first runFailureRunnable or runSuccessRunnable call, every later call from a callback,
        // timeout or abort does nothing.
        if (mSomethingRan.compareAndSet(false, true)) {
            try {
                // Exceptions thrown by the consumer are caught and reported as a potential issue.
                // Without the catch they would escape from whichever GATT callback or abort path
                // triggered the failure.
                mFailureConsumer.accept(mError);
            } catch (Exception e) {
                ExceptionHandling.raisePotentialIssue("BONDING", "Exception while thrown notifying bonding failure...",
                        "device: [%s]", e, mLoggingIdentifier);
            }
        }
    }

    /**
     * Runs the success runnable (after ensuring it has not already been run once).
     */
    private void runSuccessRunnable() {
        // Unlike the failure path, an exception thrown by the success runnable is not caught here.
        // It propagates to the caller, and the flag stays set.
        if (mSomethingRan.compareAndSet(false, true)) {
            mSuccessRunnable.run();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortWithError() {
        // The failure consumer runs before the base class aborts, using whatever mError holds at
        // that time.
        runFailureRunnable();
        super.abortWithError();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void abortWithTimeout() {
        // A timeout is reported as a failure to verify when the device already counts as bonded,
        // and as a failure to establish the bond otherwise. The error is set before the failure
        // consumer runs, because that consumer receives mError.
        mError = mBondState == CompatBluetoothDevice.BondState.BONDED
                ? new UnableToVerifyBondException(UnableToVerifyBondException.Reason.FailedToReceiveNotificationCallback)
                : new UnableToEstablishBondException();
        runFailureRunnable();
        super.abortWithTimeout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        return executeInternal(gatt);
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String[] getRequiredCapabilities() {
        return CAPABILITIES_CONNECTED;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "bonding";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getTimeout() {
        if (mBondState == CompatBluetoothDevice.BondState.BONDED) {
            return TIMEOUT_WHEN_BONDED;
        } else {
            return mIsVsp ? TIMEOUT_WHEN_BOND_NONE_AND_VSP : TIMEOUT_WHEN_BOND_NONE;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBondStateChanged(CompatBluetoothDevice.BondState previousState, CompatBluetoothDevice.BondState bondState) {
        // The state is recorded before the checks. getTimeout and abortWithTimeout read
        // mBondState, so a bond that completes mid-operation switches the timeout and error choice
        // to the bonded variants.
        mBondState = bondState;

        if (mBondState == CompatBluetoothDevice.BondState.BONDED) {
            // The post-bond delay runs on every transition into BONDED, before success is
            // reported.
            BluetoothWorkarounds.postBondDelay(mSpapiClientRecord);

            // Bonding success is only declared here when no read, write or descriptor-write
            // response is still outstanding. If one is pending, that response callback decides the
            // outcome instead.
            if (mWaitingForBondComplete && !mWaitingForReadResponse && !mWaitingForWriteResponse
                    && !mWaitingForDescriptorWriteResponse) {
                mState = STATE_COMPLETED;
                runSuccessRunnable();
                return true;
            }
        } else if (mBondState == CompatBluetoothDevice.BondState.BONDING) {
            // Any BONDING notification marks the operation as waiting, so a later BONDED state
            // completes it through the check above.
            mWaitingForBondComplete = true;
            return true;
        }

       // This is a second route to success. Moving from BONDING to BONDED completes the operation
       // even if mWaitingForBondComplete was never set. That flag is set when the bond was created
       // here or a BONDING callback arrived, but a transition observed only as BONDING to BONDED
       // still counts.
       if(mBondState == CompatBluetoothDevice.BondState.BONDED
               && previousState == CompatBluetoothDevice.BondState.BONDING) {
            mState = STATE_COMPLETED;
            runSuccessRunnable();
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     *
     * Depending on the status, we can assume that the bond status is established.
     */
    @Override
    public boolean onCharacteristicRead(UUID uuid, int status, byte[] value) {
        SLog.v("BleCreateOrCheckBondOperation.onCharacteristicRead status: %d", status);
        // Only responses for the single-attribute-read characteristic are handled here. Returning
        // false leaves other UUIDs to other handlers.
        if (uuid.equals(SpapiOverBle.singleAttributeRead().getCharacteristic())) {
            mWaitingForReadResponse = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                runSuccessRunnable();
                mState = STATE_COMPLETED;
            } else if (status == 1) {
                // If this is a VSP based client then we need to perform a retry which means
                // calling executeInternal again. For non-VSP case we rely on a new callback for the bond state
                // change.
                SLog.d("BleCreateOrCheckBondOperation.onCharacteristicRead INVALID_HANDLE");
                if (mIsVsp) {
                    // A VSP client retries the whole check from the start. It re-reads the bond
                    // state and issues a new write or createBond using the stored GATT.
                    // mBluetoothGatt is only set once executeInternal has passed the ASHA and
                    // optional-bonding exits.
                    mState = executeInternal(mBluetoothGatt);
                } else {
                    // A non-VSP client does not retry. It waits for a later bond-state callback to
                    // complete the operation.
                    mWaitingForBondComplete = true;
                }
            } else if (status == 137) {
                SLog.d("BleCreateOrCheckBondOperation.onCharacteristicRead GATT_AUTH_FAIL");
                // The operation is marked as waiting for the bond, but runFailureRunnable is
                // called first, so a later BONDED callback cannot report success anymore.
                mWaitingForBondComplete = true;
                runFailureRunnable();
            } else if (status == 133) {
                // notify failure
                SLog.d("BleCreateOrCheckBondOperation.onCharacteristicRead GATT_ERROR");
                // A GATT_ERROR status replaces mError with a non-retriable transport exception
                // before the failure consumer sees it.
                mError = new TransportException("Transport exception during bonding...",
                        ErrorResolutionStrategy.NON_RETRIABLE);
                runFailureRunnable();
            } else {
                // Any other status sets STATE_ERROR and fails using whatever mError already holds.
                mState = STATE_ERROR;
                runFailureRunnable();
            }
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * Depending on the status, we can assume that the bond status is established.
     */
    @Override
    public boolean onCharacteristicWrite(UUID uuid, int status) {
        SLog.v("BleCreateOrCheckBondOperation.onCharacteristicWrite status: %d", status);
        // The same status handling as onCharacteristicRead applies, but for the write issued by
        // executeWrite.
        if (uuid.equals(SpapiOverBle.singleAttributeRead().getCharacteristic())) {
            mWaitingForWriteResponse = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                runSuccessRunnable();
                mState = STATE_COMPLETED;
            } else if (status == 1) {
                // If this is a VSP based client then we need to perform a retry which means
                // calling executeInternal again. For non-VSP case we rely on a new callback for the bond state
                // change.
                SLog.d( "BleCreateOrCheckBondOperation.onCharacteristicWrite INVALID_HANDLE");
                if (mIsVsp) {
                    mState = executeInternal(mBluetoothGatt);
                } else {
                    mWaitingForBondComplete = true;
                }
            } else if (status == 137) {
                SLog.d( "BleCreateOrCheckBondOperation.onCharacteristicWrite GATT_AUTH_FAIL");
                mWaitingForBondComplete = true;
                runFailureRunnable();
            } else if (status == 133) {
                // notify failure
                SLog.d( "BleCreateOrCheckBondOperation.onCharacteristicWrite GATT_ERROR");
                mError = new TransportException("Transport exception during bonding...",
                        ErrorResolutionStrategy.NON_RETRIABLE);
                runFailureRunnable();
            } else {
                mState = STATE_ERROR;
                runFailureRunnable();
            }
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onDescriptorWrite(CompatBluetoothGattDescriptor descriptor, int status) {
        SLog.v("BleCreateOrCheckBondOperation.onDescriptorWrite status: %d", status);
        // Only descriptor writes for the configuration descriptor of this operation's
        // characteristic are handled. A null descriptor or characteristic is ignored and returns
        // false.
        if (descriptor != null && descriptor.getUuid().equals(CLIENT_CHARACTERISTIC_CONFIG)) {
            final CompatBluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            if (characteristic != null && characteristic.getUuid().equals(mCharacteristicUUID)) {
                // A successful descriptor write is treated as proof of the bond on the non-VSP
                // bonded path.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mState = STATE_COMPLETED;
                    runSuccessRunnable();
                } else if (status == 1) {
                    // If this is a VSP based client then we need to perform a retry which means
                    // calling executeInternal again. For non-VSP case we rely on a new callback for the bond state
                    // change.
                    SLog.d( "BleCreateOrCheckBondOperation.onDescriptorWrite INVALID_HANDLE");
                    if (mIsVsp) {
                        mState = executeInternal(mBluetoothGatt);
                    } else {
                        mWaitingForBondComplete = true;
                    }
                } else if (status == 137) {
                    SLog.d("BleCreateOrCheckBondOperation.onDescriptorWrite GATT_AUTH_FAIL");
                    mWaitingForBondComplete = true;
                    runFailureRunnable();
                } else if (status == 133) {
                    // notify failure
                    SLog.d("BleCreateOrCheckBondOperation.onDescriptorWrite GATT_ERROR");
                    mError = new TransportException("Transport exception during bonding...",
                            ErrorResolutionStrategy.NON_RETRIABLE);
                    runFailureRunnable();
                } else {
                    mState = STATE_ERROR;
                    runFailureRunnable();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean resetForRetry() {
        // All waiting flags are cleared so that a retried attempt starts with nothing pending.
        // mSomethingRan is not reset, so a retry cannot report a second outcome once one has been
        // delivered.
        mWaitingForBondComplete = false;
        mWaitingForReadResponse = false;
        mWaitingForWriteResponse = false;
        mWaitingForDescriptorWriteResponse = false;
        return super.resetForRetry();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "{"
                + "BleCreateOrCheckBondOperation"
                + " mIsVsp=" + mIsVsp
                + ", mBluetoothGatt=" + mBluetoothGatt
                + ", mWaitingForBondComplete=" + mWaitingForBondComplete
                + ", mWaitingForReadResponse=" + mWaitingForReadResponse
                + ", mWaitingForWriteResponse=" + mWaitingForWriteResponse
                + ", mWaitingForDescriptorWriteResponse=" + mWaitingForDescriptorWriteResponse
                + ", mRetryCount=" + mRetryCount
                + "}";
    }
}
