package com.privario.cds

import com.privario.cdm.CDMSchema
import com.couchbase.lite.Dictionary
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Creates an observable for running the provided query. Results are emitted until the subscription is disposed. This will
 * stop querying new results once the subscription is cancelled.
 *
 * Returns document which schema meet one of the conditions:
 *  - matches type of requested schema.
 *  - belongs to nested class of requested schema
 * and which matches the filter of the query options.
 */
internal class GetAllOptionsSubscribe<T>(
    private val properties: Array<SelectResult>,
    private val database: Database,
    private val selections: List<CdsSelection>,
    private val schema: CDMSchema,
    private val options: CdsQueryOptions
) : ObservableOnSubscribe<MutableMap<String, Any?>> {
    override fun subscribe(emitter: ObservableEmitter<MutableMap<String, Any?>>) {
        // Same schema and nested-class condition as the entity query, further ANDed with the
        // filter built from the query options.
        QueryBuilder.select(SelectResult.expression(Meta.id), *properties)
            .from(DataSource.database(database))
            .where(
                Expression.property("schema.schema")
                    .equalTo(Expression.string(schema.schema))
                    .and(
                        Expression.property("schema.class")
                            .equalTo(Expression.string(schema.`class`))
                            .or(
                                Expression.property("schema.class").like(Expression.string("${schema.`class`}.%")
                            ))
                    )
                    .and(with(CdsInstance) { options.filter.toCblFilter() })
            )
            .execute()
            .asSequence()
            .forEach { result ->
                // If either the emitter or this rx chain has been disposed, do not continue reading
                if (emitter.isDisposed) return

                try {
                    // Keys are recomputed for every row; each is looked up by its alias in the
                    // result.
                    val selectedKeys = selections.map(CdsSelection::selectedAs)
                    // The map starts with the properties derived from the document name, so a
                    // selection with the same key overwrites them.
                    val properties = CdsIdentifier.fromDocumentName(result.getString(0)).toProperties().toMutableMap()

                    selectedKeys.forEach {
                        // A missing key yields null here and is still stored under that key.
                        var item = result.getValue(it)
                        if (item is Dictionary) {
                            // Dictionaries are turned into plain maps so subscribers get no
                            // database types; arrays and other values are kept as returned.
                            item = item.toMap()
                        }
                        properties[it] = item
                    }

                    // Once the entity has been emitted to the receiver, we can request the next result from the sequence
                    emitter.onNext(properties)
                } catch (e: Throwable) {
                    emitter.tryOnError(e)
                    // The first failing row ends the stream with its error and skips onComplete.
                    return
                }
            }

        // Reading all of the results was a success, we are done.
        // Note: This will not be called if the result sequence was broken due to unsubscribing from the rx chain
        emitter.onComplete()
    }
}
