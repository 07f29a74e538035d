/*
 * Holds the replaceable test that decides whether a log file's pin has expired.
 */
package com.privario.clientremote.util

import java.io.File

internal data class ShouldUnpinPredicate(var predicate: (File, Long) -> Boolean)
