package com.privario.cds

import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.From
import com.couchbase.lite.Meta
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Creates an observable for running the provided query. Results are emitted until the subscription is disposed. This will
 * stop querying new results once the subscription is cancelled.
 */
internal class RunQuerySubscribe<T : Any>(
    private val properties: Array<SelectResult>,
    private val database: Database,
    private val convert: (Result) -> T,
    private val query: (From) -> Query
) : ObservableOnSubscribe<T> {
    /**
     * Same flow as the entity variant, but each result is handed to convert, so the caller decides
     * which columns to read.
     */
    override fun subscribe(emitter: ObservableEmitter<T>) {
        QueryBuilder.select(SelectResult.expression(Meta.id), *properties)
            .from(DataSource.database(database))
            .let(query)
            .execute()
            .asSequence()
            .forEach { result ->
                // If either the emitter or this rx chain has been disposed, do not continue reading
                if (emitter.isDisposed) return

                try {
                    // Any exception from convert ends the stream with that error instead of
                    // skipping the result.
                    val result = convert(result)

                    // Once the entity has been emitted to the receiver, we can request the next result from the sequence
                    emitter.onNext(result)
                } catch (e: Throwable) {
                    emitter.tryOnError(e)
                    // Leaves the subscribe method, so onComplete is not called after an error.
                    return
                }
            }

        // Reading all of the results was a success, we are done.
        // Note: This will not be called if the result sequence was broken due to unsubscribing from the rx chain
        emitter.onComplete()
    }
}
