/*
 * Supplies the copy, JSON-parsing and schema-update helpers for the spatial noise reduction
 * summary. fromJson simply delegates to fromJsonStrict, which runs parseJson over the map and
 * turns each of the seven environment keys into a nested matrix. updateJson returns the input map
 * unchanged, whatever fromSchemaVersion is. copy builds a new summary in which each argument
 * defaults to the current field. The matrix objects are passed by reference, so an unchanged
 * environment in the copy is the same instance as in the original.
 */
package com.privario.cdm

/**
 * Creates a copy of this [CDMSoundProcessorUsageMetricsSpatialNR] with the given values replaced
 */
fun CDMSoundProcessorUsageMetricsSpatialNR.copy(
    music: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.music,
    wind: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.wind,
    auxiliary: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.auxiliary,
    speechInNoise: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.speechInNoise,
    speech: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.speech,
    quiet: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.quiet,
    noise: CDMSoundProcessorUsageMetricsSpatialNRMatrix? = this.noise,
): CDMSoundProcessorUsageMetricsSpatialNR =
    CDMSoundProcessorUsageMetricsSpatialNR(music, wind, auxiliary, speechInNoise, speech, quiet, noise)

/**
 * Converts a json map into a [CDMSoundProcessorUsageMetricsSpatialNR]
 */
fun CDMSoundProcessorUsageMetricsSpatialNR.Companion.fromJson(json: Map<String, Any>): CDMSoundProcessorUsageMetricsSpatialNR =
    CDMSoundProcessorUsageMetricsSpatialNR.fromJsonStrict(json)

/**
 * Converts a json map into a [CDMSoundProcessorUsageMetricsSpatialNR]
 */
fun CDMSoundProcessorUsageMetricsSpatialNR.Companion.fromJsonStrict(json: Map<String, Any>): CDMSoundProcessorUsageMetricsSpatialNR =
    json.parseJson {
        // Each environment is read with tryLookupOptionalObject, and only a value that comes back
        // is handed to the matrix's fromJson through ?.let; otherwise that environment stays null.
        // The lookups use the same Key constants that toJson writes with, so renaming a constant
        // changes the field name on both the write side and the read side. Adding an environment
        // means adding a constructor parameter, a Key constant, a toJson line, an equals and
        // hashCode term, and a lookup here.
        CDMSoundProcessorUsageMetricsSpatialNR(
            music = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.MUSIC)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
            wind = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.WIND)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
            auxiliary = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.AUXILIARY)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
            speechInNoise = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.SPEECH_IN_NOISE)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
            speech = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.SPEECH)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
            quiet = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.QUIET)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
            noise = tryLookupOptionalObject(CDMSoundProcessorUsageMetricsSpatialNR.Key.NOISE)
                ?.let { CDMSoundProcessorUsageMetricsSpatialNRMatrix.fromJson(it) },
        )
    }

/**
 * Updates [json] serialised with [fromSchemaVersion] to the current schema; this entity needs no changes
 *
 * @param fromSchemaVersion The [CDMVersion] which was used for serialising the json content
 */
fun CDMSoundProcessorUsageMetricsSpatialNR.Companion.updateJson(
    json: Map<String, Any>,
    fromSchemaVersion: CDMVersion,
): Map<String, Any?> = json
