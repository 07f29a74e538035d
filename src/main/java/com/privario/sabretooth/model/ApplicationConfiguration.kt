/*
 * Holds the app's fixed settings and parses a dotted version string into a SemanticVersion.
 */
package com.privario.sabretooth.model

class ApplicationConfiguration(
    val udi: String,
    val versionName: String,
    val version: SemanticVersion,
    val customisableTexts: CustomisableTexts,
    val appBuildType: ApplicationBuildType,
    val preReleaseBuildsTypes: Array<ApplicationBuildType>,
    val installIdentifier: String?,
    val enableFeatures: Boolean,
    val isRemoteAssistFeatureEnabled: Boolean,
    val awsBucketRegion: String,
    val urls: Urls,
    val regulatoryPartNumber: String,
    val bimodalApps: Array<String>,
) {
    companion object {
        fun parseAppVersionAsSemanticVersion(versionString: String): SemanticVersion =
            versionString
                .split(".", limit = 4)
                .take(3)
                .map { it.toIntOrNull() ?: throw InvalidApplicationVersionException(versionString) }
                .let { numbers ->
                    SemanticVersion(
                        major = numbers.getOrNull(0) ?: 0,
                        minor = numbers.getOrNull(1) ?: 0,
                        patch = numbers.getOrNull(2) ?: 0,
                    )
                }
    }

    /**
     * The message quotes the string that could not be parsed.
     */
    class InvalidApplicationVersionException(versionString: String) :
        Exception("Version \"$versionString\" could not be parsed as a SemanticVersion")
}
