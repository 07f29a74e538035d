package com.privario.sabretooth.view.common

import android.graphics.drawable.Drawable

/**
 * Base class for drawables whose animation can be ended on request.
 */
abstract class BaseAnimatedDrawable : Drawable() {

    /**
     * Ends the animation for this drawable
     */
    abstract fun endAnimation()
}
