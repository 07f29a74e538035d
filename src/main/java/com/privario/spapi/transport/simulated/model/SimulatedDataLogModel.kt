package com.privario.spapi.transport.simulated.model

import com.privario.spapi.transport.simulated.DefaultBatteryPayload
import com.privario.spapi.transport.simulated.DefaultCounterPayload
import com.privario.spapi.transport.simulated.DefaultLastImpedancePayload
import com.privario.spapi.transport.simulated.DefaultSchemaPayload
import com.privario.spapi.transport.simulated.Payload
import com.privario.spapi.`val`.DataDataPollingPeriodVal
import com.privario.spapi.`val`.EmptyElementValArray
import com.privario.spapi.`val`.ReadDataChunkQueryVal
import java.io.ByteArrayInputStream

/**
 * Simulates the data log: a polling period that can be read and written, plus four payloads read
 * by size and chunk queries.
 */
class SimulatedDataLogModel(
    spapiCore: SimulatedSpapiCore
) : BaseSimulatedModel(spapiCore) {

    /**
     * Starts at 60, and shares SPAPI id 18415 with the read and write entries below, so writes
     * through that id update this same value.
     */
    var dataPollingPeriod : DataDataPollingPeriodVal by NotifiableSpapiValue(DataDataPollingPeriodVal(60), spapiId = 18415)

    /**
     * Typed as Payload so a different payload can be assigned in place of the default, and
     * operations serve whatever is set at call time.
     */
    var logSchemaPayload = DefaultSchemaPayload() as Payload
    var counterLogPayload = DefaultCounterPayload() as Payload
    var batteryLogPayload = DefaultBatteryPayload() as Payload
    var lastImpedancePayload = DefaultLastImpedancePayload() as Payload

    override fun findAttributeRead(spapiId: Int) : (() -> Any)? {
        return when (spapiId) {
            // data polling period
            18415 -> { -> dataPollingPeriod }
            // external payload names, always empty
            43544 -> { -> EmptyElementValArray(emptyList()) }
            else -> super.findAttributeRead(spapiId)
        }
    }

    override fun findAttributeWrite(spapiId: Int) : ((ByteArrayInputStream) -> Unit)? {
      return when (spapiId) {
          // Replaces the whole value decoded from the stream; any other id falls through to the
          // base model.
          18415 -> { value -> dataPollingPeriod = DataDataPollingPeriodVal.fromByteArray(value) }
          else -> super.findAttributeWrite(spapiId)
      }
    }

    // Each payload answers a size query and a chunk read query
    override fun findOperation(spapiId: Int) : ((ByteArrayInputStream) -> ByteArray)? {
      return when (spapiId) {
          // Each payload has one size operation and one chunk operation, and the pairs must stay
          // matched to the same payload.
          2075 -> { _ -> lastImpedancePayload.payloadSize.asByteArray() }
          // The query is decoded from the stream on each call, and the chunk comes from the
          // payload assigned at that moment.
          43387 -> { valueStream -> lastImpedancePayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          27105 -> { _ -> counterLogPayload.payloadSize.asByteArray() }
          4470 -> { valueStream -> counterLogPayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          25439 -> { _ -> batteryLogPayload.payloadSize.asByteArray() }
          9434 -> { valueStream -> batteryLogPayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          16701 -> { _ -> logSchemaPayload.payloadSize.asByteArray() }
          12333 -> { valueStream -> logSchemaPayload.readChunk(ReadDataChunkQueryVal.fromByteArray(valueStream)).asByteArray() }
          else -> super.findOperation(spapiId)
      }
    }
}
