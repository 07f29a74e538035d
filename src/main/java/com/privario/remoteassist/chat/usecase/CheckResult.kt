/*
 * Result of a check: the Passed singleton or Failed with its Throwable.
 */
package com.privario.remoteassist.chat.usecase

sealed class CheckResult {
  object Passed : CheckResult()

  data class Failed(val error: Throwable) : CheckResult()
}
