/*
 * Writes each connection state it receives to the debug log, formatted into a fixed message.
 */
package com.privario.spapi.transport.kble

import com.privario.common.util.SLog
import com.privario.spapi.SpapiClientConnectionState
import io.reactivex.functions.Consumer

internal object ConnectionStateLogger : Consumer<SpapiClientConnectionState> {

    override fun accept(state: SpapiClientConnectionState) = SLog.d("CONNECTION STATE: %s", state)
}
