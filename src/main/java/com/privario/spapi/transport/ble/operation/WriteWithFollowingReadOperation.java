package com.privario.spapi.transport.ble.operation;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.spapi.transport.ble.device.BleCharacteristicReference;
import com.privario.spapi.transport.ble.err.AttErr;
import com.privario.spapi.util.Converters;

import java.util.UUID;

/**
 * Write operation that expects a following read operation.
 */
public class WriteWithFollowingReadOperation extends BleCharacteristicWriteOperation {

    private final ValueAssemblyOperation mValueAssemblyOperation;

    /**
     * Designated constructor. After completing the write operation, a read operation must be initiated, to read the
     * write response value.
     *
     * @param characteristic Characteristic to write to.
     * @param value          Value to write to {@code mCharacteristic}.
     * @param operation      {@link ValueAssemblyOperation} to be initiated after completing the write operation.
     */
    public WriteWithFollowingReadOperation(@NonNull BleCharacteristicReference characteristic, @NonNull byte[] value, @NonNull ValueAssemblyOperation operation) {
        // The reference is only split into service and characteristic UUIDs here; the superclass
        // keeps the value to write.
        super(characteristic.getService(), characteristic.getCharacteristic(), value);
        mValueAssemblyOperation = Checks.checkNotNull(operation);
    }


    @Override
    public boolean onCharacteristicWrite(@NonNull UUID characteristicUUID, int status) {
        // Records before completing the write whether the response needs a long read, so the
        // follow-up assembly operation knows how to read it; any other status clears the flag.
        mValueAssemblyOperation.setLongRead(status == AttErr.LONG_READ_RESULT.getValue());

        return super.onCharacteristicWrite(characteristicUUID, status);
    }

    @Override
    public boolean resetForRetry() {
        // Retry leaves the long-read flag as is; the next write callback sets it again.
        return super.resetForRetry();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("WriteWithFollowingReadOperation");
        builder.append(" value: ");
        // Logged as hex; the value may be null here, so it is guarded rather than converted
        // directly.
        builder.append(mValue != null ? Converters.byteArrayToHex(mValue) : "null");
        builder.append(", state: ");
        builder.append(getStateAsString());
        builder.append("}");
        return builder.toString();
    }

}
