/*
 * Reads Remote Care compatibility entries from JSON maps in two ways and copies them with changed
 * fields. fromJson hands decoding to the generic CDM decoder and keeps the result only if it is
 * this entity type. fromJsonStrict first checks the persisted schema's name, class and major
 * version. It then passes the JSON through updateJson and builds the entity from its optional
 * fields.
 */
package com.privario.cdm

/**
 * If the generic decoder yields some other entity type, the result is Unrecognised, carrying that
 * entity's schema against this one.
 */
fun CDMRemoteCareCompatibility.Companion.fromJson(json: Map<String, Any>) = CDM.fromJson(json).flatMap { entity -> (entity as? CDMRemoteCareCompatibility)?.asCDMValue ?: com.privario.cdm.Unrecognised(CDMUnrecognisedEntity(json), com.privario.cdm.IncompatibleSchema(
        entity.schema,
        SCHEMA
    ))}

fun CDMRemoteCareCompatibility.Companion.fromJsonStrict(json: Map<String, Any>) =
    json.tryGetSchema().flatMap { persistedSchema ->
        val entitySchemaVersion = SCHEMA.version
        // If either version string fails to parse, its value is null and the check below sends the
        // input to Unrecognised.
        val entitySchemaVersionComponents = CDMVersion.parse(entitySchemaVersion)
        val fromSchemaVersionComponents = CDMVersion.parse(persistedSchema.version)
        // For example, a persisted version whose major component is 1 passes, while a major
        // component of 2 is rejected.
        if (
            persistedSchema.schema == SCHEMA.schema &&
            persistedSchema.`class` == SCHEMA.`class` &&
            fromSchemaVersionComponents != null &&
            entitySchemaVersionComponents != null &&
                fromSchemaVersionComponents.major <= entitySchemaVersionComponents.major
        ) {
            Recognised(updateJson(json, fromSchemaVersionComponents))
        } else {
                    Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(
                    persistedSchema,
                    SCHEMA
                )
            )
        }
    }.flatMap { compatibleJson ->
    compatibleJson.parseJsonCdmValue {
        // A missing key gives a null field, and each array element is decoded by its enum type's
        // fromJson.
        CDMRemoteCareCompatibility(
                (tryLookupOptionalElementArray("soundProcessorTypes"))?.map { CDMSoundProcessorType.fromJson(it) },
        (tryLookupOptionalElementArray("implantTypes"))?.map { CDMPrivarioImplantType.fromJson(it) },
        (tryLookupOptionalObject("iOS"))?.let { CDMRemoteCareVersionRequirement.fromJson(it) },
        (tryLookupOptionalObject("android"))?.let { CDMRemoteCareVersionRequirement.fromJson(it) }        )
    }
 }

/**
 * Gets the parsed persisted version and returns the JSON unchanged, so accepted older versions are
 * read as they are.
 */
fun CDMRemoteCareCompatibility.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion) : Map<String, Any> {
    return json
}
 
/**
 * Builds the copy through the base constructor, so the result is always the base class, and fields
 * left at their defaults reuse the receiver's list and requirement objects.
 */
fun CDMRemoteCareCompatibility.copy(                         soundProcessorTypes : List<CDMEnumValue<CDMSoundProcessorType>>? = this.soundProcessorTypes,                        implantTypes : List<CDMEnumValue<CDMPrivarioImplantType>>? = this.implantTypes,                        iOS : CDMRemoteCareVersionRequirement? = this.iOS,                        android : CDMRemoteCareVersionRequirement? = this.android):CDMRemoteCareCompatibility {
    return CDMRemoteCareCompatibility(soundProcessorTypes, implantTypes, iOS, android)
}
