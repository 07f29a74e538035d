/*
 * Lists the app's build variants, and only DEBUG counts as debug.
 */
package com.privario.sabretooth.model

enum class ApplicationBuildType {
    DEBUG,
    SIMULATED,
    INTERNAL,
    SCREENSHOTS,
    RELEASE,
    ;

    val isDebug get() = this == DEBUG
}
