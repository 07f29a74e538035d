package com.privario.clientremote.service.job

import com.privario.cds.CdsInstance

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * A [Function] that emits a [Single] performing the specified action with the [CdsInstance]
 */
internal class WithInstanceSingleFunction(
    private val action: (CdsInstance) -> Completable
) : Function<CdsInstance, Single<Unit>> {

    /**
     * The action's Completable becomes a Single that emits Unit on completion, letting it share
     * the Single-based pipeline.
     */
    override fun apply(instance: CdsInstance) = action(instance).toSingleDefault(Unit)
}
