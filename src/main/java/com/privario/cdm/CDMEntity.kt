package com.privario.cdm

/**
 * Base of every generated entity: a JSON object form and a serialisation replacement.
 */
abstract class CDMEntity : CDMToJson {

    companion object {
        /**
         * Reads a serialised entity of any kind by the schema its JSON carries.
         */
        fun fromJsonStrict(json: Map<String, Any>): CDMValue<CDMTypedEntity> = CDM.fromJson(json)
    }
}
