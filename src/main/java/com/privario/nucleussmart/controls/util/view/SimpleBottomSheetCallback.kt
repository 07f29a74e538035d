package com.privario.nucleussmart.controls.util.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A simple implementation of [BottomSheetBehavior.BottomSheetCallback] that provides default empty
 * implementations for both methods.
 */
abstract class SimpleBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * Empty by default so subclasses override only the callback they need.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    /**
     * Empty by default; subclasses react to state changes only if they override it.
     */
    override fun onStateChanged(bottomSheet: View, newState: Int) {}
}
