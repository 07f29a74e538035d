package com.privario.cdm

/**
 * Decodes by the schema embedded in the JSON, then requires the result to be a CDMPersonRef; any
 * other recognised entity becomes Unrecognised with an IncompatibleSchema error naming both
 * schemas, keeping the raw JSON.
 */
public fun CDMPersonRef.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPersonRef> =
    CDM.fromJson(json)
        .flatMap {
            (it as? CDMPersonRef)?.asCDMValue
                ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMPersonRef.SCHEMA))
        }

/**
 * Accepts only JSON whose schema and schemaClass match CDMPersonRef exactly and whose major
 * version is not newer than the current one, so a document from a later major version is rejected
 * rather than partly read.
 */
public fun CDMPersonRef.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPersonRef> =
    json.tryGetSchema()
        .flatMap {
            // Allow schemas to be equal, otherwise allow backwards compatible deserialisation.
            val current = CDMVersion.parse(CDMPersonRef.SCHEMA.version)
            // If either version string fails to parse, the null check below sends the input to
            // Unrecognised.
            val target = CDMVersion.parse(it.version)
            if (target != null && current != null &&
                it.schema == CDMPersonRef.SCHEMA.schema && it.`class` == CDMPersonRef.SCHEMA.`class` &&
                target.major <= current.major
            ) {
                // Old schema compatible, attempt to deserialise.
                Recognised(CDMPersonRef.updateJson(json, target))
            } else {
                // The raw JSON is kept in CDMUnrecognisedEntity so the data is not lost when the
                // schema does not fit.
                Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it, CDMPersonRef.SCHEMA))
            }
        }
        .flatMap {
            // Only "_id" is looked up as required; every other field is optional and stays null
            // when absent.
            it.parseJsonCdmValue {
                // Array entries that are null in personRoles are kept as Recognised(null), so list
                // positions match the JSON.
                CDMPersonRef(
                   refPerson = (tryLookupOptionalElement("ref_Person") as? Any?)?.let { element -> CDMRootIdentifier.fromJson(element) },
                   givenName = (tryLookupOptionalElement("givenName") as? Any?)?.let { element -> String.fromJson(element) },
                   familyName = (tryLookupOptionalElement("familyName") as? Any?)?.let { element -> String.fromJson(element) },
                   otherName = (tryLookupOptionalElement("otherName") as? Any?)?.let { element -> String.fromJson(element) },
                   preferredName = (tryLookupOptionalElement("preferredName") as? Any?)?.let { element -> String.fromJson(element) },
                   dateBirth = (tryLookupOptionalElement("dateBirth") as? Any?)?.let { element -> CDMDate.fromJson(element) },
                   dateDeath = (tryLookupOptionalElement("dateDeath") as? Any?)?.let { element -> CDMDate.fromJson(element) },
                   title = (tryLookupOptionalElement("title") as? Any?)?.let { element -> String.fromJson(element) },
                   gender = (tryLookupOptionalElement("gender") as? Any?)?.let { element -> CDMGender.fromJson(element) },
                   suffix = (tryLookupOptionalElement("suffix") as? Any?)?.let { element -> String.fromJson(element) },
                   personRoles = tryLookupOptionalObjectArray("personRoles")?.map { it?.let { value -> CDMPersonRole.fromJson(value) } ?: Recognised(null) },
                   id = CDMRootIdentifier.fromJson(tryLookupElement("_id")),
                   rev = (tryLookupOptionalElement("_rev") as? Any?)?.let { element -> String.fromJson(element) },
                   lastModified = tryLookupOptionalObject("lastModified")?.let { element -> CDMAuditData.fromJson(element) },
                   originator = tryLookupOptionalObject("originator")?.let { element -> CDMAuditData.fromJson(element) },
                   documentState = (tryLookupOptionalElement("documentState") as? Any?)?.let { element -> CDMDocumentState.fromJson(element) },
                )
            }
        }

/**
 * Identity migration: every accepted older version is read as-is, so any field change in a newer
 * version must add its conversion here.
 */
public fun CDMPersonRef.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> = json

/**
 * Every parameter defaults to the current value, so callers name only the fields they change.
 */
public fun CDMPersonRef.copy(
        refPerson: CDMRootIdentifier<out CDMPerson>? = this.refPerson,
        givenName: String? = this.givenName,
        familyName: String? = this.familyName,
        otherName: String? = this.otherName,
        preferredName: String? = this.preferredName,
        dateBirth: CDMDate? = this.dateBirth,
        dateDeath: CDMDate? = this.dateDeath,
        title: String? = this.title,
        gender: CDMEnumValue<out CDMGender>? = this.gender,
        suffix: String? = this.suffix,
        personRoles: List<CDMValue<out CDMPersonRole>>? = this.personRoles,
        id: CDMRootIdentifier<out CDMPersonRef> = this.id,
        rev: String? = this.rev,
        lastModified: CDMValue<out CDMAuditData>? = this.lastModified,
        originator: CDMValue<out CDMAuditData>? = this.originator,
        documentState: CDMEnumValue<out CDMDocumentState>? = this.documentState,
): CDMPersonRef = CDMPersonRef(
   refPerson = refPerson,
   givenName = givenName,
   familyName = familyName,
   otherName = otherName,
   preferredName = preferredName,
   dateBirth = dateBirth,
   dateDeath = dateDeath,
   title = title,
   gender = gender,
   suffix = suffix,
   personRoles = personRoles,
   id = id,
   rev = rev,
   lastModified = lastModified,
   originator = originator,
   documentState = documentState,
)
