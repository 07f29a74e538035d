package com.privario.cdm

fun CDMTypedEntity.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMTypedEntity> {
    val jsonResults = CDM.fromJson(json)
    // A null entity or one that getAsCDMValue rejects becomes Unrecognised, keeping the original
    // json with the schema mismatch.
    return jsonResults.flatMap { entity -> entity?.let { it.asCDMValue } ?: Unrecognised(
        CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMTypedEntity.SCHEMA)) }
}

fun CDMTypedEntity.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMTypedEntity> {
    val entityJson = json.tryGetSchema().flatMap { schema ->
        val thisVersion = CDMVersion.parse(this.SCHEMA.version)
        val suppliedVersion = CDMVersion.parse(schema.version)
        // Only the same schema and class name are accepted, with a major version no newer than
        // ours; an unparseable version on either side is rejected.
        if (suppliedVersion != null && thisVersion != null && schema.schema == this.SCHEMA.schema && schema.`class` == this.SCHEMA.`class` && suppliedVersion.major <= thisVersion.major) {
            Recognised(this.updateJson(json, suppliedVersion))
        } else {
            Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, this.SCHEMA))
        }
    }

    return entityJson.flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue { CDMTypedEntity() }
    }
}

@Suppress("UNUSED_PARAMETER")
fun CDMTypedEntity.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
