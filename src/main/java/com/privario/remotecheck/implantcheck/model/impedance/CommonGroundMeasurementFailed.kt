package com.privario.remotecheck.implantcheck.model.impedance

/**
 * Signals that a common ground measurement failed, which invalidates the other impedance measurements of the same
 * locus. Wraps the original exception.
 */
internal class CommonGroundMeasurementFailed(throwable: Throwable) : Exception(throwable)
