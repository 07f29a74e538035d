package com.privario.cds

import com.privario.cdm.CDMSchemaFor
import com.privario.cdm.CDMTypedEntity
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Creates an observable for running the provided query. Entities are emitted until the subscription is disposed. This will
 * stop querying new entities once the subscription is cancelled.
 *
 * Returns document which schema meet one of the conditions:
 *  - matches type of requested schema.
 *  - belongs to nested class of requested schema
 */
internal class GetAllEntitySubscribe<T>(
    private val properties: Array<SelectResult>,
    private val database: Database,
    private val schema: CDMSchemaFor<*>
) : ObservableOnSubscribe<CDMTypedEntity> {
    override fun subscribe(emitter: ObservableEmitter<CDMTypedEntity>) {
        // Matches the schema name exactly, and the class either exactly or as a dotted prefix: for
        // class "A", both "A" and "A.B" match, but "AB" does not.
        QueryBuilder.select(SelectResult.expression(Meta.id), *properties)
            .from(DataSource.database(database))
            .where(Expression.property("schema.schema")
                .equalTo(Expression.string(schema.schema))
                .and(Expression.property("schema.class")
                    .equalTo(Expression.string(schema.`class`))
                    .or(Expression.property("schema.class")
                        .like(Expression.string("${schema.`class`}.%"))))
            )
            .execute()
            .asSequence()
            .forEach { result ->
                // If either the emitter or this rx chain has been disposed, do not continue reading
                if (emitter.isDisposed) return

                try {
                    // Column 0 is Meta.id, column 1 the first selected property, which must be a
                    // dictionary or toMap fails.
                    val id = result.getString(0)
                    val properties = result.getDictionary(1).toMap()
                    val result = with(CdsInstance) { properties.toCdmEntity(CdsIdentifier.fromDocumentName(id)) }

                    // Once the entity has been emitted to the receiver, we can request the next result from the sequence
                    emitter.onNext(result.valueOrThrow())
                } catch (e: Throwable) {
                    // An error from one document aborts the whole stream rather than skipping that
                    // document.
                    emitter.tryOnError(e)
                    return
                }
            }

        // Reading all of the results was a success, we are done.
        // Note: This will not be called if the result sequence was broken due to unsubscribing from the rx chain
        emitter.onComplete()
    }
}
