package com.privario.cdm

/**
 * Identifies the schema to which the entity conforms.
 *
 * The schema is composed of three fields:
 *
 * 1. [schema]
 * 2. [class]
 * 3. [version]
 *
 * The name of the class these attributes are found on is simply '[CDMSchema]'.
 * So although the name is used to identify the class, the class itself is a descriptor for a Schema; it is not a Schema.
 *
 * @property schema Name of the Schema.
 * @property class Name of the Entity.
 * @property version Version of the Entity.
 *
 */
@Consistent
open class CDMSchema(

        val schema: String = DEFAULT_SCHEMA,

        val `class`: String,

        val version: String = DEFAULT_VERSION
) : CDMEntity() {

    /**
     * Compares two [CDMSchema]'s for equality.
     *
     * @param other another [CDMSchema] to be compared to.
     * @return Boolean value whether the [schema], [class] and [version] values are equal between the *this* and the *other*.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match keeps equals symmetric because CDMSchema is open; a subclass with
        // identical fields is not equal to a base instance.
        if (javaClass != other?.javaClass) return false

        other as CDMSchema

        if (schema != other.schema) return false
        if (`class` != other.`class`) return false
        // All three fields must match, so "1.0" and "1.00" are different schemas even if they
        // parse to the same version.
        if (version != other.version) return false

        return true
    }

    /**
     * Uses a collection of the fields of the object to produce a hash code.
     * This hashcode should not be used for any persistence.
     *
     * @return [Int] representing a *hashcode* for the values of this collection of fields.
     */
    override fun hashCode(): Int {
        var result = 0
        // Hash combines the same three fields that equals compares, in a fixed order, so equal
        // schemas always hash equally.
        result = 31 * result + schema.hashCode()
        result = 31 * result + `class`.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

    /**
     * Override the method from [Entity] to produce a JSON-object (a Map containing string keys, and values of primitive types) based on the members of the [CDMSchema].
     *
     * @return JSON Map object.
     */
    override fun toJson(): CDMJsonObject {
        return mutableMapOf<CDMJsonKey, CDMJsonValue?>().apply {
            // optional values come first, required values come after.

            this["schema"] = this@CDMSchema.schema
            // The key "class" is written as a plain string; the backticks are only needed because
            // class is a Kotlin keyword.
            this["class"] = this@CDMSchema.`class`
            this["version"] = this@CDMSchema.version
        }
    }

    /**
     * Provides an additional writeReplace() method necessary for serialisation to comply with the java.io.Serializable contract.
     * Provides CDM specific representation of data during serialisation.
     *
     * @return CDMSerialised object containing the schema's data.
     */
    override fun writeReplace(): Any = CDMSerialised(toJson().toRawJson().toRawString(), "CDMSchema")

    /**
     * Whether [other] describes the same kind of entity (same schema and class); versions are
     * compared separately.
     */
    infix fun isCompatibleWith(other: CDMSchema): Boolean = schema == other.schema && `class` == other.`class`

    object Key {

        const val SCHEMA = "schema"

        // Key names must stay in step with toJson and with tryGetSchema readers, since persisted
        // JSON depends on them.
        const val CLASS = "class"

        const val VERSION = "version"

    }

    companion object {

        /**
         * Constant for [serialVersionUID].
         */
        @Suppress("unused")
        private const val serialVersionUID = 1L

        /**
         * Default of [schema] of the [CDMSchema].
         */
        val DEFAULT_SCHEMA = "Privario"

        /**
         * Default of [version] of the [CDMSchema].
         */
        val DEFAULT_VERSION = "1.0"
    }

}

/**
 * Copies the schema identity with any of schema, class or version replaced; the receiver is left
 * unchanged.
 */
fun CDMSchema.copy(
    schema: String = this.schema,
    `class`: String = this.`class`,
    version: String = this.version
): CDMSchema {
    return CDMSchema(schema, `class`, version)
}

fun CDMSchema.Companion.fromJson(json: Map<String, Any?>): CDMSchema {
    return CDMSchema.fromJsonStrict(json)
}

/**
 * All three keys must be present and hold strings, otherwise the parse fails; there is no optional
 * field.
 */
fun CDMSchema.Companion.fromJsonStrict(json: Map<String, Any?>): CDMSchema {
    return json.parseJson {
        CDMSchema(
            String.fromJson(tryLookupElement("schema")),
            String.fromJson(tryLookupElement("class")),
            String.fromJson(tryLookupElement("version"))
        )
    }
}

// No migration is needed between schema versions, the json is returned as is
fun CDMSchema.Companion.updateJson(json: Map<String, Any?>, fromSchemaVersion: CDMVersion): Map<String, Any?> {
    return json
}
