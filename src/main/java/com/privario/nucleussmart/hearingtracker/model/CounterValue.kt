package com.privario.nucleussmart.hearingtracker.model

/** A sealed class hierarchy for representing different types of counter values. */
sealed class CounterValue
