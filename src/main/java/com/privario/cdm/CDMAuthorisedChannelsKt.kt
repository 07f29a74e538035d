/*
 * Reads JSON into a CDMAuthorisedChannels in two ways. The lenient path hands the JSON to the
 * generic CDM.fromJson and then checks that the entity it got back is of this type. The strict
 * path first checks the embedded schema's name, class and major version, then passes the JSON
 * through updateJson, and only then reads each field. Every step returns a CDMValue, and flatMap
 * chains them so an Unrecognised result at any step ends the parse. The copy helper rebuilds an
 * instance, keeping every field that is not given a new value.
 */
package com.privario.cdm

/**
 * Any entity that CDM.fromJson parses but that is not a CDMAuthorisedChannels becomes
 * Unrecognised. Its reason, IncompatibleSchema, names both the parsed entity's schema and this
 * type's schema.
 */
fun CDMAuthorisedChannels.Companion.fromJson(json: Json): CDMValue<CDMAuthorisedChannels> =
    CDM.fromJson(json)
        .flatMap { parsedEntity ->
            (parsedEntity as? CDMAuthorisedChannels)?.asCDMValue ?: Unrecognised(
                CDMUnrecognisedEntity(json),
                IncompatibleSchema(parsedEntity.schema, CDMAuthorisedChannels.SCHEMA)
            )
        }

/**
 * Attempts to parse the provided JSON as an [CDMAuthorisedChannels], requiring a strict schema match. That is, the provided [json] must contain
 * the 'schema' field, that names the same schema name and group, with a major version no newer than this library's, otherwise an
 * [Unrecognised] value is returned.
 *
 * @return [Recognised] if [json] contains a schema matching this library's own [CDMAuthorisedChannels.SCHEMA], otherwise [Unrecognised]. 
 */
fun CDMAuthorisedChannels.Companion.fromJsonStrict(json: Json): CDMValue<CDMAuthorisedChannels> =
    json.tryGetSchema()
        .flatMap { schema ->
            val latestSchema = CDMVersion.parse(CDMAuthorisedChannels.SCHEMA.version)
            val currentSchema = CDMVersion.parse(schema.version)
            val compatibleGroupAndSchemaName = schema.schema == CDMAuthorisedChannels.SCHEMA.schema && schema.`class` == CDMAuthorisedChannels.SCHEMA.`class`

            // Only the major version is compared, and the versions of older and newer minor
            // releases are accepted. For example, a document major of 1 against a library major of
            // 2 passes, and a major of 3 fails. A version that CDMVersion.parse cannot read, and
            // so returns as null, always fails.
            val compatibleSchema = currentSchema != null && latestSchema != null && compatibleGroupAndSchemaName && currentSchema.major <= latestSchema.major

            when {
                compatibleSchema -> {
                    // The document's own parsed version is given to updateJson, which currently
                    // returns the JSON unchanged.
                    Recognised(updateJson(json, currentSchema))
                }
                else -> {
                    Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(schema, CDMAuthorisedChannels.SCHEMA))
                }
            }
        }
        .flatMap { compatibleJson ->
            compatibleJson.parseJsonCdmValue {
                // Null array elements are kept as Recognised(null) rather than dropped, so list
                // positions match the JSON. Each non-null element carries its own Recognised or
                // Unrecognised status, so one bad channel does not reject the whole entity.
                val channels = tryLookupObjectArray("channels").map { element ->
                    element?.let {
                        CDMDataChannel.fromJson(it)
                    } ?: Recognised(null)
                }
                val refUser = tryLookupOptionalElement("ref_User")?.let {
                    CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(it)
                }
                // Only belongsTo and _id are read with the non-optional lookups. All other fields
                // stay null when their key is absent.
                val belongsTo =  CDMRootIdentifier.fromJson<CDMIdentifiableEntity>(tryLookupElement("belongsTo"))
                val id =  CDMRootIdentifier.fromJson<CDMAuthorisedChannels>(tryLookupElement("_id"))
                val rev = tryLookupOptionalElement("_rev")?.let {
                    String.fromJson(it)
                }
                val lastModified = tryLookupOptionalObject("lastModified")?.let {
                    CDMAuditData.fromJson(it)
                }
                val originator = tryLookupOptionalObject("originator")?.let {
                    CDMAuditData.fromJson(it)
                }
                val documentState = tryLookupOptionalElement("documentState")?.let {
                    CDMDocumentState.fromJson(it)
                }
                CDMAuthorisedChannels(
                    channels = channels,
                    refUser = refUser,
                    belongsTo = belongsTo,
                    id = id,
                    rev = rev,
                    lastModified = lastModified,
                    originator = originator,
                    documentState = documentState
                )
            }
        }

/**
 * Duplicates this [CDMAuthorisedChannels] with any values replaced by provided arguments.
 */
fun CDMAuthorisedChannels.copy(
    channels: List<CDMValue<CDMDataChannel>> = this.channels,
    refUser: CDMRootIdentifier<CDMIdentifiableEntity>? = this.refUser,
    belongsTo: CDMRootIdentifier<CDMIdentifiableEntity> = this.belongsTo,
    id: CDMRootIdentifier<CDMAuthorisedChannels> = this.id,
    rev: String? = this.rev,
    lastModified: CDMValue<CDMAuditData>? = this.lastModified,
    originator: CDMValue<CDMAuditData>? = this.originator,
    documentState: CDMEnumValue<CDMDocumentState>? = this.documentState,
): CDMAuthorisedChannels = CDMAuthorisedChannels(
    channels,
    refUser,
    belongsTo,
    id,
    rev,
    lastModified,
    originator,
    documentState,
)

/**
 * Returns json as is for any fromSchemaVersion, so strict parsing reads older-version documents
 * without changes.
 */
fun CDMAuthorisedChannels.Companion.updateJson(json: Json, fromSchemaVersion: CDMVersion): Json = json
