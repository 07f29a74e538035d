/*
 * Implements every TransitionListener callback as a no-op, so subclasses override only the
 * transition events they need, as SimpleAnimationListener does for animations.
 */
package com.privario.clientremote.util.view

import android.transition.Transition

abstract class SimpleTransitionListener : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {
    }

    override fun onTransitionEnd(transition: Transition) {
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionResume(transition: Transition) {
    }
}
