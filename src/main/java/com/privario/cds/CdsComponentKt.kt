package com.privario.cds

import android.content.Context
import com.privario.sabretooth.util.getComponentProvider

/**
 * Returns null when the provider has no CdsComponent for the given mode.
 */
fun Context.getCdsComponent(isDemo: Boolean): CdsComponent? {
    return getComponentProvider().getComponent(CdsComponent::class, isDemo)
}
