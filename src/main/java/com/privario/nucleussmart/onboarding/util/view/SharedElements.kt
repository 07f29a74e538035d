package com.privario.nucleussmart.onboarding.util.view

import android.view.View

/**
 * Lets a screen supply the views used in shared element transitions.
 */
interface SharedElements {

    /**
     * Provides the views that act as shared elements.
     */
    fun getSharedElements(): List<View>

}
