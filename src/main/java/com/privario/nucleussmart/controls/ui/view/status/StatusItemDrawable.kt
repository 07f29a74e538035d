/*
 * Shared fractional layout constants for status item drawables.
 */
package com.privario.nucleussmart.controls.ui.view.status

interface StatusItemDrawable {
    companion object {
        const val SHADOW_MARGIN = 0.1f
        const val BODY_HEIGHT = 0.73f
    }
}
