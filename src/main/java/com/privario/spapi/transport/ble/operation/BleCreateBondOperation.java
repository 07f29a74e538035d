/*
 * Optionally bonds with the connected device as one queued BLE operation and reports the outcome
 * to two consumers. preExecute must run before execute, because it sets mCreateBond only when
 * bonding was requested and the device has no bond. execute then either starts bonding and waits
 * in STATE_EXECUTED until onBondStateChanged sees BONDED, or completes at once. The success
 * consumer receives true when a bond was created and false when none was needed. Abort paths pass
 * mError to the failure consumer.
 */
package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.SpapiClientConnectionState;
import com.privario.spapi.SpapiClientRecord;
import com.privario.spapi.SpapiException;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.exceptions.ExceptionHandling;
import com.privario.spapi.exceptions.UnableToEstablishBondException;
import com.privario.spapi.transport.ble.BleOperationWorker;
import com.privario.spapi.transport.ble.BluetoothWorkarounds;
import com.privario.spapi.util.ThreadSpecificNotifier;

import io.reactivex.functions.Consumer;

public class BleCreateBondOperation extends BleOperation {

    private final SpapiClientRecord mSpapiClientRecord;
    private final boolean mBonding;
    private final ThreadSpecificNotifier<SpapiClientConnectionState> mSpapiClientConnectionStateNotifier;
    private final Consumer<Boolean> mSuccessConsumer;
    private final Consumer<Throwable> mFailureConsumer;

    /**
     * Both flags start false. mCreateBond is decided in preExecute, and mWaitingForBondCompletion
     * is set only once createBond is accepted.
     */
    private boolean mCreateBond = false;
    private boolean mWaitingForBondCompletion = false;

    public BleCreateBondOperation(@NonNull SpapiClientRecord spapiClientRecord,
                                  boolean bonding,
                                  @NonNull ThreadSpecificNotifier<SpapiClientConnectionState> spapiClientConnectionStateNotifier,
                                  @NonNull Consumer<Boolean> successConsumer,
                                  @NonNull Consumer<Throwable> failureConsumer) {
        mSpapiClientRecord = spapiClientRecord;
        mBonding = bonding;
        mSpapiClientConnectionStateNotifier = spapiClientConnectionStateNotifier;
        mSuccessConsumer = successConsumer;
        mFailureConsumer = failureConsumer;
    }

    @Override
    public void abortWithError() {
        // The failure consumer receives whatever mError holds at this point before the base class
        // abort runs. One example is the SpapiException set when createBond returned false.
        runFailureRunnable();
        super.abortWithError();
    }

    @Override
    public void abortWithTimeout() {
        // A timeout always reports UnableToEstablishBondException, replacing any earlier error,
        // and the consumer is called before the base class abort.
        mError = new UnableToEstablishBondException();
        runFailureRunnable();
        super.abortWithTimeout();
    }

    private void runFailureRunnable() {
        // Exceptions from the failure consumer are swallowed, so an abort always continues to the
        // base class call.
        try {
            mFailureConsumer.accept(mError);
        } catch (Exception e) {
            // Do nothing for now.
        }
    }

    private void runSuccessRunnable(boolean didCreateBond) {
        try {
            // Exceptions from the success consumer are reported through ExceptionHandling with the
            // device's logging identifier and are not rethrown.
            mSuccessConsumer.accept(didCreateBond);
        } catch (Exception e) {
            ExceptionHandling.raisePotentialIssue("BONDING",
                    "Exception while thrown notifying create bond failure...",
                    "device: [%s]",
                    e,
                    mSpapiClientRecord.getLoggingIdentifier());
        }
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        // If preExecute has not run, mCreateBond stays false and execution takes the no-bond path,
        // reporting success with false.
        if (mCreateBond) {
            mSpapiClientConnectionStateNotifier.notify(SpapiClientConnectionState.CREATING_BOND);
            // createBond only starts bonding; completion arrives later through onBondStateChanged,
            // so the operation waits in STATE_EXECUTED.
            if (gatt.getDevice().createBond()) {
                mWaitingForBondCompletion = true;
                mState = STATE_EXECUTED;
            } else {
                mState = STATE_ERROR;
                mError = new SpapiException("Call to create bond failed...", ErrorResolutionStrategy.NON_RETRIABLE);
            }
        } else {
            // No bond is needed here, either because bonding was not requested or because the
            // device's bond state was not NONE. The operation completes and the success consumer
            // receives false.
            mState = STATE_COMPLETED;

            try {
                runSuccessRunnable(false);
            } catch (Exception e) {
                // Nothing to do.
            }
        }

        return mState;
    }

    @Override
    public int getPriority() {
        // Bonding operations get PRIORITY_EXCLUSIVE; non-bonding ones use PRIORITY_NORMAL.
        return mBonding ? PRIORITY_EXCLUSIVE : PRIORITY_NORMAL;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "CreateBondOperation";
    }

    @Override
    public boolean onBondStateChanged(CompatBluetoothDevice.BondState previousState, CompatBluetoothDevice.BondState newState) {
        // Bond events that arrive before createBond was accepted, and states other than BONDED,
        // return false and leave the operation waiting. Only BONDED while waiting completes it and
        // reports true.
        if (mWaitingForBondCompletion && newState == CompatBluetoothDevice.BondState.BONDED) {
            mState = STATE_COMPLETED;

            try {
                runSuccessRunnable(true);
            } catch (Exception e) {
                // Nothing to do.
            }

            return true;
        }

        return false;
    }

    @Override
    public void postExecute(@NonNull CompatBluetoothGatt gatt, @NonNull BleOperationWorker operationWorker) {
        // Each postExecute call applies the bond workaround delay for this client record, without
        // checking whether a bond was created.
        BluetoothWorkarounds.postBondDelay(mSpapiClientRecord);
    }

    @Override
    public void preExecute(@NonNull CompatBluetoothGatt gatt, @NonNull BleOperationWorker operationWorker) {
        // Example: bonding true with state NONE gives true. Bonding true with state BONDED, or
        // bonding false, gives false.
        mCreateBond = mBonding && gatt.getDevice().getBondState() == CompatBluetoothDevice.BondState.NONE;
    }

    @Override
    public String toString() {
        return "BleCreateBondOperation{" +
                "mSpapiClientRecord=" + mSpapiClientRecord +
                ", mBonding=" + mBonding +
                ", mCreateBond=" + mCreateBond +
                ", mWaitingForBondCompletion=" + mWaitingForBondCompletion +
                '}';
    }
}
