/*
 * Builds one BLE write that changes notifications for a list of ids, sent as an EntityRequest
 * aimed at the notification characteristic. The constructor keeps the list of (id, enable) pairs.
 * After the superclass setup, preExecute encodes every pair into one byte stream in list order and
 * hands the whole payload, with the worker, to addPacketWriteOperations. The log description and
 * toString report only how many pairs there are.
 */
package com.privario.spapi.transport.ble.request;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.transport.ble.BleOperationWorker;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.SpapiId;

import java.io.ByteArrayOutputStream;
import java.util.List;

import kotlin.Pair;

/**
 * Enables or disables the device's notifications of several ids in one write to the notification
 * characteristic: each id followed by its flag byte (1 enable, 0 disable). The entity reference
 * gives the security of the write.
 */
public class MultipleNotificationRequest extends EntityRequest {

    @NonNull
    private final List<Pair<SpapiId, Boolean>> mNotificationOperations;

    public MultipleNotificationRequest(@NonNull EntityReference entityReference,
                                       @NonNull List<Pair<SpapiId, Boolean>> notificationOperations,
                                       @NonNull OnCompleteListener onCompleteListener) {
        super(entityReference, SpapiOverBle.notification(), onCompleteListener, null);
        mNotificationOperations = Checks.checkNotNull(notificationOperations);
    }

    @NonNull
    public List<Pair<SpapiId, Boolean>> getNotificationOperations() {
        return mNotificationOperations;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        // Only the count is logged, e.g. three pairs give "notification changes for 3 ids", so no
        // id values reach the log.
        return String.format("notification changes for %d ids", mNotificationOperations.size());
    }

    @Override
    public void preExecute(@NonNull CompatBluetoothGatt bleGatt,
                           @NonNull BleOperationWorker bleOperationWorker) {
        // The superclass setup runs first; mOperations is then emptied so the writes queued below
        // come only from this call.
        super.preExecute(bleGatt, bleOperationWorker);
        mOperations.clear();
        // With no pairs nothing is encoded and no write operation is added.
        if (mNotificationOperations.isEmpty()) {
            return;
        }

        final ByteArrayOutputStream payload = Converters.byteOut();
        // Each pair appends to the same stream in list order, so [(A, true), (B, false)] yields
        // A's bytes and flag, then B's bytes and flag.
        for (Pair<SpapiId, Boolean> operation : mNotificationOperations) {
            getSpapiIdBooleanBytes(payload, operation.getFirst(), operation.getSecond());
        }
        // The concatenated payload goes out as one packet-write sequence rather than one write per
        // id.
        addPacketWriteOperations(payload.toByteArray(), bleOperationWorker);
    }

    @NonNull
    @Override
    public String toString() {
        return "{MultipleNotificationRequest" +
                " sequence: " + mSequence +
                ", operations: " + mNotificationOperations.size() +
                ", status: " + stateToString(mState) +
                "}";
    }
}
