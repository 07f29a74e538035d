package com.privario.nucleussmart.core.util.view

import android.text.style.ClickableSpan

/**
 * A clickable span that keeps a pressed state.
 * The pressed state is set on touch events by [LinkTouchMovementMethod].
 */
abstract class TouchableSpan(
    var pressed: Boolean = false
) : ClickableSpan()
