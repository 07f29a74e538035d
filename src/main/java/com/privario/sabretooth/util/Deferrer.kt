/*
 * Stores actions and, when done is called, runs them in reverse order of registration.
 */
package com.privario.sabretooth.util

class Deferrer {
    private val actions: ArrayList<() -> Unit> = arrayListOf()

    fun defer(f: () -> Unit) {
        actions.add(f)
    }

    fun done() {
        actions.reversed().forEach { it() }
    }
}
