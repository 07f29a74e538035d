/*
 * Holds a byte array and serves it to readers in two ways: as its total size and as copied slices
 * chosen by offset and length.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiException
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.ReadDataChunkQueryVal
import com.privario.spapi.`val`.ReadDataChunkResultVal
import com.privario.spapi.`val`.RequestDataPayloadSizeVal

abstract class Payload(var data: ByteArray) {

    /**
     * Computed on every access, so it follows any later reassignment of data.
     */
    val payloadSize: RequestDataPayloadSizeVal
        get() = RequestDataPayloadSizeVal(data.size.toLong())

    fun readChunk(dataChunkQuery: ReadDataChunkQueryVal): ReadDataChunkResultVal {
        val dataChunk = ByteArray(dataChunkQuery.length!!.get().toInt())
        // A bad range is reported as PARAMETER_VALUE_INVALID. For example, with 10 data bytes,
        // offset 8 and length 4 overrun the array. A null offset is also reported this way.
        try {
            System.arraycopy(
                data,
                dataChunkQuery.offset!!.get().toInt(),
                dataChunk,
                0,
                dataChunkQuery.length!!.get().toInt()
            )
        } catch (e: Exception) {
            throw SpapiException(SpapiErr.PARAMETER_VALUE_INVALID)
        }
        return ReadDataChunkResultVal(dataChunk)
    }
}
