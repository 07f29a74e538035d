package com.privario.clientremote.di

import com.privario.spapi.SpapiManager
import com.privario.spapi.transport.simulated.SimulatedSpapiManager

import io.reactivex.Single

/**
 * Delegates the hearing aid profile check to the real spapi manager
 *
 * @param realSpapiManager the real manager
 */
internal class DemoSpapiManager(private val realSpapiManager: SpapiManager) :
    SimulatedSpapiManager() {
    /**
     * This is the only real device check. Every other call goes to the simulated manager.
     */
    override fun getHasHearingAidProfile(): Single<Boolean> = realSpapiManager.hasHearingAidProfile
}
