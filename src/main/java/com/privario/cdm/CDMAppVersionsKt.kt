/*
 * Reads CDMAppVersions from JSON without any schema check. fromJson simply delegates to
 * fromJsonStrict, which parses the optional iOS and android objects into semantic versions and
 * leaves null where a key is absent.
 */
package com.privario.cdm

fun CDMAppVersions.Companion.fromJson(json: Map<String, Any?>): CDMAppVersions =
    CDMAppVersions.fromJsonStrict(json)

fun CDMAppVersions.Companion.fromJsonStrict(json: Map<String, Any?>): CDMAppVersions =
    json
        .parseJson {
            CDMAppVersions(
                iOS = tryLookupOptionalObject(CDMAppVersions.Key.IO_S)?.let {
                    CDMSemanticVersion.fromJson(it)
                },
                android = tryLookupOptionalObject(CDMAppVersions.Key.ANDROID)?.let {
                    CDMSemanticVersion.fromJson(it)
                }
            )
        }

/**
 * Returns the map unchanged; no version upgrades are applied.
 */
fun CDMAppVersions.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> =
    json

fun CDMAppVersions.copy(
    iOS: CDMValue<CDMSemanticVersion>? = this.iOS,
    android: CDMValue<CDMSemanticVersion>? = this.android
) = CDMAppVersions(iOS, android)
