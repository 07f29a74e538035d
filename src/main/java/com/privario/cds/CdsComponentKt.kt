package com.privario.cds

import android.content.Context
import com.privario.sabretooth.util.componentProvider

/**
 * Fetches the CdsComponent for the demo or regular mode from componentProvider, or null.
 */
fun Context.getCdsComponent(isDemo: Boolean): CdsComponent? {
    return componentProvider.getComponent(CdsComponent::class, isDemo)
}
