/*
 * Declares a pair of calls to create and release a demo component.
 */
package com.privario.nucleussmart.core.util.analytic

interface Demoable {

    fun ensureDemoComponent()

    fun releaseDemoComponent()
}
