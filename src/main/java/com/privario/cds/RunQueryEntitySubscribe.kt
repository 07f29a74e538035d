package com.privario.cds

import com.privario.cdm.CDMTypedEntity
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.From
import com.couchbase.lite.Meta
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Creates an observable for running the provided query. Entities are emitted until the subscription is disposed. This will
 * stop querying new entities once the subscription is cancelled.
 */
internal class RunQueryEntitySubscribe<T>(
    private val properties: Array<SelectResult>,
    private val database: Database,
    private val query: (From) -> Query
) : ObservableOnSubscribe<CDMTypedEntity> {
    /**
     * Runs the whole query synchronously on the subscribing thread; execute() is only reached when
     * a subscriber arrives, so each subscription queries afresh.
     */
    override fun subscribe(emitter: ObservableEmitter<CDMTypedEntity>) {
        QueryBuilder.select(SelectResult.expression(Meta.id), *properties)
            .from(DataSource.database(database))
            .let(query)
            .execute()
            .asSequence()
            .forEach { result ->
                // If either the emitter or this rx chain has been disposed, do not continue reading
                if (emitter.isDisposed) return

                try {
                    // Column 0 is always Meta.id because it is selected first; column 1 is the
                    // first entry of properties, so that entry must yield a dictionary.
                    val id = result.getString(0)
                    val properties = result.getDictionary(1).toMap()
                    val result = with(CdsInstance) { properties.toCdmEntity(CdsIdentifier.fromDocumentName(id)) }

                    // Once the entity has been emitted to the receiver, we can request the next result from the sequence
                    emitter.onNext(result.valueOrThrow())
                } catch (e: Throwable) {
                    // tryOnError is used because the emitter may already be disposed, where
                    // onError would route the error elsewhere; returning stops reading the rest of
                    // the results.
                    emitter.tryOnError(e)
                    return
                }
            }

        // Reading all of the results was a success, we are done.
        // Note: This will not be called if the result sequence was broken due to unsubscribing from the rx chain
        emitter.onComplete()
    }
}
