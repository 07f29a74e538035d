/*
 * Immutable bundle of build and install details and URLs; the install identifier may be null.
 */
package com.privario.nucleussmart.core.model

class ApplicationConfiguration(
    val udi: String,
    val versionName: String,
    val buildType: String,
    val installIdentifier: String?,
    val isPreRelease: Boolean,
    val urls: Urls)
