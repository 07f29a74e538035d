/*
 * Builds a CDMClinicalPhotograph from a JSON map in one of two ways, and also provides a copy
 * helper. The lenient way goes through the general CDM.fromJson dispatcher. The strict way reads
 * the stored schema, checks it, passes the map through updateJson and then parses the fields, with
 * each stage chained by flatMap. A rejected schema becomes an Unrecognised result that carries the
 * original map.
 */
package com.privario.cdm

typealias CDMClinicalPhotographCompanion = CDMClinicalPhotograph.Companion

fun CDMClinicalPhotographCompanion.fromJson(json: Map<String, Any?>): CDMValue<CDMClinicalPhotograph> =
CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMClinicalPhotograph)?.asCDMValue ?: run { Unrecognised(CDMUnrecognisedEntity(json),
    IncompatibleSchema(entity.schema,
    CDMClinicalPhotograph.SCHEMA)) } }

fun CDMClinicalPhotographCompanion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMClinicalPhotograph> =
json.tryGetSchema().flatMap { persistedSchema ->
    val schema = CDMClinicalPhotograph.SCHEMA
    val currentVersion = CDMVersion.parse(schema.version)
    val persistedVersion = CDMVersion.parse(persistedSchema.version)
    val sameSchema = persistedSchema.schema == schema.schema && persistedSchema.`class` == schema.`class`
    // Only data of the same schema whose major version is not newer than ours can be read
    if (persistedVersion != null && currentVersion != null && sameSchema && persistedVersion.major <= currentVersion.major)
        Recognised(CDMClinicalPhotograph.updateJson(json = json, fromSchemaVersion = persistedVersion))
    else
        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
}.flatMap { compatibleJson ->
    compatibleJson.parseJsonCdmValue {
        CDMClinicalPhotograph(view = tryLookupOptionalElement(CDMClinicalPhotograph.Key.VIEW)?.let {
            CDMClinicalPhotoView.fromJson(it) }, refMedia = tryLookupOptionalElement(CDMClinicalPhotograph.Key.REF_MEDIA)?.let {
                CDMOwnedIdentifier.fromJson(it) })
        } }

/**
 * Returns the map unchanged, so every accepted version is read with the current keys.
 */
fun CDMClinicalPhotographCompanion.updateJson(json: Map<String, Any?>,
fromSchemaVersion: CDMVersion): Map<String, Any?> = json

fun CDMClinicalPhotograph.copy(view: CDMEnumValue<out CDMClinicalPhotoView>? = this.view,
refMedia: CDMOwnedIdentifier<out CDMMedia>? = this.refMedia): CDMClinicalPhotograph = CDMClinicalPhotograph(view =
view, refMedia = refMedia)
