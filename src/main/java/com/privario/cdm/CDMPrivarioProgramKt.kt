/*
 * Reads and copies CDMPrivarioProgram entities. fromJson goes through the generic CDM parser and
 * then checks the entity type. fromJsonStrict checks the schema name, class and major version
 * itself and passes accepted json through updateJson. It then builds the program field by field.
 */
package com.privario.cdm

/**
 * Parses any CDM entity and accepts it only when it is a CDMPrivarioProgram; any other recognised
 * entity becomes Unrecognised with the original json, so callers can still keep the raw data.
 */
fun CDMPrivarioProgram.Companion.fromJson(json: Map<String, Any>): CDMValue<CDMPrivarioProgram> {
    return CDM.fromJson(json)
            .flatMap { cdmEntity ->
                when (cdmEntity) {
                    is CDMPrivarioProgram -> {
                        cdmEntity
                                .asCDMValue
                    }
                    else -> {
                        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(cdmEntity.schema,
                                CDMPrivarioProgram.SCHEMA))
                    }
                }

            }

}

internal fun CDMPrivarioProgram.Companion.fromJsonStrict(json: Map<String, Any>): CDMValue<CDMPrivarioProgram> =
        json.tryGetSchema()
                .flatMap { schemaJson ->
                    val writableSchema = CDMPrivarioProgram.SCHEMA
                    val writableVersion = writableSchema.version.let(CDMVersion.Companion::parse)
                    val persistedVersion = schemaJson.version.let(CDMVersion.Companion::parse)

                    // Json is accepted only when both versions parse, schema and class match, and
                    // the persisted major is not above the writable major. Otherwise it becomes
                    // Unrecognised with an IncompatibleSchema. For example, with a writable 2.0, a
                    // persisted 1.7 is accepted and 3.0 is not.
                    if (persistedVersion != null && writableVersion != null &&
                            schemaJson.schema == writableSchema.schema && schemaJson.`class` == writableSchema.`class` && persistedVersion.major <= writableVersion.major) {
                        Recognised(CDMPrivarioProgram.updateJson(json, persistedVersion))
                    } else {
                        Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schemaJson, writableSchema))

                    }
                }
                .flatMap { schemaCompatibleJson ->
                    schemaCompatibleJson.parseJsonCdmValue {

            // Only _id is looked up as required. name, _rev, lastModified, originator and
            // documentState may be absent and then become null.
            CDMPrivarioProgram(
                    name = tryLookupOptionalElement("name")?.let(String.Companion::fromJson),
                    id = tryLookupElement("_id").let { CDMRootIdentifier.fromJson(it) },
                    rev = tryLookupOptionalElement("_rev")?.let(String.Companion::fromJson),

                    lastModified = 
                    tryLookupOptionalObject("lastModified")
                    ?.let { obj -> obj.let(CDMAuditData.Companion::fromJson) },
                    originator = 
                    tryLookupOptionalObject("originator")
                    ?.let { obj -> obj.let(CDMAuditData.Companion::fromJson) },

                    documentState = tryLookupOptionalElement("documentState")?.let { obj -> CDMDocumentState.fromJson(obj) })
    }
}

/**
 * Returns the json unchanged for every persisted version, so accepted older documents are parsed
 * as they are.
 */
internal fun CDMPrivarioProgram.Companion.updateJson(json: Map<String, Any>, fromSchemaVersion: CDMVersion): Map<String, Any> =
        json

/**
 * Works like a data-class copy: each argument defaults to the current value, and a new
 * CDMPrivarioProgram is built from them.
 */
fun CDMPrivarioProgram.copy(name: String? = this.name, id: CDMRootIdentifier<CDMPrivarioProgram> = this.id, rev: String? = this.rev, lastModified: CDMValue<CDMAuditData>? = this.lastModified, originator: CDMValue<CDMAuditData>? = this.originator, documentState: CDMEnumValue<CDMDocumentState>? = this.documentState): CDMPrivarioProgram = CDMPrivarioProgram(name, id, rev, lastModified, originator, documentState)
