/*
 * Adds copying and JSON decoding to CDMSliderLabel. fromJson relies on the general CDM decoder and
 * a type check. fromJsonStrict validates the stored schema against SCHEMA, passes accepted JSON
 * through updateJson and reads the two optional fields.
 */
package com.privario.cdm

/**
 * The copy always has the base CDMSliderLabel class, even when it is called on a subclass.
 */
fun CDMSliderLabel.copy(
    position: Int? = this.position,
    label: CDMValue<CDMString>? = this.label
) = CDMSliderLabel(
    position = position,
    label = label
)

fun CDMSliderLabel.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMSliderLabel> =
    CDM.fromJson(json).flatMap {
        ((it as? CDMSliderLabel)?.asCDMValue) ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, SCHEMA))
    }

fun CDMSliderLabel.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMSliderLabel> {
    return json.tryGetSchema().flatMap { persistedSchema ->
        val schema = SCHEMA
        val version = CDMVersion.parse(schema.version)
        val persistedVersion = CDMVersion.parse(persistedSchema.version)
        when {
            // Any of these gives Unrecognised: a different schema or class, a version that fails
            // to parse, or a stored major above the one parsed from SCHEMA's 1.0.
            persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class` &&
                persistedVersion != null &&
                version != null &&
                persistedVersion.major <= version.major -> Recognised(updateJson(json, persistedVersion))
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Both keys are optional, so JSON with neither key decodes to a label whose position
            // and label are null.
            val position = tryLookupOptionalElement(CDMSliderLabel.Key.POSITION)?.let { Int.fromJson(it) }
            val label = tryLookupOptionalObject(CDMSliderLabel.Key.LABEL)?.let { CDMString.fromJson(it) }
            CDMSliderLabel(position, label)
        }
    }
}

fun CDMSliderLabel.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> = json
