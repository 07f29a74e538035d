/*
 * Collects the data operations and attributes, all built from the one SpapiClient given at
 * construction.
 */
package com.privario.sabretooth.model

import com.privario.spapi.SpapiClient
import com.privario.spapi.attr.DataDataPollingPeriodAttr
import com.privario.spapi.attr.DataDataTimerElapsedAttr
import com.privario.spapi.op.DataReadCounterLogChunkOp
import com.privario.spapi.op.DataReadLogSchemaChunkOp
import com.privario.spapi.op.DataRequestCounterLogOp
import com.privario.spapi.op.DataRequestLogSchemaOp

class SpapiData(client: SpapiClient) {
    /**
     * Each log kind has a request op paired with a chunk-reading op. This class enforces no order
     * between them.
     */
    val requestCounterLog = DataRequestCounterLogOp(client)
    val readCounterLogChunk = DataReadCounterLogChunkOp(client)
    val requestLogSchema = DataRequestLogSchemaOp(client)
    val readLogSchemaChunk = DataReadLogSchemaChunkOp(client)
    val dataPollingPeriod = DataDataPollingPeriodAttr(client)
    val dataTimerElapsed = DataDataTimerElapsedAttr(client)
}
