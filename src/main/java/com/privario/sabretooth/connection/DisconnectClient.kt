/*
 * Adapts SpapiClient.disconnect to an RxJava Function, so a stream of clients can use
 * flatMapCompletable to disconnect them.
 */
package com.privario.sabretooth.connection

import com.privario.spapi.SpapiClient
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Disconnects the given [SpapiClient].
 */
internal object DisconnectClient : Function<SpapiClient, CompletableSource> {
    /**
     * Adds no handling around the call.
     */
    override fun apply(client: SpapiClient): CompletableSource = client.disconnect()
}
