/*
 * Enum with exactly two constants, used by CdsProgram.outputStates.
 */
package com.privario.cds

enum class CdsOutputState {
    CI,
    ACO
}
