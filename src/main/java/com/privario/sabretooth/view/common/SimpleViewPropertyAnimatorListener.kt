package com.privario.sabretooth.view.common

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListener

/**
 * Simple implementation of [ViewPropertyAnimatorListener] for use when not all methods need to be overridden.
 */
abstract class SimpleViewPropertyAnimatorListener : ViewPropertyAnimatorListener {

    /**
     * These no-op defaults let subclasses implement just the callbacks they care about.
     */
    override fun onAnimationStart(view: View) { }

    override fun onAnimationEnd(view: View) { }

    override fun onAnimationCancel(view: View) { }
}
