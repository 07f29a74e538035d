package com.privario.cds

import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMTypedEntity
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Meta
import com.couchbase.lite.SelectResult
import com.couchbase.lite.QueryBuilder
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Creates an observable for running the provided query. Entities are emitted until the subscription is disposed. This will
 * stop querying new entities once the subscription is cancelled.
 *
 * Returns document which identifier meets one of the conditions:
 *  - matches identifier with the default document state.
 *  - matches identifier with any of document states ([CDMDocumentState.values]).
 */
internal class GetEntitySubscribe<T>(
    private val properties: Array<SelectResult>,
    private val database: Database,
    private val identifier: CDMIdentifier<*>
) : ObservableOnSubscribe<CDMTypedEntity> {
    override fun subscribe(emitter: ObservableEmitter<CDMTypedEntity>) {
        // The where clause ORs the bare identifier's document name with one name per document
        // state, so a document stored under any state of this identifier matches.
        QueryBuilder.select(SelectResult.expression(Meta.id), *properties)
            .from(DataSource.database(database))
            .where(CDMDocumentState.values().map { CdsInstance.docIdMatches(CdsIdentifier(identifier, it).toDocumentName()) }.fold(CdsInstance.docIdMatches(CdsIdentifier(identifier).toDocumentName())) { acc, expression -> acc.or(expression) })
            .execute()
            .asSequence()
            .forEach { result ->
                // If either the emitter or this rx chain has been disposed, do not continue reading
                if (emitter.isDisposed) return

                try {
                    // Column 0 is the document id; the state suffix it may carry is parsed back by
                    // fromDocumentName.
                    val id = result.getString(0)
                    val properties = result.getDictionary(1).toMap()
                    val result = with(CdsInstance) { properties.toCdmEntity(CdsIdentifier.fromDocumentName(id)) }

                    // Once the entity has been emitted to the receiver, we can request the next result from the sequence
                    emitter.onNext(result.valueOrThrow())
                } catch (e: Throwable) {
                    // The first failing result ends the stream; later matches for the same
                    // identifier are not read.
                    emitter.tryOnError(e)
                    return
                }
            }

        // Reading all of the results was a success, we are done.
        // Note: This will not be called if the result sequence was broken due to unsubscribing from the rx chain
        emitter.onComplete()
    }
}
