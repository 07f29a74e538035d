package com.privario.sabretooth.util.persist

import com.privario.sabretooth.model.SemanticVersion

/**
 * PersistProperties is a simple wrapper over a [MutableMap] that provides common methods for managing persistence
 * properties. In general, creating an instance of PersistProperties requires a non-null mutable map, so the [createOrNull]
 * method is provided as a safe mechanism to deal with possibly null maps. Likewise, [putAll] is provided as a
 * convenience for managing updates from a potentially null [PersistProperties] instance.
 */
class PersistProperties(val map: Map<String, Any?>? = HashMap())
    : MutableMap<String, Any?> by map as? MutableMap<String, Any?>
    ?: throw IllegalArgumentException("Immutable maps not supported") {

    companion object {
        /**
         * Kept private because the version is only written as a string inside the nested schema
         * map and read back through the schema property.
         */
        private const val PROPERTY_SCHEMA_VERSION = "version"

        const val PROPERTY_SCHEMA = "schema"
        const val PROPERTY_SCHEMA_CLASS = "class"
        const val PROPERTY_SCHEMA_SCHEMA = "schema"

        const val ID_FIELD = "_id"

        /**
         * Create a new [PersistProperties] instance if the input parameter `value` is not null, otherwise return
         * null.
         *
         * @return a new [PersistProperties] instance if `value` is not null, null otherwise.
         */
        fun createOrNull(value: Any?): PersistProperties? {
            // The cast is unchecked, so a non-map value fails here with a ClassCastException, and
            // an immutable map makes the constructor throw IllegalArgumentException.
            return value?.let { PersistProperties(it as Map<String, Any?>) }
        }

        /**
         * Construct an updated [Map] instance containing the target [PersistModel.getId] and the [PersistModel.currentVersion]
         * from the target [PersistModel] merged with the input parameter [properties].
         *
         * @param model The target [PersistModel]
         * @param properties The input properties
         * @param schemaVersion The schema version to use
         * @return The constructed map
         */
        fun createPropertiesWithSchema(model: PersistModel,
                                       properties: Map<String, Any?>,
                                       schemaVersion: SemanticVersion = model.currentVersion)
                : Map<String, Any?> {
            // With the default argument, the stored version is the model's current version, for
            // example "1.2.0" for a model at 1.2.0.
            return createPropertiesWithSchema(model.id, properties, schemaVersion)
        }

        /**
         * Construct an updated [Map] instance containing the [modelId] and the [schemaVersion]
         * from the target [PersistModel] merged with the input parameter [properties].
         *
         * @param modelId The identifier used for the model. Usually populated from [PersistModel.getId]
         * @param properties The input properties
         * @param schemaVersion The schema version to use
         * @return The constructed map
         */
        fun createPropertiesWithSchema(modelId: String,
                                       properties: Map<String, Any?>,
                                       schemaVersion: SemanticVersion)
                : Map<String, Any?> {
            // The schema entry is added last, so it replaces any "schema" key already present in
            // properties; the nested map's "schema" key shares its name with the outer key.
            return properties +
                    mapOf(PROPERTY_SCHEMA to mapOf(
                        PROPERTY_SCHEMA_SCHEMA to "ClientRemote",
                        PROPERTY_SCHEMA_CLASS to modelId,
                        PROPERTY_SCHEMA_VERSION to schemaVersion.toString()))
        }

        /**
         * Construct a [PersistProperties] instance with the given [id] and [properties] objects placed in the map.
         *
         * @param id The id value
         * @param properties The properties
         * @return The constructed instance
         */
        fun createWithId(id: String, properties: Map<String, Any?>) =
                PersistProperties(properties + Pair(ID_FIELD, id))

        /**
         * @return [properties], or a new [PersistProperties] if it is null, with the entries of [map] added.
         */
        fun putAll(properties: PersistProperties?, map: Map<String, Any?>) =
                (properties ?: PersistProperties()).apply {
                    // When properties is non-null, the same instance is mutated in place and
                    // returned, so callers holding it see the new entries.
                    putAll(map)
                }
    }

    /**
     * @return the value for key ID_FIELD, if defined, null otherwise.
     */
    val id: String? get() = get(ID_FIELD) as? String

    /**
     * @return Retrieves the schema information as a [PersistSchema] object.
     */
    val schema: PersistSchema? get() = (get(PROPERTY_SCHEMA) as? Map<String, Any?>)
            ?.let { schemaMap ->
                val id = schemaMap[PROPERTY_SCHEMA_SCHEMA] as? String
                val className = schemaMap[PROPERTY_SCHEMA_CLASS] as? String
                // The version is stored as its string form by createPropertiesWithSchema, so a
                // non-string value here is treated as absent.
                val versionString = schemaMap[PROPERTY_SCHEMA_VERSION] as? String
                val version = if (versionString != null) SemanticVersion.parse(versionString) else null
                // All three fields must be present and the version must parse; a partial schema
                // map yields null rather than a PersistSchema with gaps.
                if (id != null && className != null && version != null) {
                    PersistSchema(id, className, version)
                } else {
                    null
                }
            }

}
