/*
 * Lists the two output states a logged program can carry: CI and ACO.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

enum class DataLogCdmOutputState(value: String) {
    CI("CI"),
    ACO("ACO")
}
