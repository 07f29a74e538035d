package com.privario.cds

import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.UnrecognisedCDMEnumValueException
import com.privario.cdm.UnrecognisedCDMValueException

/**
 * A structured representation of a CDS document name.
 *
 * CDS document names have several notable aspects:
 * * They contain the root identifier(s) required to create a [CDMIdentifier]
 * * They contain the document-state, indicated by a suffix (though for some document-types the
 * state will not be present)
 *
 * There are three types of document names:
 * * Those for root-objects, where the same id is repeated either side of a ".", eg "id.id"
 * * Those for owned-objects, where two different ids are separated by ".", eg "owner.owned"
 * * Those for relationships, where two ids are separated by "_", eg "source_target"
 *
 * Any of these may be followed by a document-state suffix.
 *
 * This class encapsulates this by providing a structured type that knows which type of identifier
 * the document is representing, allowing exceptions to be thrown when things are done incorrectly.
 *
 * This also is aware of the structure of CDS Identifiers, and provides a means of converting
 * from/to the "_id", "belongsTo" and "documentState" properties that should be included in
 * documents that this corresponds to.
 */
data class CdsIdentifier(

    /**
     * The CDMIdentifier pointed to by this type, which defines the value of the "_id" property
     * in addition to the type hierarchy represented by the type of [identifier].
     */
    val identifier: CDMIdentifier<CDMIdentifiableEntity>,

    /**
     * The CDM Document state of documents that this points to, if it is versioned; `null`
     * if the document is not versioned.
     */
    val state: CDMDocumentState? = null
) {

    /**
     * Convert this to the name that CDS uses for this document.
     */
    fun toDocumentName(): String = toDocumentName(identifier, state)

    /**
     * Convert this to the properties that are appended to the entity referred to by this
     * identifier when it is sent to CDS.
     */
    fun toProperties(): Map<String, Any?> {
        // Owned and relationship parts are nullable, so "_id" and "belongsTo" may map to null
        // here; relationships carry no "belongsTo" key.
        val idAsProperties: Map<String, String?> = when (identifier) {
            is CDMRootIdentifier -> mapOf(
                "_id" to identifier.value.rawString
            )
            is CDMOwnedIdentifier -> mapOf(
                "_id" to identifier.owned?.value?.rawString,
                "belongsTo" to identifier.owner?.value?.rawString
            )
            is CDMRelationshipIdentifier -> mapOf(
                "_id" to identifier.idString
            )
        }

        // The "documentState" key is added only when a state is set, so unversioned documents
        // carry just the id keys.
        return state?.let { idAsProperties + ("documentState" to it.value) } ?: idAsProperties
    }

    /**
     * Every parse failure comes from parseError, and the document name is masked in the message,
     * so logs show only its shape: "ab.cd" is logged as "xx.xx".
     */
    companion object {

        /**
         * A list of the property names expected in objects that are part of this type of
         * identifier.
         */
        val IDENTIFIER_KEYS = listOf("_id", "belongsTo", "documentState")

        /**
         * The separator between the owner/owned ids in each component of an owned identifier.
         *
         * The format for owned-type document names is QQQQQQQQQ.WWWWWWWWW
         * * QQQQQQQQQ is the owner
         * * WWWWWWWWW is the owned item
         * * "." separates the items in each component
         */
        const val OWNER_AND_ROOT_ID_SEPARATOR = "."

        /**
         * The separator between the owner/owned ids in each component of a relationship identifier.
         *
         * The format for relationship-type document names is QQQQQQQQQ_WWWWWWWWW
         * * QQQQQQQQQ is the source
         * * WWWWWWWWW is the target
         * * "_" separates the items in each component
         */
        private const val RELATIONSHIP_ID_SEPARATOR = "_"

        /**
         * Logical, readable formatter for parse errors.
         */
        @Suppress("SpreadOperator")
        private fun parseError(message: String, documentName: String, component: String? = null) =
            IllegalArgumentException(
                listOf(
                    "Not a valid CdsIdentifier: ",
                    message,
                    "\nDocument name was \"",
                    documentName.toLoggableString(),
                    '"',
                    component?.let { ", component was \"${it.toLoggableString()}\"" } ?: "",
                    '.'
                ).joinToString("")
            )

        /**
         * Replaces every character other than '.', '_' and '-' with 'x', so that only the
         * structure of a document name is visible when it is logged.
         */
        private fun String.toLoggableString() = "[^._-]".toRegex().replace(this) { "x" }

        /**
         * Determines a [CDMDocumentState] based on the traditional CDS suffixes.
         *
         * Easily retrieved if it is present at the end of [docName].
         */
        private fun getStateSuffix(docName: String) =
            enumValues<CDMDocumentState>().find { docName.endsWith(it.suffix()) }

        /**
         * Break-out logic for assessing relationship-type identifiers.
         */
        private fun relationshipIds(
            docName: String,
            documentNameWithoutSuffix: String
        ): CdsIdentifier {
            // A relationship name with more than one "_", such as "a_b_c", splits into three
            // components and is rejected rather than guessed at.
            val components = documentNameWithoutSuffix.split(RELATIONSHIP_ID_SEPARATOR)
            if (components.size != 2) {
                throw parseError(
                    "Invalid number of relationship components. " +
                        "Expected 2, got ${components.size}.",
                    docName
                )
            }
            // Both ids are built before either is checked, so a failure reports the source before
            // the target.
            val sourceId = CDMRootIdentifier<CDMIdentifiableEntity>(components[0])
            val targetId = CDMRootIdentifier<CDMIdentifiableEntity>(components[1])
            if (sourceId.value.isInvalid) {
                throw parseError(
                    "Tried to parse as relationship identifier, but first " +
                        "component (source) was not a valid CDMRootIdentifier.",
                    docName, components[0]
                )
            }
            if (targetId.value.isInvalid) {
                throw parseError(
                    "Tried to parse as relationship identifier, but second " +
                        "component (target) was not a valid CDMRootIdentifier.",
                    docName, components[1]
                )
            }
            return CdsIdentifier(
                identifier = CDMRelationshipIdentifier(
                    source = sourceId,
                    target = targetId
                ),
                state = getStateSuffix(docName)
            )
        }

        /**
         * Break-out logic for assessing owned-type identifiers.
         */
        private fun ownedIds(
            docName: String,
            documentNameWithoutSuffix: String
        ): CdsIdentifier {
            // An empty side, as in ".b" or "a.", still gives two components; it is rejected only
            // if CDMRootIdentifier reports the empty string as invalid.
            val components =
                documentNameWithoutSuffix.split(OWNER_AND_ROOT_ID_SEPARATOR)
            if (components.size != 2) {
                throw parseError(
                    "Invalid number of identifier components. " +
                        "Expected 2, got ${components.size}.",
                    docName
                )
            }
            val ownerId = CDMRootIdentifier<CDMIdentifiableEntity>(components[0])
            val ownedId = CDMRootIdentifier<CDMIdentifiableEntity>(components[1])
            when {
                // Equal components mean there is no separate owned item, so this is a root
                // identifier.
                components[0] == components[1] -> {
                    if (ownerId.value.isInvalid) {
                        throw parseError("id component was not a valid CDMRootIdentifier.", docName)
                    }
                    return CdsIdentifier(
                        identifier = ownerId,
                        state = getStateSuffix(docName)
                    )
                }
                ownerId.value.isInvalid -> {
                    throw parseError(
                        "Tried to parse as owned identifier, but first component " +
                            "(owner) was not a valid CDMRootIdentifier.",
                        docName, components[0]
                    )
                }
                ownedId.value.isInvalid -> {
                    throw parseError(
                        "Tried to parse as owned identifier, but second component " +
                            "(owned) was not a valid CDMRootIdentifier.",
                        docName, components[1]
                    )
                }
            }
            // Only reached when both components are valid and differ; every invalid case in the
            // when above throws.
            return CdsIdentifier(
                identifier = CDMOwnedIdentifier(
                    owner = CDMRootIdentifier(components[0]),
                    owned = CDMRootIdentifier(components[1])
                ),
                state = getStateSuffix(docName)
            )
        }

        /**
         * Factory for [CdsIdentifier] where the [CdsIdentifier.state] corresponds directly to a
         * CDS document name.
         */
        fun fromDocumentName(docName: String): CdsIdentifier {
            // The state suffix is found and stripped before splitting, so separators inside a
            // suffix never count as components. The first matching enum value wins, so if one
            // suffix ended another, declaration order would decide.
            val state = getStateSuffix(docName)
            val documentNameWithoutSuffix = state?.let { docName.removeSuffix(it.suffix()) }
                ?: docName
            return when {
                // The "." check comes first, so a name holding both "." and "_" is always parsed
                // as root or owned, never as a relationship; an id containing "_" still works
                // inside a dotted name.
                documentNameWithoutSuffix.contains(OWNER_AND_ROOT_ID_SEPARATOR) ->
                    ownedIds(docName, documentNameWithoutSuffix)
                documentNameWithoutSuffix.contains(RELATIONSHIP_ID_SEPARATOR) ->
                    relationshipIds(docName, documentNameWithoutSuffix)
                else -> throw parseError("No separator found.", docName)
            }
        }

        /**
         * Convert from an entity to an identifier; if the entity has a document state, it is
         * extracted and used to populate [CdsIdentifier.state].
         */
        @Throws(UnrecognisedCDMEnumValueException::class, UnrecognisedCDMValueException::class)
        fun fromEntity(
            entity: CDMIdentifiableEntity
        ): CdsIdentifier = CdsIdentifier(
            identifier = CDMIdentifier.forEntity(entity),
            state = entity.documentState?.valueOrThrow()
        )

        /**
         * Convert an identifier and document state to the name that CDS expects to represent this
         * document.
         */
        fun toDocumentName(
            identifier: CDMIdentifier<out CDMIdentifiableEntity>,
            state: CDMDocumentState? = null
        ): String = buildString {
            // Null owner, owned, source or target parts are appended by buildString as the text
            // "null", so the name is still produced. For a root id "abc" with no state the result
            // is "abc.abc".
            when (identifier) {
                is CDMRootIdentifier -> {
                    append(identifier.value.rawString)
                    append('.')
                    append(identifier.value.rawString)
                }
                is CDMOwnedIdentifier -> {
                    append(identifier.owner?.value?.rawString)
                    append('.')
                    append(identifier.owned?.value?.rawString)
                }
                is CDMRelationshipIdentifier -> {
                    append(identifier.source?.value?.rawString)
                    append('_')
                    append(identifier.target?.value?.rawString)
                }
            }
        } + (state?.suffix() ?: "")

        /**
         * Safely try to parse a document name.
         *
         * @return The parsed identifier, if the document name can be parsed, `null` otherwise.
         */
        fun tryFromDocumentName(docName: String): CdsIdentifier? = try {
            // Only IllegalArgumentException is turned into null; parseError always throws that
            // type, so any other exception from the identifier constructors still propagates.
            fromDocumentName(docName)
        } catch (ex: IllegalArgumentException) {
            null
        }
    }
}
