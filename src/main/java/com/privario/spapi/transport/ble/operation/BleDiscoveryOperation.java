/*
 * Runs a blocking setup sequence against a connected GATT client on the caller's thread. The steps
 * are an optional wait, then service discovery, then a check that four SPAPI characteristics
 * exist, and, for every client kind other than 2, reads of the firmware revision and the ASHA
 * read-only properties, whose results go onto the shared client record. Each asynchronous step
 * publishes a SimpleAsynch in a volatile field, starts the GATT request and blocks on it.
 * onServicesDiscovered and onCharacteristicRead complete whichever object is published, while
 * unblock completes all of them with GATT_FAILURE on disconnect or abort. The steps stop at the
 * first false, and an atomic flag lets at most one of the success or failure runnables ever run.
 */
package com.privario.spapi.transport.ble.operation;

import android.bluetooth.BluetoothGatt;
import android.os.Build;

import androidx.annotation.NonNull;

import com.privario.common.util.Checks;
import com.privario.common.util.SLog;
import com.privario.lego.compattooth.CompatBluetoothDevice;
import com.privario.lego.compattooth.CompatBluetoothGatt;
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic;
import com.privario.lego.compattooth.CompatBluetoothGattService;
import com.privario.spapi.SpapiClientRecord;
import com.privario.spapi.transport.ble.BluetoothWorkarounds;
import com.privario.spapi.transport.ble.SpapiOverBle;
import com.privario.spapi.transport.ble.device.BleCharacteristicReference;
import com.privario.spapi.transport.ble.util.FirmwareVersionUtilsKt;
import com.privario.spapi.transport.ble.util.SimpleAsynch;
import com.privario.spapi.transport.ble.util.SimpleTimer;
import com.privario.spapi.transport.kble.AshaReadOnlyProperties;
import com.privario.spapi.transport.kble.AshaService;
import com.privario.spapi.transport.kble.AshaServiceKt;
import com.privario.spapi.transport.kble.DeviceInformationService;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Discover a devices GATT Services and Characteristics. If the device has a device information
 * service, grab the firmware value and verify the device has the correct SPAPI service and
 * characteristics.
 */
public class BleDiscoveryOperation extends BleOperation {

    /**
     * Supplies the two optional delays that waitBeforeServiceDiscovery adds together before
     * discovery starts.
     */
    private final BluetoothWorkarounds mBluetoothWorkarounds;

    /**
     * Read for the client kind and the firmware revision, and written with the firmware revision
     * and HiSyncId this operation obtains.
     */
    private final SpapiClientRecord mSpapiClientRecord;

    private final Runnable mSuccessRunnable;

    private final Runnable mFailureRunnable;

    /**
     * Set by whichever of runSuccessRunnable or runFailureRunnable runs first, so an abort that
     * follows execute's own failure report does not run the failure runnable a second time.
     */
    private final AtomicBoolean mSomethingRan = new AtomicBoolean(false);

    /**
     * Non-null only while performServiceDiscovery is waiting; readers copy it to a local first
     * because the step's finally block can reset it to null at any moment.
     */
    private volatile SimpleAsynch<Void> mDiscoveryResponse;

    private volatile SimpleAsynch<String> mFirmwareRevisionResponse;

    private volatile SimpleAsynch<byte[]> mAshaReadOnlyPropertiesResponse;

    /**
     * Published only during the pre-discovery wait so that unblock can interrupt it and end the
     * wait early.
     */
    private volatile SimpleTimer mPostDiscoveryTimer;

    public BleDiscoveryOperation(@NonNull BluetoothWorkarounds bluetoothWorkarounds,
                                 @NonNull SpapiClientRecord spapiClientRecord,
                                 @NonNull Runnable successRunnable,
                                 @NonNull Runnable failureRunnable) {
        Checks.checkNotNull(bluetoothWorkarounds);
        Checks.checkNotNull(spapiClientRecord);
        Checks.checkNotNull(successRunnable);
        Checks.checkNotNull(failureRunnable);

        mBluetoothWorkarounds = bluetoothWorkarounds;
        mSpapiClientRecord = spapiClientRecord;
        mSuccessRunnable = successRunnable;
        mFailureRunnable = failureRunnable;
    }

    /**
     * The order is required: discovery must finish before any getService lookup can succeed, and
     * readFirmwareVersion must run before readAshaReadOnlyProperties because the latter checks the
     * firmware revision stored on the record.
     */
    private boolean performOperations(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        final boolean verifyOnly = mSpapiClientRecord.getKind() == 2;
        if (verifyOnly) {
            // For this client kind we only check for SPAPI, but do not read firmware or hisync id
            return waitBeforeServiceDiscovery(gatt)
                    && performServiceDiscovery(gatt)
                    && verifySpapi(gatt);
        }

        // A missing Device Information service or an unreadable firmware revision fails the whole
        // operation, while a missing ASHA service does not, since readAshaReadOnlyProperties
        // returns true in that case.
        return waitBeforeServiceDiscovery(gatt)
                && performServiceDiscovery(gatt)
                && verifySpapi(gatt)
                && readFirmwareVersion(gatt)
                && readAshaReadOnlyProperties(gatt);
    }

    /**
     * Returns true only when the discovery request was accepted and the status later handed to the
     * SimpleAsynch is GATT_SUCCESS; the status comes from onServicesDiscovered or, on abort or
     * disconnect, GATT_FAILURE from unblock.
     */
    private boolean performServiceDiscovery(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        boolean result = true;
        // Setup to receive asynchronous invocation triggered call backs.
        try {
            // Published before discoverServices is called so that a callback arriving before await
            // is reached still finds a response to complete.
            mDiscoveryResponse = new SimpleAsynch<>();

            // result is still true here, so the condition reduces to discoverServices() returning
            // true; a rejected request skips the 20 s wait entirely.
            if (result && result == gatt.discoverServices()) {
                // Wait (block) until the asynchronous operation completes or times out.
                mDiscoveryResponse.await(20, TimeUnit.SECONDS);
            }

            result = result && (mDiscoveryResponse.getStatus() == BluetoothGatt.GATT_SUCCESS);
        } finally {
            // Zero out the result as this is no longer valid
            mDiscoveryResponse = null;
        }

        return result;
    }

    /**
     * Returns true when there is nothing to read, meaning there is no ASHA service or the HiSyncId
     * is not needed. It returns false when the characteristic is missing, the read is rejected,
     * the status is not GATT_SUCCESS, or parsing or anything else throws.
     */
    private boolean readAshaReadOnlyProperties(@NonNull CompatBluetoothGatt gatt) {
        boolean result = false;

        AshaService.Companion ashaServiceCompanion = AshaService.Companion;

        UUID intendedService = ashaServiceCompanion.getUuid();
        // A device without the ASHA service is not an error for this step.
        CompatBluetoothGattService ashaService = gatt.getService(intendedService);
        if (ashaService == null) {
            // Exit early!  ASHA not found.
            return true;
        }

        // We will only read the HiSyncId if the firmware requires bonding or the device is bonded
        String firmwareRevision = mSpapiClientRecord.getFirmwareRevision();
        // The read proceeds when the firmware requires bonding or the device is already bonded;
        // only when both are false is it skipped, and the step still succeeds.
        if (!FirmwareVersionUtilsKt.requiresBonding(firmwareRevision)
                && gatt.getDevice().getBondState() != CompatBluetoothDevice.BondState.BONDED) {
            return true;
        }

        try {
            // A missing read-only properties characteristic leaves result false, which fails the
            // operation.
            CompatBluetoothGattCharacteristic readOnlyCharacteristic =
                    ashaService.getCharacteristic(ashaServiceCompanion.getReadOnlyProperties().getCharacteristicUuid());

            // If the characteristic is available proceed to retrieve it's value.
            if (readOnlyCharacteristic != null) {

                try {
                    // Setup to receive asynchronous invocation triggered call backs.
                    mAshaReadOnlyPropertiesResponse = new SimpleAsynch<>();

                    // Request the response from the device.
                    if (gatt.readCharacteristic(readOnlyCharacteristic)) {
                        // Wait (block) until the asynchronous operation completes or times out.
                        mAshaReadOnlyPropertiesResponse.await(30, TimeUnit.SECONDS);

                        if (mAshaReadOnlyPropertiesResponse.getStatus() == BluetoothGatt.GATT_SUCCESS) {
                            try {
                                // A parse failure is caught just below and leaves result false, so
                                // no HiSyncId is stored.
                                AshaReadOnlyProperties readOnly =
                                        AshaServiceKt.toAshaReadOnlyProperties(mAshaReadOnlyPropertiesResponse.getValue());

                                // Store the HiSync Id on the client record.
                                mSpapiClientRecord.setHiSyncId(readOnly.getHiSyncId());

                                result = true;
                            } catch (Exception e) {
                                // Failed to process newly obtained  ASHA read-only properties.
                            }
                        }
                    }
                } finally {
                    // Zero out the result as this is no longer valid
                    mAshaReadOnlyPropertiesResponse = null;
                }
            }
        } catch (Throwable t) {
            // Failed to process ASHA read-only properties.
        }

        return result;
    }

    /**
     * Unlike the ASHA step, this returns false when the Device Information service or its firmware
     * revision characteristic is absent, so a device lacking them fails discovery.
     */
    private boolean readFirmwareVersion(@NonNull CompatBluetoothGatt gatt) {
        boolean result = false;
        DeviceInformationService.Companion dis = DeviceInformationService.Companion;

        UUID intendedService = dis.getUuid();
        CompatBluetoothGattService deviceInformationService = gatt.getService(intendedService);
        if (deviceInformationService != null) {
            try {
                CompatBluetoothGattCharacteristic firmwareCharacteristic =
                        deviceInformationService.getCharacteristic(dis.getFirmwareRevision().getCharacteristicUuid());

                // If the characteristic is available proceed to retrieve it's value.
                if (firmwareCharacteristic != null) {
                    try {
                        // Setup to receive asynchronous invocation triggered call backs.
                        mFirmwareRevisionResponse = new SimpleAsynch<>();

                        // Request the response from the device.
                        if (gatt.readCharacteristic(firmwareCharacteristic)) {
                            // Wait (block) until the asynchronous operation completes or times out.
                            mFirmwareRevisionResponse.await(20, TimeUnit.SECONDS);

                            // A null value reaches this point when onCharacteristicRead received
                            // null bytes or unblock forced a failure; either way, result stays
                            // false.
                            if (mFirmwareRevisionResponse.getStatus() == BluetoothGatt.GATT_SUCCESS) {
                                // Obtain the results.
                                String response = mFirmwareRevisionResponse.getValue();

                                // If the response is valid process it.
                                if (response != null) {
                                    // Store the firmware revision on the client record.
                                    mSpapiClientRecord.setFirmwareRevision(response);

                                    result = true;
                                }
                            }
                        }
                    } finally {
                        // Zero out the result as this is no longer valid
                        mFirmwareRevisionResponse = null;
                    }
                }
            } catch (Throwable t) {
                // Failed to process firmware revision.
            }
        }

        return result;
    }

    private void runFailureRunnable() {
        if (mSomethingRan.compareAndSet(false, true)) {
            mFailureRunnable.run();
        }
    }

    private void runSuccessRunnable() {
        if (mSomethingRan.compareAndSet(false, true)) {
            mSuccessRunnable.run();
        }
    }

    /**
     * Wakes every wait that may be blocking execute. It interrupts the pre-discovery timer and
     * completes each published SimpleAsynch with GATT_FAILURE and a null value, so the waiting
     * step returns false. Each field is copied to a local because the step's finally block can set
     * it to null concurrently.
     */
    private void unblock() {
        SimpleTimer postDiscoveryTimer = mPostDiscoveryTimer;
        if (postDiscoveryTimer != null) {
            postDiscoveryTimer.interrupt();
        }

        SimpleAsynch<Void> discoveryResponse = mDiscoveryResponse;
        if (discoveryResponse != null) {
            discoveryResponse.process(BluetoothGatt.GATT_FAILURE, null);
        }

        SimpleAsynch<String> firmwareRevisionResponse = mFirmwareRevisionResponse;
        if (firmwareRevisionResponse != null) {
            firmwareRevisionResponse.process(BluetoothGatt.GATT_FAILURE, null);
        }

        SimpleAsynch<byte[]> ashaReadOnlyPropertiesResponse = mAshaReadOnlyPropertiesResponse;
        if (ashaReadOnlyPropertiesResponse != null) {
            ashaReadOnlyPropertiesResponse.process(BluetoothGatt.GATT_FAILURE, null);
        }
    }

    /**
     * Checks only that the service and the characteristic are both present among the discovered
     * services; the characteristic's properties and permissions are not examined.
     */
    private boolean verifyCharacteristic(CompatBluetoothGatt gatt,
                                         BleCharacteristicReference ref) {
        boolean result = false;
        UUID intendedService = ref.getService();

        CompatBluetoothGattService service = gatt.getService(intendedService);
        if (service != null) {

            UUID intendedCharacteristic = ref.getCharacteristic();

            CompatBluetoothGattCharacteristic characteristic =
                    service.getCharacteristic(intendedCharacteristic);
            result = characteristic != null;
        }

        return result;
    }

    /**
     * Checks the characteristics in this order and stops at the first one that is missing.
     */
    private boolean verifySpapi(CompatBluetoothGatt gatt) {
        return verifyCharacteristic(gatt, SpapiOverBle.singleAttributeRead())
                && verifyCharacteristic(gatt, SpapiOverBle.singleAttributeWrite())
                && verifyCharacteristic(gatt, SpapiOverBle.operation())
                && verifyCharacteristic(gatt, SpapiOverBle.notification());
    }

    /**
     * Sums whichever delays are non-null; for example, a 500 ms discovery delay and a null
     * bond-check delay give a 500 ms wait. When both are null, it returns true without waiting,
     * and an interrupted wait returns false.
     */
    private boolean waitBeforeServiceDiscovery(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        Long delayBeforeServiceDiscovery = mBluetoothWorkarounds.getDelayBeforeServiceDiscovery(gatt.getDevice());
        Long delayBeforeBondCheck = mBluetoothWorkarounds.getDelayBeforeBondCheck();

        if (delayBeforeServiceDiscovery != null || delayBeforeBondCheck != null) {
            long waitTime = 0;

            if (delayBeforeServiceDiscovery != null) {
                waitTime += delayBeforeServiceDiscovery;
            }

            if (delayBeforeBondCheck != null) {
                waitTime += delayBeforeBondCheck;
            }

            SLog.d("Waiting %dms for BLE crypto setup to happen...", delayBeforeServiceDiscovery);
            try {
                // Published before await so that unblock can interrupt this wait from a callback.
                mPostDiscoveryTimer = new SimpleTimer();
                mPostDiscoveryTimer.await(waitTime, TimeUnit.MILLISECONDS);

                if (mPostDiscoveryTimer.wasInterrupted()) {
                    SLog.i("Interrupted while waiting %dms for BLE crypto setup to happen...", delayBeforeServiceDiscovery);
                    return false;
                }
            } finally {
                mPostDiscoveryTimer = null;
            }
        }

        return true;
    }

    /**
     * unblock comes first so that a thread blocked in execute wakes with a failed step. When
     * execute then calls runFailureRunnable itself, the flag makes that call do nothing.
     */
    @Override
    public void abortWithError() {
        unblock();
        runFailureRunnable();
        super.abortWithError();
    }

    @Override
    public void abortWithTimeout() {
        unblock();
        runFailureRunnable();
        super.abortWithTimeout();
    }

    /**
     * Scans the array in order and skips null entries. It returns false for an empty array, and
     * also for a null value, since no candidate equals null.
     */
    public boolean contains(String[] values, String value) {
        for (String candidate : values) {
            if (candidate != null && candidate.equals(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Blocks the calling thread through every step, then sets the final state, runs the matching
     * runnable if none has run yet, and returns that state.
     */
    @Override
    public int execute(@NonNull CompatBluetoothGatt gatt) throws InterruptedException {
        SLog.d("SpapiClientRecord before BleDiscoveryOperation: %s", mSpapiClientRecord);

        if (performOperations(gatt)) {
            mState = STATE_COMPLETED;
            runSuccessRunnable();
        } else {
            mState = STATE_ERROR;
            runFailureRunnable();
        }

        SLog.d("SpapiClientRecord after BleDiscoveryOperation: %s", mSpapiClientRecord);
        return mState;
    }

    @Override
    public int getPriority() {
        // Below API 23 this operation uses PRIORITY_EXCLUSIVE, the same value BleMtuOperation always
        // returns.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? PRIORITY_EXCLUSIVE : PRIORITY_NORMAL;
    }

    @Override
    @NonNull
    public String getSafeLogDescription() {
        return "BleDiscoveryOperation";
    }

    @Override
    public long getTimeout() {
        return TimeUnit.SECONDS.toMillis(60);
    }

    @Override
    public boolean onCharacteristicRead(UUID characteristic,
                                        int status,
                                        byte[] value) {
        SLog.d("GATT[%s]: onCharacteristicRead called for: %s with status: %d and value: %s",
                mSpapiClientRecord.getLoggingIdentifier(), characteristic, status, value);


        // Determine if there is a registered response for this UUID.
        SimpleAsynch<String> firmwareRevisionResponse = mFirmwareRevisionResponse;
        // Local copies keep each reference stable while a finishing step sets the field to null.
        SimpleAsynch<byte[]> ashaReadOnlyPropertiesResponse = mAshaReadOnlyPropertiesResponse;


        // Results are dispatched by characteristic UUID and go only to a response that is
        // currently published; reads for any other characteristic go straight to the superclass.
        if (characteristic.equals(DeviceInformationService.Companion.getFirmwareRevision()
                .getCharacteristicUuid()) && firmwareRevisionResponse != null) {
            String response = null;
            // Decode the firmware revision string.
            if (value != null) {
                // Decoded with the platform default charset.
                response = new String(value);
            }

            firmwareRevisionResponse.process(status, response);
        } else if (characteristic.equals(AshaService.Companion.getReadOnlyProperties().getCharacteristicUuid())
                && ashaReadOnlyPropertiesResponse != null) {
            ashaReadOnlyPropertiesResponse.process(status, value);
        }

        return super.onCharacteristicRead(characteristic, status, value);
    }

    @Override
    public boolean onDisconnect() {
        // Only ends any blocked wait early; the failure runnable then runs from execute once the
        // interrupted step returns false.
        unblock();
        return super.onDisconnect();
    }

    @Override
    public boolean onServicesDiscovered(CompatBluetoothGatt gatt, int status) {
        SimpleAsynch<Void> discoveryResponse = mDiscoveryResponse;
        if (discoveryResponse != null) {
            // Trigger the asynchronous response.
            discoveryResponse.process(status, null);
        }

        // Returns true even when no discovery wait was pending.
        return true; // we processed the result here.
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BleDiscoveryOperation {");
        sb.append("mState=").append(getStateAsString());
        sb.append(", mSequence=").append(mSequence);
        sb.append(", mQueuedAt=").append(mQueuedAt);
        sb.append(", mStartedAt=").append(mStartedAt);
        sb.append(", mFinishedAt=").append(mFinishedAt);
        sb.append(", mError=").append(mError);
        sb.append("}");
        return sb.toString();
    }
}
