package com.privario.cdm

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Gson adapter for every [CDMTypedEntity] (registered by [registerCdmTypes]): an entity is written
 * as its [CDMToJson.toJson] map and read back through [CDM.fromJson] by its schema. A document
 * whose schema the model does not know is read as the [CDMUnrecognisedEntity] that keeps its JSON;
 * Gson rejects it where a narrower entity type is asked for.
 */
class CdmTypeAdapter : TypeAdapter<CDMTypedEntity>() {

    override fun write(out: JsonWriter, value: CDMTypedEntity?) {
        if (value == null) {
            out.nullValue()
        } else {
            elements.write(out, value.toJson().toRawJson())
        }
    }

    override fun read(reader: JsonReader): CDMTypedEntity? {
        val element = elements.read(reader)
        if (element == null || element.isJsonNull) return null
        return CDM.fromJson(element.asJsonObject.toMap())
            .reduce(onUnrecognised = { unrecognised, _ -> unrecognised }, onValue = { it })
    }

    private companion object {
        val elements: TypeAdapter<com.google.gson.JsonElement> = Gson().getAdapter(com.google.gson.JsonElement::class.java)
    }
}
