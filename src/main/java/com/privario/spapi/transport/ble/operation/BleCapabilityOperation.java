package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;

import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.transport.ble.BleOperationWorker;

/**
 * Capability operation.
 * <p>
 * Add or remove adapter operation capabilities.
 */
public class BleCapabilityOperation extends BleOperation {

    private String mCapability;
    private boolean mRemove;

    /**
     * @param capability The {@link AdapterOperationCapability} to add or remove.
     * @param remove     True to remove the capability, false to add the capability.
     */
    public BleCapabilityOperation(String capability, boolean remove) {
        // PRIORITY_HIGH is set so capability changes are ordered ahead of default-priority operations
        // by whatever reads mPriority.
        mPriority = PRIORITY_HIGH;
        mCapability = capability;
        mRemove = remove;
    }

    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        // The capability change itself happens in preExecute, so the operation finishes right away.
        mState = STATE_COMPLETED;
        return STATE_COMPLETED;
    }


    @Override
    public int getActionIfCapabilitiesNotMetWhenExecuting() {
        return ACTION_IGNORE;
    }

    /**
     * Removing a capability requires that capability to be present; adding requires nothing, so an
     * add can always proceed.
     */
    @NonNull
    @Override
    public String[] getRequiredCapabilities() {
        return mRemove ? new String[]{mCapability} : BleOperation.CAPABILITIES_NONE;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return String.format("capability operation: %s %s", mRemove ? "remove" : "add", mCapability);
    }

    /**
     * A queued capability operation is replaced by a later one for the same capability and the
     * same direction, so repeated identical add or remove requests collapse into one.
     */
    @Override
    public boolean isSupersededBy(@NonNull BleOperation operation) {
        return ((operation instanceof BleCapabilityOperation) &&
                ((BleCapabilityOperation) operation).mCapability.equals(mCapability) &&
                ((BleCapabilityOperation) operation).mRemove == mRemove);
    }

    @Override
    public boolean onDisconnect() {
        // There is nothing to time out, so the abort is ignored.
        abortIgnore();
        return true;
    }

    /**
     * Adds to and/or removes from set of client capabilities.
     *
     * @param gatt            The gatt in use by the operation worker.
     * @param operationWorker the worker executing this operation
     */
    @Override
    public void preExecute(@NonNull CompatBluetoothGatt gatt, @NonNull BleOperationWorker operationWorker) {
        // The capability is changed on the worker before execute runs, so operations checked after
        // this one see the new capability set.
        super.preExecute(gatt, operationWorker);
        if (mRemove) {
            operationWorker.removeCapability(mCapability);
        } else {
            operationWorker.addCapability(mCapability);
        }
    }

    @Override
    public String toString() {
        return "BleCapabilityOperation{" +
                "mCapability='" + mCapability + '\'' +
                ", mRemove=" + mRemove +
                ", mState=" + getStateAsString() +
                '}';
    }


}
