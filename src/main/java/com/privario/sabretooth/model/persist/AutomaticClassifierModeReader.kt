/*
 * Provides a singleton stream-to-value function for AutomaticClassifierModeVal, doing no work of
 * its own beyond forwarding the stream to fromByteArray.
 */
package com.privario.sabretooth.model.persist

import com.privario.spapi.`val`.AutomaticClassifierModeVal
import java.io.ByteArrayInputStream

internal object AutomaticClassifierModeReader :
    (ByteArrayInputStream) -> AutomaticClassifierModeVal? {

    override fun invoke(stream: ByteArrayInputStream)
        = AutomaticClassifierModeVal.fromByteArray(stream)
}
