package com.privario.nucleussmart.fmp.ui.fragment

import androidx.test.espresso.IdlingResource

/**
 * Idle while the map of find my processor has finished loading and its camera is still, so UI
 * tests wait for it.
 */
class FindMyProcessorMapIdlingResource : IdlingResource {

    @Volatile
    private var isIdle = false

    private var callback: IdlingResource.ResourceCallback? = null

    override fun getName(): String = FindMyProcessorMapIdlingResource::class.java.name

    override fun isIdleNow(): Boolean = isIdle

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {
        this.callback = callback
    }

    fun setIdleState(isIdle: Boolean) {
        this.isIdle = isIdle
        if (isIdle) {
            callback?.onTransitionToIdle()
        }
    }
}
