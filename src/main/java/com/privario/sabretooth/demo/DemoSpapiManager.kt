package com.privario.sabretooth.demo

import com.privario.spapi.SpapiManager
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import io.reactivex.Single

/**
 * A simulated SPAPI manager that takes the hearing aid profile state from the real
 * [SpapiManager].
 */
class DemoSpapiManager(
    private val realSpapiManager: SpapiManager
) : SimulatedSpapiManager() {

    /**
     * Only this flag comes from the real manager. Everything else is simulated, so the demo
     * reflects whether the phone actually has the hearing aid profile.
     */
    override val hasHearingAidProfile: Single<Boolean> get() = realSpapiManager.hasHearingAidProfile
}
