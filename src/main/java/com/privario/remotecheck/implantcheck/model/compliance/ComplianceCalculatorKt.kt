/*
 * Decodes coefficient-with-shift values and checks power optimisation constants;
 * LinkConstants.from converts constants only when haveSetValues passes.
 */
@file:JvmName("ComplianceCalculatorKt")

package com.privario.remotecheck.implantcheck.model.compliance

import com.privario.spapi.`val`.CoefficientWithShiftCoefficientVal
import com.privario.spapi.`val`.CoefficientWithShiftVal
import com.privario.spapi.`val`.PowerOptimisationConstantsVal
import kotlin.math.pow

/**
 * B, K reciprocal and both VDD limits count as set only with this exponent.
 */
internal val CoefficientWithShiftStandardExponent: Byte
    get() = -11

/**
 * The coefficient is multiplied by two to the power of the exponent byte.
 */
internal fun CoefficientWithShiftVal.asValue() =
    coefficient!!.get().toShort() * 2.0.pow(exponent!!.get().toByte().toInt())

/**
 * True only when A is positive and K reciprocal exceeds 1 without a maximal coefficient; any null
 * field throws.
 */
internal fun PowerOptimisationConstantsVal.haveSetValues(): Boolean {
    return (linkConstantA!!.get().toInt() > 0) &&
        (linkConstantB!!.exponent!!.get().toByte() == CoefficientWithShiftStandardExponent) &&
        (linkConstantKReciprocal!!.exponent!!.get().toByte() == CoefficientWithShiftStandardExponent) &&
        (linkConstantKReciprocal!!.asValue() > 1) &&
        (linkConstantKReciprocal!!.coefficient!!.get().toShort() != CoefficientWithShiftCoefficientVal.MAX)
}
