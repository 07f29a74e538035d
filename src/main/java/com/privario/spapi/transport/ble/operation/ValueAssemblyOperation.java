/*
 * Reads the value of one entity from a characteristic and rebuilds it from packets through a
 * `PacketAssembler`, which may use a crypto session. First it waits for notification packets. When
 * the assembled reply carries the entity's id with no payload, it switches to long-read mode,
 * returns to PENDING and reads the characteristic directly on each later `execute`. Each complete
 * buffer starts with a 16-bit id; an error packet fails the operation with the device's error.
 * `resetForRetry` restores the initial notification mode.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattService;
import com.privario.spapi.SpapiCryptoSession;
import com.privario.spapi.SpapiException;
import com.privario.spapi.entity.EntityReference;
import com.privario.spapi.err.ErrorResolutionStrategy;
import com.privario.spapi.transport.ble.device.BleCharacteristicReference;
import com.privario.spapi.transport.ble.packet.PacketAssembler;
import com.privario.spapi.util.Converters;
import com.privario.spapi.val.IntValue;
import com.privario.spapi.val.SpapiId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

public class ValueAssemblyOperation extends BleCharacteristicOperation {

    /**
     * This supplies the id that an assembled reply must match before its payload is accepted.
     */
    private final EntityReference mEntityReference;
    private final SpapiCryptoSession mSpapiCryptoSession;

    private PacketAssembler mAssembler;
    private byte[] mValue;
    private boolean mLongRead = false;

    public ValueAssemblyOperation(@Nullable final SpapiCryptoSession cryptoSession, @NonNull final EntityReference entityReference, @NonNull final BleCharacteristicReference characteristicReference) {
        super(characteristicReference.getService(), characteristicReference.getCharacteristic());

        mEntityReference = Checks.checkNotNull(entityReference);
        mSpapiCryptoSession = cryptoSession;

        init();
    }

    private void init() {
        // Each call starts a fresh assembler, so packets from an earlier attempt or mode are
        // discarded.
        mAssembler = new PacketAssembler(mSpapiCryptoSession);
        mValue = null;
        mLongRead = false;
    }

    @Override
    public int execute(@NonNull final CompatBluetoothGatt gatt) {
        SLog.d("executing: %s", this);

        Checks.checkNotNull(gatt);

        // Only a PENDING operation does anything; in any other state `execute` just reports the
        // current state.
        if (mState == STATE_PENDING) {
            if(mLongRead) {
                CompatBluetoothGattService service = gatt.getService(mServiceUUID);
                // When the service is not found, no read is issued and the state stays PENDING.
                if(service != null) {
                    if(!gatt.readCharacteristic(service.getCharacteristic(mCharacteristicUUID))) {
                        mState = STATE_ERROR;
                    } else {
                        mState = STATE_EXECUTED;
                    }
                }
            } else {
                // In notification mode nothing is sent; the operation waits in EXECUTED for
                // `onCharacteristicChanged`.
                mState = STATE_EXECUTED;
            }
        }

        return mState;
    }

    @NonNull
    @Override
    public String getSafeLogDescription() {
        return "value assembly operation";
    }

    @Nullable
    public byte[] getValue() {
        return mValue;
    }

    boolean isLongRead() {
        return mLongRead;
    }

    @Override
    public boolean isWaitingForCharacteristicChange() {

        // This is true only in notification mode until a value has arrived.
        return mValue == null && !mLongRead;
    }

    @Override
    public boolean onCharacteristicChanged(UUID characteristicId, byte[] value) {
        SLog.v("onCharacteristicChanged: value=%s", value);

        // Notifications from other characteristics are not consumed, so the method returns false
        // for them.
        if (mCharacteristicUUID.equals(characteristicId)) {

            try {
                // An assembler error ends the operation with that exception, and the packet is
                // still reported as handled.
                mAssembler.add(value);
            } catch (SpapiException e) {
                mState = STATE_ERROR;
                mError = e;
                return true;
            }

            if (mAssembler.isComplete()) {

                byte[] buffer = mAssembler.getBuffer();
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                // The id is read first, so `bais` then holds only the payload or the error body.
                IntValue.UInt16 spapiId = SpapiId.fromByteArray(bais);

                if (mAssembler.isError()) {
                    failWithErrorPacket(bais);
                } else {
                    // A reply for a different entity id leaves the state unchanged; the packet is
                    // consumed and the operation keeps waiting.
                    if (spapiId.get().intValue() == mEntityReference.getId()) {

                        // A reply with the id and no payload means the value must be read
                        // directly. Example: a 2-byte buffer holding only the id leaves 0 bytes
                        // available, so long-read mode is set and the next `execute` issues
                        // `readCharacteristic`.
                        if(bais.available() == 0) {
                            //no data to read that was a long read check
                            mLongRead = true;
                            mAssembler = new PacketAssembler(mSpapiCryptoSession);
                            mState = STATE_PENDING;
                            return true;
                        }

                        // All the bytes left after the id become the value.
                        mValue = new byte[bais.available()];
                        try {
                            if(bais.read(mValue) != mValue.length) {
                                throw new IOException("Unexpected length read");
                            }
                        } catch (IOException e) {
                            SLog.w("Failed to read payload", e);
                        }

                        mState = STATE_COMPLETED;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Takes the device's error from an error packet (an unknown error when it cannot be read) and
     * fails the operation.
     */
    private void failWithErrorPacket(ByteArrayInputStream bais) {
        // When no error can be read from the packet, a null result is replaced by an UNKNOWN
        // error, so an operation in ERROR always has `mError` set here.
        mError = SpapiException.fromErrorPacket(bais);
        if(mError == null) {
            mError = new SpapiException("Unknown error.", ErrorResolutionStrategy.UNKNOWN);
        }

        SLog.d("Error returned by SPAPI device: ", mError);

        mState = STATE_ERROR;
    }

    @Override
    public boolean onCharacteristicRead(UUID characteristicId, int status, byte[] value) {
        SLog.v("onCharacteristicRead: status=%d value=%s", status, (Object) value);

        if(status == BluetoothGatt.GATT_SUCCESS) {

            try {
                // In long-read mode each successful read adds one chunk to the same assembler.
                mAssembler.add(value);
            } catch (SpapiException e) {
                mState = STATE_ERROR;
                mError = e;
                return true;
            }

            if (mAssembler.isComplete()) {

                byte[] buffer = mAssembler.getBuffer();
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                IntValue.UInt16 spapiId = SpapiId.fromByteArray(bais);

                if (mAssembler.isError()) {
                    failWithErrorPacket(bais);
                    return true;
                }

                // When the id does not match, the operation still completes but `mValue` stays
                // null.
                if (spapiId.get().intValue() == mEntityReference.getId()) {
                    mValue = new byte[bais.available()];
                    try {
                        if(bais.read(mValue) != mValue.length) {
                            throw new IOException("Unexpected length read");
                        }
                    } catch (IOException e) {
                        SLog.w("Failed to read payload", e);
                    }
                }

                mState = STATE_COMPLETED;
                return true;
            }

            // An incomplete buffer returns to PENDING, so the next `execute` reads the
            // characteristic again to fetch the next chunk.
            mState = STATE_PENDING;
            return true;
        }

        // A failed read status is not consumed and leaves the state unchanged.
        return false;
    }

    @Override
    public boolean resetForRetry() {
        // `init` clears the assembler, the value and long-read mode before the state is reset, so
        // a retry starts over in notification mode.
        init();
        return super.resetForRetry();
    }

    public void setLongRead(boolean longRead) {
        this.mLongRead = longRead;
    }

    @Override
    public String toString() {

        return "{" +
                "ValueAssemblyOperation: " +
                "spapiId: " + mEntityReference +
                ", mValue: " + (mValue != null ? Converters.byteArrayToHex(mValue) : "null") +
                ", mLongRead: " + mLongRead +
                ", state: " + getStateAsString() +
                '}';
    }
}
