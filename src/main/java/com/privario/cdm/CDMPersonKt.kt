/*
 * Builds and reads person records: a copy helper that keeps the concrete type of reference
 * persons, a lenient JSON reader that goes through the generic entity parser, and a strict reader
 * that checks the persisted schema before mapping each JSON field to a constructor argument. The
 * strict path runs schema lookup, then the compatibility check, then updateJson, then field
 * parsing. Each stage is chained by flatMap, so the first Unrecognised result skips the stages
 * after it.
 */
package com.privario.cdm

fun CDMPerson.copy(givenName : String? = this.givenName, familyName : String? = this.familyName, otherName : String? = this.otherName, preferredName : String? = this.preferredName, dateBirth : CDMDate? = this.dateBirth, dateDeath : CDMDate? = this.dateDeath, title : String? = this.title, gender : CDMEnumValue<CDMGender>? = this.gender, suffix : String? = this.suffix, personRoles : List<CDMValue<CDMPersonRole>>? = this.personRoles, id : CDMRootIdentifier<CDMPerson> = this.id, rev : String? = this.rev, lastModified : CDMValue<CDMAuditData>? = this.lastModified, originator : CDMValue<CDMAuditData>? = this.originator, documentState : CDMEnumValue<CDMDocumentState>? = this.documentState) : CDMPerson {
  // A CDMPersonRef is copied through its own copy, so refPerson is carried over and the result is
  // still a reference; its id is rebuilt from id.value with toCdmIdentifier.
  return if (this is CDMPersonRef) {
    this.copy(refPerson, givenName, familyName, otherName, preferredName, dateBirth, dateDeath, title, gender, suffix, personRoles, id.value.toCdmIdentifier(), rev, lastModified, originator, documentState)
  } else {
    CDMPerson(givenName, familyName, otherName, preferredName, dateBirth, dateDeath, title, gender, suffix, personRoles, id, rev, lastModified, originator, documentState)
  }
}
/**
 * Parses with the generic entity reader and keeps the result only if it is a CDMPerson; any other
 * entity becomes Unrecognised, carrying the raw JSON and an IncompatibleSchema of its schema
 * against the person schema.
 */
fun CDMPerson.Companion.fromJson(json: Map<String, Any?>): CDMValue<CDMPerson> =
  CDM.fromJson(json).flatMap { entity ->
    (entity as? CDMPerson)?.asCDMValue
    ?: Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(entity.schema, CDMPerson.SCHEMA))
  }

fun CDMPerson.Companion.fromJsonStrict(json: Map<String, Any?>): CDMValue<CDMPerson> =
  json.tryGetSchema().flatMap { persistedSchema ->
    val expectedCDMVersion = CDMVersion.parse(CDMPerson.SCHEMA.version)
    val actualCDMVersion = CDMVersion.parse(persistedSchema.version)
    // Schema name and class must match exactly and both versions must parse; a failed parse makes
    // the schemas incompatible, which is also why expectedCDMVersion can take !! below.
    val areSchemasCompatible = persistedSchema.schema == CDMPerson.SCHEMA.schema
                               && persistedSchema.`class` == CDMPerson.SCHEMA.`class`
                               && actualCDMVersion != null
                               && expectedCDMVersion != null

    // The persisted major version must not be newer than the expected one
    if (areSchemasCompatible && actualCDMVersion.major <= expectedCDMVersion!!.major) {
      // updateJson returns the map unchanged, so accepted documents are parsed as they are.
      val upgradedJson = CDMPerson.updateJson(json, actualCDMVersion)
      Recognised(upgradedJson)
    } else {
      Unrecognised(CDMUnrecognisedEntity(json),
        IncompatibleSchema(persistedSchema, CDMPerson.SCHEMA))
    }
  }.flatMap { compatibleJson ->
    compatibleJson.parseJsonCdmValue { jsonMap -> CDMPerson(
      givenName = jsonMap.tryLookupOptionalElement("givenName")?.let(String.Companion::fromJson),
      familyName = jsonMap.tryLookupOptionalElement("familyName")?.let(String.Companion::fromJson),
      otherName = jsonMap.tryLookupOptionalElement("otherName")?.let(String.Companion::fromJson),
      preferredName = jsonMap.tryLookupOptionalElement("preferredName")?.let(String.Companion::fromJson),
      dateBirth = jsonMap.tryLookupOptionalElement("dateBirth")?.let(CDMDate.Companion::fromJson),
      dateDeath = jsonMap.tryLookupOptionalElement("dateDeath")?.let(CDMDate.Companion::fromJson),
      title = jsonMap.tryLookupOptionalElement("title")?.let(String.Companion::fromJson),
      gender = jsonMap.tryLookupOptionalElement("gender")?.let(CDMGender.Companion::fromJson),
      suffix = jsonMap.tryLookupOptionalElement("suffix")?.let(String.Companion::fromJson),
      personRoles = jsonMap.tryLookupOptionalObjectArray("personRoles")?.map { it?.let(CDMPersonRole.Companion::fromJson) ?: Recognised(null) },
      id = jsonMap.tryLookupElement("_id").let(CDMRootIdentifier.Companion::fromJson),
      rev = jsonMap.tryLookupOptionalElement("_rev")?.let(String.Companion::fromJson),
      lastModified = jsonMap.tryLookupOptionalObject("lastModified")?.let(CDMAuditData.Companion::fromJson),
      originator = jsonMap.tryLookupOptionalObject("originator")?.let(CDMAuditData.Companion::fromJson),
      documentState = jsonMap.tryLookupOptionalElement("documentState")?.let(CDMDocumentState.Companion::fromJson))
    }
  }

fun CDMPerson.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
  return json
}
