/*
 * Simulates the device's data-log entities: a polling-period attribute that can be read and
 * written, a timer-elapsed attribute that always reads as an empty array, and four log payloads.
 * Each payload is served through a pair of operations: the request op returns the payload's size,
 * and the chunk op decodes a ReadDataChunkQueryVal from the incoming stream and returns that
 * slice. Every handler reads the current property when it runs, so reassigning a payload or the
 * period changes later answers. Any id not matched here is passed to BaseSimulatedModel.
 */
package com.privario.spapi.transport.simulated.model

import com.privario.spapi.attr.DataDataPollingPeriodAttr
import com.privario.spapi.attr.DataDataTimerElapsedAttr
import com.privario.spapi.op.DataReadBatteryLogChunkOp
import com.privario.spapi.op.DataReadCounterLogChunkOp
import com.privario.spapi.op.DataReadLastImpedanceLogChunkOp
import com.privario.spapi.op.DataReadLogSchemaChunkOp
import com.privario.spapi.op.DataRequestBatteryLogOp
import com.privario.spapi.op.DataRequestCounterLogOp
import com.privario.spapi.op.DataRequestLastImpedanceLogOp
import com.privario.spapi.op.DataRequestLogSchemaOp
import com.privario.spapi.transport.simulated.DefaultBatteryPayload
import com.privario.spapi.transport.simulated.DefaultCounterPayload
import com.privario.spapi.transport.simulated.DefaultLastImpedancePayload
import com.privario.spapi.transport.simulated.DefaultSchemaPayload
import com.privario.spapi.transport.simulated.Payload
import com.privario.spapi.`val`.DataDataPollingPeriodVal
import com.privario.spapi.`val`.EmptyElementValArray
import com.privario.spapi.`val`.ReadDataChunkQueryVal
import java.io.ByteArrayInputStream

class SimulatedDataLogModel(
    spapiCore: SimulatedSpapiCore
) : BaseSimulatedModel(spapiCore) {

    /**
     * Starts at 60, and shares the DataDataPollingPeriodAttr id with the read and write entries below, so writes
     * through that id update this same value.
     */
    var dataPollingPeriod : DataDataPollingPeriodVal by NotifiableSpapiValue(DataDataPollingPeriodVal(60), spapiId = DataDataPollingPeriodAttr.ENTITY_ID)

    /**
     * The payloads are declared as Payload vars rather than their default types, so a test can
     * swap in any other Payload implementation at runtime.
     */
    var logSchemaPayload = DefaultSchemaPayload() as Payload
    var counterLogPayload = DefaultCounterPayload() as Payload
    var batteryLogPayload = DefaultBatteryPayload() as Payload
    var lastImpedancePayload = DefaultLastImpedancePayload() as Payload

    /**
     * Returns a reader lambda, not a value, so each read sees the period as it is at that moment
     * and not at lookup time.
     */
    override fun findAttributeRead(spapiId: Int) : (() -> Any)? {
        return when (spapiId) {
            // data polling period
            DataDataPollingPeriodAttr.ENTITY_ID -> { -> dataPollingPeriod }
            // external payload names, always empty
            DataDataTimerElapsedAttr.ENTITY_ID -> { -> EmptyElementValArray(emptyList()) }
            else -> super.findAttributeRead(spapiId)
        }
    }

    override fun findAttributeWrite(spapiId: Int) : ((ByteArrayInputStream) -> Unit)? {
      return when (spapiId) {
          // The whole request stream is decoded as the new period, and the assignment goes through
          // the NotifiableSpapiValue delegate.
          DataDataPollingPeriodAttr.ENTITY_ID -> { value -> dataPollingPeriod = DataDataPollingPeriodVal.fromByteArray(value) }
          else -> super.findAttributeWrite(spapiId)
      }
    }

    // Each payload answers a size query and a chunk read query
    override fun findOperation(spapiId: Int) : ((ByteArrayInputStream) -> ByteArray)? {
      return when (spapiId) {
          // The request stream is ignored, because the size query takes no arguments.
          DataRequestLastImpedanceLogOp.ENTITY_ID -> { _ -> lastImpedancePayload.payloadSize.asByteArray() }
          // The query is decoded from the stream on each call, and the payload is fetched from the
          // property at that moment, so a replaced payload serves chunks from then on.
          DataReadLastImpedanceLogChunkOp.ENTITY_ID -> { valueStream -> lastImpedancePayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          DataRequestCounterLogOp.ENTITY_ID -> { _ -> counterLogPayload.payloadSize.asByteArray() }
          DataReadCounterLogChunkOp.ENTITY_ID -> { valueStream -> counterLogPayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          DataRequestBatteryLogOp.ENTITY_ID -> { _ -> batteryLogPayload.payloadSize.asByteArray() }
          DataReadBatteryLogChunkOp.ENTITY_ID -> { valueStream -> batteryLogPayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          DataRequestLogSchemaOp.ENTITY_ID -> { _ -> logSchemaPayload.payloadSize.asByteArray() }
          DataReadLogSchemaChunkOp.ENTITY_ID -> { valueStream -> logSchemaPayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          else -> super.findOperation(spapiId)
      }
    }
}
