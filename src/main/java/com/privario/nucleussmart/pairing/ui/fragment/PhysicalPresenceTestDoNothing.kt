/*
 * Provides one shared no-argument callback whose invocation only delegates to doNothing.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import com.privario.sabretooth.util.doNothing

/**
 * Does nothing deliberately.
 */
internal object PhysicalPresenceTestDoNothing : () -> Unit {

    override fun invoke(): Unit = doNothing()
}
