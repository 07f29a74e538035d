package com.privario.spapi.transport.ble.proxy

import com.privario.lego.compattooth.CompatBluetoothGatt
import com.privario.lego.compattooth.CompatBluetoothGattCharacteristic
import com.privario.spapi.transport.ble.operation.BleOperation
import com.privario.spapi.transport.kble.CharacteristicReadResponse
import com.privario.spapi.transport.kble.CharacteristicReference
import kotlinx.coroutines.withTimeout

/**
 * Read the lower level BLE transport characteristic.
 *
 * This is an asynchronous operation that can have success reported to [callback]
 * or failure to [errorHandler].
 */
internal open class ReadBleCharacteristicOperation(
    characteristicReference: CharacteristicReference,
    callback: (CharacteristicReadResponse) -> Unit,
    errorHandler: (Throwable) -> Unit
  ) : ProxyOperation<CharacteristicReadResponse>(characteristicReference, callback, errorHandler) {

  override fun getSafeLogDescription() = "Read BLE characteristic ${characteristicReference.characteristicUuid}"

  override suspend fun suspendExecuteOnCharacteristic(bluetoothGatt: CompatBluetoothGatt, characteristic: CompatBluetoothGattCharacteristic): Int {
    // When the read cannot be started, STATE_ERROR is returned at once and no response is awaited.
    return if (!bluetoothGatt.readCharacteristic(characteristic)) {
      BleOperation.STATE_ERROR
    } else {
      // Waits for the read response on its channel; if it does not arrive within the timeout, the
      // wait throws instead of returning STATE_COMPLETED.
      val response = withTimeout(timeout) { readCharacteristicResponses.receive() }

      setCallbackValue(response)

      // Successful run
      BleOperation.STATE_COMPLETED
    }
  }

}
