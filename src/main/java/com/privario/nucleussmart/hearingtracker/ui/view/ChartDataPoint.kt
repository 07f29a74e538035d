/*
 * Holds one chart value and whether that value is marked ambiguous.
 */
package com.privario.nucleussmart.hearingtracker.ui.view

data class ChartDataPoint(val value: Float, val isAmbiguous: Boolean)
