package com.privario.cds

import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import com.fasterxml.uuid.Generators
import java.nio.ByteBuffer
import java.util.UUID

/**
 * A CDS [CDMRootIdentifier] for type [T] that also captures a link to
 * a [CDMRootIdentifier]<[CDMPerson]> owner person.
 *
 * The [hashed] identifier is a name-based (v5) UUID generated from [id]
 * within the owner's UUID as namespace. This makes identifiers unique
 * for each owner.
 *
 * As identifiers are hashed, it is important to:
 * 1) never conflate identifiers from different organisations even if
 *    they may appear to be correlated. These may be able to be merged
 *    later on, but within the organisation they exist, the same
 *    hashes appearing are desirable
 * 2) never reuse (hash) an id that has been used for an owner in another
 *    organisation
 *
 * Thus 1) Only hash identifiers from one organisation, and 2) Never use an
 * owner id that appears in another organisation as an [id].
 */
class HashedIdentifier<T: CDMIdentifiableEntity>(val owner: CDMRootIdentifier<CDMPerson>,
                                                 val id: CDMRootIdentifier<T>) {

    init {
        // The owner must parse to a UUID because it becomes the namespace for hashing.
        require(owner.toUUID() != null) {
            "HashedIdentifier owner cannot be invalid or null"
        }
        // The id must parse to a UUID because its 16 bytes are the name that is hashed.
        require(id.toUUID() != null) {
            "HashedIdentifier id cannot be invalid or null"
        }
    }

    /**
     * The generated unique identifier for the combination of [owner]
     * and [id].
     */
    val hashed: CDMRootIdentifier<T> =
        owner.toUUID()!!.let { uuid ->
            require (uuid != UUID(0, 0)) {
                "HashedIdentifier owner cannot be zero"
            }
            // A fixed namespace makes hashing deterministic: the same owner and id always give the
            // same hashed id, and different owners give different results.
            Generators.nameBasedGenerator(uuid)
        }
            .let { generator ->
                id.toUUID()!!.let { idUUID ->
                    generator.generate(ByteBuffer.allocate(16).putLong(idUUID.mostSignificantBits).putLong(idUUID.leastSignificantBits).array())
                }
            }
            .let { CDMRootIdentifier(it) }
}
