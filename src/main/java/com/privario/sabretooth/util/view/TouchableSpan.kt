package com.privario.sabretooth.util.view

import android.text.style.ClickableSpan

/**
 * A utility class providing a simple [ClickableSpan] that provides a [pressed] state.
 */
abstract class TouchableSpan(var pressed: Boolean = false) : ClickableSpan()
