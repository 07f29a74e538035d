/*
 * Both readers delegate to CDM.fromJson and keep the result only if it is a CDMDeviceRelationship,
 * otherwise returning Unrecognised with IncompatibleSchema. fromJsonStrict makes no version check
 * of its own. updateJson returns its input unchanged.
 */
package com.privario.cdm

fun CDMDeviceRelationship.Companion.fromJson(json: CDMJsonObject): CDMValue<CDMDeviceRelationship> =
    CDM.fromJson(json)
        .flatMap {
            when(it) {
                is CDMDeviceRelationship -> it.asCDMValue
                else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMDeviceRelationship.SCHEMA))
        }
    }


fun CDMDeviceRelationship.Companion.fromJsonStrict(json: CDMJsonObject): CDMValue<CDMDeviceRelationship> =
		CDM.fromJson(json).flatMap {
			when (it) {
				is CDMDeviceRelationship -> it.asCDMValue
				else -> Unrecognised(CDMUnrecognisedEntity(json), IncompatibleSchema(it.schema, CDMDeviceRelationship.SCHEMA))
			}
		}

fun CDMDeviceRelationship.Companion.updateJson(json: CDMJsonObject, fromSchemaVersion: CDMVersion): CDMJsonObject = json
