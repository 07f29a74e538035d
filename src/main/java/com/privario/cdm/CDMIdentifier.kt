/*
 * Builds the identifier variant that fits an entity or a JSON id (relationship, owned or root),
 * wrapping the underlying reference or UID string.
 */
package com.privario.cdm

sealed class CDMIdentifier<out T : CDMIdentifiableEntity>(val idString: String?) : CDMToJsonPrimitive {

    companion object {
        /**
         * CDMOwnedEntity is tested first, so it takes precedence over CDMRelationship. Any other
         * entity already carries its own id, which is returned as is.
         */
        fun forEntity(entity: CDMIdentifiableEntity): CDMIdentifier<CDMIdentifiableEntity> = when (entity) {
            is CDMOwnedEntity -> CDMOwnedIdentifier(
                entity.belongsTo,
                entity.id
            ) as CDMIdentifier<CDMIdentifiableEntity>
            is CDMRelationship -> CDMRelationshipIdentifier<CDMRelationship>(
                entity.refSource,
                entity.refTarget.value.toCdmIdentifier<CDMIdentifiableEntity>()
            ) as CDMIdentifier<CDMIdentifiableEntity>
            else -> entity.id
        }

        fun <T : CDMIdentifiableEntity> fromJson(json: Any): CDMIdentifier<CDMIdentifiableEntity> {
            val idString = json.tryGetAsString()
            // Relationship ids contain "_", owned entity ids contain "."
            return when {
                // Underscore is tested before dot, so an id such as "a.b_c" becomes a relationship
                // identifier.
                idString.contains("_") -> CDMRelationshipIdentifier(CDMReferenceToRelationship(idString))
                idString.contains(".") -> CDMOwnedIdentifier((CDMReferenceToOwnedEntity(idString)))
                else -> CDMRootIdentifier((CDMUIDString.fromJson(json)))
            }
        }
    }
}
