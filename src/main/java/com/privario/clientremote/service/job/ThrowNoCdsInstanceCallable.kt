package com.privario.clientremote.service.job

import java.util.concurrent.Callable

/**
 * A [Callable] that throws a [DataLogsMigrationJob.NoCdsInstanceException] to terminate the
 * migration job when no CDS instance is available.
 */
internal class ThrowNoCdsInstanceCallable<V : Any> : Callable<V> {

    /**
     * The exception is thrown on each call, so the source errors at subscription rather than at
     * construction.
     */
    override fun call(): V = throw DataLogsMigrationJob.NoCdsInstanceException()
}
