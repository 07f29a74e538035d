/*
 * Payment states the server can report, as Apollo enum values keyed by their raw strings.
 */
package com.privario.remotecheck.payments.type

import com.apollographql.apollo.api.EnumValue

enum class PaymentStatus(override val rawValue: String) : EnumValue {
  PENDING("PENDING"),
  PAID("PAID"),
  FAILED("FAILED"),
  NOT_REQUESTED("NOT_REQUESTED"),
  CANCELLED("CANCELLED"),
  UNKNOWN("UNKNOWN"),
  CLINIC_NOT_ACCEPTING_PAYMENTS("CLINIC_NOT_ACCEPTING_PAYMENTS"),
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): PaymentStatus {
      // Any unmatched raw string, including a case difference, becomes UNKNOWN__, which is
      // distinct from UNKNOWN.
      return values().find { it.rawValue == rawValue } ?: UNKNOWN__
    }
  }
}
