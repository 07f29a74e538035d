/*
 * Connects to a Bluetooth LE device, discovers its GATT services and yields one client record as
 * an RxJava Single. The base connector calls setupConnection with the GATT handle, which wraps it
 * in a BluetoothConnection and starts reading services in a coroutine. That coroutine hands the
 * record over a channel, which discover waits on under a timeout before unlinking, whether it
 * succeeded or failed. When the SPAPI service gives no record, one is built from ASHA properties
 * instead.
 */
package com.privario.spapi.transport.kble

import android.bluetooth.BluetoothGatt
import android.content.Context
import com.privario.lego.compattooth.CompatBluetoothManager
import com.privario.spapi.SpapiClientRecord
import io.reactivex.Single
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeout
import java.util.UUID

class SpapiDiscoveryConnector(val manager: CompatBluetoothManager, address: String) :
	BasicBluetoothConnector(address) {

	/**
	 * Rendezvous channel with no buffer, so each send suspends until discover receives it.
	 */
	internal val spapiClientRecordChannel = Channel<SpapiClientRecord>()

	fun discover(
		context: Context,
		timeout: Long
	): Single<SpapiClientRecord> {
		return Single.create { emitter ->
			launch {
				try {
					link(context)
					// The timeout covers only the wait for the record, not link(). If no record is
					// ever sent, the TimeoutCancellationException is caught below and the Single
					// fails.
					withTimeout(timeout) {
						emitter.onSuccess(spapiClientRecordChannel.receive())
					}
				} catch (e: Throwable) {
					emitter.onError(e)
				} finally {
					unlink()
				}
			}
		}
	}

	private fun readAshaParameters(bluetoothConnection: BluetoothConnection) {
		launch {
			val deviceLink = bluetoothConnection.
					discoverServicesAsync().await()

			if (deviceLink.status != BluetoothGatt.GATT_SUCCESS) {
				return@launch
			}

			val uuids: MutableSet<UUID> = mutableSetOf()

			val spapiService = bluetoothConnection.spapiService
			spapiService?.let {
				uuids.add(it.uuid)
			}

			val ashaService = bluetoothConnection.ashaService
			ashaService?.let {
				uuids.add(it.uuid)
			}

			bluetoothConnection.deviceInformationService

			// Without an SPAPI service nothing is sent, even when ASHA is present, so discover
			// ends by timing out.
			if (spapiService == null) {
				return@launch
			}

			var record: SpapiClientRecord?

			record = spapiService.readSpapiClientRecord(manager, uuids)

			if (record != null) {
				// HI SYNC ID?
				ashaService?.let { asha ->
					val properties = asha.read()

					properties?.let {
						record?.setHiSyncId(it.hiSyncId)
						record?.setSupportsAsha(true)
					}
				}
			} else {
				// Had no SPAPI record, need to read from ASHA
				ashaService?.let { asha ->
					val properties = asha.read()

					properties?.let {
						// This fallback record takes its address and name from the GATT device and
						// marks it bonded.
						record = SpapiClientRecord.Builder(
							"BLE",
							bluetoothConnection.bluetoothGatt.device.address
						)
							.setKind(1)
							.setModel(14)
							.setName(bluetoothConnection.bluetoothGatt.device.name, false)
							.setBilateral(
								it.bilateral,
								it.ownId,
								it.otherId
							)
							.setLocus(it.locus)
							.setBonded(true)
							.setBondingOptional(false)
							.setHiSyncId(it.hiSyncId)
							.setSupportsAsha(true)
							.build()
					}
				}
			}

			launch {
				// A null record sends nothing, which again leaves discover to time out.
				record?.let {
					spapiClientRecordChannel.send(it)
				}
			}
		}
	}

	override fun setupConnection(coroutineDispatcher: ExecutorCoroutineDispatcher, bluetoothGatt: BluetoothGatt) {
		bluetoothConnection = BluetoothConnection(coroutineDispatcher, bluetoothGatt)
		bluetoothConnection?.let { connection ->
			readAshaParameters(connection)
		}
	}
}
