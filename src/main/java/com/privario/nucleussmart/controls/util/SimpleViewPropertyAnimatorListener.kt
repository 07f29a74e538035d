package com.privario.nucleussmart.controls.util

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

/**
 * No-op [ViewPropertyAnimatorListener] so subclasses only override the callbacks they need.
 */
abstract class SimpleViewPropertyAnimatorListener : ViewPropertyAnimatorListener {

    /**
     * Empty on purpose; subclasses override only what they need.
     */
    override fun onAnimationStart(view: View) {
    }

    override fun onAnimationCancel(view: View) {
    }

    override fun onAnimationEnd(view: View) {
    }
}
