/*
 * Predicate that passes a locus only when the service's connector for that locus reports isSynced.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.sabretooth.model.Locus
import com.privario.wfu.connection.WfuSpapiService

class SyncedLociFilter(
    private val service: WfuSpapiService
) : (Locus) -> Boolean {

    override fun invoke(locus: Locus) = service.connectors[locus].isSynced
}
