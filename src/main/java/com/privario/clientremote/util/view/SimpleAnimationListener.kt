package com.privario.clientremote.util.view

import android.view.animation.Animation

/**
 * Simplified AnimationListener that has default, empty implementations for all callbacks
 */
abstract class SimpleAnimationListener : Animation.AnimationListener {
    /**
     * Every callback is empty so subclasses override only the events they need.
     */
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
