/*
 * Shorthand extensions: `identifier` rebuilds an entity's identifier through
 * CDMIdentifier.forEntity on each access, and each reference type wraps itself in its matching
 * identifier subclass.
 */
package com.privario.cdm

val CDMIdentifiableEntity.identifier: CDMIdentifier<CDMIdentifiableEntity> get() = CDMIdentifier.forEntity(this)

fun <T: CDMOwnedEntity> CDMReferenceToOwnedEntity.toCDMIdentifier(): CDMOwnedIdentifier<T> = CDMOwnedIdentifier( this )
fun <T: CDMRelationship> CDMReferenceToRelationship.toCDMIdentifier(): CDMRelationshipIdentifier<T> = CDMRelationshipIdentifier(this)
fun <T: CDMIdentifiableEntity> CDMUIDString.toCdmIdentifier(): CDMRootIdentifier<T> = CDMRootIdentifier(this)
