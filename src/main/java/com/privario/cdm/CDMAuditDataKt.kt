@file:JvmName("CDMAuditDataKt")

package com.privario.cdm

/**
 * Returns a copy of the receiver with applied changes.
 */
fun CDMAuditData.copy(
    dateTime: CDMDateTime? = this.dateTime,
    refUser: CDMRootIdentifier<out CDMIdentifiableEntity>? = this.refUser,
    refClient: CDMRootIdentifier<out CDMClient>? = this.refClient,
    clientVersion: String? = this.clientVersion,
    context: String? = this.context
): CDMAuditData = CDMAuditData(
    dateTime,
    refUser,
    refClient,
    clientVersion,
    context
)

/**
 * Attempts to parse the given [json] as a [CDMAuditData], if possible deviating
 * from a strict representation of the schema.
 */
fun CDMAuditData.Companion.fromJson(json: JsonMap): CDMValue<CDMAuditData> = CDM
    .fromJson(json)
    .flatMap { r -> (r as? CDMAuditData)
        ?.asCDMValue
        ?: Unrecognised(
            CDMUnrecognisedEntity(json),
            IncompatibleSchema(r.schema, CDMAuditData.SCHEMA)
        ) }

/**
 * Attempts to parse the given [json] as a [CDMAuditData], striving for
 * strict adherence to the real schema.
 */
fun CDMAuditData.Companion.fromJsonStrict(json: JsonMap): CDMValue<CDMAuditData> = json
    .tryGetSchema()
    .flatMap { persistedSchema ->
        val schema = CDMAuditData.SCHEMA
        // Either parse may yield null; that case is rejected below rather than thrown.
        val currentVersion = schema.version.let { CDMVersion.parse(it) }
        val payloadVersion = CDMVersion.parse(persistedSchema.version)
        // Schema and class names must match exactly; only the version is allowed to differ.
        val isSuppliedCompat = persistedSchema.schema == schema.schema &&
                persistedSchema.`class` == schema.`class`

        when {
            // Any older or equal major version is accepted and passed through updateJson, for
            // example a 1.0 payload against 1.2, while a 2.x payload is rejected as incompatible.
            payloadVersion == null || currentVersion == null || !isSuppliedCompat ->
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
            payloadVersion.major <= currentVersion.major -> Recognised(CDMAuditData.updateJson(json, payloadVersion))
            else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(persistedSchema, schema))
        }
    }
    .flatMap { compatibleJson ->
        compatibleJson.parseJsonCdmValue {
            // Every field is optional, so a payload holding only a schema still yields an instance
            // with all fields null.
            CDMAuditData(
                dateTime = tryLookupOptionalElement(CDMAuditData.Key.DATE_TIME)
                    ?.let { it.let { e -> CDMDateTime.fromJson(e) } },
                refUser = tryLookupOptionalElement(CDMAuditData.Key.REF_USER)
                    ?.let { it.let { e -> CDMRootIdentifier.fromJson(e) } },
                refClient = tryLookupOptionalElement(CDMAuditData.Key.REF_CLIENT)
                    ?.let { it.let { e -> CDMRootIdentifier.fromJson(e) } },
                clientVersion = tryLookupOptionalElement(CDMAuditData.Key.CLIENT_VERSION)
                    ?.let { it.let { e -> String.fromJson(e) } },
                context = tryLookupOptionalElement(CDMAuditData.Key.CONTEXT)
                    ?.let { it.let { e -> String.fromJson(e) } }
            )
        }
    }

/**
 * Internal function. Brings [json] from [fromSchemaVersion] up to the current
 * schema; for this schema it is returned unchanged.
 */
internal fun CDMAuditData.Companion.updateJson(json: JsonMap, fromSchemaVersion: CDMVersion): JsonMap {
    // No migration steps exist yet, so every accepted version, 1.0 or 1.2 alike, is parsed as the
    // current layout.
    return json
}
