/*
 * Defines the package-level constant NO_GOAL with the value zero.
 */
package com.privario.nucleussmart.hearingtracker.screen

const val NO_GOAL = 0
