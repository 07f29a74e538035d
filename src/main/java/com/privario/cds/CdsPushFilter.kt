package com.privario.cds

import com.privario.cdm.CDMCategories
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMSchema
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.common.util.SLog

internal object CdsPushFilter {

    private const val RELATIONSHIP_PREFIX = "Relationship."
    private const val REF_SUFFIX = ".Ref"

    private fun channelName(id: String, direction: String, category: String): String = "${id}_${direction}_$category"

    /**
     * Returns true when the document may be pushed; schema and channels are lambdas so they are
     * evaluated only after the early exits.
     */
    fun filter(docName: String, schema: () -> CDMSchema?, authorisedChannels: () -> List<String>): Boolean {
        // Transient documents should never be pushed
        if (CdsDocumentName.isTransient(docName)) {
            return false
        }
        // The clinical data sync singleton document is always pushed
        if (CdsDocumentName.isStaticOwnedId(docName, CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC)) {
            return true
        }

        val authorised = authorisedChannels()
        val pushChannels = pushChannelsFor(docName, schema())

        // We choose to publish a document if any of the documents push channels is authorised
        return if (pushChannels.isNotEmpty()) {
            pushChannels.any { it in authorised }
        } else {
            false
        }
    }

    /**
     * Builds channel names as "<id>_push_<category>", for example owner "abc" and category "X"
     * give "abc_push_X".
     */
    fun pushChannelsFor(docName: String, schema: CDMSchema?): List<String> {
        if (schema == null) {
            // Without a schema the push channels can't be derived
            SLog.w("CDS: Replication push filter: could not find schema for document when looking for authorised push channels. Returning empty push channels.")
            return emptyList()
        }

        // when a document is pushed up to the cloud database, we need to look at what the push channels are
        // derived from the schema
        val cdsId = CdsIdentifier.tryFromDocumentName(docName)
        val dbTable = schema.`class`
        val categories = CDMCategories.findPushCategories("${schema.schema}.$dbTable") // the push categories the table is associated with
        val ids = if (cdsId != null) {
            val identifier = cdsId.identifier
            when {
                // The ref suffix is tested first, so a ref table never uses relationship or owner
                // derivation.
                dbTable.endsWith(REF_SUFFIX) -> {
                    // REF DERIVATION, for ref tables, use ref_TABLENAME-WITHOUT_REF
                    // e.g. for 'Resource.Ref' then use 'ref_Resource'
                    listOf("ref_${dbTable.dropLast(REF_SUFFIX.length)}")
                }
                // Both the source and the target channel count, so either side being authorised
                // allows the push.
                dbTable.startsWith(RELATIONSHIP_PREFIX) && identifier is CDMRelationshipIdentifier -> {
                    // RELATIONSHIP DERIVATION: use the source ID and the target ID as channels
                    listOfNotNull(
                        identifier.source?.idString,
                        identifier.target?.idString
                    )
                }
                identifier is CDMOwnedIdentifier -> {
                    // OWNER DERIVATION: otherwise just use the push channels based off the owner's ID
                    listOfNotNull(identifier.owner?.idString)
                }
                else -> {
                    emptyList()
                }
            }
        } else {
            emptyList()
        }

        // One push channel per category and ID
        return categories.flatMap { cat ->
            ids.map { prefix ->
                channelName(prefix, "push", cat.value)
            }
        }
    }
}
