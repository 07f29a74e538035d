@file:JvmName("TestedImplantTypeKt")

package com.privario.remotecheck.implantcheck.model

import com.privario.remotecheck.implantcheck.model.compliance.ComplianceParameters

/**
 * Gets the [ComplianceParameters] for this [TestedImplantType], or null if it is [TestedImplantType.UNSUPPORTED].
 */
fun TestedImplantType.getComplianceParameters(): ComplianceParameters? = when (this) {
    // This maps one-to-one with TestedImplantType. A new enum value must be added here, because
    // this when expression has no else branch and will not compile without it.
    TestedImplantType.CIC3 -> ComplianceParameters.CIC3
    TestedImplantType.CIC4 -> ComplianceParameters.CIC4
    TestedImplantType.UNSUPPORTED -> null
}
