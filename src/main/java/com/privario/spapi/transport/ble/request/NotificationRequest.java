package com.privario.spapi.transport.ble.request;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.transport.ble.BleOperationWorker;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.val.SpapiId;

/**
 * Enables or disables the device's notifications of one entity: the entity id followed by a flag
 * byte (1 enable, 0 disable) is written to the notification characteristic. The listener decides
 * at execution time whether the request is still needed; a request it declines completes without
 * writing anything and without telling the listener.
 */
public class NotificationRequest extends EntityRequest {

    private final boolean mEnable;

    @NonNull
    private final NotificationRequestListener mNotificationRequestListener;

    private boolean mSkipped = false;

    public NotificationRequest(@NonNull EntityReference entityReference, boolean enable,
                               @NonNull NotificationRequestListener notificationRequestListener) {
        super(entityReference, SpapiOverBle.notification(), notificationRequestListener, null);
        mEnable = enable;
        mNotificationRequestListener = Checks.checkNotNull(notificationRequestListener);
    }

    public boolean isEnable() {
        return mEnable;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return String.format("notification %s for: %s", mEnable ? "enable" : "disable",
                mEntityReference.getName());
    }

    @Override
    public void preExecute(@NonNull CompatBluetoothGatt bleGatt,
                           @NonNull BleOperationWorker bleOperationWorker) {
        super.preExecute(bleGatt, bleOperationWorker);
        mOperations.clear();

        final int id = mEntityReference.getId();
        mSkipped = mEnable ? !mNotificationRequestListener.shouldEnable(id)
                : !mNotificationRequestListener.shouldDisable(id);
        if (mSkipped) {
            return;
        }
        addPacketWriteOperations(getEntityIdBooleanBytes(mEnable), bleOperationWorker);
    }

    @Override
    public synchronized int execute(@NonNull CompatBluetoothGatt bleGatt) throws InterruptedException {
        if (mSkipped) {
            mState = STATE_COMPLETED;
            return mState;
        }
        return super.execute(bleGatt);
    }

    @NonNull
    @Override
    public String toString() {
        return "{NotificationRequest" +
                " sequence: " + mSequence +
                ", spapiId: " + mEntityReference.getId() +
                ", name: " + mEntityReference.getName() +
                ", enable: " + mEnable +
                ", status: " + stateToString(mState) +
                "}";
    }

    /**
     * Receives the values that the device notifies for an entity.
     */
    public interface OnNotifyListener {
        void onNotify(@NonNull SpapiId spapiId, @NonNull byte[] value);
    }

    /**
     * Tells whether an enable or disable is still needed for an id, and hears the outcome of the
     * requests that were sent.
     */
    public interface NotificationRequestListener extends OnCompleteListener {
        boolean shouldEnable(int spapiId);

        boolean shouldDisable(int spapiId);
    }
}
